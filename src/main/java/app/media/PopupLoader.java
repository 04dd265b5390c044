/*
 * Fetches popup content for a group and name into its own directory and shows it in a WebView
 * inside an attached PopupView. attach must be called before show, hide, isShowing or close,
 * because they use the view directly. load must run before show so that popupContent is filled.
 * close and attach both delete the whole popup directory.
 */
package app.media;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.db.util.AppUtils;
import app.reader.ids.DimenResIds;
import app.time.Clock;
import jp.co.seldevex.dnpiv.view.PopupView;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;

public class PopupLoader {

    private volatile Context context = null;
    private volatile PopupView popupView = null;
    private volatile String popupGroup = "";
    private volatile String popupName = "";
    private volatile String popupContent = "";


    /**
     * Converts the group id to a page number and fetches the named content into
     * appDataPath/popup/group/name, creating that directory first. Returns 0 or the fetch error
     * code.
     */
    private int decodePopup(StringEx resultStore) {

        StringEx page = new StringEx();
        AppUtils.convertOffsetToPage(popupGroup, page);
        int pageNumber = AppUtils.parseIntOrMinusOne(page.get());

        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(AppUtils.getAppDataPath(context));
        pathBuilder.append("/popup/");
        pathBuilder.append(popupGroup);
        pathBuilder.append("/");
        pathBuilder.append(popupName);
        String targetDir = pathBuilder.toString();
        AppUtils.ensureDirectoryNullSafe(targetDir);

        int error = AppUtils.fetchRichContent(pageNumber, this.popupName, targetDir, Clock.currentTime(), resultStore);
        if (error == 0) {
            return 0;
        }
        return error;
    }

    public PopupLoader(Context context) {
        this.context = context;
    }

    private void clearPopupDir() {
        AppUtils.deleteRecursiveList(AppUtils.getAppDataPath(this.context) + "/popup/");
    }

    /**
     * popupContent is cleared before fetching, so a failed load leaves it empty rather than
     * holding the previous popup.
     */
    public synchronized int load(String id, String name) {
        this.popupGroup = id;
        this.popupName = name;
        this.popupContent = "";
        StringEx content = new StringEx();
        int error = decodePopup(content);
        if (error != 0) {
            return error;
        }
        this.popupContent = content.get();
        return 0;
    }

    /**
     * Destroys the web view through the popup view and removes every fetched popup file.
     */
    public synchronized void close() {
        this.popupView.destroyWebView();
        clearPopupDir();
    }

    public synchronized void attach(PopupView view) {
        clearPopupDir();
        this.popupView = view;
    }

    public synchronized void hide() {
        this.popupView.setVisibility(View.GONE);
    }

    public synchronized boolean isShowing() {
        return this.popupView.getVisibility() == View.VISIBLE;
    }

    /**
     * Adds a new WebView on every call, filling the popup minus the four dimension margins, which
     * getDimension gives in pixels and the casts truncate.
     */
    public synchronized void show() {

        WebView webView = new WebView(this.context);
        this.popupView.addView(webView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Resources res = this.context.getResources();
        layoutParams.topMargin = (int) res.getDimension(DimenResIds.v_dnpiv_link_popup_margin_top);
        layoutParams.bottomMargin = (int) res.getDimension(DimenResIds.v_dnpiv_link_popup_margin_bottom);
        layoutParams.rightMargin = (int) res.getDimension(DimenResIds.v_dnpiv_link_popup_margin_right);
        layoutParams.leftMargin = (int) res.getDimension(DimenResIds.v_dnpiv_link_popup_margin_left);

        webView.setLayoutParams(layoutParams);
        this.popupView.loadContent(this.popupContent, webView);
    }
}
