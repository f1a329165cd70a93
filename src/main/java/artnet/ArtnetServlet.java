package artnet;

import base.ANlogger;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Common base of the servlets: the session, its Userdata and the answer.
 * <p>
 * It has no debug(String) or getMsg(lang, msgID): TordanoServlet declares its own private ones,
 * which an inherited one would forbid; SolbevioUploadServlet has them for the viewer servlets.
 */
public abstract class ArtnetServlet extends HttpServlet
{
  protected String sectionN = "ArtnetServlet";

  protected ArtnetServlet(String sectionN)
  {
    this.sectionN = sectionN;
  }

  /**
   * @return the session, or null when there is none and create is false; then the answer is 401.
   */
  protected HttpSession getHttpSession(HttpServletRequest request, HttpServletResponse response, boolean create)
  throws IOException
  {
    HttpSession httpSession = request.getSession(create);
    if(httpSession == null)
      response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    return httpSession;
  }

  /**
   * @return the session's Userdata, created when there is none and create is set; else null and
   * the answer is 401.
   */
  protected Userdata getUserdata(HttpSession httpSession, HttpServletResponse response, boolean create)
  throws IOException
  {
    Userdata ud = (Userdata)httpSession.getAttribute("userdata");
    if(ud == null && create)
    {
      ANlogger.debug(sectionN + ": new Userdata for session " + httpSession.getId());
      ud = new Userdata();
      httpSession.setAttribute("userdata", ud);
    }
    if(ud == null)
      response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    return ud;
  }

  protected void sendResult(HttpServletResponse response, String result) throws IOException
  {
    response.setContentType("text/plain; charset=UTF-8");
    response.getWriter().write(result);
  }
}
