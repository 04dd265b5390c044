/*
 * Shared constants for the BS reader, held as fields of one interface so any class can read them
 * as BSDef.NAME or by implementing it. The constants cover spec and version numbers, key codes,
 * mode and process identifiers, dialog kinds, download bit flags, byte offsets and record sizes
 * for binary event, step, frame and plane records, colours, sleep lengths and transition tables.
 * Offsets that share a prefix describe one record layout, and later spec revisions append fields
 * after the earlier record size.
 */
package jp.co.telteno.android.bsreader.common;

/**
 * Every field here is implicitly public, static and final; primitive and String fields are
 * compile-time constants and are inlined into the classes that use them.
 */
public interface BSDef {
	
	// BS共通
	int MAJOR_VER				= 5;						// BS仕様(大)
	int MINOR_VER				= 3;						// BS仕様(小)
	int BUILD_VER				= 4;						// BSリビルドシリアル
	int CODE_VER				= 3;						// BSアプリケーションバージョン
	
	int RS_VER					= 0;						// 乱択スクロール対応バージョン
																//	0:対応なし
																//	1:対応あり
	boolean DEBUG				= false;					//デバッグモードフラグ	
	
	int	OBFUSCATE_FACE			= 0x01;						// ディレクトリの難読化
	int	OBFUSCATE_PROG			= 0x02;						// 実行モジュールの難読化
	int	OBFUSCATE_DATA			= 0x03;						// データべースの難読化
	int	OBFUSCATE_MATRIAL		= 0x04;						// 素材データの難読化
	
