/*
 * Stand-in for the host web framework's domain converter (the framework is not to be had): turns
 * the text that the user enters (client format) and the text that the server keeps (generic
 * format) into domain values and back.
 */
package norvora.util.client.domain.convert;

import java.util.Locale;

import norvora.util.client.domain.compare.DomainComparator;
import norvora.util.common.plugin.AbstractPlugIn;

public abstract class AbstractConverter extends AbstractPlugIn {

  /** The value of non-blank client text. */
  public abstract Object parse(String text) throws ConversionException;

  /** The client text of a value. */
  public abstract String format(Object value);

  /** The value of non-blank generic text. */
  public abstract Object parseGeneric(String text) throws ConversionException;

  /** The generic text of a value. */
  public abstract String formatGeneric(Object value) throws ConversionException;

  /** Checks a parsed value before it is accepted. */
  public void preValidate(Object value) throws ConversionException {
  }

  /** Orders the values of this domain. */
  @SuppressWarnings("unchecked")
  public DomainComparator getClientComparator() {
    return (first, second) -> ((Comparable<Object>) first).compareTo(second);
  }

  /** The locale of the generic format. */
  public Locale getGenericLocale() {
    return Locale.US;
  }
}
