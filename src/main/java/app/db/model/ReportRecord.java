package app.db.model;

import app.common.ChoiceFlag;
import app.common.YesNoOption;

/**
 * Définition de la classe ReportRecord à l'aide de
 * 3 propriétés textuelles de type String (les deux
 * premières initialisées à une chaîne de caractères
 * vide, la troisième à null), d'une propriété entière
 * initialisée à 0, d'un indicateur de type integer
 * initialisé à la constante énumérée NO (non), de 2
 * propriétés textuelles, d'un second indicateur
 * initialisé à NO puis de 5 propriétés de type String.
 * Les propriétés sont privées, sauf text6 qui est
 * protégée. Elles possèdent des accesseurs publics
 * pour les lire et les écrire.
 */
public class ReportRecord {

  /**
   * Most strings start as "", but text3 starts as null. The int fields start at 0 or at an enum NO
   * code.
   */
  private String text1 = "";
  private String text2 = "";
  /**
   * text3 alone defaults to null, so getText3 can return null on a new record. Check it before
   * calling String methods on it.
   */
  private String text3 = null;
  private int count4 = 0;
  /**
   * The default is ChoiceFlag.NO.getCode(). count8 uses YesNoOption instead, so compare each with
   * its own enum.
   */
  private int count5 = ChoiceFlag.NO.getCode();
  /**
   * text6 is protected, so subclasses and classes in app.db.model can assign it directly without
   * going through setText6.
   */
  protected String text6 = "";
  private String text7 = "";
  private int count8 = YesNoOption.NO.getCode();
  private String text9 = "";
  private String text10 = "";
  private String text11 = "";
  private String text12 = "";
  private String text13 = "";

  /**
   * Retourne la propriété count5
   
   * @return int (count5) */
  public int getCount5() {
    return count5;
  }

  /**
   * Affecte la propriété count5
   * @param count5 : int */
  public void setCount5(int count5) {
    // Any int is stored, with no check that it is a ChoiceFlag code.
    this.count5 = count5;
  }

  /**
   * Affecte la propriété text9
   * @param text9 : String */
  public void setText9(String text9) {
    this.text9 = text9;
  }

  /**
   * Affecte la propriété count8
   * @param count8 : int */
  public void setCount8(int count8) {
    this.count8 = count8;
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
   * Affecte la propriété count4
   * @param count4 : int */
  public void setCount4(int count4) {
    this.count4 = count4;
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
   * Affecte la propriété text13
   * @param text13 : String */
  public void setText13(String text13) {
    this.text13 = text13;
  }

  /**
   * Retourne la propriété text13
   
   * @return String (text13) */
  public String getText13() {
    return text13;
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
   * Affecte la propriété text3
   * @param text3 : String */
  public void setText3(String text3) {
    // Storing "" here makes the default null value unrecoverable through this API.
    this.text3 = text3;
  }

  /**
   * Retourne la propriété text3
   
   * @return String (text3) */
  public String getText3() {
    return text3;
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
   * Retourne la propriété count8
   
   * @return int (count8) */
  public int getCount8() {
    return count8;
  }

  /**
   * Affecte la propriété text2
   * @param text2 : String */
  public void setText2(String text2) {
    this.text2 = text2;
  }

  /**
   * Retourne la propriété count4
   
   * @return int (count4) */
  public int getCount4() {
    return count4;
  }

  /**
   * Retourne la propriété text2
   
   * @return String (text2) */
  public String getText2() {
    return text2;
  }

}
