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
 * Les propriétés sont privées, sauf updateDate qui est
 * protégée. Elles possèdent des accesseurs publics
 * pour les lire et les écrire.
 */
public class ReportRecord {

  /**
   * Most strings start as "", but listName starts as null. The int fields start at 0 or at an enum NO
   * code.
   */
  private String inputDate = "";
  private String userId = "";
  /**
   * listName alone defaults to null, so getListName can return null on a new record. Check it before
   * calling String methods on it.
   */
  private String listName = null;
  private int sort = 0;
  /**
   * The default is ChoiceFlag.NO.getCode(). secretFlag uses YesNoOption instead, so compare each with
   * its own enum.
   */
  private int deleteFlag = ChoiceFlag.NO.getCode();
  /**
   * updateDate is protected, so subclasses and classes in app.db.model can assign it directly without
   * going through setUpdateDate.
   */
  protected String updateDate = "";
  private String syncDate = "";
  private int secretFlag = YesNoOption.NO.getCode();
  private String extension01 = "";
  private String extension02 = "";
  private String extension03 = "";
  private String extension04 = "";
  private String extension05 = "";

  /**
   * Retourne la propriété deleteFlag
   
   * @return int (deleteFlag) */
  public int getDeleteFlag() {
    return deleteFlag;
  }

  /**
   * Affecte la propriété deleteFlag
   * @param deleteFlag : int */
  public void setDeleteFlag(int deleteFlag) {
    // Any int is stored, with no check that it is a ChoiceFlag code.
    this.deleteFlag = deleteFlag;
  }

  /**
   * Affecte la propriété extension01
   * @param extension01 : String */
  public void setExtension01(String extension01) {
    this.extension01 = extension01;
  }

  /**
   * Affecte la propriété secretFlag
   * @param secretFlag : int */
  public void setSecretFlag(int secretFlag) {
    this.secretFlag = secretFlag;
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
   * Affecte la propriété sort
   * @param sort : int */
  public void setSort(int sort) {
    this.sort = sort;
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
   * Affecte la propriété listName
   * @param listName : String */
  public void setListName(String listName) {
    // Storing "" here makes the default null value unrecoverable through this API.
    this.listName = listName;
  }

  /**
   * Retourne la propriété listName
   
   * @return String (listName) */
  public String getListName() {
    return listName;
  }

  /**
   * Affecte la propriété syncDate
   * @param syncDate : String */
  public void setSyncDate(String syncDate) {
    this.syncDate = syncDate;
  }

  /**
   * Retourne la propriété syncDate
   
   * @return String (syncDate) */
  public String getSyncDate() {
    return syncDate;
  }

  /**
   * Affecte la propriété updateDate
   * @param updateDate : String */
  public void setUpdateDate(String updateDate) {
    this.updateDate = updateDate;
  }

  /**
   * Retourne la propriété updateDate
   
   * @return String (updateDate) */
  public String getUpdateDate() {
    return updateDate;
  }

  /**
   * Retourne la propriété secretFlag
   
   * @return int (secretFlag) */
  public int getSecretFlag() {
    return secretFlag;
  }

  /**
   * Affecte la propriété userId
   * @param userId : String */
  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * Retourne la propriété sort
   
   * @return int (sort) */
  public int getSort() {
    return sort;
  }

  /**
   * Retourne la propriété userId
   
   * @return String (userId) */
  public String getUserId() {
    return userId;
  }

}
