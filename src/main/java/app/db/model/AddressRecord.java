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
   * The string fields default to "". Position 4 holds the int delete flag.
   */
  private String inputDate = "";
  private String userId = "";
  private String bookId = "";
  /**
   * The default is ChoiceFlag.NO.getCode(), so a new record reads as that enum's NO code rather
   * than 0.
   */
  private int deleteFlag = ChoiceFlag.NO.getCode();
  private String contentInputDate = "";
  private String syncDate = "";
  private String extension01 = "";
  private String extension02 = "";
  private String extension03 = "";
  private String extension04 = "";
  private String extension05 = "";

  /**
   * Retourne la propriété bookId
   
   * @return String (bookId) */
  public String getBookId() {
    return bookId;
  }

  /**
   * Affecte la propriété deleteFlag
   * @param deleteFlag : int */
  public void setDeleteFlag(int deleteFlag) {
    // Any int is stored, not only ChoiceFlag codes. Compare the value through
    // ChoiceFlag.X.getCode().
    this.deleteFlag = deleteFlag;
  }

  /**
   * Affecte la propriété bookId
   * @param bookId : String */
  public void setBookId(String bookId) {
    // The value is stored as given, with no null check. A null here makes getBookId return null.
    this.bookId = bookId;
  }

  /**
   * Retourne la propriété contentInputDate
   
   * @return String (contentInputDate) */
  public String getContentInputDate() {
    return contentInputDate;
  }

  /**
   * Affecte la propriété contentInputDate
   * @param contentInputDate : String */
  public void setContentInputDate(String contentInputDate) {
    this.contentInputDate = contentInputDate;
  }

  /**
   * Retourne la propriété deleteFlag
   
   * @return int (deleteFlag) */
  public int getDeleteFlag() {
    return deleteFlag;
  }

  /**
   * Affecte la propriété extension01
   * @param extension01 : String */
  public void setExtension01(String extension01) {
    this.extension01 = extension01;
  }

  /**
   * Retourne la propriété extension01
   
   * @return String (extension01) */
  public String getExtension01() {
    return extension01;
  }

  /**
   * Affecte la propriété extension02
   * @param extension02 : String */
  public void setExtension02(String extension02) {
    this.extension02 = extension02;
  }

  /**
   * Retourne la propriété extension02
   
   * @return String (extension02) */
  public String getExtension02() {
    return extension02;
  }

  /**
   * Affecte la propriété extension03
   * @param extension03 : String */
  public void setExtension03(String extension03) {
    this.extension03 = extension03;
  }

  /**
   * Retourne la propriété extension03
   
   * @return String (extension03) */
  public String getExtension03() {
    return extension03;
  }

  /**
   * Affecte la propriété extension04
   * @param extension04 : String */
  public void setExtension04(String extension04) {
    this.extension04 = extension04;
  }

  /**
   * Retourne la propriété extension04
   
   * @return String (extension04) */
  public String getExtension04() {
    return extension04;
  }

  /**
   * Affecte la propriété extension05
   * @param extension05 : String */
  public void setExtension05(String extension05) {
    this.extension05 = extension05;
  }

  /**
   * Retourne la propriété extension05
   
   * @return String (extension05) */
  public String getExtension05() {
    return extension05;
  }

  /**
   * Affecte la propriété inputDate
   * @param inputDate : String */
  public void setInputDate(String inputDate) {
    this.inputDate = inputDate;
  }

  /**
   * Retourne la propriété inputDate
   
   * @return String (inputDate) */
  public String getInputDate() {
    return inputDate;
  }

  /**
   * Affecte la propriété syncDate
   * @param syncDate : String */
  public void setSyncDate(String syncDate) {
    // syncDate has the same setter and getter pattern as the other strings. Nothing links it to
    // deleteFlag.
    this.syncDate = syncDate;
  }

  /**
   * Retourne la propriété syncDate
   
   * @return String (syncDate) */
  public String getSyncDate() {
    return syncDate;
  }

  /**
   * Affecte la propriété userId
   * @param userId : String */
  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * Retourne la propriété userId
   
   * @return String (userId) */
  public String getUserId() {
    return userId;
  }

}
