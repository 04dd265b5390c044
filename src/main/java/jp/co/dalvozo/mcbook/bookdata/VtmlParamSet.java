/*
 * Builds a single VtmlParamItem and keeps it in a final field, either from tab-separated text or
 * from a TtsParamTable entry. The text constructor parses every row from the third line on but
 * keeps only the first of them; with fewer than three lines the item keeps all of its defaults.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;

public class VtmlParamSet {
    private final VtmlParamItem item;

    public VtmlParamSet(String str) {
        ArrayList arrayList = new ArrayList();
        // The CRLF alternative is tried first, so a Windows line break splits once instead of
        // leaving an empty line between.
        String[] split = str.split("(\r\n|\r|\n)");
        if (split != null) {
            // Parameter rows start at the third line
            for (int i = 2; i < split.length; i++) {
                String[] split2 = split[i].split("\t", -1);
                VtmlParamItem vtmlParamItem = new VtmlParamItem();
                // Columns are read in order until one is missing, and the out-of-range index skips
                // the rest. Earlier columns keep their parsed values and later ones keep their
                // defaults; e.g. a row with five fields sets speed through commaPause only.
                try {
                    vtmlParamItem.speed = ParamUtil.parseIntOr(split2[0], vtmlParamItem.speed);
                    vtmlParamItem.pitch = ParamUtil.parseIntOr(split2[1], vtmlParamItem.pitch);
                    vtmlParamItem.volume = ParamUtil.parseIntOr(split2[2], vtmlParamItem.volume);
                    vtmlParamItem.endPause = ParamUtil.parseIntOr(split2[3], vtmlParamItem.endPause);
                    vtmlParamItem.commaPause = ParamUtil.parseIntOr(split2[4], vtmlParamItem.commaPause);
                    vtmlParamItem.userDicFileName = split2[5];
                    vtmlParamItem.speakerSetting = ParamUtil.parseIntOr(split2[6], vtmlParamItem.speakerSetting);
                    vtmlParamItem.defaultSpeaker = ParamUtil.parseIntOr(split2[7], vtmlParamItem.defaultSpeaker);
                    vtmlParamItem.vtmlTextPtr = split2[8];
                } catch (IndexOutOfBoundsException e) {
                }
                arrayList.add(vtmlParamItem);
            }
        }
        // Only the first row is used
        this.item = arrayList.size() > 0 ? (VtmlParamItem) arrayList.get(0) : new VtmlParamItem();
    }

    public VtmlParamSet(TtsParamTable ttsParamTable) {
        VtmlParamItem vtmlParamItem = new VtmlParamItem();
        this.item = vtmlParamItem;
        TtsParam entry = ttsParamTable.getEntry();
        // TtsParam values are fractions of normal, so 1.25 becomes 125; commaPause,
        // userDicFileName and vtmlTextPtr keep their defaults here.
        vtmlParamItem.speed = Math.round(entry.speed * 100.0f);
        vtmlParamItem.pitch = Math.round(entry.pitch * 100.0f);
        vtmlParamItem.volume = Math.round(entry.volume * 100.0f);
        vtmlParamItem.endPause = entry.endPause;
        vtmlParamItem.speakerSetting = entry.speakerSetting;
        vtmlParamItem.defaultSpeaker = entry.defaultSpeaker;
    }
}
