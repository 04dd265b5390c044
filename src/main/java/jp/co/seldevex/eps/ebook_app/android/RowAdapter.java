/*
 * ArrayAdapter whose getView asks each element, cast to ThumbnailViewAdapter, to build its own
 * view from the shared inflater and the recycled convertView.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class RowAdapter extends ArrayAdapter {
   private LayoutInflater inflater = null;

   public RowAdapter(Context context, ArrayList list) {
      // Resource id 0 is given because getView is overridden, so no layout is inflated by id here.
      super(context, 0, list);
      this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ThumbnailViewAdapter row = (ThumbnailViewAdapter)this.getItem(position);
      // A null element returns convertView unchanged, which may itself be null.
      if(row != null) {
         convertView = row.getView(this.inflater, convertView);
      }

      return convertView;
   }
}
