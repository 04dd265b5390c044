package app.db.model;

/**
 * Définition de la classe LetterRecord à l'aide de
 * 13 propriétés textuelles de type String, initialisées
 * à une chaîne de caractères vide dans ce cas.
 * Les propriétés sont privées. Elles possèdent des
 * accesseurs publics pour les lire et les écrire.
 */
public class LetterRecord {

  /**
   * All thirteen fields start as empty strings. A new instance never returns null from a getter;
   * only a null passed to a setter changes that.
   */
  private String text1 = "";
  private String text2 = "";
  private String text3 = "";
  private String text4 = "";
  private String text5 = "";
  private String text6 = "";
  private String text7 = "";
  private String text8 = "";
  private String text9 = "";
  private String text10 = "";
  private String text11 = "";
  private String text12 = "";
  private String text13 = "";

  /**
   * Retourne la propriété text5
   
   * @return String (text5) */
  public String getAppVersion() {
    return text5;
  }

  /**
   * Affecte la propriété text5
   * @param text5 : String */
  public void setAppVersion(String text5) {
    // The value is stored unchanged, with no null check, trimming or length limit. Every setter in
    // this class behaves the same way.
    this.text5 = text5;
  }

  /**
   * Retourne la propriété text8
   
   * @return String (text8) */
  public String getBookId() {
    return text8;
  }

  /**
   * Affecte la propriété text8
   * @param text8 : String */
  public void setBookId(String text8) {
    // Setters and getters are independent per field. Setting one text never touches another.
    this.text8 = text8;
  }

  /**
   * Retourne la propriété text4
   
   * @return String (text4) */
  public String getDeviceId() {
    return text4;
  }

  /**
   * Affecte la propriété text4
   * @param text4 : String */
  public void setDeviceId(String text4) {
    this.text4 = text4;
  }

  /**
   * Retourne la propriété text2
   
   * @return String (text2) */
  public String getErrorCode() {
    return text2;
  }

  /**
   * Affecte la propriété text2
   * @param text2 : String */
  public void setErrorCode(String text2) {
    this.text2 = text2;
  }

  /**
   * Retourne la propriété text1
   
   * @return String (text1) */
  public String getErrorDate() {
    return text1;
  }

  /**
   * Affecte la propriété text1
   * @param text1 : String */
  public void setErrorDate(String text1) {
    this.text1 = text1;
  }

  /**
   * Retourne la propriété text9
   
   * @return String (text9) */
  public String getExtension01() {
    return text9;
  }

  /**
   * Affecte la propriété text9
   * @param text9 : String */
  public void setExtension01(String text9) {
    this.text9 = text9;
  }

  /**
   * Retourne la propriété text10
   
   * @return String (text10) */
  public String getExtension02() {
    return text10;
  }

  /**
   * Affecte la propriété text10
   * @param text10 : String */
  public void setExtension02(String text10) {
    this.text10 = text10;
  }

  /**
   * Retourne la propriété text11
   
   * @return String (text11) */
  public String getExtension03() {
    return text11;
  }

  /**
   * Affecte la propriété text11
   * @param text11 : String */
  public void setExtension03(String text11) {
    this.text11 = text11;
  }

  /**
   * Retourne la propriété text12
   
   * @return String (text12) */
  public String getExtension04() {
    return text12;
  }

  /**
   * Affecte la propriété text12
   * @param text12 : String */
  public void setExtension04(String text12) {
    this.text12 = text12;
  }

  /**
   * Retourne la propriété text13
   
   * @return String (text13) */
  public String getExtension05() {
    return text13;
  }

  /**
   * Affecte la propriété text13
   * @param text13 : String */
  public void setExtension05(String text13) {
    this.text13 = text13;
  }

  /**
   * Retourne la propriété text6
   
   * @return String (text6) */
  public String getModel() {
    return text6;
  }

  /**
   * Affecte la propriété text6
   * @param text6 : String */
  public void setModel(String text6) {
    this.text6 = text6;
  }

  /**
   * Retourne la propriété text7
   
   * @return String (text7) */
  public String getOsVersion() {
    return text7;
  }

  /**
   * Affecte la propriété text7
   * @param text7 : String */
  public void setOsVersion(String text7) {
    this.text7 = text7;
  }

  /**
   * Retourne la propriété text3
   
   * @return String (text3) */
  public String getUserId() {
    return text3;
  }

  /**
   * Affecte la propriété text3
   * @param text3 : String */
  public void setUserId(String text3) {
    this.text3 = text3;
  }

}
