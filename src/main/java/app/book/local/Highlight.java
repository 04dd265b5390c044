/*
 * Wraps one ExtendedFormB row and stores highlights through BookmarkDao, keyed by the folder name
 * and book ID of a BookFormat. Each static write copies fields from a caller-built Highlight into
 * a fresh ExtendedFormB, makes one DAO call and returns a Highlight around that same entry. Some
 * write paths also replace an invalid color with 0x6daad8 and run validate first. The accessors
 * use ExtendedFormB fields that differ from their names: text is in offset, page in contentType,
 * style in percentPos, offset in deleteFlag, key in inputDate, title in deviceType, status text in
 * updateDate and note in syncDate. insert is the only method that counts existing rows and
 * enforces a limit.
 */
package app.book.local;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import app.book.query.BookmarkDao;
import app.common.BoolFlag;
import app.common.ParseFailure;
import app.db.model.ExtendedFormB;
import app.db.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Highlight操作用クラス
 */
public class Highlight {

	/**
	 * Highlight情報
	 */
	private ExtendedFormB entry = new ExtendedFormB();

	/**
	 * Highlightを追加する。
	 * 
	 * @param db
	 *            データベース
	 * @param bookFormat
	 *            Bookformat情報
	 * @param newHighlight
	 *            新規Highlight情報
	 * @return 追加されたHighlight
	 * @throws ParseFailure
	 *             パースエラー
	 */
	public static Highlight insert(SQLiteDatabase db, BookFormat bookFormat,
			Highlight newHighlight) throws ParseFailure {
		// One Date feeds both strings, so the creation key and the update time agree. The
		// millisecond form becomes inputDate, the key that the other methods later read back
		// through getBookId.
		Date d = new Date();
		String created = jp.co.seldevex.eps.ebook_app.android.db.StorageUtils.formatDateTimeMillis(d);
		String now = jp.co.seldevex.eps.ebook_app.android.db.StorageUtils.formatDateTime(d);

		ExtendedFormB entry = new ExtendedFormB();
		entry.setInputDate(created);
		entry.setUserId(bookFormat.getFolderName());
		entry.setBookId(bookFormat.getBookId());
		entry.setOffset(newHighlight.getText());
		// Style is stored as decimal text in percentPos, and getStyle parses it back.
		entry.setPercentPos(String.valueOf(newHighlight.getStyle()));
		entry.setColor(newHighlight.getColor());
		entry.setDeleteFlag(BoolFlag.FALSE.getCode());
		// The page string goes in contentType and the book title in deviceType, and validate
		// rejects null in either.
		entry.setContentType(newHighlight.getPage());
		entry.setDeviceType(bookFormat.getTitle());
		entry.setUpdateDate(now);
		entry.setSyncDate("");

		// A color whose hex form has seven digits, such as 0x1000000 giving "#1000000", fails
		// parseColor and becomes 0x6daad8. 0xFF0000 keeps its value.
		if( ! isValidColor(entry.getColor()) ){
			entry.setColor(Integer.parseInt("6daad8", 16));
		}
		
		

		// Validation runs after the color default but before the count query, so a null field
		// fails with its own code before any database read.
		validate(entry);
		
		BookmarkDao bDao = new BookmarkDao(db);

		// The count covers this folder, book and format types. With 99 rows stored, a 100th is
		// inserted; at 100 the call throws before bDao.insert.
		int maxEntry = bDao.countBookmarks(bookFormat.getFolderName(), bookFormat.getBookId(), bookFormat.getFormatTypes());
		
		
		// 登録件数の上限
		if(maxEntry >= 100)
		{
			throw new ParseFailure(29360385);
		}
		
		bDao.insert(entry);

		// The returned Highlight holds the inserted entry object itself, so setters on it change
		// that same object.
		return new Highlight(entry);
	}

