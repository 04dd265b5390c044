package app.db.model;

/**
 * Définition de la classe MetricRecord à l'aide de
 * 4 propriétés textuelles de type String initialisées
 * à une chaîne de caractères vide, de 3 propriétés
 * numériques entières initialisées à 0 puis de 5
 * propriétés textuelles de type String initialisées
 * à une chaîne de caractères vide.
 * Les propriétés sont privées. Elles possèdent des
 * accesseurs publics pour les lire et les écrire.
 */
public class MetricRecord {

  /**
   * The string fields start as "" and the three int fields at 0, so a new instance never returns
   * null from a getter.
   */
  private String text1 = "";
  private String text2 = "";
  private String text3 = "";
  private String text4 = "";
  /**
   * count5, count6 and count7 are plain ints with no enum default. Positions 5 to 7 hold these
   * ints, so text5, text6 and text7 do not exist.
   */
  private int count5 = 0;
  private int count6 = 0;
  private int count7 = 0;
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
   * Affecte la propriété text2
   * @param text2 : String */
  public void setText2(String text2) {
    // String setters store their argument unchanged, including null.
    this.text2 = text2;
  }

  /**
   * Affecte la propriété count5
   * @param count5 : int */
  public void setCount5(int count5) {
    // Any int is stored, including negatives. No range or overflow check is made.
    this.count5 = count5;
  }

  /**
   * Retourne la propriété count5
   
   * @return int (count5) */
  public int getCount5() {
    return count5;
  }

  /**
   * Affecte la propriété count6
   * @param count6 : int */
  public void setCount6(int count6) {
    this.count6 = count6;
  }

  /**
   * Affecte la propriété text4
   * @param text4 : String */
  public void setText4(String text4) {
    this.text4 = text4;
  }

  /**
   * Affecte la propriété count7
   * @param count7 : int */
  public void setCount7(int count7) {
    this.count7 = count7;
  }

  /**
   * Retourne la propriété text4
   
   * @return String (text4) */
  public String getText4() {
    return text4;
  }

  /**
   * Affecte la propriété text3
   * @param text3 : String */
  public void setText3(String text3) {
    this.text3 = text3;
  }

  /**
   * Retourne la propriété count6
   
   * @return int (count6) */
  public int getCount6() {
    return count6;
  }

  /**
   * Affecte la propriété text8
   * @param text8 : String */
  public void setText8(String text8) {
    this.text8 = text8;
  }

  /**
   * Affecte la propriété text9
   * @param text9 : String */
  public void setText9(String text9) {
    this.text9 = text9;
  }

  /**
   * Retourne la propriété text3
   
   * @return String (text3) */
  public String getText3() {
    return text3;
  }

  /**
   * Affecte la propriété text10
   * @param text10 : String */
  public void setText10(String text10) {
    this.text10 = text10;
  }

  /**
   * Retourne la propriété text8
   
   * @return String (text8) */
  public String getText8() {
    return text8;
  }

  /**
   * Affecte la propriété text11
   * @param text11 : String */
  public void setText11(String text11) {
    this.text11 = text11;
  }

  /**
   * Retourne la propriété text9
   
   * @return String (text9) */
  public String getText9() {
    return text9;
  }

  /**
   * Affecte la propriété text12
   * @param text12 : String */
  public void setText12(String text12) {
    this.text12 = text12;
  }

  /**
   * Retourne la propriété text10
   
   * @return String (text10) */
  public String getText10() {
    return text10;
  }

  /**
   * Retourne la propriété text11
   
   * @return String (text11) */
  public String getText11() {
    return text11;
  }

  /**
   * Retourne la propriété count7
   
   * @return int (count7) */
  public int getCount7() {
    return count7;
  }

  /**
   * Retourne la propriété text12
   
   * @return String (text12) */
  public String getText12() {
    return text12;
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
