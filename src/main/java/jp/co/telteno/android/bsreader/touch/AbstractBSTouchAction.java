/*
 * Base class that turns a numeric touch event type into a call on one of its no-op hooks, which
 * subclasses override. touchAction runs init first, dispatches only if init returns true, then
 * calls finish.
 */
package jp.co.telteno.android.bsreader.touch;

public abstract class AbstractBSTouchAction {

	public void finish(){ };	//終了処理

	public boolean init() {
		return true;
	};	//初期化処理　この処理がtrueを返さないとタッチアクションを受け付けない。

	public void touchAction( int eventType ){	//タッチイベントの処理
		if( !init() ){
			return;
		}
		// Types not listed, such as 2, reach no hook but still lead to finish(); when init()
		// fails, finish() is skipped too.
		switch( eventType ){
		case 1:
			touchTitle();
			break;
		case 4:
			touchRScrlView();
			break;
		case 5:
			touchRScrlEvent();
			break;
		case 6:
			touchRScrlBalloon();
			break;
		case 36:
			touchRScrlZoom();
			break;
		case 3:
			touchJpegView();
			break;
		case 22:
			touchBunkoView();
			break;
		case 23:
			touchBunkoIllust();
			break;
		}
		finish();
	};

	public void touchBunkoIllust(){};

	public void touchBunkoView(){};

	public void touchJpegView(){};

	public void touchRScrlBalloon(){};

	public void touchRScrlEvent(){};

	public void touchRScrlView(){};

	public void touchRScrlZoom(){};

	public void touchTitle(){};
}
