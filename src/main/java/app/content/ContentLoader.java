package app.content;

import android.content.Context;
import android.os.AsyncTask;

import app.common.ContentType;
import app.common.PurchaseFlag;

import java.util.ArrayList;

public class ContentLoader extends AsyncTask{

    private Context context = null;
    private ContentListener listener = null;
    public ContentLoader(Context context, ContentListener listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The first element of a PurchaseRequest array is used. A different array type or an empty
        // array throws here.
        PurchaseRequest request = ((PurchaseRequest[])objects)[0];
        ArrayList items = new ArrayList();
        String bookId = request.getBookId();
        String purchaseType = "";

        // PURCHASE maps to the product content type and FREE to sample.
        if(request.getPurchaseType() == PurchaseFlag.PURCHASE.getValue()){
            purchaseType = ContentType.PRODUCT.getValue();
        }else if(request.getPurchaseType() == PurchaseFlag.FREE.getValue()){
            purchaseType = ContentType.SAMPLE.getValue();
        }
        // The request title becomes the item id. href is empty, the list is empty and position is
        // 0.
        return new ContentItem(request.getTitle(), "", items, 0);
    }

    @Override
    protected void onPostExecute(Object object) {
        // Runs on the UI thread. With a null listener the result is dropped.
        ContentItem contentItem = (ContentItem)object;
        if(this.listener != null){
            this.listener.onContentLoaded(contentItem);
        }
    }

}
