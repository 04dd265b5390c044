/*
 * Groups what the viewer keeps for one mark on the page: its layout and icon views, the MarkInfo
 * it came from, its anchor point and the layout's x, y, width and height, held in public mutable
 * fields that callers read and update directly.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.graphics.Point;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

/**
 * マーク情報クラス。<br>
 */
public class CommentInfo {

    private final ViewerActivity viewerActivity;

    /** マークレイアウト */
    public AbsoluteLayout layout;

    /** マークアイコン */
    public ImageView icon;

    /** マーク情報 */
    public MarkInfo info;

    /** マークポイント */
    public Point markerPoint;

    /** layoutXの座標 */
    public int x;
    /** layoutYの座標 */
    public int y;
    /** 幅 */
    public int w;
    /** 高さ */
    public int h;

    /**
     * Package-private, so only code in this package builds instances, and every argument is stored
     * as given.
     */
    CommentInfo(ViewerActivity activity, AbsoluteLayout layout, ImageView icon, MarkInfo info, Point markpoint, int x, int y, int w, int h) {
        this.viewerActivity = activity;
        // マークレイアウト
        this.layout = layout;
        // マークアイコン
        this.icon = icon;
        // マーク情報
        this.info = info;
        // マークポイント
        this.markerPoint = markpoint;
        // レイアウトの位置座標
        this.x = x;
        this.y = y;
        // サイズ
        this.w = w;
        this.h = h;
    }
}
