package jp.co.telteno.android.comicsurfing.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;

import jp.co.telteno.android.bsreader.menu.MenuModel;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;

public class MenuAbtBooksurfing extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.v_c_bsr_abt_booksurfing);
		
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		
		/* view SDKバージョン */
		TextView androidVer = (TextView) findViewById(ResourceIds.viewer_version_title);
		androidVer.setText(ResourceString.getResString(ResString.APP_VERSION_VIEWER));
		
	    // One TextView variable is reused for each field in turn.
	    androidVer = (TextView) findViewById(ResourceIds.viewer_version);
		androidVer.setText(((MenuModel) extras.get("MENU_DATA")).getVersion());
		
		androidVer = (TextView) findViewById(ResourceIds.app_version_title);
		androidVer.setText(ResourceString.getResString(ResString.APP_VERSION_APPLICATION));

		//	このアプリのバージョンを表示する
		androidVer = (TextView) findViewById(ResourceIds.app_version);
		
		PackageManager pm = getPackageManager();
		try{
			// If the package lookup fails, the app version view keeps whatever text the layout
			// gives it.
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			String versionName = info.versionName;
			androidVer.setText(versionName);
		}catch(PackageManager.NameNotFoundException nnfe){
		}
		
		/* view 著作権 */
		TextView copyRight = (TextView) findViewById(ResourceIds.viewer_contents1);
		copyRight.setText(ResourceString.getResString(ResString.APP_VERSION_COPYRIGTH1));
		copyRight = (TextView) findViewById(ResourceIds.viewer_contents2);
		copyRight.setText(ResourceString.getResString(ResString.APP_VERSION_COPYRIGTH2));
		
		//	メニューを開いているアクティビティにデータを返す
		setResult(Activity.RESULT_OK, intent);
	}
}