	int OBFUSCATE_SIZE			= 5120;						// 素材データの難読化調査サイズ
	int	ROTATETURN_270			= 270;						// 270度回転
	int	ROTATETURN_180			= 180;						// 180度回転
	int	ROTATETURN_90			= 90;						// 90度回転
	int WIDETURN_180			= 180;						//中ペの180度回転
	int WIDETURN_LEFT			= 270;						//中ペの270度回転
	int MENU_ROTATE_END			= -1;						//回転処理が完了した場合
	int MENU_ROTATE_EXEC_ON		= 0;						//回転処理が可能で有効にする場合
	int MENU_ROTATE_EXEC_OFF	= 1;						//回転処理が可能で無効にする場合
	int MENU_ROTATE_ONRSCRLROTATION	= 2;					//ローテーション設定ＵＩ状態更新
	/**
	 * The POINT, SIZE and RECT indices address plain int arrays laid out as {x, y} or {x, y, w,
	 * h}, so rect[RECT_W] reads element 2.
	 */
	int POINT_X					= 0;						// 座標の直値
	int POINT_Y					= 1;						// 座標の直値
	int	SIZE_X					= 0;						// 座標の直値
	int	SIZE_Y					= 1;						// 座標の直値
	int RECT_X					= 0;						// 座標の直値
	int	RECT_Y					= 1;						// 座標の直値
	int	RECT_W					= 2;						// 座標の直値
	int	RECT_H					= 3;						// 座標の直値
	/**
	 * The record count sits at offset 0 and the record list starts at offset 4, which leaves four
	 * bytes for the count.
	 */
	int	JUMPTBL_TBLCOUNT		= 0;						// テーブルレコード総数
	int JUMPTBL_LISTTBL			= 4;						// テーブル先頭アドレス
	int	KEY_UP					= 101;						// ＵＰキー
	int	KEY_DOWN				= 102;						// ＤＯＷＮキー
	int	KEY_LEFT				= 103;						// ＬＥＦＴキー
	int	KEY_RIGHT				= 104;						// ＲＩＧＨＴキー
	int	KEY_SELECT				= 105;						// ＳＥＬＥＣＴキー
	int	KEY_0					= 110;						// ０キー
	int	KEY_1					= 111;						// １キー
	int	KEY_3					= 113;						// ３キー
	int	KEY_BACK				= 201;						// ＢＡＣＫキー
	int	KEY_EXECUTION			= 202;						// ＥＸＥＣＵＴＩＯＮキー
	int	KEY_MENU				= 203;						// ＭＥＮＵキー
	int	KEY_MOVE				= 204;						// ＭＯＶＥキー
	int	KEY_ZOOM				= 205;						// ＺＯＯＭキー
	int	KEY_WHOLE				= 206;						// ＷＨＯＬＥキー
	int	KEY_SEQUENCE			= 207;						// ＳＥＱＵＥＮＣＥキー
	int SCALETRANS_FLG			= 0;						// ズームアウトアニメーションフラグ
	int SCALETRANS_TIME_A		= 1;						// ズームアウトアニメーション表示時間(A)
	int SCALETRANS_RECT_A		= 2;						// ズームアウトアニメーションシーケンス終了を告げるRect
	int SCALETRANS_TIME_B		= 10;						// ズームアウトアニメーション表示時間(B)
	int SCALETRANS_RECT_B		= 11;						// ズームアウトアニメーションシーケンス終了を告げるRect
	int STORYINFO_CONTENTS_TOTALSIZE = 0;					// コンテンツの全体サイズ
	int STORYINFO_CONTENTS_MAXSIZE = 4;						// １ページの最大サイズ
	int STORYINFO_CLIPFRAME_W	= 8;						// クリップフレームＷ
	int STORYINFO_CLIPFRAME_H	= 10;						// クリップフレームＨ
	int STORYINFO_SAFETYFRAME_W = 12;						// セーフティフレームＷ
	int STORYINFO_SAFETYFRAME_H = 14;						// セーフティフレームＨ
	int	DBCLOSE_WAIT			= 20;						// データベースクローズ待ち
	int STARTVIEWER_FONT		= 1;						// 汎用メッセージボックスの文字サイズ
	int TITLE_FONT				= 15;						// タイトルフォント
	int	MAX_PAGECACHE_SIZE		= 1024 * 1024;				// ページキャッシュメモリ最大作成サイズ
	/**
	 * 0xB00000 is 11,534,336 bytes, which is 11264 * 1024 as the comment says, and about eleven
	 * times MAX_PAGECACHE_SIZE of 1,048,576.
	 */
	int	MAX_HEAPAREA_SIZE		= 0xB00000;					// 動作メモリサイズ(11264*1024)
	/**
	 * Each DLFLG value is a distinct single bit, so flags combine with OR and are tested with AND;
	 * DLFLG_ICON | DLFLG_DLBAR gives 0x0060.
	 */
	int	DLFLG_DIRECT			= 0x0001;					// 更新・起動ＩＮＴ動作指定
	int DLFLG_SETUP				= 0x0002;					// セットアップ動作指定
	int	DLFLG_EXIT				= 0x0004;					// 終了  動作指定
	int	DLFLG_RETRYCANCEL		= 0x0008;					// 再試行中断指定用
	int	DLFLG_RETRYEND			= 0x0010;					// 再試行終了指定用
	int	DLFLG_ICON				= 0x0020;					// ダウンロードアイコン表示指定
	int	DLFLG_DLBAR				= 0x0040;					// ダウンロードバー表示指定
	int	DLFLG_DLBAR_S			= 0x0080;					// 簡易ダウンロードバー表示指定
	int	DLFLG_MASTER			= 0x0100;					// マスター指定
	int	DLFLG_ONEPACK			= 0x0200;					// ワンパック指定
	int	DLFLG_ADDXID			= 0x0400;					// Xid加算用
	/**
	 * FONT_SMALL to FONT_SOFTKEY are indices 0 to 2, and FONT_MAX is their count (3), which suits
	 * it as an array length; the pixel sizes are kept separately in the FONTSIZE fields.
	 */
	int	FONT_SMALL				= 0;						// スモールフォント
	int	FONT_MEDIUM				= 1;						// ミディアムフォント
	int	FONT_SOFTKEY			= 2;						// ソフトキーフォント
	int	FONT_MAX				= 3;						// フォント最大数
	int	FONTSIZE_SMALL			= 15;						// 文字サイズスモール
	int	FONTSIZE_MEDIUM			= 25;						// 文字サイズミディアム
	int	FONTSIZE_SOFTKEY		= 20;						// 文字サイズソフトキー
	int	FONTSIZE_SOFTKEY_SMALL		= 18;				//文字サイズソフトキースモール
	