	/**
	 * Insertを行う時のエントリ検証
	 * 
	 * @param entry
	 *            対象エントリ
	 * @throws ParseFailure
	 *             パースエラー
	 */
	private static void validate(ExtendedFormB entry) throws ParseFailure {
		// Checks run in a fixed order and only the first null field is reported. 0 means no error.
		int errorCode = 0;
		if (entry==null){
			errorCode = 29360646;
		} else if (entry.getInputDate() == null) { // 作成日時
			errorCode = 29360641;
		} else if (entry.getOffset() == null) { // 本文
			errorCode = 29360642;
		} else if (entry.getContentType() == null) { // Page
			errorCode = 29360643;
		} else if (entry.getUpdateDate() == null) { // 更新日時
			errorCode = 29360644;
		} else if (entry.getDeviceType() == null) { // タイトル
			errorCode = 29360645;
		}
		if (errorCode != 0) {
			throw new ParseFailure(errorCode);
		}
	}

	/**
	 * Highlightをフォーマット毎に取得する。
	 * 
	 * @param db
	 *            データベース
	 * @param bookFormat
	 *            Bookformat情報
	 * @return 取得されたHighlightがリストにまとめて返る
	 * @throws ParseFailure
	 *             パースエラー
	 */
	public static ArrayList findAll(SQLiteDatabase db, BookFormat bookFormat)
			throws ParseFailure {

		// ブックマーク取得
		BookmarkDao bDao = new BookmarkDao(db);
		// Each row is wrapped without copying, in the order the DAO returns them.
		ArrayList bookmarkEntries = bDao.findBookmarks(bookFormat
				.getFolderName(), bookFormat.getBookId(), bookFormat
				.getFormatTypes());

		ArrayList result = new ArrayList();
		for (int i = 0; i < bookmarkEntries.size(); i++) {
			ExtendedFormB entry = (ExtendedFormB) bookmarkEntries.get(i);
			result.add(new Highlight(entry));
		}
		return result;
	}

	/**
	 * 指定されたHighlight情報を登録する。
	 * 
	 * @param db
	 *            データベース
	 * @param bookFormat
	 *            Bookformat情報
	 * @param newHighlight
	 *            新規Highlight情報
	 * @return 登録されたHighlight情報
	 * @throws ParseFailure
	 *             パースエラー
	 */
	public static Highlight updateKey(SQLiteDatabase db, BookFormat bookFormat,
			Highlight newHighlight) throws ParseFailure {

		// This path takes the key, title, status text and note from newHighlight as they are. It
		// skips validate, the color default and the row limit, and inserts a new row with the
		// delete flag set to BoolFlag.FALSE.
		String created = newHighlight.getBookId();

		ExtendedFormB entry = new ExtendedFormB();
		entry.setInputDate(created);
		entry.setUserId(bookFormat.getFolderName());
		entry.setBookId(bookFormat.getBookId());
		entry.setOffset(newHighlight.getText());
		entry.setPercentPos(String.valueOf(newHighlight.getStyle()));
		entry.setColor(newHighlight.getColor());
		entry.setDeleteFlag(BoolFlag.FALSE.getCode());
		entry.setContentType(newHighlight.getPage());
		entry.setDeviceType(newHighlight.getCreated());
		entry.setUpdateDate(newHighlight.getStatusText());
		entry.setSyncDate(newHighlight.getNote());

		// ブックマークに追加する
		BookmarkDao bDao = new BookmarkDao(db);
		bDao.insert(entry);

		return new Highlight(entry);
	}

	/**
	 * Highlightを書籍毎に取得する。
	 * 
	 * @param db
	 *            データベース
	 * @param bookFormat
	 *            Bookformat情報
	 * @return 取得されたHighlightがリストにまとめて返る
	 * @throws ParseFailure
	 *             パースエラー
	 */
	public static ArrayList findAllForBook(SQLiteDatabase db,
			BookFormat bookFormat) throws ParseFailure {

		BookmarkDao bDao = new BookmarkDao(db);
		// Unlike findAll, this filters by folder and book only, not by format types.
		ArrayList bookmarkEntries = bDao.findUnsynced(bookFormat.getFolderName(), bookFormat.getBookId());

		ArrayList result = new ArrayList();
		for (int i = 0; i < bookmarkEntries.size(); i++) {
			ExtendedFormB entry = (ExtendedFormB) bookmarkEntries.get(i);
			result.add(new Highlight(entry));
		}

		return result;
	}

