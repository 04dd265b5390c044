package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * コンテンツ毎の栞情報をまとめるクラス
 *
 */
public class BookmarkInfo implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 5253833703421451822L;

	/**
	 * 最終保存日時
	 */
	public Date modifiedDate;

	 /**
	  * ブロック内経過率
	  */
	public int rate;

	/**
	 * アイコンNo
	 */
	public int iconNo;

	//栞を挟むテキストの位置情報
	public long flowID;
	public long charID;

	/**
	 * 語番号
	 */
	public int wordID;

	/**
	 * ブロック番号
	 */
	public int blockNo;

	/**
	 * 1ページ内のオフセット
	 */
	public long offset;

	/**
	 * しおり位置の文字列
	 */
	public String sioriString;

	/**
	 * 本文開始位置
	 */
	public int secDirStartPos;

	/**
	 * クリップオフセット
	 */
	public int secClippingOffset;

	/**
	 * ジャンプ先の文字列
	 */
	public String topString;

	/**
	 * 語検索キーワード
	 */
	public String wordString;

	/**
	 * コンテンツ名
	 */
	public String contentsName;

	/**
	 * コンテンツのパスワード
	 */
	public String contentsPassword;

	/**
	 * フローインデックス
	 */
	public long flowIndex;

	/**
	 * パラメータ文字列
	 */
	public String paramString;

	/**
	 * コンストラクタ
	 */
	public BookmarkInfo() {
		// All fields start at zero or empty, except blockNo, which is 65535. modifiedDate is the
		// creation time.
		this(0L, 0L, 0, 65535, 0L, "", 0, 0, "", "", "", "", 0L, "");
	}

	/**
	 * コンストラクタ
	 *
	 * @param pflowID
	 * @param pcharID
	 * @param pwordID
	 * @param pblockNo
	 * @param poffset
	 * @param siori
	 * @param secDir
	 * @param clipoffset
	 * @param top
	 * @param word
	 * @param contentsname
	 * @param contentspassword
	 * @param flowindex
	 * @param sync
	 */
	public BookmarkInfo(long pflowID, long pcharID, int pwordID, int pblockNo,
			long poffset, String siori, int secDir, int clipoffset, String top,
			String word, String contentsname, String contentspassword,
			long flowindex, String sync) {

		// modifiedDate comes from the clock at construction. rate and iconNo always start at 0
		// whatever the arguments. The sync argument becomes paramString.
		super();

		// 変更日時
		this.modifiedDate = Calendar.getInstance().getTime();
		// ブロック内経過率
		this.rate = 0;
		// アイコンNo
		this.iconNo = 0;
		// テキストの位置情報
		this.flowID = pflowID;
		this.charID = pcharID;

		this.wordID = pwordID;
		this.blockNo = pblockNo;
		this.offset = poffset;
		this.sioriString = siori;
		this.secDirStartPos = secDir;
		this.secClippingOffset = clipoffset;
		this.topString = top;
		this.wordString = word;
		this.contentsName = contentsname;
		this.contentsPassword = contentspassword;
		this.flowIndex = flowindex;
		this.paramString = sync;
	}
	/**
	 * コピーコンストラクタ
	 * @param info
	 */
	public BookmarkInfo(BookmarkInfo info) {
		// This is a field-by-field copy that keeps the source's modifiedDate rather than taking a
		// new time. The Date object itself is shared, so changing it through one instance shows in
		// the other.
		this.modifiedDate = info.modifiedDate;
		this.rate = info.rate;
		this.iconNo = info.iconNo;
		// テキストの位置情報
		this.flowID = info.flowID;
		this.charID = info.charID;
		this.wordID = info.wordID;
		this.blockNo = info.blockNo;
		this.offset = info.offset;
		this.sioriString = info.sioriString;
		this.secDirStartPos = info.secDirStartPos;
		this.secClippingOffset = info.secClippingOffset;
		this.topString = info.topString;
		this.wordString = info.wordString;
		this.contentsName = info.contentsName;
		this.contentsPassword = info.contentsPassword;
		this.flowIndex = info.flowIndex;
		this.paramString = info.paramString;
	}

}
