/*
 * Tracks a two-finger gesture. setMultiPointPressed records both pointer positions and their
 * midpoint, and getMultiMoveScale compares a later event against that snapshot to give a zoom
 * ratio.
 */
package jp.co.telteno.android.bsreader.touch;

import android.view.MotionEvent;

import java.lang.reflect.Array;

public class BSMultiTouch {
	private float[][]	m_ptMultiPoint;
	private float[] 	m_dCenterPoint;

	public BSMultiTouch(){
		// Creates a float[2][2] with one row per pointer, column 0 for x and column 1 for y.
		m_ptMultiPoint = (float[][])Array.newInstance(float.class, 2, 2);
		m_dCenterPoint = new float[2];
	}

	//マルチタッチ押下が行われているか？
	public static boolean chkMultiPoint( MotionEvent ev ){
		// Needs exactly two pointers, so a third finger makes this false.
		return ( ev.getPointerCount() == 2 );
	};

	//２点間の距離を取得
	private float getMultiDistance(){
		// Returns the squared distance and leaves the square root to getMultiMoveScale.
		float ret = 0;
		float offx = m_ptMultiPoint[0][0] - m_ptMultiPoint[1][0];
		float offy = m_ptMultiPoint[0][1] - m_ptMultiPoint[1][1];
		ret = ( offx * offx ) + ( offy * offy );
		return ret;
	};

	//２点間の設定
	private boolean setMultiPoint( MotionEvent ev, int x, int y, boolean isScrl){
		int count = ev.getPointerCount();

		if( count != 2 ){
			return false;
		}

		for( int i = 0; i < count; i++ ){
			// With isScrl each point is stored as x or y minus the pointer, which flips its sign
			// and shifts it; the distance between the two points is unchanged, but the midpoint is
			// in that flipped frame.
			m_ptMultiPoint[i][0] = ( isScrl ) ? (x-ev.getX(i)) : ev.getX(i);
			m_ptMultiPoint[i][1] = ( isScrl ) ? (y-ev.getY(i)) : ev.getY(i);
		}

		//中心点初期位置
		m_dCenterPoint[0] = ( m_ptMultiPoint[0][0] + m_ptMultiPoint[1][0] ) / 2;
		m_dCenterPoint[1] = ( m_ptMultiPoint[0][1] + m_ptMultiPoint[1][1] ) / 2;
		return true;
	};


	//中心点の取得
	public int[] getCenterPoint(){
		// Truncates toward zero, so a midpoint of 12.7 gives 12; before any successful
		// setMultiPoint this returns {0, 0}.
		int[] ret = new int[2];
		ret[0] = (int)m_dCenterPoint[0];
		ret[1] = (int)m_dCenterPoint[1];
		return ret;
	}

	//マルチタッチイベントロジック移動による挙動における変化倍率の取得
	public float getMultiMoveScale( MotionEvent ev, int x, int y,  boolean isScrl) {
		// A temporary instance takes the current pointers, so this object's starting snapshot
		// stays the same across moves.
		BSMultiTouch dget = new BSMultiTouch();
		if( dget.setMultiPoint( ev, x, y, isScrl ) ){
			// Ratio of distances: fingers 100 px apart at the start and 150 px now give sqrt(22500
			// / 10000) = 1.5. Returns 0 when the event lacks exactly two pointers or the starting
			// points coincide.
			float s = getMultiDistance();	//まえ
			float d = dget.getMultiDistance();	//後ろ
			if( s == 0 ){
				return 0;
			}
			return (float)Math.sqrt( d/s );
		}
		return 0;
	};

	//マルチタッチ押下初期操作
	public boolean setMultiPointPressed( MotionEvent ev, int x, int y, boolean isScrl){
		return setMultiPoint( ev, x, y, isScrl );
	};
}
