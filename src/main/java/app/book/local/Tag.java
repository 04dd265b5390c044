/*
 * Wraps one ViewSettings row per user, read and inserted through UserStateTable. The accessors
 * cross fields: setName writes size while getName reads colour, so getName returns what setColor
 * stored. setOwner writes direction. create copies only direction and colour from the given tag,
 * sets the user id to owner and sets size to "", so a name set with setName is not stored.
 */
package app.book.local;

import android.database.sqlite.SQLiteDatabase;

import app.book.query.UserStateTable;
import app.common.ParseFailure;
import app.db.model.ViewSettings;

public class Tag {

    private ViewSettings tagRecord = null;

    public Tag() {
        tagRecord = new ViewSettings();
    }

    private Tag(ViewSettings record) {
        tagRecord = record;
    }

    public static Tag load(SQLiteDatabase db, String owner) throws ParseFailure {
        UserStateTable table = new UserStateTable(db);
        ViewSettings rec = table.findByUserId(owner);
        // Returns null when the owner has no row.
        if (rec == null) {
            return null;
        }
        return new Tag(rec);
    }

    public String getName() {
        return tagRecord.getColor();
    }

    public void setName(String name) {
        tagRecord.setSize(name);
    }

    public void setColor(String color) {
        tagRecord.setColor(color);
    }

    public void setOwner(String owner) {
        tagRecord.setDirection(owner);
    }

    public static Tag create(SQLiteDatabase db, String owner, Tag tag) throws ParseFailure {
        ViewSettings rec = new ViewSettings();
        rec.setUserId(owner);
        rec.setDirection(tag.tagRecord.getDirection());
        rec.setColor(tag.tagRecord.getColor());
        rec.setSize("");
        UserStateTable table = new UserStateTable(db);
        table.insert(rec);
        return new Tag(rec);
    }
}
