/*
 * Tests the ${...} token filling of the template processor. A token takes its value from the
 * custom map, then from the defaults map. A name:argument token puts the argument's value into the
 * named sub-template at ${1}. Any text that does not form a known token is left exactly as
 * written.
 */
package norvora.ieg.player;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class IEGTemplateProcessorTest {

  private static String process(String template) {
    Map<String, String> custom = new HashMap<String, String>();
    custom.put("color", "red");
    // A null custom value falls through to the default, as the "x:default" result shows.
    custom.put("empty", null);
    Map<String, String> defaults = new HashMap<String, String>();
    defaults.put("color", "blue");
    defaults.put("width", "10px");
    defaults.put("empty", "default");
    defaults.put("logo", "logo.png");
    Map<String, String> subTemplates = new HashMap<String, String>();
    subTemplates.put("resource-uri", "../servlet/resource?r=${1}");
    return new IEGTemplateProcessor(custom, defaults, subTemplates).process(template);
  }

  @Test
  void tokensComeFromTheCustomMapThenTheDefaultMap() {
    assertEquals("a{color:red;width:10px;x:default}",
        process("a{color:${color};width:${width};x:${empty}}"));
  }

  @Test
  void unknownAndUnclosedTokensAreKept() {
    assertEquals("${none} and ${open", process("${none} and ${open"));
  }

  @Test
  void dollarSignsThatStartNoTokenStayAsTheyAre() {
    assertEquals("a$bcd", process("a$bcd"));
    assertEquals("cost $5 red", process("cost $5 ${color}"));
    // A token directly after another $ is not expanded.
    assertEquals("$${color}", process("$${color}"));
    assertEquals("ends with $", process("ends with $"));
  }

  @Test
  void aSubTemplateTakesTheTokenValue() {
    // resource-uri is a known sub-template, so logo's value goes in at ${1}. other names no
    // sub-template, so that token stays.
    assertEquals("url(../servlet/resource?r=logo.png) ${other:logo}",
        process("url(${resource-uri:logo}) ${other:logo}"));
  }

  @Test
  void withoutDefaultsTheTemplateIsReturnedUnchanged() throws Exception {
    // Null maps leave the template unchanged; this also covers the Reader overload.
    assertEquals("x ${color} $y", new IEGTemplateProcessor(null, null, null)
        .process(new StringReader("x ${color} $y")));
  }
}
