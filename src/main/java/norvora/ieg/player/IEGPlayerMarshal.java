package norvora.ieg.player;

import norvora.omega3.taglib.ScreenContext;
import norvora.util.client.domain.convert.ConversionException;
import norvora.util.client.domain.marshal.AbstractDomainMarshal;
import norvora.util.client.domain.marshal.DomainMarshal;
import norvora.util.client.domain.marshal.MarshalException;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.domain.util.DateFormatStrings;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.client.model.FormItem;
import norvora.util.common.JDEException;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;
import norvora.util.common.path.Step;
import norvora.util.common.util.CodeItem;
import norvora.util.common.util.xml.XMLEscaper;
import norvora.util.dom.html2.HTMLUtils;
import norvora.util.resources.XMLParserCache;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.TransformerException;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Marshals IEG data between the player JSP and a domain model Map.
 */
public class IEGPlayerMarshal extends AbstractDomainMarshal {

  private static final String kIEGThreeFieldDate = "IEG_THREE_FIELD_DATE";

  // Indices into a Step in a Path from a Domain Model Map
  private static final int kElementTypeIndex = 0;

  private static final int kDomainNameStepIndex = 1;

  private static final int kQuestionIDStepIndex = 2;

  private static final int kReadOnlyQuestionStepIndex = 3;

  private static final int kHiddenQuestionStepIndex = 3;

  private static final int kInternalIDStepIndex = 3;

  // Indices into a step in a Path from "args"
  private static final int kTextIDStepIndex = 1;

  private static final String kIEGNamespaceURI =
    "http://www.curamsoftware.com/ieg/request";

  private static final Path kPathExecutionID = new DefaultPath(
    new String[] {"/hf/executionID"});

  private static final Path kScreenContextHiddenFieldPath = new DefaultPath(
    new String[] {"/hf/o3ctx"});

  private static final String kQuestionIDAttrName = "question-id";

  private static final String kScriptNotesAttrName = "script-notes";

  // ___________________________________________________________________________
  // For Marshaling from XML To Domain data

  /**
   * Parse the response XML into a result object for later lookups.
   *
   * @param data
   *          the response XML.
   * @return the parsed result.
   */
  public Object preResolve(String data) throws MarshalException {

    String xmlAnswers = data;
    Document doc;

    try {
      DocumentBuilder builder = XMLParserCache.getDocumentBuilder();
      doc = builder.parse(new InputSource(new StringReader(xmlAnswers)));
    } catch (Exception e) {
      throw new MarshalException(
        -132000, e,
        new String[] {
          getClass().getName()
        });
    }

    // Parsing happens once. The Result then serves every later lookup on this response, and builds
    // its maps lazily.
    return new Result(doc, new CachedXPathAPI());
  }

  // ___________________________________________________________________________
  // For Marshaling from Domain data To XML

