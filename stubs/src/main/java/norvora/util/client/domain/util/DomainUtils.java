/*
 * Stand-in for the host web framework's value conversion (the framework is not to be had). A
 * domain with a converter plug-in converts through it; other values are booleans ("true" or not),
 * code-table codes (which must be in the table) or text.
 */
package norvora.util.client.domain.util;

import java.util.List;

import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.convert.AbstractConverter;
import norvora.util.client.domain.convert.ConversionException;
import norvora.util.client.path.util.ClientDataAccessor;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.common.domain.DomainException;
import norvora.util.common.util.CodeItem;

public class DomainUtils {

  /** The message of a mandatory value left blank. */
  public static final int kErrMandatory = -122100;

  /** The message of a code that is not in the domain's code table. */
  public static final int kErrUnknownCode = -122105;

  /** Client text as a value of the domain, checked; blank text is null (false for booleans). */
  public static Object parseAndValidate(String text, String domainName, boolean mandatory)
      throws DomainException {
    ClientDomain domain = ClientDomains.getClientDomain(domainName);
    if (isBlank(text) && mandatory && !domain.isDescendant("SVR_BOOLEAN")) {
      throw new ConversionException(kErrMandatory);
    }
    Object value = parse(domain, text, false);
    AbstractConverter converter = converter(domain);
    if (value != null && converter != null) {
      converter.preValidate(value);
    }
    return value;
  }

  /** Generic text as a value of the domain. */
  public static Object parseAndValidateGeneric(String text, ClientDomain domain) {
    try {
      return parse(domain, text, true);
    } catch (DomainException e) {
      throw new IllegalArgumentException(text, e);
    }
  }

  /** The generic text of a value; "" for null. */
  public static String formatGeneric(Object value, String domainName) throws DomainException {
    AbstractConverter converter = converter(ClientDomains.getClientDomain(domainName));
    if (value == null) {
      return "";
    }
    return converter != null ? converter.formatGeneric(value) : text(value);
  }

  /** The client text of a value; "" for null; text (such as one part of a value) as it is. */
  public static String format(Object value, ClientDomain domain) {
    if (value == null) {
      return "";
    }
    if (value instanceof String) {
      return (String) value;
    }
    AbstractConverter converter = converter(domain);
    return converter != null ? converter.format(value) : text(value);
  }

  private static Object parse(ClientDomain domain, String text, boolean generic)
      throws DomainException {
    if (domain.isDescendant("SVR_BOOLEAN")) {
      return Boolean.valueOf(text != null && "true".equalsIgnoreCase(text.trim()));
    }
    if (isBlank(text)) {
      return null;
    }
    AbstractConverter converter = converter(domain);
    if (converter != null) {
      return generic ? converter.parseGeneric(text) : converter.parse(text);
    }
    if (domain.isCodeTable()) {
      String table = domain.getClientOptions().getCodeTableName();
      List<Object> codes = ClientDataAccessor.getInstance().getRawList(
          ClientPaths.CODE_TABLE_PATH.extendPath(table + "[]"));
      if (!codes.contains(text.trim())) {
        throw new ConversionException(kErrUnknownCode, text);
      }
      return new CodeItem(text.trim());
    }
    return text;
  }

  private static AbstractConverter converter(ClientDomain domain) {
    return (AbstractConverter) domain.getPlugIn("converter");
  }

  private static String text(Object value) {
    return value instanceof CodeItem ? ((CodeItem) value).getCode() : String.valueOf(value);
  }

  private static boolean isBlank(String text) {
    return text == null || text.trim().isEmpty();
  }
}
