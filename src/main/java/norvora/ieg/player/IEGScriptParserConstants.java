package norvora.ieg.player;

/**
 * Constants used by IEG Script Parser and other components.
 */
public interface IEGScriptParserConstants {

  /** Parameter name for grouping rows in a list. */
  String kListGroupedRowsParam = "grouped-rows";

  /** Prefix for IEG cluster IDs. */
  String kClusterIDPrefix = "c";

  /** Prefix for IEG internal IDs. */
  String kInternalIDPrefix = "i";

  /** <ieg-script> */
  String kElementIEGScriptName = "ieg-script";

  /** <identifier> */
  String kElementIdentifierName = "identifier";

  /** <summary-page> */
  String kElementSummaryPageName = "summary-page";

  /** Summary Page Name. */
  String kSummaryPageName = "summary-page";

  /** <relationship-page> */
  String kElementRelationshipPageName = "relationship-page";

  /** Relationship Page Name. */
  String kRelationshipPageName = "relationship-page";

  /** <question-page> */
  String kElementQuestionPageName = "question-page";

  /** Question Page Name. */
  String kQuestionPageName = "question-page";

  /** <section> */
  String kElementSectionName = "section";

  /** Section Name. */
  String kSectionName = "section";

  /** <icon> */
  String kElementIconName = "icon";

  /** Icon Name. */
  String kIconName = "icon";

  /** <list> */
  String kElementListName = "list";

  /** List Name. */
  String kListName = "list";

  /** Container Name. */
  String kContainerName = "inline-layout";

  /** <cluster> */
  String kElementClusterName = "cluster";

  /** Cluster Name. */
  String kClusterName = "cluster";

  /** <list-question> */
  String kElementListQuestionName = "list-question";

  /** List Question Name. */
  String kListQuestionName = "list-question";

  /** <alias> */
  String kElementAliasName = "alias";

  /** <relationship-summary-list> */
  String kElementRelationshopSummaryListName = "relationship-summary-list";

  /** Relationship Summary List Name. */
  String kRelationshipSummaryListName = "relationship-summary-list";

  /** Delete link action parameter ID. */
  String kContainerParameterDeleteLinkActionID = "delete-link-action-id";

  /** Add link parameter ID. */
  String kContainerParameterAddLinkActionID = "add-link-action-id";

  /** Add link text parameter title. */
  String kContainerParameterAddLinkTitle = "add-link-title";

  /** Edit link parameter ID. */
  String kContainerParameterEditLinkActionID = "edit-link-action-id";

  /** IEG response path parameter ID. */
  String kIEGResponsePathParam = "ieg-response-path";

  /** <question> */
  String kElementQuestionName = "question";

  /** <answer> */
  String kElementAnswerName = "answer";

  /** <label> */
  String kElementLabelName = "label";

  /** <column> */
  String kElementColumnName = "column";

  /** <row-help> */
  String kElementRowHelpName = "row-help";

  /** <title> */
  String kElementTitleName = "title";

  /** <subtitle> */
  String kElementSubtitleName = "subtitle";

  /** <description> */
  String kElementDescriptionName = "description";

  /** <display-text> */
  String kElementTextName = "display-text";

  /** <skip-field> */
  String kElementSkipFieldName = "skip-field";

  /** <help-text> */
  String kElementHelpTextName = "help-text";

  /** <policy> */
  String kElementPolicyName = "policy";

  /** <legislation> */
  String kElementLegislationName = "legislation";

  /** <condition> */
  String kElementConditionName = "condition";

  /** <container> */
  String kElementContainerName = "container";

  /** <divider> */
  String kElementDividerName = "divider";

  /** <num-cols> */
  String kElementNumColsName = "num-cols";

  /** <num-rows> */
  String kElementNumRowsName = "num-rows";

  /** <width> */
  String kElementWidthName = "width";

  /** (table) <alignment> */
  String kElementAlignmentName = "alignment";

  /** <label-width> */
  String kElementLabelWidthName = "label-width";

  /** (inline-layout) <label-alignment> */
  String kElementLabelAlignmentName = "label-alignment";

  /** (inline-layout) <show-labels> */
  String kElementShowLabelsName = "show-labels";

  /** <type> */
  String kElementLayoutTypeName = "type";

  /** <autosize> */
  String kElementAutoSizeName = "autosize";

  /** <input-alignment> */
  String kElementInputAlignmentName = "input-alignment";

  /** <input-width> */
  String kElementInputWidthName = "input-width";

  /** <edit-link> */
  String kElementEditLink = "edit-link";

  /** <add-link> */
  String kElementAddLink = "add-link";

  /** <delete-link> */
  String kElementDeleteLink = "delete-link";

  /** <codetable-hierarchy-layout> */
  String kElementCodetableHierarchyLayoutName = "codetable-hierarchy-layout";

  /** <footer-row> */
  String kElementFooterRowName = "footer-row";

  /** <footer-field> */
  String kElementFooterFieldName = "footer-field";

  /** <custom-output> */
  String kElementCustomOutputName = "custom-output";

  /** id */
  String kAttributeIDName = "id";

  /** data-type */
  String kAttributeDataType = "data-type";

  /** script-id */
  String kAttributeScriptIDName = "script-id";

  /** link-entity */
  String kAttributeLinkEntityName = "link-entity";

  /** internal-id */
  String kAttributeInternalIDName = "internal-id";

  /** type */
  String kAttributeTypeName = "type";

  /** Caretaker question ID. */
  String kCaretakerQuestionID = "Relationship.caretakerInd";

  /** Display text name. */
  String kTextName = "display-text";

  /** <progress> */
  String kAttributeProgressName = "progress";

  /** <show-person-tabs> */
  String kAttributeShowTabsName = "show-person-tabs";

  /** <read-only> */
  String kAttributeReadOnlyName = "read-only";

  /** <show-back-button> */
  String kAttributeShowBackButtonName  = "show-back-button";

  /** <show-exit-button> */
  String kAttributeShowExitButtonName  = "show-exit-button";

  /** <show-save-exit-button> */
  String kAttributeShowSaveExitButtonName  = "show-save-exit-button";

  /** <show-next-button> */
  String kAttributeShowNextButtonName  = "show-next-button";

  /** <set-focus> */
  String kAttributeSetFocus = "set-focus";

  /** <enabled-image> */
  String kAttributeEnabledImage  = "enabled-image";

  /** <disabled-image> */
  String kAttributeDisabledImage  = "disabled-image";

  /** <current-image> */
  String kAttributeCurrentImage  = "current-image";

  /** <hover-image> */
  String kAttributeHoverImage  = "hover-image";

  /** <finish-page> */
  String kAttributeFinishPage = "finish-page";

  /** <quit-page> */
  String kAttributeQuitPage = "quit-page";

  /** <show-sections> */
  String kAttributeShowSections = "show-sections";

  /** <validate-save-and-exit> */
  String kAttributeValidateSaveAndExit = "validate-save-and-exit";

  /** <highlight-validation> */
  String kAttributeHighlightValidation = "highlight-validation";

  /** <show-progress-bar> */
  String kAttributeShowProgressBar = "show-progress-bar";

  /** <config-properties> */
  String kAttributeConfigResource = "config-properties";

  /** Add link image reference attribute. */
  String kAttributeImageRef = "add-link-image-ref";

}