  // ___________________________________________________________________________
  /**
   * Assemble XML from domain data.
   * 
   * @param data
   *          the set of domains values.
   * @return the XML form of the data.
   */
  @Override
  public String assemble(Map<Path, FormItem> data) throws MarshalException {

    String internalID = "", answer = "", type = "";
    JDEException headEx = null;
    Map<String, Map<Path, FormItem>> birthdates = new HashMap<String, Map<Path, FormItem>>();

    // if validate-save-and-exit is true - validation has occurred, and
    // error messages will be thrown for all mandatory fields - else the
    // standard whitespace/null validation will be performed (in
    // DomainUtils.parseAndValidate()).
    FormItem validateSaveAndExitFormItem = data.get(new DefaultPath(
      new String[] {"/hf/validate-save-and-exit"}));
    // With no flag field present, mandatory validation defaults to on. Only the exact value
    // "false" turns it off.
    boolean validateSaveAndExit = (validateSaveAndExitFormItem != null
      ? !"false".equals(validateSaveAndExitFormItem.getValue())
        : true);

    Document document;
    try {
      document = XMLParserCache.getDocumentBuilder().newDocument();
    } catch (Exception e) {
      throw new MarshalException(
        -132000, e,
        new String[] {
          getClass().getName()
        });
    }

    /*
     * Create a request element with action=next-page and add it to the
     * document.
     */
    Element request = document.createElementNS(kIEGNamespaceURI, "request");
    document.appendChild(request);

    // add execution ID as an attribute
    String executionID = data.get(kPathExecutionID).getValue();
    request.setAttribute("execution-id", XMLEscaper.escapeXML(executionID));

    // Add only the next-page action.
    request.setAttribute("action", "next-page");

    /*
     * Turn our data Map into a list of answer elements.
     */
    for (Path path : data.keySet()) {

      type = (String) path.getStep(kElementTypeIndex).getSelector();

      if (type.equals("ans")) {
        String domain = path.getStep(kDomainNameStepIndex).toString();
        // if this is a three field date, populate the birthdates map and
        // complete processing once all fields have been populated.
        if (isThreeFieldDate(domain)) {
          // All fields of one three-field date share the question-ID step, so they are grouped
          // under that key and assembled only after every path has been seen.
          String key = path.getStep(kQuestionIDStepIndex).getSelector();
          Map<Path, FormItem> dateMap = birthdates.get(key);
          if (dateMap == null) {
            dateMap = new HashMap<Path, FormItem>();
            birthdates.put(key, dateMap);
          }
          dateMap.put(path, data.get(path));
        } else {
          // not three-field date
          internalID = (String) path.getStep(kQuestionIDStepIndex).toString();

          Element answerElement = document.createElement("answer");
          answerElement.setAttribute(kQuestionIDAttrName, internalID);
          FormItem formItem = data.get(path);
          answer = data.get(path).getValue();
          try {
            // An answer gets a text node if it is mandatory with a non-null value under
            // validation, if it is a boolean domain (so unticked values still go through
            // formatting), or if it is non-empty. Otherwise an empty answer element is still
            // appended.
            if ((answer != null && formItem.isMandatory()
              && validateSaveAndExit) || isBooleanDomain(
                formItem.getDomainName()) || (answer != null
                  && answer.length() > 0)) {
              // External pages submit dates as yyyy-MM-dd. These are converted to the configured
              // client date format before domain parsing.
              if ((isExternal(data)
                && isDateDomain(formItem.getDomainName()))) {
                answer = formatExternalDateValue(answer);
              }
              answer = formatForXML(answer, formItem.getDomainName(),
                formItem.getLabel(), formItem.isMandatory(),
                validateSaveAndExit);
              HTMLUtils.appendTextNode(answerElement, answer);
            }
            // The element is appended only when formatting succeeds. A JDEException skips it and
            // is chained onto headEx, so every field error is reported together.
            request.appendChild(answerElement);
          } catch (JDEException e) {
            if (headEx == null) {
              headEx = e;
            } else {
              headEx = headEx.addException(e);
            }
          }
        }

      } else if (type.equals("notes")) {
        FormItem formItem = data.get(path);
        answer = formItem.getValue();
        try {
          answer = formatForXML(answer, formItem.getDomainName(),
            formItem.getLabel(), false, validateSaveAndExit);
        } catch (JDEException e) {
          if (headEx == null) {
            headEx = e;
          } else {
            headEx = headEx.addException(e);
          }
        }
        // Every "notes" path overwrites the same attribute. If formatting throws, the unformatted
        // value is stored instead.
        request.setAttribute(kScriptNotesAttrName, answer);

      } else if (type.equals("multi-ans")) {
        internalID = (String) path.getStep(kQuestionIDStepIndex)
          .getSelector();
        // create an answer element
        Element answerElement = document.createElement("answer");

        // This relies on the selector containing "$". Without one, indexOf returns -1 and
        // substring throws.
        String origQID = internalID.substring(0, internalID.indexOf("$"));
        FormItem formItem = data.get(path);
        answerElement.setAttribute(kQuestionIDAttrName, origQID);

        // NOTE: ANY INFO (e.g. SIBLING EVENT IDENTIFIER) IN THE PATH IS
        // SIMPLY IGNORED (if this data is desired, this methods logic must
        // be modified)
        answer = data.get(path).getValue();

        // Multi-answer values are appended raw, with no domain validation or formatting.
        if (answer != null) {

          HTMLUtils.appendTextNode(answerElement, answer);

          request.appendChild(answerElement);
        }
      }
    }

    // now finished creating form XML.
    // _________________________________________________________________________
    // assemble the three field date
    // For each field, a formItem object, the newly-to-be-assembled date, the
    // common answer and internal ID fields
    for (Entry<String, Map<Path, FormItem>> entry : birthdates.entrySet()) {
      // Fields whose date could not be assembled produce no answer element. The error is reported
      // through headEx instead.
      boolean validDate = true;

      answer = "";
      try {
        // assemble a single three field date from the supplied domains
        // answers
        answer = assembleDate(entry.getValue());
      } catch (DomainException de) {
        // only a date that could not be assembled is reported, added to the
        // head exception; any other domain exception is ignored here.
        if (de.getMessageObject().getMessageID() == -122102) {
          validDate = false;
          if (headEx == null) {
            headEx = de;
          } else {
            headEx = headEx.addException(de);
          }
        }
      }

      if (validDate) {
        // Mandatory status and domain are taken from an arbitrary field in the group. This assumes
        // all three fields share those settings.
        FormItem formItem = entry.getValue().values().iterator().next();
        try {
          // Unless the date is mandatory, has an answer and validateSaveAndExit is on, an empty or
          // null date is omitted entirely rather than sent as an empty answer.
          if (!(formItem.isMandatory() && answer != null
            && validateSaveAndExit) && (answer == null
              || answer.length() == 0)) {
            continue;
          }
          // The question ID is read from any one path in the group. All paths in the group carry
          // the same ID, because it is the grouping key.
          internalID = entry.getValue().keySet().iterator().next()
            .getStep(kQuestionIDStepIndex).getSelector();
          // create an answer element
          Element answerElement = document.createElement("answer");
          answerElement.setAttribute(kQuestionIDAttrName, internalID);
          // The assembled three-field date is always passed through the yyyy-MM-dd reformatting,
          // whatever the screen context. Unparsable text passes through unchanged.
          answer = formatExternalDateValue(answer);
          answer = formatForXML(answer, formItem.getDomainName(),
            formItem.getLabel(), formItem.isMandatory(),
            validateSaveAndExit);
          // append the formatted answer value
          HTMLUtils.appendTextNode(answerElement, answer);
          request.appendChild(answerElement);

        } catch (JDEException e) {
          if (headEx == null) {
            headEx = e;
          } else {
            headEx = headEx.addException(e);
          }
        }

      }
    }

    // _________________________________________________________________________
    if (headEx != null) {
      // Add a new MarshalException to the head exception to force correct
      // formatting of its MessageObject.
      headEx = headEx
        .addException(new MarshalException(-134000));
      throw (MarshalException) headEx;
    }

    // Serialize the document as a string and return it.
    try {
      // Serialization runs only after all errors have been checked, so a request with any field
      // error is never returned.
      String result = XMLSerializer.toString(document);
      return result;
    } catch (Exception e) {
      throw new MarshalException(
        -132000, e,
        new String[] {
          getClass().getName()
        });
    }
  }

