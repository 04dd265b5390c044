/*
 * Builds a text label for a text position, such as a search hit, choosing the end pointer from
 * section and note tables when the caller gives none.
 */
package jp.co.dalvozo.mcbook;

import jp.co.dalvozo.mcbook.bookdata.NoteEntry;
import jp.co.dalvozo.mcbook.bookdata.NoteTable;
import jp.co.dalvozo.mcbook.bookdata.SectionEntry;
import jp.co.dalvozo.mcbook.bookdata.SectionTable;

public class LabelResolver {
    /**
     * A non-negative textPointer is used as given. Otherwise, with at least two sections, a
     * pointer before the second section's start ends at the first section's end, and a later
     * pointer ends at the endPointer of the entry findByPointer returns. Example: sections
     * starting at 0 and 500, with the first ending at 120, give pointer 40 the range 40 to 120.
     * With no entry or no tables, the negative pointer reaches the engine unchanged.
     */
    public static String resolveLabel(MeClEngine engine, SectionTable sectionTable, NoteTable noteTable, int pointer, int textPointer, int subIndex, boolean trim, boolean normalize) {
        int resolvedPointer = textPointer;
        if (resolvedPointer < 0 && sectionTable != null) {
            SectionEntry[] entries = sectionTable.getEntries();
            if (entries != null && entries.length > 1) {
                SectionEntry firstEntry = entries[0];
                SectionEntry secondEntry = entries[1];
                if (pointer >= secondEntry.startTextPointer) {
                    if (noteTable != null) {
                        NoteEntry noteEntry = noteTable.findByPointer(pointer);
                        if (noteEntry != null) {
                            resolvedPointer = noteEntry.endPointer;
                        }
                    }
                } else {
                    resolvedPointer = firstEntry.endTextPointer;
                }
            }
        }
        return engine.getTextByTextPosition(pointer, resolvedPointer, subIndex, true, trim, normalize);
    }
}
