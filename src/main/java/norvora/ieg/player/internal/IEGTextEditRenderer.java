/*
 * Renders an editable text field into a DOM fragment as either a single-line input or a multi-line
 * textarea, chosen by the HEIGHT parameter. render reads the field's flags and initial value,
 * registers the form item with the context to obtain a target id, and publishes that id on the
 * contract under "text". It then hands off to createInput or to one of two textarea writers. Each
 * writer sets the shared id, name and title attributes through setAttributes, sizes the control
 * from WIDTH and WIDTH_UNITS or a configured standard width, and wraps it in a help cell when
 * field help is shown or allowed.
 */
package norvora.ieg.player.internal;

import norvora.ieg.player.IEGPlayerException;
import norvora.ieg.player.IEGPropertyName;
import norvora.ieg.player.PlayerUtils;
import norvora.omega3.request.RequestUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.render.edit.AbstractEditRenderer;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.util.xml.XMLEscaper;
import norvora.util.dom.html2.HTMLUtils;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <ul><li><span class="simpleTag">
 * WIDTH</span>: [Optional] width of the input field, in percent, or in em
 * when WIDTH_UNITS is CHARS</li>
 * <li><span class="simpleTag"> HEIGHT</span>: [Optional] height of the input
 * field, in rows. 1 for an INPUT element, anything more for a TEXTAREA
 * element. Default is 1 row.</li> <li><span class="simpleTag">
 * INITIAL_FOCUS</span>: [Optional] <code>true</code> gives the field a
 * tab index of 1.</li> <li>
 * <span class="simpleTag"> MANDATORY</span>: [Optional] <code>true</code>
 * (default) adds a representation to the label that the field must have
 * data.</li> <li><span class="simpleTag"> USE_DEFAULT</span>: [Optional]
 * <code>true (default)</code> to use default domain value,
 * <code>false</code> to ignore it.</li>
 * <li><span class="simpleTag"> LABEL</span>: [Optional] descriptive text
 * for the field.</li></ul>
 */
public class IEGTextEditRenderer extends AbstractEditRenderer {

  /** The default number of columns (characters wide)
   * for a TEXT-area. */
  private static final int kDefaultCols = 20;