  private String assembleDate(Map<Path, FormItem> threeFieldDateInfo)
    throws DomainException {

    // Create a map to hold updated path components - where only 1 point must
    // remain e.g $year - how this is passed to the plugged in marshal
    // classes
    Map<Path, FormItem> threeFieldDateInfoUpdated = new HashMap<Path, FormItem>();

    boolean nullValues = true;

    for (Entry<Path, FormItem> entry : threeFieldDateInfo.entrySet()) {
      // Only the last step, for example "$year", is kept. The three-field date marshal expects
      // paths of that single-step form.
      Path updatedPath = entry.getKey().pathFrom(entry.getKey().size() - 1);
      // copy FormItem
      FormItem updatedFormItem = entry.getValue();
      // if value == null
      nullValues = nullValues && updatedFormItem.getValue() == null;
      // add the path and the form item
      threeFieldDateInfoUpdated.put(updatedPath, updatedFormItem);
    }

    // If every part is null, the date is treated as absent and the caller sees null rather than an
    // assembled value.
    if (nullValues) {
      return null;
    }

    // return the assembled answer from the plugged-in marshal for a three
    // field date.
    DomainMarshal marshaller = (DomainMarshal) ClientDomains
      .getClientDomain(kIEGThreeFieldDate).getPlugIn("marshal");
    return marshaller.assemble(threeFieldDateInfoUpdated);

  }

  private boolean isBooleanDomain(String domainName) throws MarshalException {

    try {
      return ClientDomains.getClientDomain(domainName)
        .isDescendant("SVR_BOOLEAN");
    } catch (DomainException e) {
      throw new MarshalException(
        -132000, e,
        new String[] {
          getClass().getName()
        });
    }

  }

  private boolean isDateDomain(String domainName) throws MarshalException {
    try {
      return ClientDomains.getClientDomain(domainName)
        .isDescendant("SVR_DATE");
    } catch (DomainException e) {
      throw new MarshalException(
        -132000, e,
        new String[] {
          getClass().getName()
        });
    }
  }

  private boolean isThreeFieldDate(String domainName)
    throws MarshalException {

    try {
      return ClientDomains.getClientDomain(domainName)
        .isDescendant(kIEGThreeFieldDate);
    } catch (DomainException e) {
      throw new MarshalException(
        -132000, e,
        new String[] {
          getClass().getName()
        });
    }

  }

  /**
   * This converts yyyy-MM-dd into the client display format. For example, "2020-03-05" is output
   * in DateFormatStrings' pattern. Null or unparsable input is returned unchanged.
   */
  private String formatExternalDateValue(String answer) {

    if (answer == null) {
      return answer;
    }

    // New formatters are created per call, because SimpleDateFormat instances are not safe to
    // share between threads.
    Date externalDate = new Date();
    SimpleDateFormat inFormatter = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat outFormatter = new SimpleDateFormat(
      DateFormatStrings.getFormat());
    try {
      externalDate = inFormatter.parse(answer);
    } catch (ParseException pe) {
      return answer;
    }
    answer = outFormatter.format(externalDate);

    return answer;
  }

