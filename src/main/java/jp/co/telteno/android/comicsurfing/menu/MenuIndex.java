package jp.co.telteno.android.comicsurfing.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.List;

import jp.co.telteno.android.bsreader.menu.MenuModel;

/**
 * Lists the table of contents from the MenuModel in "MENU_DATA" as two-line rows. Tapping a row
 * stores its position in the model and returns the model with RESULT_INDEX.
 */
public class MenuIndex extends PreferenceActivity {
	/**
	 * Raw list; SimpleAdapter expects each entry to be a Map with "title" and "summary" keys.
	 */
	protected List getIndex() {
		MenuModel model = (MenuModel) getIntent().getExtras().get("MENU_DATA");
		return model.getIndex();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "title" fills text1 and "summary" fills text2 of the built-in two-line row.
        ListAdapter adapter = new SimpleAdapter(this, getIndex(),android.R.layout.simple_list_item_2, new String[] {"title", "summary"}, new int[] { android.R.id.text1, android.R.id.text2 } );
        setListAdapter(adapter);

        getListView().setTextFilterEnabled(true);
        
        //	メニューを開いているアクティビティにデータを返す
        Intent _intent = getIntent();
		// Default result if the user leaves without choosing an entry.
		setResult(Activity.RESULT_OK, _intent);
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        
        //	メニューを開いているアクティビティにデータを返す
        Intent intent = new Intent();
        MenuModel model = (MenuModel) getIntent().getExtras().get("MENU_DATA");
        // The tapped row index is the selected index the opener reads back from the model.
        model.setSelectedIndex(position);
		intent.putExtra("MENU_DATA", model);
		setResult(MenuDef.RESULT_INDEX, intent);
		finish();
    }
}
