package tordano;

import artnet.ANformAction;
import artnet.ANformActions;
import artnet.Userdata;

import base.ANlogger;
import base.LanguageBundle;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import menu.MenuServlet;

/**
 * Strukturplan…
 */
public class TordanoServlet extends MenuServlet
{
  private final static String sectionN = "TordanoServlet";

  private static void debug(String msg) { ANlogger.debug("TordanoServlet: " + msg); }
  private static void error(String msg) { ANlogger.error("TordanoServlet: " + msg); }
  private static void info (String msg) { ANlogger.info ("TordanoServlet: " + msg); }
  private void warn (String msg)  { ANlogger.warn ("TordanoServlet: " + msg); }

  private String getMsg(String lang, String sectionN, String msgID) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }

  private String getMsg(String lang, String msgID) {
    return getMsg(lang, "TordanoServlet", msgID);
  }

  // ------------------------------------------------------------
  // F O R M A C T I O N S
  // ------------------------------------------------------------

  private final static int ACTION_NO_ACTION = 0;

  /**
   * Seiten nochmal einlesen.
   */
  private final static int ACTION_REREAD_PAGES = 5;

  /**
   * Erneues anzeigen des Plans.
   */
  private final static int ACTION_AUTOREFRESH = 48;

  /**
   * Liste aller erlaubten Form Aktionen.
   */
  private ANformActions actions = null;

  /**
   * Konstruktor, registriere alle Aktionen.
   */
  public TordanoServlet()
  {
    actions = registerActions();
  }

  /**
   * "reread" is mapped to ACTION_REREAD_PAGES, "autorefresh" to ACTION_AUTOREFRESH.
   */
  private ANformActions registerActions()
  {
    ANformActions actions = new ANformActions();
    actions.register("reread", ACTION_REREAD_PAGES);
    actions.register("autorefresh", ACTION_AUTOREFRESH);

    return actions;
  }

  /**
   * Der Strukturplan des offenen Topics.
   */
  protected String getContent(Userdata ud)
  {
    return (ud.getTopic() == null)? "" : new SPslotTray(ud.getTopic().getNumberOfPages()).getHtml();
  }

  /**
   * Bearbeitet GET-Requests; ohne eigene Aktion geht alles an MenuServlet.
   */
  protected void doGet(HttpServletRequest  request, HttpServletResponse response) throws ServletException, IOException
  {
    debug("########### TordanoServlet:doGet() ############");

    ANformAction action = actions.findAction(request, true);

    // Bei AutoRefresh wird das Logging waehrend der Bearbeitung abgeschaltet.
    boolean quietLogging = false;
    if(action != null)
    {
      // Logging is turned off only for the auto-refresh id. The finally block turns it on again on
      // every way out of the try, including the return and an exception.
      quietLogging = (action.id() == ACTION_AUTOREFRESH);
      if(quietLogging)
        ANlogger.disableLogging("AutoRefresh");

      debug("found Action: " + action.name());
      try
      {
        // No case handles a specific id, so every found action continues to MenuServlet.
        switch(action.id())
        {
          case ACTION_NO_ACTION:
            //(fall through)
          default:
            break;
        }
        // Keine Aktion wird hier selbst behandelt: an MenuServlet weiterreichen.
        debug("doGet, action not found. Calling superclass MenuServlet...");
        super.doGet(request, response);
        // This return keeps the request from being passed to MenuServlet a second time below.
        return;
      }
      finally
      {
        // Logging wieder einschalten.
        if(quietLogging)
          ANlogger.enableLogging();
      }
    }

    // In doGet() wurde keine Aktion bearbeitet.
    debug("doGet, action not found. Calling superclass MenuServlet...");
    // Reached only when no action was found in the request.
    super.doGet(request, response);
  }

  /**
   * Leite POST-Request ohne Aktion an die Oberklasse weiter, mit Aktion an doGet().
   */
  protected void doPost(HttpServletRequest  request, HttpServletResponse response) throws ServletException, IOException
  {
    debug("########### TordanoServlet:doPost() ############");

    ANformAction action = actions.findAction(request, true);
    // A POST without a recognised action is forwarded to the superclass, one with an action is
    // handled as a GET.
    if(action == null)
    {
      debug("doPost, action not found. Calling superclass ArtnetServlet...");
      super.doPost(request, response);
    }
    else
      doGet(request, response);
  }
}
