package norvora.ieg.player;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Utility for serializing DOM nodes to their string XML representation. Simple
 * wrapper for an XSLT identity transform.
 */
public final class XMLSerializer {

  /**
   * Permitted output methods
   */
  public static enum Method {
    /** xml method */
    XML("xml");

    private Properties properties = new Properties();

    Method(String method) {
      // Serialization options
      properties.put("method", method);
      properties.put("omit-xml-declaration", "yes");
      properties.put("indent", "no");
      properties.put("encoding", "UTF-8");
    }

    protected Properties getProperties() {
      return properties;
    }
  }

  private static TransformerFactory stFactory;

  /*
   * non-instantiable class.
   */
  private XMLSerializer() {
    // non-instantiable class.
  }

  /**
   * Returns the string representation of the XML DOM subtree serialized using
   * the default XML method.
   *
   * @param node
   *          the root node of the subtree to output.
   * @return the string representation of the subtree.
   * @throws Exception
   *           if the DOM could not be serialised.
   */
  public static String toString(Node node) throws Exception {
    return toString(node, Method.XML);
  }

  /**
   * Returns the string representation of the XML DOM subtree serialized using
   * the specified method.
   *
   * @param node
   *          the root node of the subtree to output.
   * @param method
   *          the output method to use.
   * @return the string representation of the subtree.
   * @throws Exception
   *           if the DOM could not be serialised.
   */
  public static String toString(Node node, Method method)
    throws Exception {

    StringWriter writer = new StringWriter();
    writeTo(node, writer, method);

    return writer.toString();
  }

  /**
   * Serializes the XML DOM subtree specified by the DOM node to the writer
   * using the default XML method.
   *
   * @param node
   *          the root node of the subtree to output.
   * @param output
   *          the writer to send the string representation of the subtree to.
   * @throws Exception
   *           if the DOM could not be serialised.
   */
  public static void writeTo(Node node, Writer output)
    throws Exception {
    writeTo(node, output, Method.XML);
  }

  /**
   * Serializes the XML DOM subtree specified by the DOM node to the writer
   * using the specified method.
   *
   * @param node
   *          the root node of the subtree to output.
   * @param output
   *          the writer to send the string representation of the subtree to.
   * @param method
   *          The method to use to serialize the XML.
   * @throws Exception
   *           if the DOM could not be serialised.
   */
  public static void writeTo(Node node, Writer output,
    Method method) throws Exception {
    // The factory is created lazily without synchronization, so concurrent first calls may each
    // create a factory. That outcome is harmless, because any of them can serve the later calls.
    if (stFactory == null) {
      stFactory = TransformerFactory.newInstance();
    }

    // A new Transformer is created on every call, because a Transformer is not safe for concurrent
    // use. With no stylesheet, newTransformer performs an identity copy.
    Transformer serializer = stFactory.newTransformer();
    serializer.setOutputProperties(method.getProperties());
    serializer.transform(new DOMSource(node),
      new StreamResult(output));
  }

}
