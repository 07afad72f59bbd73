package norvora.ieg.player;

/**
 * Enum to manage properties
 * 
 * 
 * 
 */
public enum IEGPropertyName {

  /** Default or custom configuration name value */
  PROP_CONFIG_RESOURCE("config-resource"),

  /** The policy logo */
  PROP_POLICY_LOGO("policy.logo", false),

  /** The policy logo hover text */
  PROP_POLICY_LOGO_HOVER("policy.logo.hover", false),

  /** The policy logo click text */
  PROP_POLICY_LOGO_CLICK("policy.logo.click", false),

  /** The legislation logo */
  PROP_LEGISLATION_LOGO("legislation.logo", false),

  /** The legislation logo hover text */
  PROP_LEGISLATION_LOGO_HOVER("legislation.logo.hover", false),

  /** The legislation logo click text */
  PROP_LEGISLATION_LOGO_CLICK("legislation.logo.click", false),

  /** The mandatory icon string */
  PROP_ICON_MANDATORY("icon.mandatory", false),

  /** High contrast The mandatory icon string */
  PROP_ICON_HC_MANDATORY("icon.hc.mandatory", false),

  /** The mandatory icon alt text */
  PROP_ICON_MANDATORY_ALT("icon.mandatory.alt", false),

  /**
   * The skip to form or main content text
   */
  PROP_SKIP_TO_FORM_LABEL_TEXT("link-skip"),

  /**
   * The form content label text
   */
  PROP_FORM_CONTENT_LABEL_TEXT("form-content"),

  /**
   * The navigation panel brief description
   */
  PROP_SECTION_LABEL_PROP("sectionspanel.label", false),

  /**
   * The navigation panel current section background border color
   */
  PROP_SECTIONSPANEL_TITLE_BORDER_COLOR("sectionspanel.border.color", false),

  /**
   * The navigation panel background image
   */
  PROP_SECTIONSPANEL_BACKGROUND_IMAGE("sectionspanel.background.image", false),

  /**
   * The navigation panel standard current section marker
   */
  PROP_SECTIONSPANEL_EXTERNAL_CURRENT("sectionspanel.external.current", false),

  /**
   * The navigation panel standard disabled section marker
   */
  PROP_SECTIONSPANEL_EXTERNAL_DISABLED("sectionspanel.external.disabled", false),

  /**
   * The navigation panel standard enabled section marker
   */
  PROP_SECTIONSPANEL_EXTERNAL_ENABLED("sectionspanel.external.enabled", false),

  /**
   * The navigation panel standard enabled mouse over marker
   */
  PROP_SECTIONSPANEL_EXTERNAL_ENABLED_ROLL("sectionspanel.external.enabled.roll", false),

  /**
   * The navigation panel high contrast current section marker
   */
  PROP_SECTIONSPANEL_EXTERNAL_HC_CURRENT("sectionspanel.external.hc.current", false),

  /**
   * The navigation panel high contrast disabled section marker
   */
  PROP_SECTIONSPANEL_EXTERNAL_HC_DISABLED("sectionspanel.external.hc.disabled", false),

  /**
   * The navigation panel high contrast enabled section marker
   */
  PROP_SECTIONSPANEL_EXTERNAL_HC_ENABLED("sectionspanel.external.hc.enabled", false),

  /**
   * The navigation panel high contrast enabled mouse over marker
   */
  PROP_SECTIONSPANEL_EXTERNAL_HC_ENABLED_ROLL("sectionspanel.external.hc.enabled.roll", false),

  /**
   * The link image open
   */
  PROP_HELP_LINK_IMAGE_OPEN("help.link.image.open", false),

  /**
   * The link image mouse over
   */
  PROP_HELP_LINK_IMAGE_ROLL("help.link.image.roll", false),

  /**
   * The link image selected
   */
  PROP_HELP_LINK_IMAGE_SELECTED("help.link.image.selected", false),

  /**
   * The external link image open
   */
  PROP_HELP_EXTERNAL_LINK_IMAGE_OPEN("help.external.link.image.open", false),

  /**
   * The external link image mouse over
   */
  PROP_HELP_EXTERNAL_LINK_IMAGE_ROLL("help.external.link.image.roll", false),

  /**
   * The external link image click
   */
  PROP_HELP_EXTERNAL_LINK_IMAGE_CLICK("help.external.link.image.click",
    false),

