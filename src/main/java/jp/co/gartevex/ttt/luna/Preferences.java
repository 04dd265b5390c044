/*
 * Settings screen built from the preference resource vj_pref, showing the chosen font size and
 * kumi values in those entries' summaries. onCreate reads keys and defaults from string resources
 * and caches the two list entries. onResume refreshes the summaries from the screen's shared
 * preferences and then listens for changes; onPause stops listening, so summaries update live only
 * while the screen is in the foreground. onSharedPreferenceChanged sends each changed key to its
 * matching summary method.
 */
package jp.co.gartevex.ttt.luna;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import app.reader.ids.DrawableIds;
import app.reader.ids.StringRes;
import jp.co.gartevex.ttt.core7.ns.Tlog;

public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static Tlog log = new Tlog("Preferences");
	
    private ListPreference mFontSizePreference;
    private ListPreference mKumiPreference;
    private String keyVibratorPreference;
    private String keyFontSizePreference;
    private String keyRubyPreference;
    private String keyKumiPreference;
	
    private String on;
	private String off;
	
	private String defaultFontSize, defaultKumi;
	private Boolean defaultRuby, defaultVibrator;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource( DrawableIds.vj_pref);

		on = getString(StringRes.vj_setting_on);
		off = getString(StringRes.vj_setting_off);
		
		keyVibratorPreference = getString(StringRes.vj_key_vibrator_setting);
		keyFontSizePreference = getString(StringRes.vj_key_fontsize_setting);
		keyRubyPreference = getString(StringRes.vj_key_ruby_setting);
		keyKumiPreference = getString(StringRes.vj_key_kumi_setting);
		
		defaultFontSize = getString(StringRes.vj_menu_fontsize_default);
		defaultKumi = getString(StringRes.vj_menu_kumi_default);
		
		// The casts need these keys to be declared as ListPreference in vj_pref; a missing key
		// leaves the field null and the summary update then throws.
		mFontSizePreference =  (ListPreference) getPreferenceScreen().findPreference(keyFontSizePreference);
		mKumiPreference = (ListPreference) getPreferenceScreen().findPreference(keyKumiPreference);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isResult = false;
		// Returning true consumes the search key so it does nothing on this screen; every other
		// key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		isResult = super.onKeyDown(keyCode, event);
		return isResult;
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration at the end of onResume, so change events are handled only
        // while the screen is visible.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Summaries are read here from the same file the preference screen uses, which is also
        // the source of the change events.
        SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
        updateVibratorSummary(prefs, keyVibratorPreference);
        updateFontSizeSummary(prefs, keyFontSizePreference);
        updateRubySummary(prefs, keyRubyPreference);
        updateKumiSummary(prefs, keyKumiPreference);
        // Registered after the refresh above, so the first summaries come from direct reads and
        // later ones from change events.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);	
    }
    

    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Keys other than the four cached ones fall through and are ignored.
        if (key.equals(keyVibratorPreference)) {
            updateVibratorSummary(prefs, key);    
    	} else  if (key.equals(keyFontSizePreference)) {
            updateFontSizeSummary(prefs, key);
    	} else if (key.equals(keyRubyPreference)) {
    		updateRubySummary(prefs, key);
    	} else if (key.equals(keyKumiPreference)) {
    		updateKumiSummary(prefs, key);
    	}
    }
    @Override
    public void onStart() {
    	super.onStart();
    }
    
    public void updateFontSizeSummary(SharedPreferences prefs, String key) {
        // The summary is the resource prefix followed by the stored value, or by defaultFontSize
        // when nothing is stored yet.
        mFontSizePreference.setSummary(getString(StringRes.vj_menu_fontsize_summary) + prefs.getString(key, defaultFontSize));
    }

    public void updateKumiSummary(SharedPreferences prefs, String key) {
    	// Same pattern as the font size summary, with defaultKumi as the fallback.
    	mKumiPreference.setSummary(getString(StringRes.vj_menu_kumi_summary) + prefs.getString(key, defaultKumi));
    }

    public void updateRubySummary(SharedPreferences prefs, String key) {
    }

    public void updateVibratorSummary(SharedPreferences prefs, String key) {
    }
}