	/**
	 * This reads DEF_SOUND_VOL before its declaration, which Java allows because the name is
	 * qualified and both are constants, so the value is 2.
	 */
	int DEFALUT_SOUND_SETTING_VALUE = BSDef.DEF_SOUND_VOL;
	int DEF_SOUND_VOL			= 2;						//デフォルト設定中の設定値
	boolean DEFALUT_VIBRATION_SETTING_VALUE = true;
	boolean DEFALUT_BACKLIGHT_SETTING_VALUE = true;
	
	
	/**
	 * MODE values are not interchangeable with CONTENT_MODE values: JPEG is 2 here but 1 there,
	 * bunko is 4 here but 2 there, and only rich scroll is 3 in both, so values read from a DEN
	 * file need mapping.
	 */
	int 	MODE_TITLE			= 0;						// タイトルモード
	int 	MODE_JPEG			= 2;						// ＪＰＥＧモード
	int 	MODE_RSCRL			= 3;						// リッチスクロールモード
	int	    MODE_BUNKO			= 4;						// 文庫モード

	int MODE_RSCRL2				= 5;						//リッチスクロールのページジャンプから	
//DENファイルの区分では以下の値	
	int		CONTENT_MODE_JPEG	= 1;						// ＪＰＥＧモード
	int		CONTENT_MODE_BUNKO	= 2;						// 文庫モード
	int		CONTENT_MODE_RSCRL	= 3;						// リッチスクロールモード
	int	PROC_TITLE			= 1;						// タイトル
	int	PROC_SCRLBOX		= 2;						// 漫画・挿絵用ブラウザ
	/**
	 * UPPER_PART is a fraction of screen height rather than a process id; on an 800-pixel-tall
	 * screen it covers the top 160 pixels.
	 */
	double UPPER_PART		= 0.2;						//画面の上部20％
	int	PROC_JPEGVIEW		= 3;						// ＪＰＥＧビュアー
	int	PROC_RSCRLVIEW		= 4;						// リッチスクロール漫画ビューア
	int PROC_RSCRLEVENT		= 5;						// リッチスクロールイベント処理
	int PROC_RSCRLBLN		= 6;						// リッチスクロール吹き出し表示
	int PROC_DL				= 13;						// ＤＬ
	int PROC_MOVEMENU		= 11;						// ページジャンプ
	int PROC_RSCRLSEQSCRLMB	= 14;						// リッチスクロールSeq→スクロールモード変換時
	int PROC_RSCRLROTE		= 15;						// リッチスクロール回転モード設定時
	int PROC_BUNKOVIEW		= 22;						// 文庫ビューア
	int PROC_BUNKOILLUST	= 23;						// 文庫モードの挿絵
	int PROC_BUNKOJUMP		= 35;						// 文庫モードのページジャンプ
	int PROC_RSCRLZOOM		= 36;						// 拡大縮小からスクロールモードに変換
	
	String BSFLAG_KEYWORD	= "BSFLAG";					// タイトルメニュー間でのIntent - keyword
	String TITLE_KEY		= "title";					// タイトル取得キー
	String SUMMARY_KEY		= "summary";				// 概要取得キー
	String STR_ENCODE		= "UTF-8";					// 文字列エンコード
	
