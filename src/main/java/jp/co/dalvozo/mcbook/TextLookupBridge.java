/*
 * Adapts the viewer engine to the speech TextSource interface. It maps between sheet indices and
 * text positions and fetches readable text for a range. Each call gets the current engine from the
 * session and returns -1, or null for text, when the book is not open.
 */
package jp.co.dalvozo.mcbook;

import jp.co.dalvozo.mcbook.speech.TextSource;

class TextLookupBridge implements TextSource {
    final MainActivity mainActivity;

    TextLookupBridge(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public int getPagePosition(int pageIndex) {
        MeClEngine mc = this.mainActivity.appSession.getViewerInfo();
        // The result is the text number at the top of the given sheet.
        return mc.isOpen() ? mc.getTopTextNoFromSheetNo(pageIndex) : -1;
    }

    @Override
    public int findSentenceEnd(String text, int pos, int[] space) {
        MeClEngine mc = this.mainActivity.appSession.getViewerInfo();
        return mc.isOpen() ? mc.findText(text, pos, space, true, true, false) : -1;
    }

    @Override
    public String getText(int startPos, int endPos, boolean ruby, int[] index) {
        MeClEngine mc = this.mainActivity.appSession.getViewerInfo();
        return mc.isOpen() ? mc.getReadableTextForHontoSpeech(startPos, endPos, ruby, index) : null;
    }

    @Override
    public int getPageIndex(int pos) {
        MeClEngine mc = this.mainActivity.appSession.getViewerInfo();
        // This is the inverse of getPagePosition: it gives the sheet that contains the text
        // position.
        return mc.isOpen() ? mc.getSheetNoFromTextNo(pos) : -1;
    }
}