  /**
   * Format field for XML if mandatory.
   * 
   * @param answer
   *          the answer to format.
   * @param domainName
   *          the domain name.
   * @param label
   *          the field label for error messages.
   * @param mandatory
   *          whether to perform mandatory checks.
   * @param validateSaveAndExit
   *          whether mandatory checks are enforced at all.
   * @return the formatted answer.
   * @throws JDEException
   *           a formatting exception.
   */
  private String formatForXML(String answer, String domainName,
    String label, boolean mandatory, boolean validateSaveAndExit)
      throws JDEException {

    // We may bypass the mandatory checking by either:
    // 1. passing in a value of null
    // 2. passing in false as the value of mandatory
    String modifiedAnswer = answer;
    boolean modifiedMandatory = mandatory;
    // Where the question is mandatory but has not been changed and
    // then is tabbed over, it should be allowed e.g. a minimal question
    // list script.
    if (answer == null && mandatory) {
      modifiedAnswer = "";
      modifiedMandatory = false;
    }
    // if mandatory - only perform mandatory checking if validate-save-exit is
    // true and the field is mandatory.
    if (modifiedMandatory && !validateSaveAndExit) {
      modifiedMandatory = false;
    }
    try {
      Object obj = DomainUtils.parseAndValidate(modifiedAnswer, domainName,
        modifiedMandatory);
      String formattedValue = DomainUtils.formatGeneric(obj, domainName);
      return formattedValue;
    } catch (JDEException e) {
      // final attempt at parsing/validating the data, this time escaping the
      // data first.
      // Unfortunately we cannot return the escaped data as the formatting is
      // lost!
      try {
        // The retry with escaped text only decides which exception to report. If it succeeds, null
        // is returned, and the caller appends no text for the answer.
        String escapedValue = XMLEscaper.escapeXML(modifiedAnswer);
        Object obj = DomainUtils.parseAndValidate(escapedValue, domainName,
          modifiedMandatory);
        DomainUtils.formatGeneric(obj, domainName);
        return null;
      } catch (ConversionException newE) {
        // The field label becomes the first message argument. Conversion errors are also bound to
        // the ACTION/iegAnswers field so they display against the answers.
        newE.getMessageObject().setZeroArgument(label);
        newE.setBOPIInstanceName("ACTION");
        newE.setBOPIFieldName("iegAnswers");
        throw newE;
      } catch (JDEException newE) {
        // Report the exception from the escaped attempt.
        newE.getMessageObject().setZeroArgument(label);
        throw newE;
      }
    }

  }

  // ___________________________________________________________________________

  /**
   * Get the result from the data.
   * 
   * @param data
   *          the data to get the result from.
   * @param path
   *          the path specifying the location of the result required.
   * @return the result.
   */
  @Override
  public String get(Object data, Path path) throws MarshalException {
    // WARNING: THIS CODE ASSUMES THAT THE PATHS YOU ARE TRYING TO
    // READ ARE FORMED CORRECTLY, AND OF THE FORM SPECIFIED IN THIS
    // DOCUMENT. REASONABLE SAFETY CHECKS ARE PERFORMED, BUES IN THE
    // SCRIPT MAY RESULT IN UNDEFINED TRANSFORMATIONS.

    Object value;
    String answers = "";
    String domainName = (String) path.getStep(kDomainNameStepIndex)
      .getSelector();
    String ansType = (String) path.getStep(kElementTypeIndex).getSelector();

    // check if it was a multi ans
    if (ansType.equals("multi-ans")) {

      List<CodeItem> multiAns = getMultiSelect(data, path);

      for (CodeItem ans : multiAns) {
        try {
          // Each option is formatted and followed by a newline and a space. The result therefore
          // always ends with that separator when any option exists.
          answers += DomainUtils.format(ans,
            ClientDomains.getClientDomain(domainName)) + "\n ";
        } catch (Exception e) {
          throw new MarshalException(
            -121750, e,
            new String[] {
              String.valueOf(path)
            });
        }
      }
      return answers;

    } else {
      value = getRaw(data, path);

      if (value == null) {
        return "";
      }
      try {
        return DomainUtils.format(value,
          ClientDomains.getClientDomain(domainName));
      } catch (Exception e) {
        throw new MarshalException(
          -121750, e,
          new String[] {
            String.valueOf(path)
          });
      }
    }
  }

