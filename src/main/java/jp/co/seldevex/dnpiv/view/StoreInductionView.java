/*
 * A panel around a WebView that shows store HTML fetched by a ContentLoader background task, and
 * reports the bookshelf, continuation and back links to a StoreInductionListener. Call
 * setParameter, setListener and initialize before startLoading. startLoading marks a load pending
 * and runs updateState, which either shows content already held or starts a loader.
 * onContentLoaded stores the result and runs updateState again without loading. UI changes go as
 * numbered messages to StoreInductionHandler, and the outcome goes to onInductionResult. release
 * stops cookie sync, cancels the loader and destroys the WebView.
 */
package jp.co.seldevex.dnpiv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.PurchaseFlag;
import app.db.util.AppUtils;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.content.ContentItem;
import app.content.ContentListener;
import app.content.ContentLoader;
import app.content.PurchaseRequest;
import app.view.NavigationSource;
import jp.co.seldevex.eps.ebook_app.android.view.ToastNotifier;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * ストア誘導ビュー
 * 
 */
public class StoreInductionView extends LinearLayout implements ContentListener {
    /**
     * Sent with every PurchaseRequest and also set as the WebView's user agent string.
     */
    private String userAgent = "";
    private WebView webView = null;
    /**
     * Supplies every request field plus the purchase and transition types; it must be set before
     * startLoading or reload.
     */
    volatile ContentSettings params = null;
    /**
     * Last content delivered by the loader. hasContent counts it only when its HTML is non-blank.
     */
    private volatile ContentItem currentPage = null;
    private ContentLoader loader = null;
    StoreInductionListener listener = null;

    /**
     * Set by startLoading and cleared by reload. updateState sends results to the listener only
     * while it is true.
     */
    private boolean loadPending = false;
    GestureDetector gestureDetector = null;

    private StoreInductionHandler handler = new StoreInductionHandler(this);
    private final OnTouchListener touchListener = new StoreInductionTouchListener(this);
    private final GestureDetector.SimpleOnGestureListener gestureListener = new StoreInductionFlingListener(this);

    static void notifyClosed(StoreInductionView view) {
        // The listener must be set, and null is passed as the argument.
        view.listener.onReturnToBookshelf(null);
    }

   /**
     * ロード
     * @param content
     */
    final synchronized void loadContent(ContentItem content) {
        // No-op before initialize and after release, since both leave webView null.
        if (webView == null) {
            return;
        }

        // 最新表示をクリアー
        webView.clearView();

        // 設定済みcookie追加
        String baseUrlForCookie = "";
        // The cookie base keeps only scheme and host, so the path and any port are dropped. A
        // malformed URL leaves the base empty.
        try {
            URL url = new URL(content.getUrl());
            baseUrlForCookie = url.getProtocol() + "://" + url.getHost();
        }
        catch (MalformedURLException e) {
            // ignore
        }

        for (String cookie : (List<String>) content.getCookies()) {
            CookieManager.getInstance().setCookie(baseUrlForCookie, cookie);
        }

        // Flushes the new cookies before loading, so the page's requests carry them.
        CookieSyncManager.getInstance().sync();
        // Loads the HTML already fetched instead of requesting the URL; the base URL resolves
        // relative links and matches the cookies.
        webView.loadDataWithBaseURL(baseUrlForCookie, content.getHtml(), content.getMediaType(), content.getEncoding(), "");
    }

    // 無料コンテンツの場合、遷移種別に応じたエラーメッセージを表示する
    static void showInductionError(StoreInductionView view) {
        // Only free content gets an error toast. A page transition selects one message, and any
        // other source selects the second; both show as a long toast.
        if (view.params.getPurchaseType() == PurchaseFlag.FREE.getValue()) {
            Resources resources;
            int messageId;
            if (view.params.getTransitionType() == NavigationSource.PAGE_TRANSITION) {
                resources = view.getContext().getResources();
                messageId = StringRes.v_dnpiv_err_store_induction_1;
            }
            else {
                resources = view.getContext().getResources();
                messageId = StringRes.v_dnpiv_err_store_induction_2;
            }
            String message = resources.getString(messageId);
            ToastNotifier.showMessage(view.getContext(), message, ToastNotifier.LENGTH_LONG);
        }
    }

    static void notifyRequest(StoreInductionView view, String request) {
        view.listener.onContinuationSelected(request);
    }

    private void updateState(boolean enableLoad) {
        // Message 2 is always sent first, whatever the content state.
        handler.sendEmptyMessage(2);
        if (hasContent()) {
            // Content goes into the WebView only while it shows no URL yet, so a later updateState
            // does not reload a page already shown.
            boolean loadContent = webView == null || AppUtils.isBlank(webView.getUrl());
            if (loadContent) {
                Message m = handler.obtainMessage(5, currentPage);
                handler.sendMessage(m);
            }
            // While a load is pending, success is reported; messages 3 and 6 are sent, and 6 only
            // when an image URL is present, with showImage passed on.
            if (loadPending) {
                handler.sendEmptyMessage(3);
                // 画像エリアを隠すチェック
                boolean showImage = !AppUtils.isBlank(params.getImageUrl());
                if (showImage) {
                    handler.sendEmptyMessage(6);
                }
                listener.onInductionResult(true, 0, showImage);
            }
        }
        else if (enableLoad) { // コンテンツなし、更新要求あり
            handler.sendEmptyMessage(1);
            startLoadTask(params);
        }
        else { // コンテンツなし、更新要求なし
            // With no content and no further load, a pending request is reported as failed with
            // the page's error code.
            if (loadPending) {
                Message m = handler.obtainMessage(4);
                handler.sendMessage(m);
                listener.onInductionResult(false, currentPage.getErrorCode(), false);
            }
        }
    }

