/*
 * Shows the title, author and publisher of the current content, taken from the BSSyncManager
 * singleton. The MenuModel it receives in "MENU_DATA" is kept so it can be handed back when the
 * list option is picked. Back finishes the screen with BACK_KEY_RETURN. The option menu is built
 * through MenuTop.setSwitchMenu.
 */
package jp.co.telteno.android.comicsurfing.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;

import jp.co.telteno.android.bsreader.menu.MenuModel;
import jp.co.telteno.android.comicsurfing.BSReader;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

public class MenuAbout extends Activity {
	private MenuModel m_menuModel;
    private MenuInflater m_memuInflater = null;
    
    /**
     * バックキー処理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
    	/* ----- 追加処理 ----- */
    	/* Androidバックキー */
        if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
            // Only ACTION_DOWN closes the screen, but the method returns true for both the down
            // and up events, so super never sees Back.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
            	setResult(MenuDef.BACK_KEY_RETURN);
            	
            	MenuAbout.this.finish();	//	About画面を閉じる
            }

            return true;
        }
        /* ----- 追加処理ここまで ----- */

        return super.dispatchKeyEvent(event);
    }

	/**
	 * 画面生成
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//再起動処理------------------------
		super.onCreate(savedInstanceState);

		// When finishIfReboot returns true, the rest of setup is skipped.
		if(BSReader.finishIfReboot(this))return;
		//再起動処理------------------------

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both window changes come before setContentView, since requestWindowFeature throws once
		// content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		
		setContentView(LayoutRes.v_c_bsr_bibliographic_information);
		Intent intent = getIntent();
		// Assumes the opener always supplies extras holding "MENU_DATA"; the same model is
		// returned with START_LIST.
		m_menuModel = (MenuModel) intent.getExtras().get("MENU_DATA");

		TextView title = (TextView) this.findViewById(ResourceIds.about_contents_title);
		TextView author = (TextView) this.findViewById(ResourceIds.about_author);
		TextView publisher = (TextView) this.findViewById(ResourceIds.about_publisher);

		title.setText(BSSyncManager.getInstance().getContentTitle());
		title.setTextSize(18);
		title.setTextColor(Color.WHITE); //白		
		
		String strAuthor = BSSyncManager.getInstance().getContentAuthor();
		// Prefix, a space, then the name; a null author becomes the text "null" through string
		// concatenation.
		author.setText(this.getResources().getString(StringRes.v_c_bsr_author_pref) + " " + strAuthor);
		author.setTextColor(Color.GRAY);//灰色

		String strPublisher = BSSyncManager.getInstance().getContentPublisher();
		publisher.setText(this.getResources().getString(StringRes.v_c_bsr_publisher_pref) + " " + strPublisher);
		publisher.setTextColor(Color.GRAY);//灰色

		//		メニューを開いているアクティビティにデータを返す
		setResult(Activity.RESULT_OK, intent);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		m_memuInflater = getMenuInflater();
		// Re-inflates on every menu open, passing the list item id and the info-disable item id.
		return MenuTop.setSwitchMenu(m_memuInflater, menu, MenuIds.v_c_bsr_option_menu_list, MenuIds.v_c_bsr_option_menu_info_disable);
	}

	@Override
	public boolean onMenuItemSelected(int featureID, MenuItem item) {
		super.onMenuItemSelected(featureID, item);

		// Every item is reported as handled, but only the list item closes the screen.
		if (item.getItemId() == MenuIds.v_c_bsr_option_menu_list){
			Intent intent = new Intent();
			intent.putExtra("MENU_DATA", m_menuModel);
			setResult(MenuDef.START_LIST, intent);
			MenuAbout.this.finish();	//	About画面を閉じる
		}

		return true;
	}
}
