/*
 * Stand-in for the engine server (not to be had): a plain in-memory engine over the sample script
 * definition. It keeps each execution's current page, stored answers and sync token, builds the
 * page XML from the script and the answers, and moves on next, previous and goto. A loop page
 * (inside a "loop" element, the engine's own data in the script) adds or changes one entry of a
 * list: the list's add and edit links open it, its delete link removes an entry, and Next on it
 * stores the entry and goes back to the page that holds the list. A list question asks one
 * question about each entry of the list whose loop has its link entity: the page XML gives one
 * item per entry, and the answers (question ID "entity.question.index") are kept in the entries.
 * The script's engine data also says whether the pages show the banner and capture the
 * execution's notes; the person tabs name the entries of the household list. The relationships
 * page asks how the first (primary) household member is related to each
 * other member; Next on it stores the choices, and the edit link of a relationships summary opens
 * it again. The page XML also marks conditional, read-only, collapsed and message-bearing
 * elements, from the script and its engine-side rules (engine/SampleRules.xml) over the stored
 * answers.
 */
package norvora.interfaces.IEGPageNavigatorPkg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import norvora.omega3.Omega3ServerException;
import norvora.util.common.JDEException;
import norvora.util.common.util.MessageUtil;

public final class IEGEngine {

  /** The class-path resource holding the sample script definition. */
  public static final String kSampleScriptResource = "engine/Sample.xml";

  /**
   * The class-path resource holding the sample script's engine-side rules: what the script
   * definition does not say, such as which answer shows a conditional cluster.
   */
  public static final String kSampleRulesResource = "engine/SampleRules.xml";

  /** The class-path resource holding the dynamic-domain hierarchy. */
  public static final String kDomainsResource = "engine/cds-domains.xml";

  /** The schema name under which the sample script is served. */
  public static final String kSampleSchema = "SampleSchema";

  /** The message ID of every refusal. */
  public static final int kRefusalMessageID = -117001;

  /** The catalog of the refusal texts (resource EngineMessages.properties). */
  public static final String kCatalog = "IEGRS.EngineMessages";

  public static final String kOutOfDate = "ERR_PAGE_OUT_OF_DATE";

  public static final String kMandatory = "ERR_MANDATORY_ANSWER";

  public static final String kUnknownScript = "ERR_UNKNOWN_SCRIPT";

  /** The entity of the loop whose entries are the household members. */
  private static final String kPersonEntity = "Person";

  /** The key of a list entry's ID in the entry (not a question ID). */
  private static final String kEntryID = "#id";

  /** Ends the question ID of a caretaker answer, after the other member's ID. */
  private static final String kCaretaker = ".isNonParentPrimaryCaretaker";

  /** The age from which a member is shown as an adult. */
  private static final int kAdultAge = 18;

  private static final List<String> kPageElements = Arrays.asList("question-page", "summary-page",
      "relationship-page");

  private static final Map<String, Execution> stExecutions = new HashMap<String, Execution>();

  private static Script stSample;

  private static long stTokenCounter;

  private IEGEngine() {
  }

  /**
   * The page XML of the execution's current page, with a fresh sync token. An unknown ID starts a
   * new execution of the sample script.
   */
  public static synchronized String display(String executionID) {
    Execution execution = execution(executionID);
    execution.syncToken = String.valueOf(++stTokenCounter);
    return pageXML(execution);
  }

  /** The definition XML of the named script. */
  public static synchronized String getScript(String scriptID, String version, String type,
      String schemaName) throws JDEException {
    Script script = sample();
    if (script.id.equals(scriptID) && script.version.equals(version)
        && script.type.equals(type) && kSampleSchema.equals(schemaName)) {
      return script.text;
    }
    throw refusal("GET_SCRIPT", Collections.singletonList(pack(kUnknownScript, "",
        Arrays.asList(scriptID + "/" + version + "/" + type + "/" + schemaName))));
  }

  /**
   * The relationships XML of the relationships page: the primary member's relationship to each
   * other member, e.g. {@code <relationships person-name person-image-ref><relationship
   * person-name person-id person-image-ref type caretaker-ind/></relationships>}.
   */
  public static synchronized String getRelationships(String executionID) {
    Document document = newBuilder().newDocument();
    document.appendChild(relationships(document, execution(executionID)));
    return serialize(document);
  }

  /**
   * The relationships summary XML: {@code <relationships-list>} holding the primary member's
   * relationships, with the loop index 0 of that member, when there are members.
   */
  public static synchronized String getRelationshipsSummary(String executionID) {
    Execution execution = execution(executionID);
    Document document = newBuilder().newDocument();
    Element list = (Element) document.appendChild(document.createElement("relationships-list"));
    if (!execution.persons().isEmpty()) {
      Element relationships = relationships(document, execution);
      relationships.setAttribute("loopindex", "0");
      list.appendChild(relationships);
    }
    return serialize(document);
  }

