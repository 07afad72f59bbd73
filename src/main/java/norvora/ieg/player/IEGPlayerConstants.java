package norvora.ieg.player;

/**
 * Global IEG Player Constants
 * <p>
 */
public interface IEGPlayerConstants {

  // List of HTML elements used during generation of the HTML content
  public static final String kA = "a";

  public static final String kBR = "br";

  public static final String kCol = "col";

  public static final String kColGroup = "colgroup";

  public static final String kDiv = "div";

  public static final String kFieldSet = "fieldset";

  public static final String kH2 = "h2";

  public static final String kH3 = "h3";

  public static final String kImg = "img";

  public static final String kInput = "input";

  public static final String kButton = "button";

  public static final String kLabel = "label";

  public static final String kUCLabel = "LABEL";

  public static final String kLegend = "legend";

  public static final String kNoScript = "noscript";

  public static final String kOption = "option";

  public static final String kP = "p";

  public static final String kSpan = "span";

  public static final String kTable = "table";

  public static final String kTBody = "tbody";

  public static final String kTd = "td";

  public static final String kTh = "th";

  public static final String kTHead = "thead";

  public static final String kTr = "tr";

  public static final String kSelect = "select";

  public static final String kScript = "script";

  public static final String kHidden = "hidden";

  // List of HTML attributes used during generation of the HTML content
  public static final String kAlt = "alt";

  public static final String kClass = "class";

  public static final String kChecked = "checked";

  public static final String kColSpan = "colspan";

  public static final String kDescription = "description";

  public static final String kDisabled = "disabled";

  public static final String kFor = "for";

  public static final String kHRef = "href";

  public static final String kID = "id";

  /**
   * Attribute used to store initial values of answer, so that values can be
   * collected on the client
   */
  public static final String kInitialValue = "data-ieg-initialvalue";

  /**
   * Attribute used to store the IEG internal ID of the answer, so that ID can
   * be collected on the client
   */
  public static final String kInternalID = "data-ieg-internalid";

  /**
   * Attribute used to store the IEG Domain Type (internal), so that type can
   * be collected on the client
   */
  public static final String kDataType = "data-ieg-type";

  /**
   * Used to indicate that the dropdown should always expand to the size of the
   * content. i.e. no expansion when the viewport is small.
   */
  public static final String kDataDropdownExpand = "data-ieg-dropdown-expand";

  /**
   * Per item html element ID used to store the item's index.
   */
  public static final String kItemIndex = "item-index";

  /**
   * Per item html element ID used to store the item's label.
   */
  public static final String kItemLabel = "item-label";

  /**
   * Per item html element ID used to store the item's value.
   */
  public static final String kItemValue = "item-value";

  public static final String kLast = "last";

  public static final String kName = "name";

  public static final String kOnClick = "onclick";

  public static final String kRadio = "radio";

  public static final String kRole = "role";

  public static final String kSelected = "selected";

  public static final String kSrc = "src";

  public static final String kStyle = "style";

  public static final String kSummary = "summary";

  public static final String kTarget = "target";

  public static final String kTitle = "title";

  public static final String kType = "type";

  public static final String kValue = "value";

  public static final String kWidth = "width";

  public static final String kTabIndex = "tabIndex";

  public static final String kRtl = "rtl";

  // List of common attributes used
  public static final String kExecutionID = "executionID";

  /**
   * Request item name checked before the lower-case "synctoken" parameter.
   */
  public static final String kSyncToken = "syncToken";

  public static final String kHighContrastMode = "high.contrast.enabled";

  public static final String kProcessScript = "ProcessScript.do";

  public static final String kDisableLinksMethod = "ieg.disableLinks();";

  public static final String kNeedsScriptHideInline = "needsScript-hide-inline";

  /**
   * Grouped head select page layout.
   */
  public static final String kIEGGroupedHeadSelect = "IEG_GROUPED_HEAD_SELECT";

