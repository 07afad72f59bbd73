package norvora.ieg.player;

/**
 * Representation of informational-message elements in IEG engine output XML.
 */
public class IEGEngineResponseInformationalMessageElement {

  /** Informational Message ID. */
  private String id;

  /** Informational Message Text. */
  private String informationalMessageText;

  /** Informational Message Image. */
  private String informationalMessageImage;

  /**
   * Initialise.
   *
   * @param id
   *          Informational Message ID.
   * @param informationalMessageText
   *          Informational Message Text.
   * @param informationalMessageImage
   *          Informational Message Image.
   */
  public IEGEngineResponseInformationalMessageElement(String id,
    String informationalMessageText,
    String informationalMessageImage) {

    // May be the empty string when the internal-id attribute was absent from the XML.
    this.id = id;
    // Text of the first child node only, or empty when the element had no child.
    this.informationalMessageText = informationalMessageText;
    // Empty rather than null when no image attribute was given; callers can test for an empty
    // string.
    this.informationalMessageImage = informationalMessageImage;
  }

  /**
   * Get the informational message ID.
   *
   * @return The informational message ID.
   */
  public String getId() {
    return id;
  }

  /**
   * Get the informational message text.
   *
   * @return The informational message text.
   */
  public String getInformationalMessageText() {
    return informationalMessageText;
  }

  /**
   * Get the informational message image.
   *
   * @return The informational message image.
   */
  public String getInformationalMessageImage() {
    return informationalMessageImage;
  }
}
