package norvora.omega3.request;

import java.util.Map;
import norvora.omega3.texthelper.TextHelper;

public interface RequestHandler {
  public abstract RequestItem getRequestItem(String p0);

  public abstract Map<String, RequestItem> getRequestItems();

  public abstract String getSystemParameters();

  public abstract boolean isFramedRequest();

  public abstract void setTextHelperFields(TextHelper p0);
}