  /**
   * Separate BHV constant used to build the div with the correct data-dojo-type
   * 'type'
   *
   */
  public static final String kBHVGroupedHeadSelect = "bhv-grouped-head-select";

  // Script behavior parameter names used

  /**
   * URL for the link image.
   */
  public static final String kParamAddLinkImageRef = "add-link-image-ref";

  /**
   * Allow for help text.
   */
  public static final String kParamAllowForHelp = "allow-for-help";

  /**
   * Role names used for setting the conditional label tag display
   */
  public static final String kParamCheckboxRole = "checkbox";

  /**
   * Name of a code table.
   */
  public static final String kParamCodetableName = "codetable-name";

  /**
   * Name of the attribute that specifies if the drop-down list should not
   * display the label in Code Table
   */
  public static final String kParamCTHHideLabel = "codetable-hierarchy-hide-label";

  /**
   * Type of data of the question/data item this behavior is rendering.
   */
  public static final String kParamDataType = "data-type";

  /**
   * Name of the css class to be associated with the description associated with
   * a question
   */
  public static final String kParamDescCSSClass = "description-css-class";

  /**
   * Display name which overrides this behaviors.
   */
  public static final String kParamDisplay = "display";

  /**
   * Display text for button label.
   */
  public static final String kParamDisplayText = "display-text";

  /**
   * Name of behaviorAttribute which specifies whether this item is disabled.
   */
  public static final String kParamDisabled = "disabled";

  /**
   * Entity
   */
  public static final String kParamEntity = "entity";

  /**
   * Focus here
   */
  public static final String kParamFocusHere = "focus-here";

  /**
   * Group Role
   */
  public static final String kParamGroupRole = "group";

  /**
   * Help link text for a given entity
   */
  public static final String kParamHelpLink = "help-link";

  /**
   * Help prefix
   */
  public static final String kParamHelpPrefix = "help-";

  /**
   * Name of the attribute that specifies if the label for the input widget
   * indicates success or failure validation results, i.e. red for errors or
   * green for valid.
   */
  public static final String kParamHighlightValidation = "highlight-validation";

  /**
   * Alighnment of ListQuestion value
   */
  public static final String kParamInputAlignment = "input-alignment";

  /**
   * Width for input field
   */
  public static final String kParamInputWidth = "INPUT_WIDTH";

  /**
   * Internal ID
   */
  public static final String kParamInternalID = "internal-ID";

  /**
   * Name of the attribute or style which specifies that the codetable if
   * displayed must be a code table hierarchy.
   */
  public static final String kParamIsCTH = "is-codetable-hierarchy";

  /**
   * Number of columns to divide field questions
   */
  public static final String kParamNumOfCols = "number-of-columns";

  /**
   * isDialogHelp
   */
  public static final String kParamIsDialogHelp = "isDialogHelp";

  /**
   * Label width name
   */
  public static final String kParamLabelWidth = "label-width";

  /**
   * Link entity
   */
  public static final String kParamLinkEntity = "link-entity";

  /**
   * Presentation property
   */
  public static final String kParamTablePresentation = "presentation";

  /**
   * Role name for dialog box line prompts
   */
  public static final String kParamTextboxRole = "textbox";

  /**
   * Give the subtitle as a parameter
   */
  public static final String kParameterSubTitle = "subtitle";
  
  /**
   * Role name for command behaviors
   */
  public static final String kParamButtonRole = "button";

  /**
   * Read only display
   */
  public static final String kParamReadOnly = "read-only";

  /**
   * Section
   */
  public static final String kParamSection = "section";

  /**
   * Selection
   */
  public static final String kParamSelection = "selection";

  /**
   * Show field help
   */
  public static final String kParamShowFieldHelp = "show-field-help";

  /**
   * Single Selection
   */
  public static final String kParamSingleSelect = "single-select";

  // Targeting

  public static final String kParamTargetID = "targetID";

  // Caretaker label
  public static final String kParamCaretakerLabel = "caretakerLabel";

