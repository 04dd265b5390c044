package app.db.model;

/**
 * Définition de la classe UnitWrapper à l'aide de
 * 1 propriété de type ExtendedRequestParams, d'une
 * propriété numérique entière puis d'une propriété
 * textuelle de type String, toutes renseignées par
 * les constructeurs.
 * Les propriétés sont privées. Elles possèdent des
 * accesseurs publics pour les lire et les écrire.
 */
public class UnitWrapper {

  /**
   * The fields are not final, so setters can replace them after construction.
   */
  private ExtendedRequestParams unit;
  private int count;
  private String label;

  /**
   * Constructeur par défaut de la classe UnitWrapper
   * avec affectations initiales suivantes :
   * - unit renseignée par un objet de classe
   * ExtendedRequestParams
   * - count affectée à 0
   * - label affectée à une chaîne vide
   */
  public UnitWrapper() {

    // Only this constructor creates its own ExtendedRequestParams. A default-built wrapper returns
    // a non-null unit until setUnit(null) is called.
    this.unit = new ExtendedRequestParams();
    this.count = 0;
    this.label = "";

  }

  /**
   * Second constructeur de la classe UnitWrapper avec
   * paramètres suivants :
   * - unit de type ExtendedRequestParams
   * - count, une valeur entière
   * La propriété label est remplacée
   * par une chaîne de caractères vide.
   */
  public UnitWrapper(ExtendedRequestParams unit, int count) {

    // The given reference is stored, not a copy. A null unit is kept and returned by getUnit.
    this.unit = unit;
    this.count = count;
    this.label = "";

  }

  /**
   * Troisième constructeur de la classe UnitWrapper
   * avec paramètres suivants :
   * - unit de type ExtendedRequestParams
   * - label, une chaîne de caractères
   * La propriété count est remplacée
   * par un 0 de type int.
   */
  public UnitWrapper(ExtendedRequestParams unit, String label) {

    // count is fixed to 0 here, and label is stored as given, including null.
    this.unit = unit;
    this.count = 0;
    this.label = label;

  }

  /**
   * Retourne la propriété label
   
   * @return String (label) */
  public String getLabel() {
    return label;
  }

  /**
   * Affecte la propriété count
   * @param count : int */
  public void setCount(int count) {
    this.count = count;
  }

  /**
   * Affecte la propriété unit
   * @param unit : ExtendedRequestParams */
  public void setUnit(ExtendedRequestParams unit) {
    this.unit = unit;
  }

  /**
   * Affecte la propriété label
   * @param label : String */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Retourne la propriété count
   
   * @return int (count) */
  public int getCount() {
    return count;
  }

  /**
   * Retourne la propriété unit
   
   * @return ExtendedRequestParams (unit) */
  public ExtendedRequestParams getUnit() {
    return unit;
  }

}
