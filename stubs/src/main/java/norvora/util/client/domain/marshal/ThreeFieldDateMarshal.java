/*
 * Stand-in for the host web framework's three-field date marshal (the framework is not to be
 * had): joins the day, month and year of a three-field date (items "$day", "$month", "$year")
 * into one date, "yyyy-MM-dd", and reads one part of a generic date ("yyyyMMdd") back.
 */
package norvora.util.client.domain.marshal;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import norvora.util.client.model.FormItem;
import norvora.util.common.path.Path;

public class ThreeFieldDateMarshal extends AbstractDomainMarshal {

  /** The message of a date whose parts do not make a date. */
  public static final int kErrInvalidDate = -122102;

  /** The date of the parts; "" when every part is blank. */
  public String assemble(Map<Path, FormItem> data) throws MarshalException {
    Map<String, String> parts = new HashMap<String, String>();
    String label = null;
    for (Map.Entry<Path, FormItem> entry : data.entrySet()) {
      String value = entry.getValue().getValue();
      parts.put(entry.getKey().getStep(entry.getKey().size() - 1).getSelector(),
          value == null ? "" : value.trim());
      label = entry.getValue().getLabel();
    }
    String day = parts.getOrDefault("$day", "");
    String month = parts.getOrDefault("$month", "");
    String year = parts.getOrDefault("$year", "");
    if (day.isEmpty() && month.isEmpty() && year.isEmpty()) {
      return "";
    }
    try {
      return LocalDate.of(Integer.parseInt(year), Integer.parseInt(month),
          Integer.parseInt(day)).toString();
    } catch (NumberFormatException | DateTimeException e) {
      MarshalException invalid = new MarshalException(kErrInvalidDate, e);
      invalid.getMessageObject().setZeroArgument(label);
      throw invalid;
    }
  }

  /** The part "$day", "$month" or "$year" of the generic date, as written there. */
  public String get(Object data, Path path) throws MarshalException {
    String date = String.valueOf(data).trim();
    String part = path.getStep(path.size() - 1).getSelector();
    if (date.length() != 8) {
      throw new MarshalException(-121750, new String[] {part});
    }
    switch (part) {
      case "$day":
        return date.substring(6, 8);
      case "$month":
        return date.substring(4, 6);
      case "$year":
        return date.substring(0, 4);
      default:
        throw new MarshalException(-121750, new String[] {part});
    }
  }
}
