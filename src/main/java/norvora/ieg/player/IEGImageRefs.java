package norvora.ieg.player;

/**
 * IEG player keys to image references.
 *
 */
public final class IEGImageRefs {

  /**
   * Generic enabled section image key.
   */
  public static final String kGenericSectionEnabled = "generic.png";

  /**
   * Generic disabled section image key.
   */
  public static final String kGenericSectionDisabled = "generic_disabled.png";

  /**
   * Generic page title image key.
   */
  public static final String kGenericPageTitle = "title_generic.png";

  /**
   * Man image key.
   */
  public static final String MAN_ICON = "man.png";

  /**
   * Woman image key.
   */
  public static final String WOMAN_ICON = "woman.png";

  /**
   * Boy image key.
   */
  public static final String BOY_ICON = "boy.png";

  /**
   * Girl image key.
   */
  public static final String GIRL_ICON = "girl.png";

  /**
   * Person image key, no gender specified.
   */
  public static final String PERSON_NO_GENDER_ICON = "icon_genperson.png";

  /**
   * Person image key for an unknown current person.
   */
  public static final String CURRENT_PERSON_UNKNOWN_ICON = "icon_genperson_quest.png";

  /**
   * Unlike the keys above, this one has no file extension.
   */
  public static final String LEGISLATION_ICON = "legislation_icon";

  /**
   * Like the legislation key, this one has no file extension.
   */
  public static final String POLICY_ICON = "policy_icon";

  /**
   * Invisible constructor.
   */
  private IEGImageRefs() {
  }
}
