/*
 * Shows one comment, a LocalMarker from BSSyncManager's mark list, in a full-screen activity; the
 * COMMENT_LIST_INDEX extra picks which one. onCreate loads the list and the selected mark. setUI
 * fills the text views and enables the rewind and forward buttons according to where the position
 * sits against the sync manager's min and max mark indexes. setUIEvent attaches the listeners for
 * edit, delete, previous and next. When the edit screen returns OK, the list is reloaded, the last
 * mark is shown and an OK result carrying UPDATE_ICON and PAGE_NO is set for the caller.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import app.book.local.LocalMarker;
import app.reader.ids.DimenResIds;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;
import jp.co.telteno.android.comicsurfing.BSReader;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

public class BSMenuListCommentDetail extends Activity 
	{
	//コメント一覧
	List m_commentList = null;
	
	//詳細情報が格納されたDTO
	LocalMarker m_mark = null;
	
	//コンテンツタイトル
	private String m_contentsTitle = null;
	
	// FFRWボタンが活性・非活性かを見るのに必要
	// コメント一覧上での位置
	int m_position = 0;
	// ファイル番号
	int m_FileNo = 0;
	
	//エラーダイアログのID
	private static final int COMMENT_REMOVE_FAILED = 0;

	/**
	 * Stays true until the one-time widening in onWindowFocusChanged has run.
	 */
	private boolean m_fIsFirstFocus = true;
	/**
	 * Delete button width taken on the first focus change that sees a nonzero width; 0 means it
	 * has not been measured yet.
	 */
	private int m_nButtonWidth = 0;
	//リソース
	private TextView m_tvCommentDetail = null;
	private TextView m_tvContentsTitle = null;
	private TextView m_tvPageNo = null;
	private TextView m_tvUpdateDate = null;
	private Button m_deleteButton= null;
	private Button m_updateButton= null;
	private Button m_ffButton= null;
	private Button m_rewButton= null;

	//画面初期化
	final void setUI()
		{
		//リソースの実体化
		m_tvCommentDetail = (TextView)findViewById(ResourceIds.comment_detail);
		m_tvContentsTitle = (TextView)findViewById(ResourceIds.contents_title);
		m_tvPageNo = (TextView)findViewById(ResourceIds.page_no);
		m_tvUpdateDate = (TextView)findViewById(ResourceIds.update_date);
		
		m_deleteButton= (Button)findViewById(ResourceIds.delete_comment);
		m_updateButton= (Button)findViewById(ResourceIds.edit_comment);
		m_ffButton= (Button)findViewById(ResourceIds.ff_button);
		m_rewButton= (Button)findViewById(ResourceIds.rew_button);

		//文字列を設定
		m_tvCommentDetail.setText(m_mark.getNote());
		m_tvContentsTitle.setText(m_contentsTitle);
	
		// The mark's modified field holds a zero-based page string that is shown one-based with a
		// localized suffix, so "4" displays as 5 followed by the first jump-menu string; a
		// non-numeric value throws NumberFormatException.
		int nPageNo = Integer.parseInt(m_mark.getModified()) + 1;
		String strPageNo = ResourceString.getResStringList(ResString.INDEX_JUMPMENU_OPTSTR)[0];
		m_tvPageNo.setText(String.valueOf(nPageNo) + strPageNo);
		m_tvUpdateDate.setText(m_mark.getSummary());
		
		//ff・rewボタンの設定
		//リストの先頭か、最後かを判定
		if( m_position == BSSyncManager.getInstance().getMinMarkIndex() )
			m_rewButton.setEnabled(false);
		else
			m_rewButton.setEnabled(true);
		// The two checks are independent, so a position equal to both the min and the max index
		// disables both buttons.
		if( m_position == BSSyncManager.getInstance().getMaxMarkIndex() )
			m_ffButton.setEnabled(false);
		else
			m_ffButton.setEnabled(true);
		}

	// コールバックの設定
	private void setUIEvent() 
		{
		// Each listener gets this activity; this runs again after an edit, and setting a click
		// listener replaces the earlier one.
		m_updateButton.setOnClickListener(new DetailCommentInputClickListener(this));
		m_deleteButton.setOnClickListener(new CommentDeleteClickListener(this));

		m_rewButton.setOnClickListener(new PrevCommentClickListener(this));
		m_ffButton.setOnClickListener(new NextCommentClickListener(this));
		}
	
	//コメント詳細編集画面から帰ってきた時のコールバック
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
		//コメント更新に成功か否かを判断
		if(resultCode == Activity.RESULT_OK)
			{
			m_commentList = BSSyncManager.getInstance().getMarks();
			//現在の表示位置はリストの最後のコメント
			m_position = m_commentList.size() -1;
			// The position moves to the last entry of the reloaded list, and setUI then
			// re-evaluates the rewind and forward buttons for that position.
			m_mark = (LocalMarker)m_commentList.get(m_position);
			
			//情報更新
			setUI();
			setUIEvent();
			Intent intent = new Intent();
			intent.putExtra("UPDATE_ICON", true);// コメントが更新されたことを通知
			// PAGE_NO carries the raw zero-based page value read in onCreate, not the one-based
			// number shown on screen.
			intent.putExtra("PAGE_NO", m_FileNo); // コメントのページ番号を通知
			setResult(Activity.RESULT_OK, intent);
			}
		}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		//アプリ再起動時の処理チェック
		if(BSReader.finishIfReboot(this)){return;}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutRes.v_c_bsr_option_menu_comment_detail);
		
		//コメントリストの選択位置を取ってくる
		Bundle bundle = getIntent().getExtras();
		// This index into BSSyncManager's mark list must be in range, or the get below throws
		// IndexOutOfBoundsException.
		m_position = bundle.getInt("COMMENT_LIST_INDEX");
		
		//選択位置に対応したDTOの取得
		m_commentList = BSSyncManager.getInstance().getMarks();
		m_mark = (LocalMarker)m_commentList.get(m_position);
		// The value is kept unadjusted (zero-based) for the PAGE_NO result.
		m_FileNo = Integer.valueOf(m_mark.getModified());
		
		//表示に使用するコンテンツタイトルを取得
		m_contentsTitle = BSSyncManager.getInstance().getContentTitle();
		if(m_contentsTitle == null)m_contentsTitle = "";
		
		//初期化
		setUI();
		
		//コールバックの設定
		setUIEvent();
		}

	@Override
	protected Dialog onCreateDialog(int id) 
		{
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch(id)
			{
			// Only this id builds a dialog; any other id returns null.
			case COMMENT_REMOVE_FAILED:
				String title =ResourceString.getResString(ResString.SYNC_FAILED_TITLE);
				String message =ResourceString.getResString(ResString.SYNC_COMMENT_REMOVE_FAILED);
				builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(StringRes.v_c_bsr_alert_dialog_ok_en,
						new CommentDetailCloseListener(this));
				dialog = builder.create();
				break;
			}
		return dialog;
		}

	//メニューは作らない
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
		{
		// Returning false keeps the options menu from appearing.
		return false;
		}
	
	/**
	 * ウィンドウのフォーカスが変化した時に呼び出される
	 * 初回表示時の幅のままであれば、削除・編集ボタンの幅を一度だけ広げる
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
		{
		super.onWindowFocusChanged(hasFocus);
		
		if( m_nButtonWidth == 0 )
			{
			m_nButtonWidth = m_deleteButton.getWidth();
			}
		
		int nWidth = m_deleteButton.getWidth();
		// This widens the delete and edit buttons once, and only while the width still matches the
		// first measurement; for example, 100 px plus a 20 px dimension gives both buttons 120 px.
		if(  m_fIsFirstFocus && m_nButtonWidth == nWidth )
			{
			nWidth += (int)getResources().getDimension(DimenResIds.v_c_bsr_comment_detail_button_size);
			m_deleteButton.setWidth(nWidth);
			m_updateButton.setWidth(nWidth);
			m_fIsFirstFocus = false;
			}
		}
	}
