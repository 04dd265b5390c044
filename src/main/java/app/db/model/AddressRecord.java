package app.db.model;

import app.common.ChoiceFlag;

/**
 * Définition de la classe AddressRecord à l'aide de
 * 3 propriétés textuelles de type String initialisées
 * à une chaîne de caractères vide, d'un indicateur
 * de type integer initialisé à la constante NO,
 * puis de 7 propriétés textuelles de type String
 * initialisées à une chaîne de caractères vide.
 * Les propriétés sont privées. Elles possèdent des
 * accesseurs publics pour les lire et les écrire.
 */
public class AddressRecord {

  /**
   * The string fields default to "". Position 4 holds the int flag, so text4 does not exist.
   */
  private String text1 = "";
  private String text2 = "";
  private String text3 = "";
  /**
   * The default is ChoiceFlag.NO.getCode(), so a new record reads as that enum's NO code rather
   * than 0.
   */
  private int count4 = ChoiceFlag.NO.getCode();
  private String text5 = "";
  private String text6 = "";
  private String text7 = "";
  private String text8 = "";
  private String text9 = "";
  private String text10 = "";
  private String text11 = "";

  /**
   * Retourne la propriété text3
   
   * @return String (text3) */
  public String getText3() {
    return text3;
  }

  /**
   * Affecte la propriété count4
   * @param count4 : int */
  public void setCount4(int count4) {
    // Any int is stored, not only ChoiceFlag codes. Compare the value through
    // ChoiceFlag.X.getCode().
    this.count4 = count4;
  }

  /**
   * Affecte la propriété text3
   * @param text3 : String */
  public void setText3(String text3) {
    // The value is stored as given, with no null check. A null here makes getText3 return null.
    this.text3 = text3;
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
   * Retourne la propriété count4
   
   * @return int (count4) */
  public int getCount4() {
    return count4;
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

  /**
   * Affecte la propriété text6
   * @param text6 : String */
  public void setText6(String text6) {
    // text6 has the same setter and getter pattern as the other strings. Nothing links it to
    // count4.
    this.text6 = text6;
  }

  /**
   * Retourne la propriété text6
   
   * @return String (text6) */
  public String getText6() {
    return text6;
  }

  /**
   * Affecte la propriété text2
   * @param text2 : String */
  public void setText2(String text2) {
    this.text2 = text2;
  }

  /**
   * Retourne la propriété text2
   
   * @return String (text2) */
  public String getText2() {
    return text2;
  }

}
