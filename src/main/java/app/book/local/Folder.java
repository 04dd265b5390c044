/*
 * Wraps one ReportRecord as a list entry and reads and writes it through MyListDao. loadAll wraps
 * each row from listActiveByUser and loadByParent wraps each row from listAllByUser. create,
 * update and replace copy a Folder's values into a fresh record that has the given owner as its
 * user id, then return a new Folder around that record. replace deletes rows matching the folder's
 * name through deleteByInputDate before building its record.
 */
package app.book.local;

import android.database.sqlite.SQLiteDatabase;

import app.book.query.MyListDao;
import app.common.ChoiceFlag;
import app.common.ParseFailure;
import app.db.model.ReportRecord;

import java.util.ArrayList;

/**
 * Wraps one ReportRecord. Setter and getter names do not always share a field. setParentId writes
 * listName, which getPath reads, and setPath writes syncDate, which getTimestamp reads.
 */
public class Folder {

    /**
     * The wrapped record. Getters and setters read and write it in place.
     */
    private ReportRecord entry = null;

    public Folder() {
        entry = new ReportRecord();
    }

    private Folder(ReportRecord rec) {
        entry = rec;
    }

    public static ArrayList loadAll(SQLiteDatabase db, String owner)
            throws ParseFailure {
        ArrayList result = new ArrayList();
        MyListDao dao = new MyListDao(db);
        ArrayList rows = dao.listActiveByUser(owner);
        // Wrappers keep the order in which the DAO returned the rows.
        for (int i = 0; i < rows.size(); i++) {
            result.add(new Folder((ReportRecord) rows.get(i)));
        }
        return result;
    }

    /**
     * getSort and setSort share the record's delete flag. getFlags and setCount share its sort
     * field.
     */
    public int getSort() {
        return entry.getDeleteFlag();
    }

    public static Folder update(SQLiteDatabase db, String owner, Folder folder)
            throws ParseFailure {
        ReportRecord rec = new ReportRecord();
        // Field mapping shared by update, create and replace: name to inputDate, getPath to
        // listName, getFlags to sort, getSort to deleteFlag, getOwner to updateDate and
        // getTimestamp to syncDate. Changing one mapping means changing it in all three methods.
        rec.setInputDate(folder.getName());
        rec.setUserId(owner);
        rec.setListName(folder.getPath());
        rec.setSort(folder.getFlags());
        rec.setDeleteFlag(folder.getSort());
        rec.setUpdateDate(folder.getOwner());
        rec.setSyncDate(folder.getTimestamp());
        MyListDao dao = new MyListDao(db);
        dao.update(rec);
        // The returned Folder wraps the new record, not the one passed in. Any field of the passed
        // folder's record that is not copied above, such as its user id, is not carried over.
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

    public static Folder create(SQLiteDatabase db, String owner, Folder folder) {
        ReportRecord rec = new ReportRecord();
        rec.setInputDate(folder.getName());
        rec.setUserId(owner);
        rec.setListName(folder.getPath());
        rec.setSort(folder.getFlags());
        // New rows get ChoiceFlag.NO's code as their delete flag, whatever the folder's getSort
        // returns.
        rec.setDeleteFlag(ChoiceFlag.NO.getCode());
        rec.setUpdateDate(folder.getOwner());
        rec.setSyncDate(folder.getTimestamp());
        MyListDao dao = new MyListDao(db);
        dao.insert(rec);
        return new Folder(rec);
    }

    public void setSort(int sort) {
        entry.setDeleteFlag(sort);
    }

    public void setName(String name) {
        entry.setInputDate(name);
    }

    public String getName() {
        return entry.getInputDate();
    }

    public void setCount(int count) {
        entry.setSort(count);
    }

    public void setParentId(String pathJson) {
        entry.setListName(pathJson);
    }

    public String getPath() {
        return entry.getListName();
    }

    public void setPath(String idList) {
        entry.setSyncDate(idList);
    }

    public int getFlags() {
        return entry.getSort();
    }

    /**
     * setDescription writes updateDate. getOwner reads that field back, and create, update and
     * replace copy it into new rows.
     */
    public void setDescription(String owner) {
        entry.setUpdateDate(owner);
    }

    public String getTimestamp() {
        return entry.getSyncDate();
    }

    public static Folder replace(SQLiteDatabase db, String owner, Folder folder)
            throws ParseFailure {
        // The name is read before the delete and reused as the new record's input date. The
        // rebuilt record therefore carries the same key as the rows just removed.
        String originalName = folder.getName();
        MyListDao dao = new MyListDao(db);
        dao.deleteByInputDate(originalName);

        ReportRecord rec = new ReportRecord();
        rec.setInputDate(originalName);
        rec.setUserId(owner);
        rec.setListName(folder.getPath());
        rec.setSort(folder.getFlags());
        rec.setDeleteFlag(folder.getSort());
        rec.setUpdateDate(folder.getOwner());
        rec.setSyncDate(folder.getTimestamp());
        return new Folder(rec);
    }

    public String getOwner() {
        return entry.getUpdateDate();
    }
}
