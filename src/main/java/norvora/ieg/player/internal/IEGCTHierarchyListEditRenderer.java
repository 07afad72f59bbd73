package norvora.ieg.player.internal;

import norvora.ieg.player.IEGPlayerException;
import norvora.ieg.player.IEGPropertyName;
import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.render.RendererUtils;
import norvora.util.client.domain.render.edit.AbstractEditRenderer;
import norvora.util.client.model.ComponentParameters;
import norvora.util.client.model.Field;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.util.JavaScriptEscaper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renders a code table hierarchy as one drop down list per level. Only the last list carries the
 * form name, and script links the levels on the client.
 */
public class IEGCTHierarchyListEditRenderer extends AbstractEditRenderer {

  /**
   * CSS Class for removing padding on codeable hierarchy list
   */
  private static final String kClassRemovePaddingCodetableHierarchy = "removePaddingCodetableHierarchy";;

  /**
   * The separator to put between the description field and the code field
   */
  private static final String kLabelSeparator = " - ";

  /**
   * CSS class for the codetable drop down list
   */
  private static final String kListCSSClass = "codetable";

  /**
   * CSS class for the label for mandatory hierarchy list
   */
  private static final String kLabelCSSClass = "label";

  /**
   * CSS class for the hierarchy list label for right aligned language
   */
  private static final String kAlignmentCSSClassName = "horizontal-align-start";

  /**
   * CSS class for the codetable Hierarchy drop down list container
   */
  private static final String kContainerCSSClass = "codetable-hierarchy-container";

  /**
   * The description to use for an empty code table entry.
   */
  private static final String kNoSelectionDesc = "-- -- --";

  /**
   * The description to use for an empty code table entry in first menu
   */
  private static final String kNoSelectionDescFirst = "";

  /**
   * The code to use for an empty code table entry.
   */
  private static final String kNoSelectionCode = "";

  /**
   * List containing just the "no selection" description
   */
  private static final List<String> kNoDescs = new ArrayList<String>() {

    {
      add(kNoSelectionDesc);
    }
  };

  /**
   * List containing just the "no selection" code
   */
  private static final List<Object> kNoCodes = new ArrayList<Object>() {

    {
      add(kNoSelectionCode);
    }
  };

