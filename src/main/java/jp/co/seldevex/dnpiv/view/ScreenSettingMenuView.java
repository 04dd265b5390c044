/*
 * Loads the spread display and scale maintain switches from ViewerSetting into two checkboxes and
 * wires their rows for clicks. initViews runs on each attach, and each checkbox gets a change
 * listener after its state is set. onClick toggles a checkbox when its row is clicked, and a click
 * on the menu view closes the menu.
 */
package jp.co.seldevex.dnpiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.view.SwitchState;
import app.viewer.settings.ViewerSetting;
import jp.booksmart.bookers.R;

/**
 * Menu for spread display and scale maintain. Every row or checkbox click calls the
 * ScreenSettingMenuListener, so it must be set first.
 */
public final class ScreenSettingMenuView extends LinearLayout implements View.OnClickListener {

	private ScreenSettingMenuListener listener;

	public ScreenSettingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Runs on each attach, reloading both checkboxes from ViewerSetting.
		initViews();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// A click on the menu itself closes it; clicks on either option report a setting change.
		if (id == R.id.v_dnpiv_screen_setting_menu) {
			this.listener.onScreenSettingMenuClosed();
		}
		else if (id == R.id.v_dnpiv_spread_display_layout) {
			CheckBox btn = (CheckBox)findViewById(R.id.v_dnpiv_checkbox_spread_display);
			btn.setChecked(!btn.isChecked());

			this.listener.onScreenSettingChanged();
		}
		else if (id == R.id.v_dnpiv_checkbox_spread_display) {
			this.listener.onScreenSettingChanged();
		}
		else if (id == R.id.v_dnpiv_scale_maintain_layout) {
			CheckBox menu = (CheckBox)findViewById(R.id.v_dnpiv_checkbox_scale_maintain);
			menu.setChecked(!menu.isChecked());

			this.listener.onScreenSettingChanged();
		}
		else if (id == R.id.v_dnpiv_checkbox_scale_maintain) {
			this.listener.onScreenSettingChanged();
		}
	}

	public final void initViews() {
		// The view with the menu id is the one whose click closes the menu.
		ScreenSettingMenuView lt = (ScreenSettingMenuView)findViewById(R.id.v_dnpiv_screen_setting_menu);
		lt.setOnClickListener(this);

		View v = findViewById(R.id.v_dnpiv_spread_display_layout);
		v.setOnClickListener(this);

		CheckBox menu = (CheckBox)findViewById(R.id.v_dnpiv_checkbox_spread_display);
		menu.setOnClickListener(this);

		ViewerSetting setting = ViewerSetting.getInstance();

		SwitchState mode = setting.getSpread();
		SwitchState onoff = SwitchState.ON;

		// Checked only when the stored spread state is ON; any other SwitchState leaves it
		// unchecked. The change listener is attached after this, so the first load fires no
		// listener.
		menu.setChecked(mode == onoff);
		menu.setOnCheckedChangeListener(new SpreadSwitchListener());

		v = findViewById(R.id.v_dnpiv_scale_maintain_layout);
		v.setOnClickListener(this);

		menu = (CheckBox)findViewById(R.id.v_dnpiv_checkbox_scale_maintain);
		menu.setOnClickListener(this);

		setting = ViewerSetting.getInstance();

		mode = setting.getScale();
		onoff = SwitchState.ON;

		menu.setChecked(mode == onoff);
		// A new listener object replaces the previous one on each attach.
		menu.setOnCheckedChangeListener(new ScaleMaintainSwitchListener());
	}

	public final void setListener(ScreenSettingMenuListener listener) {
		this.listener = listener;
	}
}
