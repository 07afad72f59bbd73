package norvora.ieg.player;

import norvora.util.client.domain.compare.DomainComparator;
import norvora.util.client.domain.convert.ConversionException;
import norvora.util.client.domain.convert.SvrDateConverter;
import norvora.util.type.Date;

/**
 * Extend default converter to add for IEG specific validation.
 * 
 */
public class IEGDateConverter extends SvrDateConverter {

  /**
   * Override the preValidate method.
   * {@inheritDoc}
   */
  @Override
  public void preValidate(Object data)
    throws ConversionException {

    // The comparison uses the client-side comparator of this converter's domain, so data is
    // compared with the limits in that domain's terms.
    DomainComparator comparator = getClientComparator();

    // Raise error if the date is the zero date
    if (comparator.compare(data, Date.kZeroDate) == 0) {
      // The zero date counts as a missing date and is rejected with an IEG-specific conversion
      // error.
      throw new IEGConversionException(-200000);
    }

    // Raise error if the date is later than 99991231
    Object max = Date.getDate("99991231");
    // Any date after the last day of year 9999 is rejected, and the error message shows that limit
    // in the display format.
    if (comparator.compare(data, max) > 0) {
      throw new ConversionException(-122123,
        format(max));
    }

  }
}
