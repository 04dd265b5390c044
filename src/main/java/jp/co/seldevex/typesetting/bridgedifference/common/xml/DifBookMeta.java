/*
 * Reads a book-level XML string into typed fields through parse, then exposes them by getters.
 * parse walks a fixed tree: a header element, then a body element holding plain text children and
 * the bindPosition, expansion and version groups, each read through AppUtils helpers. Numeric
 * fields and nested objects change only when their text is non-blank, so absent elements keep the
 * field-initializer defaults, while text fields such as footer and title take whatever the lookup
 * returns. Nothing is reset between calls, so a second parse mixes values from both inputs
 * wherever the second leaves elements blank.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

import app.db.util.AppUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DifBookMeta {

	/**
	 * The single failure code parse returns; it does not say which element or step failed.
	 */
	private static final int ERROR_0100 = 0x1000;

	private DifHeader _header = new DifHeader();
	private String _footer = "";
	/**
	 * Defaults matter: contentType stays 1 and orientation 3 when their elements are blank or
	 * absent.
	 */
	private int _contentType = 1;
	private DifBindPosition _bindPosition = new DifBindPosition();
	private DifExpansion _expansion = new DifExpansion();
	private String _blankColor = "";
	private String _backGroundColor = "";
	private int _orientation = 3;
	private int _isSearchable = 0;
	private int _isChapterJump = 0;
	private int _isUnDisplayRichArea = 0;
	private String _message = "";
	private String _title = "";
	private String _creator = "";
	private String _publisher = "";
	private DifVersion _version = new DifVersion();

	/**
	 * コンストラクタ
	 */
	public DifBookMeta() {
	}

	/**
	 * @param XML 解析対象のXML
	 * @return 0 on success, ERROR_0100 on any failure
	 */
	public int parse(final String XML) {

		try {

			// Whatever the XML helper throws for malformed input is caught below and becomes
			// ERROR_0100.
			final Document document = AppUtils.parseDocument(XML);
			final Element rootElement = document == null ? null : document.getDocumentElement();

			// header
			{
				final Element e_header = AppUtils.firstElementByTag(rootElement, "header");

				{
					final String version = AppUtils.getElementText(e_header, "version");
					if (!AppUtils.isBlank(version)) {
						// Float.parseFloat accepts text like "1.5" or "2"; anything it cannot
						// parse throws NumberFormatException and ends parse with ERROR_0100.
						_header.setVersion(Float.parseFloat(version));
					}
				}

				{
					final String type = AppUtils.getElementText(e_header, "type");
					if (!AppUtils.isBlank(type)) {
						// Integer.parseInt is strict: "2" gives 2 but "2.0" throws, so header type
						// alone can make parse fail.
						_header.setType(Integer.parseInt(type));
					}
				}
			}

			// body
			{
				final Element e_body = AppUtils.firstElementByTag(rootElement, "body");

				// Assigned unconditionally, unlike the numeric fields, so the lookup result
				// replaces the empty default even when the element is missing.
				_footer = AppUtils.getElementText(e_body, "footer");

				{
					final String contentType = AppUtils.getElementText(e_body, "contentType");
					if (!AppUtils.isBlank(contentType)) {
						_contentType = Integer.parseInt(contentType);
					}
				}

				// bindPosition
				{
					// Looked up under body; flag and value keep DifBindPosition's defaults of 0
					// and 1 when blank.
					final Element e_bindPosition = AppUtils.firstElementByTag(e_body, "bindPosition");

					{
						final String flag = AppUtils.getElementText(e_bindPosition, "flag");
						if (!AppUtils.isBlank(flag)) {
							_bindPosition.setFlag(Integer.parseInt(flag));
						}
					}

					{
						final String value = AppUtils.getElementText(e_bindPosition, "value");
						if (!AppUtils.isBlank(value)) {
							_bindPosition.setValue(Integer.parseInt(value));
						}
					}
				}

				// expansion
				{
					final Element e_expansion = AppUtils.firstElementByTag(e_body, "expansion");

					{
						final String flag = AppUtils.getElementText(e_expansion, "flag");
						if (!AppUtils.isBlank(flag)) {
							_expansion.setFlag(Integer.parseInt(flag));
						}
					}

					{
						final String value = AppUtils.getElementText(e_expansion, "value");
						if (!AppUtils.isBlank(value)) {
							// The only float in body, so "1.25" works here while the same text in
							// the expansion flag would throw.
							_expansion.setValue(Float.parseFloat(value));
						}
					}
				}

				// These six text fields are set before orientation is parsed, so if a later number
				// fails they still hold the new values.
				_message = AppUtils.getElementText(e_body, "message");
				_title = AppUtils.getElementText(e_body, "title");
				_creator = AppUtils.getElementText(e_body, "creator");
				_publisher = AppUtils.getElementText(e_body, "publisher");
				_blankColor = AppUtils.getElementText(e_body, "blankColor");
				_backGroundColor = AppUtils.getElementText(e_body, "backgroundColor");

				{
					final String orientation = AppUtils.getElementText(e_body, "orientation");
					if (!AppUtils.isBlank(orientation)) {
						_orientation = Integer.parseInt(orientation);
					}
				}

				{
					final String isSearchable = AppUtils.getElementText(e_body, "isSearchable");
					if (!AppUtils.isBlank(isSearchable)) {
						_isSearchable = Integer.parseInt(isSearchable);
					}
				}

				{
					final String isChapterJump = AppUtils.getElementText(e_body, "isChapterJump");
					if (!AppUtils.isBlank(isChapterJump)) {
						_isChapterJump = Integer.parseInt(isChapterJump);
					}
				}

				{
					// The lookup uses isUndisplayRichArea with a lowercase d, not the field's
					// casing.
					final String isUnDisplayRichArea = AppUtils.getElementText(e_body, "isUndisplayRichArea");
					if (!AppUtils.isBlank(isUnDisplayRichArea)) {
						_isUnDisplayRichArea = Integer.parseInt(isUnDisplayRichArea);
					}
				}

				// version
				{
					// Parts are set one by one: with major "2" and minor "x", major becomes 2,
					// minor throws, and release, build and releaseDate keep their prior values.
					final Element e_version = AppUtils.firstElementByTag(e_body, "version");

					{
						final String major = AppUtils.getElementText(e_version, "major");
						if (!AppUtils.isBlank(major)) {
							_version.setMajor(Integer.parseInt(major));
						}
					}

					{
						final String minor = AppUtils.getElementText(e_version, "minor");
						if (!AppUtils.isBlank(minor)) {
							_version.setMinor(Integer.parseInt(minor));
						}
					}

					{
						final String release = AppUtils.getElementText(e_version, "release");
						if (!AppUtils.isBlank(release)) {
							_version.setRelease(Integer.parseInt(release));
						}
					}

					{
						final String build = AppUtils.getElementText(e_version, "build");
						if (!AppUtils.isBlank(build)) {
							_version.setBuild(Integer.parseInt(build));
						}
					}

					{
						final String releaseDate = AppUtils.getElementText(e_version, "releaseDate");
						if (!AppUtils.isBlank(releaseDate)) {
							_version.setReleaseDate(releaseDate);
						}
					}
				}
			}
		}
		catch (final Throwable t) {
			// Catching Throwable also catches Errors, so any failure in the try returns this code;
			// fields assigned before the failure are not rolled back.
			return ERROR_0100;
		}

		return 0;
	}

	public String getBackGroundColor() {
		return _backGroundColor;
	}

	public DifBindPosition getBindPosition() {
		return _bindPosition;
	}

	public String getBlankColor() {
		return _blankColor;
	}

	public int getContentType() {
		return _contentType;
	}

	public String getCreator() {
		return _creator;
	}

	public DifExpansion getExpansion() {
		return _expansion;
	}

	public String getFooter() {
		return _footer;
	}

	public DifHeader getHeader() {
		return _header;
	}

	public String getMessage() {
		return _message;
	}

	public int getOrientation() {
		return _orientation;
	}

	public String getPublisher() {
		return _publisher;
	}

	public String getTitle() {
		return _title;
	}

	public DifVersion getVersion() {
		return _version;
	}

	public int isChapterJump() {
		return _isChapterJump;
	}

	public int isSearchable() {
		return _isSearchable;
	}

	public int isUnDisplayRichArea() {
		return _isUnDisplayRichArea;
	}
}
