package solbevio;

import artnet.ANclients;
import artnet.ANtopic;
import artnet.Userdata;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANtopicObject;

/**
 * Answers a previous/next request with a JavaScript object literal that describes the image to
 * show, built from the session's Userdata and Solbevio.
 */
public class GetAnotherImageServlet extends SolbevioUploadServlet
{
  private final static String sectionN = "GetAnotherImageServlet";

  /**
   * Constructor...
   */
  public GetAnotherImageServlet()
  {
    super(sectionN);
    debug("GetAnotherImageServlet, done!");
  }

  /**
   * getAnotherImage()<br>
   *
   * Liest topicId und itemid aus dem request.<br>
   * Holt sich zu diesem itemid das item(objekt) aus der objektliste und auch<br>
   * das nächste (previous, next).<br>
   * Diese Funktion wird von doGet() aufgerufen.
   * <p>
   * Parametres given in Request.<br>
   * <ul>
   * <li> image: 'previous' or 'next' </li>
   * <li> expected: Is the index of the image (1=first, 2=second, etc.) and not the image/item counter.
   * </ul>
   * <p>
   *
   * @param HttpServletRequest request (Parameter itemid wird benötigt) <br>
   * @return Beschreibung des Images als JavaScript-Objekt <br>
   */
  private String getAnotherImage(Userdata ud, HttpServletRequest request)
  {
    String topicId = getTopicId(request);
    int topicType = getTopicType(request);

    int oldItemId = getItem(request);
    // "expected" is the index of the wanted image, not the item counter. The lookups below use it
    // directly, while oldItemId only appears in a message.
    int expectedItemId = getNaturalNumberAsInt(request, "expected");

    String image = request.getParameter("image");
    if(image == null || topicId == null)
      return debug("getAnotherImage(), Request incomplete, parameter missing");

    boolean prev = false;
    // Only "previous" and "next" are accepted. The direction matters only when the found position
    // is not a valid page and a neighbour has to be taken instead.
    if(image.equals("previous"))
      prev = true;
    else if(image.equals("next"))
      prev = false;
    else
      return debug("getAnotherImage(), parameter image with unknown value '" + image + "'");

    // nachsehen, ob das gleiche Topic ist, wie das in der Session gespeicherte...
    ANtopicObject topicObject = ud.searchTopic(topicId, topicType);
    ANtopic topic    = ud.getTopic();
    String topicName = topicObject.getName();

    // The requested topic must have the same name as the topic held in the session; otherwise
    // processing stops here.
    if(!topicName.equals(topic.getTopicname()))
      return debug("getAnotherImage(): wrong Topic");

    // -1 means "none": no neighbour in that direction, or no version data (double pages).
    int newItemId      = -1;
    int statusValue    = -1;
    int currentVersion = -1;
    Vector versionArray = null; // wird vom Client benötigt, um zu zeigen welche Versionen es
                                // für das Image gibt. Und natürlich, welches die aktuelle ist.
    int prevItemId = -1;
    int nextItemId = -1;
    String newLeftId  = "";
    String newRightId = "";
    boolean doublePages = false; // Default ist "single page".

    // The topic's display mode decides whether single items or left/right pairs are looked up.
    if(!topic.getDispAsDoublePages())
    {
      ANitemObject obj = topic.findItem(expectedItemId);
      // Wenn das oben gefundene Objekt keine Druckseite ist,
      // sondern eine andere Position, z.B. "PDF allgemein",
      // dann soll von da aus das nächste gefunden werden.
      if(obj != null && !obj.isValidPage())
        obj = Solbevio.getNeighbourItem(prev, topic, obj.getCount());
      if(obj == null)
        return debug("getAnotherImage(), no " + image + " image found! (expectedItemId=" + expectedItemId + ")");

      // This is the counter of the item actually found. It can differ from expectedItemId after a
      // non-page position was skipped.
      newItemId = obj.getCount();
      statusValue = obj.getStatusValue();
      // die jetzige version und die versions, die ausgewählt werden können
      currentVersion = obj.getCurrentVersion();
      versionArray = obj.getVersions();

      // für das nächste und vorherige Objekt wird nur der Counterwert gebraucht.
      ANitemObject prev_obj = Solbevio.getNeighbourItem(true,  topic, newItemId);
      if(prev_obj != null)
        prevItemId = prev_obj.getCount();
      ANitemObject next_obj = Solbevio.getNeighbourItem(false, topic, newItemId);
      if(next_obj != null)
        nextItemId = next_obj.getCount();

      newLeftId  = obj.getId();
      newRightId = "";
      doublePages = false;
    }
    else
    {
      ANdoubleObject obj = topic.findDoubleItem(expectedItemId);
      // Siehe oben, sollten wieder skip Positionen auftauchen.
      if(obj != null && !obj.areValidPages())
        obj = Solbevio.getNeighbourDoubleItem(prev, topic, obj.getCount());
      if(obj == null)
        return debug("getAnotherImage(): no " + image + " double object found! (itemId=" + oldItemId + ")");

      newItemId = obj.getCount();
      statusValue = obj.getStatusValue();
      // die jetzige version und die versions, die ausgewählt werden können,
      // sind für doppelseitige Seiten nicht belegt.
      currentVersion = -1;
      versionArray = null;

      ANdoubleObject prev_obj = Solbevio.getNeighbourDoubleItem(true,  topic, newItemId);
      if(prev_obj != null)
        prevItemId = prev_obj.getCount();
      ANdoubleObject next_obj = Solbevio.getNeighbourDoubleItem(false, topic, newItemId);
      if(next_obj != null)
        nextItemId = next_obj.getCount();

      ANitemObject o_left = obj.leftItem();
      ANitemObject o_right = obj.rightItem();
      newLeftId = (o_left  != null)? o_left.getId()  : "";
      newRightId = (o_right != null)? o_right.getId() : "";
      // Only a pair with both sides present counts as double pages. A lone first or last page is
      // sent with doublePages false.
      doublePages = (o_left != null && o_right != null);
    }
    Solbevio solbevio = ud.getSolbevio();

    // Id für anfordern des Images holen.
    String objectId = (newLeftId.length() != 0)? newLeftId : newRightId;

    // The same mask goes to getDisplayImage and back to the client as 'mask'.
    String mask = "65535";
    // Keep this call before the getImage...() reads below; they describe the image requested here.
    String imgSrcName = solbevio.getDisplayImage(topicId, topicType, doublePages, newItemId, objectId, mask);
    if(imgSrcName == null)
      return debug("getAnotherImage(), image request failed (itemId=" + newItemId + ")");

    // Description Text der Images
    String imgDesc = solbevio.getImageFilename();

    // URL Encoding der Objekt IDs.
    String newLeftId_url  = null;
    String newRightId_url = null;
    try
    {
      // Both ids are URL-encoded as UTF-8 before they are put into the result. If encoding threw,
      // the value would stay null and appear as the text null.
      if(newLeftId != null)
        newLeftId_url = URLEncoder.encode(newLeftId, "UTF-8");
      if(newRightId != null)
        newRightId_url = URLEncoder.encode(newRightId, "UTF-8");
    }
    catch(UnsupportedEncodingException x) { };

    // These values are inserted into the literal without quotes, so they must be JavaScript
    // numbers.
    String  pixelX =  solbevio.getImageWidthPixel();
    String  pixelY =  solbevio.getImageHeightPixel();
    String  widthMM = solbevio.getImageWidthMM();
    String heightMM = solbevio.getImageHeightMM();
    String lpCMx =    solbevio.getImageLinesPerCMX();
    String lpCMy =    solbevio.getImageLinesPerCMY();

    // Versionen in einen JavaScript String umformen (z.B. "[1,2,3]").
    String versionstr = solbevio.getVersionArray(versionArray);
    // A null or empty version list becomes "[]" so 'versionArray' stays a valid array literal.
    if(versionstr == null || versionstr.length() <= 0)
      versionstr = "[]";

    // Das eigentlich Resultat der Anfrage...
    String result =
        "{ 'itemId' : '" + newItemId + "',\n" +
        "'dbl' : " + topic.getDispAsDoublePages() + ",\n" +
        "'leftId' : '" + newLeftId_url  + "',\n" +
        "'rightId' : '" + newRightId_url + "',\n" +
        "'prevItemId' : '" + prevItemId + "',\n" +
        "'nextItemId' : '" + nextItemId + "',\n" +
        "'annotations' : " + ((ud.sd().userInfos().getReadAnno())? solbevio.getAnnotations() : "[]") + ",\n" +
        "'imgSrcName' : '" + ud.encodeSpecCharsForHTML(imgSrcName) + "',\n" +
        "'imgDesc' : '" + ud.encodeSpecCharsForHTML(imgDesc) + "',\n" +
        "'imgOrigSize' : { 'w': " + pixelX + ", 'h': " + pixelY + " },\n" +
        "'imgOrigSizeMM' : { 'w': " + widthMM + ", 'h': " + heightMM + " },\n" +
        "'imgResolution' : { 'w': " + lpCMx + ", 'h': " + lpCMy + " },\n" +
        "'imageChannels' : " + solbevio.getImageNumberOfColors() + ",\n" +
        "'imageColors' : " + solbevio.getImageColors() + ",\n" +
        "'mask' : '" + mask + "',\n" +
        "'imageCMYKApprox' : " + solbevio.getImageCMYKApprox() + ",\n" +
        "'colorMask' : 65535,\n"+
        "'imageStatus' : " + statusValue + ",\n" +
        "'versions' : " + currentVersion + ",\n" +  // -1 bei doppelseitigen Seiten.
        "'versionArray' : " + versionstr + ",\n" +
        "'relBoxes' : " + solbevio.getImageTrimBox() + ",\n" +
        "'allowedStates' : " + solbevio.getAllowedStates() + ",\n" +
        "'imagePrintProfileName' : '" + solbevio.getImagePrintProfileName() + "',\n" +
        "'imageDisplayProfileName' : '" + solbevio.getImageDisplayProfileName() + "',\n" +
        "'imageRenderingIntent' : '" + solbevio.getImageRenderingIntent() + "',\n" +
        "'imageTimestamp' : '" + solbevio.getImageTimestamp() + "'\n" +
        "}";

    // Annotations are included only if the user's infos allow reading them; otherwise an empty
    // array is sent.
    return result;
  }

