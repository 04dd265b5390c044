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
  private String userId = "";
  private String bookId = "";
  private String deviceId = "";
  private String contentModifiedDate = "";
  /**
   * contentDataNo, contentSaveByte and totalSaveByte are plain ints with no enum default.
   */
  private int contentDataNo = 0;
  private int contentSaveByte = 0;
  private int totalSaveByte = 0;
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
   * Affecte la propriété bookId
   * @param bookId : String */
  public void setBookId(String bookId) {
    // String setters store their argument unchanged, including null.
    this.bookId = bookId;
  }

  /**
   * Affecte la propriété contentDataNo
   * @param contentDataNo : int */
  public void setContentDataNo(int contentDataNo) {
    // Any int is stored, including negatives. No range or overflow check is made.
    this.contentDataNo = contentDataNo;
  }

  /**
   * Retourne la propriété contentDataNo
   
   * @return int (contentDataNo) */
  public int getContentDataNo() {
    return contentDataNo;
  }

  /**
   * Affecte la propriété contentSaveByte
   * @param contentSaveByte : int */
  public void setContentSaveByte(int contentSaveByte) {
    this.contentSaveByte = contentSaveByte;
  }

  /**
   * Affecte la propriété contentModifiedDate
   * @param contentModifiedDate : String */
  public void setContentModifiedDate(String contentModifiedDate) {
    this.contentModifiedDate = contentModifiedDate;
  }

  /**
   * Affecte la propriété totalSaveByte
   * @param totalSaveByte : int */
  public void setTotalSaveByte(int totalSaveByte) {
    this.totalSaveByte = totalSaveByte;
  }

  /**
   * Retourne la propriété contentModifiedDate
   
   * @return String (contentModifiedDate) */
  public String getContentModifiedDate() {
    return contentModifiedDate;
  }

  /**
   * Affecte la propriété deviceId
   * @param deviceId : String */
  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  /**
   * Retourne la propriété contentSaveByte
   
   * @return int (contentSaveByte) */
  public int getContentSaveByte() {
    return contentSaveByte;
  }

  /**
   * Affecte la propriété extension01
   * @param extension01 : String */
  public void setExtension01(String extension01) {
    this.extension01 = extension01;
  }

  /**
   * Affecte la propriété extension02
   * @param extension02 : String */
  public void setExtension02(String extension02) {
    this.extension02 = extension02;
  }

  /**
   * Retourne la propriété deviceId
   
   * @return String (deviceId) */
  public String getDeviceId() {
    return deviceId;
  }

  /**
   * Affecte la propriété extension03
   * @param extension03 : String */
  public void setExtension03(String extension03) {
    this.extension03 = extension03;
  }

  /**
   * Retourne la propriété extension01
   
   * @return String (extension01) */
  public String getExtension01() {
    return extension01;
  }

  /**
   * Affecte la propriété extension04
   * @param extension04 : String */
  public void setExtension04(String extension04) {
    this.extension04 = extension04;
  }

  /**
   * Retourne la propriété extension02
   
   * @return String (extension02) */
  public String getExtension02() {
    return extension02;
  }

  /**
   * Affecte la propriété extension05
   * @param extension05 : String */
  public void setExtension05(String extension05) {
    this.extension05 = extension05;
  }

  /**
   * Retourne la propriété extension03
   
   * @return String (extension03) */
  public String getExtension03() {
    return extension03;
  }

  /**
   * Retourne la propriété extension04
   
   * @return String (extension04) */
  public String getExtension04() {
    return extension04;
  }

  /**
   * Retourne la propriété totalSaveByte
   
   * @return int (totalSaveByte) */
  public int getTotalSaveByte() {
    return totalSaveByte;
  }

  /**
   * Retourne la propriété extension05
   
   * @return String (extension05) */
  public String getExtension05() {
    return extension05;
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
