/*
 * Activity for the about screen: it shows the about layout and writes a fixed core version string
 * into its version text view.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import jp.co.gartevex.ttt.core7.ns.Tlog;

public class BookViewerAbout extends Activity {
	private static Tlog log = new Tlog( "BookViewerAbout");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView( LayoutRes.vj_about);


		// Shown as is in the version TextView.
		String s = "Core7 20120918-1";
		TextView tv = (TextView)findViewById( ResourceIds.vj_TextViewCoreVersion);
		tv.setText(s);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
};
