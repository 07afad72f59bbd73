package norvora.ieg.player.internal;

import norvora.ieg.player.IEGEngineResponse;

/**
 * <p>Bean that contains the data needed for rendering a section tab.
 *
 */
public final class SectionData {

  /*
   * Properties of this class.
   */
  private String sectionText;

  private String imageRef;

  private String href;

  private String titleText;

  private IEGEngineResponse.SectionState state;

  private boolean displayed;

  /**
   * Instantiates a new section data.
   *
   * @param sectionText
   * Section text.
   * @param imageRef
   * Image reference.
   * @param href
   * Section URL.
   * @param titleText
   * Section title.
   * @param state
   * Current section state.
   */
  public SectionData(String sectionText, String imageRef,
    String href, String titleText, IEGEngineResponse.SectionState state) {

    // Every section starts out displayed; callers hide a section with setDisplayed.
    displayed = true;
    this.sectionText = sectionText;
    this.imageRef = imageRef;
    this.href = href;
    this.titleText = titleText;
    this.state = state;
  }

  /**
   * Gets the section text.
   *
   * @return The section text.
   */
  public String getSectionText() {
    return sectionText;
  }

  /**
   * Gets the image reference.
   *
   * @return The image reference.
   */
  public String getImageRef() {
    return imageRef;
  }

  /**
   * Gets the URL.
   *
   * @return The URL.
   */
  public String getHref() {
    return href;
  }

  /**
   * Gets the title text.
   *
   * @return The title text.
   */
  public String getTitleText() {
    return titleText;
  }

  /**
   * Gets the section state.
   *
   * @return The section state.
   */
  public IEGEngineResponse.SectionState getState() {
    return state;
  }

  /**
   * Checks if is the section displayed.
   *
   * @return The section displayed (boolean).
   */
  public boolean isDisplayed() {
    return displayed;
  }

  /**
   * Sets whether the section is displayed or not.
   *
   * @param displayed
   * $true$ if the section must be visualised; $false$ otherwise.
   */
  public void setDisplayed(boolean displayed) {
    this.displayed = displayed;
  }

}
