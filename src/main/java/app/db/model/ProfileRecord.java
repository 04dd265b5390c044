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
  public String getText10() {
    return text10;
  }

  /**
   * Affecte la propriété count18
   * @param count18 : int */
  public void setCount18(int count18) {
    // Any int is stored, not only YesNoChoice codes. Read it back by comparing with
    // YesNoChoice.X.getCode().
    this.count18 = count18;
  }

  /**
   * Affecte la propriété text10
   * @param text10 : String */
  public void setText10(String text10) {
    // String setters here store null or any text unchanged.
    this.text10 = text10;
  }

  /**
   * Retourne la propriété text1
   
   * @return String (text1) */
  public String getText1() {
    return text1;
  }

  /**
   * Affecte la propriété count6
   * @param count6 : int */
  public void setCount6(int count6) {
    // No range check is made. Negative values are kept as given.
    this.count6 = count6;
  }

  /**
   * Affecte la propriété text1
   * @param text1 : String */
  public void setText1(String text1) {
    this.text1 = text1;
  }

  /**
   * Retourne la propriété text2
   
   * @return String (text2) */
  public String getText2() {
    return text2;
  }

  /**
   * Affecte la propriété text2
   * @param text2 : String */
  public void setText2(String text2) {
    this.text2 = text2;
  }

  /**
   * Retourne la propriété text3
   
   * @return String (text3) */
  public String getText3() {
    return text3;
  }

  /**
   * Affecte la propriété text3
   * @param text3 : String */
  public void setText3(String text3) {
    this.text3 = text3;
  }

  /**
   * Retourne la propriété text4
   
   * @return String (text4) */
  public String getText4() {
    return text4;
  }

  /**
   * Affecte la propriété text4
   * @param text4 : String */
  public void setText4(String text4) {
    this.text4 = text4;
  }

  /**
   * Retourne la propriété text15
   
   * @return String (text15) */
  public String getText15() {
    return text15;
  }

  /**
   * Affecte la propriété text7
   * @param text7 : String */
  public void setText7(String text7) {
    this.text7 = text7;
  }

  /**
   * Retourne la propriété text7
   
   * @return String (text7) */
  public String getText7() {
    return text7;
  }

  /**
   * Affecte la propriété text8
   * @param text8 : String */
  public void setText8(String text8) {
    this.text8 = text8;
  }

  /**
   * Retourne la propriété text8
   
   * @return String (text8) */
  public String getText8() {
    return text8;
  }

  /**
   * Retourne la propriété count18
   
   * @return int (count18) */
  public int getCount18() {
    return count18;
  }

  /**
   * Affecte la propriété text19
   * @param text19 : String */
  public void setText19(String text19) {
    this.text19 = text19;
  }

  /**
   * Retourne la propriété text19
   
   * @return String (text19) */
  public String getText19() {
    return text19;
  }

  /**
   * Affecte la propriété text20
   * @param text20 : String */
  public void setText20(String text20) {
    this.text20 = text20;
  }

  /**
   * Retourne la propriété text20
   
   * @return String (text20) */
  public String getText20() {
    return text20;
  }

  /**
   * Affecte la propriété text21
   * @param text21 : String */
  public void setText21(String text21) {
    this.text21 = text21;
  }

  /**
   * Retourne la propriété text21
   
   * @return String (text21) */
  public String getText21() {
    return text21;
  }

  /**
   * Affecte la propriété text22
   * @param text22 : String */
  public void setText22(String text22) {
    this.text22 = text22;
  }

  /**
   * Retourne la propriété text22
   
   * @return String (text22) */
  public String getText22() {
    return text22;
  }

  /**
   * Affecte la propriété text23
   * @param text23 : String */
  public void setText23(String text23) {
    this.text23 = text23;
  }

  /**
   * Retourne la propriété text23
   
   * @return String (text23) */
  public String getText23() {
    return text23;
  }

  /**
   * Affecte la propriété text16
   * @param text16 : String */
  public void setText16(String text16) {
    this.text16 = text16;
  }

  /**
   * Retourne la propriété count6
   
   * @return int (count6) */
  public int getCount6() {
    return count6;
  }

  /**
   * Affecte la propriété text14
   * @param text14 : String */
  public void setText14(String text14) {
    this.text14 = text14;
  }

  /**
   * Retourne la propriété text16
   
   * @return String (text16) */
  public String getText16() {
    return text16;
  }

  /**
   * Affecte la propriété text17
   * @param text17 : String */
  public void setText17(String text17) {
    this.text17 = text17;
  }

  /**
   * Affecte la propriété text9
   * @param text9 : String */
  public void setText9(String text9) {
    this.text9 = text9;
  }

  /**
   * Retourne la propriété text17
   
   * @return String (text17) */
  public String getText17() {
    return text17;
  }

  /**
   * Affecte la propriété text13
   * @param text13 : String */
  public void setText13(String text13) {
    this.text13 = text13;
  }

  /**
   * Retourne la propriété text9
   
   * @return String (text9) */
  public String getText9() {
    return text9;
  }

  /**
   * Affecte la propriété text5
   * @param text5 : String */
  public void setText5(String text5) {
    this.text5 = text5;
  }

  /**
   * Retourne la propriété text13
   
   * @return String (text13) */
  public String getText13() {
    return text13;
  }

  /**
   * Affecte la propriété text11
   * @param text11 : String */
  public void setText11(String text11) {
    this.text11 = text11;
  }

  /**
   * Retourne la propriété text5
   
   * @return String (text5) */
  public String getText5() {
    return text5;
  }

  /**
   * Affecte la propriété text12
   * @param text12 : String */
  public void setText12(String text12) {
    this.text12 = text12;
  }

  /**
   * Retourne la propriété text11
   
   * @return String (text11) */
  public String getText11() {
    return text11;
  }

  /**
   * Retourne la propriété text12
   
   * @return String (text12) */
  public String getText12() {
    return text12;
  }

  /**
   * Retourne la propriété text14
   
   * @return String (text14) */
  public String getText14() {
    return text14;
  }

  /**
   * Affecte la propriété text15
   * @param text15 : String */
  public void setText15(String text15) {
    this.text15 = text15;
  }

  /*
   * Accesseurs nommés d'après les colonnes de BOOK_COMMON_TBL (BOOK_ID, BOOK_TITLE,
   * BOOK_TITLE_KANA, BOOK_TITLE_KANA_COLUMN, SERIES_ID, INDEX_OF_SERIES, DISPLAY_AUTHOR_NAME,
   * DISPLAY_AUTHOR_NAME2, PUBLISHER, ...), dans l'ordre des propriétés.
   */
  public void setBookId(String value) {
    this.text1 = value;
  }

  public void setBookTitle(String value) {
    this.text2 = value;
  }

  public void setBookTitleKana(String value) {
    this.text3 = value;
  }

  public void setBookTitleKanaColumn(String value) {
    this.text4 = value;
  }

  public void setDisplayAuthorName(String value) {
    this.text7 = value;
  }

  public void setDisplayAuthorName2(String value) {
    this.text8 = value;
  }

  public void setPublisher(String value) {
    this.text9 = value;
  }

}