	/**
	 * 元のHighlight情報を削除し、置き換え後の情報を作成する。
	 * 
	 * @param db
	 *            データベース
	 * @param bookFormat
	 *            　Bookformat情報
	 * @param newHighlight
	 *            置き換え後のHighlight情報
	 * @return 置き換え後のHighlight情報
	 * @throws ParseFailure
	 *             パースエラー
	 */
	public static Highlight replaceKey(SQLiteDatabase db, BookFormat bookFormat,
			Highlight newHighlight) throws ParseFailure {

		// getBookId returns inputDate, so this key both selects the row to delete and becomes the
		// new entry's inputDate.
		String key = newHighlight.getBookId();
		String userId = bookFormat.getFolderName();
		String bookId = bookFormat.getBookId(); //こっちは、bookformatから
		// 元のHighlight情報を削除
		BookmarkDao bDao = new BookmarkDao(db);
		bDao.deleteByKey(key, userId, bookId);

		// 新しく登録するHighlight情報作成
		ExtendedFormB entry = new ExtendedFormB();
		entry.setInputDate(key);
		entry.setUserId(userId);
		entry.setBookId(bookId);
		entry.setOffset(newHighlight.getText());
		entry.setPercentPos(String.valueOf(newHighlight.getStyle()));
		entry.setColor(newHighlight.getColor());
		// deleteFlag receives getOffset, the same field, so the caller's value passes through
		// unchanged.
		entry.setDeleteFlag(newHighlight.getOffset());
		entry.setContentType(newHighlight.getPage());
		entry.setDeviceType(newHighlight.getCreated());
		entry.setUpdateDate(newHighlight.getStatusText());
		entry.setSyncDate(newHighlight.getNote());

		return new Highlight(entry);

	}
	/**
	 * デフォルト印の登録
	 * 
	 * @param db
	 *            データベース
	 * @param bookFormat
	 *            　Bookformat情報
	 * @param newHighlight
	 *            登録するHighlight情報
	 * @return 登録後のHighlight情報
	 * @throws ParseFailure
	 *             パースエラー
	 */
	public static Highlight insertDefault(SQLiteDatabase db, BookFormat bookFormat,
			Highlight newHighlight) throws ParseFailure {


		// 新しく登録するHighlight情報作成
		ExtendedFormB entry = new ExtendedFormB();
		// The entry keeps the caller's key, title and status text with an empty syncDate. After
		// the color default it goes to updateBookmark without validate.
		entry.setInputDate(newHighlight.getBookId());
		entry.setUserId(bookFormat.getFolderName());
		entry.setBookId(bookFormat.getBookId());
		entry.setOffset(newHighlight.getText());
		entry.setPercentPos(String.valueOf(newHighlight.getStyle()));
		entry.setColor(newHighlight.getColor());
		entry.setDeleteFlag(newHighlight.getOffset());
		entry.setContentType(newHighlight.getPage());
		entry.setDeviceType(newHighlight.getCreated());
		entry.setUpdateDate(newHighlight.getStatusText());
		entry.setSyncDate("");

		
		if( ! isValidColor(entry.getColor()) ){
			entry.setColor(Integer.parseInt("6daad8", 16));
		}
		
		BookmarkDao bDao = new BookmarkDao(db);
		bDao.updateBookmark(entry);

		return new Highlight(entry);

	}

	
	
