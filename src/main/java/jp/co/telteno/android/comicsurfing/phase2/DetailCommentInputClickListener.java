/*
 * Opens BSCommentInput for the detail screen's comment, passing m_position as LIST_NO and MODE
 * DETAIL, and starts it for a result under request code 2.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.Intent;
import android.view.View;

// コメント入力画面表示
class DetailCommentInputClickListener implements View.OnClickListener
{
final BSMenuListCommentDetail detail;

	DetailCommentInputClickListener(final BSMenuListCommentDetail detail) {
		this.detail = detail;
	}
	
    @Override
	public void onClick(View v)
	{
        Intent intent = new Intent(detail.getApplicationContext(), BSCommentInput.class);
        intent.putExtra("LIST_NO", detail.m_position);
        intent.putExtra("MODE", "DETAIL");
        detail.startActivityForResult(intent, 2);
	}
}
