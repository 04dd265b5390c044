/*
 * Wraps one ExtendedFormA row and reads or writes memos through ReadBookDao, keyed by the folder
 * name and book ID of a BookFormat. Each static write builds a fresh ExtendedFormA from a
 * caller-built Memo, makes one DAO call and returns a Memo around that same entry. As the
 * accessors show, the text lives in contentType, the page in deleteFlag, the offset in percentPos,
 * the book ID in deviceType, the created key in inputDate and the modified value in offset. Only
 * insert and insertWithTime run validate; the other writes copy the caller's fields without
 * checks.
 */
package app.book.local;

import android.database.sqlite.SQLiteDatabase;

import app.common.BoolFlag;
import app.common.ParseFailure;
import app.book.query.ReadBookDao;
import app.db.model.ExtendedFormA;
import app.db.util.StringUtils;

import java.util.Date;

//-----------------------------------------------
//　メモ操作用クラス
//-----------------------------------------------

public class Memo{

	/**
	 * Memo情報クラス
	 */
	private ExtendedFormA entry;

	//-----------------------------------------------
	//　コンストラクタ
	//-----------------------------------------------
	/**
	 * コンストラクタ
	 */
	public Memo() {
		// The public constructor starts from an empty ExtendedFormA, so setters can fill it before
		// a static method reads it back.
		entry = new ExtendedFormA();
	}

	/**
	 * コンストラクタ
	 * @param entry
	 *            　メモ情報
	 */
	private Memo(ExtendedFormA entry) {
		this.entry = entry;
	}


	public static Memo insert(SQLiteDatabase db, BookFormat bookFormat,
			Memo newMemo) throws ParseFailure {
		// One Date feeds both strings: the millisecond form becomes the inputDate key and the
		// plain form becomes the update time.
		Date d = new Date();
		String created = jp.co.seldevex.eps.ebook_app.android.db.StorageUtils.formatDateTimeMillis(d);
		String now = jp.co.seldevex.eps.ebook_app.android.db.StorageUtils.formatDateTime(d);

		//新しく登録するMemo情報作成
		ExtendedFormA entry = new ExtendedFormA();
		entry.setInputDate(created);
		entry.setUserId(bookFormat.getFolderName());
		entry.setBookId(bookFormat.getBookId());
		// offset receives getModified, which is itself read from offset. percentPos gets the
		// numeric offset as text.
		entry.setOffset(newMemo.getModified());
		entry.setPercentPos(String.valueOf(newMemo.getOffset()));
		// The delete flag is forced to BoolFlag.FALSE here, which validate accepts, so a page set
		// by the caller is ignored on insert.
		entry.setDeleteFlag(BoolFlag.FALSE.getCode());
		entry.setContentType(newMemo.getText());
		entry.setDeviceType(bookFormat.getTitle());
		entry.setUpdateDate(now);
		entry.setSyncDate("");


		//エントリーの検証
		validate(entry);

		//Memoを追加する
		ReadBookDao rDao=new ReadBookDao(db);
		rDao.insert(entry);


		return new Memo(entry);
	}
	// ADDメモ終了


	public static Memo update(SQLiteDatabase db, BookFormat bookFormat,
			Memo newMemo) throws ParseFailure {


		//新しく登録するMemo情報作成
		ExtendedFormA entry = new ExtendedFormA();
		// update copies the caller's created key, book ID, note and status with no validation or
		// new timestamp, and passes the entry to rDao.insert rather than rDao.update.
		entry.setInputDate(newMemo.getCreated());
		entry.setUserId(bookFormat.getFolderName());
		entry.setBookId(bookFormat.getBookId());
		entry.setOffset(newMemo.getModified());
		entry.setPercentPos(String.valueOf(newMemo.getOffset()));
		entry.setDeleteFlag(BoolFlag.FALSE.getCode());
		entry.setContentType(newMemo.getText());
		entry.setDeviceType(newMemo.getBookId());
		entry.setUpdateDate(newMemo.getNote());
		entry.setSyncDate(newMemo.getStatus());

		//Memoを追加する
		ReadBookDao rDao=new ReadBookDao(db);
		rDao.insert(entry);

		return new Memo(entry);
	}
	// メモ編集終了


	public static Memo insertWithTime(SQLiteDatabase db, BookFormat bookFormat,
			Memo newMemo) throws ParseFailure {
		Date d = new Date();
		String now = jp.co.seldevex.eps.ebook_app.android.db.StorageUtils.formatDateTime(d);

		//新しく登録するMemo情報作成
		ExtendedFormA entry = new ExtendedFormA();

		entry.setInputDate(newMemo.getCreated());
		entry.setUserId(bookFormat.getFolderName());
		entry.setBookId(bookFormat.getBookId());
		entry.setOffset(newMemo.getModified());
		entry.setPercentPos(String.valueOf(newMemo.getOffset()));
		// deleteFlag comes from getPage here, so validate throws unless the page equals
		// BoolFlag.FALSE's or BoolFlag.TRUE's code.
		entry.setDeleteFlag(newMemo.getPage());
		entry.setContentType(newMemo.getText());
		entry.setDeviceType(bookFormat.getTitle());
		entry.setUpdateDate(now);
		entry.setSyncDate("");


		//エントリーの検証
		validate(entry);

		//Memoを更新する
		ReadBookDao rDao=new ReadBookDao(db);
		rDao.update(entry);



		return new Memo(entry);
	}

