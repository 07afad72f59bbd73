package norvora.ieg.player;

import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ComponentParameters;
import norvora.util.client.model.Container;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.plugin.ClientPlugInException;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.Domain;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugIn;
import norvora.util.common.plugin.PlugInException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renders the sub-components of a container in a table based flow layout.
 *
 */
public class FlowLayoutRenderer extends AbstractComponentRenderer {

  private static final String kPropAutoSize = "AUTOSIZE";

  private static final String kAlignmentCSSClassNamePrefix = "horizontal-align-";

  private static final String kAlignmentCSSClassNameSuffix = "-firstCol";

  private static final String kPropLayoutType = "LAYOUT_TYPE";

  private static final String kRenderHelp = "render-help";

  private static final String kClassAlignmentStart = "start";

  private static final String kClassAlignmentCenter = "center";

  private static final String kClassAlignmentEnd = "end";

  private static final String kClassDisplayTextValue = "display-text-value";

  private static final String kClassRemovePadding = "removePadding";

  private static final String kClassRemovePaddingTextArea =
    "removePaddingTextarea";

  private static final String kClassReadOnlyValue = "read-only-value";

  private static final String kCompactStyle = " compact-style";

  private static final String kClassHelpWrapperDiv = "helpWrapperDiv";

  private static final String kClassFieldLabelText = "field-label-text";

  private static final String kClassFieldLevelHelpTable =
    "field-level-help-table";

  private static final String kClassFieldLevelHelpLastCell =
    "field-level-help-last-cell";

  private static final String kClassFieldLevelHelpCell =
    "field-level-help-cell";

  private static final String kExternalDateClassFieldLevelHelpCell =
    "field-level-help-cell external-date-field-level-help-cell";

  private static final String kClassCheckboxCell = "checkbox-cell";

  private static final String kClassFieldLevelHelpLastCellDropdown =
    "field-level-help-last-cell-dropdown";

  private static final String kClassReadOnlyLabel = "read-only-label";

  private static final String kClassHighlightValidation =
    "highlight-validation";

  private static final String kClassMessageValidation = "message-validation";

  private static final String kPathIsHidden      = "is-hidden";
  private static final String kPathIsReadOnly    = "is-read-only";
  private static final String kLayoutTypeRadio = "radio";
  private static final String kLayoutTypeRadioIndent = "radio-indent";
  private static final String kStyleIEGViewCT = "ieg-view-ct";
  private static final String kStyleIEGViewCTH = "ieg-view-cthierarchy";
  private static final String kStyleIEGSkipField = "ieg-skip-field";
  private static final String kCSSClass = "css-class";

  private static final String kRemovePaddingLeft = "padding-left: 0px";
  private static final String kRemovePaddingRight = "padding-right: 0px";

  private static final String kPresentation    = "presentation";
  private static final String kClassOpenHelpLinkCheckbox  = "openHelpLinkCheckbox";

  private static final String kParamRenderAsReadOnlyControlQuestion = "renderAsReadOnlyControlQuestion";

  private static final String kDefaultInternalLabelSize = "40";

  private static final String kClassRemovePaddingCodetableHierarchy = "removePaddingCodetableHierarchy";

  /**
   *
   * @param component
   *          The component to render.
   * @param fragment
   *          The document fragment to append the rendered data to.
   * @param context
   *          The context of the renderers operation.
   * @param contract
   *          The contract detailing the rendering protocol to apply to this
   *          component.
   */
  @Override
  public void render(final Component component, final DocumentFragment fragment,
    final RendererContext context, final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    Element tRow = null;
    Element currentTRow = null;
    Element tCellLabel = null;
    DocumentFragment helpFragment = null;
    int numCols = 1;
    int pos = 0;
    int labelWidthInt = 0;

    final ComponentParameters componentParams =
      component.getParameters();

    boolean isExternal = PlayerUtils.isExternalStyle(context, this);
    boolean compactLayout = "true".equals(
      componentParams.getWithDefault("COMPACT_LAYOUT"));
    boolean showLabels = "true".equals(
      componentParams.getWithDefault("SHOW_LABELS"));
    String labelWidth = getLabelWidth(componentParams, isExternal);
    if (labelWidth != null) {
      labelWidthInt = Integer.parseInt(labelWidth);
    }

    boolean readOnlyCluster =
      Boolean.parseBoolean(componentParams.getWithDefault("read-only"));

    Boolean isRtl = "rtl".equals(
      PlayerUtils.getHtmlPresentationDirection(getLocale()));

    boolean outputLabelColumn =
      showLabels && !compactLayout && labelWidthInt > 0;

    boolean appendColons = "true".equals(
      componentParams.getWithDefault("LABEL_APPEND_COLON"));

    String numberOfColumnsParam =
      componentParams.getWithDefault("NUM_COLS");
    if (numberOfColumnsParam != null) {
      numCols = Integer.parseInt(numberOfColumnsParam);
    }

    // the script's label alignment overrides the configured one
    String scriptLabelAlignment =
      (String)componentParams.get("LABEL_ALIGN");

    String labelAlignment;

    if (scriptLabelAlignment == null) {
      labelAlignment =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_LABEL_ALIGN_PROP, context, this);
    } else {
      labelAlignment = scriptLabelAlignment;
    }

    String labelAlignmentCSSClass = kClassAlignmentStart;

    boolean highlightValidation =
      "true".equals(componentParams.getWithDefault("highlight-validation"));

    Object messages = component.getUserObject();

    // determine the CSS class for the label alignment

    if ("CENTER".equalsIgnoreCase(labelAlignment)) {
      labelAlignmentCSSClass = kClassAlignmentCenter;
    } else if ("RIGHT".equalsIgnoreCase(labelAlignment)) {
      labelAlignmentCSSClass = kClassAlignmentEnd;
    }

    String labelColumnCssClass =
      kAlignmentCSSClassNamePrefix + labelAlignmentCSSClass;

    // outputs the table for this component
    Element table =
      createTable(componentParams, fragment, labelAlignment, isExternal);

    Element tableWrapper = fragment.getOwnerDocument().createElement(
      "div");
    tableWrapper.appendChild(table);
    fragment.appendChild(tableWrapper);

    // table body
    Element tBody =
      fragment.getOwnerDocument().createElement("tbody");
    table.appendChild(tBody);

