package solbevio;

import artnet.Userdata;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Requests the display image again with the color mask from the request and returns its color
 * profiles as a JavaScript array.
 */
public class RequestColorsServlet extends SolbevioUploadServlet
{
  private final static String sectionN = "RequestColorsServlet";

  /**
   * Constructor...
   */
  public RequestColorsServlet()
  {
    super(sectionN);
    debug("RequestColorsServlet, done!");
  }

  /**
   * sendColorsRequest()<br>
   * Fordert das Image mit der Farbmaske an und liefert die Farbprofile.
   * <p>
   *
   * @param ud     erzeugtes Userobjekt.<br>
   * @param request mit Daten über id und topic des Images. <br>
   * @return Farbprofile als JavaScript-Array oder null bei Fehler. <br>
   */
  private String sendColorsRequest(Userdata ud, HttpServletRequest request)
  {
    String topicId   = getTopicId(request);
    int topicType    = getTopicType(request);
    boolean dbl      = getDoublePage(request);
    String leftId    = getLeftId(request);
    int itemid       = getItem(request);
    String mask      = getMask(request);

    debug("sendColorsRequest, topicId=" + topicId + " topicType=" + topicType + " leftId=" + leftId + " itemid=" + itemid);

    // A session without a Solbevio object cannot request an image; null makes doGet send the
    // error text.
    Solbevio solbevio = ud.getSolbevio();
    if(solbevio == null)
    {
      debug("sendColorsRequest, solbevio=null");
      return null;
    }

    // The left id from the request is passed as the object id, also when dbl is set. The profile
    // getters below are read only after this request succeeded.
    String result = solbevio.getDisplayImage(topicId, topicType, dbl, itemid, leftId, mask);

    if(result == null)
    {
      debug("sendColorsRequest(), Request fehlgeschlagen.");
      return null; // Kann nicht angezeigt werden... Error!
    }

    // Farbprofile zurückschicken.
    String answer =
          "['" + solbevio.getImagePrintProfileName() + "','"
               + solbevio.getImageDisplayProfileName() + "','"
               + solbevio.getImageRenderingIntent() + "','"
               + solbevio.getImageTimestamp() + "']";
    // Fixed order: print profile, display profile, rendering intent, timestamp.
    return answer;
  }

  /**
   * Nimmt die Anfrage mit der Farbmaske entgegen und schickt die Farbprofile zurück.
   */
  protected void doGet(HttpServletRequest request,
                       HttpServletResponse response)
  throws ServletException, IOException
  {
    debug("RequestColorsServlet::doGet()");

    // ########  Session nur dann anlegen, wenn nicht bereits angelegt.
    HttpSession httpSession = getHttpSession(request, response, true);
    if(httpSession == null)
      return;

    // ########  Userdata aus der Session holen bzw. anlegen.
    Userdata ud = getUserdata(httpSession, response, true);
    if(ud == null)
      return;

    debug("Uploading color mask...");
    String result = sendColorsRequest(ud, request);
    // Null from sendColorsRequest, for a missing Solbevio or a failed request, is answered with a
    // fixed error text.
    if(result == null)
    {
      sendResult(response, "Error in sendColorsRequest().");
      return;
    }
    sendResult(response, result);
  }
}
