/*
 * Plain data holder for one book's descriptive metadata: title, creator, publisher, identifier,
 * cover image and similar strings, plus two layout flags. The strings default to empty, so getters
 * return null only if a setter stored null. Both flags start at BoolFlag.FALSE's code.
 */
package app.xml.model;

import app.common.BoolFlag;

/**
 * Metadata model
 */
public class Metadata {

	private String title = "";
	private String creator = "";
	private String publisher = "";
	/**
	 * Kept as the text given to setDate; nothing here parses or validates it.
	 */
	private String date = "";
	private String description = "";
	/**
	 * Returned unchanged by getIdentifier; no uniqueness is enforced here.
	 */
	private String identifier = "";
	private String subject = "";
	private String rights = "";
	/**
	 * Holds whatever string setCoverImage received; this class does not resolve or load the image.
	 */
	private String coverImage = "";
	private String source = "";
	private String language = "";
	/**
	 * Separate from date and likewise stored as given, with no parsing.
	 */
	private String modified = "";
	private String relation = "";
	/**
	 * Stored as a raw BoolFlag code, not a boolean; setFixedLayout accepts any int without
	 * checking it against BoolFlag.
	 */
	private int fixedLayout = BoolFlag.FALSE.getCode();
	/**
	 * Follows the same convention as fixedLayout: a BoolFlag code that stays FALSE unless set.
	 */
	private int rightToLeft = BoolFlag.FALSE.getCode();

	public String getIdentifier() {
		return identifier;
	}

	public void setRightToLeft(int rightToLeft) {
		this.rightToLeft = rightToLeft;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getCoverImage() {
		return this.coverImage;
	}

	public void setFixedLayout(int layout) {
		this.fixedLayout = layout;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getModified() {
		return this.modified;
	}

	public void setModified(String modifiedDate) {
		this.modified = modifiedDate;
	}

	public int getRightToLeft() {
		return this.rightToLeft;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getRelation() {
		return this.relation;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return this.source;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return this.subject;
	}

	public void setRights(String rightsString) {
		this.rights = rightsString;
	}

	public String getRights() {
		return this.rights;
	}

	public void setCreator(String creatorName) {
		this.creator = creatorName;
	}

	public String getCreator() {
		return this.creator;
	}

	public void setPublisher(String publisherString) {
		this.publisher = publisherString;
	}

	public String getPublisher() {
		return this.publisher;
	}

	public void setDate(String dateString) {
		this.date = dateString;
	}

	public int getFixedLayout() {
		return this.fixedLayout;
	}

	public void setTitle(String titleString) {
		this.title = titleString;
	}

	public String getDate() {
		return this.date;
	}

	public void setLanguage(String languageString) {
		this.language = languageString;
	}

	public String getTitle() {
		return this.title;
	}

	public String getLanguage() {
		return this.language;
	}
}
