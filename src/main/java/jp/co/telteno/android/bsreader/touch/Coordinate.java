/*
 * Holds an integer touch position, with helpers that measure movement from it and test it against
 * rectangles. getOffset(MotionEvent) returns a new Coordinate that holds this point minus the
 * event point, with the larger axis offset as its distance and a MOVE_ direction; BSTouchEvent
 * uses this to tell taps from scrolls and swipes.
 */
package jp.co.telteno.android.bsreader.touch;

import android.view.MotionEvent;

import jp.co.telteno.android.bsreader.common.BSLib;

public class Coordinate {
	/**
	 * A direction names where the finger went: a start-minus-end offset that is positive in y
	 * means the finger moved up, and one positive in x means it moved left.
	 */
	public final static int MOVE_DOWN 	= 3;
	public final static int MOVE_LEFT 	= 2;
	public final static int MOVE_RIGHT 	= 0;
	public final static int MOVE_UP		= 1;
	private int m_nX;
	private int m_nY;
	private int m_nMoveDirection = 0;
	private int m_nMoveDistance = 0;

	private static final int RECT_X	= 0; //矩形のx位置
	private static final int RECT_Y	= 1; //矩形のy位置
	private static final int RECT_W	= 2; //矩形の幅
	private static final int RECT_H	= 3; //矩形の高さ

	public Coordinate(){
		m_nX = 0;
		m_nY = 0;
	}

	public Coordinate( int offx, int offy){
		m_nX = offx;
		m_nY = offy;
	};

	public Coordinate( int offx, int offy, int dir, int dst ){
		this.m_nX = offx;
		this.m_nY = offy;
		this.m_nMoveDirection = dir;
		this.m_nMoveDistance = dst;
	}

	public Coordinate( MotionEvent e ){
		// Truncates the float position toward zero.
		m_nX = (int)e.getX();
		m_nY = (int)e.getY();
	}

	public static int getMoveDirection( MotionEvent s, MotionEvent e ){
		//タッチ位置のオフセットを算出
		int offx = (int)( s.getX() - e.getX() );
		int offy = (int)( s.getY() - e.getY() );
		//移動方向を算出
		int ret = MOVE_RIGHT;
		// Horizontal wins only when strictly larger, so equal offsets count as vertical, and no
		// movement at all gives MOVE_UP.
		if( Math.abs( offx ) > Math.abs( offy ) ){
			ret = (offx >= 0 ) ? MOVE_LEFT : MOVE_RIGHT;
		}else{
			ret = (offy >= 0 ) ? MOVE_UP : MOVE_DOWN;
		}
		return ret;
	};


	private Coordinate getOffset( int x, int y ){
		//オフセット算出
		int offx = m_nX - x;
		int offy = m_nY - y;

		int x_abs = Math.abs( offx );
		int y_abs = Math.abs( offy );
		// The distance is the larger of the two axis offsets, not the straight-line length:
		// offsets (-3, 10) give 10 and MOVE_UP.
		int dis = (x_abs > y_abs) ? x_abs : y_abs;
		int dir = MOVE_RIGHT;
		if( Math.abs( offx ) > Math.abs( offy ) ){
			dir = (offx >= 0 ) ? MOVE_LEFT : MOVE_RIGHT;
		}else{
			dir = (offy >= 0 ) ? MOVE_UP : MOVE_DOWN;
		}

		//オフセットを返す
		return new Coordinate( offx, offy, dir, dis );
	}

	public int getMoveDirection(){
		return m_nMoveDirection;
	};

	public int getMoveDistance(){
		return m_nMoveDistance;
	};

	public Coordinate getOffset( MotionEvent event){
		return getOffset( (int)event.getX(), (int)event.getY() );
	}

	public int getX(){
		return m_nX;
	}

	public int getY(){
		return m_nY;
	}

	public boolean isInsideRect( int[] rect, int[] pos ){
		// Edges are inclusive on every side, so a width w spans w + 1 pixels; rect {10, 20, 30,
		// 40} at pos {5, 5} covers x 15 to 45 and y 25 to 65.
		int x1 = pos[0] + rect[RECT_X];
		int y1 = pos[1] + rect[RECT_Y];
		int x2 = x1 +  rect[RECT_W];
		int y2= y1 +  rect[RECT_H];
		if( x1 <= m_nX && x2 >= m_nX ){
			if( y1 <= m_nY && y2 >= m_nY ){
				return true;
			}
		}
		return false;
	};


	/**
	 * タッチ座標が矩形内にあるか判定を行う。
	 * @param rect		0:x, 1:y, 2:幅, 3:高さ
	 * @param pos		基準位置
	 * @param align		配置フラグ（x中央・右、y中央・下）
	 * @return
	 */
	public boolean isInsideRect( int[] rect, int[] pos, int align ){
		int[] cp_rect = new int[4];
		BSLib.copyRECT( cp_rect, rect );
		// 0x01 centres on x by shifting left half the width (integer division, so 31 shifts 15),
		// and 0x02 right-aligns by shifting the full width; when both are set 0x02 wins because it
		// is applied last. 0x10 and 0x20 do the same for y with the height, and values not
		// adjusted are whatever BSLib.copyRECT placed in cp_rect.
		if(  ( align & 0x01 ) != 0 ){
			cp_rect[0] = rect[0] - ( rect[2] / 2 );
		}
		if(  ( align & 0x02 ) != 0 ){
			cp_rect[0] = rect[0] - rect[2];
		}
		if(  ( align & 0x10 ) != 0 ){
			cp_rect[1] = rect[1] - ( rect[3] / 2 );
		}
		if(  ( align & 0x20 ) != 0 ){
			cp_rect[1] = rect[1] - rect[3];
		}
		return isInsideRect( cp_rect, pos );
	};

	public void reset( Coordinate ev ){
		// Takes the other coordinate's position and clears the direction and distance.
		m_nX = ev.getX();
		m_nY = ev.getY();
		m_nMoveDirection = 0;
		m_nMoveDistance = 0;
	}
}
