package jp.co.dalvozo.mcbook.sheet;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import app.reader.ids.MiscIds;
import jp.co.dalvozo.mcbook.AppConstants;
import jp.co.dalvozo.mecl.AnchorInfo;

class LayoutWebViewClient extends WebViewClient {
	/**
	 * Owning layout, whose handler, listeners, audio player and cached bitmap this client reads
	 * and changes.
	 */
	final SheetWebLayout layout;
	
	LayoutWebViewClient(SheetWebLayout layout) {
		super();
		this.layout = layout;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		// Drops any queued run of the layout's clearLinkRunnable, which the handler would
		// otherwise still fire after the page has loaded.
		this.layout.handler.removeCallbacks(this.layout.clearLinkRunnable);
		// The icon path is basePath with the file name appended directly, so basePath must end
		// with its own separator.
		File callVideoFile = new File(new StringBuilder().append(this.layout.basePath).append("mor_play_video.png").toString());
		
		// Copy the play icon out of the resources so the page script can reference it
		if (!callVideoFile.exists()) {
			File parent = callVideoFile.getParentFile();
			if (parent != null) {
				parent.mkdirs();
				
				InputStream in = this.layout.getResources().openRawResource(MiscIds.mor_play_video);
				FileOutputStream out = null;
				
				try {
					out = new FileOutputStream(callVideoFile);
					// Copies the raw resource in 1 MB chunks until read returns -1.
					byte[] buffer = new byte[1024 * 1024];
					int readlen;
					while ((readlen = in.read(buffer)) != -1)
				        out.write(buffer, 0, readlen);
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
					// Removes a partly written icon so the exists check fails and the copy is
					// tried again on the next finished page.
					callVideoFile.delete();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		
		webView.loadUrl(new StringBuilder("javascript: function onLoad() { var elements = document.getElementsByTagName('body'); for (var i = 0; i < elements.length; i++) { elements.item(i).addEventListener('click', onClickBody, false); } var elements = document.getElementsByTagName('video'); for (var i = 0; i < elements.length; i++) { var video = elements.item(i); var newImgNode = document.createElement('img'); newImgNode.src='").append(callVideoFile.getPath()).append("'; newImgNode.style.display='table-cell'; newImgNode.style.margin='0 auto';var newChildNode = document.createElement('div'); newChildNode.style.width=video.offsetWidth+'px'; newChildNode.style.height=video.offsetHeight+'px'; newChildNode.style.display='table-cell'; newChildNode.style.verticalAlign='middle';var newNode = document.createElement('div'); newNode.style.width=video.offsetWidth+'px'; newNode.style.height=video.offsetHeight+'px'; newImgNode.style.display='table'; newNode.style.backgroundColor='#000000'; newImgNode.addEventListener('click', function() { document.location.href='to://media/'+video.src; }, false); newImgNode.addEventListener('click', onClickA, false); newChildNode.appendChild(newImgNode); newNode.appendChild(newChildNode); video.parentNode.replaceChild(newNode, video); } var elements = document.getElementsByTagName('a'); for (var i = 0; i < elements.length; i++) { elements.item(i).addEventListener('click', onClickA, false); } } function onClickBody() { android.onClickBody(); } function onClickA() { android.onClickA(); } onLoad();").toString());
		super.onPageFinished(webView, url);
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Any navigation cancels the pending clearLinkRunnable and frees the cached bitmap;
		// nulling it keeps the recycled bitmap from being drawn or recycled again.
		this.layout.handler.removeCallbacks(this.layout.clearLinkRunnable);
		if (this.layout.cachedBitmap != null) {
			this.layout.cachedBitmap.recycle();
			this.layout.cachedBitmap = null;
		}
		String rawUrl = url;
		// Prefix checks and extracted names use the percent-decoded URL, while the intent and
		// image branches keep the raw one.
		url = Uri.decode(url);
		if (url.startsWith("to://name/")) {
			url = url.substring(10);
			this.layout.nameListener.onNameClicked(url);
			return true;
		} else if (url.startsWith("to://media/")) {
			String path;
			
			if (this.layout.linkListener != null) {
				path = String.format(AppConstants.JAPANESE_LOCALE, "%s/%s", "Html", url.substring(11));
				AnchorInfo info = new AnchorInfo(path, 8, -1);
				this.layout.linkListener.onLinkClicked(this.layout, info, 0.0f, 0.0f);
			}
			
			return true;
		} else if (url.startsWith("to://audio/play/")) {
			if (this.layout.audioPlayer != null) {
				this.layout.audioPlayer.setPlaybackRate(1.0f);
			    String path = String.format(AppConstants.JAPANESE_LOCALE, "%s%s", this.layout.basePath, url.substring(16));
			    this.layout.audioPlayer.play(path, 0, false, -1);
			}
			return true;
		} else if (url.startsWith("to://audio/pause")) {
			if (this.layout.audioPlayer != null)
				this.layout.audioPlayer.pause();
			return true;
		} else if (url.startsWith("to://audio/stop")) {
			if (this.layout.audioPlayer != null)
				this.layout.audioPlayer.stop();
			return true;
		} else if (url.startsWith("http://") || url.startsWith("https://")) {
			// Web links open with the raw URL in another activity; FLAG_ACTIVITY_NEW_TASK lets
			// startActivity run from a context that is not an activity, and the URL is consumed
			// even if nothing handles the intent.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rawUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
			    this.layout.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
			    e.printStackTrace();
			}
			return true;
		} else if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".gif") || url.endsWith(".bmp")) {
			// Show the linked image alone in a wrapper page
			URI uri;
			String html, image;
			try {
				// Spaces become %20 before parsing and toASCIIString percent-encodes other
				// non-ASCII characters; on a parse error the raw URL is used unchanged.
				uri = new URI(rawUrl.replace(" ", "%20"));
				image = uri.toASCIIString();
			} catch (URISyntaxException e) {
				e.printStackTrace();
				image = rawUrl;
			}
		    html = String.format(AppConstants.JAPANESE_LOCALE,
		    		"<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta name=\"viewport\" content=\"initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\" /></head><body style=\"margin: 0; padding: 0; background-size: contain; background: url('%s') center center no-repeat;\"></body></html>", image);
		    // The wrapper page replaces the current document, with the current URL passed as the
		    // history URL.
		    webView.loadDataWithBaseURL("", html, "text/html", null, webView.getUrl());
			return true;
		}
		
		// Any other URL returns false, so the web view loads it itself.
		return false;
	}
}
