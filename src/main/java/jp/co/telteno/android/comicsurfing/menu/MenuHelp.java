package jp.co.telteno.android.comicsurfing.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;

import jp.co.telteno.android.bsreader.menu.MenuModel;
import jp.co.telteno.android.comicsurfing.BSReader;

/**
 * Shows bundled HTML help from the app assets in a WebView with JavaScript on. Back first steps
 * through the page history, and only on the first page does it finish with BACK_KEY_RETURN. The
 * list menu item returns the MenuModel from "MENU_DATA" with START_LIST. onDestroy destroys the
 * WebView.
 */
public class MenuHelp extends Activity {
	/**
	 * Asset URL prefix; LOAD_FILE is appended to it for the start page.
	 */
	private static final String HELP_DIR = "file:///android_asset/Comic_Viewer/";
    private static final String LOAD_FILE = "index.html";
    private MenuModel m_menuModel = null;
    private MenuInflater m_memuInflater = null;
    
	 private WebView webview;
     
     /**
      * 戻るボタン処理
      */
     @Override
     public boolean dispatchKeyEvent(KeyEvent event){
     	/* ----- 追加処理 ----- */
     	/* Androidバックキー */
         if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
             if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // History is walked before leaving, so links followed inside the help go back
                    // page by page.
                    if ( webview.canGoBack() == true ){
                        // 履歴が存在する場合、戻る
                    	webview.goBack();
                        return true;
                    }
                 	setResult(MenuDef.BACK_KEY_RETURN);
                 	finish();
             }

             // Both down and up events are consumed so super never acts on Back.
             return true;
         }
         /* ----- 追加処理ここまで ----- */

         return super.dispatchKeyEvent(event);
     }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		//再起動処理------------------------
		if(BSReader.finishIfReboot(this))return;
		//再起動処理------------------------

        // WebViewのデータディレクトリを分ける
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // On Android 9 and later, gives this process's WebView a separate data directory.
                // The call throws IllegalStateException once a WebView is already in use in the
                // process, so a repeat onCreate ignores that failure.
                WebView.setDataDirectorySuffix("BSReader");
            } catch (IllegalStateException | IllegalArgumentException ignored) {
            }
        }

		// Window changes must precede setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//	アクティビティよりデータを抽出する
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		m_menuModel = (MenuModel) extras.get("MENU_DATA");
		
        setContentView(LayoutRes.v_c_bsr_help_layout);
        
        webview = (WebView)findViewById(ResourceIds.help_view);

        //スクロールバーをビュー内に重ねて表示する
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        //WebViewクライアント設定
        webview.setWebViewClient(new HelpWebViewClient(this));

        WebSettings ws = webview.getSettings();
        // JavaScript is enabled for the asset help pages.
        ws.setJavaScriptEnabled(true);
        
        webview.loadUrl(HELP_DIR + LOAD_FILE);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// webview stays null if onCreate returned early after finishIfReboot.
		if(webview != null){
			webview.destroy();
		}
        
		m_memuInflater = null;
		m_menuModel = null;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		m_memuInflater = getMenuInflater();
		return MenuTop.setSwitchMenu(m_memuInflater, menu, MenuIds.v_c_bsr_option_menu_list, MenuIds.v_c_bsr_option_menu_info_disable);
	}

	@Override
	public boolean onMenuItemSelected(int featureID, MenuItem item) {
		super.onMenuItemSelected(featureID, item);

		if (item.getItemId() == MenuIds.v_c_bsr_option_menu_list){
			Intent intent = new Intent();
			intent.putExtra("MENU_DATA", m_menuModel);
			setResult(MenuDef.START_LIST, intent);
			this.finish();
		}

		return true;
	}
}