  /**
   * Get an object from the data.
   * 
   * @param data
   *          the data to get the object from.
   * @param path
   *          the path to the object.
   * @return the object requested, null if there is no value stored for the
   *         path.
   */
  @Override
  public Object getRaw(Object data, Path path) throws MarshalException {
    // WARNING: THIS CODE ASSUMES THAT THE PATHS YOU ARE TRYING TO
    // READ ARE FORMED CORRECTLY, AND OF THE FORM SPECIFIED IN THIS
    // DOCUMENT. REASONABLE SAFETY CHECKS ARE PERFORMED, BUES IN THE
    // SCRIPT MAY RESULT IN UNDEFINED TRANSFORMATIONS.

    Result result = (Result) data;
    // special processing for scripts where elements of an 'isList' are
    // handled e.g. to determine hidden status of specific elements
    List<String> answers = new ArrayList<String>();
    String answer = null;
    String internalID;
    String domainName;
    if (path.getStep(kElementTypeIndex).getSelector()
      .equals("list-question")) {

      return handleListQuestions(result, path);
    }

    internalID = (String) path.getStep(kQuestionIDStepIndex).toString();

    boolean isList = "list-ans"
      .equals(path.getStep(kElementTypeIndex).getSelector());
    boolean isNotes = "notes"
      .equals(path.getStep(kElementTypeIndex).getSelector());

    // The read-only and hidden checks apply only to non-list paths with exactly four steps whose
    // fourth selector names the flag. Both read step index 3.
    if (!isList && (path.size() == 4)
      && path.getStep(kReadOnlyQuestionStepIndex).getSelector()
        .equals("is-read-only")) {

      // This returns null when the question has no answer element, rather than false.
      try {
        return result.getReadOnlyflag(internalID);
      } catch (Exception e) {
        throw new MarshalException(
          -121750, e,
          new String[] {
            String.valueOf(path)
          });
      }

    } else if (!isList && (path.size() == 4)
      && path.getStep(kHiddenQuestionStepIndex).getSelector()
        .equals("is-hidden")) {

      try {
        return result.getHideflag(internalID);
      } catch (Exception e) {
        throw new MarshalException(
          -121750, e,
          new String[] {
            String.valueOf(path)
          });
      }

    } else if (isList) {
      int loopIndex;
      Step internalIDStep = path.getStep(kInternalIDStepIndex);
      String listID = (String) internalIDStep.getSelector();
      // The predicate may arrive as an Integer or as text. Text such as "2" is parsed, and
      // non-numeric text throws NumberFormatException, which is not wrapped here.
      Object indexObj = internalIDStep.getPredicate(0);
      // convert index to an int if this has not been done in the step.
      if (indexObj instanceof Integer) {
        loopIndex = ((Integer) internalIDStep.getPredicate(0)).intValue();
      } else {
        loopIndex = Integer.parseInt(String.valueOf(indexObj));
      }
      try {
        // minus one as list index starts from one and should start from zero
        answer = result.getAnswers(internalID, listID).get(loopIndex - 1);
      } catch (Exception e) {
        throw new MarshalException(
          -121750, e,
          new String[] {
            String.valueOf(path)
          });
      }
    } else if (isNotes) {

      try {
        answer = result.getScriptNotes();
      } catch (Exception e) {
        throw new MarshalException(
          -121750, e,
          new String[] {
            String.valueOf(path)
          });
      }

    } else {
      String internalId = null;
      // Paths of four or more steps address the combined "question$internal" key. Shorter paths
      // read the bare question key.
      if (path.size() >= 4) {
        internalId = path.getStep(kInternalIDStepIndex).getSelector();
      }
      try {
        answers = result.getAnswers(internalID, internalId);
        if (answers.size() > 0) {
          // NOTE: A VALUE OF NULL IS RETURNED HERE, EVEN THOUGH
          // THE EXPECTED RETURN VALUE MIGHT BE AN EMPTY STRING
          // INSTEAD, WHERE THE QUESTION IS HIDDEN, ETC.
          answer = answers.get(0); // get answer assumes only one answer per Q
        }

      } catch (Exception e) {
        throw new MarshalException(
          -121750, e,
          new String[] {
            String.valueOf(path)
          });
      }
    }

    // return null if answer was empty String
    if (answer == null || answer.length() == 0) {
      return null;
    }

    try {
      // Parse and validate data using the caching utility.
      domainName = (String) path.getStep(kDomainNameStepIndex)
        .getSelector();
      Object returnObject = DomainUtils.parseAndValidateGeneric(answer,
        ClientDomains.getClientDomain(domainName));

      // Lists, non-three-field-date domains and paths of up to four steps return the parsed domain
      // object. Only a deeper path on a three-field date returns one part as a string.
      if (isList || !isThreeFieldDate(domainName)
        || path.size() <= 4) {
        return returnObject;
      }

      // The last step, for example "$day", selects which part of the date the plug-in marshal
      // extracts.
      Path updatedPath = path.pathFrom(path.size() - 1);
      DomainMarshal marshaller = (DomainMarshal) ClientDomains
        .getClientDomain(kIEGThreeFieldDate).getPlugIn("marshal");
      answer = marshaller.get(answer, updatedPath);

      // remove a leading zero
      if (answer.startsWith("0")) {
        answer = answer.substring(1);
      }

      return answer;
    } catch (Exception e) {
      throw new MarshalException(
        -121750, e,
        new String[] {
          String.valueOf(path)
        });
    }
  }