  @Override
  public void render(Field field, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    DataAccessor da = context.getDataAccessor();

    // is this field in create or edit mode.
    // An empty initial value means create mode.
    String fullCode = context.getFormItemInitialValue(field, false, null);
    // A non-empty initial value is a full code with a selection, which means edit mode.
    boolean isSelected = fullCode != null && fullCode.length() > 0;

    // get list of code-table names
    String codeTableName = getCodeTableName(field.getDomain());
    Path ctPath = ClientPaths.CODE_TABLE_PATH.extendPath(codeTableName);
    List<String> ctNames = da
      .getList(ctPath.extendPath("code-table-names[]"));
    List<String> displayNames = da
      .getList(ctPath.extendPath("display-names[]"));

    // Determine which stylesheet to refer to
    boolean isExternal = PlayerUtils.isExternalStyle(context, this);

    // create lists of list of codes, descriptions and the like
    List<List<Object>> codeLists = new ArrayList<List<Object>>();
    List<List<String>> descLists = new ArrayList<List<String>>();
    List<String> controlIDs = new ArrayList<String>();
    List<CodeTableState> states = new ArrayList<CodeTableState>();

    int count = ctNames.size();
    // A hierarchy needs at least two levels; the later per-level lookups depend on this.
    if (count < 2) {
      throw new ClientException(-121820, // Expecting at least two code
                                         // tables
        new String[] {this.getClass().getName(), codeTableName});
    }

    Path path;

    path = ClientPaths.CODE_TABLE_PATH
      .extendPath(ctNames.get(0) + "[]");
    // The list is copied so that adding the blank entry does not change the data accessor's list.
    codeLists.add(new ArrayList<Object>(da.getRawList(path)));
    codeLists.get(0).add(0, kNoSelectionCode);
    descLists.add(new ArrayList<String>(da.getList(path)));

    /* The first code-table (index 0) entry in the lists should be empty */
    descLists.get(0).add(0, kNoSelectionDescFirst);

    List<String> selectedCodes;

    if (isSelected) {
      // compute the path for getting the selected codes
      path = ClientPaths.CODE_TABLE_PATH.extendPath(codeTableName + "["
        + fullCode + "]", "selected-codes[]");
      // In edit mode, selected-codes must hold at least count - 1 entries, one per parent level;
      // fewer entries throw an index exception below.
      selectedCodes = da.getList(path);

      // add children elements for each sub-CT
      for (int i = 1; i < count; i++) {
        // Level i lists the children of the code selected at level i - 1.
        path = ClientPaths.CODE_TABLE_PATH.extendPath(
          ctNames.get(i - 1) + "[" + selectedCodes.get(i - 1) + "]",
          "children[]");
        codeLists.add(da.getRawList(path));
        descLists.add(da.getList(path));
      }
    } else {
      // add only '<empty>' for each sub-CT
      selectedCodes = new ArrayList<String>(count);
      selectedCodes.add(kNoSelectionCode);
      for (int i = 1; i < count; i++) {
        // These shared constant lists are passed on as they are, so later code must not modify
        // them.
        codeLists.add(kNoCodes);
        descLists.add(kNoDescs);
        selectedCodes.add(kNoSelectionCode);
      }
    }

    // Mandatory unless the parameter is exactly "false", so a missing value counts as mandatory.
    String targetID = context.addFormItem(field,
      field.getParameters().getWithDefault("LABEL"), // label
      null,
      !"false"
        .equals(field.getParameters().getWithDefault("MANDATORY"))); // mandatory

    // Determine the position of the drop down list in the hierarcy and
    // whether is is populated.
    // This determines whether the drop down list needs loading or filtering
    // later.
    for (int i = 0; i < count; i++) {

      states.add(CodeTableState.getState(i, count, isSelected));

      // The last list takes the form item's own ID, so it is the one bound to the submitted value.
      // Earlier lists get the suffixes _0, _1, and so on.
      if (i == count - 1) {
        controlIDs.add(targetID);
      } else {
        controlIDs.add(targetID + "_" + i);
      }

    }

    renderHierarchy(field, fragment, context, contract, ctNames, displayNames,
      codeLists, descLists, selectedCodes, controlIDs, states, isExternal);

    // load javascript file
    Element imp = fragment.getOwnerDocument().createElement("script");
    imp.setAttribute("type", "text/javascript");
    // Set the script source
    RendererUtils.setSrcOnElement(imp,
      "../jscript/ieg/codetable-hierarchy.js");

    // Appending text to the script element keeps it from being written as a self-closing tag.
    PlayerUtils.appendText(imp, "comment");
    fragment.appendChild(imp);
    // render javascript functions after importing the script
    Element script = fragment.getOwnerDocument().createElement("script");
    script.setAttribute("type", "text/javascript");

    PlayerUtils.appendText(script, createInfoScript(ctNames, controlIDs,
      states, isExternal, context));

    fragment.appendChild(script);
  }

