/*
 * View that builds and wires the reader's main menu overlay. The toolbar header holds the shelf,
 * comment and bookmark buttons, title, author and a page count; the footer holds a seek bar with
 * rewind and fast-forward buttons. setupSeekBar computes the current position, minimum and maximum
 * pages, and setMoveMenuPosition stores them in the default SharedPreferences. The position
 * getters read those values back for the seek bar, page count and bookmark lookup. getLayout and
 * getToolBarLayout must inflate both layouts before setMenuEvent, which wires everything in a
 * fixed order. updatePage and updateSeekBar post their work to the UI thread through runnables.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.book.local.Highlight;
import app.reader.ids.BackgroundResources;
import app.reader.ids.DrawableIds;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

/**
 * @brief メインメニュー
 */
public class BSMainMenu extends View implements BSDef {
	/**
	 * Result codes accepted by showErrorDialog.
	 */
	static final int BOOKMARK_ADD_FAILED = 0;                    ///しおりの追加に失敗した場合
	static final int BOOKMARK_SIZE_OVER = 1;                     ///しおりの数が最大値を超えている場合
	static final int BOOKMARK_REMOVE_FAILED = 2;                 ///しおりの削除に失敗した場合

	AbstractBSCanvas m_canvas = null;                            ///キャンバスオブジェクト
	/**
	 * The canvas's context cast to AbstractBSViewer; the constructor throws ClassCastException
	 * when it is any other kind of context.
	 */
	AbstractBSViewer m_parent = null;                            ///ActivityのContext

	private LayoutInflater m_inflater = null;                    ///レイアウトパーツ読み込み用ファクトリ
	private static final String PAGE_COUNT_SEPARATOR = "/";      ///ページ数表示用区切り文字
	private LinearLayout m_mainMenuLayout = null;                ///メインメニューのレイアウト

	///ツールバーのレイアウト
	private LinearLayout mToolBarLayout = null;

	SeekBar seekBar = null;                                      ///シークバー
	private Button rewButton = null;                             ///ドラッグ移動ボタン(巻戻)
	private Button ffButton = null;                              ///ドラッグ移動ボタン(早送)
	private TextView pageCount = null;                           ///ページ詳細画面用テキスト

	///ヘッダのボタン
	private Button returnBookShelfBtn = null;                    ///(ヘッダ)本棚へ戻るボタン
	private Button commentBtn = null;                            ///(ヘッダ)コメント入力ボタン
	Button addBookMarkBtn = null;                              ///(ヘッダ)ブックマーク追加ボタン
	private TextView contentTitle = null;                        ///(ヘッダ)コンテントタイトル
	private TextView author = null;                              ///(ヘッダ)作者
	Highlight bookMark = null;                                  ///しおり情報
	/**
	 * Set in setMenuEvent to true when the content is not left-bound; the seek bar then uses the
	 * reverse drawable and a mirrored position.
	 */
	boolean isReverseSeekBar = false;                            ///シークバー反転フラグ
	///コンテンツ情報変数

	int content_position = 0;                                    ///コンテントページ情報
	int content_min = 0;                                         ///コンテントページ情報
	int content_max = 0;                                         ///コンテントページ情報

	/**
	 * @param canvas キャンバスオブジェクト
	 * @brief コンストラクタ
	 */
	public BSMainMenu(AbstractBSCanvas canvas) {
		super(canvas.getContext());
		m_canvas = canvas;
		m_parent = (AbstractBSViewer) canvas.getContext();
	}

	/**
	 * @brief ページ情報を返す
	 * @return 現在開いているページの番号
	 */
	final int getCurrentPosition() {
		// Returns 0 when no position has been stored yet.
		return PreferenceManager.getDefaultSharedPreferences(m_parent).getInt("POSITION", 0x00);
	}

	/**
	 * @brief ファイル番号を返す
	 * @return ファイル番号
	 */
	final int getFileNumber() {
		// Converts the one-based stored position to a zero-based index; position 5 gives 4, which
		// is used as the bookmark key.
		return getCurrentPosition() - 1;
	}


	/**
	 * @brief ページ情報を返す
	 * @return ページの最大値
	 */
	final int getMaxPosition() {
		return PreferenceManager.getDefaultSharedPreferences(m_parent).getInt("MAX", 0x00);
	}