	// ダイアログ種別
	int DIALOG_UNKNOWN				= 0;
	int DIALOG_CONTENTS_START		= 1;
	int DIALOG_BROWSER				= 2;
	int DIALOG_CONTENTS_FINISH		= 3;
	int DIALOG_APP_FINISH			= 4;
	int DIALOG_ERROR				= 5;
	int DIALOG_FORCED_CLOSE			= 6;
	int DIALOG_PHONETO				= 7;
	int DIALOG_MAILTO				= 8;
	int DIALOG_MOVEMENU				= 9;
	int DIALOG_NEXTSEARCH			= 10;
	int DIALOG_NEXTSEARCH_FAILED	= 11;
	int DIALOG_NEXTSEARCH_URL		= 12;
	int DIALOG_NEXTSEARCH_READ		= 13;
	int DIALOG_NEXTSEARCH_MENU		= 14;
	int DIALOG_SYNC_COMMENT_FAILED	= 15;
	int DIALOG_SYNC_BOOKMARK_FAILED	= 16;
		                        
	int DLCASH_SIZE			= 200*1024;					// ＤＬキャッシュサイズ
	/**
	 * 1024 * 1024 is 1,048,576 bytes, the limit for the image info, length and data together.
	 */
	int PAGEFILE_SIZEMAX			= 1024 * 1024;		// ＩＭＧ－ＩＮＦＯ, ＬＥＮ, 及びＤＡＴＡ合計
	int ZOOM_ALL				= 0;					// 原寸合わせ
	int ZOOM_SAME				= 1;					// 拡大縮小合わせ
	int ZOOM_IN					= 2;					// 拡大のみ
	int ZOOM_OUT				= 3;					// 縮小のみ
	int 	KHOTRECT_SHOW_SPD	= 8;					// ＨＯＴ領域点滅頻度
	int	DNP_MAJOR_VER			= 4;					//タイトル　Ｍａｊｏｒ　Ｖｅｒｓｉｏｎ
	int DNP_MINOR_VER			= 3;					//タイトル　Ｍｉｎｏｒ　Ｖｅｒｓｉｏｎ
	/**
	 * The RS4.0 frame record grows the 8-byte base to 11 bytes, with scroll time at 8, wait time
	 * at 9 and flag at 10, the last byte.
	 */
	int EVTFRM_SIZE 			= 8;					// ＥＶＴＦＲＭデータサイズ
	int EVTFRM40_SIZE 			= 11;					// ＥＶＴＦＲＭデータサイズ(RS4.0)
	int EVTFRM_RS40_FLG  		= 10;					// ＥＶＴＦＲＭフラグ(RS4.0)
	int EVTFRM_RS40_SCRLTIME  	= 8;					// ＥＶＴＦＲＭ時間(RS4.0)
	int EVTFRM_RS40_WAITTIME  	= 9;					// セーフティフレーム待ち
	
	// イベントヘッダ内オフセット
	int EVENTHEAD_MATOFF				= 0;
	int EVENTHEAD_FRAMEOFF				= 8;
	int EVENTHEAD_CLICKOFF				= 12;
	int EVENTHEAD_INSIDEOFF				= 16;
	int EVENTHEAD_SAFETYOFF				= 20;
	int EVENTHEAD_CTRLFLGS_OFF			= 24;
	int EVENTHEAD_CONDITIONFLGS_OFF		= 28;
	int EVENTHEAD_SCALINGPAGES_OFF		= 32;
	
