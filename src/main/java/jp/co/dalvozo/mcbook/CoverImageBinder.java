/*
 * Binds the content-list cover cell: a Bitmap value is shown directly, and any other value,
 * including null, shows the default icon.
 */
package jp.co.dalvozo.mcbook;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import app.reader.ids.BackgroundResources;
import app.reader.ids.ResourceIds;

class CoverImageBinder implements SimpleAdapter.ViewBinder {

    CoverImageBinder(ContentListActivity contentListActivity) {
    }

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        // Returning true for the cover id, even when the view is not an ImageView, stops
        // SimpleAdapter from binding it itself. Other ids return false and get the adapter's
        // default binding.
        if (view.getId() == ResourceIds.mor_content_item_cover) {
            if (view instanceof ImageView) {
                if (data != null && data instanceof Bitmap) {
                    ((ImageView) view).setImageBitmap((Bitmap) data);
                } else {
                    ((ImageView) view).setImageResource(BackgroundResources.mor_icon);
                }
            }
            return true;
        }

        return false;
    }

}
