/*
 * A LinearLayout that shows a store page in an embedded WebView, reports the outcome to a Listener
 * and hides itself on a horizontal fling. setup must run first: it wires three text views to click
 * listeners, starts cookie syncing and configures the WebView with a JavaScript bridge. start
 * marks a request as pending and calls notifyState, which either reports a page already held or
 * launches a StorePageLoader. onInfoReceived stores the loader's data and runs notifyState again
 * without requesting anew, so success or failure reaches the listener. loadPage renders the
 * received HTML, and destroy cancels the loader and tears down the WebView.
 */
package jp.co.dalvozo.mcbook.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import jp.co.dalvozo.mcbook.IViewer.StoreInductionTransitionType
import jp.co.dalvozo.mcbook.storeinduction.StorePageLoader
import jp.co.dalvozo.mcbook.storeinduction.StoreInductionData
import jp.co.dalvozo.mcbook.storeinduction.StoreInductionParams
import jp.booksmart.bookers.R
import app.common.PurchaseFlag
import reader.lib.viewer.util.ToastHelper
import java.net.MalformedURLException
import java.net.URL
import kotlin.math.roundToInt

class StoreInductionView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Fields are volatile because they are read from the loader start path and gesture code. Null
     * strings become empty strings in startRequest, and bindPosition picks which fling direction
     * closes the view.
     */
    data class Parameter(
            @Volatile var storeInductionUrl: String? = "",
            @Volatile var bookId: String? = "",
            @Volatile var continuationId: String? = "",
            @Volatile var userId: String? = "",
            @Volatile var deviceId: String? = "",
            @Volatile var deviceType: String? = "",
            @Volatile var appPassword: String? = "",
            @Volatile var appId: String? = "",
            @Volatile var freeSheet: Int = PurchaseFlag.PURCHASE.value,
            @Volatile var bindPosition: Int = 1,
            @Volatile var transitionType: StoreInductionTransitionType = StoreInductionTransitionType.PAGE_TRANSITION
    )

    interface Listener {
        fun onUrl(url: String)
        fun onResult(result: Boolean, purchase: Int, notify: Boolean)
        fun onIntent(intent: Intent)
        fun onClose()

        fun onError()
    }

    private var userAgent: String? = null
    private var webView: WebView? = null
    private var task: StorePageLoader? = null
    @Volatile private var info: StoreInductionData? = null
    @Volatile var parameter: Parameter? = null
    /**
     * Set by start and cleared by retry; notifyState calls the listener only while this is true.
     */
    private var pending = false

    @set:Synchronized
    var listener: Listener? = null

    /**
     * dx is the end x minus the start x. A missing first event gives a distance of 0, which cannot
     * exceed a non-negative threshold, so nothing happens.
     */
    val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(event1: MotionEvent?, event2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val dx = event2.x - (event1?.x ?: event2.x)
            val horizontalDistance = dx.roundToInt()
            val minHorizontalDistance = resources.getDimensionPixelSize(R.dimen.mor_store_induction_menu_min_distance)
            val minHorizontalVelocity = resources.getDimensionPixelSize(R.dimen.mor_store_induction_menu_min_velocity)
            if ((Math.abs(horizontalDistance) > minHorizontalDistance) && (Math.abs(velocityX) > minHorizontalVelocity)) {
                // Position 1 closes on a leftward fling and position 2 on a rightward one. For
                // example, a fling from x=400 to x=100 gives dx=-300, which hides the view only
                // when bindPosition is 1.
                when (parameter?.bindPosition) {
                    1 -> if (horizontalDistance < 0) {
                        hide()
                    }
                    2 -> if (horizontalDistance > 0) {
                        hide()
                    }
                    else -> {}
                }
            }
            return super.onFling(event1, event2, velocityX, velocityY)
        }
    })
    private val _handler = StoreInductionViewHandler(this)

    @Synchronized
    fun destroy() {
        // Stops the cookie syncing that setup started.
        CookieSyncManager.getInstance().stopSync()

        task?.cancel(true)
        task = null

        // Inside apply, webView still names the property, which is cleared only after the WebView
        // is detached and destroyed.
        webView?.apply {
            (parent as ViewGroup).removeView(webView)
            stopLoading()
            webChromeClient = null
            destroy()
            webView = null
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    @Synchronized
    fun setup(userAgent: String?) {
        // The non-null assertions require the inflated layout to contain all three ids.
        findViewById<TextView>(R.id.mor_store_induction_bookshelf_view)!!.setOnClickListener(StoreInductionClickListener(this))
        findViewById<TextView>(R.id.mor_store_induction_continuation_view)!!.setOnClickListener(StoreInductionContinuationClickListener(this))
        findViewById<TextView>(R.id.mor_store_induction_back_view)!!.setOnClickListener(StoreInductionCloseListener(this))

        this.userAgent = userAgent

        // The sync manager instance created here is what destroy and applyCookies later fetch with
        // getInstance, so setup must precede them.
        CookieSyncManager.createInstance(context)
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().removeExpiredCookie()
        CookieSyncManager.getInstance().startSync()

        webView = findViewById(R.id.mor_store_induction_web_view)
        webView?.also {
            it.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // Returning true stops the WebView from loading file: URLs; any other URL
                    // loads inside the WebView.
                    return url.startsWith("file:")
                }
            }
            it.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            it.webChromeClient = object : WebChromeClient() {
                // Confirming resolves the alert at once, so page scripts continue without waiting
                // for the user.
                override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                    result.confirm()
                    return false
                }
            }
            // Page scripts reach the bridge under the name ebook_store_jsfunction.
            it.addJavascriptInterface(StoreInductionJsBridge(this), "ebook_store_jsfunction")
            it.setOnTouchListener(StoreInductionTouchListener(this, userAgent))
            it.settings.apply {
                javaScriptEnabled = true
                saveFormData = false
                savePassword = false
                setUserAgentString(userAgent)
                setSupportZoom(true)
                loadWithOverviewMode = true
                useWideViewPort = true
            }
        }
    }

    /**
     * Consumes every touch, so touches never pass through to views behind this one.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = true

    /**
     * pending is set before notifyState so that an already held page is reported to the listener
     * immediately.
     */
    fun start(transitionType: StoreInductionTransitionType) {
        parameter?.transitionType = transitionType
        pending = true
        notifyState(true)
    }

    @Synchronized
    fun hide() {
        visibility = GONE
    }

    @Synchronized
    fun hasPage(): Boolean = !info?.html.isNullOrBlank()

    @Synchronized
    fun isVisible(): Boolean = visibility == VISIBLE

    /**
     * With pending cleared, the fetch runs again but its result reaches the listener only if start
     * is called later.
     */
    fun retry() {
        pending = false

        startRequest(parameter)
    }

    /**
     * A null cookie list still triggers a sync.
     */
    private fun applyCookies(url: String, cookies: MutableList<String>?) {
        cookies?.forEach {
            CookieManager.getInstance().setCookie(url, it)
        }
        CookieSyncManager.getInstance().sync()
    }

    /**
     * A null parameter starts nothing.
     */
    private fun startRequest(parameter: Parameter?) {
        if (parameter != null) {
            val param = StoreInductionParams().also {
                it.userAgent = userAgent ?: ""
                it.storeInductionUrl = parameter.storeInductionUrl ?: ""
                it.bookId = parameter.bookId ?: ""
                it.userId = parameter.userId ?: ""
                it.deviceId = parameter.deviceId ?: ""
                it.deviceType = parameter.deviceType ?: ""
                it.appPassword = parameter.appPassword ?: ""
                it.appId = parameter.appId ?: ""
                it.acquisitionType = parameter.freeSheet
            }

            // Only one loader runs at a time; a call made while one is running is dropped.
            if (task?.status != AsyncTask.Status.RUNNING) {
                task = StorePageLoader(context, StoreInductionCompleteReference(this)).also {
                    it.execute(param)
                }
            }
        }
    }

    @Synchronized
    fun loadPage(data: StoreInductionData) {
        webView?.apply {
            clearView()
            var baseUrl = ""
            try {
                baseUrl = URL(data.baseUrl).run { protocol + "://" + host }
            } catch (ignored: MalformedURLException) {
            }
            applyCookies(baseUrl, data.cookies)

            loadDataWithBaseURL(baseUrl, data.html, data.mimeType, data.encoding, "")
        }
    }

    /**
     * Handler message 2 is always posted first. With a page held, the data goes to the WebView if
     * nothing is loaded yet, and a pending request is reported as a success with purchase 0,
     * notify being true when continuationId is non-blank. Without a page, requestNew starts a
     * fetch. Otherwise a pending request is reported as a failure carrying info.result.
     */
    private fun notifyState(requestNew: Boolean) {
        _handler.sendEmptyMessage(2)
        if (hasPage()) {
            if (!isPageLoaded()) {
                _handler.sendEvent(5, info)
            }

            if (pending) {
                // メッセージを送信して通知
                _handler.sendEmptyMessage(3)
                val continuation = !parameter?.continuationId.isNullOrBlank()
                if (continuation) {
                    _handler.sendEmptyMessage(6)
                }
                listener?.onResult(true, 0, continuation)
            }
        } else if (requestNew) {
            // データの取得
            _handler.sendEmptyMessage(1)
            startRequest(parameter)
        } else if (pending) {
            // エラーメッセージを送信して通知
            _handler.sendMessage(_handler.obtainMessage(4))
            listener?.onResult(false, info!!.result, false)
        }
    }

    /**
     * requestNew is false here, so a fetch that returns no HTML is reported instead of being
     * retried in a loop.
     */
    fun onInfoReceived(data: StoreInductionData) {
        info = data
        notifyState(false)
    }

    /**
     * The page counts as loaded once the WebView has any URL.
     */
    private fun isPageLoaded(): Boolean = !webView?.url.isNullOrBlank()

    /**
     * A toast appears only for free acquisitions, and its message depends on the transition type.
     */
    fun showFreeToast() {
        parameter?.apply {
            if (freeSheet == PurchaseFlag.FREE.value) {
                val resource = if (transitionType == StoreInductionTransitionType.PAGE_TRANSITION) R.string.mor_err_store_induction_1 else R.string.mor_err_store_induction_2
                val message = context.resources.getString(resource)
                ToastHelper.show(context, message, Toast.LENGTH_LONG)
            }
        }
    }

    companion object

}
