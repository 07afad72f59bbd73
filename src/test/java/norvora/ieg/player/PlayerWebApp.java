package norvora.ieg.player;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web app from src/main/webapp in embedded Jetty on a free port, and a browser-like client
 * (cookies kept, redirects followed) that reads and fills the player's form.
 */
final class PlayerWebApp implements AutoCloseable {

  /**
   * An attribute value containing ">" would end the match early.
   */
  private static final Pattern kInput = Pattern.compile("<input ([^>]*)>");

  /**
   * The link is relative ("../servlet/..."), so only the path from /servlet is kept.
   */
  private static final Pattern kStyleSheet =
      Pattern.compile("<link href=\"\\.\\.(/servlet/iegtemplate[^\"]*)\"");

  private static final Pattern kSelect =
      Pattern.compile("(?s)<select [^>]*name=\"([^\"]*)\"[^>]*>(.*?)</select>");

  private static final Pattern kTextArea =
      Pattern.compile("(?s)<textarea [^>]*name=\"([^\"]*)\"[^>]*>(.*?)</textarea>");

  /**
   * The selected attribute must come directly before value.
   */
  private static final Pattern kSelected =
      Pattern.compile("<option [^>]*selected value=\"([^\"]*)\"");

  /**
   * Names may contain dots and hyphens, as in data-dojo-type. Attributes without a value, such as
   * checked, are skipped.
   */
  private static final Pattern kAttribute = Pattern.compile("([\\w.-]+)=\"([^\"]*)\"");

  /**
   * Port 0 lets the system pick a free port; base() reads the one actually bound.
   */
  private final Server server = new Server(0);

  /**
   * The cookie manager keeps the session across requests, which the player's execution state
   * relies on.
   */
  private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
      .followRedirects(HttpClient.Redirect.NORMAL).build();

  /** The last response: its final URL and body. */
  String url;

  String body;

  int status;

  PlayerWebApp() throws Exception {
    WebAppContext context = new WebAppContext("src/main/webapp", "/");
    // Loading classes parent-first makes the web app use the same engine class as the tests, so
    // their static calls see its state.
    context.setParentLoaderPriority(true);
    // Jasper looks up an InstanceManager in the context attributes to create JSP instances.
    context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
    context.addEventListener(new ServletContextListener() {
      @Override
      public void contextInitialized(ServletContextEvent event) {
        try {
          // A listener cannot throw checked exceptions, so a JSP setup failure is rethrown
          // unchecked and fails startup.
          new JettyJasperInitializer().onStartup(null, event.getServletContext());
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
      }

      @Override
      public void contextDestroyed(ServletContextEvent event) {
      }
    });
    server.setHandler(context);
    server.start();
  }

  private String base() {
    return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }

  /** Opens a path of the web app. */
  PlayerWebApp get(String path) throws Exception {
    return send(HttpRequest.newBuilder(URI.create(base() + path)).GET());
  }

  /** Posts the fields to a path of the web app, as the player form does. */
  PlayerWebApp post(String path, Map<String, String> fields) throws Exception {
    StringBuilder form = new StringBuilder();
    for (Map.Entry<String, String> field : fields.entrySet()) {
      // The first pair gets no leading "&".
      form.append(form.length() == 0 ? "" : "&")
          .append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
          .append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
    }
    return send(HttpRequest.newBuilder(URI.create(base() + path))
        .header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(form.toString())));
  }

  /** Presses a button of the shown player page with the answers given by question label. */
  PlayerWebApp press(String button, Map<String, String> answersByLabel) throws Exception {
    return press(button, answersByLabel, Map.of());
  }

  /** Presses a button with the answers given by question label and other fields by name. */
  PlayerWebApp press(String button, Map<String, String> answersByLabel,
      Map<String, String> fieldsByName) throws Exception {
    // Starting from the page's own fields posts back hidden values such as the sync token. Answers
    // by label override them, and fields by name override both.
    Map<String, String> fields = fields();
    for (Map.Entry<String, String> answer : answersByLabel.entrySet()) {
      fields.put(inputName(answer.getKey()), answer.getValue());
    }
    fields.putAll(fieldsByName);
    // The button is sent as "__o3btn.<button>", the same name the page's buttons use.
    fields.put("__o3btn." + button, button);
    String formID = attribute("form", "id");
    return post(relative(formID), fields);
  }

