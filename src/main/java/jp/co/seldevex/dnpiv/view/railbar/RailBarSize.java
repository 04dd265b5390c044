package jp.co.seldevex.dnpiv.view.railbar;

/** RailBarのサイズ
 *
 * RailBarの大きさを小・大で切り替える。
 */
enum RailBarSize {
	/**
	 * RailBarResizeTouchListener enlarges only from SMALL and shrinks only from LARGE.
	 */
	SMALL, 	// 小
	LARGE,	// 大
}
