/*
 * Stand-in for the host web framework's data-accessor roots (the framework is not to be had).
 */
package norvora.util.client.path.util;

import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;

public class ClientPaths {

  /** Property resources: "<resource>[<key>]" gives one text, "<resource>" the whole resource. */
  public static final Path APP_PROP_RESOURCE_PATH = new DefaultPath("/resources/application");

  /** Calls a declared server-interface instance: "<instance>". */
  public static final Path BOPI_CALL_PATH = new DefaultPath("/action/call");

  /** Declares a server-interface instance: "<instance>/<interface path>/<operation>". */
  public static final Path BOPI_DECLARE_PATH = new DefaultPath("/action/declare");

  /** Server-interface instances and their properties: "<instance>/<struct$field>[/...]". */
  public static final Path BOPI_PATH = new DefaultPath("/data/si");

  /** Code tables: "<table>[]" lists the codes or descriptions, "<table>/default" its default. */
  public static final Path CODE_TABLE_PATH = new DefaultPath("/data/codetable");

  /** Request parameters: "<name>", or "[]" for every parameter name. */
  public static final Path PARAM_PATH = new DefaultPath("/request/param");

  /** Scoped attributes: "<page|request|session|application>/<name>". */
  public static final Path SCOPED_ATTRIBUTE_PATH = new DefaultPath("/request/attribute");

  /** Facts of the request URL: "client-url". */
  public static final Path REQUEST_PATH_INFO_PATH = new DefaultPath("/request/path-info");
}
