package jp.co.seldevex.dnpiv.view.railbar;

/** RailBarのサイズ
 *
 * RailBarの大きさを小・大で切り替える。
 */
enum RailBarSize {
	/**
	 * ThumbnailTouchListener2 enlarges only from SMALL and shrinks only from LARGE.
	 */
	SMALL, 	// 小
	LARGE,	// 大
}
