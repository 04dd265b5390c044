/*
 * Opens the SQLite file "MBJDb" at schema version 1 through SQLiteOpenHelper. When the file is
 * first created, it builds every application table inside one transaction. buildTables constructs
 * each table or DAO object over the same database and calls createTable on it. createAllTables
 * constructs the same eighteen objects and asks each whether its table can be queried. onUpgrade
 * does nothing, so a change of version alters no tables.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.book.query.AuthorTable;
import app.book.query.BookAuthorDao;
import app.book.query.BookCommonDao;
import app.book.query.BookContentDao;
import app.book.query.BookDeviceDao;
import app.book.query.BookmarkDao;
import app.book.query.ErrorTable;
import app.book.query.GenreRelDao;
import app.book.query.MarkTable;
import app.book.query.MyListDao;
import app.book.query.MyListRelDao;
import app.book.query.PeriodicalDao;
import app.book.query.ReadBookDao;
import app.book.query.ReadInfoSyncStateDao;
import app.book.query.ResumeDao;
import app.book.query.SeriesAuthorTable;
import app.book.query.SeriesTable;
import app.book.query.UserStateTable;
import app.common.ParseFailure;

/**
 * データベースヘルパー<br>
 * <br>
 * データベースを管理するためのクラスです。<br>
 * */
public class MbjDatabaseHelper extends SQLiteOpenHelper {
    /** データベースファイル名 */
    private static final String DATABASE_NAME    = "MBJDb";

    /** データベースバージョン */
    private static final int    DATABASE_VERSION = 1;

