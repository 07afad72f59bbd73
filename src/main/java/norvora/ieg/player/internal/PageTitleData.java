package norvora.ieg.player.internal;

/**
 * <p>Bean that contains the data needed for rendering the page title template.
 *
 */
public final class PageTitleData {

  /*
   * Properties of this class.
   */
  private String pageTitle;

  private String pageSubtitle;

  private String pageDescription;

  private String icon;

  private String policyText;

  private String policyLink;

  private String policyDescription;

  private String legislationText;

  private String legislationLink;

  private String legislationDescription;

  private Boolean showPrint;

  private String printText;

  private String printDesc;

  /**
   * Instantiates a new page title data.
   *
   * @param pageTitle
   * Page heading.
   * @param pageSubtitle
   * Page subtitle.
   * @param pageDescription
   * Page description.
   * @param icon
   * the identifier of web designer icon.
   * @param policyText
   * the policy text.
   * @param policyLink
   * the policy link path.
   * @param policyDescription
   * the policy description.
   * @param legislationText
   * the legislation text.
   * @param legislationLink
   * the legislation link path.
   * @param legislationDescription
   * the legislation description.
   * @param showPrint
   * Show print text and icon
   * @param printText
   * Text to be displayed on the print link
   * @param printDesc
   * Description or debug reference of the Print link
   */
  public PageTitleData(String pageTitle, String pageSubtitle,
    String pageDescription, String icon, String policyText, String policyLink,
    String policyDescription, String legislationText, String legislationLink,
    String legislationDescription, Boolean showPrint, String printText, String printDesc) {
    // Each value is stored as passed in; none is checked for null.
    this.pageTitle = pageTitle;
    this.pageSubtitle = pageSubtitle;
    this.pageDescription = pageDescription;
    this.icon = icon;
    this.policyText = policyText;
    this.policyLink = policyLink;
    this.policyDescription = policyDescription;
    this.legislationText = legislationText;
    this.legislationLink = legislationLink;
    this.legislationDescription = legislationDescription;
    // A Boolean object, so it can hold null, which a caller must handle before unboxing.
    this.showPrint = showPrint;
    this.printText = printText;
    this.printDesc = printDesc;
  }

  /**
   * Gets the page title.
   *
   * @return The page title
   */
  public String getPageTitle() {
    return pageTitle;
  }

  /**
   * Gets the page subtitle.
   *
   * @return The page subtitle
   */
  public String getPageSubtitle() {
    return pageSubtitle;
  }

  /**
   * Gets the page description.
   *
   * @return The page description.
   */
  public String getPageDescription() {
    return pageDescription;
  }

  /**
   * Gets the icon of the page.
   *
   * @return The icon of the page.
   */
  public String getIcon() {
    return icon;
  }

  /**
   * Gets the policy text.
   *
   * @return The policy text.
   */
  public String getPolicyText() {
    return policyText;
  }

  /**
   * Gets the policy link path.
   *
   * @return The policy link path.
   */
  public String getPolicyLink() {
    return policyLink;
  }

  /**
   * Gets the policy description.
   *
   * @return The policy description.
   */
  public String getPolicyDescription() {
    return policyDescription;
  }

  /**
   * Gets the legislation text.
   *
   * @return The legislation text.
   */
  public String getLegislationText() {
    return legislationText;
  }

  /**
   * Gets the legislation link path.
   *
   * @return The legislation link path.
   */
  public String getLegislationLink() {
    return legislationLink;
  }

  /**
   * Gets the legislation description.
   *
   * @return The legislation description.
   */
  public String getLegislationDescription() {
    return legislationDescription;
  }
  
  /**
   * Returns $true$ if the print icon should be shown, $false$ otherwise
   * 
   * @return Boolean value indicating show/hide print icon
   */
  public Boolean getShowPrint(){
    // Can return null if null was passed to the constructor.
    return showPrint;
  }
  
  /**
   * Returns the text of the print link
   * 
   * @return The print link texts
   * */
  public String getPrintText(){
    return printText;
  }
  
  /**
   * Returns the print link description of the print link
   *  
   * @return The print link description
   */
  public String getPrintDesc() {
  	// Returns the text passed to the constructor, which may be null.
  	return printDesc;
  }

}
