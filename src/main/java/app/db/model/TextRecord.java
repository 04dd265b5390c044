package app.db.model;

/**
 * Définition de la classe TextRecord à l'aide de
 * 9 propriétés textuelles de type String initialisées
 * à une chaîne de caractères vide.
 * Les propriétés sont privées. Elles possèdent des
 * accesseurs publics pour les lire et les écrire.
 */
public class TextRecord {

  /**
   * The class defines no comparison; it only holds nine strings. Every field starts as an empty
   * string, so a fresh instance never returns null from a getter.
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
    // No check is made. Null or any other text is stored as given, and after a null is stored
    // getText1 returns null instead of the empty default.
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
   * Retourne la propriété text5
   
   * @return String (text5) */
  public String getText5() {
    return text5;
  }

  /**
   * Affecte la propriété text5
   * @param text5 : String */
  public void setText5(String text5) {
    // All setters in this class store their argument unchanged, with no trimming, length limit or
    // null check.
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
   * Retourne la propriété text9
   
   * @return String (text9) */
  public String getText9() {
    return text9;
  }

  /**
   * Affecte la propriété text9
   * @param text9 : String */
  public void setText9(String text9) {
    this.text9 = text9;
  }

}
