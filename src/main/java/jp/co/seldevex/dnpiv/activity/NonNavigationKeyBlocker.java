/*
 * Dialog key listener that consumes every key-down except home, enter and the four D-pad arrows,
 * which keep normal dialog handling. Key-up and other actions are never consumed.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes key presses in a dialog, except the home, enter and D-pad keys.
 */
public class NonNavigationKeyBlocker implements DialogInterface.OnKeyListener {

	protected NonNavigationKeyBlocker() {}

	@Override
	public boolean onKey(
			DialogInterface dialog,
			int keyCode,
			KeyEvent event) {
        if (event.getAction()==KeyEvent.ACTION_DOWN){
            switch(event.getKeyCode()){
            	case KeyEvent.KEYCODE_HOME:
            	case KeyEvent.KEYCODE_ENTER:
            	case KeyEvent.KEYCODE_DPAD_UP:
            	case KeyEvent.KEYCODE_DPAD_DOWN:
            	case KeyEvent.KEYCODE_DPAD_LEFT:
            	case KeyEvent.KEYCODE_DPAD_RIGHT:
                    break;
            	default:
                    // Returning true marks the event handled, so for example a BACK key-down is
                    // swallowed and the dialog stays open.
                    return true;
            }
        }
		// False lets the dialog handle the event as usual.
		return false;
	}

}
