package norvora.ieg.player.internal;

/**
 * <p>Bean that contains the data needed for rendering the person template.
 *
 */
public final class PersonData {
  /*
   * Properties of this class.
   */
  private int index;

  private String name;

  private String imageRef;

  private String altText;

  private String titleText;

  /**
   * Instantiates a new person data.
   *
   * @param index
   * The relative index.
   * @param name
   * The name of the person.
   * @param imageRef
   * The image reference.
   * @param altText
   * The image alternative text.
   * @param titleText
   * The image title text.
   */
  public PersonData(int index, String name, String imageRef,
    String altText, String titleText) {
    // The index is stored as passed in and is not checked against the list of people.
    this.index = index;
    this.name = name;
    this.imageRef = imageRef;
    this.altText = altText;
    this.titleText = titleText;
  }

  /**
   * Gets the index.
   *
   * @return The index of the person in the list of people displayed
   * on the tabs.
   */
  public int getIndex() {
    return index;
  }

  /**
   * Gets the person name.
   *
   * @return The name of the person.
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the image reference.
   *
   * @return The identifier of web designer image.
   */
  public String getImageRef() {
    return imageRef;
  }

  /**
   * Gets the image alternative text.
   *
   * @return The alternative text of the image.
   */
  public String getAltText() {
    return altText;
  }

  /**
   * Gets the image title text.
   *
   * @return The title text of the image.
   */
  public String getTitleText() {
    return titleText;
  }

}