	/**
	 * X, Y, W and H are two bytes each at 0, 2, 4 and 6, and ID and PARAM are one byte each. Each
	 * revision appends bytes: RS33 adds DEPEND at 10 for a size of 11, RS40 adds PARAM_HI at 11
	 * for 12, and RS50 adds CONDITION and TBLNO at 12 and 13 for 14.
	 */
	int EVTBLK_X				= 0;					// ＥＶＴＢＬＫからの位置Ｘ
	int EVTBLK_Y				= 2;					// ＥＶＴＢＬＫからの位置Ｙ
	int EVTBLK_W				= 4;					// ＥＶＴＢＬＫからの幅Ｗ
	int EVTBLK_H				= 6;					// ＥＶＴＢＬＫからの幅Ｈ
	int EVTBLK_ID				= 8;					// ＥＶＴＢＬＫ　ＩＤ
	int EVTBLK_PARAM			= 9;					// ＥＶＴＢＬＫ　パラメータ
	int EVTBLK_SIZE 			= 10; 					// ＥＶＴＢＬＫデータサイズ
	int EVTBLK33_DEPEND			= 10;					// ＥＶＴＢＬＫ　リッチ領域依存
	int EVTBLK_RS33_SIZE 		= 11;					// ＥＶＴＢＬＫデータサイズ(RS33)
	int EVTBLK_RS40_SIZE 		= 12;					// ＥＶＴＢＬＫデータサイズ(RS40)
	int EVTBLK40_PARAM_HI		= 11;					// ＥＶＴＢＬＫ　マイイベントパラメータ(RS4.0)
	int EVTBLK50_CONDITION		= 12;					// ＥＶＴＢＬＫ　イベント発動条件(RS5.0)
	int EVTBLK50_TBLNO			= 13;					// ＥＶＴＢＬＫ　コールステップテーブルNo.(RS5.0)
	int EVTBLK_RS50_SIZE      	= 14;					// ＥＶＴＢＬＫデータサイズ(RS5.0)
	/**
	 * Event code 6 is not defined among these codes.
	 */
	int EVENT_URLJUMP			= 7;					// ＵＲＬへのジャンプ
	int EVENT_VIB05				= 1;					// バイブレーション００．５秒
	int EVENT_VIB10				= 2;					// バイブレーション１．０秒
	int EVENT_VIB01				= 3;					// バイブレーション０．１秒
	int EVENT_VIB03				= 4;					// バイブレーション０．３秒
	int EVENT_SOUND				= 5;					// 効果音
	int EVENT_VIBVAL			= 8;					// バイブレーション可変タイプ
	int EVENT_BACKLIGHT			= 9;					// バックライトイベント
	int EVENT_SCRVIB			= 10;					// リッチスクロールバイブモード
	int EVENT_VIBVIB			= 11;					// バイブレーションモード
	int EVENT_MOVE				= 12;					// ムービーモード
	int EVENT_SOUNDEFFECT		= 13;					// サウンドエフェクト
	int EVENT_EXPANDPAGE		= 14;					// エクスパンドページ
	int EVENT_REFRESHFLG		= 15;					// リフレッシュフラグ
	int EVENT_NOTHING			= 16;					// エモーショトイベント空イベント
	int EVENT_PHONETO			= 17;					// 電話をかける
	int EVENT_MAILTO			= 18;					// メールを送る
	
