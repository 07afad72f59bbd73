/*
 * Opens a player page and takes the CSS link it renders. The test then fetches that link from the
 * template servlet. It checks that custom property values win over defaults, and that a request
 * without defpr fails.
 */
package norvora.ieg.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The template job: the player page's CSS link serves the template filled from pr over defpr. */
class IEGTemplateResourceServletTest {

  @Test
  void theCSSLinkServesTheTemplateWithCustomOverDefaultValues() throws Exception {
    try (PlayerWebApp app = new PlayerWebApp()) {
      app.get("/en_US/IEGPlayer.jsp?executionID=css1");
      // Keeps only the href of the template link and turns the HTML-escaped separators back into
      // plain ampersands.
      String link = app.body.replaceAll("(?s).*<link href=\"(\\.\\./servlet/iegtemplate[^\"]*)\".*",
          "$1").replace("&amp;", "&");
      assertEquals("../servlet/iegtemplate?pr=SampleConfig&defpr=ieg-css-properties"
          + "&r=ieg-player.css&l=en_US", link);

      // Drops the leading "../" to make the path relative to the application root.
      app.get("/" + link.substring(3));

      assertEquals(200, app.status);
      assertTrue(app.body.contains("#pageTitleHeading { color: #2e7d32;"), app.body);
      assertTrue(app.body.contains("body.ieg-body { background: #ffffff;"));
      assertTrue(app.body.contains("a $ sign that starts no value stays as it is"));

      // Without defpr the servlet answers 500, and the body carries this error ID.
      app.get("/servlet/iegtemplate?pr=SampleConfig&r=ieg-player.css");
      assertEquals(500, app.status);
      assertTrue(app.body.contains("-121151"), app.body);
    }
  }
}