  /**
   * The link high contrast image open
   */
  PROP_HELP_LINK_IMAGE_HC_OPEN("help.link.image.hc.open", false),

  /**
   * The link high contrast image mouse over
   */
  PROP_HELP_LINK_IMAGE_HC_ROLL("help.link.image.hc.roll", false),

  /**
   * The link high contrast image selected
   */
  PROP_HELP_LINK_IMAGE_HC_SELECTED("help.link.image.hc.selected", false),

  /**
   * The link image open RTL
   */
  PROP_HELP_LINK_IMAGE_OPEN_RTL("help.link.image.open.rtl", false),

  /**
   * The link image mouse over RTL
   */
  PROP_HELP_LINK_IMAGE_ROLL_RTL("help.link.image.roll.rtl", false),

  /**
   * The link image selected RTL
   */
  PROP_HELP_LINK_IMAGE_SELECTED_RTL("help.link.image.selected.rtl", false),

  /**
   * The external link image open RTL
   */
  PROP_HELP_EXTERNAL_LINK_IMAGE_OPEN_RTL("help.external.link.image.open.rtl", false),

  /**
   * The external link image mouse over RTL
   */
  PROP_HELP_EXTERNAL_LINK_IMAGE_ROLL_RTL("help.external.link.image.roll.rtl", false),

  /**
   * The external link image click RTL
   */
  PROP_HELP_EXTERNAL_LINK_IMAGE_CLICK_RTL("help.external.link.image.click.rtl", false),

  /**
   * The link high contrast image open RTL
   */
  PROP_HELP_LINK_IMAGE_HC_OPEN_RTL("help.link.image.hc.open.rtl", false),

  /**
   * The link high contrast image mouse over RTL
   */
  PROP_HELP_LINK_IMAGE_HC_ROLL_RTL("help.link.image.hc.roll.rtl", false),

  /**
   * The link high contrast image selected RTL
   */
  PROP_HELP_LINK_IMAGE_HC_SELECTED_RTL("help.link.image.hc.selected.rtl", false),

  /**
   * The link image close
   */
  PROP_HELP_LINK_IMAGE_CLOSE("help.link.image.close", false),

  /**
   * The link image close mouse over
   */
  PROP_HELP_LINK_IMAGE_CLOSE_ROLL("help.link.image.close.roll", false),

  /**
   * The dialog link image close
   */
  PROP_DIALOG_HELP_LINK_IMAGE_CLOSE("dialog.help.link.image.close", false),

  /**
   * The dialog link image close mouse over
   */
  PROP_DIALOG_HELP_LINK_IMAGE_CLOSE_ROLL("dialog.help.link.image.close.roll", false),

  /**
   * The close link image for high contrast close
   */
  PROP_HELP_LINK_IMAGE_HC_CLOSE("help.link.image.hc.close", false),

  /**
   * The close link image for high contrast close mouse over
   */
  PROP_HELP_LINK_IMAGE_HC_CLOSE_ROLL("help.link.image.hc.close.roll", false),

  /**
   * Previous description
   */
  PROP_SECTION_DESC_PREV_PROP("section-desc-prev-prop"),

  /**
   * Current description
   */
  PROP_SECTION_DESC_CURRENT_PROP("section-desc-current-prop"),

  /**
   * style of the navigation panel
   */
  PROP_SECTION_STYLE_PROP("section-style-prop"),

  /**
   * Width of the sections panel in characters
   */
  PROP_SECTIONS_WIDTH_PROP("sections-width-prop"),

  /**
   * The maximum number of sections displayed
   */
  PROP_SECTION_MAX_DISPLAY_PROP("section-max-display-prop"),

  /**
   * The maximum characters displayed for the section link text
   */
  PROP_SECTION_TRUNCATE_LIMIT_PROP("section-truncate-limit-prop"),

  /**
   * The rate that arrows move the section marker
   */
  PROP_ARROW_MOVE_AMOUNT_PROP("section-arrow-move-amount-prop"),

  /**
   * Back arrow title text
   */
  PROP_BACK_ARROW_TITLE_PROP("section-back-arrow-title-prop"),

  /**
   * Next arrow title text
   */
  PROP_NEXT_ARROW_TITLE_PROP("section-next-arrow-title-prop"),