	/**
	 * The hex string keeps at least six digits, and parseColor accepts only #RRGGBB or #AARRGGBB.
	 * So 0xFF0000 gives "#ff0000" and 0x0000FF gives "#0000ff", and both pass. Negative values
	 * give eight digits and parse as #AARRGGBB.
	 */
	private static boolean isValidColor(int color){
		
		String colorcode = "#" + String.format("%06x", color);
		
		
		// Any Throwable from parseColor, such as IllegalArgumentException for a code of the wrong
		// length, makes the color invalid.
		try{
			Color.parseColor(colorcode);
		} catch ( Throwable e ){
			return false;
		}
		

		
		return true;
	}
	
	
	
	
	/**
	 * 現在日時のHighlight情報を登録する
	 * 
	 * @param db
	 *            データベース
	 * @param bookFormat
	 *            　Bookformat情報
	 * @param newHighlight
	 *            登録するHighlight情報
	 * @return 登録後のHighlight情報
	 * @throws ParseFailure
	 *             パースエラー
	 */
	public static Highlight insertNow(SQLiteDatabase db, BookFormat bookFormat,
			Highlight newHighlight) throws ParseFailure {

		// 現在時刻
		String now = jp.co.seldevex.eps.ebook_app.android.db.StorageUtils.formatDateTime(new Date());


		// 新しく登録するHighlight情報作成
		ExtendedFormB entry = new ExtendedFormB();
		entry.setInputDate(newHighlight.getBookId());
		entry.setUserId(bookFormat.getFolderName());
		entry.setBookId(bookFormat.getBookId());
		entry.setOffset(newHighlight.getText());
		entry.setPercentPos(String.valueOf(newHighlight.getStyle()));
		entry.setColor(newHighlight.getColor());
		// Here the delete flag is BoolFlag.TRUE's code, while insert and updateKey use FALSE.
		// updateDate becomes the current time.
		entry.setDeleteFlag(BoolFlag.TRUE.getCode());
		entry.setContentType(newHighlight.getPage());
		entry.setDeviceType(newHighlight.getCreated());
		entry.setUpdateDate(now);
		entry.setSyncDate("");

		if( ! isValidColor(entry.getColor()) ){
			entry.setColor(Integer.parseInt("6daad8", 16));
		}
		
		// Unlike insertDefault, this path validates, so a null key, text, page or title raises
		// ParseFailure before updateStatus.
		validate(entry);
		
		BookmarkDao bDao = new BookmarkDao(db);
		bDao.updateStatus(entry);

		return new Highlight(entry);

	}

	// ↓エントリデータをデータベースに書き込み
	/**
	 * Highlightの情報を変更する
	 * 
	 * @param db
	 *            データベース
	 * @param bookFormat
	 *            　Bookformat情報
	 * @param newHighlight
	 *            変更するHighlight情報
	 * @return 変更後のHighlight情報
	 * @throws ParseFailure
	 *             パースエラー
	 */
	public static Highlight upsert(SQLiteDatabase db, BookFormat bookFormat,
			Highlight newHighlight) throws ParseFailure {

		// 新しく登録するHighlight情報作成
		ExtendedFormB entry = new ExtendedFormB();
		entry.setInputDate(newHighlight.getBookId());
		entry.setUserId(bookFormat.getFolderName());
		entry.setBookId(bookFormat.getBookId());
		entry.setOffset(newHighlight.getText());
		entry.setPercentPos(String.valueOf(newHighlight.getStyle()));
		entry.setColor(newHighlight.getColor());
		// Every field is copied from newHighlight unchanged, including the note into syncDate. The
		// entry goes to updateSyncDate with no color default and no validation.
		entry.setDeleteFlag(newHighlight.getOffset());
		entry.setContentType(newHighlight.getPage());
		entry.setDeviceType(newHighlight.getCreated());
		entry.setUpdateDate(newHighlight.getStatusText());
		entry.setSyncDate(newHighlight.getNote());

		BookmarkDao bDao = new BookmarkDao(db);
		bDao.updateSyncDate(entry);

		return new Highlight(entry);

	}

	/**
	 * Highlight初期化
	 */
	public Highlight() {
	}

	/**
	 * Highlight初期化
	 */
	private Highlight(ExtendedFormB entry) {
		// Keeps the given entry instead of copying it. The public constructor starts from a new
		// empty ExtendedFormB instead.
		this.entry = entry;
	}

	/**
	 * Color取得を行う
	 * 
	 * @return 色
	 */
	public int getColor() {
		return entry.getColor();
	}

