package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.domain.util.DateFormatStrings;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.client.message.ClientMessageBuilder;
import norvora.util.client.model.Component;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.JDEException;
import norvora.util.common.domain.DomainException;
import norvora.util.common.message.DefaultLocalizedMessage;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.plugin.DefaultPlugInConfiguration;
import norvora.util.common.plugin.DefaultPlugInContext;
import norvora.util.common.plugin.DefaultPlugInLoader;
import norvora.util.common.plugin.PlugIn;
import norvora.util.common.plugin.PlugInContainer;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.plugin.PlugInLoader;
import norvora.util.common.util.MessageUtil;
import norvora.util.resources.XMLParserCache;
import norvora.util.type.Money;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * IEG Custom Renderer Class to to be used as an output, in order to render data
 * that are not used in the natural flow of CER rules conditions, title and
 * description. It uses 2 plug-ins {@link PlugIn} to render response.
 * 
 */
public class IEGCustomOutputRenderer extends AbstractComponentRenderer {

  /**
   * Name of the property where an app can select the config resource
   */
  private static final String kPropConfigResource = "config-resource";

  /**
   * Purpose specifies the plug-in classification. For local plug-ins purpose is
   * optional, and therefore in this implementation we are using a default
   * purpose
   */
  private static final String kLocalPlugInPurpose = "ieg-local-custom-output";

  /**
   * Purpose specifies the plug-in classification
   */
  private static final String kPlugInPurpose = "ieg-custom-output";

  /**
   * Property specifying the class name of the custom renderer plugin
   */
  private static final String kCustomRendererClassParam = "class-name";

  /**
   * Local plug-in classes by purpose.
   */
  private Map<String, Class<? extends PlugIn>> localPlugIns;

  /**
   * Plug-in configuration properties <br>
   * Format: Map(Purpose, Map(Name, Value))
   */
  private Map<String, Map<String, String>> configProperties;

