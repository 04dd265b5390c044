/*
 * Sorts raw MotionEvents into taps, double taps, long presses, scrolls, swipes and pinches, and
 * reports each through abstract callbacks. onTouchEvent routes each masked action to a touch*
 * method, which updates the gesture state m_nEvent and returns an ACTION_ code; touchActionEvent
 * then calls the matching callback. When a gesture reaches EVENT_FINISH, the saved copies are
 * recycled, both handlers are stopped and onBSTouchFinish runs. Otherwise the current event is
 * kept as the previous one for the next scroll callback. The down, tap and scroll fields hold
 * copies from MotionEvent.obtain, which touchActionFinish recycles.
 */
package jp.co.telteno.android.bsreader.touch;

import android.view.MotionEvent;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;

//タッチイベント クラス
//ビューの各種タッチイベント処理を行う
//Handlerを使用しタイマー処理による押下時イベント・ロングプレスイベントも持つ
public  abstract class  BSTouchEvent {

	/**
	 * The touch* methods return these codes; 0 also covers every ignored input, so onBSNone runs
	 * for those.
	 */
	private static final int ACTION_NONE 			= 0;
	private static final int ACTION_DOWN 			= 1 ;
	private static final int ACTION_SINGLETAP_UP	= 2 ;
	private static final int ACTION_SINGLETAP_END	= 3 ;
	private static final int ACTION_DOUBLETAP_DOWN	= 4 ;
	private static final int ACTION_DOUBLETAP_UP	= 5 ;
	private static final int ACTION_PRESSLONG		= 6 ;
	private static final int ACTION_SCROLL_MOVE		= 7 ;
	private static final int ACTION_SCROLL_UP		= 8 ;
	private static final int ACTION_SWIPE			= 9 ;
	private static final int ACTION_PINCH_DOWN		= 10;
	private static final int ACTION_PINCH_MOVE		= 11;
	private static final int ACTION_PINCH_PUP		= 12;
	private static final int ACTION_PINCH_UP		= 13;

	/**
	 * The gesture state kept in m_nEvent between events; EVENT_FINISH makes touchActionEvent end
	 * the gesture.
	 */
	private static final int EVENT_NONE 		= 0;
	private static final int EVENT_DOWN 		= 1;
	private static final int EVENT_PRESSLONG 	= 2;
	private static final int EVENT_PINCH 		= 3;
	private static final int EVENT_SCROLL 		= 4;
	private static final int EVENT_SINGLETAP	= 5;
	private static final int EVENT_DOUBLETAP	= 6;
	private static final int EVENT_FINISH	 	= 7;

	/**
	 * Distances are in millimetres and times in milliseconds; TIME_SWIPE bounds how long a scroll
	 * may last and still count as a swipe.
	 */
	private static final int RANGE_TAP_MM 		= 2;
	private static final int RANGE_SWIPE_MM 	= 2;
	private static final float RANGE_INCH_MM 	= 25.4f;
	private static final int TIME_TAP			= 200;
	private static final int TIME_SWIPE			= 360;

	public static final int TIME_PRESSLONG 		= 1000;

	private TapConfirmHandler m_SingleTapHandler = null;
	LongPressHandler m_PressLongHandler = null;

	MotionEvent down = null;
	private MotionEvent scroll = null;
	MotionEvent tap = null;
	int m_nEvent = EVENT_NONE;
	private final int RANGE_TAP;
	private final int RANGE_SWIPE;


	public BSTouchEvent( AbstractBSCanvas canvas ){
		m_SingleTapHandler = new TapConfirmHandler( this );
		m_PressLongHandler = new LongPressHandler( this );

		//画面のインチ値からタップ・スワイプ判定距離を算出
		RANGE_TAP	= (int)( ( canvas.getInch() / RANGE_INCH_MM ) * RANGE_TAP_MM );
		RANGE_SWIPE	= (int)( ( canvas.getInch() / RANGE_INCH_MM ) * RANGE_SWIPE_MM );
	}

	abstract public void onBSDoubleTapDown( MotionEvent e );
	abstract public void onBSDoubleTapUp( MotionEvent e );
	abstract public void onBSDown( MotionEvent e );
	abstract public void onBSLongPress( MotionEvent e );
	abstract public void onBSNone( MotionEvent e );
	abstract public void onBSPinchEnd( MotionEvent e );
	abstract public void onBSPinched( MotionEvent e );
	abstract public void onBSPinchPointUp( MotionEvent e );
	abstract public void onBSPinchStart( MotionEvent e );
	abstract public void onBSScroll( MotionEvent prev, MotionEvent e);
	abstract public void onBSScrollEnd( MotionEvent prev, MotionEvent e );
	abstract public void onBSSingleTapConfirmed ( MotionEvent e );
	abstract public void onBSSingleTapUp( MotionEvent e );
	abstract public void onBSSwipe( MotionEvent prev, MotionEvent e );
	abstract public void onBSTouchFinish();


