/*
 * Opens BSCommentInput for the page returned by getFileNumber, passing it as PAGE_NO with MODE
 * VIEW_MAINMENU, and starts it for a result under BSReader.REQUEST_COMMENT_INPUT.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.Intent;
import android.view.View;

import jp.co.telteno.android.comicsurfing.BSReader;

// コメント入力画面表示
class CommentInputClickListener implements View.OnClickListener {
final BSMainMenu mainMenu;
	
	CommentInputClickListener(final BSMainMenu mainMenu) {
		this.mainMenu = mainMenu;
	}

	public void onClick(View v) {
		Intent intent = new Intent(mainMenu.m_parent, BSCommentInput.class);
		int page = mainMenu.getFileNumber();
		intent.putExtra("PAGE_NO", page);
		intent.putExtra("MODE", "VIEW_MAINMENU");
		mainMenu.m_parent.startActivityForResult(intent, BSReader.REQUEST_COMMENT_INPUT);
	}
}
