package app.db.model;

import app.common.YesNoChoice;

/**
 * Définition de la classe ProfileRecord à l'aide de
 * 5 propriétés textuelles de type String initialisées
 * à une chaîne de caractères vide, d'une propriété
 * numérique entière initialisée à 0, de 11 propriétés
 * textuelles de type String initialisées à une chaîne
 * de caractères vide, d'un indicateur de type integer
 * initialisé à la constante NO puis de 5 propriétés
 * textuelles de type String initialisées à une chaîne
 * de caractères vide.
 * Les propriétés sont privées. Elles possèdent des
 * accesseurs publics pour les lire et les écrire.
 */
public class ProfileRecord {

  /**
   * Twenty-one string fields start empty, so getters return "" rather than null unless a setter
   * stored null.
   */
  private String bookId = "";
  private String bookTitle = "";
  private String bookTitleKana = "";
  private String bookTitleKanaColumn = "";
  private String seriesId = "";
  /**
   * This is a plain counter-style int that starts at 0, with no enum behind it.
   */
  private int indexOfSeries = 0;
  private String displayAuthorName = "";
  private String displayAuthorName2 = "";
  private String publisher = "";
  private String bookDescription = "";
  private String shopLink = "";
  private String userReviewUrl = "";
  private String purchaseUrl = "";
  private String ph2Category = "";
  private String brand = "";
  private String isbn = "";
  private String prize = "";
  /**
   * The default is YesNoChoice.NO.getCode(), so a new record reads as that enum's NO code.
   */
  private int editableFlag = YesNoChoice.NO.getCode();
  private String extension01 = "";
  private String extension02 = "";
  private String extension03 = "";
  private String extension04 = "";
  private String extension05 = "";

  /**
   * Retourne la propriété bookDescription
   
   * @return String (bookDescription) */
  public String getBookDescription() {
    return bookDescription;
  }

  /**
   * Affecte la propriété editableFlag
   * @param editableFlag : int */
  public void setEditableFlag(int editableFlag) {
    // Any int is stored, not only YesNoChoice codes. Read it back by comparing with
    // YesNoChoice.X.getCode().
    this.editableFlag = editableFlag;
  }

  /**
   * Affecte la propriété bookDescription
   * @param bookDescription : String */
  public void setBookDescription(String bookDescription) {
    // String setters here store null or any text unchanged.
    this.bookDescription = bookDescription;
  }

  /**
   * Retourne la propriété bookId
   
   * @return String (bookId) */
  public String getBookId() {
    return bookId;
  }

  /**
   * Affecte la propriété indexOfSeries
   * @param indexOfSeries : int */
  public void setIndexOfSeries(int indexOfSeries) {
    // No range check is made. Negative values are kept as given.
    this.indexOfSeries = indexOfSeries;
  }

  /**
   * Affecte la propriété bookId
   * @param bookId : String */
  public void setBookId(String bookId) {
    this.bookId = bookId;
  }

  /**
   * Retourne la propriété bookTitle
   
   * @return String (bookTitle) */
  public String getBookTitle() {
    return bookTitle;
  }

  /**
   * Affecte la propriété bookTitle
   * @param bookTitle : String */
  public void setBookTitle(String bookTitle) {
    this.bookTitle = bookTitle;
  }

  /**
   * Retourne la propriété bookTitleKana
   
   * @return String (bookTitleKana) */
  public String getBookTitleKana() {
    return bookTitleKana;
  }

  /**
   * Affecte la propriété bookTitleKana
   * @param bookTitleKana : String */
  public void setBookTitleKana(String bookTitleKana) {
    this.bookTitleKana = bookTitleKana;
  }

  /**
   * Retourne la propriété bookTitleKanaColumn
   
   * @return String (bookTitleKanaColumn) */
  public String getBookTitleKanaColumn() {
    return bookTitleKanaColumn;
  }

  /**
   * Affecte la propriété bookTitleKanaColumn
   * @param bookTitleKanaColumn : String */
  public void setBookTitleKanaColumn(String bookTitleKanaColumn) {
    this.bookTitleKanaColumn = bookTitleKanaColumn;
  }

  /**
   * Retourne la propriété brand
   
   * @return String (brand) */
  public String getBrand() {
    return brand;
  }

  /**
   * Affecte la propriété displayAuthorName
   * @param displayAuthorName : String */
  public void setDisplayAuthorName(String displayAuthorName) {
    this.displayAuthorName = displayAuthorName;
  }

  /**
   * Retourne la propriété displayAuthorName
   
   * @return String (displayAuthorName) */
  public String getDisplayAuthorName() {
    return displayAuthorName;
  }

  /**
   * Affecte la propriété displayAuthorName2
   * @param displayAuthorName2 : String */
  public void setDisplayAuthorName2(String displayAuthorName2) {
    this.displayAuthorName2 = displayAuthorName2;
  }

