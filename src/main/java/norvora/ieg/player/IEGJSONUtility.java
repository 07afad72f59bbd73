/*
 * Turns the display data behind the IEG player's sections panel, progress bar, page title, page
 * settings and person tabs into JSON objects. Each builder first gets a data object, either from a
 * static helper on the matching renderer class or by casting the passed renderer to its concrete
 * type. It then copies the fields under fixed keys, passing most text values through
 * ClientSecureSanitize.filterActiveContent first. A JSONException thrown while keys are being
 * added is printed and swallowed, so the caller gets an object holding only the keys added before
 * the failure. The class keeps no state and only offers static methods.
 */
package norvora.ieg.player;

import norvora.ieg.player.internal.PageTitleData;
import norvora.ieg.player.internal.PersonData;
import norvora.ieg.player.internal.PersonTabsData;
import norvora.ieg.player.internal.ProgressData;
import norvora.ieg.player.internal.SectionData;
import norvora.ieg.player.internal.SectionsPanelData;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.security.ClientSecureSanitize;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.AbstractPlugIn;
import norvora.util.common.plugin.PlugInException;

import java.util.List;
import java.util.Locale;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

public final class IEGJSONUtility {

  /**
   * Private so the class cannot be instantiated.
   */
  private IEGJSONUtility() {

  }

  /**
   * Builds the sections panel object: a "sections" array with one object per section, then the
   * external, transition and displayfrom values and optional left and right arrow objects.
   */
  static public JSONObject getSectionsPanelJSON(Component component,
    RendererContext renderContext, final Locale locale, AbstractPlugIn renderer,
    boolean isHorizontal, boolean isExternal, boolean transition)
    throws JSONException, DataAccessException, IEGPlayerException,
    ClientException {

    SectionsPanelData sectionsPanelData = IEGSectionPanelRenderer
      .getSectionsPanelData(component, renderContext, isHorizontal, renderer);
    List<SectionData> sections = sectionsPanelData.getSections();

    // One sanitizer instance is reused for every section in the loop.
    ClientSecureSanitize secureSanitizeAPI = new ClientSecureSanitize();

    JSONObject returnObject = new JSONObject();

    try {

      JSONArray sectionObjects = new JSONArray();

      // The index is the section's position in list order, starting at 0; the third section gets
      // index 2 whatever its own data says.
      int index = 0;
      for (SectionData section : sections) {

        JSONObject sectionObject = new JSONObject();
        sectionObject.put("index", index);

        // Any state other than the three listed keeps the empty string, so "state" is written for
        // every section, possibly as "".
        String state = "";
        switch (section.getState()) {
          case CURRENT:
            state = "selected";
            break;
          case ENABLED:
            state = "enabled";
            break;
          case DISABLED:
            state = "disabled";
            break;
          default:
            break;
        }
        sectionObject.put("state", state);

        // A null or empty title leaves the "title" key out instead of writing an empty value.
        if (section.getTitleText() != null && !section.getTitleText().equals("")) {
          sectionObject.put("title",
            secureSanitizeAPI.filterActiveContent(section.getTitleText()));
        }
        if (section.getHref() != null && !section.getHref().equals("")) {
          String filteredUrl = secureSanitizeAPI
            .filterActiveContent(section.getHref());
          // Any "&amp;" in the filtered result is turned back into a plain "&", so "?a=1&amp;b=2"
          // becomes "?a=1&b=2".
          filteredUrl = filteredUrl.replace("&amp;", "&");
          sectionObject.put("href", filteredUrl);
        }

        // Section text is only included for horizontal panels, and only when it is non-empty.
        if (isHorizontal && (section.getSectionText() != null
          && !section.getSectionText().equals(""))) {
          sectionObject.put("sectionText", secureSanitizeAPI
            .filterActiveContent(section.getSectionText()));
        }

        // Unlike title and href, the image reference is written without a null or empty check.
        sectionObject.put("imageref",
          secureSanitizeAPI.filterActiveContent(section.getImageRef()));

        // The "displayed" key only appears when it is false; its absence means the section is
        // displayed.
        if (!section.isDisplayed()) {
          sectionObject.put("displayed", false);
        }

        sectionObjects.add(sectionObject);
        index++;
      }
      
      returnObject.put("sections", sectionObjects);

      returnObject.put("external", isExternal);

      returnObject.put("transition", transition);

      returnObject.put("displayfrom", sectionsPanelData.getDisplayFrom());

      // Each arrow object is added only when the panel data reports that arrow, and it carries the
      // arrow's href and title.
      if (sectionsPanelData.hasLeftArrow()) {
        JSONObject leftArrow = new JSONObject();
        leftArrow.put("href", sectionsPanelData.getLeftArrowHref());
        leftArrow.put("title", sectionsPanelData.getLeftArrowTitle());
        returnObject.put("leftArrow", leftArrow);
      }

      if (sectionsPanelData.hasRightArrow()) {
        JSONObject rightArrow = new JSONObject();
        rightArrow.put("href", sectionsPanelData.getRightArrowHref());
        rightArrow.put("title", sectionsPanelData.getRightArrowTitle());
        returnObject.put("rightArrow", rightArrow);
      }

    } catch (JSONException e) {
      // The exception is printed and not rethrown, so the sections built up to this point may be
      // returned without the panel-level keys.
      e.printStackTrace();
    }

    return returnObject;
  }

