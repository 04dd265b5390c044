package app.db.model;

import app.common.ConfirmFlag;
import app.common.DownloadStatus;
import app.common.PaidFlag;
import app.common.PurchaseFlag;
import app.common.StorageLocation;
import app.common.YesNo;
import app.common.YesNoFlag;
import app.common.YesNoOption;

/**
 * Définition de la classe PolicyForm à l'aide de
 * 24 propriétés textuelles de type String initialisées
 * à une chaîne de caractères vide et de 10 propriétés
 * de type integer initialisées à 0 ou à la valeur
 * d'une constante énumérée.
 * Les propriétés sont privées. Elles possèdent des
 * accesseurs publics pour les lire et les écrire.
 */
public class PolicyForm {

  /**
   * String fields default to "". The int fields default either to 0 or to the NO-like code of
   * their own enum. Positions taken by ints have no matching textN field.
   */
  private String text1 = "";
  private String text2 = "";
  private String text3 = "";
  private String text4 = "";
  private String text5 = "";
  private String text6 = "";
  /**
   * count7 and count20 both start at PaidFlag.NO.getCode(), so they share one enum and one
   * default.
   */
  private int count7 = PaidFlag.NO.getCode();
  private String text8 = "";
  private String text9 = "";
  private String text10 = "";
  private String text11 = "";
  private String text12 = "";
  /**
   * count13 is the only int here that starts at a plain 0 rather than an enum code.
   */
  private int count13 = 0;
  /**
   * Each flag is stored as an int, so the type does not tie it to its enum. For example,
   * setCount14 will accept a ConfirmFlag code just as well as a PurchaseFlag code.
   */
  private int count14 = PurchaseFlag.NO.getValue();
  private int count15 = ConfirmFlag.NO.getCode();
  private String text16 = "";
  private int count17 = YesNo.NO.getValue();
  private String text18 = "";
  private String text19 = "";
  private int count20 = PaidFlag.NO.getCode();
  /**
   * The default is DownloadStatus.NOT.getCode(). A new form therefore reads as "not" in that enum
   * until setCount21 changes it.
   */
  private int count21 = DownloadStatus.NOT.getCode();
  /**
   * The default is StorageLocation.SD.getValue(), not 0. Code that treats 0 as "unset" must not
   * assume that here.
   */
  private int count22 = StorageLocation.SD.getValue();
  private String text23 = "";
  private String text24 = "";
  private String text25 = "";
  private String text26 = "";
  /**
   * count27 uses YesNoOption and count28 uses YesNoFlag. These are distinct enums, so compare each
   * with its own getCode().
   */
  private int count27 = YesNoOption.NO.getCode();
  private int count28 = YesNoFlag.NO.getCode();
  private String text29 = "";
  private String text30 = "";
  private String text31 = "";
  private String text32 = "";
  private String text33 = "";
  private String text34 = "";

  /**
   * Retourne la propriété text29
   
   * @return String (text29) */
  public String getReferencePath() {
    return text29;
  }

  /**
   * Retourne la propriété count22
   
   * @return int (count22) */
  public int getSaveFlag() {
    return count22;
  }

  /**
   * Retourne la propriété count27
   
   * @return int (count27) */
  public int getSecretFlag() {
    return count27;
  }

  /**
   * Retourne la propriété count21
   
   * @return int (count21) */
  public int getState() {
    return count21;
  }

  /**
   * Retourne la propriété text24
   
   * @return String (text24) */
  public String getThumbnailUrl() {
    return text24;
  }

  /**
   * Retourne la propriété text1
   
   * @return String (text1) */
  public String getUserId() {
    return text1;
  }

  /**
   * Retourne la propriété text9
   
   * @return String (text9) */
  public String getViewer() {
    return text9;
  }

  /**
   * Retourne la propriété text10
   
   * @return String (text10) */
  public String getViewerTitle() {
    return text10;
  }

  /**
   * Retourne la propriété count28
   
   * @return int (count28) */
  public int getAliasFlag() {
    return count28;
  }

  /**
   * Affecte la propriété text2
   * @param text2 : String */
  public void setBookId(String text2) {
    // String setters store their argument unchanged, including null.
    this.text2 = text2;
  }