  private Object handleListQuestions(Result result, Path path)
    throws MarshalException {

    // Handle paths of the form list-question/internal-id.
    if (path.size() == 2) {
      try {
        Element listQuestion = result
          .getListQuestion(path.getStep(1).toString());
        return listQuestion;
      } catch (Exception e) {
        throw new MarshalException(
          -121750, e,
          new String[] {
            String.valueOf(path)
          });
      }
    } else if (path.size() == 4) {
      // Handle paths of the form list-question/item/internal-id/item-index
      try {
        Element listQuestionItem = result.getListQuestionItem(
          path.getStep(2).toString(), path.getStep(3).toString());

        // Any item-value other than exactly "true" reads as false. A missing item element throws a
        // NullPointerException, which is wrapped.
        return Boolean
          .valueOf(listQuestionItem.getAttribute("item-value").equals("true"));
      } catch (Exception e) {
        throw new MarshalException(
          -121750, e,
          new String[] {
            String.valueOf(path)
          });
      }
    }
    // If we get to here, we have a parsing error...
    return null;
  }

  private List<CodeItem> getMultiSelect(Object data, Path path)
    throws MarshalException {
    Result result = (Result) data;

    String internalID = (String) path.getStep(kQuestionIDStepIndex)
      .getSelector();
    String type = (String) path.getStep(kElementTypeIndex).getSelector();
    List<String> answers = null;
    String domainName;
    List<CodeItem> multiAnsResult = new ArrayList<CodeItem>();

    if (type.equals("multi-ans")) {

      // getAnswers fills the map on first use, and yields an empty list for an unknown ID.
      try {
        answers = result.getAnswers(internalID, null);
      } catch (TransformerException e) {
        throw new MarshalException(
          -121750, e,
          new String[] {
            String.valueOf(path)
          });
      }

      for (String answer : answers) {
        try {
          domainName = (String) path.getStep(kDomainNameStepIndex)
            .getSelector();
          CodeItem codeItem = (CodeItem) DomainUtils.parseAndValidateGeneric(
            answer, ClientDomains.getClientDomain(domainName));

          multiAnsResult.add(codeItem);
        } catch (Exception e) {
          // Unlike the other lookups, this exception carries no path argument.
          throw new MarshalException(-121750, e);
        }
      }
    }
    return multiAnsResult;
  }

  /**
   * Get a list of values from the data.
   * <p>
   * Used for list style questions and question arguments.
   * </p>
   * 
   * @param data
   *          the data to get the values from.
   * @param path
   *          the path specifying the location of the list required.
   * @return the list of values.
   */
  @Override
  @SuppressWarnings("unchecked")
  public List<String> getList(Object data, Path path)
    throws MarshalException {
    // WARNING: THIS CODE ASSUMES THAT THE PATHS YOU ARE TRYING TO
    // READ ARE FORMED CORRECTLY, AND OF THE FORM SPECIFIED IN THIS
    // DOCUMENT. REASONABLE SAFETY CHECKS ARE PERFORMED, BUES IN THE
    // SCRIPT MAY RESULT IN UNDEFINED TRANSFORMATIONS.
    Result result = (Result) data;
    List<String> values = null;
    String type = (String) path.getStep(kElementTypeIndex).getSelector();

    // Only "list-ans" and "args" paths are supported. Any other type raises -121614.
    if (type.equals("list-ans")) {
      try {
        values = result
          .getAnswers((String) path.getStep(kQuestionIDStepIndex)
            .getSelector(), (String) path.getStep(kInternalIDStepIndex)
              .getSelector());
      } catch (TransformerException e) {
        throw new MarshalException(
          -121750, e,
          new String[] {
            String.valueOf(path)
          });
      }
    } else if (type.equals("args")) {
      try {
        List<String> tmpValues = result.getArguments(
          (String) path.getStep(kTextIDStepIndex).getSelector());
        values = new ArrayList<String>(tmpValues.size());
        for (String arg : tmpValues) {
          // Escaping turns every "<BR />" into character references. This replace restores only
          // that one tag as live markup and leaves all other markup escaped.
          values.add(
            XMLEscaper.escapeXML(arg).replace("&#60;BR /&#62;", "<BR />"));
        }
      } catch (TransformerException e) {
        throw new MarshalException(
          -121750, e,
          new String[] {
            String.valueOf(path)
          });
      }
    } else {
      throw new MarshalException(
        -121614,
        new String[] {
          getClass().getName(), String.valueOf(path)
        });
    }
    return values;
  }