	/**
	 * Color-setterを行う
	 * 
	 * @param color
	 *            Color色
	 */
	public void setColor(int color) {
		entry.setColor(color);
	}

	/**
	 * 本文指定を行う
	 * 
	 * @param s
	 *            本文文字列
	 */
	public void setText(String s) {
		// Writes contentType, the field that getPage reads. The text itself lives in offset and is
		// read by getText.
		entry.setContentType(s);
	}

	/**
	 * 色の16進数化を行う
	 * 
	 * @return 印の色
	 */
	public String getHexColor() {
		// Falls back to "6daad8" when the stored color fails isValidColor. Otherwise it formats at
		// least six hex digits, so 0x00ff00 gives "00ff00" and a negative color gives eight
		// digits.
		String  hexcolor = "6daad8";
		
		if(isValidColor(entry.getColor())){
			hexcolor = String.format("%06x", entry.getColor());
		}
		
		return hexcolor;
	}

	/**
	 * オフセット値を設定する。
	 * 
	 * @param offset
	 *            　オフセット値
	 */
	public void setOffset(int offset) {
		// deleteFlag holds the offset. replaceKey, insertDefault and upsert copy it across as the
		// delete flag, while insert, updateKey and insertNow set that flag from BoolFlag instead.
		entry.setDeleteFlag(offset);
	}

	/**
	 * 版権IDを設定する
	 * @param s
	 * 			  版権ＩＤ文字列
	 */
	public void setBookId(String s) {
		// Writes deviceType, the field that getCreated reads, while getBookId reads inputDate.
		entry.setDeviceType(s);	}

	/**
	 * Page取得を行う
	 * 
	 * @return Page文字
	 */
	public String getPage() {
		return entry.getContentType();
	}

	/**
	 * page番号を登録する。
	 * @param	i
	 * 			  　ページ番号
	 */
	public void setPageNo(int i){
		// Writes percentPos as a decimal string, the same field that getStyle parses.
		entry.setPercentPos(String.valueOf(i));
	}
	
	/**
	 * 作成日時を登録する。
	 * @param	s
	 * 			　 作成日時
	 */
	public void setCreated(String s){
		// Sets inputDate, the key that getBookId returns and that every static write except insert
		// copies into the new entry.
		entry.setInputDate(s);
	}
	
	/**
	 * オフセット値を取得する
	 * 
	 * @return オフセット値
	 */
	public int getOffset() {
		return entry.getDeleteFlag();
	}

	/*
	 * ステータステキストを設定する
	 */
	public void setStatus(String s) {
		// Writes offset, the field that getText returns.
		entry.setOffset(s);
	}
	
	
	public String getCreated(){
		return entry.getDeviceType();
		
	}

	/*
	 * タイムスタンプを登録する。
	 */
	public void setModified(String s) {
		// Writes syncDate, the field that getNote returns.
		entry.setSyncDate(s);
	}

	/**
	 * 版権IDを取得する。
	 * @return 版権ＩＤ
	 */
	public String getBookId() {
		return entry.getInputDate();
	}

	/*
	 * 備考を設定する
	 */
	public void setNote(String s) {
		// Writes updateDate, the field that getStatusText returns.
		entry.setUpdateDate(s);
	}

	/**
	 * 本文を取得する
	 * 
	 * @return 本文文字列
	 */
	public String getText() {
		return entry.getOffset();
	}
	
	/** 
	 * スタイルを取得する。
	 * @return  スタイル（数値でない場合は0を返す。）
	 */
	public int getStyle(){
		// A stored "3" gives 3. A result of -1 becomes 0, so a style of -1 and a missing style
		// both read as 0.
		int result = StringUtils.parseIntOrMinusOne(entry.getPercentPos());
		if(result==-1){
			result=0;
		}
		return result;
	}
	
	/**
	 *備考を取得する
	 * 
	 * @return 備考
	 */
	public String getNote() {
		return entry.getSyncDate();
	}
	
	/**
	 * ステータステキストを取得する
	 * 
	 * @return ステータステキスト
	 */
	public String getStatusText() {
		return entry.getUpdateDate();
	}


}
