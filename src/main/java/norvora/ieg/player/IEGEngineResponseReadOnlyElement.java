package norvora.ieg.player;

/**
 * Representation of read-only elements in IEG engine output XML.
 */
public class IEGEngineResponseReadOnlyElement {

  /** Question ID. */
  private String id;

  /** Is Dynamic. */
  private boolean dynamic;

  /** Function. */
  private String function;

  /** Initially Enabled. */
  private boolean initiallyEnabled;

  /** Unique ID. */
  private long internalID;

  /**
   * Initialise.
   *
   * @param id
   *          Question ID.
   * @param dynamic
   *          Is Dynamic.
   * @param function
   *          Function.
   * @param initiallyEnabled
   *          Initially Enabled.
   * @param internalID
   *          Unique ID.
   */
  IEGEngineResponseReadOnlyElement(String id, boolean dynamic,
      String function, boolean initiallyEnabled, long internalID) {

    // Stored without the "c" prefix, although IEGEngineResponse may key this element by a prefixed
    // id or by the page ID.
    this.id = id;
    this.dynamic = dynamic;
    // Empty string, not null, when the element is not dynamic.
    this.function = function;
    this.initiallyEnabled = initiallyEnabled;
    // Parsed from the internal-id attribute as a long, separate from the id above.
    this.internalID = internalID;
  }

  /**
   * Get Question ID.
   *
   * @return Question ID.
   */
  public String getId() {
    return id;
  }

  /**
   * Is Dynamic.
   *
   * @return Is Dynamic.
   */
  public boolean isDynamic() {
    return dynamic;
  }

  /**
   * Get Function.
   *
   * @return Function.
   */
  public String getFunction() {
    return function;
  }

  /**
   * Is the Element initially enabled.
   *
   * @return True if the Element is enabled.
   */
  public boolean isInitiallyEnabled() {
    return initiallyEnabled;
  }

  /**
   * Get the Element's internal unique ID
   *
   * @return The Element's unique ID.
   */
  public long getInternalId() {
    return internalID;
  }
}
