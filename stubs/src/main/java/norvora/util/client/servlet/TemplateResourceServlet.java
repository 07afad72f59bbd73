/*
 * Stand-in for the host web framework's template servlet (the framework is not to be had). It
 * serves the application resource "r" (on the class path under app-resources/) in the user's
 * locale, with "${name}" filled from the property resource "pr". Subclasses fill it their own
 * way by overriding doSubGet. "d" asks for a content disposition header.
 */
package norvora.util.client.servlet;

import java.io.IOException;
import java.io.Reader;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.client.ClientException;
import norvora.util.client.path.util.ClientDataAccessor;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;
import norvora.util.common.util.ContentDisposition;
import norvora.util.common.util.ContentType;

public class TemplateResourceServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  private static final Pattern kToken = Pattern.compile("\\$\\{([^}]*)\\}");

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws IOException {
    ClientDataAccessor.bind(request, null);
    String name = request.getParameter("r");
    if (name == null || name.contains("..")) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    try {
      doSubGet(request, response, new DefaultPath("/resources/file").extendPath(name),
          UserPreferencesFactory.getUserPreferences(request.getSession()).getLocale(),
          request.getParameter("d"));
    } catch (ClientException e) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
    }
  }

  @SuppressWarnings("unchecked")
  protected void doSubGet(HttpServletRequest request, HttpServletResponse response,
      Path resourcePath, Locale locale, String disposition) throws ClientException {
    DataAccessor data = ClientDataAccessor.getInstance();
    try (Reader reader = (Reader) data.getRaw(resourcePath.extendPath("text"))) {
      Map<String, String> properties = (Map<String, String>) data.getRaw(
          ClientPaths.APP_PROP_RESOURCE_PATH.extendPath(request.getParameter("pr")));
      StringBuilder text = new StringBuilder();
      char[] buffer = new char[4096];
      for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
        text.append(buffer, 0, read);
      }
      StringBuffer filled = new StringBuffer();
      Matcher token = kToken.matcher(text);
      while (token.find()) {
        String value = properties.get(token.group(1));
        token.appendReplacement(filled, Matcher.quoteReplacement(
            value == null ? token.group() : value));
      }
      token.appendTail(filled);
      ContentType contentType = (ContentType) data.getRaw(resourcePath.extendPath("content-type"));
      setContentType(response, contentType);
      setCharacterEncoding(response, contentType);
      setContentDisposition(response,
          (ContentDisposition) data.getRaw(resourcePath.extendPath("content-disposition")),
          disposition);
      response.getWriter().print(filled);
    } catch (Exception e) {
      throw new ClientException(-121154,
          new String[] {String.valueOf(resourcePath), String.valueOf(locale)}, e);
    }
  }

  protected void setContentType(HttpServletResponse response, ContentType contentType) {
    response.setContentType(contentType.getMimeType());
  }

  protected void setCharacterEncoding(HttpServletResponse response, ContentType contentType) {
    response.setCharacterEncoding(contentType.getCharset());
  }

  /** Adds the content disposition header when the request asks for one. */
  protected void setContentDisposition(HttpServletResponse response,
      ContentDisposition contentDisposition, String disposition) {
    if (disposition != null) {
      response.setHeader("Content-Disposition", contentDisposition.getType() + "; filename=\""
          + contentDisposition.getFileName() + "\"");
    }
  }
}
