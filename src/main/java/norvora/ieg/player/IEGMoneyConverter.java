package norvora.ieg.player;

import norvora.util.client.domain.convert.ConversionException;
import norvora.util.client.domain.convert.SvrMoneyConverter;
import norvora.util.type.Money;

import java.text.NumberFormat;

/**
 * Converts <code>norvora.util.type.Money</code> to a locally formatted string
 * with exactly 2 decimal places.
 */

public class IEGMoneyConverter extends SvrMoneyConverter {

  /**
   * Converts Money to a string
   */
  @Override
  public String formatGeneric(Object object) throws ConversionException {

    // Formatting uses the generic locale, so separators follow that locale; e.g. 1234.5 becomes
    // "1,234.50" in an English locale.
    NumberFormat nf = NumberFormat.getInstance(getGenericLocale());

    // Setting both bounds to 2 fixes the output at exactly two decimals, padding or rounding as
    // needed.
    nf.setMaximumFractionDigits(2);
    nf.setMinimumFractionDigits(2);
    return nf.format(((Money) object).getValue());

  }

}
