/*
 * Stand-in for the host web framework's form items (the framework is not to be had): the inputs
 * of a page. The metadata names each input with its target path, domain, label and mandatory
 * flag, "{id:[target,domain,label,mandatory],...}", each part URL-encoded.
 */
package norvora.util.client.model.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norvora.omega3.request.RequestItem;
import norvora.util.client.model.FormItem;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;

public class FormItems {

  private static final Pattern kEntry = Pattern.compile("([^,:{}\\[\\]]+):\\[([^\\]]*)\\]");

  private final List<FormItem> items = new ArrayList<FormItem>();

  public Collection<FormItem> getFormItems() {
    return Collections.unmodifiableList(items);
  }

  /** The ID of the input for the target path, or null. */
  public String getTargetID(Path targetPath) {
    FormItem item = getFormItem(targetPath);
    return item == null ? null : item.getID();
  }

  /** The input for the target path, or null. */
  public FormItem getFormItem(Path targetPath) {
    for (FormItem item : items) {
      if (item.getTargetPath().equals(targetPath)) {
        return item;
      }
    }
    return null;
  }

  /**
   * Registers an input and returns its new ID; a target path already registered keeps its input
   * and ID (the radio buttons of one answer share it).
   */
  public String add(Path targetPath, String domainName, String label, boolean mandatory) {
    String registered = getTargetID(targetPath);
    if (registered != null) {
      return registered;
    }
    String id = "__o3fi" + items.size();
    items.add(new Item(id, targetPath, domainName, label, mandatory, null));
    return id;
  }

  public String getMetadata() {
    StringBuilder metadata = new StringBuilder("{");
    for (FormItem item : items) {
      metadata.append(metadata.length() > 1 ? "," : "").append(item.getID()).append(":[")
          .append(encode(item.getTargetPath().toString())).append(',')
          .append(encode(item.getDomainName())).append(',').append(encode(item.getLabel()))
          .append(',').append(item.isMandatory()).append(']');
    }
    return metadata.append('}').toString();
  }

  /** The inputs that the metadata names, with the values posted under their IDs. */
  public static FormItems fromMetadata(String metadata, Map<String, RequestItem> posted) {
    FormItems formItems = new FormItems();
    Matcher entry = kEntry.matcher(metadata);
    while (entry.find()) {
      String[] parts = entry.group(2).split(",", -1);
      RequestItem value = posted.get(entry.group(1));
      formItems.items.add(new Item(entry.group(1), new DefaultPath(decode(parts[0])),
          decode(parts[1]), decode(parts[2]), Boolean.parseBoolean(parts[3]),
          value == null ? null : value.getValue()));
    }
    return formItems;
  }

  private static String encode(String text) {
    try {
      return URLEncoder.encode(text == null ? "" : text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String decode(String text) {
    try {
      return URLDecoder.decode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /** One input. */
  private static final class Item implements FormItem {

    private final String id;

    private final Path targetPath;

    private final String domainName;

    private final String label;

    private final boolean mandatory;

    private final String value;

    Item(String id, Path targetPath, String domainName, String label, boolean mandatory,
        String value) {
      this.id = id;
      this.targetPath = targetPath;
      this.domainName = domainName;
      this.label = label;
      this.mandatory = mandatory;
      this.value = value;
    }

    public String getID() {
      return id;
    }

    public String getValue() {
      return value;
    }

    public String getLabel() {
      return label;
    }

    public String getDomainName() {
      return domainName;
    }

    public boolean isMandatory() {
      return mandatory;
    }

    public Path getTargetPath() {
      return targetPath;
    }
  }
}
