/*
 * Opens the page viewer at the tapped comment's position and finishes the list activity. It builds
 * a fresh intent, so only the row's offset and percent plus any pending result extras are passed.
 * Pending extras replace equal keys.
 */
package app.pagelist.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.thumbnail.list.PageItem;
import jp.co.seldevex.dnpiv.activity.PageViewActivity;
import jp.co.seldevex.dnpiv.activity.TabListActivity;

/**
 * コメントリストのイベントの設定
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener{

    final CommentListFragment owner;

    CommentItemClickListener(CommentListFragment commentListFragment) {
        owner = commentListFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {

        Intent pendingIntent = ((TabListActivity) owner.getActivity()).getPendingIntent();
        String offset = ((PageItem) owner.adapter.getItem(position)).getCacheKey();
        int percent = ((PageItem) owner.adapter.getItem(position)).getIndex();

        // 選択した項目のページに遷移するIntentを生成
        Intent intent = new Intent();
        intent.setClass(owner.getActivity(), PageViewActivity.class);
        intent.putExtra("offset", offset);
        intent.putExtra("percent", percent);
        if (pendingIntent != null)
            intent.putExtras(pendingIntent.getExtras());

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	// 一旦上に積まれているActivityを全て解除

        owner.startActivity(intent);
        // Finishing removes the list activity, so the viewer does not return to it.
        owner.getActivity().finish();
    }
}