	public static Memo replaceKey(SQLiteDatabase db, BookFormat bookFormat,
			Memo newMemo) throws ParseFailure {
		Date d = new Date();
		String now = jp.co.seldevex.eps.ebook_app.android.db.StorageUtils.formatDateTime(d);
		String userId = bookFormat.getFolderName();
		String bookId = bookFormat.getBookId();


		//元のMemo情報を削除
		ReadBookDao rDao=new ReadBookDao(db);
		// The delete is given only the folder and book, unlike Highlight.replaceKey, which also
		// passes a key.
		rDao.deleteByUserAndBook(userId, bookId);
		// 新しく登録するMemo情報作成

		ExtendedFormA entry = new ExtendedFormA();

		entry.setInputDate(newMemo.getCreated());
		entry.setUserId(userId);
		entry.setBookId(bookId);
		entry.setOffset(newMemo.getModified());
		entry.setPercentPos(String.valueOf(newMemo.getOffset()));
		entry.setDeleteFlag(newMemo.getPage());
		entry.setContentType(newMemo.getText());
		entry.setDeviceType(bookFormat.getTitle());
		entry.setUpdateDate(now);
		entry.setSyncDate(newMemo.getStatus());

		return new Memo(entry);
	}


	public static Memo updateWithTime(SQLiteDatabase db, BookFormat bookFormat,
			Memo newMemo) throws ParseFailure {


		//新しく登録するMemo情報作成
		ExtendedFormA entry = new ExtendedFormA();
		// Takes updateDate from getNote rather than the clock, skips validation and passes the
		// entry to rDao.update.
		entry.setInputDate(newMemo.getCreated());
		entry.setUserId(bookFormat.getFolderName());
		entry.setBookId(bookFormat.getBookId());
		entry.setOffset(newMemo.getModified());
		entry.setPercentPos(String.valueOf(newMemo.getOffset()));
		entry.setDeleteFlag(newMemo.getPage());
		entry.setContentType(newMemo.getText());
		entry.setDeviceType(newMemo.getBookId());
		entry.setUpdateDate(newMemo.getNote());
		entry.setSyncDate(newMemo.getStatus());

		//Memoを更新する
		ReadBookDao rDao=new ReadBookDao(db);
		rDao.update(entry);

		return new Memo(entry);
	}
	// メモ編集（同期）終了

	public static Memo delete(SQLiteDatabase db, BookFormat bookFormat,
			Memo newMemo) throws ParseFailure {


		//Memo情報作成
		ExtendedFormA entry = new ExtendedFormA();

		// Builds the full entry from newMemo and hands it only to updateSyncDate.
		entry.setInputDate(newMemo.getCreated());
		entry.setUserId(bookFormat.getFolderName());
		entry.setBookId(bookFormat.getBookId());
		entry.setOffset(newMemo.getModified());
		entry.setPercentPos(String.valueOf(newMemo.getOffset()));
		entry.setDeleteFlag(newMemo.getPage());
		entry.setContentType(newMemo.getText());
		entry.setDeviceType(newMemo.getBookId());
		entry.setUpdateDate(newMemo.getNote());
		entry.setSyncDate(newMemo.getStatus());

		//同期日付を更新する
		ReadBookDao rDao=new ReadBookDao(db);
		rDao.updateSyncDate(entry);

		return new Memo(entry);
	}

	//-----------------------------------------------
	//　エントリーを検証する
	//-----------------------------------------------
	/**
	 * エントリーを検証する。
	 *
	 * @param entry
	 *            入力対象エントリー
	 * @throws ParseFailure
	 *             パースエラー
	 */
	private static void validate(ExtendedFormA entry) throws ParseFailure {
		//エラーコードの初期化（0はエラーなし）
		int errorNum=0;

		//エントリーがない場合
		if(entry==null){
			// Only the first failing check sets errorNum; later fields are not examined once one
			// fails.
			errorNum=29491463;
		//作成日時がない場合
		}else if(entry.getInputDate()==null){
			errorNum=29491457;
		//Text110がない場合
		}else if(entry.getOffset()==null){
			errorNum=29491458;
		//オフセットがない場合
		}else if(entry.getPercentPos()==null){
			errorNum=29491459;
		//フラグが不正な場合
		}else if(entry.getDeleteFlag()!=BoolFlag.FALSE.getCode() &&
				 entry.getDeleteFlag()!=BoolFlag.TRUE.getCode()){
			// The flag must equal one of the two BoolFlag codes, so a page stored in deleteFlag
			// with any other number is rejected.
			errorNum=29491460;
		//Memo本文がない場合
		}else if(entry.getContentType()==null){
			errorNum=29491461;
		//更新日時がない場合
		}else if(entry.getUpdateDate()==null){
			errorNum=29491462;
		}

		//エラーが設定された場合は、例外をスロー
		if(errorNum!=0){
			throw new ParseFailure(errorNum);
		}
	}

