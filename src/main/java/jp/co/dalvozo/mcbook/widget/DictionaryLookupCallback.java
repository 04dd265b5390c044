/*
 * Download listener for a dictionary lookup. The work happens in onProgress, and onFinished does
 * nothing.
 */
package jp.co.dalvozo.mcbook.widget;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;

import app.util.CommonUtils;
import jp.co.dalvozo.mcbook.source.Downloader;
import jp.co.dalvozo.mcbook.source.DownloadListener;

class DictionaryLookupCallback implements DownloadListener {
	final DictionaryPopupView view;
	
	DictionaryLookupCallback(DictionaryPopupView view) {
		this.view = view;
	}
	
	@Override
	public void onFinished(Downloader sender, int result) {
	}

	@Override
	public void onProgress(Downloader sender, int result) {
		// Only result 0 is handled: the popup parses an extract from the downloaded bytes using
		// the reported content encoding.
		if (result == 0) {
			byte[] data = sender.getData();
			String charset = sender.getContentEncoding();
			String html = view.parseExtract(new ByteArrayInputStream(data), charset);
			// An empty or null extract shows nothing; otherwise a Creative Commons licence notice
			// paragraph is appended and the HTML is shown for the popup's current keyword.
			if (!TextUtils.isEmpty(html)) {
				html = CommonUtils.concat(html,
						"<p style=\"font-size: 70%;\">情報にはクリエイティブ・コモンズ・ライセンス（<a href=\"http://creativecommons.org/licenses/by-sa/3.0/legalcode\">http://creativecommons.org/licenses/by-sa/3.0/legalcode</a>）が適用されます。</p>");
				view.showLoadedKeyword(view.keyword, html);
			}
		}
	}
}