	int BRWSCHK_FONT			= 1;						// ブラウザチェック
	int BLEVT_SLEEP				= 50;						// バックライトイベント時のSleep
	int VEVT_SLEEP				= 100;						// バイブイベント時のSleep
	int WAITEVT_SLEEP			= 50;						// 待ちイベント時のSleep
	int SCRL_SLEEP				= 80;						// リッチスクロール時のSleep
	int ROTE_SLEEP				= 100;						// ローテーション処理時のSleep
	int FRAME_SLEEP				= 20;						// フレームチェンジの時のSleep
	int CS_SLEEP				= 40;						// 決定予測線処理時のSleep
	int TRS_SLEEP				= 120;						// トランジション処理時のSleep
	int TITLE_MARGIN			= 16;						//タイトル表示時の文字との間隔
	/**
	 * CS_SIG and BS_PAK2SIGNATURE are fixed 32-bit marker values to be matched exactly, not counts
	 * or offsets.
	 */
	int	CS_SIG					= 0x33355342;				// CS_画像シグネチャ
	int CS_COLOR_RED_CLEAR		= 0x330000FF;				// 透過色
	int CS_COLOR_BLACK_CLEAR	= 0x80000000;				// 透過色
	int CS_COLOR_GRAY			= 0x00808080;
	int CS_COLOR_BLACK			= 0;
	/**
	 * These colours keep red in the low byte and blue in the high byte, so 0x00ff is red and
	 * 0xFF0000 is blue. CS_COLOR_RED_CLEAR adds an alpha byte of 0x33 on top, and
	 * CS_COLOR_BLACK_CLEAR is negative as a Java int because its top bit is set.
	 */
	int CS_COLOR_RED			= 0x00ff;
	int CS_COLOR_GREEN			= 0xff00;
	int CS_COLOR_YELLOW			= 0xffff;
	int CS_COLOR_WATER			= 0xFFFF00;
	int CS_COLOR_BLUE			= 0xFF0000;
	int CS_COLOR_ORANGE			= 0x0080FF;					// コンテ形飾り罫線色
	int CS_COLOR_LTGRAY			= 0x00C0C0C0;
	int CS_COLOR_LTBLUE			= 0x00FFC0C0;
	int CS_COLOR_LTRED			= 0x00c0c0ff;				// 吹き出し囲み線色
	int CS_COLOR_WHITE			= 0xffffff;					// 吹き出し囲み線色
	int TIMECUR_BOX_WH			= 28;						// 時間カーソルの矩形サイズ
	int TIMECUR_RES_CNT			= 4;						// 時間カーソルのリソース数
	/**
	 * Scales are percentages, with 100 meaning actual size and 200 meaning double.
	 */
	int MAX_SCALE				= 200;						// スケール率の最大値(ページ単位で変化させる時のみ)
	int SCALE_NOTTIMES			= 100;						// 等倍のスケール率
	
	int KKOMA21_SNDCNT			= 9;
	int KKOMA40_TRANSFLG		= 10;
	int KKOMA40_SAFETYFRM		= 11;
	int KEYMODE_TOPPAN			= 1;						// キー定義モード
	
	/**
	 * KSTEP20 records are 12 bytes, with sound and event fields at 8 to 11. KSTEP33 appends
	 * HOTRECT and CAPTION at 12 and 13 for 14 bytes, and KSTEP40 appends WAITTIME and
	 * EVENTPARAM_HI at 14 and 15 for 16 bytes.
	 */
	int KSTEP40_WAITTIME		= 14;
	int KSTEP40_EVENTPARAM_HI	= 15;
	int KSTEP33_CAPTION			= 13;
	int KSTEP33_HOTRECT			= 12;
	int KSTEP20_SOUNDNO			= 8;
	int KSTEP20_SOUNDFLG		= 9;
	int KSTEP20_EVTNO			= 10;
	int KSTEP20_EVTPARAM		= 11;
	int KSTEP40_SIZE			= 16;
	int KSTEP33_SIZE			= 14;
	int KSTEP20_SIZE			= 12;
	int RSCRL_SPEED 			= 48;
	int BUNKOSCRL_SPEED 		= 200;
	/**
	 * Scroll counts are meant to stay between 4 and 64 inclusive.
	 */
	int SCROLLCOUNT_MIN			= 4;						// スクロール回数の最小値
	int SCROLLCOUNT_MAX			= 64;						// スクロール回数の最大値
	int PAGEOFFTBL_EVENT		= 0;
	/**
	 * MASTER_JUMP and PLANE share offset 4, so any one table uses that slot in only one of these
	 * meanings.
	 */
	int PAGEOFFTBL_MASTER_JUMP	= 4;
	int PAGEOFFTBL_PLANE		= 4;
	int PAGEOFFTBL_RESO			= 8;
	int PAGEOFFTBL_JUMP			= 12;
	int PAGEOFFTBL_INTEREST		= 20;
	int PAGEOFFTBL_FLIST		= 24;
	int PAGEOFFTBL_BUNKO		= 32;
	
