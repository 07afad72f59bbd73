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
 * Reads single answers out of a relationships XML string; it never builds one.
 */
public class IEGRelationshipsMarshal extends AbstractDomainMarshal {

  /**
   * Step 0 of the path selects the person the relationship points to.
   */
  private final static int kPersonIDStepIndex = 0;

  /**
   * An optional step 1 turns the request into a caretaker-indicator lookup instead of a
   * relationship-type lookup.
   */
  private final static int kCaretakerStepIndex = 1;

  public String assemble(Map<Path, FormItem> formItems) throws MarshalException {

    // Assembly is not supported; this always returns null whatever formItems holds.
    return null;
  }

  public String get(Object data, Path path) throws MarshalException {

    // Stays null when no relationship matches the person.
    String answerValue = null;

    // the step index is determined by the capture item path specification
    Step toPersonIDStep = path.getStep(kPersonIDStepIndex);
    String toPersonID = toPersonIDStep.getSelector();
    // null means a relationship-type request; non-null means a caretaker request.
    Step caretakerStep = null;
    try {
      // Any exception from getStep is taken to mean there is no second step.
      caretakerStep = path.getStep(kCaretakerStepIndex);
    } catch (Exception e) {
      // no caretaker step, so this is a relationship type request
      caretakerStep = null;
    }
    
    // get the xml doc
    Document doc;
    try {

      DocumentBuilder builder = XMLParserCache.getDocumentBuilder();
      // data must be a String of XML. A cast failure or a parse failure is caught below and
      // rethrown as a MarshalException.
      doc = builder.parse(new InputSource(new StringReader((String) data)));

    } catch (Exception e) {

      // Wraps every parse-stage failure in a MarshalException with code -121750, keeping the
      // cause.
      throw new MarshalException(-121750, e);
    }

    // find the entry for the given person
    Element relationshipsElement = (Element) doc.getElementsByTagName("relationships").item(0);
    // Requires at least one "relationships" element; only the first is read. getElementsByTagName
    // also matches nested "relationship" descendants, not just direct children.
    NodeList relationships = relationshipsElement.getElementsByTagName("relationship");

    // check every relationship; the last match for the person wins
    for (int i = 0; i < relationships.getLength(); i++) {

      Element relationship = (Element) relationships.item(i);
      // An absent attribute yields "" under DOM rules, so it never matches a non-empty person ID.
      String nextToPersonID = relationship.getAttribute("person-id");
      // Matching does not stop at the first hit, so a later entry for the same person overwrites
      // an earlier one.
      if (toPersonID.equals(nextToPersonID)) {
        // is this a caretaker request
        if (caretakerStep == null) {
          // no, so we should return the relationship type
          answerValue = relationship.getAttribute("type");
        } else {
          // yes, so we should return the caretaker ind
          answerValue = relationship.getAttribute("caretaker-ind");
          
        }
      }

    }

    // Returns "" when the matching element lacks the requested attribute, and null when no element
    // matched.
    return answerValue;
  }

}
