/*
 * Tests the player's date and money converters and checks that its error messages read as English
 * text. The date converter accepts real dates up to 31/12/9999 and refuses the zero date with the
 * player's own exception. A date past 9999 gets the generic conversion error. The money converter
 * always shows two decimals with grouping.
 */
package norvora.ieg.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;

import norvora.util.client.domain.convert.ConversionException;
import norvora.util.common.JDEException;
import norvora.util.type.Date;
import norvora.util.type.Money;

import org.junit.jupiter.api.Test;

/** The player's converters and its error catalog. */
class IEGConvertersTest {

  @Test
  void theDateConverterRefusesTheZeroDateAndDatesAfter9999() throws Exception {
    IEGDateConverter converter = new IEGDateConverter();

    converter.preValidate(Date.getDate("20200229"));
    converter.preValidate(Date.getDate("99991231"));

    // The zero date is refused with the player's exception type, while a date past 9999 is refused
    // with the base ConversionException.
    IEGConversionException zero = assertThrows(IEGConversionException.class,
        () -> converter.preValidate(Date.kZeroDate));
    assertEquals("Birth: the date is not a valid date.", text(zero, "Birth"));

    ConversionException late = assertThrows(ConversionException.class,
        () -> converter.preValidate(Date.getDate("100000101")));
    assertEquals(-122123, late.getMessageObject().getMessageID());
    assertEquals("Birth must not be later than 31/12/9999.", text(late, "Birth"));
  }

  @Test
  void theMoneyConverterGivesTwoDecimalsGrouped() throws Exception {
    assertEquals("1,234.50", new IEGMoneyConverter().formatGeneric(new Money(1234.5)));
    assertEquals("0.00", new IEGMoneyConverter().formatGeneric(new Money(0)));
  }

  @Test
  void everyPlayerErrorHasAText() throws Exception {
    // Walks all four player error IDs; any unresolved "{n}" placeholder would mean a text is
    // missing or an argument is left unfilled.
    for (int id = -200004; id <= -200001; id++) {
      String text = text(new IEGPlayerException(id, "a", "b", "c"), null);
      assertEquals(false, text.contains("{"), text);
    }
  }

  /**
   * Sets the field name as argument zero on the exception's own message object, localizes that
   * message in English, and fills in its arguments. The call therefore changes the exception it is
   * given.
   */
  private static String text(JDEException e, String field) throws Exception {
    e.getMessageObject().setZeroArgument(field);
    return e.getMessageBuilder().substituteArguments(
        e.getMessageLocalizer().localizeMessage(e.getMessageObject(), Locale.ENGLISH))
        .getMessage();
  }
}
