package jp.co.dalvozo.mcbook.sheet.animation;

/**
 * Ordinals follow declaration order, so reordering changes them.
 */
public enum CurlCurrentPageView$PageFlipCurrentState {
	PageFlipCurrentStateNone,
	PageFlipCurrentStateBegin,
	PageFlipCurrentStateFlipping,
	PageFlipCurrentStateCancelled,
	PageFlipCurrentStateCompleted,
	PageFlipCurrentStateReady
}
