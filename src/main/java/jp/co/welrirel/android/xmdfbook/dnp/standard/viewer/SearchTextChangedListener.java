/*
 * Keeps the forward and back search buttons in step with the search field on each change reported
 * by the custom edit text. Both buttons are enabled when the text has at least one character and
 * disabled when it is empty.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import jp.co.welrirel.android.utility.LogManager;

import app.reader.ids.ResourceIds;

class SearchTextChangedListener implements CustomEditText.OnTextChangedListener {
	final ViewerActivity viewerActivity;
	SearchTextChangedListener(ViewerActivity activity) {viewerActivity=activity;}
	public void onTextChanged(CharSequence text) {
		LogManager.push("ViewerActivity.SearchInputText#onTextChanged()");
		
		// length() is called without a null check here and below, so the reported text must not be
		// null.
		LogManager.log("text = \"" + text + "\", length = " + text.length());
		
		// テキストの長さが０以上（１文字以上が入力されたら）ボタン有効
		boolean blnSearchEnable;
		if (text.length() > 0) {
			blnSearchEnable = true;
		} else {
			blnSearchEnable = false;
		}
		viewerActivity.findViewById(ResourceIds.s_SearchForwardButton).setEnabled(blnSearchEnable);	
		viewerActivity.findViewById(ResourceIds.s_SearchBackButton).setEnabled(blnSearchEnable);
		
		LogManager.pop();
	}
}