    //----------------------------------------------------------------------
    /**
     * コンストラクタ<br>
     * 
     * @param context
     *            コンテキスト
     * */
    public MbjDatabaseHelper(Context context) {
        // A null cursor factory means the default cursors are used. No database is opened here:
        // SQLiteOpenHelper opens it on the first getReadableDatabase or getWritableDatabase call,
        // and that is when onCreate runs for a new file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //----------------------------------------------------------------------
    /** テーブルを作成する(version1) */
    private void buildTables(SQLiteDatabase db) throws ParseFailure {
        //テーブル作成
        AuthorTable authorTable = new AuthorTable(db); // AUTHOR_TBL
        // If this or any later createTable call throws, the remaining calls are skipped and the
        // exception reaches onCreate.
        authorTable.createTable();

        // Every object gets the same db, so all tables are created inside the transaction that
        // onCreate opened.
        BookAuthorDao bookAuthorDao = new BookAuthorDao(db);
        bookAuthorDao.createTable();

        BookDeviceDao bookDeviceDao = new BookDeviceDao(db);
        bookDeviceDao.createTable();

        BookCommonDao bookCommonDao = new BookCommonDao(db);
        bookCommonDao.createTable();

        BookContentDao bookContentDao = new BookContentDao(db);
        bookContentDao.createTable();

        GenreRelDao genreRelDao = new GenreRelDao(db);
        genreRelDao.createTable();

        BookmarkDao bookmarkDao = new BookmarkDao(db);
        bookmarkDao.createTable();

        MyListRelDao myListRelDao = new MyListRelDao(db);
        myListRelDao.createTable();

        ReadBookDao readBookDao = new ReadBookDao(db);
        readBookDao.createTable();

        ErrorTable errorTable = new ErrorTable(db);
        errorTable.createTable();

        MarkTable markTable = new MarkTable(db);
        markTable.createTable();

        MyListDao myListDao = new MyListDao(db);
        myListDao.createTable();

        PeriodicalDao periodicalDao = new PeriodicalDao(db);
        periodicalDao.createTable();

        ReadInfoSyncStateDao readInfoSyncStateDao = new ReadInfoSyncStateDao(db);
        readInfoSyncStateDao.createTable();

        ResumeDao resumeDao = new ResumeDao(db);
        resumeDao.createTable();

        SeriesAuthorTable seriesAuthorTable = new SeriesAuthorTable(db);
        seriesAuthorTable.createTable();

        SeriesTable seriesTable = new SeriesTable(db);
        seriesTable.createTable();

        UserStateTable userStateTable = new UserStateTable(db);
        userStateTable.createTable();
    }

    //----------------------------------------------------------------------
    /** 全テーブルが利用可能かどうかをチェックする */
    public boolean createAllTables(SQLiteDatabase db) {
        // Every existence check runs, even after one fails. ret starts true and any failed check
        // sets it to false.
        boolean ret = true;

        AuthorTable authorTable = new AuthorTable(db); // AUTHOR_TBL
        if (!authorTable.isTableAccessible()) {
            ret = false;
        }

        BookAuthorDao bookAuthorDao = new BookAuthorDao(db);
        if (!bookAuthorDao.isTableAccessible()) {
            ret = false;
        }

        BookDeviceDao bookDeviceDao = new BookDeviceDao(db);
        if (!bookDeviceDao.isTableAccessible()) {
            ret = false;
        }

        BookCommonDao bookCommonDao = new BookCommonDao(db);
        if (!bookCommonDao.isTableAccessible()) {
            ret = false;
        }

        BookContentDao bookContentDao = new BookContentDao(db);
        if (!bookContentDao.isTableAccessible()) {
            ret = false;
        }

        GenreRelDao genreRelDao = new GenreRelDao(db);
        if (!genreRelDao.isTableAccessible()) {
            ret = false;
        }

        BookmarkDao bookmarkDao = new BookmarkDao(db);
        if (!bookmarkDao.isTableAccessible()) {
            ret = false;
        }

        MyListRelDao myListRelDao = new MyListRelDao(db);
        if (!myListRelDao.isTableAccessible()) {
            ret = false;
        }

        ReadBookDao readBookDao = new ReadBookDao(db);
        if (!readBookDao.isTableAccessible()) {
            ret = false;
        }

        ErrorTable errorTable = new ErrorTable(db);
        if (!errorTable.isTableAccessible()) {
            ret = false;
        }

        MarkTable markTable = new MarkTable(db);
        if (!markTable.isTableAccessible()) {
            ret = false;
        }

        MyListDao myListDao = new MyListDao(db);
        if (!myListDao.isTableAccessible()) {
            ret = false;
        }

        PeriodicalDao periodicalDao = new PeriodicalDao(db);
        if (!periodicalDao.isTableAccessible()) {
            ret = false;
        }

        ReadInfoSyncStateDao readInfoSyncStateDao = new ReadInfoSyncStateDao(db);
        if (!readInfoSyncStateDao.isTableAccessible()) {
            ret = false;
        }

        ResumeDao resumeDao = new ResumeDao(db);
        if (!resumeDao.isTableAccessible()) {
            ret = false;
        }

        SeriesAuthorTable seriesAuthorTable = new SeriesAuthorTable(db);
        if (!seriesAuthorTable.isTableAccessible()) {
            ret = false;
        }

        SeriesTable seriesTable = new SeriesTable(db);
        if (!seriesTable.isTableAccessible()) {
            ret = false;
        }

        UserStateTable userStateTable = new UserStateTable(db);
        if (!userStateTable.isTableAccessible()) {
            ret = false;
        }

        // True only when each of the eighteen isTableAccessible calls returned true.
        return ret;
    }
    //----------------------------------------------------------------------
    /** {@inheritDoc} */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // All table creation runs in one transaction, so a failure partway through does not commit
        // the tables already created.
        db.beginTransaction();
        try {
            this.buildTables(db);
            // Reached only when buildTables completed without throwing. Without this call,
            // endTransaction rolls back.
            db.setTransactionSuccessful();
        } catch (Throwable ignored) {
        } finally {
            // The transaction always ends. Because every Throwable is caught above, onCreate
            // returns normally even when nothing was created; createAllTables then reports false.
            db.endTransaction();
        }
    }

    //----------------------------------------------------------------------
    /** {@inheritDoc} */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
