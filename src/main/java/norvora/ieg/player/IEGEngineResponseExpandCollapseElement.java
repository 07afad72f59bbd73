package norvora.ieg.player;

/**
 * Representation of expand/collapse elements in IEG engine output XML.
 */
public class IEGEngineResponseExpandCollapseElement {

  /** Question ID. */
  private String id;

  /** Collapsed. */
  private boolean collapsed;

  /**
   * Initialise.
   *
   * @param id
   *          Question ID.
   * @param collapsed
   *          Collapsed.
   */
  IEGEngineResponseExpandCollapseElement(String id, boolean collapsed) {

    // The id is the element's internal-id, which is also its key in the response map.
    this.id = id;
    // True only if the attribute was "true" ignoring case.
    this.collapsed = collapsed;
  }

  /**
   * Get the question ID.
   *
   * @return Get the question ID.
   */
  public String getId() {
    return id;
  }

  /**
   * Indicates whether the expand/collapse element is currently collapsed.
   *
   * @return True if collapsed, otherwise false.
   */
  public boolean isCollapsed() {
    return collapsed;
  }
}
