package artnet;

import java.util.Vector;

import objects.ANdoubleObject;
import objects.ANitemObject;

/**
 * The open topic, built from the ANserver's TOPIC answer: its name, display mode and items.
 */
public class ANtopic
{
  private String topicname = null;
  private boolean dispAsDoublePages = false;
  private Vector<ANitemObject> items = new Vector<ANitemObject>();

  /**
   * @param answer name, double, and one "item" line per item in order: id, valid page,
   *               status value, current version, versions (comma separated), tab separated.
   */
  public ANtopic(Vector<String[]> answer)
  {
    topicname = ANclients.value(answer, "name");
    dispAsDoublePages = Boolean.parseBoolean(ANclients.value(answer, "double"));
    for(String[] kv : answer)
    {
      if(!kv[0].equals("item"))
        continue;
      String[] f = kv[1].split("\t", -1);
      Vector<Integer> versions = new Vector<Integer>();
      for(String v : f[4].split(","))
        if(v.length() > 0)
          versions.add(Integer.valueOf(v));
      items.add(new ANitemObject(items.size() + 1, f[0], Boolean.parseBoolean(f[1]),
                                 Integer.parseInt(f[2]), Integer.parseInt(f[3]), versions));
    }
  }

  public String getTopicname()
  {
    return topicname;
  }

  public boolean getDispAsDoublePages()
  {
    return dispAsDoublePages;
  }

  /**
   * @return the item at place count, 1..n, or null outside that range.
   */
  public ANitemObject findItem(int count)
  {
    return (count >= 1 && count <= items.size())? items.get(count - 1) : null;
  }

  /**
   * Pairs run like the tiles of the structure plan: (none, 1), (2, 3), (4, 5), ...
   *
   * @return the pair at place count, 1..m, or null outside that range.
   */
  public ANdoubleObject findDoubleItem(int count)
  {
    if(count < 1 || count > items.size() / 2 + 1 || items.size() == 0)
      return null;
    return new ANdoubleObject(count, findItem(2 * count - 2), findItem(2 * count - 1));
  }

  /**
   * Number of the items that are valid pages; the structure plan has a slot for each.
   */
  public int getNumberOfPages()
  {
    int pages = 0;
    for(ANitemObject item : items)
      if(item.isValidPage())
        pages++;
    return pages;
  }
}
