/*
 * BookProvider that hands out the MeClEngine from the activity's appSession, read afresh through
 * getViewerInfo on each getBook call.
 */
package jp.co.dalvozo.mcbook;

import jp.co.dalvozo.mcbook.source.BookProvider;

class ViewerDocumentProvider implements BookProvider {
    final MainActivity activity;

    ViewerDocumentProvider(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public MeClEngine getBook() {
        return this.activity.appSession.getViewerInfo();
    }
}
