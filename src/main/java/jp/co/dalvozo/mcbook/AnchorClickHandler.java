/*
 * Routes a touch on an anchor in the page view to an action chosen by the anchor's integer
 * attribute type. The actions are a jump within the text, the activity's confirm methods for
 * sites, dialing or mail, audio playback, a move to a note entry, or video playback from the
 * temporary directory. Type 9 hit-tests an image link area, builds a new AnchorInfo from the hit
 * and feeds it back through onAnchorTouch, so the same switch serves image links. Each handled
 * type returns true; a type with no case, and a type 9 touch outside any area, returns false.
 */
package jp.co.dalvozo.mcbook;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import jp.co.dalvozo.mcbook.bookdata.LinkEntry;
import jp.co.dalvozo.mcbook.bookdata.LinkTable;
import jp.co.dalvozo.mcbook.bookdata.NoteEntry;
import jp.co.dalvozo.mcbook.bookdata.SvgLinkArea;
import jp.co.dalvozo.mcbook.sheet.SheetView;
import jp.co.dalvozo.mcbook.sheetcallback.AnchorTouchListener;
import jp.co.dalvozo.mecl.AnchorInfo;

// Dispatches a touched anchor by its attribute type.
class AnchorClickHandler implements AnchorTouchListener {
    /**
     * Supplies the sessions, views and navigation methods that every case uses.
     */
    final MainActivity activity; // outer

    AnchorClickHandler(MainActivity outer) {
        this.activity = outer;
    }

    @Override
    public boolean onAnchorTouch(View v, AnchorInfo anchorInfo, float x, float y) {
        int attrType = anchorInfo.getAttrType();

        // Any type without a case, such as 5, falls out of the switch to the final return false
        // and leaves the touch unhandled.
        switch (attrType) {
            case 1: {
                // Look up the label in the link table, then the note link table, and jump to its text position.
                int pagelinkTextPos = 0;
                String labelText = anchorInfo.getAttrText();
                if (labelText != null) {
                    // A label such as "#ch2" is looked up as "ch2"; labels without the # are
                    // searched as they are.
                    if (labelText.startsWith("#")) {
                        labelText = labelText.substring(1);
                    }
                    if (activity.contentSession != null) {
                        LinkEntry entry = null;
                        LinkTable linkTable = activity.contentSession.getLinkHommonTable();
                        if (linkTable != null) {
                            entry = linkTable.findByLabel(labelText);
                        }
                        // The second table is consulted only when the first is missing or has no
                        // match, so a label found in both resolves to the first table's entry.
                        if (entry == null) {
                            LinkTable noteLinkTable = activity.contentSession.getLinkMokujiTable();
                            if (noteLinkTable != null) {
                                entry = noteLinkTable.findByLabel(labelText);
                            }
                        }
                        if (entry != null) {
                            pagelinkTextPos = entry.textPointer;
                        }
                    }
                }
                // Runs on every path through this case, including a failed lookup.
                activity.moveToTextPosition(pagelinkTextPos, -1, true);
                return true;
            }
            case 2: {
                // The raw attribute text is handed to the activity's confirm method unchanged; the
                // same holds for dialing and mail below.
                activity.confirmOpenSite(anchorInfo.getAttrText());
                return true;
            }
            case 3: {
                activity.confirmDial(anchorInfo.getAttrText());
                return true;
            }
            case 4: {
                activity.confirmMail(anchorInfo.getAttrText());
                return true;
            }
            case 6: {
                activity.playAudioLink(anchorInfo.getAttrText());
                return true;
            }
            case 7: {
                // Look up the note entry by label in contentMedia.
                if (activity.contentMedia != null) {
                    NoteEntry entry2 = activity.contentMedia.findByKey(anchorInfo.getAttrText());
                    // A missing key ends the case without any action but still reports the touch
                    // as handled.
                    if (entry2 == null) {
                        return true;
                    }
                    // With nextSection set, playback starts at the entry's start pointer;
                    // otherwise the page moves, and only when the touched view is a SheetView.
                    if (activity.nextSection != null) {
                        activity.playTtsAt(entry2.startPointer, -1, entry2);
                    } else if (v instanceof SheetView) {
                        SheetView sheet = (SheetView) v;
                        // The head position is read from activity.sheetView, not from the touched
                        // view, and is recorded before the move.
                        int prevPage = activity.sheetView.getTextPositionHead();
                        activity.setHistoryPosition(prevPage);
                        sheet.moveToPosition(entry2.startPointer, true);
                    }
                }
                return true;
            }
            case 8: {
                // Build a file URI: tempDir + "/" + subContentId + "/" + videoFileName, open SimpleVideoActivity.
                String tempDir = CacheFiles.getTemporaryDir(activity, activity.contentId).getAbsolutePath();
                String subId = activity.getSubContentId();
                String videoFile = anchorInfo.getAttrText();
                Intent intent = new Intent(activity, SimpleVideoActivity.class);
                // For example, tempDir "/cache/t", sub id "s1" and file "v.mp4" give
                // "/cache/t/s1/v.mp4", which Uri.parse turns into a URI with no scheme.
                intent.setData(Uri.parse(tempDir + "/" + subId + "/" + videoFile));
                activity.startActivity(intent);
                return true;
            }
            case 9: {
                // Hit-test the link region at the touch point, then dispatch based on the link's type.
                SvgLinkArea hit = activity.findLinkAt(anchorInfo.getAttrText(), x, y);
                // This is the only case that can return false, meaning no link area lies under the
                // touch point.
                if (hit == null) {
                    return false;
                }
                // The area's id selects the action as the outer attribute types do; ids other than
                // 1–4 and 6–8 do nothing, but the touch still counts as handled.
                switch (hit.id) {
                    case 1: {
                        LinkEntry entry3 = null;
                        LinkTable noteLinkTable2 = activity.contentSession.getLinkMokujiTable();
                        if (noteLinkTable2 != null) {
                            entry3 = noteLinkTable2.findByLabel(hit.href);
                        }
                        if (entry3 != null) {
                            // Id 1 is resolved against the note link table only, and only a found
                            // label is re-dispatched, carrying the entry's text pointer as the
                            // third argument.
                            AnchorInfo notelinkAnchor = new AnchorInfo(hit.href,
                                    hit.id, entry3.textPointer);
                            // Re-enters this method with the rebuilt anchor; x and y are passed as
                            // 0 because only type 9 reads them.
                            onAnchorTouch(v, notelinkAnchor, 0.0f, 0.0f);
                        }
                        break;
                    }
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 8: {
                        // Builds an anchor from the area's href and id with 0 as the third
                        // argument, then re-dispatches it through this method.
                        AnchorInfo subAnchor = new AnchorInfo(hit.href, hit.id, 0);
                        onAnchorTouch(v, subAnchor, 0.0f, 0.0f);
                        break;
                    }
                }
                return true;
            }
        }
        return false;
    }
}