	/**
	 * The callback runs before the EVENT_FINISH check, so final callbacks such as onBSSwipe still
	 * see down and scroll before they are recycled.
	 */
	private void touchActionEvent( int action, MotionEvent ev){
		switch( action ){
		case ACTION_DOWN:
			onBSDown( ev );
			break;
		case ACTION_DOUBLETAP_DOWN:
			onBSDoubleTapDown( ev );
			break;
		case ACTION_DOUBLETAP_UP:
			onBSDoubleTapUp( ev );
			break;
		case ACTION_PINCH_DOWN:
			onBSPinchStart( ev );
			break;
		case ACTION_PINCH_MOVE:
			onBSPinched( ev );
			break;
		case ACTION_PINCH_PUP:
			onBSPinchPointUp( ev );
			break;
		case ACTION_PINCH_UP:
			onBSPinchEnd( ev );
			break;
		case ACTION_PRESSLONG:
			onBSLongPress( ev );
			break;
		case ACTION_SINGLETAP_UP:
			onBSSingleTapUp( ev );
			break;
		case ACTION_SINGLETAP_END:
			onBSSingleTapConfirmed( ev );
			break;
		case ACTION_SCROLL_MOVE:
			// scroll still holds the previous event here; it is replaced only after the callback,
			// at the end of this method.
			onBSScroll( scroll, ev );
			break;
		case ACTION_SCROLL_UP:
			onBSScrollEnd( scroll, ev );
			break;
		case ACTION_SWIPE:
			// A swipe reports the original down event as its start, not the previous move.
			onBSSwipe( down, ev );
			break;
		case ACTION_NONE:
			onBSNone( ev );
			break;
		default:
			break;
		}
		if( m_nEvent == EVENT_FINISH ){	//イベントの終了
			touchActionFinish();
			m_SingleTapHandler.stop();
			m_PressLongHandler.stop();
			onBSTouchFinish();
		}else{ //イベントの継続
			// Every event that does not finish the gesture, ignored ones included, is kept as the
			// prev for the next onBSScroll.
			if( scroll != null ){ scroll.recycle(); }
			scroll = MotionEvent.obtain( ev );
		}
	};

	//フィールドの解放
	final void touchActionFinish(){
		// Recycles every saved copy and resets the state to EVENT_NONE; the callers stop the
		// handlers, this method does not.
		if( tap != null ){
			tap.recycle();
			tap = null;
		}
		if( down != null ){
			down.recycle();
			down = null;
		}
		if( scroll != null ){
			scroll.recycle();
			scroll = null;
		}
		m_nEvent = EVENT_NONE;
	};

	private int touchMove( MotionEvent ev ){
		int ret = 0;
		// Once a pinch or scroll has started, it stays in that mode for the rest of the gesture.
		// Otherwise a move beyond RANGE_TAP starts a scroll, a move still within it after
		// TIME_PRESSLONG ms counts as a long press, and anything earlier returns 0.
		if( down == null ){
			return 0;
		}
		//既に移動状態
		if( m_nEvent == EVENT_PINCH ){
			return ACTION_PINCH_MOVE;
		}
		if( m_nEvent == EVENT_SCROLL ){
			return ACTION_SCROLL_MOVE;
		}

		//移動距離が多いか？
		Coordinate coordinate = new Coordinate( down );
		coordinate = coordinate.getOffset( ev );
		if( coordinate.getMoveDistance() > RANGE_TAP ){
			m_nEvent = EVENT_SCROLL;
			if( scroll != null ){ scroll.recycle(); }
			// Seeds scroll with the down event so the first onBSScroll receives the whole movement
			// since the touch began.
			scroll = MotionEvent.obtain( down );
			return ACTION_SCROLL_MOVE;
		}

		//ロングプレスのチェック
		long ptime = ev.getEventTime() - ev.getDownTime();
		// This repeats on every later small move, so onBSLongPress can fire more than once before
		// release, and a larger move afterwards still turns the gesture into a scroll.
		if( ptime >= TIME_PRESSLONG ){
			m_nEvent = EVENT_PRESSLONG;
			ret = ACTION_PRESSLONG;
		}

		return ret;
	};