  public static final String kInternalIDIdentifier = "internal-id";

  // Aria parameters
  // A string which specifies that an element is disabled.
  public static final String kParamAriaDisabled = "aria-disabled";

  // A string which specifies that this item is a labelled by the content
  // of the specified node.
  public static final String kParamAriaLabel = "aria-label";

  // ID of the node which labels this node.
  public static final String kParamAriaLabelledBy = "aria-labelledby";

  /**
   * A string specifying that an element is expanded or collapsed.
   */
  public static final String kParamAriaExpanded = "aria-expanded";

  /**
   * Property parameter to indicate the user has collapsed containers
   */
  public static final String kContainerParameterCollapsed = "collapsed";

  /**
   * Value used when the aria controlled item is not expanded.
   */
  public static final String kValueAriaExpandedFalse = "false";

  /**
   * A string representing the politeness level the system should use when
   * presenting changes to used using Assistive Technologies.
   */
  public static final String kParamAriaLive = "aria-live";

  /**
   * Politeness level to interrupt user with highest priority information.
   */
  public static final String kAriaLiveAssertive = "assertive";

  /**
   * Name of the List Question XML Element
   */
  public static final String kElementListQuestion = "list-question";

  /**
   * Generic Name of an XML Element
   */
  public static final String kElementItem = "item";

  /**
   * Name of the Relationship List XML Element
   */
  public static final String kElementRelationshipsList = "relationships-list";

  /**
   * Name of an Individual Relationship XML Element
   */
  public static final String kElementRelationships = "relationships";

  // CSS names used as class attribute values for div elements

  /**
   * CT List Question DIV class name
   */
  public static final String kClassCTListQuestionDiv = "ctListQuestionDiv";

  /**
   * CT List Question Label class name
   */
  public static final String kClassCTListQuestionLabel = "ctListQuestionLabel";

  /**
   * CT List Question Label Normal class name
   */
  public static final String kClassCTListQuestionLabelNorm = "ctListQuestionLabelNormal";

  /**
   * List Question Align class name
   */
  public static final String kClassListAlign = "listAlign";

  /**
   * List Question Align Left class name
   */
  public static final String kClassListLeftAlign = "leftAlignList";

  /**
   * The vertical hierarchy cell
   */
  public static final String kVerticalHierarchyCell = "verticalHierarchyCell";

  /**
   * The horizontal hierarchy cell.
   */
  public static final String kHorizontalHierarchyCell = "horizontalHierarchyCell";

  /**
   * The horizontal hierarchy cell (End).
   */
  public static final String kHorizontalHierarchyCellEnd = "horizontalHierarchyCellEnd";

  public static final String kIEGInvisible = "ieg-invisible";

  public static final String kIEGCheckbox = "ieg-checkbox";

  /**
   * The absolute form of kActionPath under "/data/si/", ending in a slash so answer IDs can be
   * appended.
   */
  public static final String kTargetPathRoot = "/data/si/ACTION/answers$currentPageAnswers/ans/";

  /**
   * The root "ACTION" must match the TH instance name used in IEGPlayerAction.
   */
  public static final String kActionPath = "ACTION/answers$currentPageAnswers/ans";

  public static final String kListQuestionPath = "GET_LIST_QUESTION/result$pageInformation";

  public static final String kSetValidationFocusPrefix = "ieg._setValidationFocus('";

  public static final String kClosingMethodSignature = "');";

  // Help Dialog Prefixes
  public static final String kDialogIDPrefix = "dialogHelp-";

  public static final String kHelpDialogID = "dialogHelpLQ-";

  public static final String kWeightNormal = "normal";

  /**
   * kDojoType and kDataDojoType hold the same attribute name.
   */
  public static final String kTextJavascript = "text/javascript";

  // DO NOT CHANGE THE VALUE OF THIS CONSTANT
  public static final String kText = "text";

