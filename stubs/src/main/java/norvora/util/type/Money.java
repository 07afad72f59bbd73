/*
 * Stand-in for the host web framework's money value (the framework is not to be had).
 */
package norvora.util.type;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Locale;

public final class Money implements Serializable {

  private static final long serialVersionUID = 1L;

  private final double value;

  public Money(double value) {
    this.value = value;
  }

  public double getValue() {
    return value;
  }

  /** The amount with two decimals, grouped as the locale writes numbers. */
  public String toString(Locale locale) {
    NumberFormat format = NumberFormat.getInstance(locale);
    format.setMinimumFractionDigits(2);
    format.setMaximumFractionDigits(2);
    return format.format(value);
  }
}
