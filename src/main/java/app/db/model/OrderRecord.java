package app.db.model;

/**
 * Définition de la classe OrderRecord à l'aide de
 * 4 propriétés textuelles de type String initialisées
 * à une chaîne de caractères vide, d'une propriété
 * numérique entière initialisée à 0, puis de 7
 * propriétés textuelles de type String initialisées
 * à une chaîne de caractères vide.
 * Les propriétés sont privées. Elles possèdent des
 * accesseurs publics pour les lire et les écrire.
 */
public class OrderRecord {

  /**
   * String fields start empty, so getters return "" rather than null until a setter stores null.
   */
  private String text1 = "";
  private String text2 = "";
  private String text3 = "";
  private String text4 = "";
  /**
   * This count starts at the literal 0, not at an enum code as flags do in FormBase. It takes the
   * fifth position, so there is no text5.
   */
  private int count5 = 0;
  private String text6 = "";
  private String text7 = "";
  private String text8 = "";
  private String text9 = "";
  private String text10 = "";
  private String text11 = "";
  private String text12 = "";

  /**
   * Retourne la propriété text2
   
   * @return String (text2) */
  public String getText2() {
    return text2;
  }

  /**
   * Affecte la propriété count5
   * @param count5 : int */
  public void setCount5(int count5) {
    // Any int is stored as given, including negatives. No range is enforced here.
    this.count5 = count5;
  }

  /**
   * Affecte la propriété text2
   * @param text2 : String */
  public void setText2(String text2) {
    // No null check is made. Passing null here makes getText2 return null.
    this.text2 = text2;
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
   * Retourne la propriété count5
   
   * @return int (count5) */
  public int getCount5() {
    return count5;
  }

  /**
   * Affecte la propriété text3
   * @param text3 : String */
  public void setText3(String text3) {
    this.text3 = text3;
  }

  /**
   * Retourne la propriété text3
   
   * @return String (text3) */
  public String getText3() {
    return text3;
  }

  /**
   * Affecte la propriété text6
   * @param text6 : String */
  public void setText6(String text6) {
    this.text6 = text6;
  }

  /**
   * Retourne la propriété text6
   
   * @return String (text6) */
  public String getText6() {
    return text6;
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
   * Affecte la propriété text9
   * @param text9 : String */
  public void setText9(String text9) {
    this.text9 = text9;
  }

  /**
   * Retourne la propriété text9
   
   * @return String (text9) */
  public String getText9() {
    return text9;
  }

  /**
   * Affecte la propriété text10
   * @param text10 : String */
  public void setText10(String text10) {
    this.text10 = text10;
  }

  /**
   * Retourne la propriété text10
   
   * @return String (text10) */
  public String getText10() {
    return text10;
  }

  /**
   * Affecte la propriété text11
   * @param text11 : String */
  public void setText11(String text11) {
    this.text11 = text11;
  }

  /**
   * Retourne la propriété text11
   
   * @return String (text11) */
  public String getText11() {
    return text11;
  }

  /**
   * Affecte la propriété text12
   * @param text12 : String */
  public void setText12(String text12) {
    this.text12 = text12;
  }

  /**
   * Retourne la propriété text12
   
   * @return String (text12) */
  public String getText12() {
    return text12;
  }

  /**
   * Affecte la propriété text4
   * @param text4 : String */
  public void setText4(String text4) {
    this.text4 = text4;
  }

  /**
   * Retourne la propriété text4
   
   * @return String (text4) */
  public String getText4() {
    return text4;
  }

  /**
   * Affecte la propriété text1
   * @param text1 : String */
  public void setText1(String text1) {
    this.text1 = text1;
  }

  /**
   * Retourne la propriété text1
   
   * @return String (text1) */
  public String getText1() {
    return text1;
  }

}