    public StoreInductionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startLoadTask(ContentSettings params) {
        // Settings are copied by a fixed pairing, for example getName becomes the URL and
        // getDescription the contents id; keep this pairing when changing either class.
        PurchaseRequest request = new PurchaseRequest();
        request.setUserAgent(this.userAgent);
        request.setUrl(params.getName());
        request.setContentsId(params.getDescription());
        request.setUserId(params.getThumbnailUrl());
        request.setDeviceId(params.getFileName());
        request.setDeviceType(params.getFilePath());
        request.setAppPassword(params.getSourceUrl());
        request.setAppId(params.getShareText());
        request.setPurchaseType(params.getPurchaseType());

        // Starts a loader only when none is running, so a request made during a load is dropped.
        // Results come back through onContentLoaded.
        if (loader == null || loader.getStatus() != AsyncTask.Status.RUNNING) {
            loader = new ContentLoader(getContext(), this);
            loader.execute(new PurchaseRequest[] {request});
        }
    }

    /**
     * 開放
     * 
     */
    public synchronized void release() {
        // Removes the WebView from its parent before destroying it and nulls both fields. After
        // this, loadContent does nothing and a new startLoadTask creates a fresh loader.
        CookieSyncManager.getInstance().stopSync();
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }
        if (webView != null) {
            ViewGroup parentView = (ViewGroup) webView.getParent();
            if (parentView != null) {
                parentView.removeView(webView);
            }
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onContentLoaded(ContentItem content) {
        currentPage = content;
        // Passing false means an empty result is reported instead of starting another load.
        updateState(false);
    }

    public void startLoading(NavigationSource navigationType) {
        // params must already be set, because the transition type is stored on it.
        params.setTransitionType(navigationType);
        loadPending = true;
        updateState(true);
    }

    /**
     * 初期化
     * 
     * @param userAgent
     */
    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    public synchronized void initialize(String userAgent) {
        TextView view = (TextView) this.findViewById(ResourceIds.v_dnpiv_store_induction_bookshelf_view);
        view.setOnClickListener(new StoreInductionClickListener(this));
        view = (TextView) this.findViewById(ResourceIds.v_dnpiv_store_induction_continuation_view);
        view.setOnClickListener(new StoreInductionSelectListener(this));
        view = (TextView) this.findViewById(ResourceIds.v_dnpiv_store_induction_back_view);
        view.setOnClickListener(new StoreInductionButtonListener(this));
        // WebView初期化
        this.userAgent = userAgent;
        // CookieSyncManager must be created here before the getInstance calls in loadContent and
        // release.
        CookieSyncManager.createInstance(this.getContext());
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().removeExpiredCookie();
        CookieSyncManager.getInstance().startSync();
        // The detector uses the fling listener; the touch listener set on the WebView below uses
        // this detector field.
        this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);

        this.webView = (WebView) this.findViewById(ResourceIds.v_dnpiv_store_induction_web_view);
        this.webView.setWebViewClient(new LocalUrlBlockingClient());
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.setWebChromeClient(new JsAlertChromeClient());
        // Exposes a StoreInductionHolder to page JavaScript under the name ebook_store_jsfunction,
        // which works only because JavaScript is enabled below.
        this.webView.addJavascriptInterface(new StoreInductionHolder(this), "ebook_store_jsfunction");
        this.webView.setOnTouchListener(this.touchListener);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSaveFormData(false);
        this.webView.getSettings().setSavePassword(false);
        this.webView.getSettings().setUserAgentString(userAgent);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
    }

    public synchronized void hide() {
        this.setVisibility(View.GONE);
    }

    public synchronized boolean hasContent() {
        return currentPage != null && !AppUtils.isBlank(currentPage.getHtml());
    }

    public synchronized boolean isDisplayed() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * リロード
     */
    public void reload() {
        // Clearing loadPending means the reloaded content is only placed in the WebView, and no
        // onInductionResult is sent.
        loadPending = false;
        startLoadTask(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this view, so touches never pass to the views
        // underneath it.
        return true;
    }

    public synchronized void setListener(StoreInductionListener listener) {
        this.listener = listener;
    }
    
    /** 本棚へ戻る */
    void handleClick() {
        notifyClosed(this);
    }

    /** 関連続きへ進む */
    void navigateTo(String continuationId) {
        notifyRequest(this, continuationId);
    }

    /** 読込失敗 */
    void updateView() {
        showInductionError(this);
    }

    public void setParameter(ContentSettings params) {
        this.params = params;
    }
}
