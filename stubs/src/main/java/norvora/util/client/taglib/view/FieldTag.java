package norvora.util.client.taglib.view;

import java.util.Locale;
import javax.servlet.jsp.tagext.TagSupport;
import norvora.util.client.model.FieldBuilder;

public class FieldTag extends TagSupport {
  public FieldTag() {
    throw new UnsupportedOperationException();
  }

  protected FieldBuilder getFieldBuilder() {
    throw new UnsupportedOperationException();
  }

  protected Locale getLocale() {
    throw new UnsupportedOperationException();
  }
}
