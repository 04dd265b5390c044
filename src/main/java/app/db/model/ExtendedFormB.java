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
   * text111 and count2 are new fields. FormBase has no count2, so these accessors hide nothing
   * inherited.
   */
  private String text111 = "";
  private int count2 = 0;

  /**
   * Affecte la propriété count2
   * @param count2 : int */
  public void setCount2(int count2) {
    // Any int is stored, with no range check.
    this.count2 = count2;
  }

  /**
   * Affecte la propriété text111
   * @param text111 : String */
  public void setText111(String text111) {
    this.text111 = text111;
  }

  /**
   * Retourne la propriété count2
   
   * @return int (count2) */
  public int getCount2() {
    return count2;
  }

  /**
   * Retourne la propriété text111
   
   * @return String (text111) */
  public String getText111() {
    return text111;
  }

}
