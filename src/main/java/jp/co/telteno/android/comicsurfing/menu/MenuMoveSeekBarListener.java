/*
 * Keeps MenuMove in step with its seek bar. On each progress change it stores the raw progress as
 * content_position and shows the offset number in the "now" text view.
 */
package jp.co.telteno.android.comicsurfing.menu;

import android.widget.SeekBar;
import android.widget.TextView;

import app.reader.ids.ResourceIds;

class MenuMoveSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
	private final MenuMove menuMove;

	MenuMoveSeekBarListener( MenuMove menuMove ) {
		this.menuMove = menuMove;
	}

	@Override
	public void onProgressChanged( SeekBar arg0, int arg1, boolean arg2 ) {
		TextView value = (TextView)menuMove.v.findViewById( ResourceIds.now );
		// The label adds content_min to the zero-based progress. For example, with content_min 1,
		// progress 0 shows "1" and progress 9 shows "10".
		value.setText( Integer.toString( menuMove.content_min + arg1 ) );
		menuMove.content_position = arg1;
	}

	@Override
	public void onStartTrackingTouch( SeekBar seekBar ) {
	}

	@Override
	public void onStopTrackingTouch( SeekBar seekBar ) {
	}
}