  /**
   * Horizontal layout uses one header row and one value row. Vertical layout adds a row per level,
   * and with a hidden label the label cells go into a separate table in their own td.
   */
  protected void renderHierarchy(Field field, DocumentFragment fragment,
    RendererContext context, RendererContract contract, List<String> ctNames,
    List<String> displayNames, List<List<Object>> codeLists,
    List<List<String>> descLists, List<String> selectedCodes,
    List<String> controlIDs, List<CodeTableState> states, boolean isExternal)
    throws ClientException, DataAccessException, PlugInException {

    // See if vertical list is set
    boolean isVertical = "true"
      .equals(field.getParameters().get("codetable-hierarchy-vertical"));

    boolean showDisplayNames = !"true"
      .equals(field.getParameters().get("codetable-hierarchy-hide-description"));

    boolean hiddenLabel = "true".equals(
      field.getParameters().get("codetable-hierarchy-hide-label"));

    String hiddenLabelCss = (String) field.getParameters().get("css-class");

    // Unlike the "!false" test used for addFormItem, this is true only for "true" in any case; a
    // missing value gives false.
    boolean mandatory = Boolean
      .valueOf(field.getParameters().getWithDefault("MANDATORY"));

    String mandatoryLabelClass = "field-label-text";
    // Build
    // <TABLE>
    // <TR>
    // <TH>Level 1</TH>
    // <TH>Level 2</TH>
    // <TH>Level 3</TH>
    // </TR>
    // <TR>
    // <TD><SELECT ...></TD>
    // <TD><SELECT ...></TD>
    // <TD><SELECT ...></TD>
    // </TR>
    // </TABLE>

    Element table = null;

    table = fragment.getOwnerDocument().createElement("table");

    Element body = fragment.getOwnerDocument().createElement("tbody");

    Element labelRow = null;
    Element valueRow = null;

    if (!isVertical) {
      if (showDisplayNames) {
        Element head = fragment.getOwnerDocument().createElement("thead");
        table.appendChild(head);
        labelRow = fragment.getOwnerDocument().createElement("tr");
        head.appendChild(labelRow);

      }

      valueRow = fragment.getOwnerDocument().createElement("tr");

      body.appendChild(valueRow);

    }

    table.setAttribute("class", kContainerCSSClass);

    table.appendChild(body);

    Element bodyLabel = null;
    // Create hidden label and value table structure
    if (hiddenLabel) {
      Element tableLabel = fragment.getOwnerDocument().createElement("table");
      bodyLabel = fragment.getOwnerDocument().createElement("tbody");
      Element labelTd = fragment.getOwnerDocument().createElement("td");
      labelTd.setAttribute("class", hiddenLabelCss);

      Element valueTd = fragment.getOwnerDocument().createElement("td");
      valueTd.setAttribute("class", kClassRemovePaddingCodetableHierarchy);

      labelTd.appendChild(tableLabel);
      fragment.appendChild(labelTd);
      tableLabel.appendChild(bodyLabel);

      valueTd.appendChild(table);

      fragment.appendChild(valueTd);
    } else {
      fragment.appendChild(table);
    }

    for (int i = 0; i < ctNames.size(); i++) {
      String label = displayNames.get(i);

      if (isVertical) {
        // workout if we are dealing with a label table or not.
        if (hiddenLabel) {
          labelRow = fragment.getOwnerDocument().createElement("tr");
          bodyLabel.appendChild(labelRow);
          valueRow = fragment.getOwnerDocument().createElement("tr");
          body.appendChild(valueRow);
        } else {
          labelRow = fragment.getOwnerDocument().createElement("tr");
          valueRow = labelRow;
          body.appendChild(labelRow);
        }

        // Section for label, rendered regardless of hidden label
        if (showDisplayNames) {
          Element labelCell = fragment.getOwnerDocument().createElement("td");
          labelCell.setAttribute("class", kLabelCSSClass);

          // Label and value share the width, each taking 1/(levels + 1). With 3 levels that is
          // 25%, using integer division.
          int width = 100 / (ctNames.size() + 1);
          labelCell.setAttribute("style", "width:" + width + "%");
          label += ":";
          labelRow.appendChild(labelCell);

          // The mandatory indicator is added only here, in a vertical layout with a hidden label.
          if (hiddenLabel && mandatory) {
            labelCell.setAttribute("class", kAlignmentCSSClassName);
            Element span = fragment.getOwnerDocument().createElement("span");
            span.setAttribute("class", mandatoryLabelClass);
            PlayerUtils.appendTextNode(span, label);
            BidiUtils.addBTDStyle(span);
            labelCell.appendChild(span);

            Element mandatorySpan = PlayerUtils.addMandatoryIndicator(
              labelCell.getOwnerDocument(), context, this, getLocale(), false,
              false);
            labelCell.appendChild(mandatorySpan);
          } else {
            PlayerUtils.appendTextNode(labelCell, label);
          }

        }

      } else if (showDisplayNames) {
        Element labelCell = fragment.getOwnerDocument().createElement("th");
        if (!isExternal && !isVertical) {
          labelCell.setAttribute("class",
            addPadding((int) (i), ctNames.size()));
        }
        labelRow.appendChild(labelCell);
        PlayerUtils.appendTextNode(labelCell, label);
      }

      Element valueCell = fragment.getOwnerDocument().createElement("td");
      valueCell.setAttribute("id", "cell_" + controlIDs.get(i));

      if (isExternal) {
        if (isVertical) {
          valueCell.setAttribute("class", "verticalHierarchyCell");
          if (showDisplayNames) {
            int width = 100 / (ctNames.size() + 1);
            valueCell.setAttribute("style", "width:" + width + "%");
          }

        } else {
          valueCell.setAttribute("class", "horizontalHierarchyCell");
          // This branch always sets the class again; only the last cell ends up with
          // horizontalHierarchyCellEnd.
          if ((i) < ctNames.size() - 1) {
            valueCell.setAttribute("class", "horizontalHierarchyCell");
          } else {
            valueCell.setAttribute("class", "horizontalHierarchyCellEnd");
          }

          // Each horizontal cell gets an equal share of the width; with 3 levels that is 33%,
          // since the division is integer.
          int width = 100 / (ctNames.size());
          valueCell.setAttribute("style", "width:" + width + "%");
        }
      }

      if (!isExternal && !isVertical) {
        valueCell.setAttribute("class", addPadding((int) (i), ctNames.size()));
      }
      valueRow.appendChild(valueCell);
      valueCell.appendChild(
        createSelectElement(field, fragment, context, displayNames.get(i),
          codeLists.get(i), descLists.get(i), selectedCodes.get(i),
          controlIDs.get(i), states.get(i), isExternal));

    }
  }