	int BS_PAK2SIGNATURE		= 0x324B4150;
	/**
	 * The plane fields are two bytes apart from 4 to 14, with ATR at 16 before TBLOFF at 18, even
	 * though they are listed out of numeric order.
	 */
	int RSPLANE_X		= 4;
	int RSPLANE_Y		= 6;
	int RSPLANE_W		= 8;
	int RSPLANE_H		= 10;
	int RSPLANE_BLKW	= 12;
	int RSPLANE_BLKH	= 14;
	int RSPLANE_TBLOFF	= 18;
	int RSPLANE_ATR		= 16;
	int PLANEATR_BALLOON	= 0x0001;
	int RS_FRMFLG_SNDAUTOSTEP	= 0x0001;
	int RSEXTENTPAGE_THRESHOLD	= 10000;
	
	/**
	 * The step flags are single bits, 0x0001, 0x0002 and 0x0004, while the frame flags use 0x0002
	 * and 0x0004 to 0x0010; the two sets apply to different records.
	 */
	int KSTEPFLG_UPCAPTION      = 0x0001;
	int KSTEPFLG_SNDWAITNEXT    = 0x0002;
	int KSTEPFLG_DISKEY         = 0x0004;
	int KSTEP_SIZE				= 8;
	int KSTEP_X					= 0;
	int KSTEP_Y					= 2;
	int KSTEP_FLG				= 4;
	int KSTEP_BLN				= 5;
	int KSTEP_EVTNO				= 6;
	int KSTEP_SCLTIME			= 7;
	int KKOMAFLG_AUTOSTEP       = 0x0002;
	
	int KKOMA20_TRANSTIME		= 8;
	int KKOMA20_TRANSNO			= 7;
	/**
	 * The background colour takes one byte each for red, green and blue at 1, 2 and 3, after the
	 * flag byte at 0.
	 */
	int KKOMA_BKBLUE			= 3;
	int KKOMA_BKGREEN			= 2;
	int KKOMA_BKRED				= 1;
	int KKOMA_FLG				= 0;
	int KKOMA_IMGWH				= 4;
	int KKOMA_STEPCNT			= 5;
	int KKOMA_BLNCNT			= 6;
	int KKOMAFLG_NOTNEXT        = 0x0010;
	int KKOMAFLG_FINISH         = 0x0008;
	int KKOMAFLG_NOTBACK        = 0x0004;
	
	int KBALLOON_SIZE			= 4;
	
	/**
	 * Foreground and background RGB take three bytes each, at 0 to 2 and 3 to 5. STEP_CNT and
	 * SLIDE_SPD share offset 8.
	 */
	int KCAP_FORE_RGB			= 0;
	int KCAP_BACK_RGB			= 3;
	int KCAP_STR				= 6;
	int KCAP_STEP_CNT			= 8;
	int KCAP_SLIDE_SPD			= 8;
	int KCAP_FONT				= 15;
	
	int JPEGSNDFLG_LOOP			= 0x0010;
	int JPEGSNDFLG_STOP			= 0x0080;
	
	/**
	 * A 4-bit mask, so the masked value ranges from 0 to 15.
	 */
	int TRANSFLG_LOOP			= 0x000F;

	
	int SHEETOFFSCR_MAX			= 4;
	

