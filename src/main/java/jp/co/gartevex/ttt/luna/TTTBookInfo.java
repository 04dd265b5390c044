/*
 * Activity that shows the current content's title, author and publisher, taken from the shared
 * viewer instance in InstanceBridge, and keeps its window full screen.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;

public class TTTBookInfo extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.vj_book_info);
		// 3つのパーツを選択して一括して設定する
		TextView tv;
		tv = (TextView)findViewById(ResourceIds.vj_tv_book_info_content_title);
		// InstanceBridge.viewerinst must be set before this activity starts, or this dereference
		// throws.
		tv.setText(InstanceBridge.viewerinst.contentTitle);
		tv = (TextView)findViewById(ResourceIds.vj_tv_book_info_author);
		tv.setText(InstanceBridge.viewerinst.contentAuthor);
		tv = (TextView)findViewById(ResourceIds.vj_tv_book_info_publisher);
		tv.setText(InstanceBridge.viewerinst.contentPublisher);
	}
	
	/**
	 * ウィンドウのフォーカス
	 */
	@Override
	public void onWindowFocusChanged( boolean hasFocus ) {
		super.onWindowFocusChanged(hasFocus);
		// The flag is added again on every focus change, including when focus is lost.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
}
