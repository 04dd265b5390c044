/*
 * Plain holder for one action entry's icon, title and click listener. It has no behaviour: each
 * getter returns what its setter last stored, or null if the setter was never called.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * アイテムを管理するクラス.<br>
 * 
 */
public class ActionItem {
    /**
     * アイコン設定。
     */
    private Drawable icon;

    /**
     * タイトル設定。
     */
    private String title;

    /**
     * リスナ設定。
     */
    private View.OnClickListener listener;

    /**
     * コンストラクタ。
     */
    public ActionItem() {
    }

    /**
     * コンストラクタ。
     * 
     * @param icon
     *            Drawable
     */
    public ActionItem(Drawable icon) {
        // The title and listener stay null until their setters are called.
        this.icon = icon;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public View.OnClickListener getListener() {
        return this.listener;
    }

    public String getTitle() {
        return this.title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
