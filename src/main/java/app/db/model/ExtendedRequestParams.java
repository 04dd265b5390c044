/*
 * Holds twelve string fields, each starting as an empty string, with plain getters and setters
 * that do no checking or conversion, so sizes, dates and counts stay as text. The setters named
 * after SERIES_TBL columns add no storage of their own: they write into existing fields, so a
 * series row is read back through getCover, getFormat, getChecksum and getSizeLabel. A setter
 * given null stores null, after which the matching getter returns null instead of "".
 */
package app.db.model;

/** 拡張リクエストパラメータの各項目を保持するモデル */
public class ExtendedRequestParams {
	private String contentId = "";
	private String fileName  = "";
 	private String fileHash  = "";
 	private String fileSize  = "";
	private String updatedAt = "";
	private String isbn      = "";
	private String edition   = "";
	private String cover     = "";
	private String format    = "";
	private String checksum  = "";
	private String sizeLabel = "";
	private String pageCount = "";
// -----------------------------------------------------
// 設定値の取得
	public String getContentId() { return this.contentId; }
	public String getFileName() { return this.fileName; }
	public String getFileHash() { return this.fileHash; }
	public String getFileSize() { return this.fileSize; }
	public String getUpdatedAt() { return this.updatedAt; }
	public String getIsbn() { return this.isbn; }
	public String getEdition() { return this.edition; }
	public String getCover() { return this.cover; }
	public String getFormat() { return this.format; }
	public String getChecksum() { return this.checksum; }
	public String getSizeLabel() { return this.sizeLabel; }
	public String getPageCount() { return this.pageCount; }
// -----------------------------------------------------
// 設定値の設定
	public void setContentId(String value) { this.contentId = value; }
	public void setFileName(String value)  { this.fileName = value; }
	public void setFileHash(String value)  { this.fileHash = value; }
	public void setFileSize(String value)  { this.fileSize = value; }
	public void setUpdatedAt(String value) { this.updatedAt = value; }
	public void setIsbn(String value)      { this.isbn = value; }
	public void setEdition(String value)   { this.edition = value; }
	public void setCover(String value)     { this.cover = value; }
	public void setFormat(String value)    { this.format = value; }
	public void setChecksum(String value)  { this.checksum = value; }
	public void setSizeLabel(String value) { this.sizeLabel = value; }
	public void setPageCount(String value) { this.pageCount = value; }
// -----------------------------------------------------
// SERIES_TBL の列名による設定（SERIES_ID, SERIES_NAME, SERIES_NAME_KANA, SERIES_NAME_KANA_COLUMN）
	public void setSeriesId(String value) { this.cover = value; }
	public void setSeriesName(String value) { this.format = value; }
	public void setSeriesNameKana(String value) { this.checksum = value; }
	public void setSeriesNameKanaColumn(String value) { this.sizeLabel = value; }

}