	private int touchMultiPressed( MotionEvent ev ){
		if( down == null ){
			return 0;
		}
		// A second finger turns any current gesture into a pinch, even a scroll or long press;
		// with three or more pointers nothing changes.
		if( BSMultiTouch.chkMultiPoint( ev ) ){	//マルチタッチであることが確定
			m_nEvent = EVENT_PINCH;
			return ACTION_PINCH_DOWN;
		}
		return 0;
	};

	private int touchMultiReleased( MotionEvent ev ){
		if( down == null ){
			return 0;
		}
		// Lifting one finger of a pinch reports PINCH_PUP but keeps EVENT_PINCH, so the final
		// ACTION_UP ends it with PINCH_UP.
		if( m_nEvent == EVENT_PINCH ){
			return ACTION_PINCH_PUP;
		}
		return 0;
	}

	private int touchPressed( MotionEvent ev ){
		if( down != null ){ down.recycle(); }
		down = MotionEvent.obtain( ev );

		// A down while the tap handler has not finished after a single-tap release becomes a
		// double tap; any other down restarts both handlers and begins a new gesture in
		// EVENT_DOWN.
		if( !m_SingleTapHandler.isFinish() ){
			if( m_nEvent == EVENT_SINGLETAP ){
				m_SingleTapHandler.stop();
				m_nEvent = EVENT_DOUBLETAP;
				return ACTION_DOUBLETAP_DOWN;
			}
			m_SingleTapHandler.stop();
		}
		m_SingleTapHandler.start();
		m_PressLongHandler.start();
		m_nEvent = EVENT_DOWN;
		return ACTION_DOWN;
	};

	private int touchReleased( MotionEvent ev ){
		if( down == null ){
			return 0;
		}
		// Checks run in a fixed order: long press, pinch, scroll or swipe, double tap, then single
		// tap, so an earlier state always wins.
		if ( m_nEvent == EVENT_PRESSLONG ){	//ロングプレスに一致
			m_nEvent = EVENT_FINISH;
			return ACTION_PRESSLONG;
		}
		if( m_nEvent == EVENT_PINCH ){
			m_nEvent = EVENT_FINISH;
			return ACTION_PINCH_UP;
		}

		Coordinate coordinate = new Coordinate( down );	//移動ポイント
		coordinate = coordinate.getOffset( ev );
		long ptime = ev.getEventTime() - ev.getDownTime();	///経過時間

		//スクロール中
		if(  m_nEvent == EVENT_SCROLL ){
			// A swipe needs at least RANGE_SWIPE pixels on the larger axis and no more than 360 ms
			// since the down; a shorter or slower drag ends as a plain scroll.
			if( coordinate.getMoveDistance() >= RANGE_SWIPE &&
				ptime <= TIME_SWIPE ){
				m_nEvent = EVENT_FINISH;
				return ACTION_SWIPE;
			}
			m_nEvent = EVENT_FINISH;
			return ACTION_SCROLL_UP;
		}

		//ダブルタップでおｋ？
		if( m_nEvent == EVENT_DOUBLETAP ){
			m_nEvent = EVENT_FINISH;
			return ACTION_DOUBLETAP_UP;
		}

		//シングルタップインに分類
		if( m_SingleTapHandler.isFinish() ){
			m_nEvent = EVENT_FINISH;
			return ACTION_SINGLETAP_END;
		}
		m_nEvent = EVENT_SINGLETAP;
		tap = MotionEvent.obtain( ev );
		return ACTION_SINGLETAP_UP;
	};

	/**
	 * タッチ処理をBSTouchEventへ移譲する。
	 */
	public boolean onTouchEvent( MotionEvent e ) {
		// Always returns true, so every event is consumed; actions not listed, such as
		// ACTION_CANCEL, leave action 0 and only reach onBSNone without ending the gesture.
		int action = 0;
		switch( e.getAction() & MotionEvent.ACTION_MASK ){
		case MotionEvent.ACTION_DOWN:	//押下時処理
			action = touchPressed( e );
			break;
		case MotionEvent.ACTION_MOVE:	//移動時処理
			action = touchMove( e );
			break;
		case MotionEvent.ACTION_UP:
			action = touchReleased( e );
			break;
		case MotionEvent.ACTION_POINTER_DOWN: //マルチタッチ押下
			action = touchMultiPressed( e );
			break;
		case MotionEvent.ACTION_POINTER_UP: //マルチタッチ離す
			action = touchMultiReleased( e );
			break;
		}
		touchActionEvent( action, e );
		return true;
	}

	public void stopTouchEvent(){
		// Ends the gesture from outside with the same cleanup and callback as a finished gesture.
		touchActionFinish();
		m_SingleTapHandler.stop();
		m_PressLongHandler.stop();
		onBSTouchFinish();
	};


}