  /**
   * Affecte la propriété count28
   * @param count28 : int */
  public void setAliasFlag(int count28) {
    // No check is made that the value is a YesNoFlag code. Any int is stored.
    this.count28 = count28;
  }

  /**
   * Retourne la propriété count15
   
   * @return int (count15) */
  public int getBackup() {
    return count15;
  }

  /**
   * Affecte la propriété count15
   * @param count15 : int */
  public void setBackup(int count15) {
    this.count15 = count15;
  }

  /**
   * Affecte la propriété text6
   * @param text6 : String */
  public void setBrowseLimitDate(String text6) {
    this.text6 = text6;
  }

  /**
   * Retourne la propriété text2
   
   * @return String (text2) */
  public String getBookId() {
    return text2;
  }

  /**
   * Affecte la propriété count7
   * @param count7 : int */
  public void setBrowseExpiredFlag(int count7) {
    this.count7 = count7;
  }

  /**
   * Affecte la propriété text12
   * @param text12 : String */
  public void setCategory(String text12) {
    this.text12 = text12;
  }

  /**
   * Retourne la propriété count7
   
   * @return int (count7) */
  public int getBrowseExpiredFlag() {
    return count7;
  }

  /**
   * Affecte la propriété count13
   * @param count13 : int */
  public void setDataSetSize(int count13) {
    this.count13 = count13;
  }

  /**
   * Affecte la propriété text16
   * @param text16 : String */
  public void setContentModifiedDate(String text16) {
    this.text16 = text16;
  }

  /**
   * Retourne la propriété text6
   
   * @return String (text6) */
  public String getBrowseLimitDate() {
    return text6;
  }

  /**
   * Affecte la propriété count20
   * @param count20 : int */
  public void setDownloadExpiredFlag(int count20) {
    this.count20 = count20;
  }

  /**
   * Affecte la propriété text26
   * @param text26 : String */
  public void setDeleteDate(String text26) {
    this.text26 = text26;
  }

  /**
   * Retourne la propriété text12
   
   * @return String (text12) */
  public String getCategory() {
    return text12;
  }

  /**
   * Affecte la propriété count14
   * @param count14 : int */
  public void setFreeSheet(int count14) {
    this.count14 = count14;
  }

  /**
   * Affecte la propriété text5
   * @param text5 : String */
  public void setDeviceId(String text5) {
    this.text5 = text5;
  }

  /**
   * Retourne la propriété text16
   
   * @return String (text16) */
  public String getContentModifiedDate() {
    return text16;
  }

  /**
   * Affecte la propriété count17
   * @param count17 : int */
  public void setPeriodicalFlag(int count17) {
    this.count17 = count17;
  }

  /**
   * Affecte la propriété text11
   * @param text11 : String */
  public void setDeviceType(String text11) {
    this.text11 = text11;
  }

  /**
   * Retourne la propriété text4
   
   * @return String (text4) */
  public String getDownloadDate() {
    return text4;
  }

  /**
   * Affecte la propriété text4
   * @param text4 : String */
  public void setDownloadDate(String text4) {
    this.text4 = text4;
  }

  /**
   * Affecte la propriété count22
   * @param count22 : int */
  public void setSaveFlag(int count22) {
    // Any int is accepted. Only the initial value is tied to StorageLocation.
    this.count22 = count22;
  }

  /**
   * Retourne la propriété count13
   
   * @return int (count13) */
  public int getDataSetSize() {
    return count13;
  }

  /**
   * Retourne la propriété text26
   
   * @return String (text26) */
  public String getDeleteDate() {
    return text26;
  }

  /**
   * Affecte la propriété text19
   * @param text19 : String */
  public void setDownloadLimitDate(String text19) {
    this.text19 = text19;
  }

  /**
   * Affecte la propriété count27
   * @param count27 : int */
  public void setSecretFlag(int count27) {
    this.count27 = count27;
  }

  /**
   * Retourne la propriété text5
   
   * @return String (text5) */
  public String getDeviceId() {
    return text5;
  }

  /**
   * Affecte la propriété text25
   * @param text25 : String */
  public void setDownloadUrl(String text25) {
    this.text25 = text25;
  }

