/*
 * ArrayAdapter whose items are ListAdapterOwner objects that build their own row views. getView
 * hands each item the inflater, which is fetched once, plus the position and the recycled view.
 * isEnabled disables rows whose item reports mode 1.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class FreeSheetLineAdapter extends ArrayAdapter
{
	private LayoutInflater inflater = null;

	public FreeSheetLineAdapter(Context context, List list)
	{
		// Resource id 0 is passed because getView is overridden and does not use the
		// ArrayAdapter's own layout.
		super(context, 0, list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent)
	{
		ListAdapterOwner adapterOwner = (ListAdapterOwner) getItem(position);

		if(adapterOwner != null)
		{
			// A null item leaves convertView exactly as passed in, which may itself be null.
			convertView = adapterOwner.getView(inflater, position, convertView, parent);
		}

		return convertView;
	}

	@Override public boolean isEnabled(int position)
	{
		ListAdapterOwner adapterOwner = (ListAdapterOwner) getItem(position);
		return adapterOwner.getMode() != 1;
	}
}
