/*
 * Lets the user pick a text or background colour by touching a spectrum image, and shows the
 * effect in a live preview drawn by PreviewHolder. The colour data arrives as a
 * ColorDataParcelable in the intent and is changed in place on each touch; the left header button
 * and Back both return it with RESULT_OK. The "target" extra chooses which colour a touch edits,
 * and PreviewHolder's static colour settings are updated alongside, so they stay set after this
 * screen closes.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;

public class SettingSelectColorActivity extends Activity {

    /* edit target */
    public static final int EDIT_TARGET_TEXT_COLOR = 0;
    /**
     * Values for the "target" extra. When the extra is missing, target is -1, which matches
     * neither, and a touch only redraws the preview.
     */
    public static final int EDIT_TARGET_BACKGROUND_COLOR = 1;

    private ColorDataParcelable data;            // 送信された設定情報を保存しておく
    private int target;                            // 文字色または背景色
    /**
     * Package-private; updatePreview creates it lazily at the preview view's size, and onDestroy
     * recycles it.
     */
    Bitmap preview;                                // プレビュー用イメージへの固定参照
    /**
     * Kept for the activity's lifetime because touches sample its pixels; recycled in onDestroy.
     */
    private Bitmap bitmapSpectrum;                // 分光画像
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // キーごとのイベント処理
        boolean eventSwitch = false;

        if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
            // 戻るキー
            eventSwitch = true;

            if( event.getAction() == KeyEvent.ACTION_UP ) {
                // 「戻る」キー := 左ボタンのクリックと同じ処理を実行
                onTopLeftButtonClick( findViewById(ResourceIds.s_SettingSelectColor_HeaderLeftButton) );
            }
        }

        if( event.getKeyCode() == KeyEvent.KEYCODE_MENU ) {
            // メニューキーを無効にする
            eventSwitch = true;
        }

        if( !eventSwitch ) {
            // どのキーにも該当しなかった場合、スーパークラスのメソッドを呼び出す
            return super.dispatchKeyEvent(event);
        }

        return eventSwitch;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = null;    // プレビュー無し

        // タイトルバー非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutRes.s_setting_select_color_layout);

        Intent myIntent = getIntent();    // インテントを取得

        // カラーデータを取得
        data = (ColorDataParcelable)myIntent.getParcelableExtra( getResources().getString(StringRes.s_intent_data_color) );

        target = myIntent.getIntExtra("target", -1);

        // 分光画像読み込み
        Resources res = getResources();
        bitmapSpectrum = BitmapFactory.decodeResource(res, BackgroundResources.v_t_color_spectrum);
        ImageView imageView = (ImageView) findViewById(ResourceIds.s_SettingSelectColor_Spectrum);
        imageView.setImageBitmap(bitmapSpectrum);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!bitmapSpectrum.isRecycled()) {
            bitmapSpectrum.recycle();
        }
        bitmapSpectrum = null;
        
        // The preview exists only after a first updatePreview, so it is checked for null before
        // recycling.
        if (preview != null) {
            if (!preview.isRecycled()) {
                preview.recycle();
            }
        }
        preview = null;
        return;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);    // 非フルスクリーン強制フラグを落とす
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * 左ボタンがクリックされたときの処理です。選択した色を返して終了します。
     * @param v
     */
    public void onTopLeftButtonClick(final View v) {
        Intent intent = new Intent();
        intent.putExtra( getResources().getString(StringRes.s_intent_data_color), data );
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();

        return;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();

        // 分光画像の位置を求める
        Rect rect = new Rect();
        ImageView specView = (ImageView) findViewById(ResourceIds.s_SettingSelectColor_Spectrum);
        specView.getHitRect(rect);
        if(rect.contains(x, y)) {
            int bw = bitmapSpectrum.getWidth();
            int bh = bitmapSpectrum.getHeight();
            // Scales view coordinates to bitmap pixels. With a 300-pixel-wide rect and a 600-pixel
            // bitmap, a touch 150 in gives bx 300. Rect.contains excludes the right and bottom
            // edges, so bx and by stay below the bitmap size.
            int bx = (x - rect.left) * bw / rect.width();
            int by = (y - rect.top) * bh / rect.height();
            int color = bitmapSpectrum.getPixel(bx, by);

            if(target == EDIT_TARGET_TEXT_COLOR) {
                data.text_color = color;
                PreviewHolder.setFgColor(color);
            }
            else if(target == EDIT_TARGET_BACKGROUND_COLOR) {
                data.background_color = color;
                PreviewHolder.setBgColor(color);
            }
            updatePreview();
        }

        // Returning false leaves the event unconsumed, even after a colour was picked.
        return false;
    }

    /**
     * クリックによるタッチ操作時の処理
     * @param v
     */
    public void onTouchSpectrumView(final View v)
    {
        ImageView spectrumView = (ImageView) findViewById(ResourceIds.s_SettingSelectColor_Spectrum);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every focus gain, so the full colour set in data reaches PreviewHolder before
        // the preview is drawn.
        if (hasFocus) {
            // 選択された色を表示
            if (target == EDIT_TARGET_BACKGROUND_COLOR) {
                // 背景色を編集する場合は背景画像を使わない
                data.background_image_no = 0;
            }
            // プレビュー色セット
            PreviewHolder.setColor(data);

            updatePreview();
        }
    }

    /**
     * プレビューアイコンの表示を更新します。
     */
    protected void updatePreview() {
        ImageView v = (ImageView) findViewById(ResourceIds.s_SettingSelectColor_Preview);
        // Bitmap.createBitmap throws for a zero width or height, so this needs the ImageView
        // already measured; the bitmap is reused across redraws.
        if ((preview == null) || (preview.isRecycled())) {
            preview = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        }
        PreviewHolder.drawPreview(this, preview);
        
        // The bitmap is set on the view again after each draw so the view shows the new pixels.
        v.setImageBitmap(preview);
        return;
    }
}