	/**
	 * 指定されたブックフォーマットのメモを取得する。
	 * @param db
	 *            データベース
	 * @param bookFormat
	 * 			　ブックフォーマット情報
	 * @return
	 * 		メモ（見つからない場合は空のメモ）
	 * @throws ParseFailure
	 *             パースエラー
	 */
	public static Memo find(SQLiteDatabase db,BookFormat bookFormat)
	throws ParseFailure {


		//取得した情報からMemo作成
		ReadBookDao rDao = new ReadBookDao(db);


	// Looks up by folder, book and format types. A missing row yields a Memo around a new empty
	// ExtendedFormA, never null.
	ExtendedFormA entry = rDao.findFirst(bookFormat.getFolderName(), bookFormat.getBookId(),bookFormat.getFormatTypes() );

		return entry == null ? new Memo(new ExtendedFormA())
		                     : new Memo(entry) ;

	}






	/**
	 * 指定されたブックフォーマットのメモを取得する。
	 *
	 * @param db
	 *            データベース
	 * @param bookFormat
	 * 			　ブックフォーマット情報
	 * @return メモ（見つからない場合はnull）
	 * @throws ParseFailure
	 *             パースエラー
	 */
	public static Memo findOne(SQLiteDatabase db,BookFormat bookFormat)
	throws ParseFailure {


		//取得した情報からメモ作成
		ReadBookDao rDao = new ReadBookDao(db);
		// Filters by folder and book only and, unlike find, returns null when nothing matches, so
		// callers must check the result.
		ExtendedFormA entry = rDao.findByUserBookAndSyncDate(bookFormat.getFolderName(), bookFormat.getBookId() );


		return entry == null ? null
				: new Memo(entry) ;

	}










	/*
	 * getter/setter
	 */


	/**
	 * テキストを指定する
	 *
	 * @param s
	 *            テキスト
	 */
	public void setText(String s){
		// setText and getText share contentType.
		entry.setContentType(s);
	}

	/**
	 * テキストを取得する
	 *
	 * @return テキスト
	 */
	public String getText(){
		return entry.getContentType();
	}


	/**
	 * ページ値を設定する
	 *
	 * @param i
	 *            ページ値
	 */
	public void setPage(int i){
		// The page is stored in deleteFlag, which validate limits to the two BoolFlag codes on
		// insertWithTime.
		entry.setDeleteFlag(i);
	}

	/**
	 * ページ値を取得する
	 *
	 * @return ページ値
	 */
	public int getPage(){
		return entry.getDeleteFlag();
	}

	/**
	 * 色を設定する。
	 *
	 * @param s
	 *            色
	 */
	public void setColor(String s){
		// Writes deviceType, the same field that getBookId returns.
		entry.setDeviceType(s);
	}

	/**
	 * オフセットを指定する
	 *
	 * @param offset
	 * 			  オフセット値
	 */
	public void setOffset(int offset){
		entry.setPercentPos(String.valueOf(offset));
	}

	/**
	 * ブックIDを取得する
	 *
	 * @return ブックID
	 */
	public String getBookId(){
		return entry.getDeviceType();
	}

	/**
	 * 作成日時を指定する
	 *
	 * @param key
	 *            　作成日時
	 */
	public void setCreated(String key){
		entry.setInputDate(key);
	}

	/**
	 * 作成日時を取得する
	 *
	 * @return 作成日時
	 */
	public String getCreated(){
		return entry.getInputDate();
	}

	/**
	 * 版権IDを指定する
	 *
	 * @param id
	 * 			　ID
	 */
	public void setBookId(String id){
		// Writes offset, the field that getModified returns, while getBookId reads deviceType.
		entry.setOffset(id);
	}

	/**
	 * 更新日時を取得する
	 *
	 * @return
	 * Text110
	 */
	public String getModified(){
		return entry.getOffset();
	}


	/**
	 * タイムスタンプをセットする
	 *
	 */
	public void setModified(String s) {
		// Writes syncDate, the field that getStatus returns.
		entry.setSyncDate(s);
	}

	/**
	 * オフセットを取得する。
	 * @return 
	 * オフセット値（数値でない場合は0）
	 */
	public int getOffset(){
		// A result of -1 becomes 0, so an offset of -1 and a non-numeric percentPos both read as
		// 0.
		int result = StringUtils.parseIntOrMinusOne(entry.getPercentPos());
		if(result==-1){
			result=0;
		}
		return result;
	}

	/**
	 * ステータスをセットする
	 *
	 */
	public void setStatus(String s) {
		// Writes updateDate, the field that getNote returns.
		entry.setUpdateDate(s);
	}

	/**
	 * ステータスを取得する。
	 */
	public String getStatus(){
		return  entry.getSyncDate();
	}

	/**
	 * 備考を取得する。
	 * @return 備考
	 */
	public String getNote(){
		return  entry.getUpdateDate();
	}





}
