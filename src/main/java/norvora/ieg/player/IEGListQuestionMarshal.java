/*
 * Parses an XML string holding a list-question element and returns the item-value of the item
 * whose item-index equals the selector of the path's first step.
 */
package norvora.ieg.player;

import norvora.util.client.domain.marshal.AbstractDomainMarshal;
import norvora.util.client.domain.marshal.MarshalException;
import norvora.util.client.model.FormItem;
import norvora.util.common.path.Path;
import norvora.util.common.path.Step;
import norvora.util.resources.XMLParserCache;

import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A Marshaller for the list-question record structure.
 */
@Deprecated
public class IEGListQuestionMarshal extends AbstractDomainMarshal {

  @Override
  public String assemble(Map<Path, FormItem> formItems)
    throws MarshalException {
    return null;
  }

  @Override
  public String get(Object data, Path path) throws MarshalException {

    String answerValue = null;

    // Only the first step of the path is read, so a selector of "2" matches the item with
    // item-index "2".
    Step itemIndexStep = path.getStep(0);

    String itemIndex = itemIndexStep.getSelector();

    Document doc;
    try {
      DocumentBuilder builder = XMLParserCache.getDocumentBuilder();
      // The data must be an XML String, and any exception from getting the builder or parsing is
      // wrapped in a MarshalException.
      doc = builder.parse(new InputSource(new StringReader((String) data)));
    } catch (Exception e) {
      throw new MarshalException(-121750, e);
    }

    // Only the first list-question element in the document is searched.
    Element listQuestionElement =
      (Element) doc.getElementsByTagName("list-question").item(0);

    // getElementsByTagName matches descendants at any depth, not just direct children.
    NodeList items = listQuestionElement.getElementsByTagName("item");

    // The last item whose index matches the path selector wins.
    for (int i = 0; i < items.getLength(); i++) {
      Element item = (Element) items.item(i);
      String nextItemIndex = item.getAttribute("item-index");
      if (itemIndex.equals(nextItemIndex)) {
        answerValue = item.getAttribute("item-value");
      }
    }

    // Null when no item matches the selector.
    return answerValue;
  }

}
