package artnet;

/**
 * A form action: the name of the request parameter that triggers it and its id.
 */
public class ANformAction
{
  private String name = null;
  private int id = -1;

  public ANformAction(String name, int id)
  {
    this.name = name;
    this.id = id;
  }

  public String name() { return name; }
  public int id()      { return id; }
}
