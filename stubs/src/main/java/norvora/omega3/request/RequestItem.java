/*
 * Stand-in for the host web framework's request item, one posted value (the framework is not to
 * be had).
 */
package norvora.omega3.request;

public interface RequestItem {

  String getValue();

  void parse(String name, String value);
}
