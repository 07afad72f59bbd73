package norvora.ieg.player.internal;

import norvora.ieg.player.IEGPlayerException;
import norvora.ieg.player.IEGPropertyName;
import norvora.ieg.player.PlayerUtils;
import norvora.util.client.view.RendererContext;
import norvora.util.common.plugin.AbstractPlugIn;

/**
 * <p>Bean that contains the data needed for rendering the progress template.
 *
 */
public final class ProgressData {

  /*
   * Information needed for the rendering of the progress template.
   */
  private String sectionText;

  private String pageText;

  // Predefined range [0,100]
  private String progress;

  /**
   * Instantiates a new progress data.
   *
   * @param sectionText
   * The section title.
   * @param pageText
   * The page title.
   * @param progress
   * The amount of progress completion [0,100].
   */
  public ProgressData(String sectionText, String pageText, String progress) {
    this.sectionText = sectionText;
    this.pageText = pageText;
    this.progress = progress;

  }

  /**
   * Gets the section text.
   *
   * @return The text of the current section.
   */
  public String getSectionText() {
    return sectionText;
  }

  /**
   * Gets the page text.
   *
   * @return The text of the current page.
   */
  public String getPageText() {
    return pageText;
  }

  /**
   * Returns the percentage of progress, scaled to 80%.
   *
   * @return An integer value between 0 and 80, or 0 if no progress is set.
   */
  public int getProgressPercentage() {
    int progressPercentage = 0;

    if (progress != null) {
      // Scaled to 80% of the range: "50" gives 40, "100" gives 80; a non-numeric string throws
      // NumberFormatException.
      progressPercentage = (int) (Integer.valueOf(progress) * 0.8);
    }

    return progressPercentage;

  }

  /**
   * Returns the progress title attribute for HTML.
   *
   * @param context
   * Used to get $isExternal$.
   * @param renderer
   * Used to get the plug-in name.
   *
   * @return A string containing progress percentage and title.
   *
   * @throws IEGPlayerException
   * if the configuration property cannot be read.
   */
  public String getProgressTitle(RendererContext context,
    AbstractPlugIn renderer) throws IEGPlayerException {

    String progressCompletedText =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_DESC_PROP, context, renderer);

    // Uses the raw string, so a null progress gives "null% ...", unlike getProgressPercentage,
    // which returns 0.
    return progress + "% " + progressCompletedText;

  }

  /**
   * Returns the progress completion text.
   *
   * @param context
   * Used to get $isExternal$.
   * @param renderer
   * Used to get the plug-in name.
   *
   * @return A string containing the progress percentage and text.
   *
   * @throws IEGPlayerException
   * if the configuration property cannot be read.
   */
  public String getProgressCompletedText(RendererContext context,
    AbstractPlugIn renderer) throws IEGPlayerException {

    String progressCompletedText =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_DESC_PROP, context, renderer);

    // Differs from the title only by the space before the percent sign.
    return progress + " % " + progressCompletedText;
  }

}
