/*
 * Stand-in for the host web framework's data accessor (the framework is not to be had): reads and
 * writes the data of a request by path.
 */
package norvora.util.common.path;

import java.util.List;

public interface DataAccessor {

  /** The text at the path; null where the path names nothing that may be absent. */
  String get(Path path) throws DataAccessException;

  /** The text at the path given by its steps; a failure is unchecked. */
  String get(String... steps);

  void setRaw(Path path, Object value) throws DataAccessException;

  Object getRaw(Path path) throws DataAccessException;

  List<String> getList(Path path);

  List<Object> getRawList(Path path);

  void set(Path path, String value);

  /** Declares or calls a server-interface instance. */
  void execute(Path path);
}
