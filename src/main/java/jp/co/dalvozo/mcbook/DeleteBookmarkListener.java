package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

import jp.co.dalvozo.mcbook.preferences.Bookmark;

class DeleteBookmarkListener implements DialogInterface.OnClickListener
{
    final IndexTabActivity activity;

    DeleteBookmarkListener(IndexTabActivity activit)
    {
        super();
        this.activity = activit;
    }

    /**
     * contextPosition must be set before the dialog. The entry is removed from the list even when
     * the store delete returns false, and the list is then reloaded.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        // しおりを1件削除する
        Bookmark bookmark = (Bookmark)activity.bookmarkList.get(activity.contextPosition);
        if (bookmark != null)
        {
            BookmarkManager.deleteBookmark(activity.getApplicationContext(), activity.contentPath, activity.contentId, activity.subContentId, bookmark);
            activity.bookmarkList.remove(bookmark);
        }

        // リストを再取得する
        activity.refreshBookmarks();
    }
}
