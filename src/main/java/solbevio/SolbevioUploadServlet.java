package solbevio;

import artnet.ArtnetServlet;

import base.ANlogger;
import base.LanguageBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Base of the viewer servlets: reads their request parameters.
 */
public abstract class SolbevioUploadServlet extends ArtnetServlet
{
  protected SolbevioUploadServlet(String sectionN)
  {
    super(sectionN);
  }

  /**
   * Writes a debug line and returns null, so that a caller can return it as its failure.
   */
  protected String debug(String msg)
  {
    ANlogger.debug(sectionN + ": " + msg);
    return null;
  }

  protected String getMsg(String lang, String msgID)
  {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }

  /**
   * @return the parameter as a number 0 or greater, or -1 when it is missing or no such number.
   */
  protected int getNaturalNumberAsInt(HttpServletRequest request, String name)
  {
    try
    {
      return Math.max(-1, Integer.parseInt(request.getParameter(name)));
    }
    catch(NumberFormatException x)
    {
      return -1;
    }
  }

  protected String getTopicId(HttpServletRequest request)     { return request.getParameter("topicId"); }
  protected int getTopicType(HttpServletRequest request)      { return getNaturalNumberAsInt(request, "topicType"); }
  protected int getItem(HttpServletRequest request)           { return getNaturalNumberAsInt(request, "itemid"); }
  protected boolean getDoublePage(HttpServletRequest request) { return Boolean.parseBoolean(request.getParameter("dbl")); }
  protected String getLeftId(HttpServletRequest request)      { return request.getParameter("leftId"); }
  protected String getMask(HttpServletRequest request)        { return request.getParameter("mask"); }
}