  /** Sends the request and, as a browser does, loads the style sheet of a player page. */
  private PlayerWebApp send(HttpRequest.Builder request) throws Exception {
    HttpResponse<String> response = client.send(request.build(),
        HttpResponse.BodyHandlers.ofString());
    url = response.uri().toString();
    body = response.body();
    status = response.statusCode();
    // Only the first style sheet link is loaded, with &amp; unescaped in its query.
    Matcher css = kStyleSheet.matcher(body);
    if (css.find()) {
      client.send(HttpRequest.newBuilder(URI.create(base() + css.group(1).replace("&amp;", "&")))
          .build(), HttpResponse.BodyHandlers.discarding());
    }
    return this;
  }

  /** The title of the shown player page. */
  String title() {
    // If the page has no title heading, nothing matches and the whole body is returned.
    return body.replaceAll("(?s).*<h2 id=\"pageTitleHeading\">([^<]*)</h2>.*", "$1");
  }

  /** Presses Next, with no answers, over the pages before the one with that title. */
  PlayerWebApp nextUntil(String pageTitle) throws Exception {
    // At most 10 presses are made. The method does not fail when the title never appears, so
    // callers must check the title afterwards.
    for (int i = 0; i < 10 && !pageTitle.equals(title()); i++) {
      press("next", Map.of());
    }
    return this;
  }

  /** Follows the link with the id on the shown player page. */
  PlayerWebApp follow(String linkID) throws Exception {
    // The id is quoted so that any regex characters in it match literally.
    Matcher link = Pattern.compile("<a [^>]*id=\"" + Pattern.quote(linkID) + "\"[^>]*>")
        .matcher(body);
    if (!link.find()) {
      throw new AssertionError("No link " + linkID);
    }
    return get(relative(attributes(link.group()).get("href").replace("&amp;", "&")));
  }

  /** The path of a link of the shown page, resolved against its URL as a browser does. */
  private String relative(String link) {
    // Cutting off the base leaves the path, which assumes the link points at this server.
    return URI.create(url).resolve(link).toString().substring(base().length());
  }

  /** The hidden and text inputs, the text areas and the selected options of the page, by name. */
  Map<String, String> fields() {
    Map<String, String> fields = new LinkedHashMap<String, String>();
    Matcher input = kInput.matcher(body);
    while (input.find()) {
      Map<String, String> attributes = attributes(input.group(1));
      String type = attributes.get("type");
      // Checkboxes and radios are left out. For a repeated input name the first value is kept,
      // while text areas and selects overwrite.
      if (attributes.containsKey("name") && ("hidden".equals(type) || "text".equals(type))) {
        fields.putIfAbsent(attributes.get("name"), attributes.getOrDefault("value", "")
            .replace("&amp;", "&").replace("&quot;", "\""));
      }
    }
    Matcher area = kTextArea.matcher(body);
    while (area.find()) {
      fields.put(area.group(1), area.group(2).replace("&lt;", "<").replace("&gt;", ">")
          .replace("&amp;", "&"));
    }
    Matcher select = kSelect.matcher(body);
    while (select.find()) {
      Matcher selected = kSelected.matcher(select.group(2));
      // A select with no selected option gives an empty value.
      fields.put(select.group(1), selected.find() ? selected.group(1) : "");
    }
    return fields;
  }

  /** The name of the input whose title is the question's label. */
  String inputName(String label) {
    Matcher input = kInput.matcher(body);
    while (input.find()) {
      Map<String, String> attributes = attributes(input.group(1));
      String title = attributes.getOrDefault("title", "");
      // A label also matches a title that continues with " (", such as "... (day)"; the first such
      // input in page order wins.
      if (title.equals(label) || title.startsWith(label + " (")) {
        return attributes.get("name");
      }
    }
    // Selects are searched only after all inputs, and their name attribute must come before the
    // title.
    Matcher select = Pattern.compile("<select [^>]*name=\"([^\"]*)\"[^>]*title=\""
        + Pattern.quote(label) + "\"").matcher(body);
    if (select.find()) {
      return select.group(1);
    }
    throw new AssertionError("No input for " + label);
  }

  /** The attribute of the first element of that name. */
  String attribute(String element, String name) {
    Matcher tag = Pattern.compile("<" + element + " ([^>]*)>").matcher(body);
    // Returns null when the page has no such element.
    return tag.find() ? attributes(tag.group(1)).get(name) : null;
  }

  private static Map<String, String> attributes(String text) {
    Map<String, String> attributes = new LinkedHashMap<String, String>();
    Matcher attribute = kAttribute.matcher(text);
    while (attribute.find()) {
      attributes.put(attribute.group(1), attribute.group(2));
    }
    return attributes;
  }

  @Override
  public void close() throws Exception {
    server.stop();
  }
}
