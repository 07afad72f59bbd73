package norvora.ieg.player;

import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Container;
import norvora.util.client.view.RendererContext;
import norvora.util.common.plugin.PlugInException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parsed form of one IEG script: every page keyed by its ID, plus the top-level components in the
 * order they were added.
 */
public class IEGScript {

  private Map<String, Container> allPages;

  private List<Component> components; // top-level IEG components

  private String id;

  private String type;

  private String version;

  private String finishPage;

  private String quitPage;

  private String configurationResource;

  private boolean showSections;

  private boolean showProgressBar;

  private boolean validateSaveAndExit;

  private String highlightValidation;

  /** Constructor */
  IEGScript() {

    allPages = new HashMap<String, Container>();
    components = new ArrayList<Component>();
  }

  /**
   * Return page with given id, or null if it doesn't exist.
   *
   * @param pageID the page to return
   */
  public Container getPage(String pageID) {

    return allPages.get(pageID);
  }

  /**
   * Return the question Component with the given ID on the given page.
   *
   * @param questionID Id of the question
   * @param pageID ID of the page containing the question
   * @return Question without the hierarchy, or null if not found
   */
  public Component getQuestion(String questionID, String pageID) {

    // Only lists and clusters directly on the page are searched; a question placed straight on the
    // page is not found. An unknown pageID makes getPage return null and this line throws
    // NullPointerException.
    for (Component component : getPage(pageID).getComponents()) {

      if (component.getName().equals(IEGScriptParserConstants.kListName)
        || component.getName().equals(IEGScriptParserConstants.kClusterName)) {

        // The first match in page order wins, so duplicate question IDs across clusters resolve to
        // the earliest one.
        Component foundComponent = searchContainer((Container) component,
          questionID);

        if (foundComponent != null) {
          return foundComponent;
        }
      }
    }

    return null;
  }

  /**
   * Method to search though container to find a component.
   *
   * @param container The Container to search
   * @param componentID The id of the component to find
   * @return The requested Component, or null
   */
  private Component searchContainer(Container container, String componentID) {

    for (Component component : container.getComponents()) {

      // Containers are only descended into and never matched by ID themselves, so searching for a
      // cluster's own ID returns null.
      if (component instanceof Container) {

        Component foundComponent = searchContainer((Container) component,
          componentID);

        if (foundComponent != null) {

          return foundComponent;
        }
      } else if (componentID.equals(component.getID())) {

        return component;
      }
    }

    return null;
  }

  public void addPage(Container page) {

    // A page with an ID already present replaces the earlier one; the map keeps only the last page
    // added per ID.
    allPages.put(page.getID(), page);
  }

  public void addComponent(Component component) {

    components.add(component);
  }

  public void setID(String id) {

    this.id = id;
  }

  public String getID() {

    return id;
  }

  public void setFinishPage(String finishPage) {

    this.finishPage = finishPage;
  }

  public String getFinishPage() {

    return finishPage;
  }

  public void setQuitPage(String quitPage) {

    this.quitPage = quitPage;
  }

  public String getQuitPage() {

    return quitPage;
  }

  public void setShowSections(boolean showSections) {

    this.showSections = showSections;
  }

  public boolean isShowSections() {

    return showSections;
  }

  public void setShowProgressBar(boolean showProgressBar) {

    this.showProgressBar = showProgressBar;
  }

  public boolean isShowProgressBar() {

    return showProgressBar;
  }

  /**
   * Returns all the Containers on the page with given id.
   *
   * @param pageID The page to find the container on
   * @return List of Containers
   */
  public List<Container> getContainers(String pageID) {

    List<Container> containers = new ArrayList<Container>();

    // Only direct children of the page are returned, not nested containers; an unknown pageID
    // throws NullPointerException here.
    for (Component component : allPages.get(pageID).getComponents()) {

      if (component instanceof Container) {

        containers.add((Container) component);
      }
    }

    return containers;
  }

  public List<Container> getSections() {

    List<Container> sections = new ArrayList<Container>();

    // Sections are taken from the top-level components only, in the order they were added.
    for (Component component : components) {

      if (component instanceof Container
        && IEGScriptParserConstants.kSectionName.equals(component.getName())) {

        sections.add((Container) component);
      }
    }

    return sections;
  }

  /**
   * Returns the section with the given id or null if no such section is
   * found.
   *
   * @param id The id of the section to find
   * @return The Container representing the section or null if not found
   */
  public Container getSection(String id) {

    for (Container section : getSections()) {

      // A section with a null ID throws NullPointerException here.
      if (section.getID().equals(id)) {

        return section;
      }
    }

    return null;
  }

  public Component getPageTitleComponent(String pageID,
    RendererContext context) throws PlugInException {

    // An unknown pageID leaves page null and the next calls throw NullPointerException.
    Container page = getPage(pageID);
    ComponentBuilder<Component> cb;

    cb = ComponentBuilderFactory.createComponentBuilder();

    cb.setID(page.getID());
    cb.setTitle(page.getTitle());
    cb.setDescription(page.getDescription());
    cb.setHelpText(page.getHelpText());
    cb.setParameter("image",
      (String) page.getParameters().get("image"));
    String policy = (String) page.getParameters().get(
      IEGScriptParserConstants.kElementPolicyName);
    String subtitle
      = (String) page.getParameters().get(
        IEGScriptParserConstants.kElementSubtitleName);

    // Subtitle is set even when null or empty, unlike policy and legislation, which are set only
    // when non-empty.
    cb.setParameter(IEGScriptParserConstants.kElementSubtitleName, subtitle);

    if (policy != null && policy.length() > 0) {
      cb.setParameter(IEGScriptParserConstants.kElementPolicyName, policy);
    }

    String legislation
      = (String) page.getParameters().get(
        IEGScriptParserConstants.kElementLegislationName);

    if (legislation != null && legislation.length() > 0) {
      cb.setParameter(IEGScriptParserConstants.kElementLegislationName,
        legislation);
    }

    cb.setName(page.getName());
    cb.setStyle(context.getStyle("ieg-page-title-panel"));

    return cb.getComponent();
  }

  public String getType() {

    return type;
  }

  public void setType(String type) {

    this.type = type;
  }

  public String getVersion() {

    return version;
  }

  public void setVersion(String version) {

    this.version = version;
  }

  public String getConfigurationResource() {

    return configurationResource;
  }

  public void setConfigurationResource(String configurationResource) {

    this.configurationResource = configurationResource;
  }

  public void setValidateSaveAndExit(boolean validateSaveAndExit) {

    this.validateSaveAndExit = validateSaveAndExit;
  }

  public boolean isValidateSaveAndExit() {

    return validateSaveAndExit;
  }

  public String getHighlightValidation() {

    return highlightValidation;
  }

  public void setHighlightValidation(String highlightValidation) {

    this.highlightValidation = highlightValidation;
  }


}
