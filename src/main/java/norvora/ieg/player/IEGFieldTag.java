package norvora.ieg.player;

import norvora.ieg.player.internal.IEGMessages;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.message.Omega3Messages;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.util.TokenHandler;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.BOPI;
import norvora.util.client.control.FormItemsBuilder;
import norvora.util.client.domain.render.RendererUtils;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.model.Field;
import norvora.util.client.model.Page;
import norvora.util.client.model.internal.DefaultDomainsContext;
import norvora.util.client.model.internal.DefaultRequestHandlerContext;
import norvora.util.client.model.internal.DefaultStylesContext;
import norvora.util.client.model.internal.FormItems;
import norvora.util.client.path.util.ClientDataAccessor;
import norvora.util.client.taglib.view.FieldTag;
import norvora.util.client.view.ClientStyles;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.internal.DefaultRendererContext;
import norvora.util.common.JDEException;
import norvora.util.common.util.ProtectedWriter;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

/**
 * An IEG player field tag. Builds the necessary form items and
 * page objects, including any messages, which are passed to the
 * field renderer via the <code>userObject</code> property. The
 * synchroniser token is also passed to the renderer, and the form
 * items metadata is stored in the servlet session.
 * 
 */
public class IEGFieldTag extends FieldTag {

  /**
   * The page model instance.
   */
  private Page page;

  /**
   * Any grid data items associated with the page.
   */
  private FormItems formItems;

  /**
   * Any grid data items associated with the page (last refresh)
   */
  private FormItems oldFormItems;

  /**
   * Reads the submitted form items before the server call so the renderer can compare the new
   * items against the values from the last refresh.
   */
  @Override
  public int doStartTag() throws JspException {

    try {
      // The request handler context gets a null first argument; only the request items are used to
      // rebuild the previous form items.
      oldFormItems = FormItemsBuilder.buildFormItems(new DefaultRequestHandlerContext(null,
          RequestHandlerFactory.getRequestHandler(pageContext.getRequest()).getRequestItems()));
    } catch (ClientException ex) {
      // A failure to rebuild the previous items aborts the tag before any server call is made.
      throw new ClientTagException(-111013, getClass().getName(), ex);
    }

    // Execute the data bridging facade operation, which may generate
    // a set of messages.
    if (getBeanName() != null && getBeanName().length() > 0) {

      // findAttribute searches page, request, session and application scopes in that order, so the
      // first bean bound under this name is used.
      BOPI bean = (BOPI) pageContext.findAttribute(getBeanName());

      // A configured bean name with no bound bean is a configuration error, not an empty field.
      if (bean == null) {
        throw new ClientTagException(-110001, new String[] { this.getClass().getName(), getBeanName() });
      }

      // The server call runs in doStartTag so its results and messages exist before the body and
      // end tag render.
      try {
        bean.callServer();
      } catch (JDEException ex) {
        // Generate any session messages.
        IEGMessages.addMessages(ex, getLocale(), 1, pageContext.getSession());
        // Messages are stored in the session before the exception is thrown, so they survive the
        // failed request.
        throw new ClientTagException(-111013, getClass().getName(), ex);
      }
    }

    // Do standard processing.
    return super.doStartTag();
  }

  /**
   * Builds a new page model and form items on every call, so nothing from an earlier use of a
   * pooled tag instance leaks in.
   */
  public int doEndTag() throws JspException {

    HttpSession session = pageContext.getSession();
    Map<String, Object> extraFieldContext = new HashMap<String, Object>();

    // Create the page extension data and form item objects and store
    // them in the field builder.
    page = new Page("IEGPage", UserPreferencesFactory.getUserPreferences(session));

    formItems = new FormItems();

    // Create the sync token...
    String tokenValue = getSynchronizerToken();
    // Stored even when null, which happens when synchronizer tokens are turned off.
    pageContext.setAttribute("o3synch-for-delete", tokenValue);

    // Pass the items to the renderer via the field builder's user object.
    extraFieldContext.put("o3-form-items", formItems);
    // The renderer finds these objects by these exact keys, so renaming a key breaks rendering.
    extraFieldContext.put("o3-page-model", page);
    extraFieldContext.put("o3-sync-token", tokenValue);

    // Clear the previous messages and output the new ones.
    Omega3Messages.clear(1, session);
    IEGMessages.clear(1, session);

    if (Omega3Messages.hasMessages(session)) {
      extraFieldContext.put("o3-messages", Omega3Messages.getSessionMessages(session));
    } else if (IEGMessages.hasMessages(session)) {
      extraFieldContext.put("o3-messages", IEGMessages.getSessionMessages(session));
    }

    // The map is passed as the user object; the renderer fills formItems while rendering.
    getFieldBuilder().setUserObject(extraFieldContext);

    // Get an output stream to render the field data.
    Writer output = new ProtectedWriter(pageContext.getOut());

    // The component is assumed to be a Field; any other type makes this cast fail.
    Field field = (Field) getFieldBuilder().getComponent();

    try {

      // Execute the renderer plugin.
      RendererUtils.render(field, null, pageContext, getRendererContext(field), page.createContract(), output);

      // Store the form items metadata in the session.
      session.setAttribute("ieg-meta-session", formItems.getMetadata());

      // 6 is the value of Tag.EVAL_PAGE, so the rest of the JSP is processed.
      return 6;

    } catch (JDEException ex) {
      throw new ClientTagException(-111502, ex);
    }
  }

  /**
   * Called by the field to pass context to the renderer. Can be overridden to
   * alter the context environment.
   * 
   * @param field
   *          The field for which the renderer will be invoked.
   * 
   * @return Context environment.
   * 
   * @throws ClientTagException
   *           Unexpected exception.
   */
  protected RendererContext getRendererContext(Field field) throws ClientTagException {
    // Combines the current and previous form items so renderers can see both.
    return new DefaultRendererContext(page, formItems, oldFormItems, ClientDataAccessor.getInstance(),
        new DefaultDomainsContext(ClientDomains.getInstance()),
        new DefaultStylesContext(ClientStyles.getInstance()));
  }

  /**
   * Generates the token which is used for uniquely identifying server bound
   * requests. See norvora.omega3.util.TokenHandler for the logic for issuing
   * the token.
   * 
   * If the application configuration property "use.synchronizer.token" is set
   * to "true", the token will be added to the session. Otherwise no token will
   * be added to the session and the return value will be null.
   * 
   * @return A String token or null. Present in the session only if the
   *         application configuration property "use.synchronizer.token" is set
   *         to "true".
   */
  private String getSynchronizerToken() {

    String useSyncToken = CDEJResources.getConfigProperty("norvora.omega3.ApplicationConfiguration",
        "use.synchronizer.token");
    String token = null;

    // Any value other than "true", ignoring case, including a missing property, gives a null
    // token.
    if ("true".equalsIgnoreCase(useSyncToken)) {
      token = TokenHandler.addToken(pageContext.getSession(), (HttpServletRequest) pageContext.getRequest());
    }

    return token;
  }

  /**
   * The name of the bean in the page context which this field is using.
   */
  private String beanName;

  /**
   * Sets the name of the bean which this field is using.
   *
   * @param beanName
   *          The name of the bean which this field is using.
   */
  public void setBeanName(String beanName) {
    this.beanName = beanName;
  }

  /**
   * Returns the name of the bean which this field is using.
   *
   * @return the name of the bean which this field is using.
   */
  private String getBeanName() {
    return beanName;
  }

}
