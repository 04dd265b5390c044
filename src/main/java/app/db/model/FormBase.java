package app.db.model;

import app.common.BoolFlag;

/**
 * Définition de la classe FormBase à l'aide de
 * 4 propriétés textuelles de type String initialisées
 * à une chaîne de caractères vide, d'un indicateur
 * de type integer initialisé à la constante FALSE
 * puis de 9 propriétés textuelles de type
 * String initialisées à une chaîne de caractères vide.
 * Les propriétés sont privées. Elles possèdent des
 * accesseurs publics pour les lire et les écrire.
 */
public class FormBase {

  /**
   * FormBase is extended by ExtendedFormA, ExtendedFormB and SecondaryForm. These fields are
   * private, so subclasses read and write them only through the public accessors.
   */
  private String text1 = "";
  private String text2 = "";
  private String text3 = "";
  private String text4 = "";
  /**
   * The default is taken from BoolFlag.FALSE.getCode() rather than a literal, so it follows
   * whatever code that enum gives. There is no count at position 5 of the text series: text5 does
   * not exist and the strings resume at text6.
   */
  private int count5 = BoolFlag.FALSE.getCode();
  private String text6 = "";
  private String text7 = "";
  private String text8 = "";
  private String text9 = "";
  private String text10 = "";
  private String text11 = "";
  private String text12 = "";
  private String text13 = "";
  private String text14 = "";

  /**
   * Retourne la propriété text3
   
   * @return String (text3) */
  public String getBookId() {
    return text3;
  }

  /**
   * Affecte la propriété count5
   * @param count5 : int */
  public void setDeleteFlag(int count5) {
    // Any int is accepted, not only BoolFlag codes. Compare the value with BoolFlag.X.getCode(),
    // not with a literal.
    this.count5 = count5;
  }

  /**
   * Affecte la propriété text3
   * @param text3 : String */
  public void setBookId(String text3) {
    // String setters store the argument as given. A null passed here makes getText3 return null
    // instead of the empty default.
    this.text3 = text3;
  }

  /**
   * Retourne la propriété text6
   
   * @return String (text6) */
  public String getContentType() {
    return text6;
  }

  /**
   * Affecte la propriété text6
   * @param text6 : String */
  public void setContentType(String text6) {
    this.text6 = text6;
  }

  /**
   * Retourne la propriété count5
   
   * @return int (count5) */
  public int getDeleteFlag() {
    return count5;
  }

  /**
   * Affecte la propriété text7
   * @param text7 : String */
  public void setDeviceType(String text7) {
    this.text7 = text7;
  }

  /**
   * Retourne la propriété text7
   
   * @return String (text7) */
  public String getDeviceType() {
    return text7;
  }

  /**
   * Affecte la propriété text10
   * @param text10 : String */
  public void setExtension01(String text10) {
    this.text10 = text10;
  }

  /**
   * Retourne la propriété text10
   
   * @return String (text10) */
  public String getExtension01() {
    return text10;
  }

  /**
   * Affecte la propriété text11
   * @param text11 : String */
  public void setExtension02(String text11) {
    this.text11 = text11;
  }

  /**
   * Retourne la propriété text11
   
   * @return String (text11) */
  public String getExtension02() {
    return text11;
  }

  /**
   * Affecte la propriété text12
   * @param text12 : String */
  public void setExtension03(String text12) {
    this.text12 = text12;
  }

  /**
   * Retourne la propriété text12
   
   * @return String (text12) */
  public String getExtension03() {
    return text12;
  }

  /**
   * Affecte la propriété text13
   * @param text13 : String */
  public void setExtension04(String text13) {
    this.text13 = text13;
  }

  /**
   * Retourne la propriété text13
   
   * @return String (text13) */
  public String getExtension04() {
    return text13;
  }

  /**
   * Affecte la propriété text14
   * @param text14 : String */
  public void setExtension05(String text14) {
    this.text14 = text14;
  }

  /**
   * Retourne la propriété text14
   
   * @return String (text14) */
  public String getExtension05() {
    return text14;
  }

  /**
   * Affecte la propriété text1
   * @param text1 : String */
  public void setInputDate(String text1) {
    this.text1 = text1;
  }

  /**
   * Retourne la propriété text1
   
   * @return String (text1) */
  public String getInputDate() {
    return text1;
  }

  /**
   * Affecte la propriété text4
   * @param text4 : String */
  public void setPercentPos(String text4) {
    this.text4 = text4;
  }

  /**
   * Retourne la propriété text4
   
   * @return String (text4) */
  public String getPercentPos() {
    return text4;
  }

  /**
   * Affecte la propriété text9
   * @param text9 : String */
  public void setSyncDate(String text9) {
    this.text9 = text9;
  }

  /**
   * Retourne la propriété text9
   
   * @return String (text9) */
  public String getSyncDate() {
    return text9;
  }

  /**
   * Affecte la propriété text8
   * @param text8 : String */
  public void setUpdateDate(String text8) {
    this.text8 = text8;
  }

  /**
   * Retourne la propriété text8
   
   * @return String (text8) */
  public String getUpdateDate() {
    return text8;
  }

  /**
   * Affecte la propriété text2
   * @param text2 : String */
  public void setUserId(String text2) {
    this.text2 = text2;
  }

  /**
   * Retourne la propriété text2
   
   * @return String (text2) */
  public String getUserId() {
    return text2;
  }

}
