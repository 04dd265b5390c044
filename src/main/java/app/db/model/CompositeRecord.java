package app.db.model;

/**
 * Définition de la classe CompositeRecord à l'aide de
 * propriétés détaillées ci-dessous.
 * Les propriétés sont privées. Elles possèdent des
 * accesseurs publics pour les lire.
 */
public class CompositeRecord {

  /**
   * All three fields start null. Only the no-argument constructor fills all of them.
   */
  private ProfileRecord detail = null;
  private PolicyForm summary = null;
  private ExtendedFormA extras = null;

  /**
   * Constructeur par défaut de la classe CompositeRecord,
   * utilisant l'instanciation objet de chaque classe de
   * type générique qui constituera une propriété
   * interne.
   * Les propriétés correspondantes suivantes sont :
   * - detail de type ProfileRecord
   * - summary de type PolicyForm
   * - extras de type ExtendedFormA
   * Un objet MetricRecord est également créé sans être
   * conservé. */
  public CompositeRecord() {

    // Each part is a new, empty object, so none of the getters returns null after this
    // constructor.
    this.detail = new ProfileRecord();
    this.summary = new PolicyForm();
    this.extras = new ExtendedFormA();

    MetricRecord metric = new MetricRecord();

  }

  /**
   * Premier constructeur de la classe CompositeRecord
   * avec paramètres de type correspondants :
   * - detail de type ProfileRecord
   * - summary de type PolicyForm */
  public CompositeRecord(ProfileRecord detail, PolicyForm summary) {
    // extras is not assigned here, so getExtras returns null for objects built with this
    // constructor.
    this.detail = detail;
    this.summary = summary;
  }

  /**
   * Deuxième constructeur de la classe CompositeRecord
   * avec paramètres de type correspondants :
   * - detail de type ProfileRecord
   * - summary de type PolicyForm
   * puis ExtendedFormA */
  public CompositeRecord(ProfileRecord detail,
      PolicyForm summary, ExtendedFormA extras) {
    // The references are stored, not copied. Changes made through the caller's objects show
    // through the getters.
    this.detail = detail;
    this.summary = summary;
    this.extras = extras;
  }

  /**
   * Troisième constructeur de la classe CompositeRecord
   * avec paramètres de type correspondants :
   * - detail de type ProfileRecord
   * - summary de type PolicyForm
   * Le paramètre metric est ignoré. */
  public CompositeRecord(ProfileRecord detail,
      PolicyForm summary, MetricRecord metric) {
    // extras stays null here as well. The class has no setters, so it cannot be filled later.
    this.detail = detail;
    this.summary = summary;
  }

  /**
   * Retourne la propriété detail
   
   * @return ProfileRecord (detail) */
  public ProfileRecord getDetail() {
    return detail;
  }

  /**
   * Retourne la propriété summary
   
   * @return PolicyForm (summary) */
  public PolicyForm getSummary() {
    return summary;
  }

  /**
   * Retourne la propriété extras
   
   * @return ExtendedFormA (extras) */
  public ExtendedFormA getExtras() {
    return extras;
  }

}