  // ___________________________________________________________________________
  /*
   * Determine whether the application has been called from external pages.
   * 
   * This is done by checking the screen context in the HF section of the form
   * data.
   */
  private boolean isExternal(Map<Path, FormItem> formData) {

    String screenContextHiddenField = "";
    // With no screen-context field, an empty context string is used and the context bit check is
    // made against that.
    if (formData.get(kScreenContextHiddenFieldPath) != null) {
      screenContextHiddenField = formData
        .get(kScreenContextHiddenFieldPath).getValue();
    }

    ScreenContext screenContext = new ScreenContext();
    screenContext.set(screenContextHiddenField);
    return screenContext
      .hasContextBits(new int[] {
        1048576
      });
  }

  /**
   * Object to hold the result of parsing a response XML stream.
   * <p>
   * The parse operation is more expensive than the XPath operations, so the
   * operation is only carried out once.
   * </p>
   */
  private static final class Result {

    // _________________________________________________________________________
    private static final List<String> kNoResult = Collections
      .unmodifiableList(new ArrayList<String>());

    // _________________________________________________________________________
    private Map<String, List<String>> arguments;

    /** Answers List. */
    private Map<String, List<String>> answers;

    /** ReadOnly Flags. */
    private Map<String, Boolean> readOnlyFlags;

    /** Hidden Question Flags. */
    private Map<String, Boolean> hideFlags;

    /** Script Notes. */
    private String scriptNotes;

    /** Document. */
    private Document document;

    /** XPath API. */
    private CachedXPathAPI xPathAPI;

    // _________________________________________________________________________

    /**
     * Constructor.
     * 
     * @param document
     *          the document to process.
     * @param xPathAPIArg
     *          Cached XPath API
     */
    public Result(Document document, CachedXPathAPI xPathAPIArg) {

      this.document = document;
      this.xPathAPI = xPathAPIArg;
    }

    /**
     * Get a list question element for a specific list question.
     * 
     * @param questionId
     *          the list question to get.
     * @return the Element representing the list question.
     */
    public Element getListQuestion(String questionId)
      throws TransformerException {

      // build the appropriate xpath string
      NodeList nodes = xPathAPI.selectNodeList(document,
        "/response/list-question[@internal-id='" + questionId + "']");

      Element listQuestion = null;
      if (nodes.getLength() > 0) {
        listQuestion = (Element) nodes.item(0);
      }

      return listQuestion;
    }

    /**
     * Get a list question item element for a specific list question and item.
     * 
     * @param questionId
     *          the list question to get.
     * @param itemIndex
     *          the item index for the question item.
     * @return the Element representing the list item.
     */
    public Element getListQuestionItem(String questionId,
      String itemIndex) throws MarshalException {
      try {
      // build the appropriate xpath string
      NodeList nodes = xPathAPI.selectNodeList(document,
        "/response/list-question[@internal-id='" + questionId
        + "']/item[@item-index='" + itemIndex + "']");

      Element listQuestionItem = null;
      if (nodes.getLength() > 0) {
        listQuestionItem = (Element) nodes.item(0);
      }

      return listQuestionItem;
      } catch (Exception e) {
        throw new MarshalException(
            -121750, e,
            new String[] {this.getClass().getName()});
      }
    }

