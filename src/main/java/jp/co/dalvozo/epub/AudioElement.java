/*
 * Wraps one media element of an XHTML page being written. On construction it applies the element's
 * own src through setSource, then gives each present autoplay, loop, muted or controls attribute
 * its own name as value. setSource looks the path up in the book manifest, and an audio media type
 * sets the loaded flag, which blocks every later source change.
 */
package jp.co.dalvozo.epub;

/**
 * XHTML のメディア処理情報
 */
class AudioElement {
	/**
	 * XML ドキュメントのエレメント
	 */
	final XmlNode element;
	
	/**
	 * HTML 書き出しクラス
	 */
	final XhtmlBookWriter owner;
	
	/**
	 * メディアソースを読み込み済みか？
	 */
	private boolean loaded;

	StringBuilder sourceBuilder;

	/**
	 * コンストラクタ
	 * @param owner        HTML 書き出しクラス
	 * @param mediaElement メディアエレメント
	 */
	public AudioElement(XhtmlBookWriter owner, XmlNode mediaElement) {
		this.owner = owner;
		loaded = false;
		sourceBuilder = null;
		
		element = mediaElement;
		
		// メディアソースの設定
		setSource(element.getAttribute("src"));
		
		// 各種属性の修正
		if (element.getAttribute("autoplay") != null) element.setAttribute("autoplay", "autoplay");
		if (element.getAttribute("loop"    ) != null) element.setAttribute("loop"    , "loop");
		if (element.getAttribute("muted"   ) != null) element.setAttribute("muted"   , "muted");
		if (element.getAttribute("controls") != null) element.setAttribute("controls", "controls");
	}

	/**
	 * メディアソースを設定します。
	 * <br>ヌルの場合、または読み込み済みの場合は何もしません。
	 * 
	 * @param src マニフェスト上のソースパス
	 */
	final void setSource(String src) {
		if (loaded) return;

		if (src != null) {
			// A path missing from the manifest changes nothing, and src stays as it was.
			ManifestItem manifestItem = (ManifestItem)owner.epub.getTask().getEpubContentResult().manifest.itemsByPath.get(src);
			if (manifestItem != null) {
				String mediaType = manifestItem.mediaType;
				
				// 音声の場合は以後のソース変更を行わない
				if ("audio/wav".equalsIgnoreCase(mediaType) || "audio/mp3".equalsIgnoreCase(mediaType) ||
					"audio/mpeg".equalsIgnoreCase(mediaType) || "audio/mpg".equalsIgnoreCase(mediaType)) {
					loaded = true;
				}

				// An audio source always overwrites src, while any other type only fills an absent
				// src; e.g. "a.mp3" typed audio/mpeg is written and locks, and a "v.mp4" is
				// written only when src is missing.
				if (loaded || element.getAttribute("src") == null) {
					element.setAttribute("src", src);
				}
			}
		}
	}
}
