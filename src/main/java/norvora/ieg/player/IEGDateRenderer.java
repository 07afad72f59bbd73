package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.client.domain.render.edit.AbstractEditRenderer;
import norvora.util.client.domain.util.DateFormatStrings;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class IEGDateRenderer extends AbstractEditRenderer {

  // Class for the date selector icon
  private static final String kClassDateSelector = "dateSelector needsScript-hide-inline";

  // Class for the date selector icon when a field level help Label is present
  private static final String kClassDateSelectorWithHelp = "dateSelectorWithHelp needsScript-hide-inline";
  
  // Table class if there a field help Label or field is sharing a row
  private static final String kClassFieldLevelHelpTable = "field-level-help-table";

  // Cell class if there a field help Label or field is sharing a row
  private static final String kClassFieldLevelHelp = "field-level-help-cell";
  
  // Cell class if there a field help Label or field is sharing a row and has External Style
  private static final String kExternalDateClassFieldLevelHelpCell = "field-level-help-cell external-date-field-level-help-cell";

  // Cell class if there is no field help text but the row is shared
  private static final String kClassDateIcon = "date-icon-cell";

  // Cell class if there is a field help cell and the row is shared
  private static final String kClassFieldLevelHelpDateIcon = "field-level-help-date-icon-cell";

  // Class for the cell wrapping the date table when field help is present
  private static final String kClassDateFieldHelp = "dateFieldHelp";

  private static final String kCalendarIcon = "icon_cal.png";
  private static final String kCalendarIconHC = "icon_cal_hc.png";
  
  private static final String kCalendarIconInternal = "calendar.png";

  private static final String kDateIcon = "cm.DateIcon";

  // Date format strings
  private static final String kDatePattern = "datePattern";

  // The translated string used to denote the current date
  private static final String kToday = "today";
  
  private static final String kOneUIDatePickerExternalStyle = "padding: 0px; margin: 0px";

  @Override
  public void render(Field field, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // USE_DEFAULT and MANDATORY are true unless set to "false". The help flags below are true only
    // when set to "true".
    boolean useDefault = !"false".equalsIgnoreCase(field.getParameters()
      .getWithDefault("USE_DEFAULT"));

    boolean mandatory = !"false".equalsIgnoreCase(field.getParameters()
      .getWithDefault("MANDATORY"));
    boolean showFieldHelp = "true".equalsIgnoreCase(field.getParameters()
        .getWithDefault("show-field-help"));
    // Uses get rather than getWithDefault, so a missing parameter gives null, and the comparison
    // treats null as false.
    boolean allowForHelp = "true".equalsIgnoreCase((String) field.getParameters().get("allow-for-help"));
    // check for external style 
    boolean isExternalStyle = PlayerUtils.isExternalStyle(context, this);
    
    // parameter is number-of-columns. One column implies additional
    // field level help styling needs to be added
    String numberOfColumnsParam = (String) field.getParameters().get(
      "number-of-columns");

    int numberOfColumns = 1;
    if (numberOfColumnsParam != null
      && numberOfColumnsParam.length() > 0) {
      // Only a non-empty value is parsed. Any non-numeric text throws NumberFormatException out of
      // render.
      numberOfColumns = Integer.parseInt(numberOfColumnsParam);
    }

    String value = context.getFormItemInitialValue(field, useDefault,
      null);

    String label = PlayerUtils.unpackText(
        (String) field.getParameters().get("LABEL"),
        context, getLocale());

    // Add form item which will automagically add any necessary infrastructure
    // around the form element (e.g. validation results, input help).
    String targetID = context.addFormItem(field, label, null, mandatory);

    // Instruct container to render an input field or something which breaks up
    // the record units and display them as separate input fields.
    contract.provide("text", targetID);

    // Add icon for mandatory fields.
    if (mandatory) {
      // The label is changed only after addFormItem, so the mandatory suffix reaches the input
      // title and not the form item label.
      label = label
        + " "
        + PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_ICON_MANDATORY_ALT, context, this);
    }

    // Determine the size of the box
    String dateWidth = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_DATE_FIELD_WIDTH, context, this);
      
    // Check for additional width parameter from model configuration
    String questionWidth = (String) field.getParameters().get("WIDTH");

    // Construct the date input
    Element dateField = fragment.getOwnerDocument().createElement("input");
    dateField.setAttribute("id", targetID);
    dateField.setAttribute("name", targetID);
    // Markup is stripped because a title attribute is shown as plain text.
    dateField.setAttribute("title", PlayerUtils.stripMarkup(label));
    dateField.setAttribute("type", "text");
    
    // add external dojo date field properties
    if (isExternalStyle) {
      dateField.setAttribute("data-dojo-props", "intermediateChanges:true,openOnClick:false");
      dateField.setAttribute("placeHolder", DateFormatStrings.getFormat());
      // The placeholder, the constraint and the icon's pattern all take the same format string, so
      // display and parsing agree.
      dateField.setAttribute("constraints",
          "{datePattern:'" + DateFormatStrings.getFormat() + "'}");
      dateField.setAttribute("data-dojo-type", "ieg/widget/IEGDateTextBox");
      dateField.setAttribute("style", kOneUIDatePickerExternalStyle);
      dateField.setAttribute("data-ieg-type", "dateTextBox");
      dateField.setAttribute("role", "textbox");
    }
    
    // Construct calendar image tag
    Element dateImage = fragment.getOwnerDocument().createElement("img");
    dateImage.setAttribute("class", kClassDateSelector);
    dateImage.setAttribute(
      "alt",
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_CALENDAR_ICON_ALT, context, this));
    
    if (isExternalStyle) {
      // The high-contrast icon is only chosen under external style. Internal style always uses one
      // image.
      if (PlayerUtils.isHighContrastMode(context)) {
        dateImage.setAttribute("src", context.getApplicationResourceURI(
            kCalendarIconHC, getLocale()));
      } else {
        dateImage.setAttribute("src", context.getApplicationResourceURI(
            kCalendarIcon, getLocale()));
      }
    } else {
      dateImage.setAttribute("src", context.getApplicationResourceURI(
          kCalendarIconInternal, getLocale()));
    }
    dateImage.setAttribute("data-dojo-type", kDateIcon);
    dateImage.setAttribute(kDatePattern, DateFormatStrings.getFormat());
    dateImage.setAttribute("targetID", targetID);
    // A tab index of 0 puts the icon in the keyboard tab order.
    dateImage.setAttribute("tabIndex", "0");

    dateImage.setAttribute(
      kToday,
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_CALENDAR_TODAY, context, this));

    // If there is an initial value set it as the value of the date filed
    if (value != null && !value.equals("")) {
      // Both value attributes get the reformatted value, so the initial-value marker matches what
      // the widget shows.
      if (isExternalStyle) {
        // reformat value for external use case
        value = formatExternalDateValue(value);
      }
      dateField.setAttribute("value", value);
      dateField.setAttribute("data-ieg-initialvalue", value);
    } else {
      // The marker is always written, even as an empty string, so the attribute is present
      // whatever the initial value.
      dateField.setAttribute("data-ieg-initialvalue", "");
    }

    boolean disabled = "true".equalsIgnoreCase((String) field.getParameters()
      .get("disabled"));

    if (disabled) {
      // Only "true", in any letter case, disables the field.
      dateField.setAttribute("disabled", "disabled");
    }

    String internalID = (String) field.getParameters().get(
      "internal-ID");

    // The internal id attribute is written only when the value is non-empty.
    if (internalID != null && internalID.length() > 0) {
      dateField.setAttribute("data-ieg-internalid", internalID);
    }

    setScriptAttributes(dateField, field);

    // Table cells for field level help definition and date icon
    final Element tdDateCell;

    // Initialize table which might be nested inside the date field help cell
    final Element tableDate;
    // check if field level help Label present
    if (showFieldHelp || allowForHelp) {
      // create Date Cell <td>
      tdDateCell = fragment.getOwnerDocument().createElement("td");
      tdDateCell.setAttribute("class", kClassDateFieldHelp);

      tableDate = tdDateCell.getOwnerDocument().createElement("table");

      tdDateCell.appendChild(tableDate);

      //append cell into row 
      fragment.appendChild(tdDateCell);

    } else {
      // Create empty table and append to fragment
      // else branch indicates no field level help Label present so initialize tableDate with table
      tableDate = fragment.getOwnerDocument().createElement("table");

      fragment.appendChild(tableDate);
    }

    // Declare and construct <td> for date cell
    Element tdInput = tableDate.getOwnerDocument().createElement("td");
    Element tdImage = tableDate.getOwnerDocument().createElement("td");

    if (showFieldHelp || allowForHelp) {
      // append class attribute to Input cell and image cell
      tdImage.setAttribute("class", kClassFieldLevelHelpDateIcon);
    } else {
      // render a date with no field help text
      tdImage.setAttribute("class", kClassDateIcon);
    }

    // Both branches share this class, whether the table is nested in the help cell or appended
    // directly.
    tableDate.setAttribute("class", kClassFieldLevelHelpTable);

    //appending role attribute for a11y changes 
    tableDate.setAttribute("role", "presentation");

    // append class attribute to Input cell and image cell
    if (isExternalStyle) {
      tdInput.setAttribute("class", kExternalDateClassFieldLevelHelpCell);
    } else {
      tdInput.setAttribute("class", kClassFieldLevelHelp);
    }
    
    // Append date field into table input cell 
    tdInput.appendChild(dateField);


    dateImage.setAttribute("class", kClassDateSelectorWithHelp);
    tdImage.appendChild(dateImage);
    
    // append date cells to table
    tableDate.appendChild(tdInput);
    // With external style the icon cell is built but never attached, and the Dojo text box
    // supplies its own picker.
    if (!isExternalStyle) {
      tableDate.appendChild(tdImage);
    }

    //overwrite widths in semantic model
    if (questionWidth != null) {
      // A WIDTH parameter overrides both the icon class chosen above and the number-of-columns
      // rule. For example, "50" gives "width: 50%;". This must run after the earlier class
      // assignment.
      tdImage.setAttribute("class", kClassDateIcon);
      tableDate.setAttribute("style", new StringBuilder().append("width: ")
        .append(questionWidth).append("%").append(";").toString());

    } else {
      // With no WIDTH and more than one column, no inline width is set.
      if (numberOfColumns == 1) {
        tdImage.setAttribute("class", kClassDateIcon);
        // For one column, model the table width as defined by dateWidth
        tableDate.setAttribute("style",
          "width: " + dateWidth + ";");
      }
    }

  }  
  
  /**
   * Turns a value in the application date format into the yyyy-MM-dd form that the external date
   * widget reads. Input that does not parse is returned as it is, so a bad entry is shown again
   * rather than lost.
   */
  private String formatExternalDateValue(String dateValue) {
    Date externalDate = new Date();
    // New formatter instances are made on each call because SimpleDateFormat holds parse state and
    // cannot be shared between threads.
    SimpleDateFormat outFormatter = new SimpleDateFormat("yyyy-MM-dd");
    try {
      SimpleDateFormat inFormatter = new SimpleDateFormat(DateFormatStrings.getFormat());
      // The parser is lenient by default and stops at the end of a matching prefix, so
      // out-of-range fields roll over and trailing text is ignored.
      externalDate = inFormatter.parse(dateValue);
    } catch (ParseException pe) {
      // leave values that cannot be parsed unchanged
      return dateValue;
    }
    
    return outFormatter.format(externalDate);
    
  }
}