  /**
   * The states a drop down list of the hierarchy can be in.
   *
   */
  protected enum CodeTableState {
    /**
     * The first list, with no selection made yet.
     */
    FIRST_AND_CREATE,

    /**
     * The last list, with no selection made yet.
     */
    LAST_AND_CREATE,

    /**
     * The last list, with an existing selection.
     */
    LAST_AND_EDIT,

    /**
     * Any other list.
     */
    OTHER;

    /**
     * Call this to sort out what the current state we are in is. Takes in the
     * total and the current index to do this.
     *
     * @param index the current index of the CodeTable we are trying to
     * render.
     * @param size the total number of CodeTable entries
     * @param hasSelection if a value is already selected
     */
    public static CodeTableState getState(int index, int size,
      boolean hasSelection) {
      // With a selection, the first list is not FIRST_AND_CREATE; with one level, a create-mode
      // index 0 gives FIRST_AND_CREATE, not LAST.
      CodeTableState result = OTHER;

      // Check to see if we are dealing with the first one
      if (index == 0 && !hasSelection) {
        result = FIRST_AND_CREATE;
      } else if (index == size - 1) {
        result = hasSelection ? LAST_AND_EDIT : LAST_AND_CREATE;
      }

      return result;
    }
  }

  /**
   * The classes are joined with no space. A middle cell gets "addPaddingRightaddPaddingLeft", the
   * first cell "addPaddingRight", the last "addPaddingLeft".
   */
  private String addPadding(int i, int size) {
    String padding = "";
    if (i != size - 1) {
      padding += "addPaddingRight";
    }

    if (i != 0) {
      padding += "addPaddingLeft";
    }

    return padding;
  }

