package jp.co.telteno.android.comicsurfing.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import app.reader.ids.DrawableIds;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.menu.AbstractBSMove;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;

/**
 * Drives the page-jump dialog. setMoveMenuPosition saves the current index and range to default
 * SharedPreferences under POSITION, MIN and MAX, and writes RESULT as false. showDialogMoveMenu
 * reads them back and shifts them so the minimum maps to seek bar progress 0. The seek bar, the
 * previous/next buttons, OK, Cancel and the key listener each get a listener object built with
 * this instance. closeDialog dismisses the last dialog shown.
 */
public class MenuMove extends AbstractBSMove {
	//	初期値取得に使います。不要であれば、コンストラクタとセットで削除して下さい。
	private Activity m_parent = null;
	
	public MenuMove(AbstractBSCanvas parent) {
		// The canvas context is cast to Activity, so it must be one or construction throws
		// ClassCastException.
		m_parent = (Activity) parent.getContext();
	}

	/**
	 * 前回表示時のポジションを呼び出す
	 */
	private int getCurrentPosition() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_parent);
		// Each getter returns 0 when nothing has been saved yet.
		return prefs.getInt("POSITION", 0);
	}
	
	/**
	 * 前回表示時の最大値を取得する
	 */
	private int getMaxPosition() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_parent);
		return prefs.getInt("MAX", 0);
	}
	
	/**
	 * 前回表示時の最少値を取得する
	 */
	private int getMinPosition() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_parent);
		return prefs.getInt("MIN", 0);
	}

	/**
	 * Last dialog created by showDialogMoveMenu; closeDialog works on this one only.
	 */
	private AlertDialog alertDialog = null;
	
	@Override
	public void closeDialog(){
		try{
			if(alertDialog != null){
				alertDialog.dismiss();
			}
		}catch(Exception e){
			// Any failure while dismissing is dropped so closing never throws.
			;
		}
	}
	
	@Override
	public void setMoveMenuPosition(int index, int startPos, int endPos) {
		Editor e = PreferenceManager.getDefaultSharedPreferences(m_parent).edit();
		e.putInt("POSITION", index);
		e.putInt("MIN", startPos);
		e.putInt("MAX", endPos);
		e.putBoolean("RESULT", false);
		// commit writes synchronously, so an immediate showDialogMoveMenu reads the new values.
		e.commit();
	}

	/**
	 * Package-visible. After showDialogMoveMenu, content_position and content_max are offsets from
	 * content_min.
	 */
	int content_max = 0;
	int content_min = 0;
	int content_position = 0;
	SeekBar seekBar;
	View v;
	
	/**
	 * 保存されたポジションを利用してダイアログを生成、表示する
	 */
	@Override
	public void showDialogMoveMenu() {
		content_position = getCurrentPosition();
		content_min = getMinPosition();
		content_max = getMaxPosition();
		
		// Example: POSITION 12, MIN 5 and MAX 40 give progress 7 on a bar of 35, while the labels
		// add 5 back and show 12 and 40.
		content_position -= content_min;
		content_max -= content_min;

		LayoutInflater factory = m_parent.getLayoutInflater();
		v = factory.inflate(LayoutRes.v_c_bsr_move, null);

		TextView positionTextView = (TextView) v.findViewById(ResourceIds.now);
		positionTextView.setText(Integer.toString(content_position + content_min));

		//	これはseekbarではないですねw
		TextView maxTextView = (TextView) v.findViewById(ResourceIds.move_max);
		maxTextView.setText(Integer.toString(content_max + content_min));

		seekBar = (SeekBar) v.findViewById(ResourceIds.seekbar);
		seekBar.setMax(content_max);
		seekBar.setProgress(content_position);
		seekBar.setOnSeekBarChangeListener(new MenuMoveSeekBarListener(this));

		v.findViewById(ResourceIds.rew_button).setOnClickListener(new MenuMovePrevClickListener(this));
		v.findViewById(ResourceIds.ff_button).setOnClickListener(new MenuMoveNextClickListener(this));

		alertDialog = new AlertDialog.Builder(m_parent).setTitle(StringRes.v_c_bsr_move)
				.setPositiveButton(ResourceString.getResString(ResString.DIALOG_OK), new MenuMoveSelectIndexClickListener(this))
				.setNegativeButton(ResourceString.getResString(ResString.DIALOG_CANCEL), new MenuMoveDismissClickListener(this))
				.setCancelable(true).setView(v)
				.setOnKeyListener(new MenuMoveSearchKeyListener(this))
				.create();

		alertDialog.show();

		// Applied after show(), once the dialog window exists, to stretch it to full width.
		alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		//Buttonの書式の変更
        Button Positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // getButton returns the buttons only after show(), so they are styled last.
        Positive.setBackgroundResource(DrawableIds.v_c_bsr_default_btn);
        
        Button Negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Negative.setBackgroundResource(DrawableIds.v_c_bsr_default_btn);
	}


}
