package solbevio;

import artnet.ANclients;
import artnet.ANtopic;

import base.ANlogger;

import java.util.Vector;

import objects.ANdoubleObject;
import objects.ANitemObject;

/**
 * The image calls of the viewer to the ANserver. The answer of the last getDisplayImage() is kept;
 * the getImage...() getters read it.
 */
public class Solbevio
{
  private ANclients conn = null;
  private Vector<String[]> image = new Vector<String[]>();

  public Solbevio(ANclients conn)
  {
    this.conn = conn;
  }

  private String value(String key)
  {
    return ANclients.value(image, key);
  }

  /**
   * Requests the display image of an item (dbl: of a pair) with the colour mask.
   *
   * @return the image's source name, or null when the request failed.
   */
  public String getDisplayImage(String topicId, int topicType, boolean dbl, int itemId, String objectId, String mask)
  {
    Vector<String[]> answer = conn.request("IMAGE", topicId, "" + topicType, "" + dbl, "" + itemId, objectId, mask);
    if(answer == null)
    {
      ANlogger.warn("Solbevio: no image for item " + itemId + " of topic " + topicId);
      return null;
    }
    image = answer;
    return value("srcName");
  }

  public String getImageFilename()           { return value("filename"); }
  public String getImageWidthPixel()         { return value("widthPixel"); }
  public String getImageHeightPixel()        { return value("heightPixel"); }
  public String getImageWidthMM()            { return value("widthMM"); }
  public String getImageHeightMM()           { return value("heightMM"); }
  public String getImageLinesPerCMX()        { return value("linesPerCMX"); }
  public String getImageLinesPerCMY()        { return value("linesPerCMY"); }
  public String getImageNumberOfColors()     { return value("numberOfColors"); }
  public String getImageColors()             { return value("colors"); }
  public String getImageCMYKApprox()         { return value("cmykApprox"); }
  public String getImageTrimBox()            { return value("trimBox"); }
  public String getAllowedStates()           { return value("allowedStates"); }
  public String getImagePrintProfileName()   { return value("printProfile"); }
  public String getImageDisplayProfileName() { return value("displayProfile"); }
  public String getImageRenderingIntent()    { return value("renderingIntent"); }
  public String getImageTimestamp()          { return value("timestamp"); }
  public String getAnnotations()             { return value("annotations"); }

  /**
   * @return the versions as a JavaScript array, e.g. "[1,2,3]", or null for null.
   */
  public String getVersionArray(Vector versions)
  {
    if(versions == null)
      return null;
    StringBuffer buf = new StringBuffer("[");
    for(int i = 0; i < versions.size(); i++)
      buf.append((i > 0)? "," : "").append(versions.get(i));
    return buf.append("]").toString();
  }

  /**
   * @return the next valid page from count towards the front (prev) or the back, or null.
   */
  public static ANitemObject getNeighbourItem(boolean prev, ANtopic topic, int count)
  {
    int step = prev? -1 : 1;
    ANitemObject obj = topic.findItem(count + step);
    while(obj != null && !obj.isValidPage())
      obj = topic.findItem(obj.getCount() + step);
    return obj;
  }

  /**
   * @return the next pair with valid pages from count towards the front (prev) or the back, or null.
   */
  public static ANdoubleObject getNeighbourDoubleItem(boolean prev, ANtopic topic, int count)
  {
    int step = prev? -1 : 1;
    ANdoubleObject obj = topic.findDoubleItem(count + step);
    while(obj != null && !obj.areValidPages())
      obj = topic.findDoubleItem(obj.getCount() + step);
    return obj;
  }
}