  /**
   * Create a SELECT node with the supplied codes/displays as options.
   *
   * @param field the field being rendered.
   * @param fragment the fragment whose document creates the element.
   * @param context the renderer context.
   * @param alternateLabel the display name of this level, used in the title.
   * @param codes list of objects each of which is a <code>String</code>
   *          code.
   * @param descriptions list of Strings with the norvora_codetable.display-name.
   * @param selectedCode the code which should be marked as selected.
   * @param targetID the value for the id attribute.
   * @param state the state of this list in the hierarchy.
   * @param isExternal the chosen style sheet.
   * @return an SELECT element with the list options.
   */
  protected Element createSelectElement(Field field, DocumentFragment fragment,
    RendererContext context, String alternateLabel, List<Object> codes,
    List<String> descriptions, String selectedCode, String targetID,
    CodeTableState state, boolean isExternal)
    throws IEGPlayerException, DOMException, DataAccessException {

    Element select = fragment.getOwnerDocument().createElement("select");

    // The internal style uses the norvora FilteringSelect widget and the external style uses the IEG
    // one; mobile browsers keep a plain select.
    if (!isExternal && !RendererUtils.isMobileBrowser(context)) {
      select.setAttribute("data-dojo-type", "norvora/widget/FilteringSelect");
    }

    if (isExternal && !RendererUtils.isMobileBrowser(context)) {
      select.setAttribute("data-dojo-type",
        "ieg/widget/IEGFilteringSelect");
      // If maxHeight == -1 means "put as much as will fit in viewport".
      select.setAttribute("maxHeight", "-1");
      select.setAttribute("data-ieg-dropdown-expand",
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_DROPDOWN_EXPAND_PROP, context, this));
      select.setAttribute("data-dojo-props",
        "hint:\""
        + PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_BLANK_ENTRY_PROP, context, this)
        + "\"");
    }

    boolean hasSelection = false;

    ComponentParameters p = field.getParameters();

    // If a tooltip was specified then use it as the title otherwise use the
    // label.
    String title = (String) p.get("TOOLTIP");
    String widthChange = getWidthStyle(field);

    if (widthChange != null && widthChange.length() > 0) {
      select.setAttribute("style", widthChange);
    }

    select.setAttribute("class", kListCSSClass);

    if (title == null || title.length() <= 0) {
      title = (String) p.get("LABEL");
    }

    if (title != null && title.length() > 0) {
      select.setAttribute("title",
        PlayerUtils.stripMarkup(title) + " - " + alternateLabel);
    } else {
      select.setAttribute("title", alternateLabel);
    }

    // When initial focus is requested, tabindex 1 goes to the first list in create mode and to the
    // last list in edit mode.
    if ((state == CodeTableState.FIRST_AND_CREATE
      || state == CodeTableState.LAST_AND_EDIT)
      && "true".equals(p.getWithDefault("INITIAL_FOCUS"))) {

      select.setAttribute("tabindex", "1");
    }
    // <SELECT id={targetID}... name={targetID} />
    // only the last list gets a name
    select.setAttribute("id", targetID);

    // Only the last level carries the name and the script attributes, so only its code is
    // submitted.
    if (state == CodeTableState.LAST_AND_CREATE
      || state == CodeTableState.LAST_AND_EDIT) {

      select.setAttribute("name", targetID);
      setScriptAttributes(select, field);
    }

    String desc;
    String code;

    // for each entry in list, make an option
    for (int i = 0; i < codes.size(); i++) {
      // Every code must be a String; any other type throws a ClassCastException here.
      code = (String) codes.get(i);

      // <OPTION title={descriptions[i]} value={codes[i]}></OPTION>

      Element option = fragment.getOwnerDocument().createElement("option");

      select.appendChild(option);

      option.setAttribute("value", code);

      desc = descriptions.get(i);
      option.setAttribute("title", desc);

      // Only the first option whose code matches is marked selected.
      if (!hasSelection) {
        // if we are on the selected code then use it as the default.
        if (code != null && code.equals(selectedCode)) {
          option.setAttribute("selected", "selected");
          hasSelection = true;
        }
      }

      PlayerUtils.appendTextNode(option, desc);

    }

    return select;
  }

  /**
   * Creates a script which will be executed once the page is complete.
   * <p>
   * The resulting <code>script</code> looks like:
   *
   * <pre>
   *   var handle_msp = dojo.subscribe('ieg-page-loaded', function(){
   *     CodeTableHierarchy.initLists('',
   *         '{@link #kNoSelectionDesc kNoSelectionDesc}',
   *         '{@code isExternal}',
   *         [{id: '{@code targetID}', ctName: '{@code topCodeTableName}'},...],
   *         '');
   *   handle_msp.remove();});
   * </pre>
   *
   * @param topCodeTableNames the names of the code tables in the hierarchy.
   * @param controlIDs a list of IDs (each element ends with the index into the
   *          list).
   * @param states the list of state each hierarchy is in
   * @param isExternal the choosen style sheet
   * @param rc the renderer context
   * @return the script text.
   * @throws IEGPlayerException
   */
  @SuppressWarnings("deprecation")
  protected String createInfoScript(List<String> topCodeTableNames,
    List<String> controlIDs, List<CodeTableState> states, boolean isExternal,
    RendererContext rc) throws IEGPlayerException {
    // The handle name is built from all control IDs, so each hierarchy on a page subscribes under
    // its own variable.
    String handle = "handle_" + StringUtils.join(controlIDs, "");

    StringBuilder s = new StringBuilder(300);

    try {
      // only if running on a PC browser
      if (!RendererUtils.isMobileBrowser(rc)) {
        // call initialisation method after page
        s.append("var ").append(handle)
        .append(" = dojo.subscribe('ieg-page-loaded', function(){");
        s.append("CodeTableHierarchy.initLists('");
      } else {
        // Used for Touchscreen mobile browsers

        s.append("CodeTableHierarchy.initLists('");

      }
    } catch (DataAccessException de) {
      // If the browser check fails, the opening of the script is left out and the output is
      // incomplete; the exception is only printed.
      de.printStackTrace();
    }

    // empty form name
    s.append("").append("','");
    // send the no-selection description to client:
    // codetableNoSelectionDescription=" -- -- --"
    s.append(kNoSelectionDesc);

    s.append("','");

    // isExternal is written as the text true or false inside quotes.
    s.append(isExternal).append("',");

    // [{id: 'xxx', ctName: 'yyy'}]
    s.append("[");
    for (int i = 0; i < topCodeTableNames.size(); i++) {
      if (i != 0) {
        s.append(",");
      }
      // IDs and code table names are escaped because they are placed inside single-quoted
      // JavaScript strings.
      s.append("{id:'").append(JavaScriptEscaper.escapeText(controlIDs.get(i)))
        .append("',ctName:'")
        .append(
          JavaScriptEscaper.escapeText(topCodeTableNames.get(i)))
        .append("'}");
    }

    try {
      // only if running on a PC browser
      if (!RendererUtils.isMobileBrowser(rc)) {
        // The desktop form passes an empty preselect argument and removes the subscription after
        // its first run; the mobile form calls initLists at once with no preselect.
        s.append("],");

        String preselect = kNoSelectionCode;
        s.append("'").append(preselect).append("'");
        s.append("); ").append(handle).append(".remove(); });");
      } else {
        s.append("]);");
      }
    } catch (DataAccessException de) {
      de.printStackTrace();
    }

    return s.toString();
  }
}
