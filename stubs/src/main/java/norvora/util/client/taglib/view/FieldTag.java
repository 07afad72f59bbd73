/*
 * Stand-in for the host web framework's JSP field tag (the framework is not to be had). Its
 * attributes give the field: "domain" (its domain, whose renderer draws it), "source" and
 * "target" (its data paths) and "parameters" ("name=value" pairs joined by "&"). The tag binds
 * the page for the data accessor and puts the page's screen context (the "o3ctx" parameter) in
 * page scope as "screenContext".
 */
package norvora.util.client.taglib.view;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import norvora.omega3.taglib.ScreenContext;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.path.util.ClientDataAccessor;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DefaultPath;

public class FieldTag extends TagSupport {

  private static final long serialVersionUID = 1L;

  private String domain;

  private String source;

  private String target;

  private String parameters;

  private FieldBuilder fieldBuilder;

  @Override
  public void setPageContext(PageContext pageContext) {
    super.setPageContext(pageContext);
    ClientDataAccessor.bind((HttpServletRequest) pageContext.getRequest(), pageContext);
  }

  @Override
  public int doStartTag() throws JspException {
    ScreenContext screenContext = new ScreenContext();
    screenContext.set(pageContext.getRequest().getParameter("o3ctx"));
    pageContext.setAttribute("screenContext", screenContext);
    fieldBuilder = ComponentBuilderFactory.createFieldBuilder();
    try {
      fieldBuilder.setDomain(ClientDomains.getClientDomain(domain));
    } catch (DomainException e) {
      throw new JspException(e);
    }
    fieldBuilder.setSourcePath(source == null ? null : new DefaultPath(source));
    fieldBuilder.setTargetPath(target == null ? null : new DefaultPath(target));
    if (parameters != null) {
      for (String parameter : parameters.split("&")) {
        int equals = parameter.indexOf('=');
        fieldBuilder.setParameter(parameter.substring(0, equals), parameter.substring(equals + 1));
      }
    }
    return SKIP_BODY;
  }

  protected FieldBuilder getFieldBuilder() {
    return fieldBuilder;
  }

  /** The user's locale. */
  protected Locale getLocale() {
    return UserPreferencesFactory.getUserPreferences(pageContext.getSession()).getLocale();
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setTarget(String target) {
    this.target = target;
  }

  public void setParameters(String parameters) {
    this.parameters = parameters;
  }
}