  /**
   * Affecte la propriété count21
   * @param count21 : int */
  public void setState(int count21) {
    this.count21 = count21;
  }

  /**
   * Retourne la propriété text11
   
   * @return String (text11) */
  public String getDeviceType() {
    return text11;
  }

  /**
   * Affecte la propriété text30
   * @param text30 : String */
  public void setExtension01(String text30) {
    this.text30 = text30;
  }

  /**
   * Retourne la propriété text19
   
   * @return String (text19) */
  public String getDownloadLimitDate() {
    return text19;
  }

  /**
   * Affecte la propriété text31
   * @param text31 : String */
  public void setExtension02(String text31) {
    this.text31 = text31;
  }

  /**
   * Retourne la propriété text25
   
   * @return String (text25) */
  public String getDownloadUrl() {
    return text25;
  }

  /**
   * Affecte la propriété text34
   * @param text34 : String */
  public void setExtension05(String text34) {
    this.text34 = text34;
  }

  /**
   * Affecte la propriété text32
   * @param text32 : String */
  public void setExtension03(String text32) {
    this.text32 = text32;
  }

  /**
   * Affecte la propriété text33
   * @param text33 : String */
  public void setExtension04(String text33) {
    this.text33 = text33;
  }

  /**
   * Retourne la propriété text30
   
   * @return String (text30) */
  public String getExtension01() {
    return text30;
  }

  /**
   * Affecte la propriété text8
   * @param text8 : String */
  public void setFormat(String text8) {
    this.text8 = text8;
  }

  /**
   * Retourne la propriété text18
   
   * @return String (text18) */
  public String getPeriodicalId() {
    return text18;
  }

  /**
   * Retourne la propriété text31
   
   * @return String (text31) */
  public String getExtension02() {
    return text31;
  }

  /**
   * Affecte la propriété text23
   * @param text23 : String */
  public void setLastReadDate(String text23) {
    this.text23 = text23;
  }

  /**
   * Retourne la propriété text32
   
   * @return String (text32) */
  public String getExtension03() {
    return text32;
  }

  /**
   * Affecte la propriété text18
   * @param text18 : String */
  public void setPeriodicalId(String text18) {
    this.text18 = text18;
  }

  /**
   * Retourne la propriété text33
   
   * @return String (text33) */
  public String getExtension04() {
    return text33;
  }

  /**
   * Affecte la propriété text3
   * @param text3 : String */
  public void setPurchaseDate(String text3) {
    this.text3 = text3;
  }

  /**
   * Retourne la propriété text34
   
   * @return String (text34) */
  public String getExtension05() {
    return text34;
  }

  /**
   * Affecte la propriété text29
   * @param text29 : String */
  public void setReferencePath(String text29) {
    this.text29 = text29;
  }

  /**
   * Retourne la propriété text8
   
   * @return String (text8) */
  public String getFormat() {
    return text8;
  }

  /**
   * Affecte la propriété text24
   * @param text24 : String */
  public void setThumbnailUrl(String text24) {
    this.text24 = text24;
  }

  /**
   * Retourne la propriété count14
   
   * @return int (count14) */
  public int getFreeSheet() {
    return count14;
  }

  /**
   * Affecte la propriété text1
   * @param text1 : String */
  public void setUserId(String text1) {
    this.text1 = text1;
  }

  /**
   * Affecte la propriété text9
   * @param text9 : String */
  public void setViewer(String text9) {
    this.text9 = text9;
  }

  /**
   * Retourne la propriété count17
   
   * @return int (count17) */
  public int getPeriodicalFlag() {
    return count17;
  }

  /**
   * Affecte la propriété text10
   * @param text10 : String */
  public void setViewerTitle(String text10) {
    this.text10 = text10;
  }

  /**
   * Retourne la propriété text23
   
   * @return String (text23) */
  public String getLastReadDate() {
    return text23;
  }

  /**
   * Retourne la propriété count20
   
   * @return int (count20) */
  public int getDownloadExpiredFlag() {
    return count20;
  }

  /**
   * Retourne la propriété text3
   
   * @return String (text3) */
  public String getPurchaseDate() {
    return text3;
  }
}
