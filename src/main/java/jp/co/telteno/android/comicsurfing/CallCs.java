/*
 * Entry activity for external launches. A VIEW intent has its extras copied into a BSReader
 * intent; content_path is saved to the default shared preferences, or the saved value is used when
 * the extra is missing. The activity then starts BSReader and finishes itself. Any other intent
 * reads the "name" extra and ends the process when it equals "exit". onNewIntent starts BSReader
 * without extras.
 */
package jp.co.telteno.android.comicsurfing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

/**
 * 外部呼び出し用のクラス.
 * <p>
 * Intent 経由で呼び出すクラス.<br>
 */
public class CallCs extends Activity {

	//==========================================================================
	/**
	 * Intentによる動作.
	 * <p>
	 */
    private void callIntent() {
        // No extras are forwarded on this path.
        Intent viewIntent = new Intent(this, BSReader.class);

        startActivity(viewIntent);

        // Finishing keeps this activity out of the back stack.
        finish();
    }

	//==========================================================================
	/**
	 * OnCreate.
	 * <p>
	 * @param  savedInstanceState  -
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before any content is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
	        // Intentで受け取ったパスをpreferenceの"content_path"に保存（未指定時は保存済みの値を使用）
    	        Bundle data = getIntent().getExtras();
	        String shopID = data.getString("shopID");
	        String key = data.getString("key");
	        String contentTitle = data.getString("contentTitle");
	        String contentPublisher = data.getString("contentPublisher");
	        String contentAuthor = data.getString("contentAuthor");
	        String content_path = data.getString("content_path");
	        boolean noSync = data.getBoolean("noSync", false);
	        // With no path, the last saved one is used, or "" if none was ever saved.
	        if (content_path == null) {
	        	content_path = PreferenceManager.getDefaultSharedPreferences(this).getString("content_path", "");
   	        } else {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = preferences.edit();
	   	            editor.putString( "content_path", content_path );
	   	            // commit writes synchronously, so the path is stored before BSReader starts.
	   	            editor.commit();
	        }

	        //処理の実体の呼び出し
		Intent intent = new Intent(this, BSReader.class);
	        // BSReader receives the path under "name", not "content_path".
	        intent.putExtra("name", content_path);

	        byte[] skdm_vcsu	= data.getByteArray( "skdm_vcsu" );
	        byte[] skhw_vcsu	= data.getByteArray( "skhw_vcsu" );
	        // The two byte arrays are forwarded only together; if either is missing, neither is
	        // sent.
	        if(skdm_vcsu !=null && skhw_vcsu !=null){
		        intent.putExtra("skdm_vcsu", skdm_vcsu);
		        intent.putExtra("skhw_vcsu", skhw_vcsu);
	        }

	        intent.putExtra("shopID",			shopID);
	        intent.putExtra("key",		key);
	        intent.putExtra("contentTitle", 	contentTitle);
	        intent.putExtra("contentPublisher", contentPublisher);
	        intent.putExtra("contentAuthor",	contentAuthor);
	        intent.putExtra("noSync", 	noSync);

	        startActivity(intent);
			finish();
        } else {
	        Bundle data = getIntent().getExtras();
	        String content_path = data.getString("name");
	        if (content_path.equals("exit")) {
	            // System.exit ends the whole process, not just this activity.
	            System.exit(0);
	        }
		}
    }


	//==============================================================
	/**
	 * OnDestroy.
	 * <p>
	 */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The incoming intent is ignored; BSReader starts fresh.
        callIntent();
    }

}
