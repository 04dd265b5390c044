package app.db.model;

/**
 * Définition de la classe TagRecord à l'aide de
 * 8 propriétés textuelles de type String initialisées
 * à la valeur null.
 * Les propriétés sont privées. Elles possèdent des
 * accesseurs publics pour les lire et les écrire.
 */
public class TagRecord {

  /**
   * Unlike most classes here, every field starts as null, so each getter returns null until its
   * setter is called. Check for null before using a value.
   */
  private String text1 = null;
  private String text2 = null;
  private String text3 = null;
  private String text4 = null;
  private String text5 = null;
  private String text6 = null;
  private String text7 = null;
  private String text8 = null;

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
    // Any value is stored, including null and "". Storing "" is the only way to tell "set to
    // empty" apart from "never set".
    this.text2 = text2;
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
   * Retourne la propriété text5
   
   * @return String (text5) */
  public String getText5() {
    return text5;
  }

  /**
   * Affecte la propriété text5
   * @param text5 : String */
  public void setText5(String text5) {
    this.text5 = text5;
  }

  /**
   * Retourne la propriété text6
   
   * @return String (text6) */
  public String getText6() {
    return text6;
  }

  /**
   * Affecte la propriété text6
   * @param text6 : String */
  public void setText6(String text6) {
    this.text6 = text6;
  }

  /**
   * Retourne la propriété text7
   
   * @return String (text7) */
  public String getText7() {
    return text7;
  }

  /**
   * Affecte la propriété text7
   * @param text7 : String */
  public void setText7(String text7) {
    this.text7 = text7;
  }

  /**
   * Retourne la propriété text8
   
   * @return String (text8) */
  public String getText8() {
    return text8;
  }

  /**
   * Affecte la propriété text8
   * @param text8 : String */
  public void setText8(String text8) {
    this.text8 = text8;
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
   * Retourne la propriété text1
   
   * @return String (text1) */
  public String getText1() {
    return text1;
  }

  /**
   * Affecte la propriété text1
   * @param text1 : String */
  public void setText1(String text1) {
    this.text1 = text1;
  }

}
