/*
 * Parses the TTS parameter table and keeps a single TtsParam from it.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;

public class TtsParamTable {
    private TtsParam entry = null;

    public TtsParamTable(String content) {
        ArrayList items = new ArrayList();

        // Every data row after the first two lines is parsed, but only the first one is kept.
        String[] rows = content.split("(\r\n|\r|\n)");
        if (rows != null) {
            for (int i = 2; i < rows.length; ++i) {
                String[] cols = rows[i].split("\t", -1);
                TtsParam item = new TtsParam();
                try {
                    item.speed = ParamUtil.parseFloatOr(cols[0], 1.0f);
                    item.pitch = ParamUtil.parseFloatOr(cols[1], 1.0f);
                    item.volume = ParamUtil.parseFloatOr(cols[2], 1.0f);
                    item.endPause = ParamUtil.parseIntOr(cols[3], 1000);
                    item.userDicFileName = cols[4];
                    item.speakerSetting = ParamUtil.parseIntOr(cols[5], 1);
                    item.defaultSpeaker = ParamUtil.parseIntOr(cols[6], 0);
                    item.ttsTextPtr = cols[7];
                }
                catch (IndexOutOfBoundsException e) {
                }
                items.add(item);
            }
        }

        // With no data rows, entry stays null, so getEntry callers must null-check even when the
        // table itself exists.
        if (items.size() > 0) {
            entry = (TtsParam)items.get(0);
        }
    } // constructor()

    public TtsParam getEntry() {
        return entry;
    }

} // class TtsParamTable
