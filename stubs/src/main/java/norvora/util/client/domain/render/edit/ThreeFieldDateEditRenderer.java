/*
 * Stand-in for the host web framework's three-field date renderer (the framework is not to be
 * had): a date entered as three drop-down lists, day, month and year. Each list is a form item of
 * the field under the extra path "$day", "$month" or "$year"; the lists' IDs are given to the
 * contract as "Day", "Month" and "Year". The domain's marshal joins the three values.
 */
package norvora.util.client.domain.render.edit;

import java.text.DateFormatSymbols;
import java.time.LocalDate;

import norvora.util.client.ClientException;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class ThreeFieldDateEditRenderer extends AbstractEditRenderer {

  /** How many years before this one the year list starts. */
  private static final int kYearsBack = 120;

  /** How many years after this one the year list ends. */
  private static final int kYearsAhead = 10;

  public void render(Field field, DocumentFragment fragment, RendererContext context,
      RendererContract contract) throws ClientException, DataAccessException, PlugInException {
    Document document = fragment.getOwnerDocument();
    String label = field.getTitle() == null ? "" : field.getTitle();
    boolean mandatory = "true".equalsIgnoreCase(field.getParameters().get("MANDATORY"));
    String[] months = DateFormatSymbols.getInstance(getLocale()).getMonths();
    int thisYear = LocalDate.now().getYear();
    Element span = document.createElement("span");
    span.setAttribute("class", "three-field-date");
    fragment.appendChild(span);
    span.appendChild(list(document, field, context, contract, "Day", label, mandatory, 1, 31,
        null));
    span.appendChild(list(document, field, context, contract, "Month", label, mandatory, 1, 12,
        months));
    span.appendChild(list(document, field, context, contract, "Year", label, mandatory,
        thisYear - kYearsBack, thisYear + kYearsAhead, null));
  }

  /** One list of the numbers from first to last, with a blank entry first. */
  private Element list(Document document, Field field, RendererContext context,
      RendererContract contract, String part, String label, boolean mandatory, int first,
      int last, String[] names) throws DataAccessException {
    String extraPath = "$" + part.toLowerCase();
    String value = context.getFormItemInitialValue(field, false, extraPath);
    String id = context.addFormItem(field, label, extraPath, mandatory);
    contract.provide(part, id);
    Element select = document.createElement("select");
    select.setAttribute("id", id);
    select.setAttribute("name", id);
    select.setAttribute("title", label + " (" + part.toLowerCase() + ")");
    select.appendChild(option(document, "", "", value));
    for (int i = first; i <= last; i++) {
      select.appendChild(option(document, String.valueOf(i),
          names == null ? String.valueOf(i) : names[i - 1], value));
    }
    return select;
  }

  private static Element option(Document document, String value, String text, String selected) {
    Element option = document.createElement("option");
    option.setAttribute("value", value);
    if (value.equals(selected == null ? "" : selected.trim())) {
      option.setAttribute("selected", "selected");
    }
    option.appendChild(document.createTextNode(text));
    return option;
  }
}
