/*
 * Shows the screen effect menu: a status bar checkbox, a screen rotation checkbox and a rail bar
 * transparency slider, all loaded from ViewerSetting. initViews runs on each attach to wire the
 * click handlers and load the status bar switch and the slider. refreshRotateScreen is separate
 * and must be called to set up the rotation row. Clicking the menu view closes it through
 * ScreenEffectListener, and clicking an option row or its checkbox toggles that checkbox once and
 * reports the matching flag, so setListener must be called before any click.
 */
package jp.co.seldevex.dnpiv.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.view.SwitchState;
import app.view.ViewSettings;
import app.viewer.settings.ViewerSetting;
import jp.booksmart.bookers.R;

import static jp.co.seldevex.typesetting.bridgedifference.common.BridgeDifferenceDefine.ScreenEffectSetting.FLAG_SCREEN_ORIENTATION;
import static jp.co.seldevex.typesetting.bridgedifference.common.BridgeDifferenceDefine.ScreenEffectSetting.FLAG_STATUS_BAR_DISPLAY;

public final class ScreenEffectSettingMenuView extends LinearLayout implements View.OnClickListener {

	/**
	 * Upper end of the transparency slider, so the stored rail transparency maps onto 0..100;
	 * SeekBar clamps values outside that range.
	 */
	private final int maxProgress = 100;

	/**
	 * Holds the value from ViewSettings.getPageCount() after refreshRotateScreen; 3 selects the
	 * interactive rotation row, and any other value selects the read-only info text.
	 */
	private int orientation = 3;

	/**
	 * Dereferenced without a null check in onClick.
	 */
	private ScreenEffectListener listener;



	public ScreenEffectSettingMenuView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Runs on every attach, so listeners are set again and the switches are reloaded from
		// ViewerSetting each time.
		initViews();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.v_dnpiv_screen_effect_setting_menu) {
			listener.onScreenEffectMenuClosed();
		}
		else if (id == R.id.v_dnpiv_display_status_bar_layout) {
			CheckBox menu = (CheckBox)findViewById(R.id.v_dnpiv_checkbox_display_status_bar);
			// setChecked fires the checkbox's change listener from initViews when the state
			// actually changes.
			menu.setChecked(!menu.isChecked());

			this.listener.onScreenEffectChanged(FLAG_STATUS_BAR_DISPLAY);
		}
		else if (id == R.id.v_dnpiv_checkbox_display_status_bar) {
			this.listener.onScreenEffectChanged(FLAG_STATUS_BAR_DISPLAY);
		}
		else if (id == R.id.v_dnpiv_rotate_screen_layout) {
			CheckBox menu = (CheckBox)findViewById(R.id.v_dnpiv_checkbox_rotate_screen);
			menu.setChecked(!menu.isChecked());

			this.listener.onScreenEffectChanged(FLAG_SCREEN_ORIENTATION);
		}
		else if (id == R.id.v_dnpiv_checkbox_rotate_screen) {
			this.listener.onScreenEffectChanged(FLAG_SCREEN_ORIENTATION);
		}
	}

	/**
	 * One instance is shared across every refreshRotateScreen call, unlike the status bar
	 * listener, which is created anew on each initViews.
	 */
	private final CompoundButton.OnCheckedChangeListener rotateCheckListener = new ScreenEffectSwitchListener(this);

	public final void initViews() {
		ScreenEffectSettingMenuView r = (ScreenEffectSettingMenuView)findViewById(R.id.v_dnpiv_screen_effect_setting_menu);
		r.setOnClickListener(this);

		// This row is disabled and onClick has no branch for its id, so clicks here change
		// nothing; the rail bar row below is handled the same way.
		LinearLayout l = (LinearLayout)findViewById(R.id.v_dnpiv_brightness_setting_layout);
		l.setEnabled(false);
		l.setOnClickListener(this);

		View v = findViewById(R.id.v_dnpiv_display_status_bar_layout);
		v.setOnClickListener(this);

		CheckBox menu = (CheckBox)findViewById(R.id.v_dnpiv_checkbox_display_status_bar);
		menu.setOnClickListener(this);

		ViewerSetting setting = ViewerSetting.getInstance();

		SwitchState mode = setting.getStatusBar();
		SwitchState onoff = SwitchState.ON;

		// On the first run no change listener is attached yet, so loading the stored state fires
		// none.
		menu.setChecked(mode == onoff);
		menu.setOnCheckedChangeListener(new StatusBarSwitchListener());

		l = (LinearLayout)findViewById(R.id.v_dnpiv_rail_bar_trans_adjust_layout);
		l.setEnabled(false);
		l.setOnClickListener(this);

		SeekBar sb = (SeekBar)findViewById(R.id.v_dnpiv_rail_bar_trans_seek_bar);

		sb.setMax(this.maxProgress);

		setting = ViewerSetting.getInstance();

		sb.setProgress(setting.getRailTrans());

		sb.setOnSeekBarChangeListener(new SeekBarSettingListener());
	}

	public final void refreshRotateScreen() {
		ViewSettings info = ViewSettings.getInstance();

		this.orientation = info.getPageCount();

		View v;
		// Only in this branch do the rotation row and checkbox get click and change listeners, and
		// the info block is hidden.
		if (this.orientation == 3) {
			v = findViewById(R.id.v_dnpiv_rotate_screen_layout);
			v.setOnClickListener(this);

			CheckBox obj = (CheckBox)findViewById(R.id.v_dnpiv_checkbox_rotate_screen);
			obj.setOnClickListener(this);

			ViewerSetting setting = ViewerSetting.getInstance();

			SwitchState mode = setting.getRotate();
			SwitchState onoff = SwitchState.ON;

			// Checked only when the stored rotate state is ON; any other SwitchState leaves it
			// unchecked.
			obj.setChecked(mode == onoff);
			obj.setOnCheckedChangeListener(this.rotateCheckListener);

			LinearLayout layout = (LinearLayout)findViewById(R.id.v_dnpiv_rotate_screen_info);
			LinearLayout l = layout;
			l.setVisibility(View.GONE);
		}
		else {
			TextView text = (TextView)findViewById(R.id.v_dnpiv_rotate_screen_info_text);
			// The portrait string is the fallback, so values other than portrait and landscape
			// also show it.
			String str = this.getContext().getString(R.string.v_dnpiv_screen_effect_orientation_portrait);

			switch (this.orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					str = this.getContext().getString(R.string.v_dnpiv_screen_effect_orientation_portrait);
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					str = this.getContext().getString(R.string.v_dnpiv_screen_effect_orientation_landscape);
					break;
				default:
					break;
			}
			text.setText(str);
			v = findViewById(R.id.v_dnpiv_rotate_screen_layout);
			// The rotation row is hidden, leaving only the read-only orientation text.
			v.setVisibility(View.GONE);
		}
	}


	public final void setListener(ScreenEffectListener _listener) {
		this.listener = _listener;
	}
}
