/*
 * Stand-in for the host web framework's form item (the framework is not to be had): one input of
 * a page, with the path its value goes to and, after a post, the posted value.
 */
package norvora.util.client.model;

import norvora.util.common.path.Path;

public interface FormItem {

  String getID();

  /** The posted value, or null. */
  String getValue();

  String getLabel();

  String getDomainName();

  boolean isMandatory();

  Path getTargetPath();
}