	/**
	 * @brief ページ情報を返す
	 * @return ページの最小値
	 */
	private int getMinPosition() {
		return PreferenceManager.getDefaultSharedPreferences(m_parent).getInt("MIN", 0x00);
	}

	/**
	 * @brief 表示ページを変更する
	 * @param page 設定したいページ番号
	 */
	final void seekBarPageJump(final int page) {
		final int viewerMode = m_canvas.m_face.getViewerMode();
		// Only acts in viewer modes 2 and 3, the same modes from which setupSeekBar reads a page.
		// The one-based page is passed on as page - 1.
		if ( ( viewerMode == 2 ) ||
				( viewerMode == 3 ) ) {
			m_parent.setSeekMove(true);
			m_parent.setTargetPage(page-1);
		}
	}

	/**
	 * @brief 巻戻し、早送りボタンの状態を変更
	 */
	final void seekVarButtonStatusEdit() {
		// When moving is disabled, setMenuEvent has already disabled both buttons and they are
		// left that way.
		if(m_canvas.m_face.isDisenableMoveMenu()){
			return;
		}
		if (getMaxPosition() == 1) { //コンテンツ最大ページが1の場合
			ffButton.setEnabled(false);
			rewButton.setEnabled(false);
			return;
		}
		// Reversed example with 10 pages (min 1, content_max 9). On page 10 the mirrored position
		// is 0, so ff is enabled and rew disabled. On page 1 it is 9, equal to content_max, so ff
		// is disabled and rew enabled.
		if (isReverseSeekBar) {
			if (content_position != content_max) {
				if (content_position == 0) {
					ffButton.setEnabled(true);
					rewButton.setEnabled(false);
					return;
				} else {
					ffButton.setEnabled(true);
				}
			} else {
				ffButton.setEnabled(false);
			}
			rewButton.setEnabled(true);
		} else {
			// Normal example with 10 pages. Offset 0 (page 1) disables rew. Offset 9 equals
			// getMaxPosition() - content_min (10 - 1), so it disables ff.
			if (content_position == 0) {
				rewButton.setEnabled(false);
				ffButton.setEnabled(true);
				return;
			} else if (content_position == getMaxPosition() - content_min) {
				ffButton.setEnabled(false);
			} else {
				ffButton.setEnabled(true);
			}
			rewButton.setEnabled(true);
		}
	}

	/**
	 * @brief ヘッダ部のボタンイベントを追加する
	 */
	final void setHeaderEvent() {
		// Header views are looked up inside the toolbar layout, so getToolBarLayout must have been
		// called first.
		View header = mToolBarLayout.findViewById(ResourceIds.v_main_menu_header);
		returnBookShelfBtn = (Button) header.findViewById(ResourceIds.go_bookshelf);
		returnBookShelfBtn.setOnClickListener(new ExitClickListener(this));

		commentBtn = (Button) header.findViewById(ResourceIds.comment);
		commentBtn.setOnClickListener(new CommentInputClickListener(this));

		addBookMarkBtn = (Button) header.findViewById(ResourceIds.bookmark);
		// A null bookmark for the current file index means the page has none, which selects the
		// "off" icon.
		bookMark = BSSyncManager.getInstance()
		.getBookmark(getFileNumber());
		//しおりがつけられているかチェックして、アイコンを更新
		if (bookMark == null) {
			addBookMarkBtn.setBackgroundResource(BackgroundResources.v_menu_bookmark_off);
		} else {
			addBookMarkBtn.setBackgroundResource(BackgroundResources.v_menu_bookmark_on);
		}
		addBookMarkBtn.setOnClickListener(new BookmarkClickListener(this));

		String text = "";
		contentTitle = (TextView) header.findViewById(ResourceIds.contents_title);
		text = BSSyncManager.getInstance().getContentTitle();
		// A null or empty title or author is shown as an empty string.
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		contentTitle.setText(text);

		author = (TextView) header.findViewById(ResourceIds.author);
		text = BSSyncManager.getInstance().getContentAuthor();
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		this.author.setText(text);
	}

	/**
	 * Viewer画面への影響を無くすための表示領域を満たすView
	 */
	private void setLayouEvent() {
		View layout = m_mainMenuLayout
		.findViewById(ResourceIds.v_main_menu_center);
		// Registering a click listener makes each of these areas clickable, so taps on the center,
		// header or footer are consumed by the menu rather than reaching the view beneath.
		layout.setOnClickListener(new CloseMenuClickListener(this));

		layout = mToolBarLayout.findViewById(ResourceIds.v_main_menu_header);
		layout.setOnClickListener(new EmptyMenuClickListener(this));

		layout = m_mainMenuLayout.findViewById(ResourceIds.v_main_menu_footer);
		layout.setOnClickListener(new EmptyMenuClickListener(this));
	}

