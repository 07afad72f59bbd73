package norvora.ieg.player.internal;

import java.util.List;

/**
 * <p>Bean that contains the data needed for rendering the sections template.
 *
 */
public final class SectionsPanelData {

  /*
   * Information needed for the rendering of the sections template.
   */
  private List<SectionData> sections;

  /**
   * Defaults to 0 until setDisplayFrom is called.
   */
  private int displayfrom;

  /**
   * The arrow flags default to false and the hrefs and titles to null until their setters are
   * called.
   */
  private boolean hasLeftArrow;

  private String leftArrowHref;

  private String leftArrowTitle;

  private boolean hasRightArrow;

  private String rightArrowHref;

  private String rightArrowTitle;

  /**
   * Instantiates a new sections panel data.
   *
   * @param sections
   * The list of sections in the case of a Chapter.
   */
  public SectionsPanelData(List<SectionData> sections) {
    // Stored by reference; the arrow and display-from values are set afterwards through the
    // setters.
    this.sections = sections;
  }

  /**
   * Gets the sections list.
   *
   * @return The list of {@link norvora.ieg.player.internal.SectionData} elements.
   */
  public List<SectionData> getSections() {
    return sections;
  }

  /**
   * Gets the section index from which is displayed.
   *
   * @return The index of the section.
   */
  public int getDisplayFrom() {
    return displayfrom;
  }

  /**
   * Checks if there is the left arrow.
   *
   * @return $true$ if the left arrow is present; $false$ otherwise.
   */
  public boolean hasLeftArrow() {
    return hasLeftArrow;
  }

  /**
   * Checks if there is the right arrow.
   *
   * @return $true$ if the right arrow is present; $false$ otherwise.
   */
  public boolean hasRightArrow() {
    return hasRightArrow;
  }

  /**
   * Gets the left arrow href.
   *
   * @return The URL link to the left arrow.
   */
  public String getLeftArrowHref() {
    return leftArrowHref;
  }

  /**
   * Gets the left arrow title.
   *
   * @return The left arrow title attribute value.
   */
  public String getLeftArrowTitle() {
    return leftArrowTitle;
  }

  /**
   * Gets the right arrow href.
   *
   * @return The URL link to the right arrow.
   */
  public String getRightArrowHref() {
    return rightArrowHref;
  }

  /**
   * Gets the right arrow title.
   *
   * @return The right arrow title attribute value.
   */
  public String getRightArrowTitle() {
    return rightArrowTitle;
  }

  /**
   * Sets the index of the first tab to be rendered.
   *
   * @param displayfrom The index of the section.
   */
  public void setDisplayFrom(int displayfrom) {
    this.displayfrom = displayfrom;
  }

  /**
   * Specifies whether the left arrow is rendered or not.
   *
   * @param hasLeftArrow $true$ if the left arrow exists; $false$ otherwise.
   */
  public void setLeftArrow(boolean hasLeftArrow) {
    this.hasLeftArrow = hasLeftArrow;
  }

  /**
   * Specifies whether the right arrow is rendered or not.
   *
   * @param hasRightArrow $true$ if the right arrow exists; $false$ otherwise.
   */
  public void setRightArrow(boolean hasRightArrow) {
    this.hasRightArrow = hasRightArrow;
  }

  /**
   * Sets the left arrow href.
   *
   * @param leftArrowHref The URL link to the left arrow.
   */
  public void setLeftArrowHref(String leftArrowHref) {
    this.leftArrowHref = leftArrowHref;
  }

  /**
   * Sets the left arrow title attribute.
   *
   * @param leftArrowTitle The title attribute value.
   */
  public void setLeftArrowTitle(String leftArrowTitle) {
    this.leftArrowTitle = leftArrowTitle;
  }

  /**
   * Sets the right arrow href.
   *
   * @param rightArrowHref The URL link to the right arrow.
   */
  public void setRightArrowHref(String rightArrowHref) {
    this.rightArrowHref = rightArrowHref;
  }

  /**
   * Sets the right arrow title attribute.
   *
   * @param rightArrowTitle the title attribute value.
   */
  public void setRightArrowTitle(String rightArrowTitle) {
    this.rightArrowTitle = rightArrowTitle;
  }

}
