package norvora.ieg.player;

import norvora.util.client.model.Field;

/**
 * Model element for Conditions.
 *
 */
public class IEGCondition {

  private Field field;

  private boolean isSummaryPage;

  /**
   * Constructor
   *
   * @param  field Field.
   * @param  isSummaryPage boolean value to check the Summary page flag.
   */

  public IEGCondition(final Field field, final boolean isSummaryPage) {
    this.field = field;
    this.isSummaryPage = isSummaryPage;

  }

  /**
   * Returns the Field.
   *
   * @return Field.
   */

  public Field getField() {
    return field;
  }

  /**
   * Returns the SummaryPage flag.
   *
   * @return Summary page flag value.
   */

  public boolean isSummaryPage() {
    return isSummaryPage;
  }

}
