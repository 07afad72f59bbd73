/*
 * Stand-in for the host web framework's data accessor (the framework is not to be had). The
 * roots are those of ClientPaths:
 *   /data/si/<instance>/<property>[/<path>]  a server-interface property; a path below it is read
 *                                            through the marshal of the property's domain
 *   /action/declare/<instance>/<app>/<interface>/<operation>, /action/call/<instance>
 *   /data/codetable/<table>[] (descriptions, or codes as raw list), /data/codetable/<table>/default
 *   and /data/codetable/<table>[<code>] (the code's description)
 *   /request/param/<name>, /request/param/[] (all names), /request/header/<name>,
 *   /request/path-info/client-url, /request/attribute/<page|request|session|application>/<name>
 *   /resources/application/<resource>[<key>] (a text), /resources/application/<resource> (all)
 *   /resources/file/<name>/<text|content-type|content-disposition>  an application resource
 * A server-interface instance is one declared in this request, or a bean bound in the page or
 * request under that name. Property resources and application resources are on the class path.
 */
package norvora.util.client.path.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import norvora.omega3.texthelper.TextHelper;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.client.bopi.InternalBOPI;
import norvora.util.client.domain.marshal.DomainMarshal;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.common.JDEException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;
import norvora.util.common.path.Step;
import norvora.util.common.util.ContentDisposition;
import norvora.util.common.util.ContentType;
import norvora.util.resources.XMLParserCache;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class RequestDataAccessor implements DataAccessor {

  /** The folder of the application resources on the class path. */
  static final String kApplicationResources = "app-resources/";

  private static final String kCodeTables = "codetables.xml";

  private static final String kInstancesKey = "__o3si";

  private static final String kResolvedKey = "__o3resolved";

  private static final int kText = 0;

  private static final int kRaw = 1;

  private static final int kList = 2;

  private final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();

  private final ThreadLocal<PageContext> page = new ThreadLocal<PageContext>();

  private volatile Map<String, List<String[]>> codeTables;

  void bind(HttpServletRequest servletRequest, PageContext pageContext) {
    request.set(servletRequest);
    page.set(pageContext);
  }

  public String get(Path path) throws DataAccessException {
    String root = root(path);
    switch (root) {
      case "data/si":
        return (String) serverInterface(path, kText);
      case "data/codetable":
        return path.size() == 3 ? codeDescription(path) : codeTableDefault(path);
      case "request/param":
        return request().getParameter(step(path, 2));
      case "request/header":
        return request().getHeader(step(path, 2));
      case "request/path-info":
        StringBuffer url = request().getRequestURL();
        return request().getQueryString() == null ? url.toString()
            : url.append('?').append(request().getQueryString()).toString();
      case "request/attribute":
        Object value = getRaw(path);
        return value == null ? null : value.toString();
      case "resources/application":
        return text(path);
      default:
        throw unknown(path);
    }
  }

  public String get(String... steps) {
    try {
      return get(new DefaultPath(steps));
    } catch (DataAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  public Object getRaw(Path path) throws DataAccessException {
    String root = root(path);
    if ("data/si".equals(root)) {
      return serverInterface(path, kRaw);
    }
    if ("request/attribute".equals(root)) {
      return attribute(step(path, 2), step(path, 3));
    }
    if ("resources/application".equals(root) && path.getStep(2).getPredicateCount() == 0) {
      return resource(path.getStep(2).getSelector());
    }
    if ("resources/file".equals(root)) {
      return applicationResource(path);
    }
    return get(path);
  }

  public List<String> getList(Path path) {
    String root = root(path);
    try {
      if ("data/si".equals(root)) {
        @SuppressWarnings("unchecked")
        List<String> list = (List<String>) serverInterface(path, kList);
        return list;
      }
      if ("data/codetable".equals(root)) {
        List<String> descriptions = new ArrayList<String>();
        for (String[] code : codeTable(path)) {
          descriptions.add(code[1]);
        }
        return descriptions;
      }
      if ("request/param".equals(root)) {
        return Collections.list(request().getParameterNames());
      }
      throw unknown(path);
    } catch (DataAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  public List<Object> getRawList(Path path) {
    try {
      List<Object> codes = new ArrayList<Object>();
      for (String[] code : codeTable(path)) {
        codes.add(code[0]);
      }
      return codes;
    } catch (DataAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  public void set(Path path, String value) {
    try {
      setRaw(path, value);
    } catch (DataAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  public void setRaw(Path path, Object value) throws DataAccessException {
    String root = root(path);
    if ("data/si".equals(root)) {
      Object bean = instance(step(path, 2));
      ((TextHelper) bean).setFieldValue(index(bean, path), (String) value);
    } else if ("request/attribute".equals(root)) {
      setAttribute(step(path, 2), step(path, 3), value);
    } else {
      throw unknown(path);
    }
  }

  public void execute(Path path) {
    String root = root(path);
    try {
      if ("action/declare".equals(root)) {
        String className = step(path, 3) + ".interfaces." + step(path, 4) + "Pkg." + step(path, 4)
            + "_" + step(path, 5) + "_TH";
        instances().put(step(path, 2),
            Class.forName(className, true, getClass().getClassLoader()).getConstructor()
                .newInstance());
      } else if ("action/call".equals(root)) {
        ((TextHelper) instance(step(path, 2))).callServer();
      } else {
        throw unknown(path);
      }
    } catch (JDEException | ReflectiveOperationException e) {
      throw new IllegalStateException(String.valueOf(path), e);
    }
  }

  private Object serverInterface(Path path, int kind) throws DataAccessException {
    Object bean = instance(step(path, 2));
    int index = index(bean, path);
    String value = ((TextHelper) bean).getFieldValue(index);
    if (path.size() == 4) {
      return kind == kList ? Collections.singletonList(value) : value;
    }
    if (value == null) {
      return kind == kList ? Collections.emptyList() : null;
    }
    try {
      DomainMarshal marshal = (DomainMarshal) ClientDomains
          .getClientDomain(((InternalBOPI) bean).getPropertyDomain(index)).getPlugIn("marshal");
      Object resolved = resolved(path.pathTo(4).toString(), value, marshal);
      Path below = path.pathFrom(4);
      if (kind == kText) {
        return marshal.get(resolved, below);
      }
      return kind == kRaw ? marshal.getRaw(resolved, below) : marshal.getList(resolved, below);
    } catch (JDEException | RuntimeException e) {
      throw new DataAccessException(-121750, new String[] {String.valueOf(path)}, e);
    }
  }

  /** The property value as its marshal reads it, read once for a request. */
  private Object resolved(String property, String value, DomainMarshal marshal)
      throws JDEException {
    @SuppressWarnings("unchecked")
    Map<String, Object[]> resolved = (Map<String, Object[]>) request().getAttribute(kResolvedKey);
    if (resolved == null) {
      resolved = new HashMap<String, Object[]>();
      request().setAttribute(kResolvedKey, resolved);
    }
    Object[] entry = resolved.get(property);
    if (entry == null || !value.equals(entry[0])) {
      entry = new Object[] {value, marshal.preResolve(value)};
      resolved.put(property, entry);
    }
    return entry[1];
  }

  private int index(Object bean, Path path) throws DataAccessException {
    int index = ((InternalBOPI) bean).getPropertyIndex(step(path, 3));
    if (index < 0) {
      throw unknown(path);
    }
    return index;
  }

  private Object instance(String name) throws DataAccessException {
    Object bean = instances().get(name);
    if (bean == null && page.get() != null) {
      bean = page.get().findAttribute(name);
    }
    if (bean == null) {
      bean = request().getAttribute(name);
    }
    if (bean == null) {
      throw new DataAccessException(-121702, new String[] {name}, null);
    }
    return bean;
  }

  @SuppressWarnings("unchecked")
  private Map<String, Object> instances() {
    Map<String, Object> instances = (Map<String, Object>) request().getAttribute(kInstancesKey);
    if (instances == null) {
      instances = new HashMap<String, Object>();
      request().setAttribute(kInstancesKey, instances);
    }
    return instances;
  }

  /** The attribute of a scope ("page" is the request when no JSP page is bound). */
  private Object attribute(String scope, String name) {
    if ("page".equals(scope) && page.get() != null) {
      return page.get().getAttribute(name);
    }
    if ("session".equals(scope)) {
      return request().getSession().getAttribute(name);
    }
    if ("application".equals(scope)) {
      return request().getServletContext().getAttribute(name);
    }
    return request().getAttribute(name);
  }

  private void setAttribute(String scope, String name, Object value) {
    if ("page".equals(scope) && page.get() != null) {
      page.get().setAttribute(name, value);
    } else if ("session".equals(scope)) {
      request().getSession().setAttribute(name, value);
    } else if ("application".equals(scope)) {
      request().getServletContext().setAttribute(name, value);
    } else {
      request().setAttribute(name, value);
    }
  }

  private String text(Path path) throws DataAccessException {
    Step step = path.getStep(2);
    if (step.getPredicateCount() == 0) {
      throw unknown(path);
    }
    String value = resource(step.getSelector()).get(String.valueOf(step.getPredicate(0)));
    if (value == null) {
      throw new DataAccessException(-121710, new String[] {String.valueOf(path)}, null);
    }
    return value;
  }

  /** Every text of a property resource, in the user's locale. */
  private Map<String, String> resource(String name) throws DataAccessException {
    try {
      ResourceBundle bundle = ResourceBundle.getBundle(name, locale(), getClass().getClassLoader(),
          ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
      Map<String, String> texts = new LinkedHashMap<String, String>();
      for (String key : bundle.keySet()) {
        texts.put(key, bundle.getString(key));
      }
      return texts;
    } catch (MissingResourceException e) {
      throw new DataAccessException(-121711, new String[] {name}, e);
    }
  }

  private Locale locale() {
    HttpSession session = request.get() == null ? null : request.get().getSession(false);
    return session == null ? Locale.ROOT
        : UserPreferencesFactory.getUserPreferences(session).getLocale();
  }

  private Object applicationResource(Path path) throws DataAccessException {
    String name = step(path, 2);
    String part = step(path, 3);
    String mime = URLConnection.guessContentTypeFromName(name);
    if ("content-type".equals(part)) {
      return new ContentType(name.endsWith(".css") ? "text/css" : mime, "UTF-8");
    }
    if ("content-disposition".equals(part)) {
      return new ContentDisposition("inline", name);
    }
    InputStream in = getClass().getClassLoader().getResourceAsStream(kApplicationResources + name);
    if (!"text".equals(part) || in == null) {
      throw unknown(path);
    }
    return new InputStreamReader(in, StandardCharsets.UTF_8);
  }

  private String codeTableDefault(Path path) throws DataAccessException {
    if (path.size() != 4 || !"default".equals(step(path, 3))) {
      throw unknown(path);
    }
    codeTable(path);
    String defaultCode = codeTables.get(step(path, 2) + "/default").get(0)[0];
    return defaultCode.isEmpty() ? null : defaultCode;
  }

  private String codeDescription(Path path) throws DataAccessException {
    if (path.getStep(2).getPredicateCount() == 0) {
      throw unknown(path);
    }
    String code = String.valueOf(path.getStep(2).getPredicate(0));
    for (String[] item : codeTable(path)) {
      if (item[0].equals(code)) {
        return item[1];
      }
    }
    throw unknown(path);
  }

  /** The codes of a table, each {code, description}, in their order. */
  private List<String[]> codeTable(Path path) throws DataAccessException {
    if (codeTables == null) {
      Map<String, List<String[]>> tables = new HashMap<String, List<String[]>>();
      try (InputStream in = getClass().getClassLoader().getResourceAsStream(kCodeTables)) {
        NodeList list = XMLParserCache.getDocumentBuilder().parse(in)
            .getElementsByTagName("codetable");
        for (int i = 0; i < list.getLength(); i++) {
          Element table = (Element) list.item(i);
          List<String[]> codes = new ArrayList<String[]>();
          NodeList items = table.getElementsByTagName("code");
          for (int j = 0; j < items.getLength(); j++) {
            Element code = (Element) items.item(j);
            codes.add(new String[] {code.getAttribute("value"), code.getTextContent()});
          }
          tables.put(table.getAttribute("name"), codes);
          tables.put(table.getAttribute("name") + "/default",
              Collections.singletonList(new String[] {table.getAttribute("default")}));
        }
      } catch (Exception e) {
        throw new DataAccessException(-121712, new String[] {kCodeTables}, e);
      }
      codeTables = tables;
    }
    List<String[]> codes = codeTables.get(path.getStep(2).getSelector());
    if (codes == null) {
      throw unknown(path);
    }
    return codes;
  }

  private HttpServletRequest request() {
    HttpServletRequest bound = request.get();
    if (bound == null) {
      throw new IllegalStateException("No request is bound to this thread");
    }
    return bound;
  }

  private static String root(Path path) {
    return path.size() < 2 ? "" : step(path, 0) + "/" + step(path, 1);
  }

  private static String step(Path path, int index) {
    return path.getStep(index).toString();
  }

  private static DataAccessException unknown(Path path) {
    return new DataAccessException(-121700, new String[] {String.valueOf(path)}, null);
  }
}
