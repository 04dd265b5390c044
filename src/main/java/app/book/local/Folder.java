package app.book.local;

import android.database.sqlite.SQLiteDatabase;

import app.book.query.MyListDao;
import app.common.ChoiceFlag;
import app.common.ParseFailure;
import app.db.model.ReportRecord;

import java.util.ArrayList;

/**
 * Wraps one ReportRecord. Setter and getter names do not always share a field. setParentId writes
 * text3, which getPath reads, and setPath writes text7, which getTimestamp reads.
 */
public class Folder {

    private ReportRecord entry = null;

    public Folder() {
        entry = new ReportRecord();
    }

    private Folder(ReportRecord rec) {
        entry = rec;
    }

    /**
     * Uses listActiveByUser, while loadByParent uses listAllByUser. Each row must be a
     * ReportRecord or the cast throws.
     */
    public static ArrayList loadAll(SQLiteDatabase db, String owner)
            throws ParseFailure {
        ArrayList result = new ArrayList();
        MyListDao dao = new MyListDao(db);
        ArrayList rows = dao.listActiveByUser(owner);
        for (int i = 0; i < rows.size(); i++) {
            result.add(new Folder((ReportRecord) rows.get(i)));
        }
        return result;
    }

    public int getSort() {
        return entry.getCount5();
    }

    public static Folder update(SQLiteDatabase db, String owner, Folder folder)
            throws ParseFailure {
        ReportRecord rec = new ReportRecord();
        rec.setText1(folder.getName());
        rec.setText2(owner);
        rec.setText3(folder.getPath());
        rec.setCount4(folder.getFlags());
        rec.setCount5(folder.getSort());
        rec.setText6(folder.getOwner());
        rec.setText7(folder.getTimestamp());
        MyListDao dao = new MyListDao(db);
        dao.update(rec);
        return new Folder(rec);
    }

    public static ArrayList loadByParent(SQLiteDatabase db, String owner)
            throws ParseFailure {
        ArrayList result = new ArrayList();
        MyListDao dao = new MyListDao(db);
        ArrayList rows = dao.listAllByUser(owner);
        for (int i = 0; i < rows.size(); i++) {
            result.add(new Folder((ReportRecord) rows.get(i)));
        }
        return result;
    }

    /**
     * The sort value is always set to ChoiceFlag.NO here, whatever the folder holds.
     */
    public static Folder create(SQLiteDatabase db, String owner, Folder folder) {
        ReportRecord rec = new ReportRecord();
        rec.setText1(folder.getName());
        rec.setText2(owner);
        rec.setText3(folder.getPath());
        rec.setCount4(folder.getFlags());
        rec.setCount5(ChoiceFlag.NO.getCode());
        rec.setText6(folder.getOwner());
        rec.setText7(folder.getTimestamp());
        MyListDao dao = new MyListDao(db);
        dao.insert(rec);
        return new Folder(rec);
    }

    public void setSort(int sort) {
        entry.setCount5(sort);
    }

    public void setName(String name) {
        entry.setText1(name);
    }

    public String getName() {
        return entry.getText1();
    }

    public void setCount(int count) {
        entry.setCount4(count);
    }

    public void setParentId(String pathJson) {
        entry.setText3(pathJson);
    }

    public String getPath() {
        return entry.getText3();
    }

    public void setPath(String idList) {
        entry.setText7(idList);
    }

    public int getFlags() {
        return entry.getCount4();
    }

    public void setDescription(String owner) {
        entry.setText6(owner);
    }

    public String getTimestamp() {
        return entry.getText7();
    }

    /**
     * Deletes by name through deleteByInputDate. The returned record is built from the folder and
     * is not written.
     */
    public static Folder replace(SQLiteDatabase db, String owner, Folder folder)
            throws ParseFailure {
        String originalName = folder.getName();
        MyListDao dao = new MyListDao(db);
        dao.deleteByInputDate(originalName);

        ReportRecord rec = new ReportRecord();
        rec.setText1(originalName);
        rec.setText2(owner);
        rec.setText3(folder.getPath());
        rec.setCount4(folder.getFlags());
        rec.setCount5(folder.getSort());
        rec.setText6(folder.getOwner());
        rec.setText7(folder.getTimestamp());
        return new Folder(rec);
    }

    public String getOwner() {
        return entry.getText6();
    }
}
