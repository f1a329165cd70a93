package objects;

/**
 * A topic (print job) in the user's list.
 */
public class ANtopicObject
{
  private String id = null;
  private int type = -1;
  private String name = null;

  public ANtopicObject(String id, int type, String name)
  {
    this.id = id;
    this.type = type;
    this.name = name;
  }

  public String getId()   { return id; }
  public int getType()    { return type; }
  public String getName() { return name; }
}