    boolean isFirstSubComponentWithMessage = true;
    // initialise and set dimension of array to record columns that should show
    // field help
    boolean[] columnsWithFieldHelp = new boolean[numCols];
    // First pass over all sub-components, hidden ones included, to mark which columns hold at
    // least one field with field help; later cells use this to reserve help space in the same
    // column.
    for (int i = 0; i < numCols; i++) {
      columnsWithFieldHelp[i] = false;
    }
    int currentCol = 0;

    // for each sub-component
    for (Component subComponent : ((Container)component)) {

      if (subComponent instanceof Field) {
        boolean showFieldHelp = "true".equalsIgnoreCase(
          (String)subComponent.getParameters().get("show-field-help"));
        // if we have reached the end of the columns, set it back to zero
          // so that the correct column is updated
          if (currentCol == numCols) {
            currentCol = 0;
          }
          // if the field has field help enabled and the field wasn't in a previous column where field help
          // was enabled then set the column to show field help.
          if (showFieldHelp && !(columnsWithFieldHelp[currentCol])) {
            columnsWithFieldHelp[currentCol] = true;
          }
      }

      // Every sub-component advances the column, including non-fields, so the column index follows
      // document order.
      currentCol++;
    }

    // Second pass renders each sub-component; hidden fields are skipped before pos and currentCol
    // advance.
    for (Component subComponent : ((Container)component)) {

      // skip to next component, when sub-component is marked as conditionally
      // determiined to be hidden by script.
      if (subComponent instanceof Field) {
        Path sourcePath = ((Field)subComponent).getBinding().getSourcePath();

        if (sourcePath != null) {
          Boolean isHidden =
            (Boolean)context.getDataAccessor().getRaw(
              sourcePath.extendPath(kPathIsHidden));

          // Only an explicit TRUE at the field's is-hidden path hides it; a missing value renders
          // the field.
          if (isHidden != null && isHidden) {
            continue;
          }
        }
      }

      // flag set to true by the action that creates the field label
      boolean currentFieldIsDropdown = false;
      boolean currentFieldIsBoolean = false;
      // pos counts only rendered components, so a new row starts every numCols visible items; with
      // NUM_COLS 2, items at pos 0, 2 and 4 each open a row.
      if (pos % numCols == 0) { // we've started a new row
        tRow = fragment.getOwnerDocument().createElement("tr"); // new table row
        if (!isExternal && compactLayout) {
          tRow.setAttribute("class", kCompactStyle);
        }
        tBody.appendChild(tRow);

      }

      currentTRow = tRow;
      pos++;

      // if we have reached the end of the columns, set it back to zero
      // so that the correct column is updated
      if (currentCol >= numCols) {
        currentCol = 0;
      }

      boolean isHierarchy = Boolean.valueOf(
        (String)subComponent.getParameters().get("is-codetable-hierarchy"));

      boolean showLabel = true;

      if (isHierarchy) {
        showLabel = !Boolean.valueOf(
          (String)subComponent.getParameters().get("codetable-hierarchy-hide-label"));
      }

      String layoutType = subComponent.getParameters().getWithDefault(kPropLayoutType);
      if (layoutType == null) {
        layoutType = "";
      }
      if (layoutType.equals(kLayoutTypeRadioIndent)) {
        showLabel = false;
      }

      boolean showFieldHelp = "true".equalsIgnoreCase(
        (String)subComponent.getParameters().get("show-field-help"));
      boolean allowFieldHelp = false;
      boolean renderHelpLinkWithLabel = false;

      if (showLabel && outputLabelColumn) {
        tCellLabel =
          fragment.getOwnerDocument().createElement("td");
        if (!isExternal) {
          tCellLabel.setAttribute("style", "width: " + labelWidth + "%");
        }
        // skip fields are rendered, but their output is not added

        if (subComponent.getStyle() == context.getStyle(kStyleIEGSkipField)) {
          DocumentFragment content =
            fragment.getOwnerDocument().createDocumentFragment();
          context.render(subComponent, content, contract.createSubcontract());

        }

        // pos was already incremented, so a remainder of 1 means the first column of a row; with
        // NUM_COLS 3, pos 4 gives 1. With one column every remainder is 0, so numCols == 1 is
        // tested separately.
        if ((pos % numCols == 1) || (numCols == 1)) {
          labelColumnCssClass =
            kAlignmentCSSClassNamePrefix + labelAlignmentCSSClass;
          tCellLabel.setAttribute("class", labelColumnCssClass);
        } else {
          // Labels after the first column get the "-firstCol" suffixed class, for example
          // "horizontal-align-end-firstCol".
          labelColumnCssClass =
            kAlignmentCSSClassNamePrefix + labelAlignmentCSSClass +
              kAlignmentCSSClassNameSuffix;
          tCellLabel.setAttribute("class", labelColumnCssClass);
        }

        // only render field help link with label if the question is not already rendered with field help link.
        // the following questions are rendered with field help link:
        // not displayed as dropdown
        if (subComponent instanceof Field && showFieldHelp) {
          Field thisField = (Field)subComponent;
          Domain domain = thisField.getDomain();

          // Decides whether the help link belongs next to the label: non-dropdown list questions,
          // multi-select or radio code tables, and clustered list questions. Boolean fields are
          // only flagged here, to get the checkbox cell classes.
          if (domain.isDescendant("IEG_LISTQUESTION")) {
            String display = (String)thisField.getParameters().get("display");

            if (display == null
              || (display != null && !display.equals("dropdown"))) {
              renderHelpLinkWithLabel = true;
            }
            // not multi-select and not radio button
          } else if (domain.isDescendant("IEG_CODETABLE_CODE")) {
            String isMultiSelect = thisField.getParameters().getWithDefault("MULTIPLE_SELECT");
            if (isMultiSelect == null) {
              isMultiSelect = "false";
            }
            if (isMultiSelect.equals("true")) {
              // multi-select
              renderHelpLinkWithLabel = true;
              // radio
            } else if (layoutType.equals(kLayoutTypeRadio)) {
              renderHelpLinkWithLabel = true;
            }
            // not MFQ
          } else if (domain.isDescendant("IEG_CTLISTQUESTION")) {
            renderHelpLinkWithLabel = true;

          } else if (domain.isDescendant("IEG_BOOLEAN")) {
            currentFieldIsBoolean = true;
          }

        }

        if (subComponent instanceof Field) {
          Field subComponentField = (Field)subComponent;
          Domain subComponentDomain = subComponentField.getDomain();

          // List questions only get a title in the label cell when shown as a dropdown; the check
          // at the label-cell append below applies the same rule.
          if (subComponentDomain.isDescendant("IEG_LISTQUESTION")) {
            String display =
              (String)subComponentField.getParameters().get("display");
            if (display != null && display.equals("dropdown")) {
              this.appendComponentTitle(subComponent, tCellLabel,
                appendColons, context, contract, labelAlignmentCSSClass,
                renderHelpLinkWithLabel, isRtl, isExternal);
            }
          } else {
            this.appendComponentTitle(subComponent, tCellLabel, appendColons,
              context, contract, labelAlignmentCSSClass,
              renderHelpLinkWithLabel, isRtl, isExternal);
          }
        } else {
          this.appendComponentTitle(subComponent, tCellLabel, appendColons,
            context, contract, labelAlignmentCSSClass, renderHelpLinkWithLabel,
            isRtl, isExternal);
        }
      } else if (subComponent instanceof Field && showFieldHelp) {
        Field thisField = (Field)subComponent;
        Domain domain = thisField.getDomain();

        if (domain.isDescendant("IEG_LISTQUESTION")
          || layoutType.equals(kLayoutTypeRadioIndent)) {
          renderHelpLinkWithLabel = true;
        }
      }
      // create cell for field value
      Element tCellValue =
        fragment.getOwnerDocument().createElement("td");

      if (!isExternal) {
        // The value cell takes what is left of 95 percent after the label; a label width of 40
        // gives "width: 55%".
        tCellValue.setAttribute("style", "width: " + (95 - labelWidthInt) + "%");
      }

      if (subComponent instanceof Field) {
        Field thisField = (Field)subComponent;
        Domain domain = thisField.getDomain();

        if (domain.isDescendant("IEG_CODETABLE_CODE")) {
          if (!isExternal && !showFieldHelp) {
            tCellValue.setAttribute("class", kClassRemovePaddingCodetableHierarchy);
          }

        } else {
          String strNumRows =
            thisField.getParameters().getWithDefault("HEIGHT");

          int numRows;
          try {
            // A missing or non-numeric HEIGHT counts as a single row, so only multi-row text areas
            // get the text-area padding class.
            numRows = Integer.parseInt(strNumRows);
          } catch (NumberFormatException e) {
            numRows = 1;
          }

          if (numRows > 1) {
            tCellValue.setAttribute("class", kClassRemovePaddingTextArea);
          }
        }
      }

      Field field = null;
      Domain domain = null;

      // in compact layout the label goes into the value cell, except for list questions
      if (compactLayout && subComponent instanceof Field) {
        field = (Field)subComponent;
        domain = field.getDomain();

        if (domain != null) {
          if (!domain.isDescendant("IEG_LISTQUESTION")) {
            Element labelContainer =
              fragment.getOwnerDocument().createElement("div");
            labelContainer.setAttribute("class", labelColumnCssClass);
            this.appendComponentTitle(subComponent, labelContainer,
              appendColons, context, contract, labelAlignmentCSSClass,
              renderHelpLinkWithLabel, isRtl, isExternal);
            tCellValue.appendChild(labelContainer);
          }
        }
      }


      // if field is marked as read-only, we need to get the HTML representation
      Boolean runtimeReadOnly;

      boolean readOnly = (Boolean.valueOf((String)subComponent.getParameters()
        .get("read-only"))).booleanValue();

      boolean isBooleanOrListQuestion = false;
      boolean isMatrixQuestion = false;
      List<LocalizedMessage> messagesForQuestion = null;
      boolean isMultiSelect = false;
      boolean renderAsReadOnlyControlQuestion = false;

      if (subComponent instanceof Field) {
        field = (Field)subComponent;
        domain = field.getDomain();

        // If this is top level Single value, before starting any processing, check
        // if the value is read only at the top, determine this and replace the field with
        // copy without target path.
        if (field.getBinding() != null
          && field.getBinding().getSourcePath() != null
          && field.getBinding().getSourcePath().startsWith(ClientPaths.BOPI_PATH)) {

          // A read-only cluster forces read-only without asking the data accessor; otherwise the
          // runtime is-read-only value at the BOPI path decides, and the field's own read-only
          // parameter is the fallback.
          runtimeReadOnly = readOnlyCluster;
          if (!readOnlyCluster) {
            runtimeReadOnly =
              (Boolean)context.getDataAccessor().getRaw(
                field.getBinding().getSourcePath().extendPath(kPathIsReadOnly));
          }
          if (runtimeReadOnly != null && runtimeReadOnly) {
            if (runtimeReadOnly) {
              // render as a read only control question
              renderAsReadOnlyControlQuestion = true;
            }
           } else {
             runtimeReadOnly = Boolean.valueOf(
               (String)field.getParameters().get("read-only"));
            if (runtimeReadOnly) {
              runtimeReadOnly = true;
            }
          }

           // Copying the field without a target path makes it render as display-only rather than
           // as an input bound for submission.
           if (runtimeReadOnly != null && runtimeReadOnly) {
            FieldBuilder fb = ComponentBuilderFactory.createFieldBuilder();
            fb.copy(field);
            fb.setTargetPath((Path)null);
            subComponent = fb.getComponent();
            readOnly = true;
          }
          isMultiSelect = Boolean.valueOf(subComponent.getParameters()
            .getWithDefault("MULTIPLE_SELECT"));
        }

        messagesForQuestion =
          PlayerUtils.messagesMatchingQuestion(messages, field, context);

        // when we have messages for this field and highlighting validation
        // has been enabled
        if (highlightValidation && !messagesForQuestion.isEmpty()) {
          // append the first validation message
          currentTRow =
            insertValidationMessage(currentTRow, fragment,
                    messagesForQuestion.get(0),
                    outputLabelColumn, labelWidthInt);
        }

        // Boolean question, list question and clustered list question need to be flagged for determining
        // whether to add field help or not
          if (domain.isDescendant("SVR_BOOLEAN")
              || domain.isDescendant("IEG_LISTQUESTION")
              || domain.isDescendant("IEG_CTLISTQUESTION")) {
            isBooleanOrListQuestion = true;
          }

        // Matrix question need to be flagged for determining whether to add field help or not
          if (domain.isDescendant("IEG_CTLISTQUESTION")) {
            isMatrixQuestion = true;
          }

      } else if (subComponent instanceof Container) {
        // This is a Container component
        // Loop through the sub components of the cluster to determine whether
        // the cluster should render as read only.

        Container container = (Container)subComponent;
        // The cluster is rebuilt shallowly so each child field can be re-added with a resolved
        // LABEL, while other children pass through unchanged.
        ContainerBuilder containerElementBuilder =
          ComponentBuilderFactory.createContainerBuilder();
        containerElementBuilder.copyShallow(container);

        for (Component childComponent : container) {
          if (childComponent instanceof Field) {
            // This is a single value
            field = (Field)childComponent;
            domain = field.getDomain();

            // Check if this top level Single value is represented on BOPI.
            if (field.getBinding() != null
              && field.getBinding().getSourcePath() != null
              && field.getBinding().getSourcePath()
                .startsWith(ClientPaths.BOPI_PATH)) {

              runtimeReadOnly =
                readOnlyCluster;

              if (!readOnlyCluster) {
                runtimeReadOnly =
                (Boolean)context.getDataAccessor().getRaw(
                field.getBinding().getSourcePath().extendPath(kPathIsReadOnly));
              }

             if (runtimeReadOnly == null || !runtimeReadOnly) {
                runtimeReadOnly =
                  Boolean.valueOf((String)field.getParameters().get("read-only"));
                if (runtimeReadOnly) {
                  runtimeReadOnly = true;
                }
              }

               // Only the readOnly flag takes effect here; the cluster itself is re-rendered from
               // the rebuilt container.
               if (runtimeReadOnly != null && runtimeReadOnly) {
                FieldBuilder fb =
                  ComponentBuilderFactory.createFieldBuilder();
                fb.copy(field);
                fb.setTargetPath((Path)null);
                readOnly = true;
              }
              isMultiSelect = Boolean.valueOf(subComponent.getParameters()
                .getWithDefault("MULTIPLE_SELECT"));
            }

            messagesForQuestion =
              PlayerUtils.messagesMatchingQuestion(messages, field, context);

              // when we have messages for this field and highlighting validation
              // has been enabled
              if (highlightValidation && !messagesForQuestion.isEmpty()) {
                // append the first validation message
                currentTRow =
                  insertValidationMessage(currentTRow, fragment,
                    messagesForQuestion.get(0),
                    outputLabelColumn, labelWidthInt);
              }

                if ((domain.isDescendant("SVR_BOOLEAN"))
                  || (domain.isDescendant(
                    "IEG_LISTQUESTION"))
                  || (domain.isDescendant(
                    "IEG_CTLISTQUESTION"))) {
                  isBooleanOrListQuestion = true;
                }

              // Matrix question need to be flagged for determining whether to add field help or not
                if (domain.isDescendant("IEG_CTLISTQUESTION")) {
                  isMatrixQuestion = true;
                }

              String containerTitle = getComponentTitle(subComponent, context);
            String fieldTitle = getComponentTitle(field, context);

            ComponentBuilder<Field> fBuilder =
              (ComponentBuilder)ComponentBuilderFactory.createFieldBuilder();
            fBuilder.copy(field);

            // A child field without its own title or alias falls back to the cluster's title.
            if (!fieldTitle.equals("")) {
              fBuilder.setParameter("LABEL", fieldTitle);
            } else {
              fBuilder.setParameter("LABEL", containerTitle);
            }
            containerElementBuilder.add(fBuilder.getComponent());
          } else {
            containerElementBuilder.add(childComponent);
          }
        }
        subComponent = containerElementBuilder.getComponent();
      }

      // fields to store html to display in where to display table
      DocumentFragment inputTrFragment = null;
      Element inputTr = null;
      Element inputTd = null;

      // If top level Cluster or Single value is read only,
      // or has siblings that are considered, related to this read only answer
      // then we need to render the label first followed by the answer.

      DocumentFragment content;
      if (readOnly) {
        // get the IEG Response to compare if answer is given yet
        String iegResponsePath = component.getParameters().getWithDefault("ieg-response-path");
        IEGEngineResponse iegResponse = null;
        if (iegResponsePath != null) {
          iegResponse =
            new IEGEngineResponse(context.getDataAccessor().get(
              new DefaultPath(iegResponsePath)));
        }

        Map<String, List<String>> answersMappedToComponent = iegResponse == null
          ? Collections.<String, List<String>>emptyMap() : iegResponse.getInternalIDQuestionIDMap();

        // remove index from IDs
        List<String> questionIDsNoSquareBrackets = new ArrayList<String>();

        // The map is keyed by the component ID without its first character.
        if (answersMappedToComponent.containsKey(component.getID().substring(1))) {
          // If ID is matched, this means a read only answer exists

          List<String> questionIDs = answersMappedToComponent.get(component.getID().substring(1));
          for (String questionID : questionIDs) {
            // Indexes are stripped so repeated questions match by base ID; "Q1[2]" becomes "Q1".
            int bracketIndex = questionID.indexOf("[");
            if (bracketIndex != -1) {
              questionIDsNoSquareBrackets.add(questionID.substring(0, bracketIndex));
            } else {
              questionIDsNoSquareBrackets.add(questionID);
            }
          }
        }

        // remove the index by substring until the bracket starts
        String subComponentIDNoSquareBrackets = subComponent.getID();
        if (subComponentIDNoSquareBrackets != null) {
          int subComponentBracketIndex = subComponentIDNoSquareBrackets.indexOf("[");
          if (subComponentBracketIndex != -1) {
            subComponentIDNoSquareBrackets = subComponentIDNoSquareBrackets.substring
                (0, subComponentBracketIndex);
          }
        }

        // need to add field help if no value is selected and the field was a multi-select checkbox
        content = fragment.getOwnerDocument().createDocumentFragment();

        // The read-only value is wrapped in a one-row field-level-help table, so a help cell can
        // sit beside the answer.
        inputTr= (Element)tCellValue;
        Element inputTable = tCellValue.getOwnerDocument().createElement("table");
        inputTable.setAttribute("class", kClassFieldLevelHelpTable);
        inputTable.setAttribute("role", "presentation");
        tCellValue.appendChild(inputTable);

        Element inputTbody = tCellValue.getOwnerDocument().createElement("tbody");
        inputTable.appendChild(inputTbody);

        inputTr = tCellValue.getOwnerDocument().createElement("tr");
        inputTd = inputTr.getOwnerDocument().createElement("td");
        if (currentFieldIsBoolean) {
          inputTd.setAttribute("class", kClassCheckboxCell);
        } else { 
          if (isDateDomain(domain) && isExternal) { 
            inputTd.setAttribute("class", kExternalDateClassFieldLevelHelpCell);
          } else {
            inputTd.setAttribute("class", kClassFieldLevelHelpCell);
          }
        }

        inputTr.setAttribute("class", "inputTr");
        inputTbody.appendChild(inputTr);
        inputTr.appendChild(inputTd);

        inputTrFragment = (DocumentFragment)inputTr.getOwnerDocument()
          .createDocumentFragment();

          // Takes the special path when no answer exists yet for a non-boolean, non-list question,
          // or for any multi-select or hierarchy question.
          if ((!questionIDsNoSquareBrackets.contains(subComponentIDNoSquareBrackets)
                  && !isBooleanOrListQuestion) || isMultiSelect || isHierarchy) {
            if (subComponent instanceof Container) {
              tCellValue.setAttribute("class", kClassReadOnlyValue);
              context.render(subComponent, content, contract.createSubcontract());
            } else if (isMultiSelect == true) {
              if (!compactLayout) {
                tCellValue.setAttribute("class", kClassReadOnlyValue);
              }
              FieldBuilder fieldBuilder =
                ComponentBuilderFactory.createFieldBuilder();

              // Multi-select answers are redisplayed through the ieg-view-ct style, bound only to
              // the source path.
              fieldBuilder.setStyle(context.getStyle(kStyleIEGViewCT));
              fieldBuilder.setSourcePath(field.getBinding().getSourcePath());

              fieldBuilder.setParameter(kPropAutoSize,
                field.getParameters().getWithDefault(kPropAutoSize));
              fieldBuilder.setParameter("NUM_COLS",
                field.getParameters().getWithDefault("NUM_COLS"));

              if (columnsWithFieldHelp[currentCol]) {
                fieldBuilder.setParameter("allow-for-help", "true");
                allowFieldHelp = true;
                fieldBuilder.setParameter("number-of-columns", numberOfColumnsParam);
              }

              content = fragment.getOwnerDocument()
                .createDocumentFragment();
              context.render(fieldBuilder.getComponent(), content,
                contract.createSubcontract());
            } else if (isHierarchy) {
              FieldBuilder fieldBuilder =
                ComponentBuilderFactory.createFieldBuilder();

              fieldBuilder.copy(field);

              // copy with the target path set to the source path to get the current selection
              FieldBuilder fieldBuilderToGetSelection =
                ComponentBuilderFactory.createFieldBuilder();
              fieldBuilderToGetSelection.copy(field);
              fieldBuilderToGetSelection.setTargetPath(field.getBinding()
                .getSourcePath());
              fieldBuilder.setParameter(
                "selection",
                context.getFormItemInitialValue(
                  (Field)fieldBuilderToGetSelection.getComponent(), false,
                  null));
              fieldBuilder.setParameter("codetable-name",
                ((ClientDomain)field.getDomain()).getClientOptions()
                  .getCodeTableName());

              if (columnsWithFieldHelp[currentCol]) {
                fieldBuilder.setParameter("allow-for-help", "true");
                allowFieldHelp = true;
                fieldBuilder.setParameter("number-of-columns", numberOfColumnsParam);
              }

              if (showLabel == false) {
                fieldBuilder.setParameter(kCSSClass, labelColumnCssClass);
              }

              // The domain is cleared so the hierarchy view style, not the code table domain,
              // drives rendering.
              fieldBuilder.setDomain(null);
              fieldBuilder.setStyle(context.getStyle(kStyleIEGViewCTH));

              content = fragment.getOwnerDocument()
                .createDocumentFragment();
              context.render(fieldBuilder.getComponent(), content,
                contract.createSubcontract());
            }

          } else {
            if (!isMatrixQuestion && !compactLayout) {
              tCellValue.setAttribute("class", kClassReadOnlyValue);
            }

            context.render(subComponent, content, contract.createSubcontract());
          }

          // Read-only answers under the radio-indent layout are redrawn as a read-only radio
          // control, replacing the content rendered above.
          if (domain!= null && layoutType.equals(kLayoutTypeRadioIndent)
            && renderAsReadOnlyControlQuestion) {
            // Render read only answers of Boolean or list questions as 
            // read only radio button control 
            FieldBuilder fieldBuilder =
              ComponentBuilderFactory.createFieldBuilder();
            fieldBuilder.copy(field);
            ClientDomain newDomain = context.getDomain("IEG_CT_RADIO");
            fieldBuilder.setDomain(newDomain);
            fieldBuilder.setParameter(kParamRenderAsReadOnlyControlQuestion, 
              "true");
            content = fragment.getOwnerDocument().createDocumentFragment();
            context.render(fieldBuilder.getComponent(), content, contract.createSubcontract());
          }
      } else {
        // creating the field-level-help table if the selection isn't read only

          if (readOnly && !compactLayout) {
            tCellValue.setAttribute("class", kClassReadOnlyValue);
          } else {
            if (subComponent.getName() != null
              && subComponent.getName().equals("display-text")) {
              tCellValue.setAttribute("class", kClassDisplayTextValue);
            }
          }
        content = fragment.getOwnerDocument().createDocumentFragment();

        // codetable fields with indented radio layout are rendered with the radio domain
        if (domain != null && domain.isDescendant("IEG_CODETABLE_CODE")
          && layoutType.equals(kLayoutTypeRadioIndent)) {
          FieldBuilder fieldBuilder =
            ComponentBuilderFactory.createFieldBuilder();
          fieldBuilder.copy(field);
          ClientDomain newDomain = context.getDomain("IEG_CT_RADIO");
          fieldBuilder.setDomain(newDomain);

          context.render(fieldBuilder.getComponent(), content,
            contract.createSubcontract());
        } else if (isHierarchy && showLabel == false) {
          // we are not showing a label, but still painting the CSS class
          FieldBuilder fieldBuilder =
            ComponentBuilderFactory.createFieldBuilder();
          fieldBuilder.copy(field);
          fieldBuilder.setParameter(kCSSClass, labelColumnCssClass);
          context.render(fieldBuilder.getComponent(), content,
            contract.createSubcontract());
          // the hierarchy's cells go straight into the row, so a help cell joins them there
          inputTr = currentTRow;
          inputTrFragment = content;
        } else if (subComponent instanceof Field) {
          Field f = (Field)subComponent;
          FieldBuilder fb = ComponentBuilderFactory.createFieldBuilder();
          fb.copy(f);
          fb.setParameter("label-width", labelWidth);

          if (readOnlyCluster) {
            fb.setParameter("read-only",
              "true");
          }

          if (columnsWithFieldHelp[currentCol]) {
            fb.setParameter("allow-for-help", "true");
            allowFieldHelp = true;
          }

          fb.setParameter("number-of-columns", numberOfColumnsParam);

          // The binding path is extended with the parent component's ID, without its first
          // character, so the field reads data scoped to this component.
          if (f.getBinding().getSourcePath() != null) {
            fb.setSourcePath(f.getBinding().getSourcePath()
              .extendPath(component.getID().substring(1)));
          }

          Field fieldComponent = (Field)fb.getComponent();

          // Without field help and without reserved help space, the field renders directly.
          // Otherwise it goes into a one-row table whose row receives the field here and a help
          // cell below.
          if ((!"true".equals((fieldComponent.getParameters().get(
            "show-field-help"))))
            && (!"true".equals((fieldComponent.getParameters().get("allow-for-help"))))) {
            context.render(fieldComponent, content, contract.createSubcontract());

          } else {
            currentFieldIsDropdown = fieldComponent.getDomain().isDescendant("IEG_CODETABLE_CODE");

            Element inputTable = content.getOwnerDocument().createElement("table");
            inputTable.setAttribute("class", kClassFieldLevelHelpTable);
            inputTable.setAttribute("role", "presentation");
            content.appendChild(inputTable);

            // external field with date domain
            if (isDateDomain(domain) && isExternal) { 
              Element colGroup = fragment.getOwnerDocument().createElement("colgroup");          
              Element inputCol = fragment.getOwnerDocument().createElement("col");            
              inputCol.setAttribute("width", "205");
              Element helpCol = fragment.getOwnerDocument().createElement("col");          
              helpCol.setAttribute("width", "1000");
              colGroup.appendChild(inputCol);
              colGroup.appendChild(helpCol);
              inputTable.appendChild(colGroup);
            }

            Element inputTbody = content.getOwnerDocument().createElement("tbody");

            inputTable.appendChild(inputTbody);

            inputTr = content.getOwnerDocument().createElement("tr");

            inputTbody.appendChild(inputTr);

            inputTrFragment = (DocumentFragment)inputTr.getOwnerDocument()
              .createDocumentFragment();
            context.render(fieldComponent, inputTrFragment,
              contract.createSubcontract());

          }
        } else {
          context.render(subComponent, content, contract.createSubcontract());
        }
      }

      // Renders a dialog-style help block unless the link already went next to the label or the
      // field is a matrix question.
      if (showFieldHelp && !renderHelpLinkWithLabel && !isMatrixQuestion) {
        // generate a unique id for the help dialogID
        Random randomGenerator = new Random();
        // The random suffix ties the help div to its icon through the shared dialog ID.
        int idCounter = randomGenerator.nextInt();
        // getting all the parameters to create the dialog
        PlugIn helpRenderer = getLocalPlugIn(kRenderHelp);
        ComponentBuilder<Field> fBuilder =
          (ComponentBuilder)ComponentBuilderFactory.createFieldBuilder();
        fBuilder.copy(subComponent);
        String dialogID = "dialogHelp-" + idCounter;
        fBuilder.setParameter("help-link", dialogID);
        fBuilder.setParameter("isDialogHelp", "true");
        helpFragment = content.getOwnerDocument().createDocumentFragment();
        renderLocal((AbstractComponentRenderer)helpRenderer, kRenderHelp,
          fBuilder.getComponent(), helpFragment, context,
          contract.createSubcontract());

        String titleText = "";
        if (subComponent.getTitle() != null) {
          titleText =
            PlayerUtils.unpackText(subComponent.getTitle(), context, getLocale());
        }

        String moreInfoTitleText;
        if (titleText.equals("")) {
          moreInfoTitleText =
            PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_MORE_INFO_DESC_PROP, context, this);
        } else {
          moreInfoTitleText =
            PlayerUtils.substituteArgs(PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_MORE_INFO_DESC_WITH_CONTEXT_PROP, context,
              this), getLocale(), titleText.trim());
        }

