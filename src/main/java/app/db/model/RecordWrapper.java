package app.db.model;

/**
 * Définition de la classe RecordWrapper à l'aide de
 * 1 propriété de type TextRecord, d'une propriété
 * numérique entière puis d'une propriété textuelle de
 * type String, toutes renseignées par les constructeurs.
 * Les propriétés sont privées. Elles possèdent des
 * accesseurs publics pour les lire et les écrire.
 */
public class RecordWrapper {

  /**
   * The fields are not final, so setters can replace them at any time.
   */
  private TextRecord record;
  private int count;
  private String label;

  /**
   * Constructeur par défaut de la classe RecordWrapper.
   * Un objet de type TextRecord est créé, un entier
   * 0 affecté à la seconde propriété puis une chaîne
   * vide remplace la propriété label.
   */
  public RecordWrapper() {

    // Only this constructor creates its own TextRecord. A default-built wrapper therefore
    // never returns null from getRecord until setRecord(null) is called.
    this.record = new TextRecord();
    this.count = 0;
    this.label = "";

  }

  /**
   * Second constructeur de la classe RecordWrapper,
   * utilisant un paramètre de type TextRecord puis
   * un int, qui constitueront respectivement les valeurs
   * de la première puis de la seconde propriété de la
   * classe tandis que la chaîne label est remplacée
   * par une chaîne vide.
   */
  public RecordWrapper(TextRecord record, int count) {

    // The reference passed is stored, not a copy. Later changes to that TextRecord show
    // through getRecord, and a null argument is kept.
    this.record = record;
    this.count = count;
    this.label = "";

  }

  /**
   * Troisième constructeur de la classe RecordWrapper,
   * utilisant un paramètre de type TextRecord puis
   * un String, qui constitueront respectivement les 
   * valeurs de la première puis de la troisième propriété
   * de la classe tandis que la seconde se retrouve par
   * défaut initialisée à 0.
   */
  public RecordWrapper(TextRecord record, String label) {

    // The label is stored as given, so a null label makes getLabel return null.
    this.record = record;
    this.count = 0;
    this.label = label;

  }

  /**
   * Retourne la propriété record
   
   * @return TextRecord (record) */
  public TextRecord getRecord() {
    return record;
  }

  /**
   * Affecte la propriété count
   * @param count : int */
  public void setCount(int count) {
    this.count = count;
  }

  /**
   * Affecte la propriété record
   * @param record : TextRecord */
  public void setRecord(TextRecord record) {
    this.record = record;
  }

  /**
   * Affecte la propriété label
   * @param label : String */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Retourne la propriété label
   
   * @return String (label) */
  public String getLabel() {
    return label;
  }

  /**
   * Retourne la propriété count
   
   * @return int (count) */
  public int getCount() {
    return count;
  }

}
