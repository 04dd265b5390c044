/*
 * Checks under Robolectric that the id constants kept in holder classes still match the generated
 * resource ids. One test builds the quick-action popup and looks up two views through those
 * constants. The other reads every public static int field of each holder by reflection and
 * compares it with the same-named field of the paired R class.
 */
package app.reader.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ScrollView;
import app.resource.ViewIds;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import jp.booksmart.bookers.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import popup.quickaction.HorizontalQuickAction;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /** The quick-action popup inflates its layout and finds its views by the pinned ids. */
    @Test
    public void popupFindsItsViewsByThePinnedIds() {
        HorizontalQuickAction popup = new HorizontalQuickAction(RuntimeEnvironment.getApplication(), true);
        View content = popup.getContentView();
        assertEquals(View.GONE, content.findViewById(ViewIds.h_quickAction_lower_track).getVisibility());
        // The cast fails with ClassCastException if the id resolves to a view that is not a
        // ScrollView.
        assertNotNull((ScrollView) content.findViewById(ViewIds.h_quickAction_scroller));
    }

    /** Every constant of the id classes equals the id that aapt gave the resource of that name. */
    @Test
    public void everyPinnedConstantEqualsItsResourceId() throws Exception {
        Class<?>[] holders = {ResourceIds.class, ViewIds.class, StyleIds2.class, DrawableIds.class,
                MenuIds.class, MiscIds.class, AttrIds.class};
        // Paired by index with holders, so both ResourceIds and ViewIds are checked against R.id.
        Class<?>[] types = {R.id.class, R.id.class, R.style.class, R.xml.class, R.menu.class, R.raw.class,
                R.array.class};
        int checked = 0;
        for (int i = 0; i < holders.length; i++) {
            for (Field f : holders[i].getFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
                    // getField throws NoSuchFieldException when the R class lacks that name, which
                    // also fails the test.
                    assertEquals(holders[i].getSimpleName() + "." + f.getName(),
                            f.getInt(null), types[i].getField(f.getName()).getInt(null));
                    checked++;
                }
            }
        }
        // The count catches constants removed from a holder, which the loop alone would skip
        // silently.
        assertEquals(2546, checked);
    }
}
