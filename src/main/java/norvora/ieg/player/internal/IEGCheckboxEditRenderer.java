package norvora.ieg.player.internal;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.render.edit.AbstractEditRenderer;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.dom.html2.HTMLUtils;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Edit renderer which renders a checkbox state in a cell.
 */
public class IEGCheckboxEditRenderer extends AbstractEditRenderer {

  @Override
  public void render(Field field, DocumentFragment root,
      RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException {

    // USE_DEFAULT and MANDATORY are true unless set to "false" in any case, so an absent or
    // unrecognised value counts as true.
    boolean useDefault = !"false".equalsIgnoreCase(
        field.getParameters().getWithDefault("USE_DEFAULT"));
    boolean mandatory = !"false".equalsIgnoreCase(
        field.getParameters().getWithDefault("MANDATORY"));

    // The help, list-question and disabled flags work the other way: only "true" in any case turns
    // them on, and a missing parameter means false.
    boolean showFieldHelp = "true".equalsIgnoreCase(
        (String) field.getParameters().get("show-field-help"));

    boolean allowForHelp = "true".equalsIgnoreCase(
        (String) field.getParameters().get("allow-for-help"));

    boolean isListQuestion = "true".equalsIgnoreCase(
        (String) field.getParameters().get("is-list-question"));

    boolean isExternalStyle = PlayerUtils.isExternalStyle(context, this);

    // retrieve the initial value from the data model
    String value = context.getFormItemInitialValue(field, useDefault, null);

    // default value when the data model provides no value
    if (value == null) {
      value = "false";
    }

    // get the localized label defined in the model
    String label = PlayerUtils.unpackText(
        (String) field.getParameters().get("LABEL"), context, getLocale());

    String targetID = (String) field.getParameters().get("targetID");

    // A caller may supply its own targetID; only when it is absent is the field registered as a
    // form item, and the returned ID names the input, the hidden field and both labels.
    if (targetID == null) {
      targetID = context.addFormItem(field, label, null, mandatory);
    }

    // register provided variable with the context
    contract.provide("text", targetID);

    Element input = root.getOwnerDocument().createElement("input");

    // content scripts must be added first to intercept DOM events
    setScriptAttributes(input, field);

    input.setAttribute("type", "checkbox");
    if(isExternalStyle){
      input.setAttribute("data-dojo-type", "idx/form/CheckBox");
    }
    input.setAttribute("id", targetID);
    input.setAttribute("name", targetID);
    input.setAttribute("style", "vertical-align:middle; width:20px");
    
    // Set aria-labelledby if it is a list-question
    if (isListQuestion) {
      input.setAttribute("aria-labelledby", 
    		  targetID + "_questionLabel" + " " + targetID +  "_nameLabel"
    		);
    }

    // submit the value attribute if checkbox is checked
    input.setAttribute("value", "true");
    
    if(label != null && label.length() > 0){
      input.setAttribute("title", PlayerUtils.stripMarkup(label));
    }
    
    // check the checkbox by adding the checked attribute if required
    if ("true".equalsIgnoreCase(value)) {
      input.setAttribute("checked", "checked");

      // record the initial value in a known non-standard attribute on the
      // checkbox, as other form elements do
      input.setAttribute("data-ieg-initialvalue", "checked");
    } else {
      input.setAttribute("data-ieg-initialvalue", "false");
    }

    // Unlike the flags above, INITIAL_FOCUS matches "true" with case.
    if ("true".equals(field.getParameters().getWithDefault("INITIAL_FOCUS"))) {
      input.setAttribute("tabindex", "1");
    }

    // The trailing space lets a configured cssClass be appended directly; with none set the class
    // keeps the trailing space.
    String cssClass = "checkbox ieg-checkbox ";
    String cssClassProperty = getProperty("cssClass");

    if (cssClassProperty != null && cssClassProperty.length() > 0) {
      cssClass = cssClass + cssClassProperty;
    }

    input.setAttribute("class", cssClass);

    boolean disabled = "true"
        .equalsIgnoreCase((String) field.getParameters().get("disabled"));
    if (disabled) {
      input.setAttribute("disabled", "disabled");
    }

    String internalID = (String) field.getParameters().get("internal-ID");

    if (internalID != null && internalID.length() > 0) {
      input.setAttribute("data-ieg-internalid", internalID);
    }

    // hidden form item with the same name, submitted with an empty value
    Element hiddenField = root.getOwnerDocument().createElement("input");
    hiddenField.setAttribute("type", "hidden");
    hiddenField.setAttribute("value", "");
    hiddenField.setAttribute("name", targetID);
    hiddenField.setAttribute("id", HTMLUtils.getUniqueID());

    // for classic style
    Element checkboxDrawer = root.getOwnerDocument().createElement("label");
    checkboxDrawer.setAttribute("for", targetID);
    checkboxDrawer.setAttribute("aria-hidden", "true");
    checkboxDrawer.setTextContent("\u00a0");

    // clickable label area bound to the checkbox
    Element checkboxTouchableArea = root.getOwnerDocument().createElement(
     "label");
    checkboxTouchableArea.setAttribute("for", targetID);
    checkboxTouchableArea.setAttribute("aria-hidden", "true");
    checkboxTouchableArea.setAttribute("class", "checkbox-touchable-area");
    // This copies the title set above, which is an empty string when the label is null or empty.
    checkboxTouchableArea.setAttribute("title", input.getAttribute("title"));

    checkboxTouchableArea.setTextContent("\u00a0");

    // Help layouts wrap everything in a table cell; external style outside a list question uses a
    // div without the drawer labels; every other case appends straight to the fragment.
    if (showFieldHelp || allowForHelp) {
      Element td = root.getOwnerDocument().createElement("td");
      td.setAttribute("class", "checkbox-cell");
      td.appendChild(input);
      if(!isExternalStyle) {
        // only for classical style
        td.appendChild(checkboxDrawer);
        td.appendChild(checkboxTouchableArea);
      }
      td.appendChild(hiddenField);

      root.appendChild(td);
    } else if (isExternalStyle && !isListQuestion){
      Element div = root.getOwnerDocument().createElement("div");
      div.setAttribute("class", "checkbox-cell");
      div.appendChild(input);
      div.appendChild(hiddenField);
      root.appendChild(div);
    } else {
      root.appendChild(input);
      if(!isExternalStyle) {
        // only for classical style
        root.appendChild(checkboxDrawer);
        root.appendChild(checkboxTouchableArea);
      }
      root.appendChild(hiddenField);
    }
  }
}
