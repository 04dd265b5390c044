/*
 * Shows an array of sheet images one at a time in a zoomable ImageScrollView, with a control panel
 * laid over it for closing, stepping with left and right arrows, and showing an index label and a
 * caption. Arrow clicks, seek bar drags and keys all lead to setImageIndex, which decodes the
 * current image into a bitmap, fits it to the view through a default scale, and then refreshes the
 * controls. The direction field decides which arrow moves forward and which way the seek bar
 * counts. setImageSource must run before any navigation, because images is read without a null
 * check. finish reports the close only once to the OnFinishListener, which must be set before
 * that.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import jp.co.dalvozo.mcbook.AppConstants;
import jp.co.dalvozo.mcbook.widget.ImageScrollView;
import jp.co.dalvozo.mcbook.widget.ImageScrollCallback;
import jp.co.dalvozo.mecl.BitmapUtils;
import jp.co.dalvozo.mecl.SheetDrawUtils;
import jp.co.dalvozo.mecl.SheetDrawUtils.SheetDrawCallback;

public class SeparationImageView extends FrameLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
    /**
     * Stays null until setImageSource runs; getCurrentImage, setImageIndex and updateControls all
     * read images.length.
     */
    private SheetImage[] images = null;
    private SheetDrawCallback sheetDrawCallback = null;
    private int currentIndex = 0;
    private boolean captionVisible = false;
    /**
     * When set, this rect replaces the computed draw rect in fitImageToView and also gives
     * viewWidth and viewHeight in onSizeChanged.
     */
    private Rect defaultRect = null;
    /**
     * Becomes true after the first onSizeChanged, so with a fixed defaultRect the image is fitted
     * only on the first layout.
     */
    private boolean sizeInitialized = false;
    /**
     * Guards finish so the listener is called at most once.
     */
    private boolean finishing = false;
    private OnFinishListener onFinishListener = null;

    /**
     * Size of the bitmap decoded last; fitImageToView divides the target rect by these to get the
     * scale.
     */
    private int imageWidth, imageHeight;
    private int viewWidth, viewHeight;

    //シートの向き
    private int direction = 1;

    /**
     * 0 turns on the caption and the dark top-panel style; any other value hides the caption.
     */
    int viewMode = 1;

    //見開き判断
    private boolean m_Mihiraki = false;

    public SeparationImageView(Context context)
    {
        this(context, null, 0);
    }

    public SeparationImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SeparationImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // The scroll view is added before the control panel, so the FrameLayout draws the panel
        // above the image.
        scrollView = new ImageScrollView(context);
        scrollView.setImageScrollViewCallback(m_CallBack);
        addView(scrollView);

        View controllPanel = inflate(getContext(), LayoutRes.mor_zoom_panel, null);
        addView(controllPanel);

        controllPanel.findViewById(ResourceIds.mor_zoom_close).setOnClickListener(this);
        controllPanel.findViewById(ResourceIds.mor_btn_transition_left).setOnClickListener(this);
        controllPanel.findViewById(ResourceIds.mor_btn_transition_right).setOnClickListener(this);

        this.setClickable(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        View panel;

        // topLayout は常にINVISIBLE
        panel = findViewById(ResourceIds.mor_zoom_panel_top_layout);
        panel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        final int id = v.getId();

        if (id == ResourceIds.mor_zoom_close)
        {
            finish();
        }
        else if (id == ResourceIds.mor_btn_transition_left)
        {
            // With direction 1 the left arrow moves to the next image; for other directions the
            // arrows swap roles, and updateControls swaps them the same way.
            if (direction == 1)
            {
                showNext();
            }
            else
            {
                showPrevious();
            }
        }
        else if (id == ResourceIds.mor_btn_transition_right)
        {
            if (direction == 1)
            {
                showPrevious();
            }
            else
            {
                showNext();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only drags by the user move the image. With direction 1 the bar runs in reverse: with 5
        // images, progress 0 gives index 4 and progress 4 gives index 0.
        if (fromUser && images != null)
        {
            if( direction == 1) {
                setImageIndex(images.length - progress - 1);
            }
            else {
                setImageIndex(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    /**
     * Back closes the viewer and menu toggles the bottom panel. Every key, canceled or not,
     * returns true.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (!event.isCanceled())
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    break;
                case KeyEvent.KEYCODE_MENU:
                    View view = findViewById(ResourceIds.mor_zoom_panel_bottom_layout);
                    view.setVisibility((view.getVisibility() != View.VISIBLE) ? View.VISIBLE : View.INVISIBLE);
                    return true;
            }
        }

        return true;
    }

    /**
     * 進む
     */
    private void showNext()
    {
        setImageIndex(currentIndex + 1);
    }

    /**
     * 戻る
     */
    private void showPrevious()
    {
        setImageIndex(currentIndex - 1);
    }

    /**
     * 画像の変更を反映する
     */
    private void setImageIndex( int newIndex ) {

        // An index out of range leaves currentIndex as it is, but the current image is still
        // reloaded, refitted and its controls refreshed; for example, showNext on the last image
        // does this.
        if (newIndex >= 0 && newIndex < images.length)
        {
            currentIndex = newIndex;
        }

        //画像の読み込み
        loadBitmap();
        //ズーム倍率の設定
        fitImageToView();
        //コントローラーの反映
        updateControls();
    }

    /**
     * Decodes the current image's bytes in two passes. The first pass reads only the bounds, which
     * are used to pick a sample size that fits three times the screen. The second pass decodes the
     * pixels, retrying with a larger sample size when decoding returns null. With no image or no
     * bytes it loads the mor_ng resource instead. If every attempt fails, the previous bitmap and
     * its size stay in place.
     */
    private void loadBitmap() {

        SheetImage image = getCurrentImage();
        byte[] data = null;
        if( image != null ) {
            data = image.getImageBytes(sheetDrawCallback);
        }

        Bitmap bitmap = null;

        if (data != null) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapUtils.decodeByteArray(data, 0, data.length, options);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // For a 1080x1920 screen the limit is 3240x5760 pixels.
            int maxWidth = metrics.widthPixels * 3;
            int maxHeight = metrics.heightPixels * 3;

            options.inJustDecodeBounds = false;
            options.inSampleSize = BitmapUtils.getBitmapSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);

            for (int i = 0; i < 8; i++) {
                bitmap = BitmapUtils.decodeByteArray(data, 0, data.length, options);
                if (bitmap != null) {
                    break;
                } else {
                    // Each failed decode doubles the sample size, for at most 8 tries; starting
                    // from 2, the tries use 2, 4, 8, up to 256.
                    options.inSampleSize <<= 1;
                }
            }
        } else {
            bitmap = BitmapUtils.decodeResource(getResources(),  BackgroundResources.mor_ng );
        }

        if( bitmap == null ) {
            return;
        }

        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        scrollView.setBitmap(bitmap);
    }

    private SheetImage getCurrentImage() {

        // Returns null for any index out of range, which includes every index of an empty array.
        if( currentIndex < 0 || currentIndex >= images.length ) {
            return null;
        }

        return images[currentIndex];
    }

    /**
     * With defaultRect set, the view size comes from the rect and not from w and h, and on the
     * first layout the image is fitted and then zoomed to scale stage 1. Without defaultRect,
     * every size change refits the image to the new size.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        if (defaultRect != null)
        {
            viewWidth = defaultRect.width();
            viewHeight = defaultRect.height();

            if (!sizeInitialized)
            {
                fitImageToView();
                scrollView.setScale(scrollView.getScaleStage(1));
            }
        }
        else
        {
            viewWidth = w;
            viewHeight = h;
            fitImageToView();
        }

        sizeInitialized = true;
    }

    public void setDefaultRect(Rect defaultRect)
    {
        this.defaultRect = defaultRect;
    }

    public void setDirection( int direction ) {
        this.direction = direction;
    }

    /**
     * Resets to the first image. For 0 or 1 images it hides the position layout. It does not fit
     * the image; fitting happens in onSizeChanged. The array must be non-null.
     */
    public void setImageSource(SheetImage[] images)
    {
        this.images = images;
        this.currentIndex = 0;

        if (images.length <= 1)
        {
            findViewById(ResourceIds.mor_zoom_panel_position_layout).setVisibility(View.GONE);
        }

        loadBitmap();
        updateControls();
    }

    public void setMihiraki( boolean isMiranki ) {
        this.m_Mihiraki = isMiranki;
    }

    /**
     * 画像のサイズを変更する
     */
    private void fitImageToView()
    {
        SheetImage image = getCurrentImage();
        if( image == null ) {
            return;
        }

        Rect rect = defaultRect;
        if (rect == null)
        {
            rect = SheetDrawUtils.calculateSheetImageDrawRect(image.getImageInfo(), viewWidth, viewHeight, m_Mihiraki, imageWidth,imageHeight , false );
        }

        float scaleX = (float)rect.width() / imageWidth;
        float scaleY = (float)rect.height() / imageHeight;

        scrollView.setDefaultScale(scaleX, scaleY);
        scrollView.setScale(scrollView.getDefaultScale());
        scrollView.clampScroll();

        post(updateRunnable);
    }

    private void updateControls()
    {
        SheetImage image = getCurrentImage();

        View view = findViewById(ResourceIds.mor_zoom_panel);
        view.setVisibility(View.VISIBLE);

        // 向きに応じて進む側の矢印を決める
        ImageView rightArrow;
        ImageView leftArrow;
        // leftArrow always holds the button that calls showNext, and rightArrow the one that calls
        // showPrevious, whatever the direction.
        if (direction == 1)
        {
            leftArrow = (ImageView)findViewById(ResourceIds.mor_btn_transition_left);
            rightArrow = (ImageView)findViewById(ResourceIds.mor_btn_transition_right);
        }
        else
        {
            rightArrow = (ImageView)findViewById(ResourceIds.mor_btn_transition_left);
            leftArrow = (ImageView)findViewById(ResourceIds.mor_btn_transition_right);
        }

        final int position = currentIndex;
        final int count = images.length;

        if (count <= 1)
        {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
        else
        {
            leftArrow.setVisibility(View.VISIBLE);
            // The forward arrow is disabled and dimmed to alpha 128 on the last image, and the
            // back arrow on the first one; with 3 images at index 2, only the back arrow is
            // enabled.
            if (position < count - 1)
            {
                leftArrow.setEnabled(true);
                leftArrow.setAlpha(255);
            }
            else
            {
                leftArrow.setEnabled(false);
                leftArrow.setAlpha(128);
            }

            rightArrow.setVisibility(View.VISIBLE);
            if (position > 0)
            {
                rightArrow.setEnabled(true);
                rightArrow.setAlpha(255);
            }
            else
            {
                rightArrow.setEnabled(false);
                rightArrow.setAlpha(128);
            }
        }

        view = findViewById(ResourceIds.mor_image_caption);
        String caption = (image != null) ? image.getCaption() : null;
        // The caption text is set here, but whether it shows is left to updateRunnable, which
        // takes the zoom into account.
        if (!TextUtils.isEmpty(caption) && viewMode == 0)
        {
            captionVisible = true;
            ((TextView)findViewById(ResourceIds.mor_image_caption_label)).setText(caption);

            post(updateRunnable);
        }
        else
        {
            captionVisible = false;
            view.setVisibility(View.GONE);
        }

        // The label counts from 1, so index 0 of 5 images shows "1/5".
        int original = currentIndex + 1;
        TextView indexView = (TextView)findViewById(ResourceIds.mor_image_index);
        indexView.setText(String.format(AppConstants.JAPANESE_LOCALE, "%d/%d", original, count));
    }

    /**
     * 拡大率に応じてキャプションの表示を切り替える
     */
    final void updateCaptionVisibility()
    {
        if (captionVisible)
        {
            // The caption shows only while the zoom is at most 1% above the default scale; a ratio
            // of 1.2 hides it.
            findViewById(ResourceIds.mor_image_caption).setVisibility(scrollView.getScale() / scrollView.getDefaultScale() <= 1.01f ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 終了する
     */
    final void finish()
    {
        // The flag is set only after the callback returns; any later call does nothing.
        if (!finishing)
        {
            onFinishListener.onFinish();
            finishing = true;
        }
    }


    /**
     * スクロール・拡大率の変化を受け取る
     */
    private final ImageScrollCallback m_CallBack = new SeparationImageScrollListener(this);

    /**
     * キャプションの表示を更新するタスク
     */
    final Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            updateCaptionVisibility();
        }

    };

    public void setOnFinishListener(OnFinishListener listener)
    {
        this.onFinishListener = listener;
    }
    /**
     * Sets only the colours and title of the top panel; the caption change takes effect at the
     * next updateControls.
     */
    public void setViewMode( int viewMode) {
        this.viewMode = viewMode;

        if (viewMode == 0)
        {
            // タイトル部は黒にした事
            findViewById(ResourceIds.mor_zoom_panel_top_content).setBackgroundColor(Color.argb(180, 0, 0, 0));
            // 影の部分は　黒にした方の
            findViewById(ResourceIds.mor_zoom_panel_top_shadow).setBackgroundResource(BackgroundResources.mor_shadow_bottom_inverse);

            findViewById(ResourceIds.mor_zoom_panel_title).setVisibility(View.INVISIBLE);

        }
        else
        {
            findViewById(ResourceIds.mor_zoom_panel_top_content).setBackgroundColor(Color.argb(180, 255, 255, 255));
            findViewById(ResourceIds.mor_zoom_panel_top_shadow).setBackgroundResource(BackgroundResources.mor_shadow_bottom);

            findViewById(ResourceIds.mor_zoom_panel_title).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Passed to each SheetImage when its bytes are fetched; it may be null.
     */
    public void setSheetDrawCallback(SheetDrawCallback sheetDrawCallback)
    {
        this.sheetDrawCallback = sheetDrawCallback;
    }


    /**
     * Assigned in the three-argument constructor, which all the other constructors call.
     */
    final ImageScrollView scrollView;
}
