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
  private String userId = null;
  private String bookId = null;
  private String syncDate = null;
  private String extension01 = null;
  private String extension02 = null;
  private String extension03 = null;
  private String extension04 = null;
  private String extension05 = null;

  /**
   * Retourne la propriété bookId
   
   * @return String (bookId) */
  public String getBookId() {
    return bookId;
  }

  /**
   * Affecte la propriété bookId
   * @param bookId : String */
  public void setBookId(String bookId) {
    // Any value is stored, including null and "". Storing "" is the only way to tell "set to
    // empty" apart from "never set".
    this.bookId = bookId;
  }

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
   * Retourne la propriété syncDate
   
   * @return String (syncDate) */
  public String getSyncDate() {
    return syncDate;
  }

  /**
   * Affecte la propriété syncDate
   * @param syncDate : String */
  public void setSyncDate(String syncDate) {
    this.syncDate = syncDate;
  }

  /**
   * Retourne la propriété userId
   
   * @return String (userId) */
  public String getUserId() {
    return userId;
  }

  /**
   * Affecte la propriété userId
   * @param userId : String */
  public void setUserId(String userId) {
    this.userId = userId;
  }

}
