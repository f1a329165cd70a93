/*
 * Tests the webapp end to end over HTTP. start launches the ANserver program from
 * stubs/ANserver.java as a child Java process on a free port and waits until it accepts
 * connections. It then runs the webapp from src/main/webapp in an embedded Jetty and points it at
 * that port. Each HttpClient keeps its own cookies and so acts as its own session, with its own
 * Userdata and ANserver connection. The tests check the text of the pages and viewer answers that
 * come back.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the webapp in Jetty against the ANserver stand-in, each HttpClient a session.
 */
public class WebAppTest
{
  /**
   * Shared by all tests; each test opens its own sessions against them.
   */
  private static Process anserver;
  private static Server jetty;
  private static String base;

  @BeforeClass
  public static void start() throws Exception
  {
    int port;
    // Binding port 0 yields a free port, which is released again so that the ANserver can bind it.
    try(ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
    // The java launcher runs a single source file directly; inheritIO puts the server's output
    // into the test output.
    anserver = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ANserver.java", "" + port)
               .inheritIO().start();
    // Retries every 200 ms and gives up after about 150 failed tries, which is roughly 30 seconds,
    // by rethrowing the last IOException.
    for(int i = 0; ; i++)
      try(Socket s = new Socket("localhost", port)) { break; }
      catch(IOException x) { if(i > 150) throw x; Thread.sleep(200); }
    // Port 0 lets Jetty choose a free port; 885 reads the port actually chosen.
    jetty = new Server(0);
    WebAppContext ctx = new WebAppContext("src/main/webapp", "/");
    jetty.setHandler(ctx);
    jetty.start();
    // MenuServlet reads anserver.port only when it opens a connection during a request, so setting
    // it after start still reaches it; anserver.host is not set here.
    ctx.setInitParameter("anserver.port", "" + port);
    base = "http://localhost:" + ((ServerConnector)jetty.getConnectors()[0]).getLocalPort() + "/";
  }

  @AfterClass
  public static void stop() throws Exception
  {
    jetty.stop();
    anserver.destroy();
  }

  private static HttpClient session()
  {
    // A fresh CookieManager per client means a fresh session cookie and so a fresh server-side
    // session.
    return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
  }

  private static String send(HttpClient c, HttpRequest.Builder request) throws Exception
  {
    return c.send(request.build(), BodyHandlers.ofString()).body();
  }

  private static String get(HttpClient c, String path) throws Exception
  {
    return send(c, HttpRequest.newBuilder(URI.create(base + path)));
  }

  /**
   * Logs on and opens the topic in one request; topic carries its own "&topicType=..." suffix.
   */
  private static HttpClient open(String user, String topic) throws Exception
  {
    HttpClient c = session();
    get(c, "TordanoServlet?user=" + user + "&topicId=" + topic);
    return c;
  }

  private static String image(HttpClient c, String topic, int expected, String direction) throws Exception
  {
    // itemid stays 1; expected gives the current place and direction names the neighbour wanted.
    return get(c, "GetAnotherImageServlet?topicId=" + topic + "&itemid=1&expected=" + expected + "&image=" + direction);
  }

  @Test
  public void sessionStartLogsOnAndOpensTopic() throws Exception
  {
    HttpClient c = session();
    // The first request creates the session, logs on and opens the topic; four slots and no fifth
    // match the topic's number of valid pages.
    String page = get(c, "TordanoServlet?user=anna&topicId=T100&topicType=1");
    assertTrue(page, page.contains("?topicId=T100&amp;topicType=1\">Catalogue Spring 2027<")
                     && page.contains(">Brochure Autumn<") && page.contains("DDslot_4") && !page.contains("DDslot_5"));
    // A bare request reuses the session, so the open topic names the page.
    page = get(c, "TordanoServlet");
    assertTrue(page, page.contains("<title>Catalogue Spring 2027</title>") && page.contains("DDslot_4"));

    // A refused logon shows its message and no topic list.
    page = get(session(), "TordanoServlet?user=nobody");
    assertTrue(page, page.contains("Log-on refused") && !page.contains("<li>"));
    // A logon that works followed by a topic that cannot be opened shows the message and no plan.
    page = get(session(), "TordanoServlet?user=bruno&topicId=T200&topicType=2");
    assertTrue(page, page.contains("could not be opened") && !page.contains("slot-tray"));
  }

  @Test
  public void structurePlanCarriesEveryPageAndActionsShowItAgain() throws Exception
  {
    HttpClient c = open("anna", "T200&topicType=2");
    // System.err is swapped for a buffer so that ANlogger's lines from the servlets, which run in
    // this JVM, can be checked.
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    System.setErr(new PrintStream(log, true));
    try
    {
      for(String path : new String[] { "TordanoServlet?autorefresh=1", "TordanoServlet?reread=1" })
      {
        String page = get(c, path);
        assertTrue(path + page, page.contains("DDslot_1") && page.contains("\"slot6+slot7\"") && !page.contains("DDslot_8"));
        // nothing is logged after autorefresh turned logging off; it is on again for reread
        assertTrue(log.toString(), path.contains("auto")? log.toString().endsWith("AutoRefresh" + System.lineSeparator())
                                                       : log.toString().contains("found Action: reread"));
      }
    }
    finally
    {
      // Restored even when an assertion fails, so later tests log normally.
      System.setErr(err);
    }
    for(String path : new String[] { "TordanoServlet", "TordanoServlet?reread=1" })
    {
      // A POST without a body must give the same plan as a GET.
      String page = send(c, HttpRequest.newBuilder(URI.create(base + path)).POST(HttpRequest.BodyPublishers.noBody()));
      assertTrue(path + page, page.contains("slot6+slot7"));
    }
  }

  @Test
  public void singlePagesSkipThePositionThatIsNoPage() throws Exception
  {
    HttpClient c = open("anna", "T100&topicType=1");
    // The neighbours of item 4 are 2 and 5, so item 3, which is no page, is passed over; the space
    // is form-encoded as + and the apostrophe HTML-escaped.
    String next = image(c, "T100&topicType=1", 3, "next");
    assertTrue(next, next.contains("'itemId' : '4'") && next.contains("'leftId' : 'page+3'")
                     && next.contains("'prevItemId' : '2'") && next.contains("'nextItemId' : '5'")
                     && next.contains("'versionArray' : [1,2,3]") && next.contains("'text':'check folio'")
                     && next.contains("'imgDesc' : 'page 3 (Miller&#39;s ad).pdf'"));
    String prev = image(c, "T100&topicType=1", 3, "previous");
    assertTrue(prev, prev.contains("'itemId' : '2'") && prev.contains("'nextItemId' : '4'"));
    String first = image(c, "T100&topicType=1", 1, "previous");
    assertTrue(first, first.contains("'leftId' : 'cover%2Ffront'") && first.contains("'prevItemId' : '-1'"));
    // From place 6 there is no next page, so the viewer answers with its error text.
    assertTrue(image(c, "T100&topicType=1", 6, "next").equals("Error in getAnotherImage()."));
    // the ANserver has no image of the page at place 5 yet
    assertTrue(image(c, "T100&topicType=1", 5, "next").equals("Error in getAnotherImage()."));
  }

  @Test
  public void doublePagesArePairs() throws Exception
  {
    HttpClient c = open("anna", "T200&topicType=2");
    String first = image(c, "T200&topicType=2", 1, "next");
    // Pairs run (none, 1), (2, 3), and so on, so pair 1 has an empty left side.
    assertTrue(first, first.contains("'dbl' : true") && first.contains("'leftId' : ''")
                      && first.contains("'rightId' : 'b+1%2Ftitle'") && first.contains("'versions' : -1"));
    // With seven items, findDoubleItem allows up to 7/2+1 = 4 pairs; pair 4 is items 6 and 7, and
    // no next pair exists.
    String last = image(c, "T200&topicType=2", 4, "next");
    assertTrue(last, last.contains("'leftId' : 'b+6'") && last.contains("'rightId' : 'b+7%2Fback'")
                     && last.contains("'prevItemId' : '3'") && last.contains("'nextItemId' : '-1'")
                     && last.contains("'imageStatus' : 1") && last.contains("'imgOrigSizeMM' : { 'w': 296.0"));
  }

  @Test
  public void annotationsOnlyForUsersWhoMayReadThem() throws Exception
  {
    // This user lacks the readAnno right, so the annotation list comes back empty.
    String page = image(open("bruno", "T100&topicType=1"), "T100&topicType=1", 1, "next");
    assertTrue(page, page.contains("'annotations' : [],") && page.contains("'imgDesc' : 'cover front.pdf'"));
  }

  @Test
  public void colourProfilesForAMask() throws Exception
  {
    // The answer starts with the print profile, the display profile and the rendering intent.
    String colours = get(open("anna", "T100&topicType=1"), "RequestColorsServlet?topicId=T100&topicType=1&dbl=false&leftId=page%202&itemid=2&mask=3");
    assertTrue(colours, colours.startsWith("['ISO Coated v2','sRGB IEC61966-2.1','relative colorimetric','20"));
  }

  @Test
  public void viewerCallsWithoutSessionOrParameters() throws Exception
  {
    // A session that never logged on has no connection, so the viewer refuses.
    assertTrue(image(session(), "T100&topicType=1", 1, "next").equals("Invalid session: no connection to the ANserver."));
    assertTrue(get(session(), "RequestColorsServlet?topicId=T100&topicType=1&leftId=page%202&itemid=2&mask=1")
               .equals("Error in sendColorsRequest()."));
    HttpClient c = open("anna", "T100&topicType=1");
    // Without itemid the item number parses to -1, and the request fails.
    assertTrue(get(c, "GetAnotherImageServlet?topicId=T100&topicType=1&expected=1").equals("Error in getAnotherImage()."));
    // An unknown leftId makes the colour request fail.
    assertTrue(get(c, "RequestColorsServlet?topicId=T100&topicType=1&leftId=nothing&itemid=2&mask=1").equals("Error in sendColorsRequest()."));
  }
}
