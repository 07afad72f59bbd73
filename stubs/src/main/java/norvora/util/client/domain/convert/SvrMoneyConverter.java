/*
 * Stand-in for the host web framework's money converter (the framework is not to be had): client
 * text as the user's locale writes numbers, generic text as the generic locale writes them.
 */
package norvora.util.client.domain.convert;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import norvora.util.type.Money;

public class SvrMoneyConverter extends AbstractConverter {

  public Object parse(String text) throws ConversionException {
    return parse(text, getLocale());
  }

  public String format(Object value) {
    return ((Money) value).toString(getLocale());
  }

  public Object parseGeneric(String text) throws ConversionException {
    return parse(text, getGenericLocale());
  }

  public String formatGeneric(Object value) throws ConversionException {
    return ((Money) value).toString(getGenericLocale());
  }

  private static Money parse(String text, Locale locale) throws ConversionException {
    ParsePosition position = new ParsePosition(0);
    Number number = NumberFormat.getInstance(locale).parse(text.trim(), position);
    if (number == null || position.getIndex() != text.trim().length()) {
      throw new ConversionException(-122104, text);
    }
    return new Money(number.doubleValue());
  }
}
