package norvora.util.client.model.internal;

import java.util.Collection;
import norvora.util.client.model.FormItem;
import norvora.util.common.path.Path;

public class FormItems {
  public FormItems() {
    throw new UnsupportedOperationException();
  }

  public Collection<FormItem> getFormItems() {
    throw new UnsupportedOperationException();
  }

  public String getTargetID(Path p0) {
    throw new UnsupportedOperationException();
  }

  public String getMetadata() {
    throw new UnsupportedOperationException();
  }
}