  /**
   * Liefert bei bestehender Verbindung zum ANserver das vorherige bzw. nächste Image.
   */
  protected void doGet(HttpServletRequest request,
                       HttpServletResponse response)
  throws ServletException, IOException
  {
    String msg = "";
    debug("GetAnotherImageServlet::doGet()");

    // ########  Session nur dann anlegen, wenn nicht bereits angelegt.
    HttpSession httpSession = getHttpSession(request, response, true);
    if(httpSession == null)
      return;

    // ########  Userdata aus der Session holen bzw. anlegen.
    Userdata ud = getUserdata(httpSession, response, true);
    if(ud == null)
      return;


    debug("Connection to ANserver aus Session holen...");
    ANclients srvConns = (ANclients)(httpSession.getAttribute("myConnection"));
    // The ANserver connection lives in the session attribute "myConnection".
    if(srvConns != null && srvConns.isConnected())
    {
      debug("...done [Connection to ANserver]");
    }

    // Without a connected ANserver connection the user is marked as logged out, and the
    // invalid-session message is sent instead of image data.
    if(srvConns == null || !srvConns.isConnected())
    {
      ud.setLoggedIn(false);
      Userdata.setErrorMsg("_ALL.invalidSession");
      msg = getMsg(ud.lang(), "invalidSession");
      sendResult(response, msg);
      return;
    }

    debug("Processing request...");
    String result = getAnotherImage(ud, request);
    // A null result is answered with a fixed error text.
    if(result == null)
    {
      sendResult(response, "Error in getAnotherImage().");
      return;
    }
    sendResult(response, result);
  }
}