  /**
   * @see norvora.util.client.domain.render.Renderer#render(norvora.util.client.model.Field,
   * org.w3c.dom.DocumentFragment, norvora.util.client.view.RendererContext,
   * norvora.util.client.view.RendererContract)
   */
  @Override
  public void render(Field field, DocumentFragment fragment,
      RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException, DomainException {

    // Only the literal "false", in any case, turns this off, so a missing or misspelt USE_DEFAULT
    // still uses the default domain value.
    boolean useDefault = !"false".equalsIgnoreCase(
      field.getParameters().getWithDefault("USE_DEFAULT"));

    // Same rule as USE_DEFAULT: the field counts as mandatory unless MANDATORY is exactly "false",
    // ignoring case.
    boolean mandatory = !"false".equalsIgnoreCase(
      field.getParameters().getWithDefault("MANDATORY"));

    // Unlike the two flags above, the help flags default to off: they are true only for "true"
    // ignoring case, and a missing parameter gives false.
    boolean showFieldHelp =
      "true".equalsIgnoreCase(
        (String) field.getParameters().get("show-field-help"));

    boolean allowForHelp =
      "true".equalsIgnoreCase(
        (String) field.getParameters().get("allow-for-help"));

    // External style switches the controls to dijit widget types and changes how class and cols
    // are set.
    boolean isExternalStyle =
      PlayerUtils.isExternalStyle(context, this);

    String value = context.getFormItemInitialValue(field, useDefault,
      null);

    // Normalised to empty so later length checks and the data-ieg-initialvalue attribute are never
    // given null.
    if (value == null) {
      value = "";
    }

    String label = (String) field.getParameters().get("LABEL");

    label = PlayerUtils.unpackText(label, context, getLocale());

    // The bare label is kept for registering the form item; only the title shown on the control
    // gets the mandatory indicator.
    String labelNoMandatoryIndicator = label;

    // The configured mandatory text is joined with one space, so a label "Name" becomes "Name"
    // plus a space plus that text.
    if (mandatory)
      label += " "
        + PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_ICON_MANDATORY_ALT, context, this);

    // The returned id is used as both the id and the name of the rendered control.
    String targetID =
      context.addFormItem(field, labelNoMandatoryIndicator, null,
        mandatory);

    // Exposes the target id to other renderers through the contract under the key "text".
    contract.provide("text", targetID);

    String strNumRows =
      field.getParameters().getWithDefault("HEIGHT");

    int numRows;

    // A missing or non-numeric HEIGHT falls back to one row: "3" gives a three-row textarea, while
    // "abc" or no value gives a single-line input.
    try {
      numRows = Integer.parseInt(strNumRows);
    } catch (NumberFormatException nfe) {
      numRows = 1; // assume single-line text
    }

    boolean disabled =
      "true".equalsIgnoreCase((String) field.getParameters().get(
        "disabled"));

    String internalID =
      (String) field.getParameters().get("internal-ID");

    // More than one row selects a textarea; one, zero or a negative number gives an input element.
    if (numRows > 1) {
      String strNumCols =
        field.getParameters().getWithDefault("WIDTH");

      int numCols;

      // WIDTH also serves as the textarea column count; a missing or non-numeric value gives
      // kDefaultCols, 20.
      try {
        numCols = Integer.parseInt(strNumCols);
      } catch (NumberFormatException nfe) {
        numCols = kDefaultCols;
      }

      // An empty value goes through the string-built writer, while a non-empty value is built as
      // DOM elements with the text as content.
      if (value == null || value.length() == 0) {
        outputEmptyTextArea(fragment, targetID, label,
          String.valueOf(numRows), String.valueOf(numCols), disabled,
          internalID, field, showFieldHelp, allowForHelp, context,
          isExternalStyle);

      } else {
        //  append the value nodes to the fragment
        outputTextArea(fragment, targetID, label,
          String.valueOf(numRows), String.valueOf(numCols), disabled,
          internalID, field, showFieldHelp, allowForHelp, context,
          value, isExternalStyle);
      }
    } else {
      // Output an input field.
      Element input =
        createInput(fragment, field, targetID, label, value, context,
          showFieldHelp, allowForHelp, isExternalStyle);

      // Add the script attributes for this field.
      setScriptAttributes(input, field);

      // Only applies to external style and only when setScriptAttributes added an onchange
      // handler.
      if (isExternalStyle && input.hasAttribute("onchange")){
        // If an onchange attribute was set, also report
        // intermediate changes as the user changes the input.
        input.setAttribute("data-dojo-props",
          "intermediateChanges:true");
      }

      if (disabled) {
        input.setAttribute("disabled", "disabled");
      }

      // Records the value at render time on the element, and is set even when the value is empty.
      input.setAttribute("data-ieg-initialvalue", value);

      if (internalID != null && internalID.length() > 0) {
        input.setAttribute("data-ieg-internalid", internalID);
      }

      // Without help the input goes straight into the fragment; with help it is wrapped in a td
      // whose width is WIDTH as a percent, so "50" gives "width:50%" whatever WIDTH_UNITS says.
      if (!showFieldHelp && !allowForHelp) {
        fragment.appendChild(input);
      } else {
        Element td =
          fragment.getOwnerDocument().createElement("td");

        td.setAttribute("class", "field-level-help-cell");
        String strWidth =
          (String) field.getParameters().get("WIDTH");

        if (strWidth != null) {
          td.setAttribute("style", "width:" + strWidth + "%");
        }

        td.appendChild(input);

        fragment.appendChild(td);
      }
    }
  }

