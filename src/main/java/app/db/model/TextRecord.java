package app.db.model;

/**
 * Définition de la classe TextRecord à l'aide de
 * 9 propriétés textuelles de type String initialisées
 * à une chaîne de caractères vide.
 * Les propriétés sont privées. Elles possèdent des
 * accesseurs publics pour les lire et les écrire.
 */
public class TextRecord {

  /**
   * The class defines no comparison; it only holds nine strings. Every field starts as an empty
   * string, so a fresh instance never returns null from a getter.
   */
  private String authorId = "";
  private String authorName = "";
  private String authorNameKana = "";
  private String authorNameKanaColumn = "";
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
    // No check is made. Null or any other text is stored as given, and after a null is stored
    // getAuthorId returns null instead of the empty default.
    this.authorId = authorId;
  }

  /**
   * Retourne la propriété authorName
   
   * @return String (authorName) */
  public String getAuthorName() {
    return authorName;
  }

  /**
   * Affecte la propriété authorName
   * @param authorName : String */
  public void setAuthorName(String authorName) {
    this.authorName = authorName;
  }

  /**
   * Retourne la propriété authorNameKana
   
   * @return String (authorNameKana) */
  public String getAuthorNameKana() {
    return authorNameKana;
  }

  /**
   * Affecte la propriété authorNameKana
   * @param authorNameKana : String */
  public void setAuthorNameKana(String authorNameKana) {
    this.authorNameKana = authorNameKana;
  }

  /**
   * Retourne la propriété authorNameKanaColumn
   
   * @return String (authorNameKanaColumn) */
  public String getAuthorNameKanaColumn() {
    return authorNameKanaColumn;
  }

  /**
   * Affecte la propriété authorNameKanaColumn
   * @param authorNameKanaColumn : String */
  public void setAuthorNameKanaColumn(String authorNameKanaColumn) {
    this.authorNameKanaColumn = authorNameKanaColumn;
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
    // All setters in this class store their argument unchanged, with no trimming, length limit or
    // null check.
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
