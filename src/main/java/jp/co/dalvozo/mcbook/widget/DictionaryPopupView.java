/*
 * Shows a floating dictionary panel for a keyword. lookup() hides the panel, cancels any pending
 * fetch, and then either reuses the last loaded result or starts a Downloader against the Japanese
 * Wikipedia extracts API, handing it the shared lookupCallback. parseExtract() turns the XML
 * response into text, and showLoadedKeyword() caches a result and displays it. updateLayout()
 * places the panel beside anchorRect inside the visible area below the toolbar. show() and hide()
 * fade the whole view in and out, and hiding marks a fade-out that is under way.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import jp.co.dalvozo.mcbook.AppConstants;
import jp.co.dalvozo.mcbook.source.Downloader;
import jp.co.dalvozo.mcbook.source.DownloadListener;

import org.xmlpull.v1.XmlPullParser;

import app.reader.ids.AnimRes;
import app.reader.ids.DimenResIds;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;

public class DictionaryPopupView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * Height in pixels reserved at the top of the visible area; updateLayout() keeps the panel
	 * below it. Changing it does not trigger a relayout.
	 */
	private int toolbarHeight = 0;
	private final View  popupView;
	/**
	 * Screen rectangle of the word the popup points at, in the same coordinates as
	 * getGlobalVisibleRect(). lookup() copies into it, and a null anchor keeps the previous one.
	 */
	private final Rect  anchorRect = new Rect();
	
	/**
	 * At most one fetch is pending, because lookup() cancels the current one before starting
	 * another.
	 */
	private Downloader  lookupTask = null;
	
	DictionaryPopupListener dictionaryListener = null;
	
	/**
	 * keyword is the current request; loadedKeyword and loadedExtract cache the last result shown,
	 * so asking for that word again skips the download.
	 */
	String  keyword = null;
	String  loadedKeyword = null;
	String  loadedExtract = null;
	
	/**
	 * True once hide() has started a fade-out; while it is set, hide() does not post an update
	 * task.
	 */
	boolean hiding = false;
	boolean webLoaded = false;
	
	/**
	 * One callback instance, bound to this view, is given to every Downloader that lookup()
	 * creates.
	 */
	private final DownloadListener lookupCallback = new DictionaryLookupCallback(this);
	
	public DictionaryPopupView(Context context) {
		super(context);
		
		// Starts hidden, so the first show() passes its visibility check and fades in.
		setVisibility(View.INVISIBLE);
		
		popupView = inflate(context, LayoutRes.mor_dictionary_popup, null);
		popupView.setOnTouchListener(this);
		popupView.findViewById(ResourceIds.mor_dictionary_popup_full_text).setOnClickListener(this);
		// Fills this view for now; updateLayout() later replaces these match-parent params with a
		// sized, positioned box.
		addView(popupView, -1, -1);
		
		View webview = popupView.findViewById(ResourceIds.mor_dictionary_popup_webview);
		// The client is installed only when the layout's view really is a WebView.
		if (webview instanceof WebView) {
			((WebView)webview).setWebViewClient(new DictionaryWebViewClient(this));
		}
		
	}

	/**
	 * Returns the joined text found inside extract elements, an empty string when there are none,
	 * or null when reading or parsing throws. For example, <api><page><extract>Tokyo
	 * is</extract></page></api> gives "Tokyo is".
	 */
	String parseExtract(InputStream in, String charset) {
		
		StringBuilder builder = new StringBuilder();
		
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, charset);
			int eventType;
			// True between an extract start tag and its end tag, so text in child elements inside
			// it is collected as well.
			boolean parsing = false;
			while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
				String name;
				switch (eventType) {
				case XmlPullParser.CDSECT:
				case XmlPullParser.TEXT:
				case XmlPullParser.ENTITY_REF:
					if (parsing) {
						builder.append(parser.getText());
					}
					break;
					
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name != null && name.equals("extract")) {
						parsing = true;
					}
					break;
					
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name != null && name.equals("extract")) {
						parsing = false;
					}
					break;
				}
			}
		} catch (Exception e) {
			// Any failure drops the partial text, so a failed parse (null) can be told apart from
			// an empty one.
			return null;
		}
		
		return builder.toString();
	}

	/**
	 * Stores the pair as the cached result, puts the keyword in the title view, and resets the
	 * WebView to a blank page while setting webLoaded.
	 */
	void showLoadedKeyword(String keyword, String extract) {
		loadedKeyword = keyword;
		loadedExtract = extract;
		View textView = findViewById(ResourceIds.mor_dictionary_popup_keyword);
		if (textView instanceof TextView) {
			((TextView)textView).setText(keyword);
		}
		View webview = findViewById(ResourceIds.mor_dictionary_popup_webview);
		if (webview instanceof WebView) {
			((WebView)webview).loadUrl("about:blank");
			webLoaded = true;
		}
	}

	/**
	 * Positions popupView around the anchor after enlarging it by the margin. It first tries below
	 * or above, centred horizontally; if neither fits, it goes beside the anchor, centred
	 * vertically. Example: visible area 0,0,1080,1920, no toolbar, popup 600x400, margin 10.
	 * Anchor 100,300,300,350 becomes 90,290,310,360. Its centre y of 325 is above 960 and 1560 px
	 * remain below, so topMargin is 360. Its centre x of 200 is left of 540, so leftMargin is
	 * max(200-300,0)=0.
	 */
	final void updateLayout() {
		
		Resources res = getResources();
		int popupWidth = res.getDimensionPixelSize(DimenResIds.mor_dictionary_popup_width);
		int popupHeight = res.getDimensionPixelSize(DimenResIds.mor_dictionary_popup_height);
		int popupMargin = res.getDimensionPixelSize(DimenResIds.mor_dictionary_popup_margin);
		
		// Match-parent by default, so a dimension that does not fit is left filling the view.
		RelativeLayout.LayoutParams params = new LayoutParams(-1, -1);
		
		Rect anchorRect = new Rect(this.anchorRect.left-popupMargin, this.anchorRect.top-popupMargin, this.anchorRect.right+popupMargin, this.anchorRect.bottom+popupMargin);
		Rect visibleRect = new Rect();
		getGlobalVisibleRect(visibleRect);
		// Leaves the toolbar strip out of the space checked for room.
		visibleRect.top += toolbarHeight;
		
		boolean popupVertical;
		// An anchor in the upper half gets the popup below it; one in the lower half gets it
		// above.
		if (anchorRect.centerY() < visibleRect.centerY()) {
			if (visibleRect.bottom - anchorRect.bottom >= popupHeight) {
				params.height = popupHeight;
				// visibleRect.top-toolbarHeight is this view's own global top, so this turns the
				// anchor bottom into a local offset, never less than the toolbar height.
				params.topMargin = Math.max(anchorRect.bottom-(visibleRect.top-toolbarHeight), toolbarHeight);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				popupVertical = true;
			} else {
				popupVertical = false;
			}
		} else {
			if (anchorRect.top - visibleRect.top >= popupHeight) {
				params.height = popupHeight;
				// Distance from the bottom edge up to the anchor top, so the popup's bottom sits
				// on the anchor.
				params.bottomMargin = Math.max(visibleRect.bottom-anchorRect.top, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				popupVertical = true;
			} else {
				popupVertical = false;
			}
		}
		
		if (popupVertical) {
			if (popupWidth <= visibleRect.width()) {
				params.width = popupWidth;
				// Aligns to the side the anchor is on and centres on the anchor's x, clamping the
				// margin at zero.
				if (anchorRect.centerX() >= visibleRect.centerX()) {
					params.rightMargin = Math.max(visibleRect.right-(anchorRect.centerX()+popupWidth/2), 0);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else {
					params.leftMargin = Math.max(anchorRect.centerX()-popupWidth/2-visibleRect.left, 0);
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
			}
		} else {
			if (popupHeight <= visibleRect.height()) {
				params.height = popupHeight;
				// With no room above or below, the popup is centred on the anchor's y instead.
				if (anchorRect.centerY() < visibleRect.centerY()) {
					params.topMargin = Math.max(anchorRect.centerY()-popupHeight/2-(visibleRect.top-toolbarHeight), toolbarHeight);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				} else {
					params.bottomMargin = Math.max(visibleRect.bottom-(anchorRect.centerY()+popupHeight/2), 0);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
			}
			
			// 上下に収まらない場合はアンカーの左右に配置する
			params.width = popupWidth;
			// Goes left of an anchor in the right half (its right edge at the anchor's left) and
			// right of one in the left half; these margins are not clamped.
			if (anchorRect.centerX() >= visibleRect.centerX()) {
				params.rightMargin = visibleRect.right - anchorRect.left;
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				params.leftMargin = anchorRect.right - visibleRect.left;
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
		}
		
		popupView.setLayoutParams(params);
		
	}
	
	/**
	 * If the view is shown, hides it at once and plays a fade-out whose listener receives this
	 * view. Otherwise, unless a fade-out is already under way, posts a DictionaryUpdateTask for
	 * this view.
	 */
	public void hide() {
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.INVISIBLE);
			hiding = true;
			Animation anim = AnimationUtils.loadAnimation(getContext(), AnimRes.mor_fade_out);
			anim.setAnimationListener(new DictionaryHideListener(this));
			startAnimation(anim);
		} else if (!hiding) {
			post(new DictionaryUpdateTask(this));
		}
	}
	
	/**
	 * Does nothing for the keyword already requested, including null twice. Otherwise it hides the
	 * popup, records the keyword and anchor, and cancels a pending download, then either reshows
	 * the cached result or starts a fetch. An empty or null keyword only hides.
	 */
	public void lookup(String keyword, Rect anchorRect) {
		
		if (TextUtils.equals(this.keyword, keyword)) {
			return;
		}
		
		hide();
		
		this.keyword = keyword;
		if (anchorRect != null) {
			this.anchorRect.set(anchorRect);
		}
		
		if (lookupTask != null) {
			lookupTask.cancel(true);
			lookupTask = null;
		}
		
		if (!TextUtils.isEmpty(this.keyword)) {
			if (TextUtils.equals(this.keyword, loadedKeyword)) {
				showLoadedKeyword(loadedKeyword, loadedExtract);
			} else {
				// The keyword is URL-encoded into the titles parameter, and format=xml matches
				// what parseExtract() reads.
				String url = String.format(AppConstants.JAPANESE_LOCALE, "https://ja.wikipedia.org/w/api.php?action=query&prop=extracts&format=xml&titles=%s&redirects", Uri.encode(this.keyword));
				lookupTask = new Downloader(url);
				lookupTask.setListener(lookupCallback);
				lookupTask.execute();
			}
		}
		
	}
	
	/**
	 * Fades in only when not already visible, so repeated calls don't restart the animation.
	 */
	public void show() {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.mor_fade_in));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Reports the current keyword, which may be null or empty after such a lookup.
		if (v.getId() == ResourceIds.mor_dictionary_popup_full_text) {
			if (dictionaryListener != null) {
				dictionaryListener.onFullTextClick(keyword);
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes touches on the panel that its children don't take, so they stop here and don't
		// reach this view's own handling.
		return true;
	}
	
	public void setDictionaryPopupListener(DictionaryPopupListener listener) {
		dictionaryListener = listener;
	}
	
	public void setToolbarHeight(int height) {
			toolbarHeight = height;
	}
	
}
