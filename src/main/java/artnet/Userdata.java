package artnet;

import java.util.Vector;

import objects.ANtopicObject;

import solbevio.Solbevio;

/**
 * The data of one session: the logged on user, the topic list, the open topic and its Solbevio.
 */
public class Userdata
{
  /** Meldung, die die nächste Seite einmal zeigt: key "section.msgID" der LanguageBundle. */
  private static String errorMsg = null;

  private String lang = "en";
  private boolean loggedIn = false;
  private SessionData sd = new SessionData();
  private Vector<ANtopicObject> topics = new Vector<ANtopicObject>();
  private ANtopic topic = null;
  private Solbevio solbevio = null;

  /** Die Daten der Anmeldung. */
  public static class SessionData
  {
    private UserInfos userInfos = new UserInfos();

    public UserInfos userInfos() { return userInfos; }
  }

  /** Die Rechte des Users. */
  public static class UserInfos
  {
    private boolean readAnno = false;

    public boolean getReadAnno()              { return readAnno; }
    public void setReadAnno(boolean readAnno) { this.readAnno = readAnno; }
  }

  public static synchronized void setErrorMsg(String msgKey)
  {
    errorMsg = msgKey;
  }

  /**
   * @return the message key that setErrorMsg left, once, or null.
   */
  public static synchronized String takeErrorMsg()
  {
    String msgKey = errorMsg;
    errorMsg = null;
    return msgKey;
  }

  public String lang()                           { return lang; }
  public SessionData sd()                        { return sd; }
  public boolean isLoggedIn()                    { return loggedIn; }
  public void setLoggedIn(boolean loggedIn)      { this.loggedIn = loggedIn; }
  public Vector<ANtopicObject> getTopics()       { return topics; }
  public void setTopics(Vector<ANtopicObject> t) { topics = t; }
  public ANtopic getTopic()                      { return topic; }
  public void setTopic(ANtopic topic)            { this.topic = topic; }
  public Solbevio getSolbevio()                  { return solbevio; }
  public void setSolbevio(Solbevio solbevio)     { this.solbevio = solbevio; }

  /**
   * @return the topic of the user's list with that id and type, or null.
   */
  public ANtopicObject searchTopic(String id, int type)
  {
    for(ANtopicObject t : topics)
      if(t.getId().equals(id) && t.getType() == type)
        return t;
    return null;
  }

  /**
   * Escapes &amp;, &lt;, &gt;, " and ' for HTML text and attributes.
   */
  public String encodeSpecCharsForHTML(String s)
  {
    if(s == null)
      return null;
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&#39;");
  }
}
