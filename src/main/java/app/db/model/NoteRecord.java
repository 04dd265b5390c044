package app.db.model;

/**
 * Définition de la classe NoteRecord à l'aide de
 * 7 propriétés textuelles de type String initialisées
 * à une chaîne de caractères vide.
 * Les propriétés sont privées. Elles possèdent des
 * accesseurs publics pour les lire et les écrire.
 */
public class NoteRecord {

  /**
   * All seven fields start as empty strings, so getters return "" until a setter stores something
   * else, null included.
   */
  private String periodicalId = "";
  private String periodicalTitle = "";
  private String extension01 = "";
  private String extension02 = "";
  private String extension03 = "";
  private String extension04 = "";
  private String extension05 = "";

  /**
   * Retourne la propriété extension01
   
   * @return String (extension01) */
  public String getExtension01() {
    return extension01;
  }

  /**
   * Affecte la propriété extension01
   * @param extension01 : String */
  public void setExtension01(String extension01) {
    // The value is stored unchanged, with no validation. Every setter in this class does the same.
    this.extension01 = extension01;
  }

  /**
   * Retourne la propriété extension02
   
   * @return String (extension02) */
  public String getExtension02() {
    return extension02;
  }

  /**
   * Affecte la propriété extension02
   * @param extension02 : String */
  public void setExtension02(String extension02) {
    this.extension02 = extension02;
  }

  /**
   * Retourne la propriété extension03
   
   * @return String (extension03) */
  public String getExtension03() {
    return extension03;
  }

  /**
   * Affecte la propriété extension03
   * @param extension03 : String */
  public void setExtension03(String extension03) {
    this.extension03 = extension03;
  }

  /**
   * Retourne la propriété extension04
   
   * @return String (extension04) */
  public String getExtension04() {
    return extension04;
  }

  /**
   * Affecte la propriété extension04
   * @param extension04 : String */
  public void setExtension04(String extension04) {
    this.extension04 = extension04;
  }

  /**
   * Retourne la propriété extension05
   
   * @return String (extension05) */
  public String getExtension05() {
    return extension05;
  }

  /**
   * Affecte la propriété extension05
   * @param extension05 : String */
  public void setExtension05(String extension05) {
    this.extension05 = extension05;
  }

  /**
   * Retourne la propriété periodicalId
   
   * @return String (periodicalId) */
  public String getPeriodicalId() {
    return periodicalId;
  }

  /**
   * Affecte la propriété periodicalId
   * @param periodicalId : String */
  public void setPeriodicalId(String periodicalId) {
    this.periodicalId = periodicalId;
  }

  /**
   * Retourne la propriété periodicalTitle
   
   * @return String (periodicalTitle) */
  public String getPeriodicalTitle() {
    return periodicalTitle;
  }

  /**
   * Affecte la propriété periodicalTitle
   * @param periodicalTitle : String */
  public void setPeriodicalTitle(String periodicalTitle) {
    this.periodicalTitle = periodicalTitle;
  }

}
