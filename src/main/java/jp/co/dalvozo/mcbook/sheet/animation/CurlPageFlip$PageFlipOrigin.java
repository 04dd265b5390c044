package jp.co.dalvozo.mcbook.sheet.animation;

/**
 * The edge or corner a flip starts from, or none.
 */
public enum CurlPageFlip$PageFlipOrigin {
	PageFlipFromNowhere,
	PageFlipFromLeft,
	PageFlipFromLeftTop,
	PageFlipFromLeftBottom,
	PageFlipFromRight,
	PageFlipFromRightTop,
	PageFlipFromRightBottom
}
