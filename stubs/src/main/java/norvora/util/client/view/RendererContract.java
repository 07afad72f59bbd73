/*
 * Stand-in for the host web framework's renderer contract (the framework is not to be had): lets
 * renderers pass values, such as element IDs, to the renderers that called them.
 */
package norvora.util.client.view;

public interface RendererContract {

  /** A contract for a nested renderer; what it is given reaches this contract too. */
  RendererContract createSubcontract();

  void provide(String name, String value);

  /** The value given under the name, or null. */
  String require(String name);
}
