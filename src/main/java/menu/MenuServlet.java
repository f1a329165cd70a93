/*
 * Starts or resumes a session and writes its menu page. doGet gets or creates the HttpSession and
 * its Userdata, and reuses the ANclients connection kept in the session attribute "myConnection".
 * When that connection is missing or dead, or the user is not logged on, it connects again and
 * sends LOGIN, which fills the user's readAnno right and topic list. A topicId parameter then
 * opens that topic with TOPIC. Failures leave a message key through Userdata.setErrorMsg, which
 * the same request takes and shows once. Subclasses add their part of the page through getContent,
 * and doPost behaves like doGet.
 */
package menu;

import artnet.ANclients;
import artnet.ANtopic;
import artnet.ArtnetServlet;
import artnet.Userdata;

import base.ANlogger;
import base.LanguageBundle;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANtopicObject;

import solbevio.Solbevio;

/**
 * Start of a session: connects to the ANserver, logs the user on, opens the requested topic and
 * writes the page with the topic list and the content of the subclass.
 */
public class MenuServlet extends ArtnetServlet
{
  /**
   * Passed to the constructor of ArtnetServlet so that its field holds the same name; it is also
   * the page title while no topic is open.
   */
  private final static String sectionN = "MenuServlet";

  private static void debug(String msg) { ANlogger.debug("MenuServlet: " + msg); }

  public MenuServlet()
  {
    super(sectionN);
  }

  /**
   * Inhalt der Seite unter der Topic-Liste; die Unterklassen liefern ihn.
   */
  protected String getContent(Userdata ud)
  {
    return "";
  }

  /**
   * Logs user on through srvConns: the user's readAnno right and topic list go into ud.
   */
  private void login(Userdata ud, ANclients srvConns, String user)
  {
    Vector<String[]> answer = srvConns.request("LOGIN", user);
    // A null answer stands for both a refusal and a broken connection, so the logged-on flag
    // follows it directly.
    ud.setLoggedIn(answer != null);
    if(answer == null)
    {
      // The key has the form section.msgID, which doGet splits at its first dot.
      Userdata.setErrorMsg("MenuServlet.loginFailed");
      return;
    }
    ud.sd().userInfos().setReadAnno(Boolean.parseBoolean(ANclients.value(answer, "readAnno")));
    Vector<ANtopicObject> topics = new Vector<ANtopicObject>();
    for(String[] kv : answer)
      if(kv[0].equals("topic"))
      {
        // Each topic line is id, type and name, separated by tabs; a type that is not a number
        // throws out of doGet.
        String[] f = kv[1].split("\t");
        topics.add(new ANtopicObject(f[0], Integer.parseInt(f[1]), f[2]));
      }
    ud.setTopics(topics);
    debug("user " + user + " logged on, " + topics.size() + " topics");
  }

  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    HttpSession httpSession = getHttpSession(request, response, true);
    if(httpSession == null)
      return;
    Userdata ud = getUserdata(httpSession, response, true);
    if(ud == null)
      return;

    ANclients srvConns = (ANclients)(httpSession.getAttribute("myConnection"));
    // A live connection is reused, and the user is only logged on again; a missing or closed one
    // is replaced first.
    if(srvConns == null || !srvConns.isConnected() || !ud.isLoggedIn())
    {
      if(srvConns == null || !srvConns.isConnected())
        srvConns = new ANclients(getServletContext().getInitParameter("anserver.host"),
                                 Integer.parseInt(getServletContext().getInitParameter("anserver.port")));
      // Stored even when connecting failed, so the next request finds it unconnected and tries
      // again.
      httpSession.setAttribute("myConnection", srvConns);
      login(ud, srvConns, request.getParameter("user"));
    }

    String topicId = request.getParameter("topicId");
    // A failed TOPIC request keeps the topic that was open before, together with its Solbevio.
    if(ud.isLoggedIn() && topicId != null)
    {
      Vector<String[]> answer = srvConns.request("TOPIC", topicId, request.getParameter("topicType"));
      if(answer == null)
        Userdata.setErrorMsg("MenuServlet.topicFailed");
      else
      {
        ud.setTopic(new ANtopic(answer));
        // The viewer's image calls go over this session's connection.
        ud.setSolbevio(new Solbevio(srvConns));
      }
    }

    StringBuffer buf = new StringBuffer("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>");
    buf.append((ud.getTopic() == null)? sectionN : ud.encodeSpecCharsForHTML(ud.getTopic().getTopicname()));
    buf.append("</title></head><body>\n");
    // Taking the key clears it, so the message appears on this page only.
    String msgKey = Userdata.takeErrorMsg();
    if(msgKey != null)
    {
      // For example "MenuServlet.loginFailed" gives section "MenuServlet" and msgID "loginFailed";
      // LanguageBundle joins them again and returns the key itself when no text exists.
      int dot = msgKey.indexOf('.');
      buf.append("<p class=\"error\">" + LanguageBundle.getMsg(ud.lang(), msgKey.substring(0, dot), msgKey.substring(dot + 1)) + "</p>\n");
    }
    buf.append("<ul>\n");
    // The id is URL-encoded for the query string and the name HTML-escaped; &amp; separates the
    // two parameters inside the attribute.
    for(ANtopicObject t : ud.getTopics())
      buf.append("<li><a href=\"?topicId=" + URLEncoder.encode(t.getId(), StandardCharsets.UTF_8) + "&amp;topicType=" + t.getType()
                 + "\">" + ud.encodeSpecCharsForHTML(t.getName()) + "</a></li>\n");
    buf.append("</ul>\n").append(getContent(ud)).append("</body></html>\n");

    response.setContentType("text/html; charset=UTF-8");
    response.getWriter().write(buf.toString());
  }

  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    doGet(request, response);
  }
}
