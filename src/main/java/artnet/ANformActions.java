package artnet;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * The form actions a servlet accepts.
 */
public class ANformActions
{
  private Vector<ANformAction> actions = new Vector<ANformAction>();

  public void register(String name, int id)
  {
    actions.add(new ANformAction(name, id));
  }

  /**
   * Finds the registered action whose name comes as a request parameter, as a form's submit
   * button sends it.
   *
   * @param imageButtons also accept name.x, as an image submit button sends it.
   * @return the first registered action found, or null.
   */
  public ANformAction findAction(HttpServletRequest request, boolean imageButtons)
  {
    for(ANformAction action : actions)
      if(request.getParameter(action.name()) != null
         || (imageButtons && request.getParameter(action.name() + ".x") != null))
        return action;
    return null;
  }
}
