package jp.co.dalvozo.mcbook.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the viewer's five tables and upgrades older schemas to McBookDatabase.getVersion().
 * With onDisk the database is a file under the app's databases folder, else it is kept in memory.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context, String name, boolean onDisk) {
        super(context, onDisk ? name : null, null, McBookDatabase.getVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ContentsTable.createTableSql());
        db.execSQL(CommonSettingsTable.createTableSql());
        db.execSQL(ContentSettingsTable.createTableSql());
        db.execSQL(BookmarkDao.getCreateTableSql());
        db.execSQL(MarkerTable.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ContentSettingsTable.upgrade(db, oldVersion, newVersion);
        BookmarkDao.upgradeTable(db, oldVersion, newVersion);
    }
}
