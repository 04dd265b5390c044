package app.db.model;

/**
 * Définition de la classe ExtendedFormA issue de la
 * classe de base FormBase en y ajoutant une nouvelle
 * propriété textuelle de type String initialisée à
 * chaîne de caractères vide.
 * Cette propriété est privée. Elle possède des
 * accesseurs publics en lecture et écriture.
 */
public class ExtendedFormA extends FormBase {

  /**
   * The superclass constructor runs before this initializer, so the FormBase fields already hold
   * their defaults when text110 is set to "".
   */
  private String text110 = "";

  /**
   * Affecte la propriété text110
   * @param text110 : String */
  public void setOffset(String text110) {
    this.text110 = text110;
  }

  /**
   * Retourne la propriété text110
   
   * @return String (text110) */
  public String getOffset() {
    return text110;
  }

}
