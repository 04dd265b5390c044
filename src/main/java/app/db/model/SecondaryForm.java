package app.db.model;

import app.common.BoolFlag;

/**
 * Définition de la classe SecondaryForm issue de la
 * classe de base FormBase en y ajoutant les propriétés
 * suivantes :
 * - 2 propriétés textuelles de type String
 * - une propriété numérique entière initialisée à 0
 * - 3 propriétés textuelles de type String
 * - un indicateur entier initialisé à la constante FALSE
 * Les propriétés textuelles sont initialisées à une
 * chaîne de caractères vide.
 * Ces propriétés sont privées. Elles possèdent des
 * accesseurs publics en lecture et écriture.
 */
public class SecondaryForm extends FormBase {

  /**
   * FormBase declares no text5 or count7, so these fields and their accessors are new rather than
   * hiding inherited ones. FormBase's own count5 and text6 are still reached through its
   * accessors.
   */
  private String text112 = "";
  private String text27 = "";
  /**
   * count3 starts at a plain 0, with no enum behind it.
   */
  private int count3 = 0;
  private String text42 = "";
  private String text5 = "";
  private String text62 = "";
  /**
   * count7 starts at BoolFlag.FALSE.getCode(), the same default as FormBase's count5. The two
   * fields are still separate.
   */
  private int count7 = BoolFlag.FALSE.getCode();

  /**
   * Affecte la propriété count3
   * @param count3 : int */
  public void setColor(int count3) {
    this.count3 = count3;
  }

  /**
   * Affecte la propriété count7
   * @param count7 : int */
  public void setShareFlag(int count7) {
    // Any int is stored, not only BoolFlag codes.
    this.count7 = count7;
  }

  /**
   * Affecte la propriété text5
   * @param text5 : String */
  public void setComment(String text5) {
    // The value is stored as given, including null.
    this.text5 = text5;
  }

  /**
   * Retourne la propriété count3
   
   * @return int (count3) */
  public int getColor() {
    return count3;
  }

  /**
   * Affecte la propriété text27
   * @param text27 : String */
  public void setEndPos(String text27) {
    this.text27 = text27;
  }

  /**
   * Retourne la propriété text5
   
   * @return String (text5) */
  public String getComment() {
    return text5;
  }

  /**
   * Affecte la propriété text42
   * @param text42 : String */
  public void setMarker(String text42) {
    this.text42 = text42;
  }

  /**
   * Affecte la propriété text62
   * @param text62 : String */
  public void setNickName(String text62) {
    this.text62 = text62;
  }

  /**
   * Retourne la propriété text42
   
   * @return String (text42) */
  public String getMarker() {
    return text42;
  }

  /**
   * Affecte la propriété text112
   * @param text112 : String */
  public void setStartPos(String text112) {
    this.text112 = text112;
  }

  /**
   * Retourne la propriété text62
   
   * @return String (text62) */
  public String getNickName() {
    return text62;
  }

  /**
   * Retourne la propriété count7
   
   * @return int (count7) */
  public int getShareFlag() {
    return count7;
  }

  /**
   * Retourne la propriété text112
   
   * @return String (text112) */
  public String getStartPos() {
    return text112;
  }

  /**
   * Retourne la propriété text27
   
   * @return String (text27) */
  public String getEndPos() {
    return text27;
  }

}