  /**
   * Writes an empty textarea as a markup string rather than DOM nodes, bracketed by processing
   * instructions that switch output escaping off and back on.
   */
  private void outputEmptyTextArea(DocumentFragment fragment,
      String targetID, String label, String rows, String cols,
      boolean disabled, String internalID, Field field,
      boolean showFieldHelp, boolean allowForHelp,
      RendererContext context, boolean isExternalStyle) throws IEGPlayerException{

    StringBuffer textArea = new StringBuffer();
    // Starts at 100 and is replaced below unless the help cell path is taken; in external style it
    // also becomes cols, so with help shown cols is 100.
    int width = 100;
    String strWidth =
      (String) field.getParameters().get("WIDTH");

    // The label is escaped because the whole string is later emitted without output escaping.
    String escapedLabel = XMLEscaper.escapeXML(label);

    textArea.append("<textarea ").append("id=\"").append(
      targetID).append("\" ");
    textArea.append("name=\"").append(targetID).append("\" ");
    textArea.append("class=\"text\" ");
    textArea.append("title=\"").append(escapedLabel).append("\" ");
    // Written as a bare attribute with no value, unlike the DOM path which sets an explicit value.
    textArea.append("data-ieg-initialvalue ");

    if (internalID != null) {
      textArea.append("data-ieg-internalid=\"").append(internalID).append(
        "\" ");
    }

    // Inside a help cell the text area takes the full width.
    if (!showFieldHelp && !allowForHelp) {
      String strWidthUnits;

      // CHARS makes WIDTH an em measure; any other or missing WIDTH_UNITS means percent.
      if ("CHARS".equals(field.getParameters().getWithDefault(
        "WIDTH_UNITS"))) {
        strWidthUnits = "em";
      } else {
        strWidthUnits = "%";
      }

      if (strWidth != null && strWidth.length() > 0) {
        // WIDTH is parsed as an integer here, so a non-numeric WIDTH throws NumberFormatException
        // instead of falling back as the column count does.
        width = Integer.parseInt(strWidth);
        if (!showFieldHelp && !allowForHelp) {
          textArea.append("style=\"").append(
            "width:" + width + strWidthUnits + ";").append(
            "\" ");
        }
      }
      else {
        // With no WIDTH the configured standard width is used, and always as a percentage, even
        // when WIDTH_UNITS is CHARS.
        String standardInputWidth = PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_INPUT_STANDARD_WIDTH, context, this);

        width = Integer.parseInt(standardInputWidth);
        if (!showFieldHelp && !allowForHelp) {
          textArea.append("style=\"").append(
            "width:" + width + "%;").append("\" ");
        }
      }
    } else {
      // Inside a help cell the textarea fills the cell.
      textArea.append("style=\"").append("width:100%;").append("\" ");
    }

    // External style makes the textarea a dijit SimpleTextarea and sets cols from the computed
    // width; otherwise only rows is written.
    if (isExternalStyle){
      textArea.append(" data-dojo-type='dijit/form/SimpleTextarea'");
      textArea.append(" cols='"+width+"' rows='"+rows+"'");
    } else {
      textArea.append("rows=\"").append(rows).append("\" ");
    }

    if (disabled) {
      textArea.append(" disabled=\"disabled\"");
    }

    textArea.append("></textarea>");

    Node parentNode = fragment;

    // The help td is created empty and filled before it is attached to the fragment.
    if (showFieldHelp || allowForHelp) {
      Element td =
        fragment.getOwnerDocument().createElement("td");

      td.setAttribute("class", "field-level-help-cell-textarea");

      parentNode = td;
    }

    // Write the text area markup with output escaping disabled.
   parentNode.appendChild(fragment.getOwnerDocument().createProcessingInstruction(
    "javax.xml.transform.disable-output-escaping",""));

