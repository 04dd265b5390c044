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
  private String text1 = "";
  private String text2 = "";
  private String text3 = "";
  private String text4 = "";
  private String text5 = "";
  /**
   * This is a plain counter-style int that starts at 0, with no enum behind it. It sits at
   * position 6, so text6 does not exist.
   */
  private int count6 = 0;
  private String text7 = "";
  private String text8 = "";
  private String text9 = "";
  private String text10 = "";
  private String text11 = "";
  private String text12 = "";
  private String text13 = "";
  private String text14 = "";
  private String text15 = "";
  private String text16 = "";
  private String text17 = "";
  /**
   * The default is YesNoChoice.NO.getCode(), so a new record reads as that enum's NO code. It sits
   * at position 18, so text18 does not exist.
   */
  private int count18 = YesNoChoice.NO.getCode();
  private String text19 = "";
  private String text20 = "";
  private String text21 = "";
  private String text22 = "";
  private String text23 = "";

  /**
   * Retourne la propriété text10
   
   * @return String (text10) */
  public String getBookDescription() {
    return text10;
  }

  /**
   * Affecte la propriété count18
   * @param count18 : int */
  public void setEditableFlag(int count18) {
    // Any int is stored, not only YesNoChoice codes. Read it back by comparing with
    // YesNoChoice.X.getCode().
    this.count18 = count18;
  }

  /**
   * Affecte la propriété text10
   * @param text10 : String */
  public void setBookDescription(String text10) {
    // String setters here store null or any text unchanged.
    this.text10 = text10;
  }

  /**
   * Retourne la propriété text1
   
   * @return String (text1) */
  public String getBookId() {
    return text1;
  }

  /**
   * Affecte la propriété count6
   * @param count6 : int */
  public void setIndexOfSeries(int count6) {
    // No range check is made. Negative values are kept as given.
    this.count6 = count6;
  }

  /**
   * Affecte la propriété text1
   * @param text1 : String */
  public void setBookId(String text1) {
    this.text1 = text1;
  }

  /**
   * Retourne la propriété text2
   
   * @return String (text2) */
  public String getBookTitle() {
    return text2;
  }

  /**
   * Affecte la propriété text2
   * @param text2 : String */
  public void setBookTitle(String text2) {
    this.text2 = text2;
  }

  /**
   * Retourne la propriété text3
   
   * @return String (text3) */
  public String getBookTitleKana() {
    return text3;
  }

  /**
   * Affecte la propriété text3
   * @param text3 : String */
  public void setBookTitleKana(String text3) {
    this.text3 = text3;
  }

  /**
   * Retourne la propriété text4
   
   * @return String (text4) */
  public String getBookTitleKanaColumn() {
    return text4;
  }

  /**
   * Affecte la propriété text4
   * @param text4 : String */
  public void setBookTitleKanaColumn(String text4) {
    this.text4 = text4;
  }

  /**
   * Retourne la propriété text15
   
   * @return String (text15) */
  public String getBrand() {
    return text15;
  }

  /**
   * Affecte la propriété text7
   * @param text7 : String */
  public void setDisplayAuthorName(String text7) {
    this.text7 = text7;
  }

  /**
   * Retourne la propriété text7
   
   * @return String (text7) */
  public String getDisplayAuthorName() {
    return text7;
  }

  /**
   * Affecte la propriété text8
   * @param text8 : String */
  public void setDisplayAuthorName2(String text8) {
    this.text8 = text8;
  }

  /**
   * Retourne la propriété text8
   
   * @return String (text8) */
  public String getDisplayAuthorName2() {
    return text8;
  }

  /**
   * Retourne la propriété count18
   
   * @return int (count18) */
  public int getEditableFlag() {
    return count18;
  }

  /**
   * Affecte la propriété text19
   * @param text19 : String */
  public void setExtension01(String text19) {
    this.text19 = text19;
  }

  /**
   * Retourne la propriété text19
   
   * @return String (text19) */
  public String getExtension01() {
    return text19;
  }

  /**
   * Affecte la propriété text20
   * @param text20 : String */
  public void setExtension02(String text20) {
    this.text20 = text20;
  }

  /**
   * Retourne la propriété text20
   
   * @return String (text20) */
  public String getExtension02() {
    return text20;
  }

  /**
   * Affecte la propriété text21
   * @param text21 : String */
  public void setExtension03(String text21) {
    this.text21 = text21;
  }

  /**
   * Retourne la propriété text21
   
   * @return String (text21) */
  public String getExtension03() {
    return text21;
  }

  /**
   * Affecte la propriété text22
   * @param text22 : String */
  public void setExtension04(String text22) {
    this.text22 = text22;
  }

  /**
   * Retourne la propriété text22
   
   * @return String (text22) */
  public String getExtension04() {
    return text22;
  }

  /**
   * Affecte la propriété text23
   * @param text23 : String */
  public void setExtension05(String text23) {
    this.text23 = text23;
  }

  /**
   * Retourne la propriété text23
   
   * @return String (text23) */
  public String getExtension05() {
    return text23;
  }

  /**
   * Affecte la propriété text16
   * @param text16 : String */
  public void setIsbn(String text16) {
    this.text16 = text16;
  }

  /**
   * Retourne la propriété count6
   
   * @return int (count6) */
  public int getIndexOfSeries() {
    return count6;
  }

  /**
   * Affecte la propriété text14
   * @param text14 : String */
  public void setPh2Category(String text14) {
    this.text14 = text14;
  }

  /**
   * Retourne la propriété text16
   
   * @return String (text16) */
  public String getIsbn() {
    return text16;
  }

  /**
   * Affecte la propriété text17
   * @param text17 : String */
  public void setPrize(String text17) {
    this.text17 = text17;
  }

  /**
   * Affecte la propriété text9
   * @param text9 : String */
  public void setPublisher(String text9) {
    this.text9 = text9;
  }

  /**
   * Retourne la propriété text17
   
   * @return String (text17) */
  public String getPrize() {
    return text17;
  }

  /**
   * Affecte la propriété text13
   * @param text13 : String */
  public void setPurchaseUrl(String text13) {
    this.text13 = text13;
  }

  /**
   * Retourne la propriété text9
   
   * @return String (text9) */
  public String getPublisher() {
    return text9;
  }

  /**
   * Affecte la propriété text5
   * @param text5 : String */
  public void setSeriesId(String text5) {
    this.text5 = text5;
  }

  /**
   * Retourne la propriété text13
   
   * @return String (text13) */
  public String getPurchaseUrl() {
    return text13;
  }

  /**
   * Affecte la propriété text11
   * @param text11 : String */
  public void setShopLink(String text11) {
    this.text11 = text11;
  }

  /**
   * Retourne la propriété text5
   
   * @return String (text5) */
  public String getSeriesId() {
    return text5;
  }

  /**
   * Affecte la propriété text12
   * @param text12 : String */
  public void setUserReviewUrl(String text12) {
    this.text12 = text12;
  }

  /**
   * Retourne la propriété text11
   
   * @return String (text11) */
  public String getShopLink() {
    return text11;
  }

  /**
   * Retourne la propriété text12
   
   * @return String (text12) */
  public String getUserReviewUrl() {
    return text12;
  }

  /**
   * Retourne la propriété text14
   
   * @return String (text14) */
  public String getPh2Category() {
    return text14;
  }

  /**
   * Affecte la propriété text15
   * @param text15 : String */
  public void setBrand(String text15) {
    this.text15 = text15;
  }

}