  /**
   * {@inheritDoc}
   */
  @Override
  public void render(Component component, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // Both maps are rebuilt on every render, so configuration from a previous render never carries
    // over to the next one.
    configProperties = new HashMap<String, Map<String, String>>();
    localPlugIns = new HashMap<String, Class<? extends PlugIn>>();
    // get the user defined java class name
    String rendererClassParam = (String) component.getParameters().get(
      kCustomRendererClassParam);

    // get the java class
    Class<? extends PlugIn> rendererClass = getCustomRendererClass(component);

    // if entered a valid java class name, render the local plugin
    if (rendererClass != null && rendererClassParam != null) {
      // This must run before getLocalPlugIn, which builds its configurations only from the entries
      // this call puts into localPlugIns and configProperties.
      setLocalPlugIn(rendererClass);
      // This can be null when the loader returns no plug-in, and then nothing is rendered for this
      // component.
      PlugIn localPlugIn = getLocalPlugIn();
      if (localPlugIn != null) {
        renderLocalPlugin(localPlugIn, component, fragment, context, contract);
      }
    }
    // if entered a non-valid java class name
    // create a custom div to warn the user with an error message
    else if ((rendererClass == null && rendererClassParam != null)) {
      // Reached only when a class name was given but could not be loaded. When no class name is
      // given at all, neither branch runs and the fragment is left unchanged.
      Document ownerDocument = fragment.getOwnerDocument();

      Element invalidCustomRendererDiv = ownerDocument.createElement("div");
      invalidCustomRendererDiv.setAttribute("class",
        "invalidCustomRendererClass");

      Element invalidCustomRendererText = ownerDocument.createElement("span");
      // The configured message is filled in with the class name that could not be loaded, so the
      // user sees which name failed.
      String invalidRendererClassMessage = PlayerUtils.substituteArgs(
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_INVALID_CUSTOM_RENDERER_MESSAGE, context, this),
        getLocale(), rendererClassParam);
      invalidCustomRendererText.setTextContent(invalidRendererClassMessage);
      invalidCustomRendererDiv.appendChild(invalidCustomRendererText);

      fragment.appendChild(invalidCustomRendererDiv);

    }
  }

  /**
   * Method to render the local plugin.
   * 
   * @param localPlugIn
   * @param component
   * @param fragment
   * @param context
   * @param contract
   * @throws PlugInException
   * @throws ClientException
   * @throws DataAccessException
   */
  private void renderLocalPlugin(PlugIn localPlugIn, Component component,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract)
    throws PlugInException, ClientException, DataAccessException {
    // create new fragment document
    DocumentFragment localPluginFragment = fragment.getOwnerDocument()
      .createDocumentFragment();
    // The cast assumes that every loaded plug-in is an AbstractComponentRenderer. A plug-in class
    // that only implements PlugIn fails here with a ClassCastException.
    renderLocal((AbstractComponentRenderer) localPlugIn,
      kLocalPlugInPurpose, component,
      localPluginFragment, context, contract.createSubcontract());
    // The plug-in renders into a separate fragment, which is then appended in one step after the
    // plug-in's output is complete.
    fragment.appendChild(localPluginFragment);
  }

  /**
   * Method to get a class type java from the className parameter that user
   * entered
   * 
   * @param component
   * @return : Class<? extends PlugIn>
   */
  private Class<? extends PlugIn> getCustomRendererClass(Component component) {
    // A missing class-name parameter returns null, so render treats the component as having no
    // custom renderer.
    if (component.getParameters().get(
      kCustomRendererClassParam) != null) {
      String customRendererClassName =
        (String) component.getParameters().get(kCustomRendererClassParam);
      try {
        // The cast is unchecked, so a loaded class that is not a PlugIn is not rejected here. The
        // failure shows up later, when the class is instantiated or cast.
        @SuppressWarnings("unchecked")
        Class<? extends PlugIn> customRendererClass =
          (Class<? extends PlugIn>) Class
            .forName(customRendererClassName);
        if (customRendererClass == null) {
          return null;
        }
        return customRendererClass;
      } catch (ClassNotFoundException e) {
        // logging exception
        e.printStackTrace();
      }
    }
    // An unknown class name is logged and then turned into null rather than thrown, which leads
    // render into its warning branch.
    return null;
  }

  /**
   * Method to create a local plugin
   * 
   * @param customRendererClass
   */
  private void setLocalPlugIn(Class<? extends PlugIn> customRendererClass) {
    try {
      // to be able to plug-in a configured plug-in, purpose must be unique
      String localPurpose = kLocalPlugInPurpose;
      // Add plug-in to list
      String customRendererClassName = customRendererClass.getName();
      // Every custom class is stored under the same fixed purpose, so at most one local plug-in
      // exists per render and a later call replaces the earlier one.
      localPlugIns.put(kLocalPlugInPurpose, customRendererClass);
      // The property map must exist before the calls below, or setLocalPlugInConfigProperty throws
      // for this purpose.
      configProperties.put(kLocalPlugInPurpose, new HashMap<String, String>());
      // Set properties
      setLocalPlugInConfigProperty(localPurpose, kPropConfigResource,
        this.getProperty(kPropConfigResource),
        customRendererClassName);
      // The invalid-renderer message is handed to the plug-in as well, so the plug-in sees the
      // same configuration as this renderer.
      setLocalPlugInConfigProperty(localPurpose,
        IEGPropertyName.PROP_INVALID_CUSTOM_RENDERER_MESSAGE
          .getPropertyName(),
        this.getProperty(
          IEGPropertyName.PROP_INVALID_CUSTOM_RENDERER_MESSAGE
            .getPropertyName()),
        customRendererClassName);
    } catch (Exception e) {
      // A failure here is only logged. The entries put above stay in the maps, and loading still
      // goes ahead.
      e.printStackTrace();
    }
  }

  /**
   * Get remote and local plug-ins from both previous set methods and load them
   * 
   * @return the loaded local plug-in
   * @throws PlugInException
   */
  private PlugIn getLocalPlugIn() throws PlugInException {
    // Container
    PlugInContainer<?> container = null;

    // If instantiating the plug-in fails, this empty name is what gets used as the plug-in name in
    // the configuration.
    String plugInName = "";

    // Create plug-in configuration
    DefaultPlugInConfiguration configuration = null;

    // Create context
    DefaultPlugInContext context =
      new DefaultPlugInContext(getLocale(), null, null);

    // Create configuration
    DefaultPlugInConfiguration configuration1 =
      new DefaultPlugInConfiguration(kPlugInPurpose, this.getClass()
        .getName(), this.getName());
    // The lookup uses a null key. setLocalPlugIn only ever adds entries under the local purpose,
    // so this finds a map only if something stored one under null.
    Map<String, String> properties = configProperties
      .get(null);
    if (properties != null) {
      for (String propertyName : properties.keySet()) {
        configuration1.setProperty(propertyName,
          properties.get(propertyName));
      }
    }
    // Create local plug-in configurations
    for (String localPurpose : localPlugIns.keySet()) {
      // Every entry is put in by setLocalPlugIn, so this is always one class under the fixed local
      // purpose.
      Class<? extends PlugIn> plugInClass = localPlugIns.get(localPurpose);
      if (plugInClass != null) {

        // Create constructor for plug-in instance
        try {
          Constructor<? extends PlugIn> constructor = plugInClass
            .getConstructor();
          // A throwaway instance is created only to read the plug-in's name. This requires a
          // public no-argument constructor, and if there is none the error is logged and the
          // previous name is kept.
          plugInName = constructor.newInstance().getName();
        } catch (NoSuchMethodException e) {
          e.printStackTrace();
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }

        // Create plug-in configuration
        configuration = new DefaultPlugInConfiguration(localPurpose,
          plugInClass.getName(), plugInName);
        // The properties set in setLocalPlugIn, namely config-resource and the invalid-renderer
        // message, are copied onto the local configuration here.
        properties = configProperties.get(localPurpose);
        if (properties != null) {
          for (String propertyName : properties.keySet()) {
            configuration.setProperty(propertyName,
              properties.get(propertyName));
          }
        }

        // Add local plug-in configuration
        configuration1.setLocalConfiguration(localPurpose, plugInName,
          configuration);
      }
    }

    // Load plug-in
    PlugIn localPlugin = getPlugInLoader().loadPlugIn(
      configuration.getClassName(),
      configuration.getPlugInName(), container, configuration, context);

    // The loader is given the last local configuration built in the loop. If localPlugIns were
    // empty, that configuration would be null and the call above would throw a
    // NullPointerException.
    return localPlugin;
  }

  /**
   * Create the plug-in loader
   * 
   * @return the plug-in loader
   */
  private PlugInLoader getPlugInLoader() {
    // A new loader is created on every call and uses this renderer's class loader, so plug-in
    // classes have to be visible from that loader.
    return new DefaultPlugInLoader(getName(), this.getClass()
      .getClassLoader());
  }

  /**
   * Set local plug-in configuration property
   * 
   * @param localPurpose
   * @param name
   * @param value
   * @param customRendererClassName
   * @throws IEGPlayerException
   */
  private void setLocalPlugInConfigProperty(String localPurpose, String name,
    String value, String customRendererClassName) throws IEGPlayerException {
    Map<String, String> properties = configProperties.get(localPurpose);
    // This rejects a purpose whose property map has not been created yet. The purpose must be
    // registered in configProperties first.
    if (localPurpose != null && properties == null) {
      throw new IEGPlayerException(-200004, customRendererClassName);
    }

    // A null value removes the key instead of storing a null. If the key was never present, the
    // else branch stores the null anyway.
    if (value == null && properties.containsKey(name)) {
      properties.remove(name);
    } else {
      properties.put(name, value);
    }
  }

  /**
   * Method to the IEGEngineResponse object that contain all the render data
   * 
   * @param component
   *        : represents the custom-output component that has a parameter
   *        which is path where the response is stored.
   * @param context
   *        : parent renderer context
   * @return iegResponse: {@link IEGEngineResponse} returns the object response
   *         that contains all custom response entities.
   * @throws ClientException
   * @throws DataAccessException
   */
  private IEGEngineResponse getIEGEngineResponse(Component component,
    RendererContext context)
    throws ClientException, DataAccessException {
    // If the component has no ieg-response-path parameter, no response is read and callers return
    // empty lists.
    String iegResponsePath =
      (String) component.getParameters().getWithDefault(
        "ieg-response-path");
    IEGEngineResponse iegResponse = null;
    if (iegResponsePath != null) {
      iegResponse = new IEGEngineResponse(context.getDataAccessor().get(
        new DefaultPath(iegResponsePath)));

    }
    return iegResponse;
  }

  /**
   * Method to return the entity-xml data by using its ID
   * 
   * @param component
   *        : component
   * @param context
   *        : parent renderer context
   * @return List<Node>
   *         : the entity used by the renderer, empty list if
   *         response is null
   */
  public List<Node> getEntityXMLData(Component component,
    RendererContext context)
    throws ClientException, DataAccessException {
    IEGEngineResponse iegResponse = getIEGEngineResponse(component, context);
    List<Node> nodeList = new ArrayList<>();
    // if the response IEG object is not null, get the entity
    // object and check if the id match with the one that user
    // entered.
    if (iegResponse != null) {

      List<IEGEngineResponseCustomOutputEntities> entityResponseObjectList =
        iegResponse.getCustomOutputEntities();

      for (int i = 0; i < entityResponseObjectList.size(); i++) {
        // This compares with the component's internal-id. If several entity groups share that id,
        // all of them are added, in the order they appear in the response.
        if (entityResponseObjectList.get(i).getId().equals(
          component.getParameters().get("internal-id"))) {

          List<String> entities = entityResponseObjectList.get(i)
            .getEntities();

          for (int j = 0; j < entities.size(); j++) {
            String entityXMLData = entities.get(j);
            // Each entity string is parsed on its own. A malformed entity throws a ClientException
            // and abandons the whole list.
            List<Node> nodes = parseXMLString(entityXMLData);
            nodeList.addAll(nodes);
          }
        }
      }

    }

    return nodeList;

  }

  /**
   * Method to return the entity data by its ID
   * 
   * @param component
   *        component
   * @param context
   *        parent renderer context
   * @return List<String> : list of the entities data (in case of coming from
   *         : repeating task), empty list if response is null
   */
  public List<String> getEntityData(Component component,
    RendererContext context)
    throws ClientException, DataAccessException {
    IEGEngineResponse iegResponse = getIEGEngineResponse(component, context);
    List<String> entityData = new ArrayList<>();
    // if the response IEG object is not null, get the entity
    // object and check if the id match with the one that user
    // entered.

    if (iegResponse != null) {
      List<IEGEngineResponseCustomOutputEntities> entityResponseObjectList =
        iegResponse.getCustomOutputEntities();
      for (int i = 0; i < entityResponseObjectList.size(); i++) {
        if (entityResponseObjectList.get(i).getId().equals(
          component.getParameters().get("internal-id"))) {

          entityData
            .addAll(entityResponseObjectList.get(i).getEntities());

        }
      }
    }
    return entityData;

  }

  /**
   * Returns the root element first, followed by those direct children of the root that have
   * attributes or children. For example, in a root holding a whitespace text node and an element
   * with one attribute, only the root and that element are returned. Any parse failure is wrapped
   * in a ClientException.
   */
  public List<Node> parseXMLString(String xml)
    throws ClientException {
    List<Node> nodeList = new ArrayList<Node>();
    Document doc;
    try {
      DocumentBuilder builder = XMLParserCache.getDocumentBuilder();
      doc = builder.parse(new InputSource(new StringReader(xml)));
    } catch (Exception e) {
      throw new ClientException(-132000,
        getName(), e);
    }
    if (doc.getDocumentElement() != null) {
      Node rootElement = doc.getDocumentElement();
      nodeList.add(rootElement);
      // This count is taken once, before the loop, and each child is looked up by index on the
      // live node list.
      int childNodes = doc.getDocumentElement().getChildNodes().getLength();
      for (int i = 0; i < childNodes; i++) {
        Node node = doc.getDocumentElement().getChildNodes().item(i);

        boolean hasNoAttributes = false;
        boolean hasNoChildNodes = false;

        if (!node.hasAttributes()) {
          hasNoAttributes = true;
        }
        if (!node.hasChildNodes()) {
          hasNoChildNodes = true;
        }

        // Only add nodes that either have attributes or child nodes
        if (!((hasNoAttributes) && (hasNoChildNodes))) {
          nodeList.add(node);
        }

      }

    }
    return nodeList;
  }

  /**
   * Method to return the localized Text.
   * 
   * @param component
   *        : the component
   * @param context
   *        : parent renderer context
   * @param propertyName
   *        : the key name in the properties file
   * @param args
   *        : list of arguments used to substitute in the properties file
   * @return: text representing the value of the key in the properties file.
   * @throws IEGPlayerException
   */
  public String getLocalizedText(Component component, RendererContext context,
    String propertyName,
    List<String> args)
    throws IEGPlayerException {

    String text = "";
    // The properties-file parameter is required. A null value throws a NullPointerException at the
    // startsWith check below, and a value without this prefix makes the method return an empty
    // string.
    String packedTestPrefix = "__iegpacked";
    String packedText =
      (String) component.getParameters().get("properties-file");

    MessageBuilder messageBuilder =
      new ClientMessageBuilder();

    // if the properties-file text is prefixed by __iegpacked
    if (packedText.startsWith(packedTestPrefix)) {

      List<String> details = new ArrayList<String>();
      MessageUtil.unpackMessage(packedText, details, new ArrayList<>());
      // The resource name is built from the second and third unpacked details, joined with an
      // underscore.
      String resourceName = details.get(1) + "_" + details.get(2);

      // Lookup the text to use in the base locale.
      // fetch value from properties file.
      String value = null;

      try {
        value = context.getDataAccessor().get(
          ClientPaths.APP_PROP_RESOURCE_PATH
            .extendPath(resourceName + "[" + propertyName + "]"));
      } catch (DataAccessException e) {

        // A missing property is ignored unless the resource itself sets log.missing.properties to
        // "true". In that case it is reported as an IEGPlayerException.
        boolean logMissingProperty = false;

        try {
          logMissingProperty = "true".equals(
            context.getDataAccessor().get(
              ClientPaths.APP_PROP_RESOURCE_PATH
                .extendPath(resourceName
                  + "[log.missing.properties]")));
        } catch (DataAccessException e1) {
          // ignore exception
        }

        // Report the missing property if logging of missing properties is
        // enabled.
        if (logMissingProperty) {
          throw new IEGPlayerException(-200003, propertyName,
            resourceName, getLocale().toString());
        }
      }
      if (value != null) {
        text = value;
      }
      try {
        // Arguments are substituted only when some are given. An empty or null list returns the
        // looked-up text without any substitution.
        if (args != null && args.size() > 0) {
          LocalizedMessage message = new DefaultLocalizedMessage(0,
            (String[]) args.toArray(new String[args.size()]), text,
            getLocale());
          text =
            messageBuilder.substituteArguments(message)
              .getMessage();

        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    return text;

  }

  /**
   * Method to get the localized code Table value.
   * 
   * @param codeTableDomain
   *        : code table domain name as defined in Norvora
   * @param codeItemValue
   *        : the code-item value e.g., MTD => description = "Male"
   * @param context
   *        : the parent renderer context object
   * @return the Code Table Item value as described in the data access layer
   *         e.g., ACTIVE
   * @throws DataAccessException
   * @throws ClientException
   */
  public String getLocalizedCodeTableItemValue(String codeTableDomain,
    String codeItemValue, RendererContext context)
    throws ClientException, DataAccessException {
    String description = "";
    String codeTableName = "";

    // try to load the domain from the app
    ClientDomain domain;
    // The domain is looked up in the application's domains first, and only if that fails is it
    // looked up through the renderer context. If both fail, the exception thrown names the domain.
    try {
      domain =
        (ClientDomain) ClientDomains.getInstance().getDomain(codeTableDomain);
    } catch (DomainException e) {
      try {
        // try to load the domain from CER framework
        domain = context.getDomain(codeTableDomain);
      } catch (DomainException d) {
        throw new ClientException(-121715,
          codeTableDomain);
      }
    }

    // now, with the domain object retrieved, get the code table name
    try {
      codeTableName = domain.getClientOptions().getCodeTableName();
    } catch (DomainException e) {
      throw new ClientException(-121708,
        codeTableDomain);
    }

    // description is fetched from the code table
    description =
      PlayerUtils.getCodetableDescription(context,
        codeTableName,
        codeItemValue);

    return description;

  }

  /**
   * Method to get the localized Money String.
   * 
   * @param moneyFigure
   *        : the money string from DAL e.g., 1000.98
   * @return
   *         : a string represents the localized representation of the
   *         Money object of the moneyFigure; e.g., $1.00, if it failed to
   *         parse, moneyFigure is returned as it is.
   */
  public String getLocalizedMoneyString(String moneyFigure) {
    Money moneyObject = null;
    String money = "";

    try {
      // The money figure is checked against the IEG_MONEY domain. Any JDEException makes the
      // method return the input unchanged instead of formatting it.
      moneyObject = (Money) DomainUtils.parseAndValidate(moneyFigure,
        "IEG_MONEY",
        false);
      money = moneyObject.toString(getLocale());

    } catch (JDEException e) {
      return moneyFigure;
    }
    return money;

  }

  /**
   * Method to return the localized boolean value.
   * 
   * @param context
   *        the parent renderer context
   * @param booleanValue
   *        the boolean value coming from DAL
   * @return
   *         String: the localized boolean string. e.g., Yes for
   *         true
   * @throws ClientException
   */
  public String getLocalizedBooleanString(RendererContext context,
    String booleanValue)
    throws ClientException {

    // Null and empty input both give an empty string. Any value other than exactly "true" or
    // "false", such as "TRUE", is rejected.
    if (booleanValue == null || booleanValue.isEmpty()) {
      return "";
    } else if ("true".equals(booleanValue) || "false".equals(booleanValue)) {

      IEGPropertyName yesNoProp =
        "true".equals(booleanValue) ? IEGPropertyName.PROP_TRUE
          : IEGPropertyName.PROP_FALSE;
      String text = PlayerUtils.getConfigurationProperty(yesNoProp,
        context, this);
      return text;
    } else {
      // Invalid data type expected "true" or "false"
      throw new ClientException(-117008);
    }
  }

  /**
   * Method to return the date in localized format e.g., 10/3/2016
   * 
   * @param dateValue
   *        the value coming from DAL in the format yyyyMMdd
   * @return
   *         String: the date in the format chosen by the user in client
   *         properties. If it failed to parse, the dateValue is returned as it
   *         is.
   * @throws ClientException
   */
  public String getLocalizedDateString(String dateValue)
    throws ClientException {
    // If the input has the form yyyyMMdd, the parse replaces this placeholder value. For example,
    // "20160310" is parsed and then formatted with the configured client date format.
    Date date = new Date();
    // create simple date format of the format that is coming from DAL
    SimpleDateFormat inFormatter = new SimpleDateFormat(
      "yyyyMMdd");
    // SimpleDateFormat is lenient by default, so an out-of-range value such as "20161340" rolls
    // over into a later date instead of failing. A null input throws a NullPointerException rather
    // than a ParseException.
    try {
      date = inFormatter.parse(dateValue);
    } catch (ParseException pe) {
      return dateValue;
    }
    // create a simple date format of the desired format
    SimpleDateFormat outFormatter = new SimpleDateFormat(
      DateFormatStrings.getFormat());

    return outFormatter.format(date);
  }

  /**
   * Method to fetch the URI of an image from the resource store
   * 
   * @param imageResource
   *        : string of the image resource path in Norvora
   * @param context
   *        : the parent renderer context
   * @return
   *         String: the URI of this resource
   * @throws ClientException
   * @throws DataAccessException
   */
  public String getLocalizedImageFromResourceStore(String imageResource,
    RendererContext context)
    throws ClientException, DataAccessException {

    return context.getApplicationResourceURI(imageResource, getLocale());

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean acceptConfiguration() throws PlugInException {
    // A renderer is accepted only when both config-resource and the invalid-renderer message are
    // configured, because render and setLocalPlugIn read both of them.
    return super.acceptConfiguration()
      && getProperty(kPropConfigResource) != null
      && getProperty(IEGPropertyName.PROP_INVALID_CUSTOM_RENDERER_MESSAGE
        .getPropertyName()) != null;
  }

}