  /**
   * Retourne la propriété displayAuthorName2
   
   * @return String (displayAuthorName2) */
  public String getDisplayAuthorName2() {
    return displayAuthorName2;
  }

  /**
   * Retourne la propriété editableFlag
   
   * @return int (editableFlag) */
  public int getEditableFlag() {
    return editableFlag;
  }

  /**
   * Affecte la propriété extension01
   * @param extension01 : String */
  public void setExtension01(String extension01) {
    this.extension01 = extension01;
  }

  /**
   * Retourne la propriété extension01
   
   * @return String (extension01) */
  public String getExtension01() {
    return extension01;
  }

  /**
   * Affecte la propriété extension02
   * @param extension02 : String */
  public void setExtension02(String extension02) {
    this.extension02 = extension02;
  }

  /**
   * Retourne la propriété extension02
   
   * @return String (extension02) */
  public String getExtension02() {
    return extension02;
  }

  /**
   * Affecte la propriété extension03
   * @param extension03 : String */
  public void setExtension03(String extension03) {
    this.extension03 = extension03;
  }

  /**
   * Retourne la propriété extension03
   
   * @return String (extension03) */
  public String getExtension03() {
    return extension03;
  }

  /**
   * Affecte la propriété extension04
   * @param extension04 : String */
  public void setExtension04(String extension04) {
    this.extension04 = extension04;
  }

  /**
   * Retourne la propriété extension04
   
   * @return String (extension04) */
  public String getExtension04() {
    return extension04;
  }

  /**
   * Affecte la propriété extension05
   * @param extension05 : String */
  public void setExtension05(String extension05) {
    this.extension05 = extension05;
  }

  /**
   * Retourne la propriété extension05
   
   * @return String (extension05) */
  public String getExtension05() {
    return extension05;
  }

  /**
   * Affecte la propriété isbn
   * @param isbn : String */
  public void setIsbn(String isbn) {
    this.isbn = isbn;
  }

  /**
   * Retourne la propriété indexOfSeries
   
   * @return int (indexOfSeries) */
  public int getIndexOfSeries() {
    return indexOfSeries;
  }

  /**
   * Affecte la propriété ph2Category
   * @param ph2Category : String */
  public void setPh2Category(String ph2Category) {
    this.ph2Category = ph2Category;
  }

  /**
   * Retourne la propriété isbn
   
   * @return String (isbn) */
  public String getIsbn() {
    return isbn;
  }

  /**
   * Affecte la propriété prize
   * @param prize : String */
  public void setPrize(String prize) {
    this.prize = prize;
  }

  /**
   * Affecte la propriété publisher
   * @param publisher : String */
  public void setPublisher(String publisher) {
    this.publisher = publisher;
  }

  /**
   * Retourne la propriété prize
   
   * @return String (prize) */
  public String getPrize() {
    return prize;
  }

  /**
   * Affecte la propriété purchaseUrl
   * @param purchaseUrl : String */
  public void setPurchaseUrl(String purchaseUrl) {
    this.purchaseUrl = purchaseUrl;
  }

  /**
   * Retourne la propriété publisher
   
   * @return String (publisher) */
  public String getPublisher() {
    return publisher;
  }

  /**
   * Affecte la propriété seriesId
   * @param seriesId : String */
  public void setSeriesId(String seriesId) {
    this.seriesId = seriesId;
  }

  /**
   * Retourne la propriété purchaseUrl
   
   * @return String (purchaseUrl) */
  public String getPurchaseUrl() {
    return purchaseUrl;
  }

  /**
   * Affecte la propriété shopLink
   * @param shopLink : String */
  public void setShopLink(String shopLink) {
    this.shopLink = shopLink;
  }

  /**
   * Retourne la propriété seriesId
   
   * @return String (seriesId) */
  public String getSeriesId() {
    return seriesId;
  }

  /**
   * Affecte la propriété userReviewUrl
   * @param userReviewUrl : String */
  public void setUserReviewUrl(String userReviewUrl) {
    this.userReviewUrl = userReviewUrl;
  }

  /**
   * Retourne la propriété shopLink
   
   * @return String (shopLink) */
  public String getShopLink() {
    return shopLink;
  }

  /**
   * Retourne la propriété userReviewUrl
   
   * @return String (userReviewUrl) */
  public String getUserReviewUrl() {
    return userReviewUrl;
  }

  /**
   * Retourne la propriété ph2Category
   
   * @return String (ph2Category) */
  public String getPh2Category() {
    return ph2Category;
  }

  /**
   * Affecte la propriété brand
   * @param brand : String */
  public void setBrand(String brand) {
    this.brand = brand;
  }

}