  /**
   * Builds the progress bar object from the progress data. The component's user object must be an
   * IEGEngineResponse, otherwise the cast throws.
   */
  static public JSONObject getProgressBarJSON(Component component,
    RendererContext renderContext, final Locale locale, AbstractPlugIn renderer,
    boolean isExternal, boolean transition)
    throws JSONException, DataAccessException, IEGPlayerException,
    ClientException {

    IEGEngineResponse iegEngineResponse = (IEGEngineResponse) component
      .getUserObject();

    ProgressData progressData = IEGProgressBarRenderer.getProgressData(
      component, renderContext, iegEngineResponse, renderer);

    ClientSecureSanitize secureSanitizeAPI = new ClientSecureSanitize();

    JSONObject returnObject = new JSONObject();

    try {
      returnObject.put("sectionText",
        secureSanitizeAPI.filterActiveContent(progressData.getSectionText()));
      returnObject.put("pageText",
        secureSanitizeAPI.filterActiveContent(progressData.getPageText()));
      returnObject.put("progressTitle", secureSanitizeAPI.filterActiveContent(
        progressData.getProgressTitle(renderContext, renderer)));
      returnObject.put("progressText", secureSanitizeAPI.filterActiveContent(
        progressData.getProgressCompletedText(renderContext, renderer)));
      // The percentage is stored as it is, without sanitizing, because it is a number rather than
      // text.
      returnObject.put("progressWidth", progressData.getProgressPercentage());
      returnObject.put("transition", transition);

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return returnObject;
  }

  /**
   * Builds the page title object; the renderer passed in must be an IEGPageTitleRenderer, because
   * its getPageTitleData is reached through a cast.
   */
  static public JSONObject getPageTitleJSON(Component component,
    RendererContext renderContext, final Locale locale, AbstractPlugIn renderer,
    boolean isExternal, boolean transition)
    throws JSONException, DataAccessException, ClientException,
    PlugInException {

    IEGEngineResponse iegEngineResponse = (IEGEngineResponse) component
      .getUserObject();

    PageTitleData pageTitleData = ((IEGPageTitleRenderer) renderer)
      .getPageTitleData(component, renderContext, iegEngineResponse);

    ClientSecureSanitize secureSanitizeAPI = new ClientSecureSanitize();

    JSONObject returnObject = new JSONObject();

    try {

      returnObject.put("pageTitle",
        secureSanitizeAPI.filterActiveContent(pageTitleData.getPageTitle()));

      returnObject.put("pageSubtitle",
        secureSanitizeAPI.filterActiveContent(pageTitleData.getPageSubtitle()));

      returnObject.put("pageDescription", secureSanitizeAPI
        .filterActiveContent(pageTitleData.getPageDescription()));

      returnObject.put("icon",
        secureSanitizeAPI.filterActiveContent(pageTitleData.getIcon()));

      returnObject.put("policyText",
        secureSanitizeAPI.filterActiveContent(pageTitleData.getPolicyText()));

      returnObject.put("policyLink",
        secureSanitizeAPI.filterActiveContent(pageTitleData.getPolicyLink()));

      // The policy and legislation descriptions are added only when non-null, while the other text
      // keys are always written.
      if (pageTitleData.getPolicyDescription() != null) {
        returnObject.put("policyDescription", secureSanitizeAPI
          .filterActiveContent(pageTitleData.getPolicyDescription()));
      }

      returnObject.put("legislationText", secureSanitizeAPI
        .filterActiveContent(pageTitleData.getLegislationText()));

      returnObject.put("legislationLink", secureSanitizeAPI
        .filterActiveContent(pageTitleData.getLegislationLink()));

      if (pageTitleData.getLegislationDescription() != null) {
        returnObject.put("legislationDescription",
          secureSanitizeAPI.filterActiveContent(
            pageTitleData.getLegislationDescription()));
      }

      // The print flag is copied directly; only the print text and description are sanitized.
      returnObject.put("showPrint", pageTitleData.getShowPrint());

      returnObject.put("printText",
        secureSanitizeAPI.filterActiveContent(pageTitleData.getPrintText()));

      returnObject.put("printDesc",
        secureSanitizeAPI.filterActiveContent(pageTitleData.getPrintDesc()));

      returnObject.put("external", isExternal);

      returnObject.put("transition", transition);

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return returnObject;
  }

  /**
   * Builds page settings; "setFocus" starts as true and is switched to false only when the page
   * parameter is exactly "false", so "FALSE" or a missing parameter leaves it true.
   */
  static public JSONObject getPageConfigurationJSON(Container page) {

    JSONObject returnObject = new JSONObject();

    try {
      returnObject.put("setFocus", true);
      if ("false".equals(page.getParameters().get("setFocus"))) {
        returnObject.put("setFocus", false);
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return returnObject;
  }

  /**
   * Builds the person tabs object; the renderer must be an IEGPersonTabsPanelRenderer.
   */
  static public JSONObject getPersonTabsJSON(Component component,
    RendererContext renderContext, final Locale locale, AbstractPlugIn renderer,
    boolean isExternal, boolean transition)
    throws JSONException, DataAccessException, ClientException,
    PlugInException {

    PersonTabsData personTabsData = ((IEGPersonTabsPanelRenderer) renderer)
      .getPersonTabsData(renderContext);

    JSONObject returnObject = new JSONObject();

    try {

      JSONArray personsObject = new JSONArray();

      for (PersonData personData : personTabsData.getPersons()) {
        JSONObject personObject = new JSONObject();
        // A new sanitizer is created for each person.
        ClientSecureSanitize secureSanitizeAPI = new ClientSecureSanitize();

        // The name must be non-null, since equals is called on it, and an empty name leaves
        // "firstName" out.
        if (!personData.getName().equals("")) {
          personObject.put("firstName",
            secureSanitizeAPI.filterActiveContent(personData.getName()));
        }

        personObject.put("imageRef",
          secureSanitizeAPI.filterActiveContent(personData.getImageRef()));
        personObject.put("altText",
          secureSanitizeAPI.filterActiveContent(personData.getAltText()));

        personObject.put("titleText",
          secureSanitizeAPI.filterActiveContent(personData.getTitleText()));

        // The index comes from the person data, not from the loop position.
        personObject.put("index", personData.getIndex());

        personsObject.add(personObject);
      }

      // "currentIndex" and "tabs" are written only when there is at least one person; with none,
      // only "transition" and "external" are set.
      if (!personsObject.isEmpty()) {
        returnObject.put("currentIndex", personTabsData.getCurrentIndex());
        returnObject.put("tabs", personsObject);
      }

      returnObject.put("transition", transition);

      returnObject.put("external", isExternal);

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return returnObject;
  }
}
