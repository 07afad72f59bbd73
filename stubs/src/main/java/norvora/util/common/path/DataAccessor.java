package norvora.util.common.path;

import java.util.List;

public interface DataAccessor {
  public abstract String get(Path p0) throws DataAccessException;

  public abstract String get(String... p0);

  public abstract void setRaw(Path p0, Object p1) throws DataAccessException;

  public abstract Object getRaw(Path p0) throws DataAccessException;

  public abstract List<String> getList(Path p0);

  public abstract List<Object> getRawList(Path p0);

  public abstract void set(Path p0, String p1);

  public abstract void execute(Path p0);
}