	/**
	 * @brief ページ表示を更新する
	 */
	final void setPageCount() {
		pageCount = (TextView) mToolBarLayout.findViewById(ResourceIds.v_main_menu_header).findViewById(ResourceIds.page_count);
		// Shows stored position and maximum as "current/max", for example "5/10".
		StringBuilder text = new StringBuilder(String.valueOf(getCurrentPosition()));
		text.append(PAGE_COUNT_SEPARATOR).append(String.valueOf(getMaxPosition()));
		pageCount.setText(text.toString());
	}

	/**
	 * @brief シークバーの位置を更新する
	 * @param progress シークバーの位置
	 */
	private void setProgress(final int progress) {
		// The seek bar is looked up here, but the progress is applied in a runnable on the UI
		// thread, so this can be called from other threads.
		seekBar = (SeekBar) m_mainMenuLayout.findViewById(ResourceIds.v_main_menu_footer).findViewById(ResourceIds.seekbar);
		m_parent.runOnUiThread(new SeekBarProgressRunnable(this, progress));
	}

	/**
	 * @brief シークバーのイベントを登録する
	 */
	private void setSeekBarEvent() {
		content_position = getCurrentPosition();
		content_min = getMinPosition();
		content_max = getMaxPosition();
		// Converts to zero-based offsets. Example: min 1, max 10, position 5 gives position 4 and
		// max 9; when reversed, the position becomes 9 - 4 = 5.
		content_position = content_position - content_min;
		content_max = content_max - content_min;
		seekBar = (SeekBar) m_mainMenuLayout.findViewById(ResourceIds.seekbar);
		if (isReverseSeekBar) {
			seekBar.setProgressDrawable(getResources().getDrawable(DrawableIds.v_c_bsr_main_menu_reverse_seekbar));
			content_position = content_max - content_position;
		} else {
			seekBar.setProgressDrawable(getResources().getDrawable(DrawableIds.v_c_bsr_main_menu_seekbar));
		}
		// The maximum is page count minus one, so each seek bar step is one page.
		seekBar.setMax(content_max);               //最大値設定
		seekBar.setProgress(content_position);     //規定の値設定
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

		rewButton = (Button) m_mainMenuLayout.findViewById(ResourceIds.m_rew_button);
		rewButton.setOnClickListener(new JumpFirstPageClickListener(this));

		ffButton = (Button) m_mainMenuLayout.findViewById(ResourceIds.m_ff_button);
		ffButton.setOnClickListener(new JumpLastPageClickListener(this));
	}

	/**
	 * @brief シークバーを初期化する
	 */
	final void setupSeekBar() {
		int nowpage = 0;
		int fileMax = 0;
		final int mode = m_canvas.m_face.getViewerMode();
		// nowpage is the zero-based page from the frame or scroll component; any other mode leaves
		// it 0.
		switch (mode) {
		case 2: //コマ番号から取得
			nowpage = m_canvas.m_koma.getKomaNo();
			break;
		case 3: //スクロールページ番号から取得
			nowpage = m_canvas.m_rscrl.getRScrlPageNo();
			break;
		default:
			break;
		}
		// Without a master, the position is nowpage + 1 out of the file count. With a master, the
		// master maps the index to a page number and supplies the total page count.
		if (m_canvas.m_master == null) {
			content_position = nowpage + 1;
			content_min = 1;
			content_max = m_canvas.m_face.getFileMax();
		} else {
			final int nowPageNo = m_canvas.m_master.getNowPageNo(nowpage);
			fileMax = m_canvas.m_master.getTotalPageCount();
			content_position = nowPageNo;
			content_min = 1;
			content_max = fileMax;
		}
		// The values are persisted so that the preference getters, which later steps rely on, see
		// this page.
		setMoveMenuPosition(content_position, content_min, content_max);
	}