  /**
   * Stores the posted answers and applies the action. Returns whether the script is finished.
   */
  public static synchronized boolean move(String executionID, String action, String gotoPageID,
      String syncToken, String answersXML, String linkID, String loopIndex) throws JDEException {
    Execution execution = execution(executionID);
    if (syncToken != null && syncToken.length() > 0 && !syncToken.equals(execution.syncToken)) {
      throw refusal("ACTION", Collections.singletonList(pack(kOutOfDate, "",
          Collections.<String>emptyList())));
    }
    if (answersXML != null && answersXML.trim().length() > 0) {
      storeAnswers(execution, answersXML);
    }
    List<Page> pages = execution.script.pages;
    Page page = pages.get(execution.pageIndex);
    if (page.loop != null && ("next".equals(action) || "previous".equals(action)
        || "save_and_exit".equals(action))) {
      if (!"previous".equals(action)) {
        checkMandatory(execution);
        List<Map<String, String>> entries = execution.entries(page.loop.listID);
        if (execution.entryIndex < entries.size()) {
          entries.set(execution.entryIndex, execution.entry);
        } else {
          entries.add(execution.entry);
        }
      }
      execution.entry = null;
      execution.pageIndex = execution.returnPage;
    } else if ("next".equals(action)) {
      checkMandatory(execution);
      int next = execution.step(1);
      if (next == execution.pageIndex) {
        execution.finished = true;
      } else {
        execution.pageIndex = next;
      }
    } else if ("previous".equals(action)) {
      execution.pageIndex = execution.step(-1);
      execution.finished = false;
    } else if ("edit".equals(action) && execution.script.relationshipLinks.containsKey(linkID)) {
      // A relationships summary's edit link opens the relationships page again, with the stored
      // choices; the summary lists the primary member only, so its loop index is always 0.
      execution.pageIndex = execution.script.relationshipLinks.get(linkID);
    } else if ("add".equals(action) || "edit".equals(action) || "delete".equals(action)) {
      String listID = execution.script.linkLists.get(linkID);
      List<Map<String, String>> entries = execution.entries(listID);
      int index = "add".equals(action) ? entries.size() : Integer.parseInt(loopIndex);
      if ("delete".equals(action)) {
        entries.remove(index);
      } else {
        execution.entry = new LinkedHashMap<String, String>(
            index < entries.size() ? entries.get(index) : Collections.<String, String>emptyMap());
        if ("add".equals(action)) {
          execution.entry.put(kEntryID, String.valueOf(++execution.entryCount));
        }
        execution.entryIndex = index;
        execution.returnPage = execution.pageIndex;
        execution.pageIndex = execution.script.loopPage(listID);
      }
    } else if ("goto".equals(action)) {
      for (int i = 0; i < pages.size(); i++) {
        if (pages.get(i).id.equals(gotoPageID)) {
          // A section link on a loop page drops the entry being added or changed.
          execution.entry = null;
          execution.pageIndex = i;
          execution.finished = false;
        }
      }
    }
    execution.furthest = Math.max(execution.furthest, execution.pageIndex);
    return execution.finished;
  }

  /**
   * The list-question XML of the execution's current page for the list question with the internal
   * ID: a "response" element holding that one "list-question" element.
   */
  public static synchronized String getListQuestion(String executionID, String internalID) {
    Execution execution = execution(executionID);
    Document document = newBuilder().newDocument();
    Element response = (Element) document.appendChild(document.createElement("response"));
    for (ListQuestion question : execution.script.pages.get(execution.pageIndex).listQuestions) {
      if (question.internalID.equals(internalID)) {
        response.appendChild(listQuestionElement(document, execution, question));
      }
    }
    return serialize(document);
  }

  /**
   * The person tabs of the execution: one tab a household member, named by the first name, with
   * an image for the gender and age; the entry being added or changed on a loop page is current
   * (a new one as the tab after the last member).
   */
  public static synchronized String personTabDetails(String executionID) {
    Execution execution = execution(executionID);
    List<Map<String, String>> members = execution.persons();
    Page page = execution.script.pages.get(execution.pageIndex);
    boolean editing = execution.entry != null && page.loop != null
        && kPersonEntity.equals(page.loop.entity);
    Document document = newBuilder().newDocument();
    Element tabs = document.createElement("person-tabs");
    document.appendChild(tabs);
    int numTabs = members.size() + (editing && execution.entryIndex >= members.size() ? 1 : 0);
    tabs.setAttribute("num-tabs", String.valueOf(numTabs));
    for (int i = 0; i < members.size(); i++) {
      Map<String, String> member = members.get(i);
      Element person = document.createElement("person");
      person.setAttribute("name", member.getOrDefault("firstName", ""));
      person.setAttribute("image-ref", personImage(member));
      person.setAttribute("is-current", String.valueOf(editing && execution.entryIndex == i));
      tabs.appendChild(person);
    }
    return serialize(document);
  }