  /**
   * Edit link label
   */
  PROP_EDIT_LABEL_PROP("edit-label-prop"),

  /**
   * Edit link description
   */
  PROP_EDIT_DESC_PROP("edit-desc-prop"),

  /**
   * Relationship type domain
   */
  PROP_REL_TYPE_DOMAIN_PROP("rel-type-domain-prop"),

  /**
   * Text value cluster layout for relationships
   */
  PROP_REL_FROM_LABEL_PROP("rel-from-label-prop"),

  /**
   * 'Is' text
   */
  PROP_REL_TYPE_LABEL_PROP("rel-type-label-prop"),

  /**
   * Text value cluster layout for relationships
   */
  PROP_REL_TO_LABEL_PROP("rel-to-label-prop"),

  /**
   * Text value cluster layout for relationships
   */
  PROP_REL_ACTION_LABEL_PROP("rel-action-label-prop"),

  /**
   * Alignment of grid value cluster label
   */
  PROP_TEXT_ALIGN_PROP("label-align-prop"),

  /**
   * The relationship capture item welcome text
   */
  PROP_REL_CAPTURE_ITEM_1("rel-capture-item-1-prop"),

  /**
   * The relationship capture item welcome text
   */
  PROP_REL_CAPTURE_ITEM_2("rel-capture-item-2-prop"),

  /**
   * The relationship capture item welcome text
   */
  PROP_REL_CAPTURE_ITEM_3("rel-capture-item-3-prop"),

  /**
   * The maximum length of the relationship person label
   */
  PROP_REL_PERSON_LABEL_MAXLENGTH("relationship-person-label-maxLength"),

  /**
   * The relationship drop down empty field message
   */
  PROP_REL_DROPDOWN_MESSAGE("relationship.dropdown.message", false),

  /**
   * Description used for multi-line text in List Summary.
   */
  PROP_DESC_PROP("desc-prop"),

  /**
   * Reset script property
   */
  PROP_RESET_SCRIPT_PROP("reset-script-prop"),

  /**
   * Progress panel description url.
   */
  PROP_PROGRESS_DESC_PROP("progress-desc-prop"),

  /**
   * Progress panel label .
   */
  PROP_PROGRESS_LABEL_PROP("progress.bar.label", false),

  /**
   * Progress panel border color.
   */
  PROP_PROGRESSPANEL_BORDER_COLOR("progress.panel.border.color", false),

  /**
   * Progress bar border color.
   */
  PROP_PROGRESSBAR_BORDER_COLOR("progress.bar.border.color", false),

  /**
   * Progress total bar border color.
   */
  PROP_PROGRESSBAR_TOTAL_BORDER_COLOR("progress.total.bar.border.color", false),

  /**
   * Progress completed bar border color.
   */
  PROP_PROGRESSBAR_COMPLETED_BORDER_COLOR("progress.completed.bar.border.color", false),

  /**
   * The maximum word size for a person name in a tab
   */
  PROP_MAX_WORD_SIZE("persontabs.max.word.size", false),

  /**
   * The person tabs background image and color info
   */
  PROP_PERSONTABS_BACKGROUND_IMAGE("persontabs.background.image", false),

  /**
   * The adult male alt tag
   */
  PROP_ADULT_MALE_ALT_TEXT("persontabs-adult-male-alt"),

  /**
   * The adult female alt tag
   */
  PROP_ADULT_FEMALE_ALT_TEXT("persontabs-adult-female-alt"),

  /**
   * The male child alt tag
   */
  PROP_MALE_CHILD_ALT_TEXT("persontabs-child-male-alt"),

  /**
   * The female child alt tag
   */
  PROP_FEMALE_CHILD_ALT_TEXT("persontabs-child-female-alt"),

  /**
   * The current person alt tag
   */
  PROP_CURRENT_PERSON_ALT_TEXT("persontabs-current-person-alt"),

  /**
   * The unknown person alt tag
   */
  PROP_UNKNOWN_PERSON_ALT_TEXT("persontabs-unknown-person-alt"),

  /**
   * The person tab active alt tag
   */
  PROP_ACTIVE_TAB_ALT_TEXT("persontabs-active-alt"),

  /**
   * The person tab inactive alt tag
   */
  PROP_INACTIVE_TAB_ALT_TEXT("persontabs-inactive-alt"),

