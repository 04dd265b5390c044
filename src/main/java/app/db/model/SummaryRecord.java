package app.db.model;

/**
 * Définition de la classe SummaryRecord à l'aide de
 * 7 propriétés textuelles de type String initialisées
 * à une chaîne de caractères vide.
 * Les propriétés sont privées. Elles possèdent des
 * accesseurs publics pour les lire et les écrire.
 */
public class SummaryRecord {

  /**
   * All seven fields start as empty strings, so a new instance never returns null from a getter.
   * Only a null passed to a setter changes that.
   */
  private String bookId = "";
  private String authorId = "";
  private String extension01 = "";
  private String extension02 = "";
  private String extension03 = "";
  private String extension04 = "";
  private String extension05 = "";

  /**
   * Retourne la propriété authorId
   
   * @return String (authorId) */
  public String getAuthorId() {
    return authorId;
  }

  /**
   * Affecte la propriété authorId
   * @param authorId : String */
  public void setAuthorId(String authorId) {
    // The value is stored unchanged, with no null check, trimming or length limit. The same holds
    // for every setter in this class.
    this.authorId = authorId;
  }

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

}
