/*
 * Fills the error table with ten rows dated one second apart and closes that handle. It then
 * records one more error through HistoryStore and checks that the history stays at ten entries in
 * date order, with the row at second 00 gone and the new one last.
 */
package app.history;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import app.book.query.ErrorTable;
import app.db.MbjDatabaseHelper;
import app.db.model.LetterRecord;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: the error history keeps the last 10 errors. */
@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {

    @Test
    public void aNewErrorPushesOutTheOldestOfTen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new MbjDatabaseHelper(context).getWritableDatabase();
        for (int i = 0; i < 10; i++) {
            LetterRecord old = new LetterRecord();
            old.setErrorDate("2000/01/01 00:00:0" + i);
            new ErrorTable(db).insert(old);
        }
        db.close();

        HistoryStore.recordError(context, 0x1CB0101, "b9");

        ArrayList history = HistoryStore.loadHistory(context);
        assertEquals(10, history.size());
        assertEquals("2000/01/01 00:00:01", ((LetterRecord) history.get(0)).getErrorDate());
        LetterRecord latest = (LetterRecord) history.get(9);
        // The code 0x1CB0101 is stored as lowercase hex text with no prefix.
        assertEquals("1cb0101", latest.getErrorCode());
        assertEquals("b9", latest.getBookId());
    }
}