    /**
     * Get the value of an answer.
     * 
     * @param questionID
     *          the question identifier for the question.
     * @param listID
     *          the list identifier for the question, null if this is not a
     *          list item.
     * @return the value of the answer, an empty list if not available.
     */
    public List<String> getAnswers(String questionID, String listID)
      throws TransformerException {

      // All three maps are filled together on the first call. getReadOnlyflag and getHideflag call
      // this method first for that reason, before reading their maps.
      if (answers == null) {
        // Parse the first time in.
        answers = new HashMap<String, List<String>>();
        readOnlyFlags = new HashMap<String, Boolean>();
        hideFlags = new HashMap<String, Boolean>();

        // Create a list of all the answer elements.
        NodeList ansNodes = xPathAPI.selectNodeList(document,
          "/response/answer");

        int len = ansNodes.getLength();
        // Loop over them, placing them into local Maps keyed by question ID
        // and by question ID with internal ID.
        for (int i = 0; i < len; i++) {
          Element ans = (Element) ansNodes.item(i);
          Node text = ans.getFirstChild();
          String ansValue;
          // check for null value - read only/hidden questions may not
          // have a value.
          if (text != null) {
            ansValue = text.getNodeValue();
          } else {
            ansValue = "";
          }

          // The DOM returns "" for an absent attribute. Boolean.valueOf treats both "" and "false"
          // as false.
          String readOnlyFlagStringValue = ans.getAttribute("read-only");
          if (readOnlyFlagStringValue == null) {
            // Default is false.
            readOnlyFlagStringValue = "false";
          }
          String hideFlagStringValue = ans.getAttribute("hide");
          if (hideFlagStringValue == null) {
            // Default is false.
            hideFlagStringValue = "false";
          }
          String singleID = ans.getAttribute(kQuestionIDAttrName);

          // <single-id>answers
          List<String> ansValues = answers.get(singleID);
          if (ansValues == null) {
            ansValues = new ArrayList<String>();
            answers.put(singleID, ansValues);
          }
          // Row-help answer elements still register the question ID, so the flags are recorded,
          // but their text is never counted as an answer value.
          if (!Boolean.valueOf(ans.getAttribute("is-row-help"))) {
            ansValues.add(ansValue);
          }
          // When several answer elements share a question ID, the flags of the last one processed
          // win.
          readOnlyFlags.put(singleID,
            Boolean.valueOf(readOnlyFlagStringValue));
          hideFlags.put(singleID, Boolean.valueOf(hideFlagStringValue));
          // single-id$internal-id> answers
          String combinedID = singleID + "$"
            + ans.getAttribute("internal-id");

          ansValues = answers.get(combinedID);
          if (ansValues == null) {
            ansValues = new ArrayList<String>();
            answers.put(combinedID, ansValues);
          }
          if (!Boolean.valueOf(ans.getAttribute("is-row-help"))) {
            ansValues.add(ansValue);
          }
        }
      }
      List<String> result;
      if (listID == null) {
        result = answers.get(questionID);
      } else {
        // Answers are stored twice: under the bare question ID and under "question$internal". A
        // list lookup builds the combined key the same way here.
        result = answers.get(questionID + '$' + listID);
      }
      if (result == null) {
        // A missing key yields the shared unmodifiable empty list, never null. Callers must not
        // add to the returned list.
        result = kNoResult;
      }

      return result;
    }

    /**
     * Get read-only flag for given input fields.
     * 
     * @param questionID
     *          the question identifier for the question.
     * 
     * @return the value of the flag, null if not available.
     */
    public Boolean getReadOnlyflag(String questionID)
      throws TransformerException {

      // The return value is discarded. The call only ensures readOnlyFlags has been filled before
      // it is read.
      getAnswers(questionID, null);
      return readOnlyFlags.get(questionID);
    }

    /**
     * Get hidden question flag.
     * 
     * @param questionID
     *          the question identifier for the question.
     * @return the value of the flag, null if not available.
     */
    public Boolean getHideflag(String questionID)
      throws TransformerException {

      // The return value is discarded. The call only ensures hideFlags has been filled.
      getAnswers(questionID, null);
      return hideFlags.get(questionID);
    }

    /**
     * Get script pad notes.
     * 
     * @return the value of the notes.
     */
    public String getScriptNotes() throws TransformerException {

      // The notes are read once and cached. Because a null value means "not yet read", a document
      // whose attribute value is null would be queried again on every call.
      if (scriptNotes == null) {
        String attrValue;

        // build the appropriate xpath string
        Node responseNode = xPathAPI.selectSingleNode(document,
          "response");
        // This assumes the response element and its script-notes attribute both exist. If either
        // is missing, a NullPointerException is thrown, which callers wrap in a MarshalException.
        attrValue = responseNode.getAttributes()
          .getNamedItem(kScriptNotesAttrName).getNodeValue();
        scriptNotes = attrValue;
      }

      return scriptNotes;
    }

    /**
     * Get an argument for the supplied text item.
     * <p>
     * This method does not perform XML-character escaping, which is done by
     * the caller.
     * </p>
     * 
     * @param textID
     *          the text element to get the arguments for.
     * @return the list of arguments for this text element.
     */
    public List<String> getArguments(String textID)
      throws TransformerException {

      // Arguments are parsed lazily on first use, separately from answers. Repeated ids gather
      // their values in document order.
      if (arguments == null) {
        // Parse the first time in.
        arguments = new HashMap<String, List<String>>();

        // Create a list of all the argument elements.
        NodeList args = xPathAPI.selectNodeList(document,
          "/response/argument");

        int len = args.getLength();
        // Loop over them, placing them into a local Map keyed by id.
        for (int i = 0; i < len; i++) {
          Element arg = (Element) args.item(i);
          Node text = arg.getFirstChild();
          String argValue;
          // check for null value - an argument may have no text.
          if (text != null) {
            argValue = text.getNodeValue();
          } else {
            argValue = "";
          }
          String id = arg.getAttribute("id");
          List<String> argValues = arguments.get(id);
          if (argValues == null) {
            argValues = new ArrayList<String>();
            arguments.put(id, argValues);
          }
          // Argument text is stored unescaped. getList escapes each value before returning it.
          argValues.add(argValue);
        }
      }

      List<String> result = arguments.get(textID);
      if (result == null) {
        result = kNoResult;
      }

      return result;

    }
  }
}
