/*
 * Themed Dialog whose setSplashView call fills it with the splash dialog layout.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.app.Dialog;
import android.content.Context;

import app.reader.ids.LayoutRes;

/**
 * カスタムダイアログ
 *
 */
public class BSCustomDialog extends Dialog{
	public static int SPLASH_MARGIN = 40;
	
	public BSCustomDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public void setSplashView(){
		//レイアウトを設定
		setContentView(LayoutRes.v_c_bsr_splash_dialog);
	}
}
