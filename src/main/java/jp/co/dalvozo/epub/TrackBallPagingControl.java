package jp.co.dalvozo.epub;

/**
 * One link area of an SVG image, as a row of ElementFilter.SvgTable.
 */
interface TrackBallPagingControl {

	int getId();

	String getLinkTarget();

	String getShape();
}
