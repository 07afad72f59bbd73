/*
 * Stand-in for the host web framework's request item (the framework is not to be had).
 */
package norvora.omega3.request;

public class SimpleRequestItem implements RequestItem {

  private String value;

  public String getValue() {
    return value;
  }

  public void parse(String itemName, String itemValue) {
    value = itemValue;
  }
}
