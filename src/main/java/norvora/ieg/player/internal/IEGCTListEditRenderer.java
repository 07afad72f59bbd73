package norvora.ieg.player.internal;

import norvora.ieg.player.IEGEngineResponse;
import norvora.ieg.player.IEGPlayerException;
import norvora.ieg.player.IEGPropertyName;
import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.render.RendererUtils;
import norvora.util.client.domain.render.edit.AbstractEditRenderer;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Edit renderer for code table fields, shown as a drop-down list, radio
 * buttons or a multi-select list.
 */
public class IEGCTListEditRenderer extends AbstractEditRenderer {

  // constants
  /** It's the Transfer List control type */
  private static final String kTransferList = "TRANSFER_LIST";

  /** It's the auto width parameter. */
  private static final String kAutoWidth = "auto";

  /** Autosize property */
  private static final String kPropAutoSize = "AUTOSIZE";

  /** Input Alignment Property. */
  private static final String kPropInputAlignment = "INPUT_ALIGNMENT";

  /** Layout property */
  private static final String kPropLayoutType = "LAYOUT_TYPE";

  /**
   * {@inheritDoc}
   */
  @Override
  public void render(final Field field, final DocumentFragment fragment,
      final RendererContext context, final RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {

    // The field's domain must be a client domain backed by a code table; otherwise
    // getCodeTableName throws and nothing is rendered.
    final String codeTableName = getCodeTableName(field.getDomain());
    final Path ctPath = ClientPaths.CODE_TABLE_PATH
        .extendPath(codeTableName + "[]");

    // Construct a code list and description list.
    final List<Object> codeList =
        context.getDataAccessor().getRawList(ctPath);
    // The raw list holds the codes and this list holds their descriptions; later loops read both
    // by the same index, so they are expected to have the same length and order.
    final List<String> descriptionList =
        context.getDataAccessor().getList(ctPath);
    final String defaultCTCode = context.getDataAccessor().get(
        ClientPaths.CODE_TABLE_PATH.extendPath(codeTableName, "default"));

    // Read common properties.
    final boolean useDefault = !"false".equalsIgnoreCase(
        field.getParameters().getWithDefault("USE_DEFAULT"));

    // Any value other than "false" in any case, including an absent parameter, counts as
    // mandatory.
    boolean mandatory = !"false".equalsIgnoreCase(
        field.getParameters().getWithDefault("MANDATORY"));

    // Unlike MANDATORY, these flags are on only for an explicit "true" in any case.
    final boolean hasContextualHelp =
        "true".equalsIgnoreCase(
            field.getParameters().getWithDefault("show-field-help"));

    final boolean allowForContextualHelp =
        "true".equalsIgnoreCase(
            (String) field.getParameters().get("allow-for-help"));

    final boolean disabled =
        "true".equalsIgnoreCase((String) field.getParameters()
            .get("disabled"));
    final String internalID =
        (String) field.getParameters().get("internal-ID");
    final boolean isExternal = PlayerUtils.isExternalStyle(context,
        this);

    String label =
        PlayerUtils.unpackText(
            (String) field.getParameters().get("LABEL"), context,
            getLocale());
    // The plain label is kept because the form item is registered without the mandatory suffix,
    // while the visible title carries it.
    final String labelNoMandatoryIndicator = label;
    // Add mandatory indicator onto label if appropriate.
    if (mandatory) {
      label =
          label
              + " "
              + PlayerUtils.getConfigurationProperty(
                  IEGPropertyName.PROP_ICON_MANDATORY_ALT, context, this);
    }

    // Only the exact lowercase "true" switches to multi-select; "TRUE" renders a single-select
    // list.
    String isMultiSelect =
        field.getParameters().getWithDefault("MULTIPLE_SELECT");
    if (isMultiSelect == null) {
      isMultiSelect = "false";
    }

    // An absent layout type falls back to the drop-down list; only the exact value "radio" gives
    // radio buttons.
    String isRadio =
        field.getParameters().getWithDefault(kPropLayoutType);
    if (isRadio == null) {
      isRadio = "";
    }

    // If single select
    if (!isMultiSelect.equals("true")) {
      // add a form item representing this field
      final String targetID =
          context.addFormItem(field, labelNoMandatoryIndicator, null,
              mandatory);

      // Provide the target ID of this field to the renderer contract.
      contract.provide("text", targetID);

      // Drop-down branch: the select is built, filled, wired for change events and then placed
      // either directly in the fragment or inside a help table cell.
      if (!isRadio.equals("radio")) {
        // Create select element
        final Element select =
            createSelectWidget(field, fragment, context, targetID, label,
                disabled, internalID, isExternal);

        // Does this field contain a relationship title?
        // If so add that as an HTML title.
        final String relationshipTitle =
            field.getParameters().getWithDefault("RELATIONSHIP_TITLE");

        // The relationship title replaces the title set from the label in createSelectWidget.
        if (relationshipTitle != null) {
          select.setAttribute("title", relationshipTitle);
        }

        // Determine which list entry to initially select
        populateAndPreSelectList(
            fragment.getOwnerDocument(),
            field,
            select,
            codeList,
            descriptionList,
            (String) context.getFormItemInitialValue(field, useDefault,
                null),
            defaultCTCode, useDefault, context, isExternal);

        // Mobile browsers get plain HTML script attributes; desktop browsers only get the raw
        // ONCHANGE_ACTION, if any, as the onChange handler.
        if (RendererUtils.isMobileBrowser(context)) {
          // if the page is rendering on a Mobile device, can only use
          // HTML components
          setScriptAttributes(select, field);
        } else {
          String onChangeAction =
              (String) field.getParameters().get("ONCHANGE_ACTION");
          if (onChangeAction != null) {
            select.setAttribute("onChange", onChangeAction);
          }
        }

        // Adds contextual help column if needed, else select element is
        // added as child to the fragment.
        Node parentNode = fragment;

        // With contextual help the width goes on the table cell instead of the select, so the
        // select fills the cell.
        if (hasContextualHelp || allowForContextualHelp) {
          final Element td =
              fragment.getOwnerDocument().createElement("td");

          if (hasContextualHelp) {
            td.setAttribute("class",
                "field-level-help-cell-dropdown");
          } else {
            td.setAttribute("class", "field-cell-dropdown");
          }

          setWidthParams(td, field);

          parentNode = td;

          // child appended after class
          fragment.appendChild(td);
        } else {
          setWidthParams(select, field);
        }

        // The live region id ends with the target ID so the onfocus script of the select can find
        // it and announce the blank entry text.
        Element hiddenLiveAccessibilityDiv =
            fragment.getOwnerDocument().createElement("div");
        hiddenLiveAccessibilityDiv.setAttribute("class",
            "hiddenLiveBlankValueContainer");
        hiddenLiveAccessibilityDiv.setAttribute("aria-live", "polite");
        hiddenLiveAccessibilityDiv.setAttribute("aria-relevant",
            "additions");
        hiddenLiveAccessibilityDiv.setAttribute("id",
            "aria-live-hidden-element" + targetID);

        // The select and its live region always share the same parent, either the fragment or the
        // help cell.
        parentNode.appendChild(select);
        parentNode.appendChild(hiddenLiveAccessibilityDiv);

        // Contextual table row appended if required
        if (hasContextualHelp || allowForContextualHelp) {
          fragment.appendChild(parentNode);
        }
      } else {
        // Radio layout uses the same builder as multi-select, with the single target ID shared by
        // every radio so they form one group.
        final Element radioDiv =
            createCustomWidget(field, fragment, context, label,
                mandatory, codeList, descriptionList, contract, false,
                targetID, disabled, internalID, isExternal);
        setWidthParams(radioDiv, field);

        // This class overwrites any alignment class set on the div by setStyleAttributes.
        radioDiv.setAttribute("class", "codetableRadioDiv");

        // If contextual help is present or allow space for contextual
        // help is required
        if (!hasContextualHelp && !allowForContextualHelp) {
          fragment.appendChild(radioDiv);
        } else {
          final Element td =
              fragment.getOwnerDocument().createElement("td");
          td.appendChild(radioDiv);
          td.setAttribute("class", "field-level-help-cell");
          fragment.appendChild(td);
        }
      }
    } // if multi-select
    else {
      // Multi-select passes no target ID, so each checkbox gets its own form item further down.
      final Element multiDiv =
          createCustomWidget(field, fragment, context, label, mandatory,
              codeList, descriptionList, contract, true, null, disabled,
              internalID, isExternal);

      setScriptAttributes(multiDiv, field);
      setWidthParams(multiDiv, field);

      // If contextual help is present or allow space for contextual help
      // is required
      if (!hasContextualHelp && !allowForContextualHelp) {
        fragment.appendChild(multiDiv);
      } else {
        final Element td =
            fragment.getOwnerDocument().createElement("td");
        td.appendChild(multiDiv);
        td.setAttribute("class", "field-level-help-cell");
        fragment.appendChild(td);
      }
    }
  }

  /**
   * Creates select element for the drop down code table.
   *
   * @param field Field to be built
   * @param fragment DocumentFragment that represents page structure
   * @param context Page design renderer context
   * @param targetID TargetID created for the field in the page
   * @param label Text content for new element
   * @param disabled is the field disabled
   * @param internalID test only id attribute
   * @param isExternal is the field in a console editor
   * @return Returns select element for the drop down code table
   * @throws ClientException
   * @throws DataAccessException
   * @throws DOMException
   */
  private Element createSelectWidget(final Field field,
      final DocumentFragment fragment, final RendererContext context,
      final String targetID, final String label, boolean disabled,
      String internalID, boolean isExternal)
      throws ClientException, DataAccessException, DOMException {
    // Builds the select element only; options are added by populateAndPreSelectList.
    Element select = fragment.getOwnerDocument().createElement("select");

    // If field contains contextual help and or allow for help add
    // class for width
    if (field.getParameters().containsKey("RELATIONSHIP_TITLE")) {
      // A relationship title takes precedence over the help classes when choosing the width class.
      select.setAttribute("class", "relationshipSelect");
    } else if (!"true".equals(
        field.getParameters().getWithDefault("show-field-help"))
        && !"true".equals(field.getParameters()
            .getWithDefault("allow-for-help"))) {
      select.setAttribute("class", "no-help-select");
    } else {
      select.setAttribute("class", "help-select");
    }

    // The name is the target ID so the browser submits the chosen code under the form item
    // registered for this field.
    select.setAttribute("name", targetID);

    String title = PlayerUtils.stripMarkup(label);
    select.setAttribute("title", title);


    // if this is an internal select and the page is rendering on a
    // Desktop Browser, switch to a Dojo Widget
    if (!isExternal && !RendererUtils.isMobileBrowser(context)) {
      // sets a data-dojo-type attribute as part of the above <select>
      // element
      select.setAttribute("data-dojo-type",
          "norvora/widget/FilteringSelect");
      // no maximum height for the drop down
      select.setAttribute("maxHeight", "-1");
      // set the text to be displayed if empty value is chosen set by
      // placeHolder attribute
      select.setAttribute("data-dojo-props", "placeHolder:\""
          + PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_BLANK_ENTRY_PROP, context, this)
          + "\"");

      // When the field is empty and the field gets focused then read
      // out the blank entry text. Hidden ARIA live region
      select.setAttribute("onfocus",
          "if (this.value.length == 0) { "
              + "var hiddenChildElement = dojo.create('div'); "
              + "hiddenChildElement.innerHTML='"
              + PlayerUtils.getConfigurationProperty(
                  IEGPropertyName.PROP_BLANK_ENTRY_PROP, context, this)
              + "'; dojo.byId('aria-live-hidden-element" + targetID
              + "').appendChild(hiddenChildElement); " + "}");
    }

    // External, desktop rendering uses a different widget whose blank text is given as a hint
    // rather than a placeholder.
    if (isExternal && !RendererUtils.isMobileBrowser(context)) {
      // Method of creating the IEGFilteringSelect in question

      select.setAttribute("id", targetID);
      // The aria-label keeps the mandatory suffix, unlike the form item label.
      select.setAttribute("aria-label", label);
      select.setAttribute("data-dojo-type",
          "ieg/widget/IEGFilteringSelect");
      select.setAttribute("maxHeight", "-1");
      select.setAttribute("data-ieg-dropdown-expand",
          PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_DROPDOWN_EXPAND_PROP, context,
              this));

      select.setAttribute("data-dojo-props", "hint:\""
          + PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_BLANK_ENTRY_PROP, context, this)
          + "\"");

    } else if (RendererUtils.isMobileBrowser(context)) {
      // On mobile the plain select needs the target ID as its id so scripts can reach it.
      select.setAttribute("id", targetID);
    }

    if (disabled) {
      select.setAttribute("disabled", "disabled");
    }

    if (internalID != null && internalID.length() > 0) {
      select.setAttribute("data-ieg-internalid", internalID);
    }

    // A transfer list control is marked with the older dojoType attribute in addition to whatever
    // was set above.
    if (kTransferList
        .equals(field.getParameters().getWithDefault("CONTROL"))) {
      select.setAttribute("dojoType", "norvora:TransferList");
    }

    return select;
  }

  /**
   * Helper method to apply style attributes to the element
   *
   */
  private Element setStyleAttributes(final Field field,
      final Element element, final String label,
      final boolean includeTitle) {
    // Set the alignment class attribute.
    String cssClass = (String) field.getParameters().get("ALIGNMENT");

    // The alignment value is lowercased so any case maps to the same CSS class.
    if (cssClass != null) {
      element.setAttribute("class", cssClass.toLowerCase());
    }

    final String title = PlayerUtils.stripMarkup(label);

    // The title is set only when asked for and the label is non-empty.
    if (includeTitle && (label != null && label.length() > 0)) {
      element.setAttribute("title", title);
    }

    // If BiDi, set appropriate direction.
    if (BidiUtils.isBidi()) {
      BidiUtils.setDirForCaption(element, title);
    }

    // If the size was specified, set the size attribute.
    String heightParameter =
        field.getParameters().getWithDefault("HEIGHT");

    // HEIGHT becomes the size attribute, the number of visible rows.
    if (heightParameter != null && heightParameter.length() > 0) {
      element.setAttribute("size", heightParameter);
    }

    // If the initial focus was specified, set the tab index to 1.
    if ("true".equals(
        field.getParameters().getWithDefault("INITIAL_FOCUS"))) {
      // Tab index 1 puts this element first in the tab order.
      element.setAttribute("tabIndex", "1");
    }

    return element;
  }

  /**
   * Helper method to set width parameters
   *
   */
  private void setWidthParams(final Element select, final Field field) {
    // No style attribute is written when no width is configured, so any existing style is left
    // alone.
    final String styleString = getWidthStyle(field);

    if (styleString != null && styleString.length() > 0) {
      select.setAttribute("style", styleString);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String getWidthStyle(final Field field) {
    // Produces a CSS width rule from WIDTH and WIDTH_UNITS, for example WIDTH 50 with no units
    // gives "width: 50%;", WIDTH 20 with units "em" gives "width: 20em;" and WIDTH "auto" gives
    // "width: auto;".
    final StringBuffer widthStyle = new StringBuffer(100);
    final String width = field.getParameters().getWithDefault("WIDTH");
    final String widthUnits =
        field.getParameters().getWithDefault("WIDTH_UNITS");

    // An absent, empty or "0" width returns null so no width is forced.
    if ((width != null) && !width.equals("") && !width.equals("0")) {
      // Set field width attribute.
      widthStyle.append("width: ").append(width);

      // The keyword auto takes no unit.
      if (!width.equals(kAutoWidth)) {
        // Set width units (percent or em).
        if (isPercent(widthUnits)) {
          widthStyle.append("%");
        } else {
          widthStyle.append("em");
        }
      }

      widthStyle.append(";");

      return widthStyle.toString();
    }

    return null;
  }

  /**
   * Returns <code>true</code> if the width units to set are percentages or
   * <code>false</code> otherwise.
   *
   * @param widthUnits
   *
   * @return <code>true</code> if the width units to set are percentages or
   *         <code>false</code> otherwise.
   *
   */
  private boolean isPercent(final String widthUnits) {
    // Percent is the default: a null or empty unit counts as percent, and any unit other than
    // "percent" becomes em.
    return ((widthUnits == null) || widthUnits.equals("") || widthUnits
        .equalsIgnoreCase("percent"));
  }

  /**
   * Gets the code table name that a domain is based on.
   *
   * @param domain domain to find the code table for
   * @return The name of the code table
   * @throws ClientException
   */
  @Override
  protected String getCodeTableName(final Domain domain)
      throws ClientException {

    String codeTableName = null;
    try {
      // Domains that are not client domains leave the name null and end in the error below.
      if (domain instanceof ClientDomain) {
        codeTableName =
            ((ClientDomain) domain).getClientOptions()
                .getCodeTableName();
      }
    } catch (final DomainException e) {
      throw new ClientException(-121810, getClass().getName(), e);
    }

    // A missing code table name is an error rather than an empty list.
    if (codeTableName == null) {
      throw new ClientException(-121000);
    }

    return codeTableName;
  }

  /**
   * Populates the list and determine which list entry to pre select. The
   * value of the element will either be null, "", or set to an previous or
   * default value.
   */
  private void populateAndPreSelectList(final Document doc,
      final Field field, final Element select,
      final List<Object> codeList, final List<String> descriptionList,
      final String currentSelection, final String defaultCode,
      final boolean useDefault, final RendererContext context,
      final boolean isExternal)
      throws IEGPlayerException, DataAccessException, DOMException {
    // The blank entry is added only for an exact "true" in USE_BLANK.
    final boolean allowBlankEntry = "true"
        .equals(field.getParameters().getWithDefault("USE_BLANK"));

    if (allowBlankEntry) {
      String defaultValue = "";

      // On desktop the hidden label text is seeded into the client configuration by a script
      // placed inside the select, so it exists before the widget reads it.
      if (!RendererUtils.isMobileBrowser(context)) {
        String valueToBeReadForBlankEntry =
            PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_BLANK_HIDDEN_LABEL_PROP, context,
                this);

        // Seed the blank entry hidden label property via local config
        Element propScript = doc.createElement("script");
        propScript.setAttribute("type", "text/javascript");
        PlayerUtils.appendText(propScript,
            // create iegConfig_PROP_BLANK_HIDDEN_LABEL_PROP on the client
            "require(['norvora/util/LocalConfig'], " + " function(localConfig) { "
                + " localConfig.seedOption("
                + "    'iegConfig_PROP_BLANK_HIDDEN_LABEL_PROP', '"
                + valueToBeReadForBlankEntry + "', 'false');" + "  });");

        select.appendChild(propScript);
      }

      // The blank entry has an empty value and empty text, and is always first in the list.
      Element blankEntry = createEntry(doc, "", defaultValue);
      // If current selection equal to blank entry then select the blank
      // entry.
      if (currentSelection != null && currentSelection.length() == 0) {
        preSelectListEntry(blankEntry);

        if (!isExternal) {
          select.setAttribute("data-ieg-initialvalue", "0");
        } else {
          select.setAttribute("data-ieg-initialvalue", null);
        }
      }
      select.appendChild(blankEntry);
    }

    // sequence through the code table list and describe select element
    // options
    boolean matchedPreSelection = false;
    Element defaultEntry = null;
    int defaultIndex = 0;
    // Options follow the code table order, after the blank entry when one is present.
    for (int i = 0; i < codeList.size(); i++) {
      String currentCode = (String) codeList.get(i);
      String currentDescription = descriptionList.get(i);
      Element entry = createEntry(doc, currentCode, currentDescription);
      // If current selection equal to option code then set the
      // initial value data attribute.

      if (currentCode.equals(currentSelection)) {
        preSelectListEntry(entry);
        matchedPreSelection = true;
        if (isExternal) {
          select.setAttribute("data-ieg-initialvalue", currentCode);
        } else {
          // +1 as index 0 is not used if the blank line is enabled
          select.setAttribute("data-ieg-initialvalue",
              Integer.toString(i + 1));
        }
      }
      // if the current code is set as default then set this options
      // index
      if (currentCode.equals(defaultCode)) {
        // If the default code appears more than once, the last occurrence wins.
        defaultEntry = entry;
        defaultIndex = i;
      }

      select.appendChild(entry);
    }

    // Pre select an entry that is set as a default value.
    if (useDefault && !matchedPreSelection && defaultEntry != null) {
      preSelectListEntry(defaultEntry);
      select.setAttribute("data-ieg-initialvalue",
          Integer.toString(defaultIndex));
    }
  }

  /**
   * Method for creating a custom widget for display of multi-select or
   * radio fields (drop-down select list is separate).
   */
  private Element createCustomWidget(final Field field,
      final DocumentFragment fragment, final RendererContext context,
      final String label, final boolean mandatory,
      final List<Object> codeList, final List<String> descriptionList,
      final RendererContract contract, final boolean isMultiSelect,
      final String targetID, final boolean disabled,
      final String internalID, final boolean isExternal)
      throws ClientException, DomainException, DataAccessException {
    // Wraps a fieldset of checkboxes or radio buttons in a div that carries sizing and alignment.
    Element multiDiv =
        fragment.getOwnerDocument().createElement("div");
    // The title is not set on the wrapper because each entry carries its own title.
    multiDiv = setStyleAttributes(field, multiDiv, label, false);

    final String numRowsParam =
        (String) field.getParameters().get("HEIGHT");
    final String numColsParam =
        (String) field.getParameters().get("NUM_COLS");

    final String autosizeParam = field.getParameters().getWithDefault(
        kPropAutoSize);

    String inputAlignmentParam = field.getParameters().getWithDefault(
        kPropInputAlignment);

    // If the field has no input alignment set add a default with no value
    if (inputAlignmentParam == null) {
      inputAlignmentParam = "";
    }

    // set numRows or numCols if they have a value
    if (numColsParam == null && numRowsParam != null) {

      /*
       * Sets the height of the list box explicitly to ensure that the
       * scroll bar is shown. The height is estimated from the number of
       * rows.
       */
      final int height = Integer.parseInt(numRowsParam);
      String estimatedHeight;
      if (isExternal) {
        estimatedHeight = (height * 24) + "px";
      } else {
        estimatedHeight = (height * 20) + "px";
      }

      multiDiv.setAttribute("style",
          "overflow-x: hidden; overflow-y: auto; height: "
              + estimatedHeight + ";");

    }

    final Element childDiv =
        fragment.getOwnerDocument().createElement("fieldset");
    // The fieldset id is the base of every entry id, built as the field ID, a dollar sign and the
    // entry index.
    childDiv.setAttribute("id", field.getID());
    // Create the child div recognising the properties provided
    if (numColsParam != null) { // create elements in several columns

      // NUM_COLS wins over AUTOSIZE and HEIGHT and must parse as an integer.
      populateAndPreselectMultiListInColumns(
          fragment.getOwnerDocument(), field, childDiv, codeList,
          descriptionList, mandatory, context, contract,
          Integer.valueOf(numColsParam),
          Boolean.parseBoolean(autosizeParam), inputAlignmentParam,
          isMultiSelect, targetID, disabled, internalID, isExternal);

    } else if (autosizeParam != null && autosizeParam.equals("true")) {
      // create elements in columns, with the number of columns
      // taken from the configured optimum
      populateAndPreselectMultiListInColumns(
          fragment.getOwnerDocument(), field, childDiv, codeList,
          descriptionList, mandatory, context, contract, 0, true,
          inputAlignmentParam, isMultiSelect, targetID, disabled,
          internalID, isExternal);
    } else if (numRowsParam != null) {
      // create element as list box

      childDiv.setAttribute("id", field.getID());
      // to read out list page title.
      childDiv.setAttribute("aria-label", PlayerUtils
          .unpackText(field.getTitle(), context, getLocale()));

      // HEIGHT without NUM_COLS or AUTOSIZE gives one scrolling column with a visible legend.
      populateAndPreselectMultiListAsListBox(
          fragment.getOwnerDocument(), field, childDiv, codeList,
          descriptionList, mandatory, context, contract,
          inputAlignmentParam, isMultiSelect, targetID, disabled,
          internalID, isExternal);
    } else {
      // default case
      populateAndPreselectMultiListInColumns(
          fragment.getOwnerDocument(), field, childDiv, codeList,
          descriptionList, mandatory, context, contract, 1, false,
          inputAlignmentParam, isMultiSelect, targetID, disabled,
          internalID, isExternal);
    }

    // Adding submission behaviour for a radio button.

    /*
     * For radio buttons, add a hidden input with an empty value under the
     * same name as the radio buttons, so that a value is submitted even
     * when no radio button is checked.
     */
    if (!isMultiSelect) {
      // This hidden input comes after the radios, inside the fieldset, and shares their name.
      final Element hiddenField =
          fragment.getOwnerDocument().createElement("input");
      hiddenField.setAttribute("type", "hidden");
      hiddenField.setAttribute("value", "");
      // For multi-select the target ID is null, which is why this input is only added for radios.
      hiddenField.setAttribute("name", targetID);

      // Give the hidden field a unique id as well.
      hiddenField.setAttribute("id", HTMLUtils.getUniqueID());

      childDiv.appendChild(hiddenField);
    }

    // The fieldset is appended only after it has been fully populated.
    multiDiv.appendChild(childDiv);
    return multiDiv;
  }

  /**
   * Method for populating and preselecting elements as a single column,
   * highly customised list.
   */
  private void populateAndPreselectMultiListAsListBox(
      final Document doc, final Field field, final Element element,
      final List<Object> codeList, final List<String> descriptionList,
      final boolean mandatory, final RendererContext context,
      final RendererContract contract, final String inputAlignment,
      final boolean isMultiSelect, final String targetIdentifier,
      final boolean disabled, final String internalID,
      final boolean isExternal)
      throws ClientException, DomainException, DataAccessException {

    // Unlike the column layout, the legend here is visible.
    final Element legend = doc.createElement("legend");
    legend.setAttribute("class", "sectionTabCurrentTextSpan");
    // We have to create a span element to contain this text content
    // for the legend start tag for it to be visible

    // Add identifier to tell screen reader start of multi-select list
    final Element legendSpan = doc.createElement("span");
    final String legendText =
        PlayerUtils.unpackText(field.getTitle(), context, getLocale());

    PlayerUtils.appendText(legendSpan, legendText);
    legend.appendChild(legendSpan);

    element.appendChild(legend);

    final boolean useDefault =
        !"false".equalsIgnoreCase(
            field.getParameters().getWithDefault("USE_DEFAULT"));

    final int codeListSize = codeList.size();

    // Get Existing values where multiAns already saved
    List<String> values = getExistingValues(context, field, codeListSize,
        useDefault, isMultiSelect, element, false);

    for (int i = 0; i < codeList.size(); i++) {
      final String currentCode = (String) codeList.get(i);
      final String currentDescription = descriptionList.get(i);

      // get the ID of the fieldset, so a unique id can be generated
      // using the codetable content
      final String id = element.getAttribute("id") + "$" + i;
      String targetID = targetIdentifier;

      // If multi select then add a form item to get the target ID
      if (targetIdentifier == null) {
        final FieldBuilder fieldBuilder =
            ComponentBuilderFactory.createFieldBuilder();
        // just set the title, as there is no label needed.
        // also not needed by hidden field.
        fieldBuilder.setTitle(currentCode);

        // this a required value - avoid an exception in debug by
        // providing a suitable value
        fieldBuilder.setTargetPath(field.getBinding().getTargetPath()
            .pathTo(4)
            .extendPath("multi-ans")
            .extendPath(field.getDomain().getName()).extendPath(id));

        fieldBuilder.setSourcePath(field.getBinding().getSourcePath()
            .pathTo(4)
            .extendPath("multi-ans")
            .extendPath(field.getDomain().getName()).extendPath(id));

        // this a required value - avoid an exception in debug by
        // providing a domain.
        fieldBuilder.setDomain(field.getDomain());

        targetID =
            context.addFormItem((Field) fieldBuilder.getComponent(),
                currentCode, null, mandatory);
        contract.provide("text", targetID);
      }
      // This is used for highlighting the list data if previously
      // entered for multi-select or radio fields
      boolean selected = false;
      // An entry is shown as selected when its code appears among the stored values.
      if (values != null && values.contains(currentCode)) {
        selected = true;
      }
      final Element label;
      // create checkbox element for multi-select or radio for
      // single
      // select
      if (isMultiSelect) {
        label =
            createMultiEntry(doc, currentCode, currentDescription,
                targetID, selected, inputAlignment, disabled, internalID,
                isExternal);
      } else {
        label =
            createRadioEntry(doc, targetID, currentCode,
                currentDescription, selected, inputAlignment, disabled,
                internalID, null, isExternal);
      }

      element.appendChild(label);
    }
  }


  /**
   * Method for populating and preselecting elements in several columns (if
   * number of columns is set to 1, this will render as a single column
   * list).
   *
   */
  private void populateAndPreselectMultiListInColumns(
      final Document doc, final Field field, final Element element,
      final List<Object> codeList, final List<String> descriptionList,
      final boolean mandatory, final RendererContext context,
      final RendererContract contract, final Integer numberColumns,
      final boolean autosize, final String inputAlignment,
      final boolean isMultiSelect, final String targetIdentifier,
      final boolean disabled, final String internalID,
      final boolean isExternal)
      throws ClientException, DomainException, DataAccessException {

    // Divide codelist by numcols
    String targetID = targetIdentifier;
    // Lays codes out top to bottom in columns; the first columns take one extra code each until
    // the remainder is used up.
    Integer numColumns = numberColumns;
    Float approxItemsPerColumn = new Float("0.0");

    // Check if autosize has been selected and if it has set the
    // appropriate
    // number of columns based on configuration setting.
    if (numColumns == 0 && autosize) {
      final String optimumCols =
          PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_LAYOUT_OPTIMUM_COLUMNS, context, this);

      // The configured optimum must parse as an integer; a value of 0 would make the width
      // division below fail.
      numColumns = Integer.valueOf(optimumCols);
    }

    final int codeListSize = codeList.size();
    if (numColumns != 0) {
      // This is integer division before the cast, for example 10 codes in 3 columns gives 3.0.
      approxItemsPerColumn = (float) (codeListSize / numColumns);
    }

    // Codes left after filling whole columns, for example 10 - 3 * 3 = 1.
    double remainder =
        codeList.size() - approxItemsPerColumn * numColumns.intValue();

    // create as many elements in each column as approx cols
    int rowsPerColumn =
        (int) Math.ceil(approxItemsPerColumn.floatValue());

    // with number of columns, each column is a div
    // columns get a variable width
    element.setAttribute("class", "multiSelectContentDiv");

    // Add a hidden label to the fieldset
    final Element legend = doc.createElement("legend");

    // We have to create a span element to contain this text content
    // for the legend start tag for it to be visible
    final Element legendSpan = doc.createElement("span");
    legendSpan.setAttribute("class",
        "sectionTabHiddenFieldsetLegend");
    final String legendText =
        PlayerUtils.unpackText(field.getTitle(), context, getLocale());

    PlayerUtils.appendText(legendSpan, legendText);

    legend.appendChild(legendSpan);

    element.appendChild(legend);

    // keep track if remainder is added
    int addRemainder = 0;
    double minWidth;
    if (isExternal) {
      // Column width is a percentage with a gap, for example 3 columns gives 33 - 2 = 31% external
      // and 33 - 5 = 28% internal.
      minWidth = Math.floor(100 / numColumns.intValue()) - 2;
    } else {
      minWidth = Math.floor(100 / numColumns.intValue()) - 5;
    }

    final boolean useDefault =
        !"false".equalsIgnoreCase(
            field.getParameters().getWithDefault("USE_DEFAULT"));

    // Get Existing values if exists in multi-ans
    List<String> values = getExistingValues(context, field, codeListSize,
        useDefault, isMultiSelect, element, !isMultiSelect);

    // With 10 codes in 3 columns the columns take indices 0 to 3, 4 to 6 and 7 to 9.
    for (int i = 0; i < numColumns.intValue(); i++) {
      final Element colDiv = doc.createElement("div");
      colDiv.setAttribute("class", "multiSelectColDiv");
      colDiv.setAttribute("style", "width: " + minWidth + "%;");

      // offset by the remainder entries already placed in earlier
      // columns
      int codeListIndex =
          (i * rowsPerColumn) + addRemainder;

      for (int j = 0; j < rowsPerColumn; j++) {
        final String currentCode =
            (String) codeList.get(Integer.valueOf(
                String.valueOf(codeListIndex)));
        final String currentDescription = descriptionList.get(Integer
            .valueOf(String.valueOf(codeListIndex)));

        // get the ID of the fieldset, so a unique id can be generated
        // using the codetable content
        final String id = element.getAttribute("id") + "$" + codeListIndex;

        // If a multi-select option, create a target ID.
        // If no target ID is provided this means that values are not
        // captured for any changes to this field.
        if (isMultiSelect && targetIdentifier == null) {
          // if mulit select need to create a new form item and name
          final FieldBuilder fieldBuilder =
              ComponentBuilderFactory.createFieldBuilder();
          // just set the title, as there is no label needed.
          // also not needed by hidden field.
          fieldBuilder.setTitle(currentCode);

          // this a required value - avoid an exception in debug by
          // providing a suitable value
          fieldBuilder.setTargetPath(field.getBinding()
              .getTargetPath()
              .pathTo(4)
              .extendPath("multi-ans")
              .extendPath(field.getDomain().getName()).extendPath(id));

          fieldBuilder.setSourcePath(field.getBinding()
              .getSourcePath()
              .pathTo(4)
              .extendPath("multi-ans")
              .extendPath(field.getDomain().getName()).extendPath(id));

          // this a required value - avoid an exception in debug by
          // providing a domain.
          fieldBuilder.setDomain(field.getDomain());

          targetID =
              context.addFormItem((Field) fieldBuilder.getComponent(),
                  currentCode, null, mandatory);
        }
        // For radio the same target ID is provided again for each entry.
        contract.provide("text", targetID);

        // This is used for highlighting the list data if previously
        // entered for multi-select or radio fields
        boolean selected = false;
        if (values != null && values.contains(currentCode)) {
          selected = true;
        }

        final Element label;
        // create checkbox element for multi-select or radio for
        // single
        // select
        if (isMultiSelect) {
          label =
              createMultiEntry(doc, currentCode, currentDescription,
                  targetID, selected, inputAlignment, disabled, internalID,
                  isExternal);
        } else {
          // a change action on the field becomes a click action on
          // each radio button
          if (field.getParameters().get("ONCHANGE_ACTION") != null) {
            final FieldBuilder fieldBuilder =
                ComponentBuilderFactory.createFieldBuilder();
            fieldBuilder.copy(field);
            fieldBuilder.setParameter("ONCLICK_ACTION",
                (String) field.getParameters().get("ONCHANGE_ACTION"));
            fieldBuilder.setParameter("ONCHANGE_ACTION", null);
            label =
                createRadioEntry(doc, targetID, currentCode,
                    currentDescription, selected, inputAlignment, disabled,
                    internalID,
                    (Field) fieldBuilder.getComponent(), isExternal);
          } else {
            label =
                createRadioEntry(doc, targetID, currentCode,
                    currentDescription, selected, inputAlignment, disabled,
                    internalID, null, isExternal);
          }
        }
        colDiv.appendChild(label);
        final Element br = doc.createElement("br");
        colDiv.appendChild(br);

        codeListIndex++;
      }
      // handle case of remainder
      if (remainder > 0) {
        final String currentCode =
            (String) codeList.get(Integer.valueOf(
                String.valueOf(codeListIndex)));
        final String currentDescription = descriptionList.get(Integer
            .valueOf(String.valueOf(codeListIndex)));

        // get the ID of the fieldset, so a unique id can be generated
        // using the codetable content
        final String id = element.getAttribute("id") + "$" + codeListIndex;
        // populate a checkbox list element
        if (isMultiSelect) {
          // if mulit select need to create a new form item and name
          final FieldBuilder fieldBuilder =
              ComponentBuilderFactory.createFieldBuilder();
          // just set the title, as there is no label needed.
          // also not needed by hidden field.
          fieldBuilder.setTitle(currentCode);

          // this a required value - avoid an exception in debug by
          // providing a suitable value
          fieldBuilder.setTargetPath(field.getBinding()
              .getTargetPath()
              .pathTo(4)
              .extendPath("multi-ans")
              .extendPath(field.getDomain().getName()).extendPath(id));

          fieldBuilder.setSourcePath(field.getBinding()
              .getSourcePath()
              .pathTo(4)
              .extendPath("multi-ans")
              .extendPath(field.getDomain().getName()).extendPath(id));
          // this a required value - avoid an exception in debug by
          // providing a domain.
          fieldBuilder.setDomain(field.getDomain());

          targetID =
              context.addFormItem((Field) fieldBuilder.getComponent(),
                  currentCode, null, mandatory);
          contract.provide("text", targetID);
        }

        // This is used for highlighting the list data if previously
        // entered for multi-select or radio fields
        boolean selected = false;
        if (values != null && values.contains(currentCode)) {
          selected = true;
        }

        final Element label;
        // create checkbox element for multi-select or radio for
        // single select
        if (isMultiSelect) {
          label =
              createMultiEntry(doc, currentCode, currentDescription,
                  targetID, selected, inputAlignment, disabled, internalID,
                  isExternal);
        } else {
          // a change action on the field becomes a click action on
          // each radio button
          if (field.getParameters().get("ONCHANGE_ACTION") != null) {
            final FieldBuilder fieldBuilder =
                ComponentBuilderFactory.createFieldBuilder();
            fieldBuilder.copy(field);
            fieldBuilder.setParameter("ONCLICK_ACTION",
                (String) field.getParameters().get("ONCHANGE_ACTION"));
            fieldBuilder.setParameter("ONCHANGE_ACTION", null);
            label =
                createRadioEntry(doc, targetID, currentCode,
                    currentDescription, selected, inputAlignment, disabled,
                    internalID,
                    (Field) fieldBuilder.getComponent(), isExternal);
          } else {
            label =
                createRadioEntry(doc, targetID, currentCode,
                    currentDescription, selected, inputAlignment, disabled,
                    internalID, null, isExternal);
          }
        }

        colDiv.appendChild(label);
        // Each extra entry shifts the start of every later column by one.
        remainder -= 1;
        addRemainder++;
      }
      element.appendChild(colDiv);
    }
  }

  /**
   * The method called to change the element to a selected order
   *
   * @param listEntry
   */
  private void preSelectListEntry(final Element listEntry) {
    // Only marks the entry; clearing other selections is left to the caller.
    listEntry.setAttribute("selected", "selected");
  }

  /**
   * Creates an <option> entry in the dropdown list.
   *
   * @param doc
   * @param code
   * @param description
   * @return createEntry - Returns a <option> element.
   */
  private Element createEntry(final Document doc, final String code,
      final String description) {
    final Element option = doc.createElement("option");
    option.setAttribute("value", code);
    // The option id is the code itself, so codes must be unique within a page to keep ids unique.
    option.setAttribute("id", code);
    option.appendChild(doc.createTextNode(description));
    return option;
  }

  /**
   * Creates a checkbox entry element for this list item
   *
   * @param doc
   * @param code
   * @param description
   * @param id
   * @param inputAlignment
   * @param disabled
   * @param internalID
   * @param isExternal
   * @return Returns a checkbox to represent the input
   */
  private Element createMultiEntry(final Document doc, final String code,
      final String description, final String id,
      final boolean selected, final String inputAlignment,
      final boolean disabled, final String internalID,
      final boolean isExternal) {
    // For internal, right aligned entries the text label comes before the checkbox; for left
    // alignment it comes after the styled labels.
    final Element label = doc.createElement("div");

    if (!isExternal && inputAlignment.equals("right")) {
      final Element span = doc.createElement("label");
      span.setAttribute("class", "listBoxTextSpanRightAlign");
      span.setAttribute("for", id);
      span.appendChild(doc.createTextNode(description));

      // If BiDi, set appropriate direction.
      BidiUtils.addBTDStyle(span);
      label.appendChild(span);
    }
    label.setAttribute("class", "multiSelectLabelDiv");

    final Element checkbox = doc.createElement("input");
    checkbox.setAttribute("type", "checkbox");
    checkbox.setAttribute("value", code);
    // Name and id are the per-entry target ID so each checkbox is submitted and addressed on its
    // own.
    checkbox.setAttribute("name", id);
    checkbox.setAttribute("label", description);
    checkbox.setAttribute("title", description);
    checkbox.setAttribute("id", id);

    if (isExternal) {
      checkbox.setAttribute("data-dojo-type",
          "idx/form/CheckBox");
    }

    if (inputAlignment.equals("right")) {
      checkbox.setAttribute("class",
          "checkboxRightAlign ieg-checkbox ");
    } else {
      checkbox.setAttribute("class", "checkboxLeftAlign ieg-checkbox ");
    }

    if (disabled) {
      checkbox.setAttribute("disabled", "disabled");
    }

    if (internalID != null && internalID.length() > 0) {
      checkbox.setAttribute("data-ieg-internalid", internalID);
    }

    // The initial value attribute lets client scripts tell whether the state has changed since
    // rendering.
    if (selected) {
      checkbox.setAttribute("checked", "true");
      checkbox.setAttribute("data-ieg-initialvalue", "checked");
    } else {
      checkbox.setAttribute("data-ieg-initialvalue", "false");
    }

    label.appendChild(checkbox);

    // Internal rendering adds two hidden labels for the styled checkbox and a wider touch area;
    // both point at the same input and are hidden from screen readers.
    if (!isExternal) {
      final Element checkboxDrawer = doc.createElement("label");
      checkboxDrawer.setAttribute("for", id);
      checkboxDrawer.setAttribute("aria-hidden", "true");
      checkboxDrawer.setTextContent("\u00a0");

      final Element checkboxTouchableArea = doc.createElement("label");
      checkboxTouchableArea.setAttribute("for", id);
      checkboxTouchableArea.setAttribute("aria-hidden", "true");
      checkboxTouchableArea.setAttribute("class",
          "checkbox-touchable-area");
      checkboxTouchableArea.setAttribute("title", description);
      checkboxTouchableArea.setTextContent("\u00a0");

      label.appendChild(checkboxDrawer);
      label.appendChild(checkboxTouchableArea);

      if (!inputAlignment.equals("right")) {
        final Element span = doc.createElement("label");
        span.setAttribute("for", id);
        span.setAttribute("class", "listBoxTextSpanLeftAlign");
        span.appendChild(doc.createTextNode(description));

        // If BiDi, set appropriate direction.
        BidiUtils.addBTDStyle(span);

        label.appendChild(span);
      }

    }

    return label;
  }

  /**
   * Creates a radio button entry element for this list item
   *
   * @param targetID
   * @param itemValue
   * @param description
   * @param selected
   */
  private Element createRadioEntry(final Document doc,
      final String targetID, final String itemValue,
      final String description, final boolean selected,
      final String inputAlignment, final boolean disabled,
      final String internalID, final Field field,
      final boolean isExternal) {

    final Element label = doc.createElement("div");

    // The radio input and its labels are associated through the id of
    // the input, while the name stays the target ID so that the value
    // is collected with the form.

    // Append a random number to the target ID to get an id for the
    // radio input that is not shared with the other entries.
    final Random randomGenerator = new Random();
    // The random suffix gives each radio its own id while all of them keep the shared name.
    final int idCounter = randomGenerator.nextInt();
    final String idAttribute = targetID + '_' + idCounter;

    if (inputAlignment.equals("right")) {
      final Element span = doc.createElement("label");
      span.setAttribute("class", "listBoxTextSpanRightAlign");
      span.setAttribute("for", idAttribute);
      span.appendChild(doc.createTextNode(description));

      // If BiDi, set appropriate direction.
      BidiUtils.addBTDStyle(span);
      label.appendChild(span);
    }

    label.setAttribute("class", "multiSelectLabelDiv");

    final Element radio = doc.createElement("input");
    radio.setAttribute("type", "radio");
    radio.setAttribute("value", itemValue);
    radio.setAttribute("name", targetID);
    radio.setAttribute("title", description);
    radio.setAttribute("id", idAttribute);

    if (isExternal) {
      radio.setAttribute("data-dojo-type",
          "dijit/form/RadioButton");
      radio.setAttribute("style", "padding-top:1px");
    }

    // Script attributes are set only when a copy of the field with click handling is passed in.
    if (field != null) {
      setScriptAttributes(radio, field);
    }

    if (selected) {
      radio.setAttribute("checked", "checked");
      radio.setAttribute("data-ieg-initialvalue", "checked");
    } else {
      radio.setAttribute("data-ieg-initialvalue", "false");
    }

    if (disabled) {
      radio.setAttribute("disabled", "disabled");
    }

    if (internalID != null && internalID.length() > 0) {
      radio.setAttribute("data-ieg-internalid", internalID);
    }

    if (inputAlignment.equals("right")) {
      radio.setAttribute("class", "checkboxRightAlign ieg-checkbox");
    } else {
      radio.setAttribute("class", "checkboxLeftAlign ieg-checkbox");
    }
    label.appendChild(radio);

    // additional labels for the styled radio and its touchable area
    if (!isExternal) {
      final Element checkboxDrawer = doc.createElement("label");
      checkboxDrawer.setAttribute("for", idAttribute);
      checkboxDrawer.setAttribute("aria-hidden", "true");
      checkboxDrawer.setTextContent("\u00a0");

      final Element checkboxTouchableArea = doc.createElement("label");
      checkboxTouchableArea.setAttribute("for", idAttribute);
      checkboxTouchableArea.setAttribute("aria-hidden", "true");

      checkboxTouchableArea.setAttribute("class",
          "checkbox-touchable-area");

      // add a title to mirror the radio input
      checkboxTouchableArea.setAttribute("title", description);
      checkboxTouchableArea.setTextContent("\u00a0");

      label.appendChild(checkboxDrawer);
      label.appendChild(checkboxTouchableArea);
    }

    // Left aligned text follows the input and the styled labels.
    if (!inputAlignment.equals("right")) {
      final Element span = doc.createElement("label");
      span.setAttribute("class", "listBoxTextSpanLeftAlign");
      // the id of the input to be referenced from a label
      span.setAttribute("for", idAttribute);
      span.appendChild(doc.createTextNode(description));

      // If BiDi, set appropriate direction.
      BidiUtils.addBTDStyle(span);
      label.appendChild(span);
    }
    return label;
  }

  /**
   * @param context - RenderContext
   * @param field - The field whose initial values from DM is to be
   *          retrieved.
   * @param codeListSize - Size of the Codetable
   * @param useDefault - whether to use initial value from DM
   * @param isMultiSelect - whether it's a multiselect renderer.
   * @param element - element to get the id.
   * @param isRadio - whether it's a radio button renderer.
   * @return valuesContains all the values list field from DM
   *
   */
  private List<String> getExistingValues(final RendererContext context,
      final Field field, final int codeListSize, final boolean useDefault,
      final boolean isMultiSelect, final Element element,
      final boolean isRadio)
      throws ClientException, DataAccessException {
    // Get Existing values where multiAns already saved - for multi
    // select where there is single save on multiAns node
    List<String> values = new ArrayList<>();
    // Tries one stored value per code, at the field's target path followed by a dollar sign and
    // the index; entries with no stored value are skipped.
    for (int i = 0; i < codeListSize; i++) {
      String extendedPath = "$" + i;
      try {
        FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();
        fBuilder.copy(field);
        fBuilder
            .setTargetPath(field.getBinding().getTargetPath() + extendedPath);
        String value = context.getFormItemInitialValue(
            (Field) fBuilder.getComponent(), useDefault, null);
        if (value != null) {
          values.add(value);
        }
      } catch (final DataAccessException e) {
        // no stored value for this entry
      }
    }

    // for multi select save when only 1 multi-ans associated value in
    // targetPath of the parent e.g.
    // /data/si/User/UserName/MultiselectPDADetails/multi-ans/UserName[]/PDA
    boolean isMultiselectAns = false;
    // Two equal leading values mean every index resolved to one shared multi-answer value, so the
    // real answers are read from the engine response instead.
    if (values.size() > 1 && values.get(0).equals(values.get(1))) {
      isMultiselectAns = true;
    }

    // Case 1: take the answer values from the engine response.
    if (isMultiselectAns) {
      IEGEngineResponse response =
          PlayerUtils.getIEGEngineResponse(field, context);
      List<String> responseValues = response
          .getAnswerValue(element.getAttribute("id"));
      // If the engine response has no answer for this fieldset, the values read above are kept.
      if (responseValues != null) {
        values = responseValues;
      }
    }
    // Only radios with nothing stored fall back to the current page answers, read without
    // defaults.
    if (!isMultiSelect && isRadio && values.size() == 0) {
      // Case 2: radio buttons with no stored values, read the answer
      // from the current page answers.
      String targetPathRoot = "/data/si/ACTION/answers$currentPageAnswers/ans/";
      String domainName = field.getDomain().getName();
      String targetPath =
          targetPathRoot + domainName + "/" + field.getID();
      try {
        FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();
        fBuilder.copy(field);
        fBuilder.setTargetPath(targetPath);
        String value = context.getFormItemInitialValue(
            (Field) fBuilder.getComponent(), false, null);
        if (value != null) {
          values.add(value);
        }
      } catch (final DataAccessException e) {
        // no stored answer for this field
      }
    }
    // The returned list is never null, though it may be empty.
    return values;
  }
}
