/*
 * Holds everything recorded for one page: layout ints and flags, three colors, text fields for
 * offsets and neighboring pages, an area, and eight lists of page items. It computes nothing;
 * every accessor returns its field and every setter replaces it. Objects and lists start as fresh
 * empty instances, so a new page yields no nulls until a setter is passed null.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

import java.util.ArrayList;
import java.util.List;

public class DifPage {
	/**
	 * A plain int starting at 0, with no range check on what setConstructDirection stores.
	 */
	private int _constructDirection = 0;
	private int _showRuby = 0;
	/**
	 * Each color is its own DifRgb, so changing the one returned by getLinkColor leaves the other
	 * two untouched.
	 */
	private DifRgb _backGroundColor = new DifRgb();
	private DifRgb _linkColor = new DifRgb();
	private DifRgb _textColor = new DifRgb();
	/**
	 * A plain string here, not the flag-and-value DifBackGroundImage type.
	 */
	private String _backGroundImage = "";
	private String _nombre = "";
	/**
	 * Chapter, white-page and blank-layout values are ints starting at 0, and any int is accepted.
	 */
	private int _chapter = 0;
	private int _isWhitePage = 0;
	private int _isLayoutBlank = 0;
	private String _title = "";
	/**
	 * Offsets and prev and next are strings, so no order between start and end offset is checked.
	 */
	private String _offset = "";
	private String _prev = "";
	private String _next = "";
	private String _startOffset = "";
	private String _endOffset = "";
	/**
	 * No bounds are applied, so a value such as 150 or -5 is stored unchanged.
	 */
	private int _percent = 0;
	private int _landscapePosition = 0;
	private int _portraitPosition = 0;
	private String _notes = "";
	private DifArea _area = new DifArea();
	/**
	 * These raw lists start empty and their getters return the page's own list, so callers add
	 * items in place; element types are not checked.
	 */
	private List _bookMarkInfo = new ArrayList();
	private List _markerInfo = new ArrayList();
	private List _pageLink = new ArrayList();
	private List _hyperLink = new ArrayList();
	private List _popUpView = new ArrayList();
	private List _movieView = new ArrayList();
	private List _sounds = new ArrayList();
	private List _invalidLink = new ArrayList();

	public DifPage() {
	}

	public DifArea getArea() {
		return _area;
	}

	public DifRgb getBackGroundColor() {
		return _backGroundColor;
	}

	public String getBackGroundImage() {
		return _backGroundImage;
	}

	public List getBookMarkInfo() {
		return _bookMarkInfo;
	}

	public int getChapter() {
		return _chapter;
	}

	public int getConstructDirection() {
		return _constructDirection;
	}

	public String getEndOffset() {
		return _endOffset;
	}

	public List getHyperLink() {
		return _hyperLink;
	}

	public List getInvalidLink() {
		return _invalidLink;
	}

	public int getIsLayoutBlank() {
		return _isLayoutBlank;
	}

	public int getIsWhitePage() {
		return _isWhitePage;
	}

	public int getLandscapePosition() {
		return _landscapePosition;
	}

	public DifRgb getLinkColor() {
		return _linkColor;
	}

	public List getMarkerInfo() {
		return _markerInfo;
	}

	public List getMovieView() {
		return _movieView;
	}

	public String getNext() {
		return _next;
	}

	public String getNombre() {
		return _nombre;
	}

	public String getOffset() {
		return _offset;
	}

	public List getPageLink() {
		return _pageLink;
	}

	public int getPercent() {
		return _percent;
	}

	public List getPopUpView() {
		return _popUpView;
	}

	public int getPortraitPosition() {
		return _portraitPosition;
	}

	public String getPrev() {
		return _prev;
	}

	public int getShowRuby() {
		return _showRuby;
	}

	public List getSounds() {
		return _sounds;
	}

	public String getStartOffset() {
		return _startOffset;
	}

	public DifRgb getTextColor() {
		return _textColor;
	}

	public String getTitle() {
		return _title;
	}

	/**
	 * The read accessor is named notes(), not getNotes(), while the setter is setNotes; callers
	 * must use notes() to read it.
	 */
	public String notes() {
		return _notes;
	}

	public void setArea(final DifArea area) {
		_area = area;
	}

	public void setBackGroundColor(final DifRgb backGroundColor) {
		_backGroundColor = backGroundColor;
	}

	public void setBackGroundImage(final String backGroundImage) {
		_backGroundImage = backGroundImage;
	}

	/**
	 * List setters store the caller's list itself, so later edits through either reference are
	 * seen by both.
	 */
	public void setBookMarkInfo(final List bookMarkInfo) {
		_bookMarkInfo = bookMarkInfo;
	}

	public void setChapter(final int chapter) {
		_chapter = chapter;
	}

	public void setConstructDirection(final int constructDirection) {
		_constructDirection = constructDirection;
	}

	public void setEndOffset(final String endOffset) {
		_endOffset = endOffset;
	}

	public void setHyperLink(final List hyperLink) {
		_hyperLink = hyperLink;
	}

	public void setInvalidLink(final List invalidLink) {
		_invalidLink = invalidLink;
	}

	public void setIsLayoutBlank(final int isLayoutBlank) {
		_isLayoutBlank = isLayoutBlank;
	}

	public void setIsWhitePage(final int isWhitePage) {
		_isWhitePage = isWhitePage;
	}

	public void setLandscapePosition(final int landscapePosition) {
		_landscapePosition = landscapePosition;
	}

	public void setLinkColor(final DifRgb linkColor) {
		_linkColor = linkColor;
	}

	public void setMarkerInfo(final List markerInfo) {
		_markerInfo = markerInfo;
	}

	public void setMovieView(final List movieView) {
		_movieView = movieView;
	}

	public void setNext(final String next) {
		_next = next;
	}

	public void setNombre(final String nombre) {
		_nombre = nombre;
	}

	public void setNotes(final String notes) {
		_notes = notes;
	}

	public void setOffset(final String offset) {
		_offset = offset;
	}

	public void setPageLink(final List pageLink) {
		_pageLink = pageLink;
	}

	public void setPercent(final int percent) {
		_percent = percent;
	}

	public void setPopUpView(final List popUpView) {
		_popUpView = popUpView;
	}

	public void setPortraitPosition(final int portraitPosition) {
		_portraitPosition = portraitPosition;
	}

	public void setPrev(final String prev) {
		_prev = prev;
	}

	public void setShowRuby(final int showRuby) {
		_showRuby = showRuby;
	}

	public void setSounds(final List sounds) {
		_sounds = sounds;
	}

	public void setStartOffset(final String startOffset) {
		_startOffset = startOffset;
	}

	public void setTextColor(final DifRgb textColor) {
		_textColor = textColor;
	}

	public void setTitle(final String title) {
		_title = title;
	}

}
