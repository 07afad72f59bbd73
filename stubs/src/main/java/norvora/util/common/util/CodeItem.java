/*
 * Stand-in for the host web framework's code-table item (the framework is not to be had).
 */
package norvora.util.common.util;

import java.io.Serializable;

public final class CodeItem implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String code;

  public CodeItem(String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  @Override
  public String toString() {
    return code;
  }
}