	/**
	 * @brief Viewのレイアウトを取得する
	 * @return Viewerのレイアウト
	 */
	public View getLayout() {
		// Inflated without a parent; the result must exist before setMenuEvent, which looks up its
		// center, footer, seek bar and buttons.
		m_inflater = (LayoutInflater) m_parent.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_mainMenuLayout = (LinearLayout) m_inflater.inflate(LayoutRes.v_c_bsr_main_menu_layout, null);
		return m_mainMenuLayout;
	}

	/**
	 * @brief Viewerのレイアウトを返す
	 * @return Viewerのレイアウト
	 */
	public LinearLayout getMainMenuLayout() {
		return m_mainMenuLayout;
	}

	/**
	 *
	 * @param inf
	 *            レイアウト読み込み用インフレータ
	 * @return ツールバーのレイアウト
	 */
	public View getToolBarLayout(LayoutInflater inf) {
		mToolBarLayout =  (LinearLayout) inf.inflate(LayoutRes.v_c_bsr_main_menu_toolbar, null);
		return mToolBarLayout;
	}
	/**
	 * @brief ツールバーのレイアウトを返す
	 * @return ツールバーのレイアウト
	 */
	public LinearLayout getmToolBarLayout() {
		return mToolBarLayout;
	}


	/**
	 * @brief メインメニュー機能の集合
	 */
	public void setMenuEvent() {
		// The order matters. setupSeekBar stores the values that setSeekBarEvent and setPageCount
		// read, and setSeekBarEvent assigns the seek bar and buttons used below.
		isReverseSeekBar = !m_canvas.m_face.isLeftBinding();
		setupSeekBar();
		setLayouEvent();
		setHeaderEvent();
		setSeekBarEvent();
		setPageCount();
		// After this blanket enable or disable, seekVarButtonStatusEdit refines the ff and rew
		// state. It returns early when moving is disabled, so everything stays disabled.
		if (m_canvas.m_face.isDisenableMoveMenu()) {
			seekBar.setEnabled(false);
			ffButton.setEnabled(false);
			rewButton.setEnabled(false);
			addBookMarkBtn.setEnabled(false);
		} else {
			seekBar.setEnabled(true);
			ffButton.setEnabled(true);
			rewButton.setEnabled(true);
			addBookMarkBtn.setEnabled(true);
		}
		seekVarButtonStatusEdit();
	}

	/**
	 * @brief メインメニュー表示時に、現在表示しているページ情報をpreferenceに保存する
	 */
	public void setMoveMenuPosition(final int position,final int min,final int max) {
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(m_parent);
		// commit writes synchronously, so the getters called right after read the new values.
		// RESULT is reset to false on every call.
		final Editor editor = pref.edit();
		editor.putInt("POSITION", position);
		editor.putInt("MIN", min);
		editor.putInt("MAX", max);
		editor.putBoolean("RESULT", false);
		editor.commit();
	}

	/**
	 * @brief エラー用ダイアログを表示する
	 */
	public void showErrorDialog(int resultCode) {
		String message = "";
		String title = "";
		switch (resultCode) {
		case BOOKMARK_SIZE_OVER:
			title = ResourceString
			.getResString(ResString.SYNC_FAILED_TITLE);
			message = ResourceString
			.getResString(ResString.SYNC_BOOKMARK_SIZE_OVER);
			break;
		case BOOKMARK_ADD_FAILED:
			title = ResourceString
			.getResString(ResString.SYNC_FAILED_TITLE);
			message = ResourceString
			.getResString(ResString.SYNC_BOOKMARK_ADD_FAILED);
			break;
		case BOOKMARK_REMOVE_FAILED:
			title = ResourceString
			.getResString(ResString.SYNC_FAILED_TITLE);
			message = ResourceString
			.getResString(ResString.SYNC_BOOKMARK_REMOVE_FAILED);
			break;
		}
		// The dialog is built on the parent activity's context, with one OK button.
		new AlertDialog.Builder(m_parent)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(StringRes.v_c_bsr_alert_dialog_ok_en, new MainMenuNoOpListener(this))
		.create()
		.show();
	}

	/**
	 * @brief ページ情報を更新する
	 */
	public void updatePage() {
		// Posts a full menu setup to the UI thread.
		m_parent.runOnUiThread(new MainMenuSetupRunnable(this));
	}

	/**
	 * @brief シークバーの表示を更新する
	 */
	public void updateSeekBar(final int page) {
		// Delegates to setProgress, which performs the UI-thread posting.
		setProgress(page);
	}
}
