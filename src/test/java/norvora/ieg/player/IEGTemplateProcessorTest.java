package norvora.ieg.player;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class IEGTemplateProcessorTest {

  @Test
  void customTokensWinOverDefaultsAndUnknownTokensStay() {
    Map<String, String> custom = new HashMap<String, String>();
    custom.put("color", "red");
    Map<String, String> defaults = new HashMap<String, String>();
    defaults.put("color", "blue");
    defaults.put("width", "10px");

    String out = new IEGTemplateProcessor(custom, defaults, null)
        .process("a{color:${color};width:${width};x:${none}}");

    assertEquals("a{color:red;width:10px;x:${none}}", out);
  }
}
