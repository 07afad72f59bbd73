package norvora.ieg.player;

/**
 * Representation of conditional elements in IEG engine output XML.
 */
public class IEGEngineResponseConditionalElement {

  /** Element ID. */
  private String id;

  /** Make visible. */
  private boolean visible;

  /** Function. */
  private String function;

  /** Initially displayed. */
  private boolean initiallyDisplayed;

  /**
   * Constructor.
   *
   * @param id
   *          Element id.
   * @param visible
   *          Make visible.
   * @param function
   *          Function.
   * @param initiallyDisplayed
   *          Make property visible.
   */
  IEGEngineResponseConditionalElement(String id, boolean visible,
    String function, boolean initiallyDisplayed) {

    // The id is stored without the "c" prefix that IEGEngineResponse may add to its map key.
    this.id = id;
    this.visible = visible;
    // Null when the element is not visible, as IEGEngineResponse reads the function only for
    // visible elements.
    this.function = function;
    this.initiallyDisplayed = initiallyDisplayed;
  }

  /**
   * Get Id.
   *
   * @return id Element Id.
   */
  public String getId() {
    return id;
  }

  /**
   * Get visible.
   *
   * @return true/false.
   */
  public boolean isVisible() {
    return visible;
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
   * Get initially displayed.
   *
   * @return initially displayed.
   */
  public boolean isInitiallyDisplayed() {
    return initiallyDisplayed;
  }
}
