package jp.co.dalvozo.mcbook.storeinduction;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.common.ContentType;
import app.common.PurchaseFlag;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * AsyncTask that builds a StoreInductionData on a background thread and hands it to onComplete on
 * the main thread.
 */
public final class StorePageLoader extends AsyncTask {

    private final Context context;
    private final Function1 onComplete;
    
    public StorePageLoader(Context context,Function1 onComplete) {
        super();
        // The context may be null, but onComplete may not.
        Intrinsics.checkParameterIsNotNull(onComplete,"onComplete");
        this.context = context;
        this.onComplete = onComplete;
    }
    
    private final String buildPageHtml(StoreInductionParams params) {
        String productType = "";
        int acquisitionType = params.getAcquisitionType();
        // PURCHASE maps to PRODUCT and FREE maps to SAMPLE. Any other flag leaves the product type
        // empty.
        if(acquisitionType == PurchaseFlag.PURCHASE.getValue()) {
            productType = ContentType.PRODUCT.getValue();
        } else if (acquisitionType == PurchaseFlag.FREE.getValue()) {
            productType = ContentType.SAMPLE.getValue();
        }
        
        String userId = params.getUserId();
        String id = params.getDeviceId();
        String deviceType = params.getDeviceType();
        String appId = params.getAppId();
        String appPassword = params.getAppPassword();
        String bookId = params.getBookId();
        
        // A page that posts the values to the store as a form as soon as it is loaded, so the
        // store answers inside the WebView with its own cookies.
        StringBuilder html = new StringBuilder("<html><body onload=\"document.forms[0].submit()\">");
        html.append("<form method=\"post\" action=\"").append(TextUtils.htmlEncode(params.getStoreInductionUrl())).append("\">");
        String[][] fields = { { "productType", productType }, { "userId", userId }, { "deviceId", id },
                { "deviceType", deviceType }, { "appId", appId }, { "appPassword", appPassword }, { "bookId", bookId } };
        for (String[] field : fields) {
            html.append("<input type=\"hidden\" name=\"").append(field[0]).append("\" value=\"")
                    .append(TextUtils.htmlEncode(field[1])).append("\"/>");
        }
        return html.append("</form></body></html>").toString();
    }
    
    protected StoreInductionData fetchStorePage(StoreInductionParams... params) {
        Intrinsics.checkParameterIsNotNull(params,"params");
        // Only the first entry is used. An empty array throws ArrayIndexOutOfBoundsException.
        StoreInductionParams first = params[0];
        List cookies = new ArrayList();
        String html = buildPageHtml(first);
        
        // The store URL becomes the base URL, with the form page, a fresh empty cookie list and
        // result 0.
        return new StoreInductionData(first.getStoreInductionUrl(),html,cookies,0);
    }
    
    protected void deliverResult(StoreInductionData result) {
        Intrinsics.checkParameterIsNotNull(result,"result");
        // Called from onPostExecute, so onComplete always runs on the main thread.
        this.onComplete.invoke(result);
    }
    
    @Override
    public Object doInBackground(Object[] params) {
     // execute() from Kotlin passes a plain Object[], so the entries are copied into a typed array.
     return fetchStorePage(java.util.Arrays.copyOf(params, params.length, StoreInductionParams[].class));
    }
    
    @Override
    public void onPostExecute(Object result) {
     deliverResult((StoreInductionData) result);
    }
  }
