/*
 * Stand-in for the host web framework's date value (the framework is not to be had): a calendar
 * day held as its "yyyyMMdd" number, where 00000000 is the zero date (no date).
 */
package norvora.util.type;

import java.io.Serializable;

public final class Date implements Comparable<Date>, Serializable {

  private static final long serialVersionUID = 1L;

  public static final Date kZeroDate = new Date(0);

  private final int yyyymmdd;

  private Date(int yyyymmdd) {
    this.yyyymmdd = yyyymmdd;
  }

  /** The date written "yyyyMMdd". */
  public static Date getDate(String yyyymmdd) {
    return new Date(Integer.parseInt(yyyymmdd));
  }

  public static Date getDate(java.time.LocalDate date) {
    return new Date(date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth());
  }

  public java.time.LocalDate toLocalDate() {
    return java.time.LocalDate.of(yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100);
  }

  public int compareTo(Date other) {
    return Integer.compare(yyyymmdd, other.yyyymmdd);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Date && ((Date) o).yyyymmdd == yyyymmdd;
  }

  @Override
  public int hashCode() {
    return yyyymmdd;
  }

  /** The date written "yyyyMMdd". */
  @Override
  public String toString() {
    return String.format("%08d", yyyymmdd);
  }
}