  /**
   * The path to the generated css
   */
  PROP_CSS_TEMPLATE("css-template-resource"),

  /**
   * The path to the generated css
   */
  PROP_CSS_HC_TEMPLATE("hc-css-template-resource"),

  /**
   * The path to the generated css
   */
  PROP_EXTERNAL_CSS_TEMPLATE("external-css-template-resource"),

  /**
   * The path to the generated css
   */
  PROP_EXTERNAL_HC_CSS_TEMPLATE("external-hc-css-template-resource"),

  /** RTL The path to the generated css */
  PROP_CSS_TEMPLATE_RTL("css-template-resource-rtl"),

  /** RTL The path to the generated css */
  PROP_EXTERNAL_CSS_TEMPLATE_RTL("external-css-template-resource-rtl"),

  /**
   * The path to the css properties.
   */
  PROP_CSS_PROPS("css-properties-resource"),

  /**
   * The path to the custom css template.
   */
  PROP_CUSTOM_CSS_TEMPLATE("custom-css-resource"),

  /**
   * The path to the generated custom css properties.
   */
  PROP_CUSTOM_CSS_PROPS("custom-css-properties-resource"),

  /**
   * The css main definition, ltr.
   */
  PROP_CSS_MAIN_LTR("css-main-ltr"),

  /**
   * The css main definition, rtl.
   */
  PROP_CSS_MAIN_RTL("css-main-rtl"),

  /**
   * The css body tag.
   */
  PROP_CSS_BODY_CLASS("css-body-class"),

  /**
   * The css body tag for external IEG forms.
   */
  PROP_CSS_EXTERNAL_BODY_CLASS("css-external-body-class"),

  /**
   * The system title property.
   */
  PROP_SYS_TITLE_PROP("sys-title-prop"),

  /**
   * The IEG related title property.
   */
  PROP_APP_TITLE_PROP("app-title-prop"),

  /**
   * The notes title property.
   */
  PROP_NOTES_TITLE_PROP("notes-title-prop"),

  /**
   * The navigation unexpected error property.
   */
  PROP_NAV_ERROR_MESSAGE("nav-error-message-prop"),

  /**
   * The navigation button link message property.
   */
  PROP_NAV_LINK_MESSAGE("nav-link-message-prop"),

  /**
   * The session timeout redirection message property.
   */
  PROP_SESSION_TIMEOUT_ERROR_MESSAGE("session-timeout-error-message-prop"),

  /**
   * The session timeout redirection link text property.
   */
  PROP_SESSION_TIMEOUT_LINK_MESSAGE("session-timeout-link-message-prop"),

  /**
   * The session timeout redirection URL property.
   */
  PROP_SESSION_TIMEOUT_LINK_URL("session-timeout-link-url-prop"),

  /**
   * The property to highlight capture fields on validation.
   */
  PROP_HIGHLIGHT_VALIDATION_PROP("highlight-validation-prop"),

  /**
   * The label alignment attribute.
   */
  PROP_LABEL_ALIGN_PROP("label-align-prop"),

  /**
   * The back button label property.
   */
  PROP_BACK_LABEL_PROP("back-label-prop"),

  /**
   * The exit label property for the back button in the modal capture form .
   */
  PROP_EXIT_LABEL_PROP("exit-label-prop"),

  /**
   * The Quit label property.
   */
  PROP_QUIT_LABEL_PROP("quit-label-prop"),

  /**
   * The next button label property.
   */
  PROP_NEXT_LABEL_PROP("next-label-prop"),

  /**
   * The modal width property.
   */
  PROP_WIDTH_PROP("modal-width-prop"),

  /**
   * The modal height property.
   */
  PROP_HEIGHT_PROP("modal-height-prop"),

  /**
   * The hide title panel property.
   */
  PROP_MODAL_HIDE_TITLE_PANEL_PROP("modal-hide-title-panel-prop"),

  /**
   * The property to identify where the title panel should be anchored to.
   */
  PROP_MODAL_ANCHOR_NAV_PANEL_PROP("modal-anchor-nav-panel-prop"),

  /**
   * The property to identify if an update message should be displayed on
   * navigation.
   */
  PROP_NAV_UPDATE_MESSAGE_DISPLAY("nav-update-message-display-prop"),

  /**
   * The property that holds the update message string.
   */
  PROP_NAV_UPDATE_MESSAGE("nav-update-message-prop"),