  /** A copy of the entries of the execution's list (question ID to generic value each), or null. */
  public static synchronized List<Map<String, String>> getEntries(String executionID,
      String listID) {
    Execution execution = stExecutions.get(executionID);
    if (execution == null) {
      return null;
    }
    List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
    for (Map<String, String> entry : execution.entries(listID)) {
      copy.add(new LinkedHashMap<String, String>(entry));
    }
    return copy;
  }

  /** The first and last name of a member. */
  private static String personName(Map<String, String> member) {
    return (member.getOrDefault("firstName", "") + " " + member.getOrDefault("lastName", ""))
        .trim();
  }

  /** The image of a member: man, woman, boy or girl; a generic person without a gender. */
  private static String personImage(Map<String, String> member) {
    String gender = member.get("gender");
    if (!"GC1".equals(gender) && !"GC2".equals(gender)) {
      return "icon_genperson.png";
    }
    boolean child = false;
    String birth = member.get("dateOfBirth");
    if (birth != null && birth.matches("\\d{8}")) {
      LocalDate date = LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE);
      child = date.plusYears(kAdultAge).isAfter(LocalDate.now());
    }
    if ("GC1".equals(gender)) {
      return child ? "girl.png" : "woman.png";
    }
    return child ? "boy.png" : "man.png";
  }

  /** The execution's notes, or null. */
  public static synchronized String getNotes(String executionID) {
    Execution execution = stExecutions.get(executionID);
    return execution == null ? null : execution.notes;
  }

  /** A copy of the execution's stored answers (question ID to generic value), or null. */
  public static synchronized Map<String, String> getAnswers(String executionID) {
    Execution execution = stExecutions.get(executionID);
    return execution == null ? null : new LinkedHashMap<String, String>(execution.answers);
  }

  /** The ID of the execution's current page, or null. */
  public static synchronized String getCurrentPageID(String executionID) {
    Execution execution = stExecutions.get(executionID);
    return execution == null ? null : execution.script.pages.get(execution.pageIndex).id;
  }

  /** The dynamic-domain hierarchy XML, from the engine data file. */
  public static String domainHierarchy() {
    return new String(read(kDomainsResource), StandardCharsets.UTF_8);
  }

  private static Execution execution(String executionID) {
    if (executionID == null) {
      throw new IllegalArgumentException("No execution ID");
    }
    Execution execution = stExecutions.get(executionID);
    if (execution == null) {
      execution = new Execution(executionID, sample());
      stExecutions.put(executionID, execution);
    }
    return execution;
  }

  private static void storeAnswers(Execution execution, String answersXML) {
    Map<String, String> answers = execution.entry != null ? execution.entry
        : execution.script.pages.get(execution.pageIndex).relationships
            ? execution.relationships() : execution.answers;
    Element request = parse(answersXML).getDocumentElement();
    String notes = attribute(request, "script-notes");
    if (notes != null) {
      execution.notes = notes;
    }
    NodeList children = request.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node node = children.item(i);
      if (node instanceof Element && "answer".equals(localName(node))
          && !isMultiSelect(execution, attribute((Element) node, "question-id"))) {
        String questionID = attribute((Element) node, "question-id");
        String value = node.getTextContent();
        Map<String, String> owner = answers;
        for (ListQuestion question : execution.script.pages.get(execution.pageIndex)
            .listQuestions) {
          String prefix = question.entity + "." + question.name + ".";
          String index = questionID.startsWith(prefix) ? questionID.substring(prefix.length()) : "";
          List<Map<String, String>> entries =
              execution.entries(execution.script.listOf(question.linkEntity));
          if (index.matches("\\d{1,9}") && Integer.parseInt(index) < entries.size()) {
            // A list question's answer about one entry is kept in that entry.
            owner = entries.get(Integer.parseInt(index));
            questionID = question.name;
            break;
          }
        }
        if (value == null || value.trim().length() == 0) {
          owner.remove(questionID);
        } else {
          owner.put(questionID, value);
        }
      }
    }
    storeMultiAnswers(execution, request);
  }

  private static void checkMandatory(Execution execution) throws JDEException {
    Page page = execution.script.pages.get(execution.pageIndex);
    Map<String, String> answers = execution.entry != null ? execution.entry : execution.answers;
    List<String> packed = new ArrayList<String>();
    for (Question question : page.questions) {
      if (question.mandatory && !answers.containsKey(question.id)) {
        String label = text(page.resource, question.labelID);
        packed.add(pack(kMandatory, question.id,
            Arrays.asList(label == null ? question.id : label)));
      }
    }
    if (!packed.isEmpty()) {
      throw refusal("ACTION", packed);
    }
  }

  private static String pageXML(Execution execution) {
    Script script = execution.script;
    Page page = script.pages.get(execution.pageIndex);
    Document document = newBuilder().newDocument();
    Element response = document.createElement("response");
    document.appendChild(response);
    response.setAttribute("page-id", page.id);
    response.setAttribute("script-id", script.id);
    response.setAttribute("script-version", script.version);
    response.setAttribute("script-type", script.type);
    response.setAttribute("schema-name", kSampleSchema);
    response.setAttribute("execution-id", execution.id);
    response.setAttribute("sync-token", execution.syncToken);
    response.setAttribute("capture-script-notes", String.valueOf(script.captureNotes));
    if (script.captureNotes) {
      response.setAttribute("script-notes", execution.notes);
    }
    response.setAttribute("displayBanner", String.valueOf(script.displayBanner));
    response.setAttribute("disable-next-button", "false");
    response.setAttribute("pages-out-of-sync", "false");
    response.setAttribute("reset-script", "false");
    response.setAttribute("nav-updated", "false");
    for (int i = 0; i < script.sections.size(); i++) {
      Section section = script.sections.get(i);
      boolean current = page.sectionIndex == i;
      boolean enabled = section.firstPage >= 0 && section.firstPage <= execution.furthest;
      Element element = document.createElement("section");
      element.setAttribute("internal-id", section.internalID);
      element.setAttribute("enabled", String.valueOf(enabled));
      element.setAttribute("current-section", String.valueOf(current));
      if (enabled && !current) {
        element.setAttribute("goto-page-id", script.pages.get(section.firstPage).id);
      }
      response.appendChild(element);
    }
    Map<String, String> answers = execution.entry != null ? execution.entry : execution.answers;
    String loopIndex = execution.entry != null ? String.valueOf(execution.entryIndex) : "0";
    for (Question question : page.questions) {
      appendAnswer(response, question.id, question.clusterID, loopIndex,
          answers.get(question.id));
    }
    for (Map.Entry<String, List<String>> list : page.lists.entrySet()) {
      List<Map<String, String>> entries = execution.entries(list.getKey());
      for (int i = 0; i < entries.size(); i++) {
        for (String questionID : list.getValue()) {
          // Every row answers every column, so the columns' answers stay in step.
          appendAnswer(response, questionID, list.getKey(), String.valueOf(i),
              entries.get(i).getOrDefault(questionID, ""));
        }
      }
    }
    for (ListQuestion question : page.listQuestions) {
      response.appendChild(listQuestionElement(document, execution, question));
    }
    for (Map.Entry<String, String> output : page.customOutputs.entrySet()) {
      Element entities = document.createElement("customOutputEntities");
      entities.setAttribute("internal-id", output.getKey());
      Loop loop = script.loops.get(output.getValue());
      List<Map<String, String>> entries = execution.entries(output.getValue());
      for (int i = 0; loop != null && i < entries.size(); i++) {
        Element entity = document.createElement("entity");
        entity.appendChild(document.createCDATASection(entityXML(loop, entries.get(i), i == 0)));
        entities.appendChild(entity);
      }
      response.appendChild(entities);
    }
    addMultiAnswers(execution, page, response);
    addConditionalElements(execution, page, response);
    addReadOnlyElements(execution, page, response);
    addCollapsedElements(execution, page, response);
    addInformationalMessages(execution, page, response);
    return serialize(document);
  }

  /**
   * The list question with one item per entry of its list: the index, the entry's name as label,
   * its stored answer as value, and the entry's image.
   */
  private static Element listQuestionElement(Document document, Execution execution,
      ListQuestion question) {
    Element element = document.createElement("list-question");
    element.setAttribute("internal-id", question.internalID);
    List<Map<String, String>> entries = execution.entries(execution.script.listOf(
        question.linkEntity));
    for (int i = 0; i < entries.size(); i++) {
      Map<String, String> entry = entries.get(i);
      Element item = (Element) element.appendChild(document.createElement("item"));
      item.setAttribute("item-index", String.valueOf(i));
      item.setAttribute("item-label", personName(entry));
      item.setAttribute("item-value", entry.getOrDefault(question.name, ""));
      item.setAttribute("image-ref", personImage(entry));
    }
    return element;
  }

  private static void appendAnswer(Element response, String questionID, String internalID,
      String loopIndex, String value) {
    if (value != null) {
      Element answer = response.getOwnerDocument().createElement("answer");
      answer.setAttribute("question-id", questionID);
      answer.setAttribute("internal-id", internalID);
      answer.setAttribute("loopindex", loopIndex);
      answer.setTextContent(value);
      response.appendChild(answer);
    }
  }

  /**
   * The entry as the loop's entity, e.g. {@code <Person firstName=".." isPrimary="true"><Income
   * amount=".."/></Person>}: a question without an entity gives an attribute of the loop's entity,
   * one with an entity an attribute of that child entity. The first entry is the primary one.
   */
  private static String entityXML(Loop loop, Map<String, String> entry, boolean primary) {
    Document document = newBuilder().newDocument();
    Element root = document.createElement(loop.entity);
    document.appendChild(root);
    for (Question question : loop.page.questions) {
      String value = entry.get(question.id);
      if (value != null) {
        Element owner = root;
        if (question.entity != null) {
          NodeList children = root.getElementsByTagName(question.entity);
          owner = children.getLength() > 0 ? (Element) children.item(0)
              : (Element) root.appendChild(document.createElement(question.entity));
        }
        owner.setAttribute(question.id, value);
      }
    }
    root.setAttribute("isPrimary", String.valueOf(primary));
    return serialize(document);
  }

  /** Whether the question is a multi-select question of the script. */
  private static boolean isMultiSelect(Execution execution, String questionID) {
    for (Page page : execution.script.pages) {
      for (Question question : page.questions) {
        if (question.multiSelect && question.id.equals(questionID)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Stores the codes posted for each multi-select question that the current page lets the user
   * answer; a question with no code posted is left with none.
   */
  private static void storeMultiAnswers(Execution execution, Element request) {
    Page page = execution.script.pages.get(execution.pageIndex);
    for (Question question : page.questions) {
      if (question.multiSelect && page.editable && !isReadOnly(execution, page, question)) {
        List<String> codes = new ArrayList<String>();
        NodeList children = request.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
          Node node = children.item(i);
          if (node instanceof Element && "answer".equals(localName(node))
              && question.id.equals(attribute((Element) node, "question-id"))
              && node.getTextContent().trim().length() > 0) {
            codes.add(node.getTextContent().trim());
          }
        }
        execution.multiAnswers.put(question.id, codes);
      }
    }
  }

  /** One answer element for each stored code of the page's multi-select questions. */
  private static void addMultiAnswers(Execution execution, Page page, Element response) {
    for (Question question : page.questions) {
      List<String> codes = execution.multiAnswers.get(question.id);
      for (int i = 0; question.multiSelect && codes != null && i < codes.size(); i++) {
        Element answer = response.getOwnerDocument().createElement("answer");
        answer.setAttribute("question-id", question.id);
        answer.setAttribute("internal-id", question.clusterID);
        answer.setAttribute("loopindex", "0");
        answer.setTextContent(codes.get(i));
        response.appendChild(answer);
      }
    }
  }

  /**
   * The page's conditional clusters. A cluster that a question's cluster-visible-id names is shown
   * when that question's stored answer is the rule's visible-when; when the question is on the
   * same page, the cluster is sent hidden, for the page to show.
   */
  private static void addConditionalElements(Execution execution, Page page, Element response) {
    Document document = response.getOwnerDocument();
    for (Element rule : rules(execution.script, "conditional")) {
      String clusterID = attribute(rule, "internal-id");
      Question control = controllingQuestion(execution.script, clusterID);
      if (page.clusterIDs.contains(clusterID) && control != null) {
        boolean shown = attribute(rule, "visible-when").equals(execution.answers.get(control.id));
        boolean samePage = page.questions.contains(control);
        Element element = document.createElement("conditionalElement");
        element.setAttribute("internal-id", clusterID);
        element.setAttribute("type", "cluster");
        element.setAttribute("visible", String.valueOf(shown || samePage));
        element.setAttribute("initially-displayed", String.valueOf(shown));
        element.setAttribute("function", "");
        response.appendChild(element);
      }
    }
  }

  /** The page's questions that a read-only rule holds for. */
  private static void addReadOnlyElements(Execution execution, Page page, Element response) {
    Document document = response.getOwnerDocument();
    for (Question question : page.questions) {
      if (isReadOnly(execution, page, question)) {
        Element element = document.createElement("readOnlyElement");
        element.setAttribute("id", question.id);
        element.setAttribute("type", "question");
        element.setAttribute("dynamic", "false");
        element.setAttribute("initially-enabled", "false");
        element.setAttribute("internal-id", question.clusterID);
        response.appendChild(element);
      }
    }
  }

  /** The page's clusters with a collapsed rule: collapsed once all their questions are answered. */
  private static void addCollapsedElements(Execution execution, Page page, Element response) {
    Document document = response.getOwnerDocument();
    for (Element rule : rules(execution.script, "collapsed")) {
      String clusterID = attribute(rule, "internal-id");
      if (page.clusterIDs.contains(clusterID)) {
        boolean answered = true;
        for (Question question : page.questions) {
          answered &= !question.clusterID.equals(clusterID)
              || isAnswered(execution, question.id);
        }
        Element element = document.createElement("collapsed-element");
        element.setAttribute("internal-id", clusterID);
        element.setAttribute("collapsed", String.valueOf(answered));
        response.appendChild(element);
      }
    }
  }

  /** The messages, texts of the page, that head clusters once the rule's question is answered. */
  private static void addInformationalMessages(Execution execution, Page page,
      Element response) {
    Document document = response.getOwnerDocument();
    for (Element rule : rules(execution.script, "informational-message")) {
      if (page.clusterIDs.contains(attribute(rule, "internal-id"))
          && isAnswered(execution, attribute(rule, "question-id"))) {
        Element element = document.createElement("informational-message");
        element.setAttribute("internal-id", attribute(rule, "internal-id"));
        element.setTextContent(text(page.resource, attribute(rule, "text-id")));
        response.appendChild(element);
      }
    }
  }

  /**
   * Whether a read-only rule holds for the question on the page: the question has a stored
   * answer there.
   */
  private static boolean isReadOnly(Execution execution, Page page, Question question) {
    for (Element rule : rules(execution.script, "read-only")) {
      if (question.id.equals(attribute(rule, "question-id"))
          && page.id.equals(attribute(rule, "page-id"))
          && isAnswered(execution, question.id)) {
        return true;
      }
    }
    return false;
  }

  /** Whether the question has a stored answer, or a stored code when it is multi-select. */
  private static boolean isAnswered(Execution execution, String questionID) {
    List<String> codes = execution.multiAnswers.get(questionID);
    return execution.answers.containsKey(questionID) || codes != null && !codes.isEmpty();
  }

  /** The question whose cluster-visible-id names the cluster, or null. */
  private static Question controllingQuestion(Script script, String clusterID) {
    for (Page page : script.pages) {
      for (Question question : page.questions) {
        if (question.visibleClusterIDs.contains(clusterID)) {
          return question;
        }
      }
    }
    return null;
  }

  /** The script's engine-side rules of that kind. */
  private static List<Element> rules(Script script, String kind) {
    List<Element> rules = new ArrayList<Element>();
    NodeList all = script.rules.getElementsByTagName(kind);
    for (int i = 0; i < all.getLength(); i++) {
      rules.add((Element) all.item(i));
    }
    return rules;
  }

  /** The primary member's relationships to the other members, with the stored answers. */
  private static Element relationships(Document document, Execution execution) {
    Element relationships = document.createElement("relationships");
    List<Map<String, String>> persons = execution.persons();
    Map<String, String> answers = execution.relationships();
    for (int i = 0; i < persons.size(); i++) {
      Element person = relationships;
      if (i > 0) {
        String id = persons.get(i).get(kEntryID);
        person = (Element) relationships.appendChild(document.createElement("relationship"));
        person.setAttribute("person-id", id);
        person.setAttribute("type", answers.getOrDefault(id, ""));
        person.setAttribute("caretaker-ind", answers.getOrDefault(id + kCaretaker, "false"));
      }
      person.setAttribute("person-name", personName(persons.get(i)));
      person.setAttribute("person-image-ref", personImage(persons.get(i)));
    }
    return relationships;
  }

  private static String pack(String messageID, String fieldName, List<String> args) {
    return MessageUtil.packMessage(Arrays.asList(kCatalog, messageID, fieldName), args);
  }

  private static Omega3ServerException refusal(String instance, List<String> packed) {
    return new Omega3ServerException(kRefusalMessageID, instance,
        packed.toArray(new String[packed.size()]), false);
  }

  private static Script sample() {
    if (stSample == null) {
      stSample = new Script(new String(read(kSampleScriptResource), StandardCharsets.UTF_8),
          parse(new String(read(kSampleRulesResource), StandardCharsets.UTF_8))
              .getDocumentElement());
    }
    return stSample;
  }

  /** The text under the key in the UTF-8 properties resource, or null. */
  private static String text(String resource, String key) {
    Properties properties = new Properties();
    try (InputStream in = open(resource + ".properties")) {
      properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    } catch (IOException e) {
      return null;
    }
    return key == null ? null : properties.getProperty(key);
  }

  private static byte[] read(String resource) {
    try (InputStream in = open(resource)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read " + resource, e);
    }
  }

  private static InputStream open(String resource) throws IOException {
    InputStream in = IEGEngine.class.getClassLoader().getResourceAsStream(resource);
    if (in == null) {
      throw new IOException("No resource " + resource);
    }
    return in;
  }

  private static DocumentBuilder newBuilder() {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      factory.setExpandEntityReferences(false);
      return factory.newDocumentBuilder();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static Document parse(String xml) {
    try {
      return newBuilder().parse(new InputSource(new StringReader(xml)));
    } catch (Exception e) {
      throw new IllegalArgumentException("Not well-formed XML", e);
    }
  }

  private static String serialize(Document document) {
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter out = new StringWriter();
      transformer.transform(new DOMSource(document), new StreamResult(out));
      return out.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** The element or attribute name without any prefix. */
  private static String localName(Node node) {
    String name = node.getNodeName();
    return name.substring(name.indexOf(':') + 1);
  }

  /** The value of the attribute with the local name, or null. */
  private static String attribute(Element element, String name) {
    for (int i = 0; i < element.getAttributes().getLength(); i++) {
      Node attribute = element.getAttributes().item(i);
      if (name.equals(localName(attribute))) {
        return attribute.getNodeValue();
      }
    }
    return null;
  }

  /** The nearest ancestor element with one of the names, or null. */
  private static Element ancestor(Node node, List<String> names) {
    for (Node parent = node.getParentNode(); parent instanceof Element;
        parent = parent.getParentNode()) {
      if (names.contains(localName(parent))) {
        return (Element) parent;
      }
    }
    return null;
  }

  /** The script, its pages in document order, and its sections. */
  private static final class Script {

    final String text;

    String id;

    String type;

    String version;

    /** Engine data: whether the pages show the banner, and whether they capture notes. */
    boolean displayBanner;

    boolean captureNotes;

    final List<Page> pages = new ArrayList<Page>();

    final List<Section> sections = new ArrayList<Section>();

    /** The loops by the ID of the list they fill. */
    final Map<String, Loop> loops = new HashMap<String, Loop>();

    /** The list of each add, edit and delete link, by the link's internal ID. */
    final Map<String, String> linkLists = new HashMap<String, String>();

    /** The relationships page that each relationships summary's edit link opens, by link ID. */
    final Map<String, Integer> relationshipLinks = new HashMap<String, Integer>();

    /** The engine-side rules of the script. */
    final Element rules;

    Script(String text, Element rules) {
      this.text = text;
      this.rules = rules;
      Element root = parse(text).getDocumentElement();
      displayBanner = "true".equals(attribute(root, "display-banner"));
      captureNotes = "true".equals(attribute(root, "capture-script-notes"));
      List<Element> sectionElements = new ArrayList<Element>();
      int relationshipPage = -1;
      NodeList all = root.getElementsByTagName("*");
      for (int i = 0; i < all.getLength(); i++) {
        Element element = (Element) all.item(i);
        String name = localName(element);
        if ("identifier".equals(name) && id == null) {
          id = attribute(element, "id");
          type = attribute(element, "type");
          version = attribute(element, "scriptversionnumber");
        } else if ("section".equals(name)) {
          sectionElements.add(element);
          sections.add(new Section(attribute(element, "internal-id")));
        } else if (kPageElements.contains(name)) {
          Page page = new Page(element);
          page.sectionIndex = sectionElements.indexOf(ancestor(element,
              Collections.singletonList("section")));
          Element loop = ancestor(element, Collections.singletonList("loop"));
          if (loop != null) {
            page.loop = new Loop(attribute(loop, "list-id"), attribute(loop, "entity"), page);
            loops.put(page.loop.listID, page.loop);
          } else if (page.sectionIndex >= 0 && sections.get(page.sectionIndex).firstPage < 0) {
            sections.get(page.sectionIndex).firstPage = pages.size();
          }
          relationshipPage = page.relationships ? pages.size() : relationshipPage;
          pages.add(page);
        } else if (Arrays.asList("add-link", "edit-link", "delete-link").contains(name)
            && ancestor(element, Collections.singletonList("relationship-summary-list")) != null) {
          // A relationships summary's link opens the relationships page before it.
          relationshipLinks.put(attribute(element, "internal-id"), relationshipPage);
        } else if (Arrays.asList("add-link", "edit-link", "delete-link").contains(name)) {
          linkLists.put(attribute(element, "internal-id"),
              attribute(ancestor(element, Collections.singletonList("list")), "internal-id"));
        }
      }
      if (id == null || pages.isEmpty()) {
        throw new IllegalStateException("The script has no identifier or no pages");
      }
    }

    /** The ID of the list that the loop of the entity fills, or null. */
    String listOf(String entity) {
      for (Loop loop : loops.values()) {
        if (loop.entity.equals(entity)) {
          return loop.listID;
        }
      }
      return null;
    }

    /** The index of the loop page that fills the list. */
    int loopPage(String listID) {
      return pages.indexOf(loops.get(listID).page);
    }
  }

  /** A loop: the page that adds or changes one entry of a list, and the entry's entity. */
  private static final class Loop {

    final String listID;

    final String entity;

    final Page page;

    Loop(String listID, String entity, Page page) {
      this.listID = listID;
      this.entity = entity;
      this.page = page;
    }
  }

  private static final class Section {

    final String internalID;

    /** The index of the section's first page, or -1. */
    int firstPage = -1;

    Section(String internalID) {
      this.internalID = internalID;
    }
  }

  private static final class Page {

    final String id;

    /** The page's text resource, "<script-id>_<page id>". */
    final String resource;

    int sectionIndex;

    /** The loop of a loop page, or null. */
    Loop loop;

    /** Whether it is a relationships page. */
    final boolean relationships;

    final List<Question> questions = new ArrayList<Question>();

    /** The question IDs (columns) of each list on the page, by list ID. */
    final Map<String, List<String>> lists = new LinkedHashMap<String, List<String>>();

    /** The list whose entries each custom output shows, by the output's internal ID. */
    final Map<String, String> customOutputs = new LinkedHashMap<String, String>();

    /** The internal IDs of the page's clusters. */
    final List<String> clusterIDs = new ArrayList<String>();

    /** Whether the user answers the page: a question page that is not read-only. */
    final boolean editable;

    final List<ListQuestion> listQuestions = new ArrayList<ListQuestion>();

    Page(Element element) {
      id = attribute(element, "id");
      resource = attribute(element, "script-id") + "_" + id;
      editable = "question-page".equals(localName(element))
          && !"true".equals(attribute(element, "read-only"));
      NodeList clusters = element.getElementsByTagName("cluster");
      for (int i = 0; i < clusters.getLength(); i++) {
        clusterIDs.add(attribute((Element) clusters.item(i), "internal-id"));
      }
      relationships = "relationship-page".equals(localName(element));
      NodeList all = element.getElementsByTagName("*");
      for (int i = 0; i < all.getLength(); i++) {
        Element question = (Element) all.item(i);
        if ("question".equals(localName(question))) {
          Element holder = ancestor(question, Arrays.asList("cluster", "list"));
          if (holder != null && "cluster".equals(localName(holder))) {
            questions.add(new Question(question, attribute(holder, "internal-id")));
          } else if (holder != null) {
            String listID = attribute(holder, "internal-id");
            lists.computeIfAbsent(listID, k -> new ArrayList<String>())
                .add(attribute(question, "id"));
          }
        } else if ("custom-output".equals(localName(question))) {
          // A custom output shows the entries of the page's (last) list before it.
          customOutputs.put(attribute(question, "internal-id"),
              lists.isEmpty() ? null : new ArrayList<String>(lists.keySet()).get(lists.size() - 1));
        } else if ("list-question".equals(localName(question))) {
          listQuestions.add(new ListQuestion(question));
        }
      }
    }
  }

  private static final class Question {

    final String id;

    final String clusterID;

    final boolean mandatory;

    /** The entity the answer belongs to, when not the loop's own, or null. */
    final String entity;

    final boolean multiSelect;

    /** The internal IDs of the clusters that the question's answer shows or hides. */
    final List<String> visibleClusterIDs;

    String labelID;

    Question(Element element, String clusterID) {
      id = attribute(element, "id");
      entity = attribute(element, "entity");
      this.clusterID = clusterID;
      mandatory = "true".equals(attribute(element, "mandatory"));
      multiSelect = "true".equals(attribute(element, "multi-select"));
      String visible = attribute(element, "cluster-visible-id");
      visibleClusterIDs = visible == null ? Collections.<String>emptyList()
          : Arrays.asList(visible.split(","));
      NodeList children = element.getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
        if (children.item(i) instanceof Element && "label".equals(localName(children.item(i)))) {
          labelID = attribute((Element) children.item(i), "id");
        }
      }
    }
  }

  /** A list question: its answers belong to its entity, its items to its link entity. */
  private static final class ListQuestion {

    final String internalID;

    /** The question ID, or the link entity when it has none. */
    final String name;

    final String entity;

    final String linkEntity;

    ListQuestion(Element element) {
      internalID = attribute(element, "internal-id");
      entity = attribute(element, "entity");
      linkEntity = attribute(element, "link-entity");
      name = attribute(element, "id") != null ? attribute(element, "id") : linkEntity;
    }
  }

  private static final class Execution {

    final String id;

    final Script script;

    final Map<String, String> answers = new LinkedHashMap<String, String>();

    /** The codes stored for each multi-select question. */
    final Map<String, List<String>> multiAnswers = new HashMap<String, List<String>>();

    int pageIndex;

    /** The entry being added or changed on a loop page, or null. */
    Map<String, String> entry;

    /** The index of that entry in its list. */
    int entryIndex;

    /** The page to go back to from the loop page. */
    int returnPage;

    /** The entries of each list, by list ID. */
    final Map<String, List<Map<String, String>>> lists =
        new HashMap<String, List<Map<String, String>>>();

    /** The answers of each member's relationships page, by the member's entry ID. */
    final Map<String, Map<String, String>> relationships =
        new HashMap<String, Map<String, String>>();

    /** The number of entries added, which gives each its ID. */
    int entryCount;

    /** The index of the furthest page reached. */
    int furthest;

    String syncToken;

    boolean finished;

    /** The notes taken during the execution. */
    String notes = "";

    Execution(String id, Script script) {
      this.id = id;
      this.script = script;
    }

    List<Map<String, String>> entries(String listID) {
      return lists.computeIfAbsent(listID, k -> new ArrayList<Map<String, String>>());
    }

    /** The household members: the entries of the loop of Person entities. */
    List<Map<String, String>> persons() {
      String listID = script.listOf(kPersonEntity);
      return listID == null ? Collections.<Map<String, String>>emptyList() : entries(listID);
    }

    /** The answers of the primary member's relationships page (new ones when nobody is in). */
    Map<String, String> relationships() {
      List<Map<String, String>> persons = persons();
      return persons.isEmpty() ? new HashMap<String, String>() : relationships
          .computeIfAbsent(persons.get(0).get(kEntryID), k -> new HashMap<String, String>());
    }

    /** The next page in the direction that is no loop page, or the current page if none. */
    int step(int direction) {
      for (int i = pageIndex + direction; i >= 0 && i < script.pages.size(); i += direction) {
        if (script.pages.get(i).loop == null) {
          return i;
        }
      }
      return pageIndex;
    }
  }
}