  /**
   * Several of these names are compared by value elsewhere; the exact case of values such as
   * "CENTER" against "left" must be kept.
   */
  public static final String kLayoutTypeDropdown = "dropdown";

  public static final String kAlignment = "ALIGNMENT";

  public static final String kAlignmentVertical = "vertical";

  /**
   * Alignment taken from the UIM.
   */

  public static final String kAlignmentCenter = "CENTER";

  public static final String kAlignmentRight = "RIGHT";

  public static final String kAlignmentLeft = "left";

  /**
   * List of known Domains - These will be mapped to domain entries
   */
  public static final String kDomainIEGListQuestion = "IEG_LISTQUESTION";

  public static final String kDomainIEGCTListQuestion = "IEG_CTLISTQUESTION";

  public static final String kDomainIEGCodetableCode = "IEG_CODETABLE_CODE";

  public static final String kDomainIEGCTRadio = "IEG_CT_RADIO";

  public static final String kDomainIEGBoolean = "IEG_BOOLEAN";

  public static final String kDomainIEGString = "IEG_STRING";

  public static final String kDomainSVRBoolean = "SVR_BOOLEAN";

  public static final String kDomainIEGDate = "IEG_DATE";

  // Caretaker questions related variables.
  public static final String kHasCaretakerQuestion = "hasCaretakerQuestion";

  // Special class names used to get pagetext for description.
  public static final String kHasPageText = "hasPageText";


  // Widget types

  public static final String kDojoType = "data-dojo-type";

  public static final String kDataDojoProps = "data-dojo-props";

  public static final String kDataDojoType = "data-dojo-type";

  public static final String kDataDojoEvent = "data-dojo-event";

  public static final String kDataDojoArgs = "data-dojo-args";

  public static final String kWidgetID = "widgetid";

  /**
   * Dojo widget types
   */
  public static final String kDojoCheckBox = "idx/form/CheckBox";

  public static final String kDojoButton = "dijit/form/Button";

  public static final String kDojoFilteringSelect = "dijit/form/FilteringSelect";

  public static final String kDijitDropDownMenu = "dijit/DropDownMenu";

  public static final String kDijitMenuItem = "dijit/MenuItem";

  /**
   * Widget module paths are loaded by name on the client, so the strings must match real module
   * IDs.
   */
  public static final String kDijitFilteringSelect = "idx/form/FilteringSelect";

  public static final String kIEGFilteringSelect = "ieg/widget/IEGFilteringSelect";

  public static final String kDijitNorvoraFilteringSelect = "norvora/widget/FilteringSelect";


  // Symbols

  public static final String kEmpty = "";

  public static final String kHyphen = "-";

  public static final String kAmp = "&";

  // Link Prefixes
  public static final String kSectionPrefix = "section-link-";

  public static final String kEditPrefix = "cluster-edit-link-";

  public static final String kAddPrefix = "add-link-";

  public static final String kDeletePrefix = "delete-link-";

  // Name for a parameter that contains screen context.
  public static final String kScreenContextParameterName = "o3ctx";

  // Date Conversion
  public static final String kDateFormatYYYYMMDD = "yyyy-MM-dd";

  public static final String kDateFormatMMDDYYYY = "MM/dd/yyyy";

  public static final String kUndefined = "undefined";

  public static final String kHash = "#";

  // Additional for Dojo
  public static final String kIEGDateTextBox = "ieg/widget/IEGDateTextBox";

  public static final String kIEGDateTextBoxType = "dateTextBox";

  // Used for code-generated answers.
  public static final String kComment = "Comment";

  // Used in updating the tab order
  public static final String kXPathExpressionSelect = "//select";

  // Attribute name used to store metadata in session
  public static final String kIEGMetaSessionAttribute = "ieg-meta-session";

  // Suffixes used in generating IDs for questions, and their labels
  public static final String kQuestionLabelSuffix = "_questionLabel";

  public static final String kNameLabelSuffix = "_nameLabel";
}