  /**
   * The navigation panel brief description
   */
  PROP_NAV_PANEL_LABEL("navpanel.label", false),

  /**
   * The navigation quit label
   */
  PROP_NAV_PANEL_QUIT_LABEL("navpanel.quit.label", false),

  /**
   * Flag for App Scan Mode
   */
  PROP_APPSCAN_MODE_ENABLED("appscan.mode.enabled", false),

  /**
   * Flag to show banner
   */
  PROP_BANNER_SHOW("banner.show", false),

  /**
   * The banner background color
   */
  PROP_BANNERPANEL_BACKGROUND_COLOR("banner.background.color", false),

  /**
   * The banner background image
   */
  PROP_BANNERPANEL_BACKGROUND_IMAGE("banner.background.image", false),

  /**
   * Banner label text color
   */
  PROP_BANNERPANEL_TEXT_COLOR("banner.text.color", false),

  /**
   * The banner border color
   */
  PROP_BANNERPANEL_BORDER_COLOR("banner.border.color", false),

  /**
   * The banner font weight
   */
  PROP_BANNERPANEL_TEXT_WEIGHT("banner.text.weight", false),

  /**
   * The banner button logo
   */
  PROP_BANNERPANEL_BTN_LOGO_IMG("banner.button.logo", false),

  /**
   * The banner button logo hover
   */
  PROP_BANNERPANEL_BTN_LOGO_HOVER_IMG("banner.button.logo.hover", false),

  /**
   * Flag to include a custom javascript file.
   */
  PROP_INCLUDE_CUSTOM_JS("include.custom.javascript.file", false),

  /**
   * Flag to forward page parameters.
   */
  PROP_FORWARD_PAGE_PARAMS("forward.page.params", false),

  /**
   * Image width property.
   */
  PROP_IMAGE_WIDTH_PROP("image-width-prop"),

  /**
   * The policy label property.
   */
  PROP_POLICY_LABEL("policy-label-prop"),

  /**
   * The policy description property.
   */
  PROP_POLICY_DESC("policy-desc-prop"),

  /**
   * The legislation label property.
   */
  PROP_LEGISLATION_LABEL("legislation-label-prop"),

  /**
   * The legislation description property.
   */
  PROP_LEGISLATION_DESC("legislation-desc-prop"),

  /**
   * The notes label property for a modal panel.
   */
  PROP_NOTES_LABEL_PROP("notes-label-prop"),

  /**
   * Back button description.
   */
  PROP_BACK_DESC_PROP("back-desc-prop"),

  /**
   * The modal exit label link description.
   */
  PROP_EXIT_DESC_PROP("exit-desc-prop"),

  /**
   * Quit label link description.
   */
  PROP_QUIT_DESC_PROP("quit-desc-prop"),

  /**
   * Next button description.
   */
  PROP_NEXT_DESC_PROP("next-desc-prop"),

  /**
   * The property to determine if the modal form should close on exit.
   */
  PROP_CLOSE_ON_EXIT("close-on-exit-prop"),

  /**
   * The add label property.
   */
  PROP_ADD_LABEL_PROP("add-label-prop"),

  /**
   * Add image URL description.
   */
  PROP_ADD_DESC_PROP("add-desc-prop"),

  /**
   * Property to hold link description when there are no select items in a list.
   */
  PROP_ADD_SELECT_DESC_PROP("add-select-desc-prop"),

  /**
   * Delete button label.
   */
  PROP_DELETE_LABEL_PROP("delete-label-prop"),

  /**
   * Delete Image Button Description.
   */
  PROP_DELETE_DESC_PROP("delete-desc-prop"),

  /**
   * Delete confirmation dialog title.
   */
  PROP_DELETE_CONFIRM_TITLE_PROP("delete-confirm-title-prop"),

  /**
   * Delete confirmation dialog message.
   */
  PROP_DELETE_CONFIRM_MESSAGE_PROP("delete-confirm-message-prop"),

  /**
   * Delete confirmation dialog ok button label.
   */
  PROP_DELETE_CONFIRM_OK_BUTTON_PROP("delete-confirm-ok-button-prop"),

  /**
   * Delete confirmation dialog cancel button label.
   */
  PROP_DELETE_CONFIRM_CANCEL_BUTTON_PROP("delete-confirm-cancel-button-prop"),

