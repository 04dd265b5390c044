/*
 * Dialog key listener that consumes every key press except Home, Enter and the four D-pad
 * directions, which are left to the dialog's normal handling. Only key-down events are filtered.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dpadキー イベントフィルタ
 */
public class DpadKeyFilterListener implements DialogInterface.OnKeyListener {

	/**
	 * コンストラクタ
	 */
	protected DpadKeyFilterListener() {
		super();
	}

	/*
	 * (非 Javadoc)
	 * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.DialogInterface, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		// The switch reads the event's own key code, not the keyCode argument. Key-up and other
		// actions fall through to false, so releases are never consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			return false;
			default:
			return true;
			}
		}

		return false;
	}
}
