/*
 * Stand-in for the host web framework's date converter (the framework is not to be had): client
 * text in the format of DateFormatStrings, generic text "yyyyMMdd".
 */
package norvora.util.client.domain.convert;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.ZoneId;

import norvora.util.client.domain.util.DateFormatStrings;
import norvora.util.type.Date;

public class SvrDateConverter extends AbstractConverter {

  public Object parse(String text) throws ConversionException {
    SimpleDateFormat format = new SimpleDateFormat(DateFormatStrings.getFormat());
    format.setLenient(false);
    ParsePosition position = new ParsePosition(0);
    java.util.Date parsed = format.parse(text.trim(), position);
    if (parsed == null || position.getIndex() != text.trim().length()) {
      throw new ConversionException(-122101, new String[] {DateFormatStrings.getFormat()});
    }
    return Date.getDate(parsed.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
  }

  public String format(Object value) {
    java.time.LocalDate date = ((Date) value).toLocalDate();
    return new SimpleDateFormat(DateFormatStrings.getFormat()).format(
        java.util.Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()));
  }

  public Object parseGeneric(String text) throws ConversionException {
    try {
      return Date.getDate(text.trim());
    } catch (NumberFormatException e) {
      throw new ConversionException(-122101, new String[] {"yyyyMMdd"});
    }
  }

  public String formatGeneric(Object value) {
    return value.toString();
  }
}