  /**
   * Text to display when there is no data based on the level of capture
   * configuration.
   */
  PROP_NO_DATA_TEXT_PROP("no-data-text"),

  /**
   * Label for add/delete links/buttons.
   */
  PROP_ACTION_LABEL_PROP("action-label-prop"),

  /**
   * Link text for blank entry in list drop down lists.
   */
  PROP_BLANK_ENTRY_PROP("blank-entry-desc-prop"),

  /**
   * The hidden label text for the blank entry row in list drop downs.
   */
  PROP_BLANK_HIDDEN_LABEL_PROP("blank-entry-hidden-label"),

  /**
   * Expand dropdown link description.
   */
  PROP_DROPDOWN_EXPAND_PROP("dropdown-expand"),

  /**
   * List link dropdown description.
   */
  PROP_LIST_DROPDOWN_DESC_PROP("list-dropdown-desc-prop"),

  /**
   * Maximum number of characters allowed for a label.
   */
  PROP_ITEM_LABEL_MAXLENGTH("item-label-maxLength-entry"),

  /**
   * Property to hold panel close link link label.
   */
  PROP_HELP_PANEL_CLOSE("help-panel-close-prop"),

  /**
   * Compile cluster help prop.
   */
  PROP_COMPILE_CLUSTER_HELP_PROP("compile-cluster-help-prop"),

  /**
   * List link add dialog info.
   */
  PROP_LIST_LINK_ADD_SHOW_PROP("list-link-add-show-prop"),

  /**
   * Cluster link edit dialog info.
   */
  PROP_CLUSTER_LINK_EDIT_SHOW_PROP("cluster-link-edit-show-prop"),

  /**
   * Close help link text.
   */
  PROP_CLOSE_HELP_LINK_TITLE("close-help-link-title-prop"),

  /**
   * List Summary tables - table summary html attribute.
   */
  PROP_TABLE_GENERIC_SUMMARY("table-generic-summary"),

  /**
   * Resource property for more info links.
   */
  PROP_MORE_INFO_DESC_PROP("more-info-desc-prop"),

  /**
   * Resource property for more info links with context information.
   */
  PROP_MORE_INFO_DESC_WITH_CONTEXT_PROP("more-info-desc-cxt-prop"),

  /**
   * Resource property for information message link texts.
   */
  PROP_INFO_MESSAGE_TEXT_PROP("infoMessage-text-prop"),

  /**
   * Resource property for individual external image names for information
   * messages.
   */
  PROP_INFO_MESSAGE_EXTERNAL_IMAGE_PROP("infoMessage-external-image-prop"),

  /**
   * Resource property for individual internal image names for information
   * messages.
   */
  PROP_INFO_MESSAGE_INTERNAL_IMAGE_PROP("infoMessage-internal-image-prop"),

  /**
   * Checkbox mandatory error message displayed when a mandatory checkbox has no
   * value (unselected) upon submission.
   */
  PROP_CHECKBOX_MANDATORY_MESSAGE("checkbox.mandatory.message", false),

  /**
   * Radio button mandatory error message displayed when a mandatory radio
   * button group has no value (item not selected) upon submission.
   */
  PROP_RADIO_BUTTON_MANDATORY_MESSAGE("radioButton.mandatory.message", false),

  /**
   * Date field width.
   */
  PROP_DATE_FIELD_WIDTH("date.field.width", false),

  /**
   * Calendar icon 'alt' text.
   */
  PROP_CALENDAR_ICON_ALT("calendar.icon.alt", false),

  /**
   * Calendar 'Today' link text.
   */
  PROP_CALENDAR_TODAY("calendar.today", false),

  /**
   * Default label weight for Questions.
   */
  PROP_LABEL_WEIGHT_PROP("label-weight-prop"),

  /**
   * Matrix image selected
   */
  PROP_MATRIX_IMAGE_SELECTED("matrix.image.selected", false),

  /**
   * Matrix image not selected
   */
  PROP_MATRIX_IMAGE_NOT_SELECTED("matrix.image.notSelected", false),

  /**
   * Matrix selected
   */
  PROP_MATRIX_SELECTED("matrix.selected", false),

  /**
   * Matrix not selected
   */
  PROP_MATRIX_UNSELECTED("matrix.unselected", false),

