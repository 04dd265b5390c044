/*
 * Hosts up to two HTML page web views for one sheet. loadPages keeps at most two page infos.
 * createWebViews then works out each page's file under basePath, makes a SheetWebView for each
 * page it can find, places it in the left, right or full container, and loads it as a file URL, so
 * setBasePath and loadPages must come first. Touch, gesture, double-tap, key and trackball
 * handling are separate objects that share this class's package-private fields: lastEvent,
 * pendingRunnable, handler and ready. LayoutWebViewClient sets ready from the page-load callbacks,
 * and taps and the space key act only while it is true. dispatchDraw draws a center shadow when a
 * left or right page exists.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.File;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.util.CommonUtils;
import jp.co.dalvozo.mcbook.source.CompatUtils;
import jp.co.dalvozo.mcbook.sheetcallback.AnchorTouchListener;
import jp.co.dalvozo.mcbook.sheetcallback.SheetMediaPlayer;
import jp.co.dalvozo.mcbook.sheetcallback.PageNavigator;
import jp.co.dalvozo.mcbook.sheetcallback.SheetController;
import jp.co.dalvozo.mecl.SheetDrawUtils.SheetDrawParams;
import jp.co.dalvozo.mecl.AnchorInfo;
import jp.co.dalvozo.mecl.SheetInfo;
import jp.co.dalvozo.mecl.SheetWPageInfo;

class SheetWebLayout extends FrameLayout
{
    public SheetWebLayout(Context context)
    {
        this(context, null, 0);
    }

    /**
     * Handler() with no argument is bound to the looper of the thread that builds this view, so
     * delayed taps run on that thread.
     */
    public SheetWebLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        View layout = View.inflate(getContext(), LayoutRes.mor_web_layout, null);
        addView(layout);

        handler = new Handler();
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setOnDoubleTapListener(doubleTapGestureListener);
    }

    /**
     * 最後のタップを遅延して処理する
     */
    void postSingleTap(int delay)
    {
        if (lastEvent != null)
        {
            SheetWebSingleTapTask task = new SheetWebSingleTapTask();
            pendingRunnable = task;
            handler.postDelayed(task, delay);
        }
    }

    private class SheetWebSingleTapTask implements Runnable
    {
        /**
         * The tap goes to doubleTapListener only once the page is ready. If the tap is not handled
         * there, or the page is not ready, linkListener.movePrevious runs instead. pendingRunnable
         * is cleared when the task runs.
         */
        public void run()
        {
            if (lastEvent != null)
            {
                boolean flag = false;

                if (ready && doubleTapListener != null)
                {

                    if (lastEvent != null)
                    {
                        flag = doubleTapListener.onSingleTapConfirmed(lastEvent);
                    }
                }
                if (!flag)
                {
                    linkListener.movePrevious();
                }

                pendingRunnable = null;
            }
        }
    }

    private class LayoutWebChromeClient extends WebChromeClient
    {
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private class VideoLayoutWebChromeClient extends LayoutWebChromeClient
    {
    }

    private class LayoutWebViewClient extends WebViewClient
    {
        public void onPageFinished(WebView view, String url)
        {
            if (view instanceof SheetWebView)
            {
                ((SheetWebView)view).hideProgress();
            }

            ready = true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            ready = false;
        }

        @TargetApi(Build.VERSION_CODES.FROYO)
        public void onScaleChanged(WebView view, float oldScale, float newScale)
        {

        }

        /**
         * A clicked link is handed to touchHandler as an AnchorInfo of type 6. Returning false
         * lets the web view load the URL itself, which is what happens when no handler is set.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            return (touchHandler != null) ? touchHandler.onAnchorTouch(SheetWebLayout.this, new AnchorInfo(url, 6, -1), 0f, 0f) : false;
        }

    }

    /**
     * Uses pSrc2 when it is non-empty. Otherwise it inserts "_android" before the last dot of
     * pSrc, so "p01.html" becomes "p01_android.html", and keeps that name only if the file exists
     * under basePath. It returns null when pSrc is null, has no dot, or the derived file is
     * missing, and createWebViews skips such pages.
     */
    public String resolvePageSource(SheetWPageInfo pageInfo)
    {
        String pageSrc2 = pageInfo.getpSrc2String();

        // pSrc2指定が無い場合はpSrcからファイル名を組み立てる
        if (pageSrc2 == null || pageSrc2.length() == 0)
        {
            pageSrc2 = null;
            String pageSrc = pageInfo.getpSrcString();
            if (pageSrc != null)
            {
                File f;
                int pos = pageSrc.lastIndexOf(".");
                if (pos != -1)
                {
                    pageSrc2 = pageSrc.substring(0, pos) + "_android" + pageSrc.substring(pos);

                    f = new File(CommonUtils.appendTwoAndBuild(new StringBuilder(), basePath, pageSrc2));
                    if (!f.exists())
                    {
                        pageSrc2 = null;
                    }
                }
            }
        }

        return pageSrc2;
    }

    /**
     * Empties all three containers, which removes the progress views too, then drops the array; it
     * does nothing if no views were created.
     */
    public void clearWebViews()
    {
        if (webViews != null)
        {
            View leftPage = findViewById(ResourceIds.mor_web_layout_left);
            if (leftPage instanceof ViewGroup)
            {
                ((ViewGroup)leftPage).removeAllViews();
            }

            View rightPage = findViewById(ResourceIds.mor_web_layout_right);
            if (rightPage instanceof ViewGroup)
            {
                ((ViewGroup)rightPage).removeAllViews();
            }

            View layout = findViewById(ResourceIds.mor_web_layout);
            if (layout instanceof ViewGroup)
            {
                ((ViewGroup)layout).removeAllViews();
            }

            webViews = null;
        }
    }

    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);

        // Full-width pages alone do not trigger the shadow; at least one page placed left or right
        // is needed.
        if (drawEnabled && (leftPagePresent || rightPagePresent))
        {
            int w = getWidth();
            int h = getHeight();
            SheetDrawParams dstParams = new SheetDrawParams();

            dstParams.set(w, h, 0, 0, 1f);

            SheetRenderHelper.drawCenterShadow(getContext(), canvas, w, h, false, leftPagePresent, rightPagePresent, dstParams);
        }
    }

    public void setDoubleTapListener(GestureDetector.OnDoubleTapListener listener)
    {
        doubleTapListener = listener;
    }

    private final View.OnKeyListener keyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            boolean flag = false;

            // Reacts only to a space key release on a web view, while ready and with keyHandler
            // set. On SDK versions above 9 it acts like a single tap and consumes the key; on
            // older versions it loads the "basic:/setspace" URL and returns false.
            if (ready
                && keyCode == KeyEvent.KEYCODE_SPACE
                && keyHandler != null
                && v instanceof WebView && event.getAction() == KeyEvent.ACTION_UP)
            {
                WebView webView = (WebView)v;
                if (Build.VERSION.SDK_INT > 9)
                {
                    if (doubleTapListener != null)
                    {
                        flag = doubleTapListener.onSingleTapConfirmed(lastEvent);
                    }

                    if (!flag)
                    {
                        linkListener.movePrevious();
                    }

                    flag = true;
                }
                else
                {
                    String url = "setspace";

                    webView.stopLoading();
                    webView.loadUrl("basic:/" + url);
                }
            }

            return flag;
        }
    };

    public void setBasePath(String basePath)
    {
        this.basePath = basePath;
    }

    public void setPageListener(AnchorTouchListener listener)
    {
        touchHandler = listener;
    }

    public void setGestureListener(SheetMediaPlayer listener)
    {
        keyHandler = listener;
    }

    public void setLinkListener(PageNavigator listener)
    {
        linkListener = listener;
    }

    public void setTapListener(SheetController listener)
    {
        sheetController = listener;
    }

    public void loadPages(SheetInfo sheetInfo)
    {
        // pages stays null when the sheet has no pages; createWebViews reads pages.length, so it
        // must only be called after pages were found.
        pages = null;

        final int pageCount = sheetInfo.getWPageCount();
        if (pageCount > 0)
        {
            // Caps the count at two, so a sheet with 3 pages keeps pages 0 and 1.
            final int actualCount = (pageCount <= 2) ? pageCount : 2;

            pages = new SheetWPageInfo[actualCount];

            for (int i = 0; i < actualCount; i++)
            {
                pages[i] = sheetInfo.getWPageInfo(i);
            }
        }
    }

    public void setDispatchEnabled(boolean enabled)
    {
        drawEnabled = enabled;
    }

    public boolean goBackInHistory()
    {
        if (webViews != null)
        {
            // Only the web view that has focus and has history goes back; the first such view
            // wins.
            for (int i = 0; i < webViews.length; i++)
            {
                if (webViews[i] != null && webViews[i].hasFocus() && webViews[i].canGoBack())
                {
                    webViews[i].goBack();

                    return true;
                }
            }
        }

        return false;
    }

    public void requestWebFocus()
    {
        if (webViews != null)
        {
            if (webViews.length > 0 && webViews[0] != null)
            {
                webViews[0].requestFocus();
                webViews[0].requestFocusFromTouch();
            }
        }
    }

    /**
     * These listeners are built in field initializers, which run before the constructor body, so
     * gestureListener and doubleTapGestureListener already exist when the constructor creates the
     * GestureDetector.
     */
    private final TrackballListener webViewTrackballListener = new SheetWebViewTouchListener(this);

    private final View.OnTouchListener touchListener = new SheetWebLayoutTouchListener(this);

    private final GestureDetector.OnGestureListener gestureListener = new SheetWebGestureListener(this);

    private final GestureDetector.OnDoubleTapListener doubleTapGestureListener = new SheetWebDoubleTapListener(this);

    private final WebViewClient webViewClient = new LayoutWebViewClient();

    public void createWebViews()
    {
        final int pageCount = pages.length;

        if (pageCount == 0)
        {
            return;
        }

        // Slots for pages whose source cannot be found stay null in webViews.
        leftPagePresent = false;
        rightPagePresent = false;

        webViews = new SheetWebView[pageCount];

        for (int i = 0; i < pageCount; i++)
        {
            String pageSrc = resolvePageSource(pages[i]);
            if (pageSrc != null)
            {
                webViews[i] = new SheetWebView(getContext());
                // JavaScript and file access are enabled so that local HTML files load and can
                // reach the "android" interface added below.
                webViews[i].getSettings().setJavaScriptEnabled(true);
                webViews[i].getSettings().setAllowFileAccess(true);

                CompatUtils.setPluginStateCompat(webViews[i].getSettings(), WebSettings.PluginState.ON);

                webViews[i].setWebViewClient(webViewClient);

                if (SheetRenderHelper.supportsVideoPoster)
                {
                    webViews[i].setWebChromeClient(new VideoLayoutWebChromeClient());
                }
                else
                {
                    webViews[i].setWebChromeClient(new LayoutWebChromeClient());
                }

                webViews[i].setOnKeyListener(keyListener);
                webViews[i].setTrackballListener(webViewTrackballListener);
                webViews[i].setOnTouchListener(touchListener);

                // 配置位置 1:左 2:右 それ以外:全体
                View container = findViewById(ResourceIds.mor_web_layout);
                // Only placements 1 and 2 set the presence flags that dispatchDraw reads.
                switch (pages[i].getPlaceWPage())
                {
                    case 1:
                        leftPagePresent = true;
                        container = findViewById(ResourceIds.mor_web_layout_left);
                        break;
                    case 2:
                        rightPagePresent = true;
                        container = findViewById(ResourceIds.mor_web_layout_right);
                        break;
                }

                if (container instanceof ViewGroup)
                {
                    ((ViewGroup)container).addView(webViews[i]);

                    // The progress view is added after the web view, so it draws above the page
                    // while loading.
                    View progressView = webViews[i].getProgressView();
                    if (progressView != null)
                    {
                        ((ViewGroup)container).addView(progressView);
                    }
                }

                webViews[i].addJavascriptInterface(new JsInterface(this), "android");

                // The page is loaded as a file URI of the path built from basePath and pageSrc.
                File pageFile = new File(CommonUtils.appendTwoAndBuild(new StringBuilder(), basePath, pageSrc));
                String pageUrl = Uri.fromFile(pageFile).toString();
                webViews[i].loadUrl(pageUrl);
            }
        }
    }

    private SheetWebView[] webViews;
    private SheetWPageInfo[] pages;
    private boolean drawEnabled = true;

    String basePath;
    PageNavigator linkListener;
    AnchorTouchListener touchHandler = null;
    SheetMediaPlayer keyHandler = null;
    SheetController sheetController;
    GestureDetector.OnDoubleTapListener doubleTapListener;

    private boolean leftPagePresent = false;
    private boolean rightPagePresent = false;

    final GestureDetector gestureDetector;

    long lastTapTime = 0L;
    /** Set when a finger goes down on a page; a tap then replaces lastEvent. */
    boolean pendingTap = false;
    final EdgeSwipe edgeSwipe = new EdgeSwipe();
    /**
     * The stored tap event, read by the delayed tap task and the space-key path.
     */
    MotionEvent lastEvent = null;

    Runnable pendingRunnable = null;

    final Handler handler;

    /**
     * Starts true so input works before any page callback arrives.
     */
    boolean ready = true;
}
