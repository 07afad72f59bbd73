/*
 * Turns an IEG script given as an XML string into an IEGScript of sections and pages made from
 * client model components, with this class acting as its own SAX handler. parse hands the text to
 * a SAX parser; startElement opens builders for sections, pages, lists, clusters, questions and
 * texts and keeps them in the current* fields, characters copies layout values onto whichever
 * builder is open, and endElement builds each component and adds it to its parent or to the
 * script. Which builder receives a title, label, help text or layout value is decided by
 * predicates over which current* fields are null, so the nesting order of elements matters. Text
 * resource names come from pageNamesMap and pagePropFileName. Cluster visibility conditions are
 * recorded by questions in conditionalClusters and picked up by clusters that open later.
 * getScript returns the result once parse has run.
 */
package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.marshal.MarshalException;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Container;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.Style;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.resources.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is a SAX handler.
 */
public class IEGScriptParser
  extends DefaultHandler {

  /**
   * Held per parser instance; it is set by a question or relationship page marked read-only and
   * cleared when that page ends.
   */
  private boolean isReadOnlyPage;

  /**
   * Map from page or section internal ID to its script ID, held per parser instance and never
   * cleared, so entries from earlier parses by this instance stay. Text resource names are built
   * as scriptID + "_" + pageID from it.
   */
  private HashMap<String, String> pageNamesMap = new HashMap<String, String>();
  
  /**
   * ID of the page being parsed, set by question, summary and relationship pages and never
   * cleared. With pageNamesMap it forms the resource name scriptID + "_" + pageID used by text,
   * title, label, help, policy and legislation elements.
   */
  private String pagePropFileName;


  /**
   * Script under construction. Sections and pages are added to it as their end tags arrive, and
   * getScript returns this same object.
   */
  private final IEGScript currentIegScript;

  private ContainerBuilder currentSectionBuilder;

  private ContainerBuilder currentQuestionPageBuilder;

  private ContainerBuilder currentSummaryPageBuilder;

  private ContainerBuilder currentContainerElementBuilder;

  private ContainerBuilder currentRelationshipPageBuilder;

  /**
   * True while a question with ID Relationship.caretakerInd is open inside a relationship page or
   * relationship list. Such a question gets no field builder, its label and title go to the page
   * or list as caretakerLabel, and endElement skips adding it before resetting the flag.
   */
  private boolean currentQuestionIsCareTakerQuestion;

  /**
   * Non-null only between an answer start tag and its end tag. While it is set, isClusterLayout is
   * false, so layout values found there are not applied to the list or cluster.
   */
  private Object currentAnswer;

  private Object currentCondition;

  private ContainerBuilder currentContainerBuilder;

  private FieldBuilder currentQuestionBuilder;

  private ComponentBuilder currentSkipFieldBuilder;

  private ContainerBuilder currentFooterRowBuilder;

  private FieldBuilder currentLabelBuilder;

  private FieldBuilder currentHelpTextBuilder;

  private ComponentBuilder<Component> currentTextBuilder;

  private ContainerBuilder currentCustomOutputBuilder;

  private ContainerBuilder currentRelationshipListBuilder;

  /**
   * Text of the open element, reset at every start and end tag. characters appends to it, so a
   * value that SAX splits over several callbacks is seen whole by the last one.
   */
  private StringBuffer characterData;

  /**
   * Name of the innermost open element, or empty after any end tag. This way, character data
   * between sibling elements matches no layout key.
   */
  private String currentElement;

  private final RendererContext context;

  /**
   * Base path for reading answers. Questions extend it for each answer, and clusters, lists and
   * custom outputs receive its string form as ieg-response-path.
   */
  private final Path fieldSourcePath;

  /**
   * Base path for writing answers. It may be null, in which case questions get no target path and
   * are marked read-only.
   */
  private final Path fieldTargetPath;

  /**
   * Internal ID of the open list or relationship summary list. It is used as the last step of list
   * question source paths and is cleared when that list ends.
   */
  private String currentListInternalID;

  /**
   * True inside a list or relationship summary list. Questions there become read-only, read from
   * list-ans paths, and may mark the list for grouped rows or a nested entity.
   */
  private boolean currentContainerIsList;

  /**
   * Maps a cluster ID (c plus internal ID) to the visibility condition of the question that
   * controls it. processQuestionElement fills it and processClusterElement reads it, so a
   * controlling question must come before its cluster in the document.
   */
  private final Map<String, IEGCondition> conditionalClusters;

  private String currentSectionID;

  /**
   * Set by an accepted add-link and cleared by the next end tag of any element. As a result, only
   * the add-link's first child element can supply the add-link-title.
   */
  private boolean isInAddLink;

  /**
   * Builder state lives in this instance's fields and is not reset by parse. A second parse on the
   * same instance therefore adds to the same IEGScript object, and conditionalClusters and
   * pageNamesMap keep their entries.
   */
  public IEGScriptParser(Path fieldSourcePath, Path fieldTargetPath,
    RendererContext context) {

    characterData = new StringBuffer();
    currentElement = "";
    currentIegScript = new IEGScript();
    this.context = context;
    this.fieldSourcePath = fieldSourcePath;
    this.fieldTargetPath = fieldTargetPath;
    conditionalClusters = new HashMap<String, IEGCondition>();

  }

  /**
   * Runs a SAX parse of the string with this object as the handler, so the script is built only
   * through the callbacks below. Checked IO, SAX and parser configuration failures are rethrown as
   * RuntimeException with the original exception as cause.
   */
  public void parse(String xmlData) {

    // A new factory is made on each call, so the entity settings below apply only to this parse.
    SAXParserFactory factory = SAXParserFactory.newInstance();
    SAXParser saxParser;

    try {
      // Do not resolve external entities.
      factory.setFeature(
        "http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature(
        "http://xml.org/sax/features/external-parameter-entities", false);
      saxParser = factory.newSAXParser();
      saxParser.parse(new InputSource(new StringReader(xmlData)), this);

    } catch (IOException e) {
      throw new RuntimeException(e);

    } catch (SAXException e) {
      throw new RuntimeException(e);

    } catch (ParserConfigurationException e) {
      throw new RuntimeException(e);
    }
  }


  @Override
  public void startElement(String uri, String localName, String qName,
    Attributes attributes) {

    // Each start tag records its name for characters and starts a fresh text buffer, before the
    // dispatch below.
    currentElement = qName;
    characterData = new StringBuffer();
    // The first matching tag name wins. Tags not listed, such as num-cols or width, fall through,
    // so only characters handles their text.
    try {

      if ("identifier".equals(qName)) {
        processIdentifierElement(attributes);

      } else if ("section".equals(qName)) {
        processSectionElement(attributes);

      } else if ("question-page".equals(qName)) {
        processQuestionPage(attributes);

      } else if ("summary-page".equals(qName)) {
        processSummaryPage(attributes);

      } else if ("relationship-page".equals(qName)) {
        processRelationshipPage(attributes);

      } else if ("cluster".equals(qName)) {
        processClusterElement(attributes);

      } else if ("list".equals(qName)) {
        processListElement(attributes);

        // creating add-link if the given option is selected
      } else if ("add-link".equals(qName)) {
        processAddLink(attributes);

        // creating edit-link and delete link if those options are
        // selected
      } else if ("edit-link".equals(qName)) {
        processEditLink(attributes);

      } else if ("delete-link".equals(qName)) {
        processDeleteLink(attributes);

      } else if ("condition".equals(qName)) {
        processConditionElement(attributes);

      } else if ("container".equals(qName)) {
        processContainerElement(attributes);

      } else if ("question".equals(qName) || "column".equals(qName) || "footer-field".equals(qName)) {
        processQuestionElement(attributes);

      } else if ("answer".equals(qName)) {
        // A placeholder object only marks that an answer is open, and isClusterLayout tests it for
        // null.
        currentAnswer = new Object();

      } else if ("list-question".equals(qName)) {
        processListQuestionElement(attributes);

      } else if ("relationship-summary-list".equals(qName)) {
        processRelationshipSummaryList(attributes);

      } else if ("display-text".equals(qName)) {
        processTextElement(attributes);

      } else if ("skip-field".equals(qName)) {
        processSkipFieldElement(attributes);

      } else if ("icon".equals(qName)) {
        processIconElement(attributes);

      } else if ("ieg-script".equals(qName)) {
        processScriptElement(attributes);

      } else if ("title".equals(currentElement)) {
        // These branches test currentElement, which was set to qName at the top of the method, so
        // they match exactly like the qName tests around them.
        processTitleElement(attributes);

      } else if ("subtitle".equals(currentElement)) {
        processSubtitleElement(attributes);

      } else if ("description".equals(currentElement)) {
        processDescriptionElement(attributes);

      } else if ("label".equals(currentElement)) {
        processLabelElement(attributes);

      } else if ("help-text".equals(currentElement)) {
        processHelpTextElement(attributes);

      } else if ("alias".equals(currentElement)) {
        processAliasElement(attributes);

      } else if ("policy".equals(currentElement)) {
        processPolicyElement(attributes);

      } else if ("legislation".equals(currentElement)) {
        processLegislationElement(attributes);

      } else if ("codetable-hierarchy-layout".equals(qName)) {
        processCTHLayoutElement(attributes);

      } else if ("row-help".equals(currentElement)) {
        processRowHelpElement(attributes);

      } else if ("footer-row".equals(qName)) {
        processFooterRowElement(attributes);

      } else if ("divider".equals(qName)) {
        // A divider is built the same way as display-text, but its end tag adds it to the open
        // container element.
        processTextElement(attributes);

      } else if ("custom-output".equals(qName)) {
        processCustomOutput(attributes);
      }

    } catch (Exception e) {
      // The stack trace is printed here, and only the message is carried on in the
      // RuntimeException, so the original exception is not attached as its cause.
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }

  }

  /*
   * Process the 'container' element.
   */
  private void processContainerElement(Attributes attributes)
    throws PlugInException {

    // A container element is an inline layout nested in the current list or cluster, and
    // endElement adds it there. On a summary page its content is flagged read-only.
    currentContainerElementBuilder = ComponentBuilderFactory.createContainerBuilder();
    currentContainerElementBuilder.setStyle(context.getStyle("inline-layout"));
    currentContainerElementBuilder.setName("inline-container");
    if (isSummaryPage()) {
      currentContainerElementBuilder.setParameter("read-only", "true");
    }
    boolean showContainerHelp = false;
    try {
      showContainerHelp = attributes.getValue("show-container-help").equals(
        "true");
      // If this value is not defined this is not really an error case. We
      // catch the NPE thrown above and for this case default the
      // showContainerHelp property to false and continue.
    } catch (Exception e) {
      // Default case if the attribute is not defined.
    }
    if (showContainerHelp) {
      currentContainerElementBuilder.setParameter("show-container-help", "true");
    }
  }


  /*
   * Process the 'delete-link' element.
   */
  private void processDeleteLink(Attributes attributes) {

    // The delete link is recorded only when no relationship summary list is open. processLink
    // writes to currentContainerBuilder, so a list or cluster must be open.
    if (currentRelationshipListBuilder == null) {
      processLink(attributes, "delete-link-action-id");
    }

  }


  /*
   * Process the 'add-link' element.
   */
  private void processAddLink(Attributes attributes) {

    // Applies only on a summary page with an open list or cluster. The flag lets the next child
    // element, if it is a title, become add-link-title.
    if (currentContainerBuilder != null && isSummaryPage()) {
      isInAddLink = true;
      processLink(attributes, "add-link-action-id");
    }

  }


  /*
   * Process the 'edit-link' element.
   */
  private void processEditLink(Attributes attributes) {

    // On a summary page with an open list or cluster, the edit link goes through processLink.
    // Otherwise, inside a relationship summary list, its internal-id is set on that list directly.
    if (currentContainerBuilder != null && isSummaryPage()) {
      if (isSummaryPage()) {

        processLink(attributes, "edit-link-action-id");
      }
    }
    else if (currentRelationshipListBuilder != null) {

      currentRelationshipListBuilder.setParameter("edit-link-action-id",
        getAttribute(attributes, "internal-id"));
    }

  }


  /*
   * Sets the given link parameter on the current container.
   */
  private void processLink(Attributes attributes, String link) {

    // Stores the link element's internal-id under the given key, for example add-link-action-id,
    // on the open list or cluster. A missing internal-id stores null.
    currentContainerBuilder.setParameter(link,
      getAttribute(attributes, "internal-id"));
  }


  /*
   * Process the 'ieg-script' element.
   */
  private void processScriptElement(Attributes attributes) {

    // An absent attribute leaves the script's setting untouched. A present boolean attribute
    // counts as false only for the exact text false, so show-sections="no" sets true.
    String finishPage = getAttribute(attributes, "finish-page");
    if (finishPage != null) {
      currentIegScript.setFinishPage(finishPage);
    }

    String quitPage = getAttribute(attributes, "quit-page");
    if (quitPage != null) {
      currentIegScript.setQuitPage(quitPage);
    }

    String showSections = getAttribute(attributes, "show-sections");
    if (showSections != null) {
      if (showSections.equals("false")) {
        currentIegScript.setShowSections(false);
      } else {
        currentIegScript.setShowSections(true);
      }
    }

    String showProgressBar = getAttribute(attributes, "show-progress-bar");
    if (showProgressBar != null) {
      if (showProgressBar.equals("false")) {
        currentIegScript.setShowProgressBar(false);
      } else {
        currentIegScript.setShowProgressBar(true);
      }
    }

    // Set unconditionally, so a missing config-properties attribute stores null.
    currentIegScript.setConfigurationResource(getAttribute(attributes,
      "config-properties"));

    String validateSaveAndExit = getAttribute(attributes,
      "validate-save-and-exit");
    if (validateSaveAndExit != null) {
      if (validateSaveAndExit.equals("false")) {
        currentIegScript.setValidateSaveAndExit(false);
      } else {
        currentIegScript.setValidateSaveAndExit(true);
      }
    }

    String highlightValidation = getAttribute(attributes, "highlight-validation");
    if(highlightValidation != null) {
      currentIegScript.setHighlightValidation(highlightValidation);
    }

  }


  /*
   * Process the 'condition' element.
   */
  private void processConditionElement(Attributes attributes) {
    // Conditions are ignored.
  }

  /*
   * Process the 'list' element.
   */
  private void processListElement(Attributes attributes)
    throws PlugInException {

    // Opens a list that receives questions, texts, links and footer rows until its end tag adds it
    // to the summary or question page. entity is kept as entityName, which processQuestionElement
    // compares with each question's entity.
    currentContainerBuilder = ComponentBuilderFactory.createListBuilder();
    currentContainerBuilder.setStyle(context.getStyle("list-layout"));

    currentContainerBuilder.setName("list");
    String entity = getAttribute(attributes, "entity");
    currentContainerBuilder.setParameter("entityName", entity);

    currentListInternalID = getAttribute(attributes, "internal-id");
    currentContainerIsList = true;
    // Getting the Image Reference
    currentContainerBuilder.setParameter("add-link-image-ref",
      getAttribute(attributes, "add-link-image-ref"));

    currentContainerBuilder.setID(currentListInternalID);
  }


  /*
   * Process the 'question-page' element.
   */
  private void processQuestionPage(Attributes attributes) {

    // Attributes are read as raw strings and stored as parameters as they are, so missing ones
    // become null values.
    String pageID = getAttribute(attributes, "id");

    String progress = getAttribute(attributes, "progress");

    String showPersonTabs = getAttribute(attributes, "show-person-tabs");

    String scriptID = getAttribute(attributes, "script-id");

    String readOnly = getAttribute(attributes, "read-only");

    String showBackButton = getAttribute(attributes, "show-back-button");

    String showExitButton = getAttribute(attributes, "show-exit-button");

    String showSaveExitButton = getAttribute(attributes,
       "show-save-exit-button");

    String showNextButton = getAttribute(attributes, "show-next-button");

    String setFocus = getAttribute(attributes, "set-focus");
    
    // Only true sets the flag, and the page's end tag clears it. While the flag is set, each
    // question element on the page is made read-only.
    if (readOnly != null) {
      if (readOnly.equals("true")) {
        isReadOnlyPage = true;
      }
    }

    currentQuestionPageBuilder = ComponentBuilderFactory.createContainerBuilder();
    currentQuestionPageBuilder.setID(pageID);

    currentQuestionPageBuilder.setParameter("progress", progress);

    currentQuestionPageBuilder.setParameter("showPersonTabs", showPersonTabs);

    currentQuestionPageBuilder.setParameter("showBackButton", showBackButton);

    currentQuestionPageBuilder.setParameter("showExitButton", showExitButton);

    currentQuestionPageBuilder.setParameter("showSaveExitButton",
      showSaveExitButton);

    currentQuestionPageBuilder.setParameter("scriptID", scriptID);

    currentQuestionPageBuilder.setParameter("showNextButton", showNextButton);

    currentQuestionPageBuilder.setParameter("setFocus", setFocus);

    currentQuestionPageBuilder.setName("question-page");

    // Registers the page for resource lookups. With id p1 and script-id S, later text on this page
    // resolves under S_p1.
    pageNamesMap.put(pageID, scriptID);

    pagePropFileName = pageID;
  }


  /*
   * Process the 'summary-page' element.
   */
  private void processSummaryPage(Attributes attributes) {

    // Mirrors processQuestionPage without person tabs or read-only handling. A summary page makes
    // its questions read-only through isSummaryPage instead.
    String pageID = getAttribute(attributes, "id");

    String progress = getAttribute(attributes, "progress");

    String showBackButton = getAttribute(attributes, "show-back-button");

    String showExitButton = getAttribute(attributes, "show-exit-button");

    String showSaveExitButton = getAttribute(attributes,
       "show-save-exit-button");

    String showNextButton = getAttribute(attributes, "show-next-button");

    String scriptID = getAttribute(attributes, "script-id");

    String setFocus = getAttribute(attributes, "set-focus");

    currentSummaryPageBuilder = ComponentBuilderFactory.createContainerBuilder();

    currentSummaryPageBuilder.setID(pageID);

    currentSummaryPageBuilder.setParameter("progress", progress);

    currentSummaryPageBuilder.setParameter("showBackButton", showBackButton);

    currentSummaryPageBuilder.setParameter("showExitButton", showExitButton);

    currentSummaryPageBuilder.setParameter("showSaveExitButton",
      showSaveExitButton);

    currentSummaryPageBuilder.setParameter("showNextButton", showNextButton);

    currentSummaryPageBuilder.setName("summary-page");

    currentSummaryPageBuilder.setParameter("scriptID", scriptID);

    currentSummaryPageBuilder.setParameter("setFocus", setFocus);

    pageNamesMap.put(pageID, scriptID);

    pagePropFileName = pageID;
  }

  /*
   * Process the 'relationship-page' element.
   */
  private void processRelationshipPage(Attributes attributes) {

    // Reuses the question page setup, including the read-only flag and page name registration. It
    // then moves the builder to currentRelationshipPageBuilder and clears
    // currentQuestionPageBuilder, so question-page predicates stop matching and isRelationshipPage
    // adds the [] suffix to question IDs.
    processQuestionPage(attributes);
    currentQuestionPageBuilder.setParameter("mandatory",
      getAttribute(attributes, "mandatory"));

    // Rename currentQuestionPageBuilder to be consistent with name in endElement()
    currentRelationshipPageBuilder = currentQuestionPageBuilder;
    currentQuestionPageBuilder = null;

    currentRelationshipPageBuilder.setName("relationship-page");

  }

  @Override
  public void endElement(String uri, String localName, String qName) {
    // Any end tag ends add-link handling.
    if(isInAddLink){
      isInAddLink = false;
    }
    if ("section".equals(qName)) {
      // A section's end adds the whole section to the script. Its pages were added to it as each
      // one ended.
      currentIegScript.addComponent(currentSectionBuilder.getComponent());
      currentSectionBuilder = null;

    } else if ("summary-page".equals(qName)) {
      // Summary and relationship pages are added both to the enclosing section, which must be
      // open, and to the script's page list.
      Container summaryPage = (Container) currentSummaryPageBuilder.getComponent();
      currentSectionBuilder.add(summaryPage);
      currentIegScript.addPage(summaryPage);
      currentSummaryPageBuilder = null;

    } else if ("relationship-page".equals(qName)) {
      Container relationshipPage = (Container) currentRelationshipPageBuilder.getComponent();
      currentSectionBuilder.add(relationshipPage);
      currentIegScript.addPage(relationshipPage);
      currentRelationshipPageBuilder = null;
      isReadOnlyPage = false;

    } else if ("question-page".equals(qName)) {
      Container questionPage = (Container) currentQuestionPageBuilder.getComponent();
      // A question page may stand outside a section. In that case it is only added to the page
      // list.
      if (currentSectionBuilder != null) {
        currentSectionBuilder.add(questionPage);
      }
      currentIegScript.addPage(questionPage);
      currentQuestionPageBuilder = null;

      isReadOnlyPage = false;

    } else if ("container".equals(qName)) {
      // A container element ends into the open list or cluster.
      Container containerElementComponent = 
        (Container) currentContainerElementBuilder.getComponent();
      currentContainerBuilder.add(containerElementComponent);
      currentContainerElementBuilder = null;

    } else if ("cluster".equals(qName)) {
      // A cluster goes to whichever page is open, checked in the order summary, relationship,
      // question page.
      Container clusterComponent = (Container) currentContainerBuilder.getComponent();

      if (isSummaryPage()) {
        currentSummaryPageBuilder.add(clusterComponent);

      } else if (isRelationshipPage()) {
        currentRelationshipPageBuilder.add(clusterComponent);

      } else {
        currentQuestionPageBuilder.add(clusterComponent);
      }

      currentContainerBuilder = null;

    } else if ("list".equals(qName)) {
      // A list goes to the summary page if one is open, otherwise to the question page. The list
      // state is then reset, so later questions are no longer read-only list fields.
      Container listComponent = (Container) currentContainerBuilder.getComponent();

      if (isSummaryPage()) {
        currentSummaryPageBuilder.add(listComponent);
      } else {
        currentQuestionPageBuilder.add(listComponent);

      }
      currentContainerBuilder = null;
      currentListInternalID = null;
      currentContainerIsList = false;

    } else if ("relationship-summary-list".equals(qName)) {

      // The relationship list is attached only when a summary page is open. Both builder fields
      // are cleared because processRelationshipSummaryList pointed them at the same object.
      Container relationshipListComponent = (Container) currentRelationshipListBuilder.getComponent();

      if (isSummaryPage()) {
        currentSummaryPageBuilder.add(relationshipListComponent);

      }

      currentRelationshipListBuilder = null;
      currentContainerBuilder = null;
      currentListInternalID = null;
      currentContainerIsList = false;

    } else if ("condition".equals(qName)) {
      currentCondition = null;

    } else if ("question".equals(qName) || "column".equals(qName) || "footer-field".equals(qName)) {
      // Caretaker questions are not added. Others go to the open container element, footer row, or
      // list or cluster, checked in that order.
      if (!currentQuestionIsCareTakerQuestion) {
        if (isInContainer()) {
          Component question = currentQuestionBuilder.getComponent();
          currentContainerElementBuilder.add(question);
          // A mandatory question marks its container element mandatory too. For example, a
          // container holding one question with MANDATORY=true also gets MANDATORY=true.
          if ("true".equals(question.getParameters().get("MANDATORY"))) {
            currentContainerElementBuilder.setParameter("MANDATORY", "true");
          }
        } else if (isFooterRow()) {
          currentFooterRowBuilder.add(currentQuestionBuilder.getComponent());          
        } else {
          currentContainerBuilder.add(currentQuestionBuilder.getComponent());
        }
      }
      currentQuestionIsCareTakerQuestion = false;
      currentQuestionBuilder = null;

    } else if ("question-page".equals(qName) || "summary-page".equals(qName)) {
      // Nothing to do.

    } else if ("answer".equals(qName)) {
      currentAnswer = null;

    } else if ("ieg-script".equals(qName)) {
      // Nothing to do.

    } else if ("list-question".equals(qName)) {
      // List questions always go to the open list or cluster.
      currentContainerBuilder.add(currentQuestionBuilder.getComponent());
      currentQuestionBuilder = null;

    } else if ("display-text".equals(qName)) {

      // Display text goes to a footer row if one is open. Otherwise it goes to the relationship
      // page when no list or cluster is open there, and failing that to the open list or cluster.
      if (isFooterRow()) {
        currentFooterRowBuilder.add(currentTextBuilder.getComponent());
        
      } else if (isRelationshipPage() && currentContainerBuilder == null) {
        currentRelationshipPageBuilder.add(currentTextBuilder.getComponent());

      } else {
        currentContainerBuilder.add(currentTextBuilder.getComponent());
      }

      currentTextBuilder = null;

    } else if ("skip-field".equals(qName)) {

      if (isFooterRow()) {
        currentFooterRowBuilder.add(currentSkipFieldBuilder.getComponent());
      } else {
        currentContainerBuilder.add(currentSkipFieldBuilder.getComponent());
      }

      currentSkipFieldBuilder = null;

    } else if ("label".equals(qName)) {
      currentLabelBuilder = null;
      
    } else if ("help-text".equals(qName)) {
      currentHelpTextBuilder = null;
      
    } else if ("footer-row".equals(qName)) {
      Container footerRowComponent = (Container) currentFooterRowBuilder.getComponent();

      currentContainerBuilder.add(footerRowComponent);

      currentFooterRowBuilder = null;
      
    } else if("divider".equals(qName)){
      // The divider's text component joins the open container element.
      currentContainerElementBuilder.add(
        currentTextBuilder.getComponent());
      
    } else if ("custom-output".equals(qName)) {
      // Custom output is attached only when a summary page is open, matching processCustomOutput,
      // which builds it only there.
      Container customOutput = (Container) currentCustomOutputBuilder.getComponent();
      if (isSummaryPage()) {
        currentSummaryPageBuilder.add(customOutput);
      }
      currentCustomOutputBuilder = null;
    } 

    // Resetting the buffer and element name here keeps text after an end tag away from the layout
    // handlers.
    characterData = new StringBuffer();
    currentElement = "";

  }


  @Override
  public void characters(char[] ch, int start, int length) {

    // SAX may split one text node over several calls. The buffer grows and each call reapplies the
    // whole value so far, so the last call leaves the full text: 12 delivered as 1 and then 2 sets
    // NUM_COLS to 1, then to 12.
    characterData.append(new String(ch, start, length));

    String value = characterData.toString();

    // Layout values go to the list or cluster when nothing is open inside it, otherwise to the
    // open question. num-cols, num-rows, width and label-width are trimmed, while the rest are
    // stored raw.
    if ("num-cols".equals(currentElement)) {
      String numCols = trimSpecialChars(value);

      if (isClusterLayout()) {
        currentContainerBuilder.setParameter("NUM_COLS", numCols);

      } else if (isQuestionLayout()) {
        currentQuestionBuilder.setParameter("NUM_COLS", numCols);
      }

    } else if ("num-rows".equals(currentElement)) {
      // num-rows becomes the question's HEIGHT, and clusters ignore it.
      String numRows = trimSpecialChars(value);
      
      if (isQuestionLayout()) {
        currentQuestionBuilder.setParameter("HEIGHT", numRows);
      }

    } else if ("width".equals(currentElement)) {
      // With a container element open and no question, isClusterLayout is false, so width falls
      // through to the container element branch.
      String width = trimSpecialChars(value);

      if (isClusterLayout()) {
        currentContainerBuilder.setParameter("WIDTH", width);

      } else if (isQuestionLayout()) {
        currentQuestionBuilder.setParameter("WIDTH", width);

      } else if (isContainerLayout()) {
        currentContainerElementBuilder.setParameter("WIDTH", width);
      }
      
    } else if ("alignment".equals(currentElement)) {

      if (isClusterLayout()) {
        currentContainerBuilder.setParameter("ALIGNMENT", value);

      } else if (isQuestionLayout()) {
        currentQuestionBuilder.setParameter("ALIGNMENT", value);
      }

    } else if ("label-width".equals(currentElement)) {
      // Applies to cluster layout only.
      if (isClusterLayout()) {
        String labelWidth = trimSpecialChars(value);
        currentContainerBuilder.setParameter("LABEL_WIDTH", labelWidth);
      }

    } else if ("label-alignment".equals(currentElement)) {
      // Applies to cluster layout only.
      if (isClusterLayout()) {
        currentContainerBuilder.setParameter("LABEL_ALIGN", value);
      }
      
    } else if ("show-labels".equals(currentElement)) {
      // Applies to cluster layout only.
      if (isClusterLayout()) {
        currentContainerBuilder.setParameter("SHOW_LABELS", value);
      }

    } else if ("type".equals(currentElement)) {
      // Applies to cluster and question layouts.

      if (isClusterLayout()) {
        // Only compact-flow changes a cluster; any other type value there sets nothing.
        if ("compact-flow".equals(value)) {
          currentContainerBuilder.setParameter("COMPACT_LAYOUT", "true");
        }
      } else if (isQuestionLayout()) {
    	  // Questions accept radio and radio-indent. radio-indent also replaces the question's
    	  // domain with IEG_CT_RADIO when the context supplies it.
    	  if ("radio".equals(value)) {
    		  currentQuestionBuilder.setParameter("LAYOUT_TYPE", "radio");
    	  } else if ("radio-indent".equals(value)) {
    		  currentQuestionBuilder.setParameter("LAYOUT_TYPE", "radio-indent");
              try {
		      	  // The radio-indent layout uses the radio domain.
		           Domain domain = context.getDomain("IEG_CT_RADIO");
		           currentQuestionBuilder.setDomain(domain);
              } catch (DomainException d) {
              	// The existing domain is kept.
              }
    	  }
      }

    } else if ("autosize".equals(currentElement)) {
      if (isQuestionLayout()) {
        currentQuestionBuilder.setParameter("AUTOSIZE", value);
      }

    } else if ("input-alignment".equals(currentElement)) {
      if (isQuestionLayout()) {
        currentQuestionBuilder.setParameter("INPUT_ALIGNMENT", value);
      }

    } else if ("input-width".equals(currentElement)) {
      if (isQuestionLayout()) {
        currentQuestionBuilder.setParameter("INPUT_WIDTH", value);
      }
    }

  }
  
  /**
   * Opens a cluster with flow layout. It collects questions, texts and container elements until
   * endElement adds it to the open page.
   */
  private void processClusterElement(Attributes attributes)
   throws PlugInException {

    currentContainerBuilder = ComponentBuilderFactory.createClusterBuilder();
    currentContainerBuilder.setStyle(context.getStyle("cluster-flow-layout"));

    currentContainerBuilder.setName("cluster");

    // A char joined with a String gives a string, so internal-id 12 yields cluster ID c12, the
    // same form processQuestionElement uses as keys.
    String clusterID = 'c' + getAttribute(attributes, "internal-id");
    currentContainerBuilder.setID(clusterID);
    currentContainerBuilder.setParameter("ieg-response-path", fieldSourcePath.toString());

    // update with the conditional clusters if necessary
    if (conditionalClusters.get(clusterID)!= null) {
      // A condition recorded by an earlier question whose cluster-visible-id names this ID becomes
      // the cluster's user object. Questions that come later cannot attach one.
      currentContainerBuilder.setUserObject(conditionalClusters.get(clusterID));
    }
  }

  private void processFooterRowElement(Attributes attributes)
    throws PlugInException {

    // A footer row is a container with no style. While it is open, questions, texts and skip
    // fields go to it instead of the list, and its end tag adds it to the list.
    currentFooterRowBuilder = ComponentBuilderFactory.createClusterBuilder();

    currentFooterRowBuilder.setName("footer-row");

   }
  /**
   * Builds the field for a question, column or footer-field. It picks the domain from data-type,
   * then sets the ID, read and write paths, read-only state, dynamic visibility and enable
   * scripts, selection flags and list metadata.
   */
  private void processQuestionElement(Attributes attributes)
    throws ClientException {
    Path extendedTargetPath = null;
    ClientDomain domain;
    String questionID = getAttribute(attributes, "id");

    // Check for caretaker question and register it on the page builder, a caretaker question is a special case where the 
    // answers to it are automatically reflected as a true value for the 'caretaker' field in all the Relationships.
    if ("Relationship.caretakerInd".equals(questionID)) {

      // The caretaker question creates no field. The flag makes endElement skip it and routes its
      // label to the page or list.
      if (currentRelationshipPageBuilder != null) { 
        currentRelationshipPageBuilder.setParameter("hasCaretakerQuestion", "true");
        currentQuestionIsCareTakerQuestion = true;
         
      } else if (currentRelationshipListBuilder != null) {
        currentRelationshipListBuilder.setParameter("hasCaretakerQuestion", "true");
        currentQuestionIsCareTakerQuestion = true;
      }
      
      return;
    }
    
    currentQuestionBuilder = ComponentBuilderFactory.createFieldBuilder();

    domain = getDomainFromIEGQuestion(attributes);

    // On relationship pages the [] suffix is added to the ID and to both paths, so Person.age
    // becomes Person.age[].
    if (isRelationshipPage()) {
      currentQuestionBuilder.setID(questionID + "[]");

    } else {
      currentQuestionBuilder.setID(questionID);
    }

    currentQuestionBuilder.setParameter("ieg-response-path", fieldSourcePath.toString());

    boolean isMultiSelect = false;

    try {
      isMultiSelect = attributes.getValue("multi-select").equals("true");
      // If this value is not defined this is not really an error case. We
      // catch the NPE thrown above and for this case default the
      // isMultiSelect property to false and continue.
    } catch (Exception e) {
      // Default case if the attribute is not defined.
    }
    
    boolean showFieldHelp = false;

    try {
      showFieldHelp = attributes.getValue("show-field-help").equals("true");
      // If this value is not defined this is not really an error case. We
      // catch the NPE thrown above and for this case default the
      // showFieldHelp property to false and continue.
    } catch (Exception e) {
      // Default case if the attribute is not defined.
    }
    
    if (showFieldHelp) {
      currentQuestionBuilder.setParameter("show-field-help", "true");
    }
    
    currentQuestionBuilder.setDomain(domain);

    // Code table domains also publish their name as data-type for the widget.
    if (domain.isDescendant("IEG_CODETABLE_CODE")) {
      currentQuestionBuilder.setParameter("data-type", domain.getName());
    }

    // Target paths follow the source path rules below, apart from lists: multi-select uses
    // multi-ans, relationship pages use ans with [], and others use ans.
    if (fieldTargetPath != null) {

      if (isMultiSelect) {
        extendedTargetPath = fieldTargetPath.extendPath(
          "multi-ans", domain.getName(), questionID);

      } else if (isRelationshipPage()) {
        extendedTargetPath = fieldTargetPath.extendPath(
          "ans", domain.getName(), questionID + "[]");

      } else {
        extendedTargetPath = fieldTargetPath.extendPath(
          "ans", domain.getName(), questionID);
      }
    }

    if(extendedTargetPath == null
        || isSummaryPage() || isReadOnlyPage || currentContainerIsList){
      // Without a target path, or on summary, read-only and list contexts,
      // the widget is marked as read-only.
      currentQuestionBuilder.setParameter("read-only", "true");
    } else {
      currentQuestionBuilder.setTargetPath(extendedTargetPath);
    }

    Path extendedSourcePath;
    // Inside a list, the source path uses list-ans with the list internal ID plus [] as its last
    // step. Otherwise it is a string path such as /ans/D/q for domain D and question q, or
    // /multi-ans/D/q when multi-select is set.
    if (currentContainerIsList) {

      extendedSourcePath = fieldSourcePath.extendPath("list-ans",
        domain.getName(), questionID, currentListInternalID + "[]");

    } else if (isMultiSelect) {

      extendedSourcePath = fieldSourcePath.extendPath("/multi-ans/"
        + domain.getName() + "/" + questionID);

    } else if (isRelationshipPage()) {

      extendedSourcePath = fieldSourcePath.extendPath("/ans/"
        + domain.getName() + "/" + questionID + "[]");

    } else {

      extendedSourcePath = fieldSourcePath.extendPath("/ans/"
        + domain.getName() + "/" + questionID);
    }

    currentQuestionBuilder.setSourcePath(extendedSourcePath);
    
 // Set up cluster Visibility
    String eventString = "";
    Boolean eventSet = false;
    String controlClusterVisibilityId = getAttribute(attributes, "cluster-visible-id");

    // An empty, missing or 0 value means the question controls no cluster.
    if (controlClusterVisibilityId != null
      && controlClusterVisibilityId.length() != 0
      && !controlClusterVisibilityId.equals("0")) {
      String clusterDirectControlValue = getAttribute(attributes,
        "cluster-direct-control");
      // If cluster-visible-id="##,##,##" is set
      // each id is prefixed to get 'c##,c##,c##'
      // used by the code that was added to the event logic
      
      String[] clusterIds = { controlClusterVisibilityId };
      String clusterId = null;
      List<String> fullIds = new ArrayList<String>();
      
      // do we have multiple ids?
      if (controlClusterVisibilityId.indexOf(",") > 0) {           
        // A comma counts only after the first character. cluster-visible-id 3,7 gives the ids c3
        // and c7 and clusterId c3,c7.
        clusterIds = controlClusterVisibilityId.split(",");
                    
        for (String id : clusterIds) {
          String fullId = 'c' + id;
          fullIds.add(fullId);
          
          if (clusterId == null) {
            clusterId = fullId;
          } else {
            clusterId = clusterId + "," + fullId;
          }
          
        }
        
      } else {
        clusterId = 'c' + controlClusterVisibilityId;
        fullIds.add(clusterId);
      }
      
      // need to replace - to _ for the JS function name
      String functionName = clusterId.replace('c', 'f').replace(
        '-', '_');
                  
      // The function name turns every c into f and every - into _, so c3,c7 becomes f3,f7. The
      // script calls dynamicBehaviour.hc with the ids, the direct-control value (a missing one is
      // written as null) and that name.
      eventString += "var handle=this;"
        + "require(['ieg/dynamic-behaviour'], function(dynamicBehaviour) {"
        + "var result = dynamicBehaviour.hc(handle,'" + clusterId + "','"
        + clusterDirectControlValue + "','" + functionName 
        + "');});";

      eventSet = true;

      // add cluster condition
      FieldBuilder conditionalFieldBuilder = ComponentBuilderFactory.createFieldBuilder();
      // A separate field with the same domain and paths serves as the condition. It is stored
      // under each controlled cluster ID together with whether it was made on a summary page, and
      // a later question naming the same ID replaces it.
      conditionalFieldBuilder.setDomain(domain);
      conditionalFieldBuilder.setSourcePath(extendedSourcePath);
      conditionalFieldBuilder.setTargetPath(extendedTargetPath);
      Field conditionalField = (Field) conditionalFieldBuilder.getComponent();

      for (int i = 0; i < fullIds.size(); i++) {
        conditionalClusters.put(fullIds.get(i), new IEGCondition(
          conditionalField, isSummaryPage()));
      }

    }

    // Get the potential questions that use this question
    // as a dependency for readonly
    String controlQuestionEnableId = getAttribute(attributes,
      "question-enable-id");

    // Same scheme with the prefix i for questions whose read-only state this one toggles.
    // question-enable-id 4,9 gives i4,i9 and the function name f4,f9.
    if (controlQuestionEnableId != null
      && controlQuestionEnableId.length() != 0
      && !controlQuestionEnableId.equals("0")) {

      String questionDirectControlValue = getAttribute(attributes,
        "question-direct-control");

      // If question-enable-id="##,##,##" is set
      // each id is prefixed to get 'i##,i##,i##'
      // used by the code that was added to the event logic

      String[] questionIds = { controlQuestionEnableId };
      String internalId = null;
      List<String> fullIds = new ArrayList<String>();

      // do we have multiple ids?
      if (controlQuestionEnableId.indexOf(",") > 0) {
        questionIds = controlQuestionEnableId.split(",");

        for (String id : questionIds) {
          String fullId = 'i' + id;
          fullIds.add(fullId);

          if (internalId == null) {
            internalId = fullId;
          } else {
            internalId = internalId + "," + fullId;
          }

        }

      } else {
        internalId = 'i' + controlQuestionEnableId;
        fullIds.add(internalId);
      }

      // need to replace - to _ for the JS function name
      String functionName = internalId.replace('i', 'f').replace(
        '-', '_');

      // When a visibility script exists, the read-only script follows it after a space; otherwise
      // the read-only script stands alone.
      if (eventSet) {
        eventString += " ";
      } else {
        eventString = "";
      }
      
      // Only the exact value true passes true to setDynamicReadOnly; a missing attribute passes
      // false.
      boolean clearReadOnlyValue = "true".equals(getAttribute(attributes,
        "clear-read-only-value"));

      eventString += "var handle=this;"
        + "require(['ieg/dynamic-behaviour'], function(dynamicBehaviour) {"
        + "var result = dynamicBehaviour.setDynamicReadOnly(handle,'"
        + internalId
        + "','"
        + questionDirectControlValue
        + "','"
        + functionName
        + "'," + clearReadOnlyValue + "";

      eventString += ");});";

      eventSet = true;
    }

    if (eventSet) {
      // Boolean domains fire on click and others on change, so a boolean question's script is
      // stored as ONCLICK_ACTION.
      String event = "ONCHANGE_ACTION";
      if (domain.isDescendant("SVR_BOOLEAN")) {
        event = "ONCLICK_ACTION";
      }
      currentQuestionBuilder.setParameter(event, eventString);
    }

    try {

      // A code table allows several values when multi-select is set, otherwise it shows a blank
      // choice. Any exception here leaves both flags unset.
      if (domain.isCodeTable()) {

        if (isMultiSelect) {
          currentQuestionBuilder.setParameter("MULTIPLE_SELECT", "true");
        }else {
          currentQuestionBuilder.setParameter("USE_BLANK", "true");                     
        }
      }
    } catch (Exception e) {
      // ignore
    }

    String mandatory = getAttribute(attributes, "mandatory");

    if (mandatory != null) {
      currentQuestionBuilder.setParameter("MANDATORY", mandatory);
    }
    
    // Set on every question, regardless of attributes.
    currentQuestionBuilder.setParameter("USE_DEFAULT", "false");

    if (currentContainerIsList) {

      // Boolean.parseBoolean treats a missing or non-true control value as false.
      boolean groupRows = Boolean.parseBoolean(getAttribute(attributes, "control"));

      currentContainerBuilder.setParameter("ieg-response-path",
        fieldSourcePath.toString());

      // to flag grouped rows, to be handled in the JS web page client
      if (groupRows) {
        currentContainerBuilder.setParameter("grouped-rows", "true");
      }

      String entity = getAttribute(attributes, "entity");

      if (entity != null) {

        // Builds the list so far to read its entityName, then copies it back into the builder so
        // building can go on. A question whose entity differs, for example B in a list of A, marks
        // the list with nestedEntityName B.
        Component parent = currentContainerBuilder.getComponent();
        String parentEntity = (String) parent.getParameters().get("entityName");

        // copy the built list back into the builder
        currentContainerBuilder.copy(parent);

        // Has nested entity?
        if (parentEntity != null && !parentEntity.equals(entity)) {
          currentContainerBuilder.setParameter("nestedEntityName", entity);
        }
      }
    }

  }

  /**
   * Adds code table hierarchy display flags to the open question, so a question must be open. Each
   * flag is true only for the exact attribute value true, and is-codetable-hierarchy is always
   * true.
   */
  private void processCTHLayoutElement(Attributes attributes)
    throws ClientException {

    boolean isVertical = false;
    boolean hideDescription = false;
    boolean hideLabel = false;
    boolean showPath = false;



    try {

      isVertical = attributes.getValue("vertical").equals("true");
      // If this value is not defined this is not really an error case. We
      // catch the NPE thrown above and for this case default the
      // vertical property to false and continue.
    } catch (Exception e) {
      // Default case if the attribute is not defined.
    }

    try {

      hideDescription = attributes.getValue("hide-description").equals("true");
      // If this value is not defined this is not really an error case. We
      // catch the NPE thrown above and for this case default the
      // hideDescription property to false and continue.
    } catch (Exception e) {
      // Default case if the attribute is not defined.
    }

    try {

      hideLabel = attributes.getValue("hide-label").equals("true");
      // If this value is not defined this is not really an error case. We
      // catch the NPE thrown above and for this case default the
      // hideLabel property to false and continue.
    } catch (Exception e) {
      // Default case if the attribute is not defined.
    }


    try {

      showPath = attributes.getValue("show-path").equals("true");
      // If this value is not defined this is not really an error case. We
      // catch the NPE thrown above and for this case default the
      // showPath property to false and continue.
    } catch (Exception e) {
      // Default case if the attribute is not defined.
    }

    currentQuestionBuilder.setParameter("codetable-hierarchy-vertical", Boolean.toString(isVertical));
    currentQuestionBuilder.setParameter("codetable-hierarchy-hide-description", Boolean.toString(hideDescription));
    currentQuestionBuilder.setParameter("codetable-hierarchy-hide-label", Boolean.toString(hideLabel));
    currentQuestionBuilder.setParameter("codetable-hierarchy-show-path", Boolean.toString(showPath));
    currentQuestionBuilder.setParameter("is-codetable-hierarchy", Boolean.toString(true));

  }

  /**
   * Builds a list-question field. Unlike processQuestionElement it sets no paths, and a
   * list-question without an id carries link-entity instead.
   */
  private void processListQuestionElement(Attributes attributes)
    throws ClientException, DomainException, PlugInException {

    currentQuestionBuilder = ComponentBuilderFactory.createFieldBuilder();

    String questionID = getAttribute(attributes, "id");
    String domainName = getAttribute(attributes, "data-type");
    String linkEntity = getAttribute(attributes, "link-entity");
    
    if (questionID != null) {
      currentQuestionBuilder.setID(questionID);
    } else {
      currentQuestionBuilder.setParameter("link-entity", linkEntity);
    }

    String internalId = getAttribute(attributes, "internal-id");
    currentQuestionBuilder.setParameter("internal-id", internalId);

    String entity = getAttribute(attributes, "entity");
    currentQuestionBuilder.setParameter("entity", entity);

    String isSingleSelect = getAttribute(attributes, "single-select");
    currentQuestionBuilder.setParameter("single-select", isSingleSelect);

    String display = getAttribute(attributes, "display");
    currentQuestionBuilder.setParameter("display", display);

    String inputAlignment = getAttribute(attributes, "input-alignment");
    currentQuestionBuilder.setParameter("input-alignment", inputAlignment);

    String mandatory = getAttribute(attributes, "mandatory");

    if (mandatory != null) {
      currentQuestionBuilder.setParameter("MANDATORY", mandatory);
    }

    if(isSummaryPage()){
      currentQuestionBuilder.setParameter("read-only", "true");
    }

    boolean showFieldHelp = false;

    try {
      showFieldHelp = attributes.getValue("show-field-help").equals("true");
      // If this value is not defined this is not really an error case. We
      // catch the NPE thrown above and for this case default the
      // showFieldHelp property to false and continue.
    } catch (Exception e) {
      // Default case if the attribute is not defined.
    }
    
    if (showFieldHelp) {
      currentQuestionBuilder.setParameter("show-field-help", "true");
    }
    
    Domain domain = null;

    // A boolean data-type, or none at all, uses IEG_LISTQUESTION. Any other data-type uses
    // IEG_CTLISTQUESTION and is kept as data-type for the widget.
    if (domainName != null) {
      // the list question domain depends on whether the source is a boolean or a code table
      if (isBooleanDomain(domainName)) {
        domain = context.getDomain("IEG_LISTQUESTION");
      } else {
        domain = context.getDomain("IEG_CTLISTQUESTION");
        currentQuestionBuilder.setParameter("data-type", domainName);
      }
      
    } else {
      domain = context.getDomain("IEG_LISTQUESTION");
    }

    currentQuestionBuilder.setDomain(domain);
  }

  private void processRelationshipSummaryList(Attributes attributes)
    throws PlugInException {

    // The relationship list is also made the current container, so questions, texts and links
    // inside it land on it and list rules, such as read-only answers, apply.
    currentRelationshipListBuilder = ComponentBuilderFactory.createContainerBuilder();
    currentRelationshipListBuilder.setName("relationship-summary-list");
    currentListInternalID = getAttribute(attributes, "internal-id");
    currentContainerBuilder = currentRelationshipListBuilder;

    currentContainerBuilder.setStyle(context.getStyle("list-layout"));
    currentContainerIsList = true;

    // reusing for list actions etc
    currentContainerBuilder.setID(currentListInternalID);
  }

  /**
   * Looks up the data-type attribute in ClientDomains and casts the result to ClientDomain. A
   * DomainException from the lookup is rethrown as a ClientException carrying it as the cause.
   */
  public static ClientDomain getDomainFromIEGQuestion(Attributes attributes)
    throws ClientException {

    ClientDomain domain;
    try {

      String domainName = getAttribute(attributes, "data-type");
      Domain d = ClientDomains.getInstance().getDomain(domainName);

      domain = (ClientDomain) d;
    } catch (DomainException e) {
      throw new ClientException(-132000,
        IEGScriptParser.class.getName(), e);
    }
    return domain;
  }

  /**
   * A summary page counts only when no question page is open at the same time.
   */
  private boolean isSummaryPage() {

    return currentSummaryPageBuilder != null && currentQuestionPageBuilder == null;
  }

  private boolean isRelationshipPage() {

    return currentRelationshipPageBuilder != null;
  }

  /**
   * Section predicates are true only while a section is open and no page, list or cluster is, so a
   * title, description or icon placed directly under a section goes to it.
   */
  private boolean isSectionTitle() {

    return currentSectionBuilder != null && currentSummaryPageBuilder == null
      && currentQuestionPageBuilder == null && currentContainerBuilder == null
      && currentRelationshipPageBuilder == null;
  }

  private boolean isSectionDescription() {

    return currentSectionBuilder != null && currentSummaryPageBuilder == null
      && currentQuestionPageBuilder == null && currentContainerBuilder == null
      && currentRelationshipPageBuilder == null;
  }

  private boolean isSectionIcon() {

    return currentSectionBuilder != null && currentSummaryPageBuilder == null
      && currentQuestionPageBuilder == null
      && currentRelationshipPageBuilder == null
      && currentContainerBuilder == null;
  }

  /**
   * Each page icon predicate requires its own page builder to be open and the other page builders
   * and any list or cluster to be closed.
   */
  private boolean isPageIcon() {

    return currentQuestionPageBuilder != null
      && currentSummaryPageBuilder == null
      && currentRelationshipPageBuilder == null
      && currentContainerBuilder == null;
  }

  private boolean isSummaryPageIcon() {

    return currentSummaryPageBuilder != null
      && currentQuestionPageBuilder == null
      && currentRelationshipPageBuilder == null
      && currentContainerBuilder == null;
  }

  private boolean isRelationshipPageIcon() {

    return currentRelationshipPageBuilder != null
      && currentQuestionPageBuilder == null
      && currentSummaryPageBuilder == null
      && currentContainerBuilder == null;
  }


  /**
   * Page title, subtitle and description apply to a question page outside any list or cluster.
   */
  private boolean isPageTitle() {

    return currentQuestionPageBuilder != null && currentContainerBuilder == null;
  }

  private boolean isPageSubtitle() {

    return currentQuestionPageBuilder != null && currentContainerBuilder == null;
  }

  private boolean isPageDescription() {

    return currentQuestionPageBuilder != null && currentContainerBuilder == null;
  }

  
  /**
   * Cluster predicates require an open list or cluster with no question open.
   */
  private boolean isClusterTitle() {

    return currentContainerBuilder != null && currentQuestionBuilder == null;
  }

  private boolean isClusterDescription() {

    return currentContainerBuilder != null && currentQuestionBuilder == null;
  }

  /**
   * Help text belongs to the list or cluster only outside questions and conditions.
   */
  private boolean isClusterHelpText() {

    return currentContainerBuilder != null && currentCondition == null
      && currentQuestionBuilder == null;
  }

  private boolean isContainerHelpText() {

    return currentContainerElementBuilder != null && currentCondition == null
      && currentQuestionBuilder == null;
  }

  private boolean isQuestionPageLinkElement() {

    return currentQuestionPageBuilder != null && currentQuestionBuilder == null;
  }

  private boolean isContainerLinkElement() {

    return currentContainerElementBuilder != null && currentQuestionBuilder == null;
  }

  private boolean isQuestionLabel() {

    return currentQuestionBuilder != null;
  }

  /**
   * Layout values apply to the list or cluster only when no question, answer or container element
   * is open inside it.
   */
  private boolean isClusterLayout() {
    return currentContainerBuilder != null && currentQuestionBuilder == null
      && currentAnswer == null && currentContainerElementBuilder == null;
  
  }

  private boolean isContainerLayout() {
    return currentContainerElementBuilder != null;
  }

  private boolean isQuestionLayout() {
    return currentQuestionBuilder != null;
  }

  private boolean isRelationshipListTitle() {

    return currentRelationshipListBuilder != null;
  }

  private boolean isRelationshipListDescription() {

    return currentRelationshipListBuilder != null;
  }

  private boolean isQuestionOrColumn() {
    return currentQuestionBuilder != null;
  }
  
  private boolean isFooterRow() {
    return currentFooterRowBuilder != null;
  }
  
  /**
   * A section registers its internal ID against its script-id in pageNamesMap. Its own texts use
   * the script-id alone as the resource name, for example S rather than S_s1.
   */
  private void processSectionElement(Attributes attributes) {

    String scriptID = getAttribute(attributes, "script-id");

    String internalID = getAttribute(attributes, "internal-id");

    currentSectionBuilder = ComponentBuilderFactory.createContainerBuilder();

    currentSectionBuilder.setID(internalID);

    currentSectionBuilder.setName("section");

    currentSectionBuilder.setParameter("scriptID", scriptID);

    pageNamesMap.put(internalID, scriptID);

    currentSectionID = internalID;
  }

  private void processIconElement(Attributes attributes) {

    // The first matching context wins: section, question page, summary page, then relationship
    // page. An icon inside a list or cluster matches none of them.
    if (isSectionIcon()) {

      String enabledImage = getAttribute(attributes, "enabled-image");

      String disabledImage = getAttribute(attributes, "disabled-image");

      String currentImage = getAttribute(attributes, "current-image");

      String hoverImage = getAttribute(attributes, "hover-image");

      currentSectionBuilder.setParameter("enabledImage", enabledImage);

      currentSectionBuilder.setParameter("disabledImage", disabledImage);

      currentSectionBuilder.setParameter("currentImage", currentImage);

      currentSectionBuilder.setParameter("hoverImage", hoverImage);

    } else if (isPageIcon()) {

      String image = getAttribute(attributes, "image");

      currentQuestionPageBuilder.setParameter("image", image);

    } else if (isSummaryPageIcon()) {

      String image = getAttribute(attributes, "image");

      currentSummaryPageBuilder.setParameter("image", image);

    } else if (isRelationshipPageIcon()) {

      String image = getAttribute(attributes, "image");

      currentRelationshipPageBuilder.setParameter("image", image);
    }
  }


  /*
   * Process the 'display-text' and 'divider' elements.
   */
  private void processTextElement(Attributes attributes)
    throws ClientException, DomainException {

    String textID = getAttribute(attributes, "id");

    currentTextBuilder = ComponentBuilderFactory.createComponentBuilder();
    currentTextBuilder.setName("display-text");

    currentTextBuilder.setID(textID);

    // A missing rich-text style is printed, and the text is then built with a null style.
    Style richTextStyle = null;
    try {
      richTextStyle = context.getStyle("rich-text");
    } catch (PlugInException pe) {
      pe.printStackTrace();
    }

    currentTextBuilder.setStyle(richTextStyle);

    // The text resolves under the current page's resource name, for example S_p1, with the element
    // id.
    String textString = PlayerUtils.packText(pageNamesMap.get(pagePropFileName) 
      + "_" + pagePropFileName, textID);
    currentTextBuilder.setDescription(textString);

    // Text placed directly on a relationship page also flags that page with hasPageText.
    if (currentRelationshipPageBuilder != null && currentContainerBuilder == null) {
      currentRelationshipPageBuilder.setParameter("hasPageText", "true");
    }
  }

  /*
   * Process the 'skip-field' element.
   */
  private void processSkipFieldElement(Attributes attributes)
    throws ClientException, DomainException {

    // Skip fields carry only a style, with the same null fallback as text.
    currentSkipFieldBuilder = ComponentBuilderFactory.createComponentBuilder();

    Style skipStyle = null;

    try {
      skipStyle = context.getStyle("ieg-skip-field");
    } catch (PlugInException pe) {
      pe.printStackTrace();

    }

    currentSkipFieldBuilder.setStyle(skipStyle);

  }

  private static String getAttribute(Attributes attributes, String qName) {

    String attr;

    // Attributes.getValue returns null when the attribute is absent, and callers test for that
    // null to detect missing attributes.
    attr = attributes.getValue(qName);

    return attr;
  }

  private String trimSpecialChars(String string) {
    // Newlines and tabs become spaces before trimming, so "\n 40\t" becomes 40 and "4\n0" becomes
    // "4 0".
    return string.replace('\n', ' ').replace('\t', ' ').trim();
  }


  private void processIdentifierElement(Attributes attributes) {
    String iegScriptID = getAttribute(attributes, "id");

    // The ID is set only while the script has none, but type and version take the values of each
    // identifier element.
    if (currentIegScript.getID() == null) {
      currentIegScript.setID(iegScriptID);
    }

    currentIegScript.setType(getAttribute(attributes, "type"));
    currentIegScript.setVersion(getAttribute(attributes, "scriptversionnumber"));

  }

  private void processTitleElement(Attributes attributes) {
    // Need to distinguish between different types of titles etc
    if (isSectionTitle()) {
      // Section titles use the section's script-id as the resource name, while other titles use
      // the page resource name.
      String titleString = PlayerUtils.packText(pageNamesMap.get(currentSectionID),
        getAttribute(attributes, "id"));
      currentSectionBuilder.setTitle(titleString);
    } else {

      // Checked in order: add-link, caretaker inside a relationship list, question or column,
      // container element, list or cluster, relationship list, question page, summary page,
      // relationship page. The first match takes the title.
      String titleString = PlayerUtils.packText(
        pageNamesMap.get(pagePropFileName) + "_" + pagePropFileName,
        getAttribute(attributes, "id"));

      // The title element is getting added to a variety of elements based on
      // the state of the current*Builder reference objects.
      // In addition to page, cluster, container etc, the column of a
      // question needs to be set.

      if (isInAddLink) {
          currentContainerBuilder.setParameter("add-link-title", titleString);

      } else if (currentRelationshipListBuilder != null && currentQuestionIsCareTakerQuestion) {
        currentRelationshipListBuilder.setParameter("caretakerLabel", titleString);
        
      } else if (isQuestionOrColumn()) {
        currentQuestionBuilder.setTitle(titleString);

      } else if (isContainerTitle()) {
        currentContainerElementBuilder.setTitle(titleString);

      } else if (isClusterTitle()) {
        currentContainerBuilder.setTitle(titleString);

      } else if (isRelationshipListTitle()) {
        currentRelationshipListBuilder.setTitle(titleString);

      } else if (isPageTitle()) {
        currentQuestionPageBuilder.setTitle(titleString);

      } else if (isSummaryPage()) {
        currentSummaryPageBuilder.setTitle(titleString);

      } else if (isRelationshipPage()) {
        currentRelationshipPageBuilder.setTitle(titleString);
      } 
    }
  }

  private void processSubtitleElement(Attributes attributes) {

    // Need to distinguish between different types of titles etc
    if (isSectionTitle()) {
      String titleString = PlayerUtils.packText(pageNamesMap.get(currentSectionID),
        getAttribute(attributes, "id"));
      currentSectionBuilder.setParameter("subtitle", titleString);
    } else {

      String titleString = PlayerUtils.packText(
        pageNamesMap.get(pagePropFileName) + "_" + pagePropFileName,
        getAttribute(attributes, "id"));

      // Subtitles go only to pages: a question page outside lists and clusters, then a summary
      // page, then a relationship page.
      if (isPageSubtitle()) {
        currentQuestionPageBuilder.setParameter("subtitle", titleString);

      } else if (isSummaryPage()) {
        currentSummaryPageBuilder.setParameter("subtitle", titleString);

      } else if (isRelationshipPage()) {
        currentRelationshipPageBuilder.setParameter("subtitle", titleString);
      }

    }
  }

  private boolean isInContainer() {

    return currentContainerElementBuilder != null;
  }

  private boolean isContainerTitle() {

    return isInContainer() && currentQuestionBuilder == null;
  }


  /**
   * Descriptions check list or cluster before the pages, and the open question is checked last.
   */
  private void processDescriptionElement(Attributes attributes) {

    if (isSectionDescription()) {
      String descriptionString = PlayerUtils.packText(
        pageNamesMap.get(currentSectionID), getAttribute(attributes, "id"));
      currentSectionBuilder.setDescription(descriptionString);

    } else {

      String descriptionString = PlayerUtils.packText(
        pageNamesMap.get(pagePropFileName) + "_" + pagePropFileName,
        getAttribute(attributes, "id"));

      if (isClusterDescription()) {
        currentContainerBuilder.setDescription(descriptionString);

      } else if (isRelationshipListDescription()) {
        currentRelationshipListBuilder.setDescription(descriptionString);

      } else if (isPageDescription()) {
        currentQuestionPageBuilder.setDescription(descriptionString);

      } else if (isSummaryPage()) {
        currentSummaryPageBuilder.setDescription(descriptionString);

      } else if (isRelationshipPage()) {
        currentRelationshipPageBuilder.setDescription(descriptionString);

      } else if (isQuestionOrColumn()) {

        currentQuestionBuilder.setDescription(descriptionString);
      }
    }
  }

  private void processLabelElement(Attributes attributes) {

    String labelString = PlayerUtils.packText(
      pageNamesMap.get(pagePropFileName) + "_" + pagePropFileName,
      getAttribute(attributes, "id"));
    // The label field keeps the packed string as its ID and the raw id as its name, which
    // processAliasElement reads while the label is open.
    currentLabelBuilder = ComponentBuilderFactory.createFieldBuilder();
    currentLabelBuilder.setID(labelString);
    currentLabelBuilder.setName(getAttribute(attributes, "id"));

    // A caretaker label goes to the relationship page builder, or to the relationship list when
    // no relationship page is open.
    if (currentQuestionIsCareTakerQuestion) {
      if (currentRelationshipPageBuilder != null) {
        currentRelationshipPageBuilder.setParameter("caretakerLabel", labelString);
      } else {
        currentRelationshipListBuilder.setParameter("caretakerLabel", labelString);
      }
    } else if (isQuestionLabel()) {
      // A question label sets both the title and the LABEL parameter.
      currentQuestionBuilder.setTitle(labelString);
      currentQuestionBuilder.setParameter("LABEL", labelString);
    }
  }

  /*
   * Process help-text element.
   */
  private void processHelpTextElement(Attributes attributes) {
    String helpTextString = PlayerUtils.packText(
      pageNamesMap.get(pagePropFileName) + "_" + pagePropFileName,
      getAttribute(attributes, "id"));
    currentHelpTextBuilder = ComponentBuilderFactory.createFieldBuilder();
    currentHelpTextBuilder.setID(helpTextString);
    currentHelpTextBuilder.setName(getAttribute(attributes, "id"));

    // Help text goes first to a container element, then to a list or cluster, then to the
    // question. The container and cluster branches apply only while no question is open.
    if (isContainerHelpText()) {
      currentContainerElementBuilder.setHelpText(helpTextString);
    } else if (isClusterHelpText()) {
      currentContainerBuilder.setHelpText(helpTextString);

    } else if (currentQuestionBuilder != null) {

      currentQuestionBuilder.setHelpText(helpTextString);
    }
  }
  
  /*
   * Process row-help element.
   */
  private void processRowHelpElement(Attributes attributes) {
    
    // Row help applies only inside lists, where it stores the id and the page resource name for
    // the rows.
    if (currentContainerIsList) {
      String rowHelpID = getAttribute(attributes, "id");
      currentContainerBuilder.setParameter("rowHelpID", rowHelpID);
      currentContainerBuilder.setParameter("resourceName", pageNamesMap.get(pagePropFileName)
        + "_" + pagePropFileName);
    }
    
  }

  /*
   * Process the alias element.
   */
  private void processAliasElement(Attributes attributes) {

    // The alias key joins the name of the open label or help text with the alias type, so L1 and
    // short give L1.short, under the page resource name. With neither open, nothing is packed.
    String baseID = "";

    if (currentLabelBuilder != null) {
      baseID = ((Field) currentLabelBuilder.getComponent()).getName();
    } else if (currentHelpTextBuilder != null) {
      baseID = ((Field) currentHelpTextBuilder.getComponent()).getName();

    }
    if (!StringUtil.isNullOrEmpty(baseID)) {
      PlayerUtils.packText(pageNamesMap.get(pagePropFileName) + "_"
        + pagePropFileName, baseID + "." + getAttribute(attributes, "type"));

    }
  }

  /*
   * Process the policy element.
   */
  private void processPolicyElement(Attributes attributes) {

    String policyString = PlayerUtils.packText(
      pageNamesMap.get(pagePropFileName) + "_" + pagePropFileName,
      getAttribute(attributes, "id"));

    // Policy goes to a container element outside questions, else to a question page outside
    // questions, else to the open question.
    if (isContainerLinkElement()) {
      currentContainerElementBuilder.setParameter("policy", policyString);

    } else if (isQuestionPageLinkElement()) {
      currentQuestionPageBuilder.setParameter("policy", policyString);

    } else if (currentQuestionBuilder != null) {
      currentQuestionBuilder.setParameter("policy", policyString);
    }
  }

  /*
   * Process the legislation element.
   */
  private void processLegislationElement(Attributes attributes) {

    String legislationString = PlayerUtils.packText(
      pageNamesMap.get(pagePropFileName) + "_" + pagePropFileName,
      getAttribute(attributes, "id"));

    // Legislation uses the same order as policy, with the container help text case checked before
    // the open question.
    if (isContainerLinkElement()) {

      currentContainerElementBuilder.setParameter("legislation", legislationString);

    } else if (isQuestionPageLinkElement()) {
      currentQuestionPageBuilder.setParameter("legislation", legislationString);

    } else if (isContainerHelpText()) {
      currentContainerElementBuilder.setParameter("legislation", legislationString);

    } else if (currentQuestionBuilder != null) {
      currentQuestionBuilder.setParameter("legislation", legislationString);
    }

  }
  
  /*
   * Process the custom-output element on summary pages.
   */
  private void processCustomOutput(Attributes attributes)
    throws PlugInException {

    // Custom output is created only on summary pages. Its properties-file is packed from the
    // script-id and the page id, unlike other texts, which use the two joined as S_p1.
    if (isSummaryPage()) {

      String customRenderer = getAttribute(attributes, "class-name");
      String internalID = getAttribute(attributes, "internal-id");
      
      String propertiesFileForPage = PlayerUtils.packText(
        pageNamesMap.get(pagePropFileName),
        pagePropFileName);

      currentCustomOutputBuilder = ComponentBuilderFactory.createContainerBuilder();
      currentCustomOutputBuilder.setStyle(context.getStyle("ieg-custom-output"));

      currentCustomOutputBuilder.setParameter("class-name", customRenderer);

      currentCustomOutputBuilder.setParameter("properties-file",
        propertiesFileForPage);

      currentCustomOutputBuilder.setParameter("ieg-response-path", fieldSourcePath.toString());
      
      currentCustomOutputBuilder.setParameter("internal-id",
        internalID);

      currentCustomOutputBuilder.setID(internalID);
      
      currentCustomOutputBuilder.setName("custom-output");
    }

  }

  /**
   * Returns the script built through the parse callbacks of this instance.
   */
  public IEGScript getScript() {
    return currentIegScript;
  }


  /**
   * Tells a boolean list-question source apart from a code table one. A failed lookup is rethrown
   * as MarshalException with the DomainException attached.
   */
  private boolean isBooleanDomain(String domainName)
    throws MarshalException {
    try {
      return ClientDomains.getClientDomain(domainName).isDescendant(
        "SVR_BOOLEAN");
    } catch (DomainException e) {
      throw new MarshalException(-132000,
        e, new String[] { getClass().getName() });
    }
  }

}