  /**
   * Matrix high contrast properties
   */
  PROP_MATRIX_HC_SELECTED("matrix.hc.selected", false),

  /**
   * Matrix high contrast properties
   */
  PROP_MATRIX_HC_UNSELECTED("matrix.hc.unselected", false),

  /**
   * Matrix image external selected
   */
  PROP_MATRIX_SELECTED_EXTERNAL("matrix.selected.external", false),

  /**
   * Matrix image external not selected
   */
  PROP_MATRIX_UNSELECTED_EXTERNAL("matrix.unselected.external", false),

  /**
   * Matrix image selected external for high contrast style sheet
   */
  PROP_MATRIX_SELECTED_EXTERNAL_HC("matrix.selected.external.hc", false),

  /**
   * Matrix image not selected external for high contrast style sheet
   */
  PROP_MATRIX_UNSELECTED_EXTERNAL_HC("matrix.unselected.external.hc", false),

  /**
   * The logo property.
   */
  PROP_LOGO("logo", false),

  /**
   * The internal application logo property.
   */
  PROP_INTERNAL_APP_LOGO("internal.app.logo", false),

  /**
   * The logo alt property.
   */
  PROP_LOGO_ALT("logo.alt", false),

  /**
   * Print link label.
   */
  PROP_PRINT_LABEL_PROP("print.link", false),

  /**
   * Print link description/hover text.
   */
  PROP_PRINT_DESC_PROP("print.link.desc", false),

  /**
   * Property to determine whether or not to render the print link.
   */
  PROP_PRINT_SHOW("print.show", false),

  /**
   * The banner button label property.
   */
  PROP_BANNER_BUTTON_LABEL_PROP("banner-button-label-prop"),

  /**
   * The banner button description.
   */
  PROP_BANNER_BUTTON_DESC_PROP("banner-button-desc-prop"),

  /**
   * The banner button URL.
   */
  PROP_BANNER_BUTTON_URL_PROP("banner-button-url-prop"),

  /**
   * Edit link description which includes the capture item and capture group.
   */
  PROP_EDIT_DESC_WITH_CONTEXT_PROP("edit-desc-cxt-prop"),

  /**
   * Help panel more info link text.
   */
  PROP_MORE_INFO_LABEL_PROP("more-info-label-prop"),

  /**
   * Resource property for help panel close link text.
   */
  PROP_HELP_LINK_CLOSE_PROP("help-link-close-prop"),

  /**
   * The help panel label attribute.
   */
  PROP_HELP_PANEL_LABEL("help.panel.label", false),

  /**
   * Flag to omit more info links for editable questions/lists in capture mode.
   */
  PROP_HIDE_MORE_INFO_TEXT_PROP("hide-more-info-text-prop"),

  /**
   * Flag to show the help panel for cluster type pages using a dialog instead
   * of panel under question.
   */
  PROP_SHOW_CLUSTER_HELP_DIALOG_PROP("show-cluster-help-dialog-prop"),

  /**
   * The help panel close link title attribute.
   */
  PROP_HELP_CLOSE_TITLE("help.close.title", false),

  /**
   * The layout optimum number of columns property.
   */
  PROP_LAYOUT_OPTIMUM_COLUMNS("layout-optimum-columns"),

  /**
   * The input standard width property.
   */
  PROP_INPUT_STANDARD_WIDTH("input.standard.width", false),

  /**
   * The true boolean property.
   */
  PROP_TRUE("true", false),

  /**
   * The false boolean property.
   */
  PROP_FALSE("false", false),

  /**
   * The omit main level div wrapper on capture fields property.
   */
  PROP_OMIT_WRAPPER_DIV("omit-wrapper-div"),

  /**
   * The wrapper main level div class property.
   */
  PROP_WRAPPER_DIV_CLASS("wrapper-div-class"),

  /**
   * The omit descriptions for elements property.
   */
  PROP_OMIT_DESCRIPTION("omit-description"),

  /**
   * The page transitions property.
   */
  PROP_TRANSITIONS("perform-transitions-prop"),

  /**
   * The person tabs hide if person size is 1 property
   */
  PROP_HIDE_PERSONTABS_IF_ONE_PERSON("persontabs-hide-panel-if-one-person"),

