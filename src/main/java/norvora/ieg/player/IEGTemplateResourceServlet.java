package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.client.path.util.ClientDataAccessor;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.servlet.TemplateResourceServlet;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.path.Path;
import norvora.util.common.util.ContentDisposition;
import norvora.util.common.util.ContentType;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Extension of {@link TemplateResourceServlet} which resolves ${} style properties
 * against values submitted via the pr query parameter.
 */
public class IEGTemplateResourceServlet extends TemplateResourceServlet {
  public static final String kDefaultPropsResourceNameParam = "defpr";

  private static final long serialVersionUID = 1L;

 // Sub templates used within a template instance. 
  private static final Map<String, String> kSubTemplates = new HashMap<String, String>() {

    private static final long serialVersionUID = 1L;

    {
        // The ${1} placeholder takes the first argument given when the "resource-uri" sub template
        // is used.
        put("resource-uri", "../servlet/resource?r=${1}");
    }
  };
  
 /*
  * Process a text as a template resource.
  *
  * @param request
  *          The servlet request.
  * @param response
  *          The servlet response.
  * @param resourcePath
  *          The resource path.
  * @param locale
  *          The request locale.
  * @param disposition
  *          The content disposition qualifier which determines whether a content disposition header should be added.
  */
  @SuppressWarnings("unchecked")
  protected void doSubGet(HttpServletRequest request, HttpServletResponse response, Path resourcePath, Locale locale, String disposition) throws ClientException {
    // The "pr" parameter is not checked, so a missing value is passed straight into the property
    // path lookup below.
    String customPropsResourceName = request.getParameter("pr");
    String defaultPropsResourceName = request.getParameter("defpr");
    
    // Only the default property resource is required; an absent or empty "defpr" fails with error
    // -121151 before any resource is read.
    if (defaultPropsResourceName == null || defaultPropsResourceName.length() == 0) {
      throw new ClientException(-121151, getClass().getName());
    }

    DataAccessor da = ClientDataAccessor.getInstance();
    try {      
      ContentType contentType = (ContentType) da.getRaw(resourcePath.extendPath(new String[] { "content-type" }));
      ContentDisposition contentDisposition = (ContentDisposition) da.getRaw(resourcePath.extendPath(new String[] { "content-disposition" }));

      Object content = da.getRaw(resourcePath.extendPath(new String[] { "text" }));
      // The default properties and the custom "pr" properties are both handed to the processor, so
      // a template can draw values from either map.
      Map<String, String> properties = (Map<String, String>) da.getRaw(ClientPaths.APP_PROP_RESOURCE_PATH.extendPath(new String[] {defaultPropsResourceName} ));
      Map<String, String> customProperties = (Map<String, String>) da.getRaw(ClientPaths.APP_PROP_RESOURCE_PATH.extendPath(new String[] {customPropsResourceName} ));

      IEGTemplateProcessor processor = new IEGTemplateProcessor(customProperties, properties, kSubTemplates);
            
      // The headers are set before getWriter is called, because the servlet API ignores a
      // character encoding that is set after the writer has been obtained.
      setContentType(response, contentType);
      setCharacterEncoding(response, contentType);
      setContentDisposition(response, contentDisposition, disposition);

      PrintWriter writer = response.getWriter();

      // The inner finally closes both the template reader and the response writer, even when
      // processing fails.
      try {
        writer.print(processor.process((Reader) content));
      } finally {
        ((Reader) content).close();
        writer.close();
      }
    
    } catch (Exception e) {
        // Any failure, including a failed cast of a looked-up value, is rethrown as error -121154
        // carrying the resource path and the locale.
        throw new ClientException(-121154, new String[] {String.valueOf(resourcePath), String.valueOf(locale)}, e);
    }
  }
  
}
