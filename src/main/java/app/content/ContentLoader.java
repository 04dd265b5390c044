/*
 * Runs one store request off the main thread and hands the result to a ContentListener.
 * doInBackground reads the first PurchaseRequest, maps its purchase flag to a content type and
 * POSTs the reader's ids as form pairs. It packs the markup, cookies and a status into a
 * ContentItem. onPostExecute then delivers that item on the main thread.
 */
package app.content;

import android.content.Context;
import android.os.AsyncTask;

import app.common.ContentType;
import app.common.ParseFailure;
import app.common.PurchaseFlag;
import app.http.connection.HttpResponse;
import app.http.request.HttpRequest;
import app.http.request.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContentLoader extends AsyncTask{

    private Context context = null;
    private ContentListener listener = null;
    public ContentLoader(Context context, ContentListener listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        PurchaseRequest request = ((PurchaseRequest[])objects)[0];
        ArrayList items = new ArrayList();
        String userAgent = request.getUserAgent();
        // Stays empty when the flag is neither PURCHASE nor FREE, so the contentType pair is then
        // sent blank.
        String purchaseType = "";

        if(request.getPurchaseType() == PurchaseFlag.PURCHASE.getValue()){
            purchaseType = ContentType.PRODUCT.getValue();
        }else if(request.getPurchaseType() == PurchaseFlag.FREE.getValue()){
            purchaseType = ContentType.SAMPLE.getValue();
        }
        // The store page is asked for with the reader's ids. The markup becomes href, the cookies
        // the items; position is 0, or the failure: an HTTP status (StorageUtils.isErrorCode) or a
        // network interruption.
        ArrayList params = new ArrayList();
        params.add(new NameValuePair("contentsId", request.getContentsId()));
        params.add(new NameValuePair("contentType", purchaseType));
        params.add(new NameValuePair("userId", request.getUserId()));
        params.add(new NameValuePair("deviceId", request.getDeviceId()));
        params.add(new NameValuePair("deviceType", request.getDeviceType()));
        params.add(new NameValuePair("appPasswd", request.getAppPassword()));
        params.add(new NameValuePair("appId", request.getAppId()));
        String href = "";
        int position = 0;
        HttpRequest http = new HttpRequest();
        http.usePost();
        try {
            http.prepare(request.getUrl(), params, userAgent);
            HttpResponse response = http.getResponse();
            // Integer division accepts the whole 2xx range: 204 / 100 is 2, while 302 / 100 is 3
            // and counts as a failure.
            if (response.getCode() / 100 == 2) {
                href = readText(http.getStream());
                // Each Set-Cookie header value becomes one list element; a missing header leaves
                // items empty rather than null.
                List cookies = response.getHeader("Set-Cookie");
                if (cookies != null) {
                    items.addAll(cookies);
                }
            } else {
                // Only the low 12 bits of the status are kept (404 & 0xfff is 404) and merged into
                // the fixed high bits; href and items stay empty.
                position = -1870659584 | (response.getCode() & 0xfff);
            }
        } catch (ParseFailure e) {
            // Parse and I/O failures get the same code, so the listener cannot tell them apart.
            position = -1873804543;
        } catch (IOException e) {
            position = -1873804543;
        } finally {
            // Runs on every path, including after prepare throws, so the connection is released
            // before the item is built.
            http.closeConnection();
        }
        return new ContentItem(request.getUrl(), href, items, position);
    }

    /**
     * Copies the stream through an 8 KB buffer, closes it even when a read throws, then decodes
     * all the bytes as UTF-8.
     */
    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    @Override
    protected void onPostExecute(Object object) {
        ContentItem contentItem = (ContentItem)object;
        if(this.listener != null){
            this.listener.onContentLoaded(contentItem);
        }
    }

}