    // The markup is added as a text node between the disable and enable escaping instructions, so
    // a transformer that honours them writes it as tags rather than escaped text.
    PlayerUtils.appendTextNode(parentNode, textArea.toString());
    parentNode.appendChild(fragment.getOwnerDocument().createProcessingInstruction(
    "javax.xml.transform.enable-output-escaping",""));

    // Without a help cell the content already went directly into the fragment, so only the td
    // needs attaching.
    if (parentNode != fragment) {
      fragment.appendChild(parentNode);
    }
  }

  /**
   * Builds a non-empty textarea as DOM, with the cleaned value as its text content and also in its
   * value and data-ieg-initialvalue attributes.
   */
  private void outputTextArea(DocumentFragment fragment, String targetID,
      String label, String rows, String cols, boolean disabled,
      String internalID, Field field, boolean showFieldHelp, boolean allowForHelp,
      RendererContext context, String value, boolean isExternalStyle) throws IEGPlayerException{

    String strWidth =
      (String) field.getParameters().get("WIDTH");
    Element textArea =
      fragment.getOwnerDocument().createElement("textarea");

    if (isExternalStyle){
      textArea.setAttribute("data-dojo-type", "dijit/form/SimpleTextarea");
      // In external style cols first gets the raw WIDTH string and is then overwritten below by
      // the cols argument.
      textArea.setAttribute("cols", strWidth);
    }

    String localValue = value;

    // Only values containing a carriage return are passed to removeCharacters with '\r'; the
    // result is used for both the attributes and the content.
    if (localValue.indexOf('\r') != -1) {
      localValue =
        RequestUtils.removeCharacters(localValue, '\r');
    }
    // setAttributes skips type and value for a textarea, so the value is written separately below.
    setAttributes(textArea, targetID, label, localValue, field, isExternalStyle);
    // Inside a help cell the text area takes the full width.
    if (!showFieldHelp && !allowForHelp) {
      String strWidthUnits;

      if ("CHARS".equals(field.getParameters().getWithDefault(
        "WIDTH_UNITS"))) {
        strWidthUnits = "em";
      } else {
        strWidthUnits = "%";
      }

      if (strWidth != null && strWidth.length() > 0) {
        int width = Integer.parseInt(strWidth);
        if (!showFieldHelp && !allowForHelp) {
          textArea.setAttribute("style", "width:" + width + strWidthUnits + ";");
        }
      }
      else {
        String standardInputWidth = PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_INPUT_STANDARD_WIDTH, context, this);
        int width = Integer.parseInt(standardInputWidth);
        if (!showFieldHelp && !allowForHelp) {
          textArea.setAttribute("style", "width:" + width + strWidthUnits + ";");
        }
      }
    } else {
      textArea.setAttribute("style", "width:100%;");
    }

    textArea.setAttribute("rows", rows);
    textArea.setAttribute("cols", cols);

    if (disabled) {
      textArea.setAttribute("disabled", "disabled");
    }

    // An empty cleaned value still records an empty data-ieg-initialvalue.
    if (localValue != null && !localValue.equals("")) {
      textArea.setAttribute("value", localValue);
      textArea.setAttribute("data-ieg-initialvalue", localValue);
    } else {
      textArea.setAttribute("data-ieg-initialvalue", "");
    }

    if (internalID != null && internalID.length() > 0) {
      textArea.setAttribute("data-ieg-internalid", internalID);
    }

    HTMLUtils.appendTextNode(textArea, localValue);

    if (!showFieldHelp && !allowForHelp) {
      fragment.appendChild(textArea);
    } else {
      Element td =
        fragment.getOwnerDocument().createElement("td");

      td.appendChild(textArea);
      td.setAttribute("class", "field-level-help-cell-textarea");

      fragment.appendChild(td);
    }
  }

  /**
   * Builds the single-line input; render then adds script, disabled, initial-value and internal-id
   * attributes and places it.
   */
  protected Element createInput(DocumentFragment fragment, Field field,
      String targetID, String label, String value,
      RendererContext context, boolean showFieldHelp, boolean allowForHelp,
      boolean isExternalStyle) throws DomainException, IEGPlayerException {

    String strWidth =
      (String) field.getParameters().get("WIDTH");
    // Only the exact lowercase "true" gives tabindex 1, unlike the case-insensitive flags in
    // render.
    String tabIndex =
      field.getParameters().getWithDefault("INITIAL_FOCUS");

    Element input =
      fragment.getOwnerDocument().createElement("input");

    setAttributes(input, targetID, label, value, field, isExternalStyle);

    if(!showFieldHelp && !allowForHelp){

      String strWidthUnits;

      if ("CHARS".equals(field.getParameters().getWithDefault(
        "WIDTH_UNITS"))) {
        strWidthUnits = "em";
      } else {
        strWidthUnits = "%";
      }

      if (strWidth != null && strWidth.length() > 0) {
        int width = Integer.parseInt(strWidth);
        if (!showFieldHelp && !allowForHelp) {
          input.setAttribute("style", "width:" + width + strWidthUnits + ";");
        }
      }
      else {
        String standardInputWidth = PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_INPUT_STANDARD_WIDTH, context, this);
        int width = Integer.parseInt(standardInputWidth);
        if (!showFieldHelp && !allowForHelp) {
          input.setAttribute("style", "width:" + width + strWidthUnits + ";");
        }
      }
    } else {
      // Inside a help cell the input fills the cell, and WIDTH sizes the td instead.
      input.setAttribute("style", "width:100%;");
    }

    if ("true".equals(tabIndex)) {
      input.setAttribute("tabindex", "1");
    }

    Domain domain = field.getDomain();

    // The client-side domain is looked up by the field's domain name to read its maximum size.
    ClientDomain clientDomain = context.getDomain(domain.getName());

    int max = 0;

    // A max size of 30 gives maxlength="30"; zero or less adds nothing, and any exception while
    // reading the options is ignored so the input is still rendered without a limit.
    try {
      max = clientDomain.getClientOptions().getMaxSize();

      if (max > 0) {
        input.setAttribute("maxlength", String.valueOf(max));
      }
    } catch (Exception e) {
      // Do nothing
    }

    setBTD(input, value);

    return input;
  }

  /**
   * Shared by input and textarea: the class "text" is set only outside external style, and the
   * title is the label with markup stripped.
   */
  private static void setAttributes(Element element, String id,
      String label, String value, Field field,
      boolean isExternalStyle) {

    element.setAttribute("id", id);
    element.setAttribute("name", id);
    if (!isExternalStyle) {
      element.setAttribute("class", "text");
    }

    if (label != null && label.length() > 0) {
      element.setAttribute("title",
        PlayerUtils.stripMarkup(label));
    }

    // Only non-textarea elements get type text, a dijit TextBox type in external style, and a
    // value attribute.
    if (!element.getNodeName().equals("textarea")){
      element.setAttribute("type", "text");
      if (isExternalStyle){
        element.setAttribute("data-dojo-type", "dijit/form/TextBox");
      }
    }

    if (value != null && value.length() > 0
      && !element.getNodeName().equals("textarea")) {
      element.setAttribute("value", value);
    }
 }

  /**
   * Unlike the sizing above, WIDTH is used as given without parsing and with no standard width
   * fallback; returns null when WIDTH is missing or empty.
   */
  private static String getWidthStyleValue(Field field) {
    String strWidth =
        (String) field.getParameters().get("WIDTH");

    String strWidthUnits;

    if ("CHARS".equals(field.getParameters().getWithDefault(
            "WIDTH_UNITS"))) {
      strWidthUnits = "em";
    } else {
      strWidthUnits = "%";
    }

    if (strWidth != null && strWidth.length() > 0) {
      return "width:" + strWidth + strWidthUnits + ";";
    }

    return null;
  }
}