    /**
     * The field is final but the array is not, so writing an element changes it for every user;
     * valid indices run from 0 to 3.
     */
    int[] BKLT_SPDTBL			= {120,240,480,960};		//バックライト消灯速度
	int BKLT_SPEED				= 6;						//バックライト消灯速度
	int BKLT_SPEED_SHT			= 1;
	int BKLT_COUNT				= 240;
	int BKLT_COUNT_SHT			= 4;
	int BKLT_WITHVIB			= 1;
	int BKLT_WITHVIB_SHT		= 0;
	/**
	 * These counts give the expected lengths of the tables below them; any code that indexes the
	 * tables with these counts depends on the lengths matching.
	 */
	int TRS_RNDCNT70			= 70;						// TRS_RNDTBL70の要素数
	int TRS_RNDCNT256			= 256;						// TRS_RNDTBL256の要素数
	/**
	 * The 64 entries are all below 64, so they fit in Java's signed byte range.
	 */
	byte[] TRS_8x8MATRIX				= {
		 0, 36,  4, 32, 18, 54, 22, 50,  2, 38,  6, 34, 16, 52, 20, 48,  9, 45, 13, 41, 27, 63, 31, 59, 11, 47, 15, 43, 25, 61, 29, 57, 
		 1, 37,  5, 33, 19, 55, 23, 51,  3, 39,  7, 35, 17, 53, 21, 49,  8, 44, 12, 40, 26, 62, 30, 58, 10, 46, 14, 42, 24, 60, 28, 56, 
		};  //クリアタイプ用8x8テーブル
	byte[] TRS_RNDTBL70				= {                                              
		 52, 51, 61, 16,  9, 25, 21, 27, 45, 54, 42, 11, 63, 49, 26, 36, 44, 67, 50, 40, 20,  8, 22, 64, 37, 39,  5, 34, 33,  2,  0, 18, 
		 66, 13,  4, 47, 35, 10, 15,  7, 53, 46, 43, 23, 30, 62, 32,  6, 28, 60,  1, 38, 41, 68, 17, 56, 59, 57, 12, 14, 29,  3, 69, 24, 
		 48, 55, 31, 65, 58, 19,                                                     
		};                                                                                  //クリアタイプ用乱数テーブル
	/**
	 * This table is short[] because entries go up to 255, past the byte maximum of 127.
	 */
	short[] TRS_RNDTBL256 = { 
		 34, 40,214,151,108,147, 73, 97,130, 77,163, 25,  3, 66, 74,220,
		 177,244,101, 30,204,241, 31, 33, 37,240,203, 32, 53, 72,176,252,
		 161,111,120,150, 81,172,213,232,109,225,122,143,187,160,136, 98,
		 141, 84,224, 39,  0, 56, 88,222, 78,149,243,114,221,157, 71,201,
		 181, 18,134, 63,102,129, 76, 51,153,103, 92,246, 96,208,145, 75,
		 16,121, 55,168,198,183, 13, 93,189, 80,127, 46, 47,209,125, 36,
		 139,237, 14, 58,239, 11, 57,164,117, 91,128,184,185,238,165,202,
		 154,  8,138, 90,113,146, 52,223,105, 94, 43, 10, 54,106, 86, 15,
		 167, 12, 48,140,133,234,253, 41,235, 65,229,210, 17,115,155,169,
		 158,144,242,107, 99,170,211,249,195,216, 95,174,193,132,248, 49,226,
		 82, 23, 64,236,131,142, 89,231,171,  1, 29,227, 70,228,182, 62,
		 230,254,  5, 60,199, 83,135, 35,212, 38,219,197, 61,118,192,124,
		 247,191, 69,123, 87, 42, 85, 28,110,100,200,206,207,186,104,162,
		 245,233, 45,148,  6, 24,196, 68, 79,166,190,215, 50,255,175,218,
		 27,  7,205,126,  9,217, 21,116,119, 26, 19,152,137, 59, 44,173,
		 188,179,  4,156,159,178,  2, 67,194,112,251,180,250, 22, 20,
		};
	
	/**
	 * X and Y are two bytes each at 0 and 2 and PIPOT is one byte at 4, which gives a record size
	 * of 5.
	 */
	int SAFETY_FRMREC_X		= 0;
	int SAFETY_FRMREC_Y		= 2;
	int SAFETY_FRMREC_PIPOT	= 4;
	int SAFETY_FRMREC_SIZE	= 5;
	
}
