/*
 * Reacts to history navigation for MainActivity. Going back or forward moves the sheet view to the
 * given page with the true flag, and each of the three callbacks then refreshes the history button
 * from historyController.
 */
package jp.co.dalvozo.mcbook;

class MainActivityNavigationListener implements NavigationListener {
    final MainActivity activity;

    MainActivityNavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHistoryChanged() {
        // pageSelectorView can be null; the button update is then skipped.
        if (activity.pageSelectorView != null) {
            activity.pageSelectorView.updateHistoryButton(activity.historyController);
        }
    }

    @Override
    public void onGoBack(int releasePage) {
        activity.sheetView.moveToPosition(releasePage, true);
        if (activity.pageSelectorView != null) {
            activity.pageSelectorView.updateHistoryButton(activity.historyController);
        }
    }

    @Override
    public void onGoForward(int releasePage) {
        activity.sheetView.moveToPosition(releasePage, true);
        if (activity.pageSelectorView != null) {
            activity.pageSelectorView.updateHistoryButton(activity.historyController);
        }
    }
}