  /**
   * The person tabs selected person screen reader announcement.
   */
  PROP_SELECTED_PERSONTAB_ACCESSABILITY_ANNOUNCEMENT("persontabs-selected-accessability-announcment"),

  /**
   * The person tabs unknown person screen reader announcement.
   */
  PROP_UNKNOWWN_PERSONTAB_ACCESSABILITY_ANNOUNCEMENT("persontabs-unknown-accessability-announcment"),

  /**
   * The style list as cluster property.
   */
  PROP_STYLE_LIST_AS_CLUSTER("style-list-as-cluster"),

  /**
   * The row help title text key.
   */
  PROP_ROW_HELP_TITLE_TEXT("row.help.title.text"),

  /**
   * The region role banner flag property.
   */
  PROP_REGION_ROLE_BANNER("region-role-banner"),

  /**
   * The region role main flag property.
   */
  PROP_REGION_ROLE_MAIN("region-role-main"),

  /**
   * The page title border color.
   */
  PROP_PAGE_TITLE_BORDER_COLOR("pagetitle.border.color", false),

  /**
   * Flag to set the page title as the window title.
   */
  PROP_SET_PAGE_TITLE_AS_WINDOW_TITLE_PROP("set-page-title-as-window-title"),

  /**
   * The region role complementary flag.
   */
  PROP_REGION_ROLE_COMPLEMENTARY("region-role-complementary"),

  /**
   * The page title label attribute.
   */
  PROP_PAGE_TITLE_LABEL("page.title.label", false),

  /**
   * The expand collapse close link alternative text.
   */
  PROP_EXPAND_COLLAPSE_ALT_TEXT("expand.collapse.toggle.alt.text", false),

  /**
   * The expand collapse close link aria label text
   */
  PROP_EXPAND_COLLAPSE_ARIA_LABEL_TEXT("expand.collapse.toggle.aria.label.text", false),

  /**
   * The expand collapse place holder image
   */
  PROP_EXPAND_COLLAPSE_PLACEHOLDER_IMAGE("blank.image", false),

  /**
   * The invalid renderer class message.
   */
  PROP_INVALID_CUSTOM_RENDERER_MESSAGE("renderer-class-invalid-prop"),

  /**
   * The network connection to server failure dialog title attribute.
   */
  PROP_NETWORK_CONNECTION_ERROR_DIALOG_TITLE_TEXT("network.connection.error.dialog.title.text", false),

  /**
   * The network connection to server failure dialog message attribute.
   */
  PROP_NETWORK_CONNECTION_ERROR_DIALOG_MESSAGE_TEXT("network.connection.error.dialog.message.text", false),

  /**
   * The network connection to server failure dialog ok button text attribute.
   */
  PROP_NETWORK_CONNECTION_ERROR_DIALOG_OK_BUTTON_TEXT("network.connection.error.dialog.ok.button.text", false);

  /**
   * Key looked up for this constant. It is not unique: PROP_TEXT_ALIGN_PROP and
   * PROP_LABEL_ALIGN_PROP both use "label-align-prop", so a reverse lookup by key string cannot
   * tell those two apart.
   */
  private String propertyName;

  /**
   * Defaults to true, so every constant built with the one-argument constructor is dynamic. Only
   * the constants that pass false explicitly are non-dynamic.
   */
  private boolean dynamic = true;

  /**
   * Private constructor
   *
   */
  private IEGPropertyName(String pPropertyName) {

    // The dynamic flag keeps its field default of true here.
    propertyName = pPropertyName;
  }

  /**
   * Private constructor
   */
  private IEGPropertyName(String pPropertyName, boolean pDynamic) {

    // Used by the constants declared with an explicit flag; all of them in this enum pass false.
    propertyName = pPropertyName;
    // Overrides the true default; this is the only place the flag is ever set.
    dynamic = pDynamic;
  }

  /**
   * get property name
   * 
   * @return property name
   */
  public String getPropertyName() {

    // Returns the raw key exactly as declared, such as "config-resource" or "policy.logo". Both
    // dotted and hyphenated keys occur, and callers must use the string unchanged.
    return propertyName;
  }

  /**
   * is this a dynamic property
   * 
   * @return is dynamic
   */
  public boolean isDynamic() {

    // True for one-argument constants such as PROP_CONFIG_RESOURCE, false for two-argument ones
    // such as PROP_POLICY_LOGO.
    return dynamic;
  }

}
