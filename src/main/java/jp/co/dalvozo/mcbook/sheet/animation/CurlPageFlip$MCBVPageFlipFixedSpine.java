package jp.co.dalvozo.mcbook.sheet.animation;

/**
 * The side, if any, the spine is pinned to during a flip.
 */
public enum CurlPageFlip$MCBVPageFlipFixedSpine {
	MCBVPageFlipFixedSpineFree,
	MCBVPageFlipFixedSpineLeft,
	MCBVPageFlipFixedSpineRight
}
