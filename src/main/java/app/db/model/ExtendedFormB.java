package app.db.model;

/**
 * Définition de la classe ExtendedFormB issue de la
 * classe de base FormBase en y ajoutant une nouvelle
 * propriété textuelle de type String initialisée à
 * chaîne de caractères vide, puis une propriété
 * numérique entière initialisée à 0.
 * La première propriété est privée. Elle possède des
 * accesseurs publics en lecture et en écriture.
 * Il en est de même pour la seconde.
 */
public class ExtendedFormB extends FormBase {

  /**
   * offset and color are new fields. FormBase has no color, so these accessors hide nothing
   * inherited.
   */
  private String offset = "";
  private int color = 0;

  /**
   * Affecte la propriété color
   * @param color : int */
  public void setColor(int color) {
    // Any int is stored, with no range check.
    this.color = color;
  }

  /**
   * Affecte la propriété offset
   * @param offset : String */
  public void setOffset(String offset) {
    this.offset = offset;
  }

  /**
   * Retourne la propriété color
   
   * @return int (color) */
  public int getColor() {
    return color;
  }

  /**
   * Retourne la propriété offset
   
   * @return String (offset) */
  public String getOffset() {
    return offset;
  }

}
