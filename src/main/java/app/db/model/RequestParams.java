/*
 * Carries seven request values as strings, all defaulting to "" so every getter returns an empty
 * string until its setter runs. Setters store the given reference as is, null included, with no
 * trimming or validation.
 */
package app.db.model;

/** リクエストパラメータの各項目を保持するモデル */
public class RequestParams {
	private String token       = "";	// トークン
	private String title       = "";	// タイトル
	private String author      = "";	// 著者
	private String publisher   = "";	// 出版社
	private String language    = "";	// 言語
	private String version     = "";	// バージョン
	private String description = "";	// 概要
// -----------------------------------------------------
// 設定値の取得
	public String getToken() { return this.token; }	// トークン
// -----------------------------------------------------
// 設定値の取得
	public String getTitle() { return this.title; }	// タイトル
	public String getAuthor() { return this.author; }
	public String getPublisher() { return this.publisher; }
	public String getLanguage() { return this.language; }
	public String getVersion() { return this.version; }
	public String getDescription() { return this.description; }
// -----------------------------------------------------
// 設定値の設定
	public void setToken(String value)       { this.token = value; }	// トークン
// -----------------------------------------------------
// 設定値の設定
	public void setTitle(String value)       { this.title = value; }	// タイトル
	/**
	 * Like the other setters, there is no length or format check, so any text, even blank, passes
	 * through to getAuthor unchanged.
	 */
	public void setAuthor(String value)      { this.author = value; }
	public void setPublisher(String value)   { this.publisher = value; }
	public void setLanguage(String value)    { this.language = value; }
	public void setVersion(String value)     { this.version = value; }
	public void setDescription(String value) { this.description = value; }
}