        // For multi-select fields the help cell is added to the rendered content itself rather
        // than to a wrapper row.
        if (isMultiSelect == true) {
          inputTrFragment = content;
        }
        // create help box and icon
        Element helpWrapperDiv =
          (Element)inputTrFragment.getOwnerDocument()
            .createElement("div");

        if (layoutType.equals(kLayoutTypeRadio)) {
          helpWrapperDiv.setAttribute("class", kClassHelpWrapperDiv);
        }

        Element helpDiv =
          HelpUtility.createHelpDiv(fragment.getOwnerDocument(),
            helpFragment, dialogID, isExternal);
        Element helpIcon =
          HelpUtility.createHelpIcon(inputTrFragment.getOwnerDocument(),
            dialogID, null, moreInfoTitleText, isExternal, context, this);

        if (isExternal && currentFieldIsBoolean) { 
          helpIcon.setAttribute("class", kClassOpenHelpLinkCheckbox);
        } 

        Element td =
          inputTrFragment.getOwnerDocument().createElement("td");

        // List questions get no help cell beside the input.
        if (!field.getDomain().isDescendant(
          "IEG_LISTQUESTION")) {
          if (currentFieldIsDropdown == true) {
            td.setAttribute("class", kClassFieldLevelHelpLastCellDropdown);
          } else {
            td.setAttribute("class", kClassFieldLevelHelpLastCell);
          }

          td.appendChild(helpDiv);
          td.appendChild(helpIcon);
          inputTrFragment.appendChild(td);
        }
        inputTr.appendChild(inputTrFragment);
      } else if (allowFieldHelp && !currentFieldIsBoolean) {
        // no help icon for this field, add the rendered field to its row
        inputTr.appendChild(inputTrFragment);
      }

      if (compactLayout) {
        Element valueContainer =
          fragment.getOwnerDocument().createElement("div");
        if (readOnly) {
          valueContainer.setAttribute("class", kClassReadOnlyValue);
        }
        valueContainer.appendChild(content);
        if (helpFragment != null) {
          valueContainer.appendChild(helpFragment);
        }
        tCellValue.appendChild(valueContainer);
      } else if (showLabel) {
        if (readOnly && inputTd != null) {
          // In bidi mode the cell direction follows the caption text, taken from the first child
          // or, when there is none, from the whole fragment.
          if(BidiUtils.isBidi()) {
            String caption = content.getFirstChild() == null ? content.getTextContent()
                : content.getFirstChild().getTextContent();
            BidiUtils.setDirForCaption(inputTd, caption);
          }
          inputTd.appendChild(content);
        } else {
          tCellValue.appendChild(content);
        }
        if (helpFragment != null) {
          tCellValue.appendChild(helpFragment);
        }
      }

      // add the value cell to the row
      if (showLabel) {
        if (outputLabelColumn) {
          if (subComponent instanceof Field) {
            Field subComponentField = (Field)subComponent;
            Domain subComponentDomain = subComponentField.getDomain();

            // list questions only get the label cell when displayed as a dropdown
            if (subComponentDomain.isDescendant("IEG_LISTQUESTION")) {
              String display =
                (String)subComponentField.getParameters().get("display");
              if (display != null && display.equals("dropdown")) {
                currentTRow.appendChild(tCellLabel);
              }
            } else {
              currentTRow.appendChild(tCellLabel);
            }
          } else {
            currentTRow.appendChild(tCellLabel);
          }
        }
        currentTRow.appendChild(tCellValue);
      } else if (isHierarchy) {
        // No label to render, but hierarchy still needs to be added:
        currentTRow.appendChild(content);
      } else {
        // No label to render:
        Element newCell =
          fragment.getOwnerDocument().createElement("td");
        // Spans both the label and the value column of every column pair; NUM_COLS 2 gives colspan
        // 4.
        newCell.setAttribute("colspan", String.valueOf(numCols * 2)); // colspan

        // Only the leading-side padding is removed, so the right side is used for right-to-left
        // locales.
        if (isRtl) {
          newCell.setAttribute("style", kRemovePaddingRight);
        } else {
          newCell.setAttribute("style", kRemovePaddingLeft);
        }

        newCell.appendChild(content);
        currentTRow.appendChild(newCell);
      }
      currentCol++;
    }

  }

  /**
   * Gets the label width percentage from the provided component parameters.
   * The default value is used if label width percentage is not set.
   *
   * @param componentParams The component parameters whose
   * label width is to be fetched.
   * @param isExternal a boolean to indicate whether its external player or not.
   * @return The default label width or the label width percentage if found in the component parameters.
   */
  private String getLabelWidth(final ComponentParameters componentParams, boolean isExternal) {
    String labelWidth;

    if (isExternal) {
      labelWidth = componentParams.getWithDefault("LABEL_WIDTH");
    } else {
      labelWidth = (String)componentParams.get("LABEL_WIDTH");
      if (labelWidth == null) {
        labelWidth = kDefaultInternalLabelSize;
      }
    }
    return labelWidth;
  }

  /**
   * Prefers the alias text and falls back to the localized title when the alias is empty.
   */
  private String getComponentTitle(Component component,
    final RendererContext context) {
    String title = PlayerUtils.getAliasText(component, context, getLocale());
    if (title.equals("")) {
      title =
        PlayerUtils.unpackText(component.getTitle(), context, getLocale());
    }
    return title;
  }

  /**
   * Retrieves the localized text for the component's title and appends it to
   * the element as a child text node.
   *
   * @param component - The component to append.
   * @param element - The element to append to.
   * @param withSuffix - true if a suffix required
   * @param context - The renderer context.
   * @param contract - display properties.
   * @param labelAlignmentCSSClass
   *          The label alignment css class.
   */
  private void appendComponentTitle(Component component, Element element,
    boolean withSuffix, RendererContext context, RendererContract contract,
    String labelAlignmentCSSClass, boolean renderHelpLinkWithLabel,
    boolean isRtl, boolean isExternal)
    throws ClientException, DataAccessException, PlugInException {

    // get the title
    String title = PlayerUtils.getAliasText(component, context, getLocale());

    if (title.equals("")) {
      title =
        PlayerUtils.unpackText(component.getTitle(), context, getLocale());
    }

    boolean readOnly = (Boolean.valueOf((String)component.getParameters()
      .get("read-only"))).booleanValue();
    boolean mandatory = (Boolean.valueOf(component.getParameters()
      .getWithDefault("MANDATORY"))).booleanValue();

    Element span = element.getOwnerDocument().createElement("span");

    String labelClass = kClassFieldLabelText;

    if (readOnly) {
      labelClass = labelClass + " " + kClassReadOnlyLabel;
    }

    span.setAttribute("class", labelClass);

    // append the text to the span only if not a zero length title.
    if (title != null && title.length() > 0) {
      // append ":" suffix only for non-null titles
      if (withSuffix) {
        title += ":";
      }

      PlayerUtils.appendRichText(span, title, context, contract);
      BidiUtils.addBTDStyle(span);
      element.appendChild(span);

      // if mandatory, add the mandatory indicator
      if (mandatory) {
        Element mandatorySpan =
          PlayerUtils.addMandatoryIndicator(span.getOwnerDocument(), context,
            this, getLocale(), false, false);
        element.appendChild(mandatorySpan);
      }
    }

    // The help dialog and its icon are appended after the title, sharing one dialog ID.
    if (renderHelpLinkWithLabel) {
      // generate a unique id for the help dialogID
      Random randomGenerator = new Random();
      int idCounter = randomGenerator.nextInt();

      // getting all the parameters to create the dialog
      PlugIn helpRenderer = this.getLocalPlugIn(kRenderHelp);

      ComponentBuilder<Field> fBuilder =
        (ComponentBuilder)ComponentBuilderFactory.createFieldBuilder();
      fBuilder.copy(component);
      String dialogID = "dialogHelp-" + idCounter;
      fBuilder.setParameter("help-link", dialogID);
      fBuilder.setParameter("isDialogHelp", "true");
      DocumentFragment helpFragment =
        element.getOwnerDocument().createDocumentFragment();

      this.renderLocal((AbstractComponentRenderer)helpRenderer,
        kRenderHelp, fBuilder.getComponent(), helpFragment, context,
        contract.createSubcontract());

      // create help box and icon
      Element helpDiv = HelpUtility.createHelpDiv(element.getOwnerDocument(), helpFragment, dialogID, isExternal);
      element.appendChild(helpDiv);

      String titleText = "";
      if (component.getTitle() != null) {
        titleText =
          PlayerUtils.unpackText(component.getTitle(), context, getLocale());
      }

      String moreInfoTitleText;
      if (titleText.equals("")) {
        moreInfoTitleText =
          PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_MORE_INFO_DESC_PROP, context, this);
      } else {
        moreInfoTitleText =
          PlayerUtils.substituteArgs(PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_MORE_INFO_DESC_WITH_CONTEXT_PROP, context,
            this), getLocale(), titleText.trim());
      }

      Element helpIcon =
        HelpUtility.createHelpIcon(element.getOwnerDocument(), dialogID, null,
          moreInfoTitleText, isExternal, context, this);
      element.appendChild(helpIcon);
    }
  }

  /**
   * Creates a table element with the required styles / width / columns as required
   *
   * @param componentParams
   *          - component parameters used to get render attribute values
   * @param fragment
   *          - fragment used to buils element tree
   * @param labelAlignment
   * @param isExternal boolean value whether external player or not.
   * @return the appropriately populated table in the document
   */
  private Element createTable(ComponentParameters componentParams,
    DocumentFragment fragment, String labelAlignment, Boolean isExternal) {
    // Recomputes the same layout values as render, so the column widths match the cells produced
    // there.
    int numCols = 1;
    int labelWidthInt = 0;

    // examine the properties on the component to create the table
    boolean compactLayout = "true".equals(componentParams.getWithDefault("COMPACT_LAYOUT"));
    boolean showLabels = "true".equals(componentParams.getWithDefault("SHOW_LABELS"));
    String labelWidth = getLabelWidth(componentParams, isExternal);

    if (labelWidth != null) {
      labelWidthInt = Integer.parseInt(labelWidth);
    }

    boolean outputLabelColumn =
      (showLabels && !compactLayout && labelWidthInt > 0);

    String numberOfColumnsParam =
      componentParams.getWithDefault("NUM_COLS");
    if (numberOfColumnsParam != null) {
      numCols = Integer.parseInt(numberOfColumnsParam);
    }

    String width = componentParams.getWithDefault("WIDTH");
    Element table =
      fragment.getOwnerDocument().createElement("table");
    table.setAttribute("role", kPresentation);

    String labelAlignmentCSSClass = kClassAlignmentStart;
    // kCompactStyle begins with a space, so it appends a separate class to the alignment class.
    String layoutCssClass = compactLayout ? kCompactStyle : "";

    if ("CENTER".equalsIgnoreCase(labelAlignment)) {
      labelAlignmentCSSClass = kClassAlignmentCenter;
    } else if ("RIGHT".equalsIgnoreCase(labelAlignment)) {
      labelAlignmentCSSClass = kClassAlignmentEnd;
    }

    table.setAttribute("class", kAlignmentCSSClassNamePrefix + labelAlignmentCSSClass + layoutCssClass);

    if (width != null && !width.equals("")) {
      table.setAttribute("style", new StringBuilder().append("width:").append(width).append("%").append(";").toString());
    }

      // For each data-entry column, defines a label,input column-pair.
      // e.g. For a two-column layout, this defines a four-column HTML table.
      int fullColWidth = 100 / numCols;
      String labelColWidth = String.valueOf(fullColWidth * labelWidthInt / 100) + '%';
      String valueColWidth = String.valueOf(fullColWidth * (100 - labelWidthInt) / 100) + '%';

      // Without a label column, each value column takes the whole pair width.
      if (!outputLabelColumn) {
        valueColWidth = String.valueOf(fullColWidth) + '%';
      }

      for (int colNum = 0; colNum < numCols; colNum++) {

        if (outputLabelColumn) {
          // label column
          Element col =
            (Element)
            fragment.getOwnerDocument().createElement("col");
          col.setAttribute("width", labelColWidth);
          table.appendChild(col);
        }
        // Value column
        Element col =
          (Element)fragment.getOwnerDocument().createElement("col");
        col.setAttribute("width", valueColWidth);
        table.appendChild(col);
      }

    return table;
  }

  /**
   * Inserts the ontext error message into the render chain when question has errors and should be displayed above
   * the label and control portions of the question.
   *
   * @param element The element to append to.
   * @param fragment The fragment to append to.
   * @param message The message to render.
   * @param outputLabel The flag indicating if model is rendering the labels.
   * @param labelWidth The width as a percentage of the label cell.
   * @return The tr element where the remainder of the question should be appended.
   */
  private Element insertValidationMessage(Element element,
    DocumentFragment fragment, LocalizedMessage message, boolean outputLabel,
    int labelWidth) {

    Element td = fragment.getOwnerDocument().createElement("td");
    // With a label column the message cell spans both the label and value columns.
    if (outputLabel) {
      td.setAttribute("colspan", "2");
    }
    element.appendChild(td);

    Element div =
      fragment.getOwnerDocument().createElement("div");
    div.setAttribute("class", kClassHighlightValidation);
    td.appendChild(div);

    Element table =
      fragment.getOwnerDocument().createElement("table");
    div.appendChild(table);

    // The inner table repeats the label/value split, so the message aligns with the question below
    // it.
    if (outputLabel) {
      Element col = fragment.getOwnerDocument().createElement("col");
      col.setAttribute("width", labelWidth + "%");
      table.appendChild(col);

      col = fragment.getOwnerDocument().createElement("col");
      col.setAttribute("width", (100 - labelWidth) + "%");
      table.appendChild(col);
    }

    Element tbody = fragment.getOwnerDocument().createElement("tbody");
    table.appendChild(tbody);

    Element tr = fragment.getOwnerDocument().createElement("tr");
    tbody.appendChild(tr);

    td = fragment.getOwnerDocument().createElement("td");
    if (outputLabel) {
      td.setAttribute("colspan", "2");
    }
    td.setAttribute("class", kClassMessageValidation);
    PlayerUtils.appendText(td, message.getMessage());
    tr.appendChild(td);

    // A fresh empty row is returned for the question's label and value cells.
    tr = fragment.getOwnerDocument().createElement("tr");
    tbody.appendChild(tr);

    return tr;
  }
  
  
  /**
   * Checks whether a domain is a Date domain.
   * 
   * @param domain the domain to check
   * @return boolean domain of the element is Date or not
   */
  private boolean isDateDomain(Domain domain) { 
    // A null domain, as for non-field components, never counts as a date.
    if (domain == null) {
      return false;      
    } else if(domain.isDescendant("IEG_DATE")) { 
      return true;
    } 
    return false;
  }

  // overriding this method so that we can throw an exception on container
  // components.
  @Override
  public boolean acceptData(final Object data) throws PlugInException {

    // invoke call to parent implementation
    final boolean acceptable = super.acceptData(data);

    // need to prevent usage on Container components that have no children.
    if (acceptable
      && (!Container.class.isAssignableFrom(data.getClass()) || (((Container)data)
        .getComponents().size() == 0))) {
      throw new ClientPlugInException(-121802, this.getClass().getName());
    }
    return acceptable;
  }

}
