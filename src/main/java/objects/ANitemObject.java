/*
 * Holds one topic item as ANtopic parses it from the ANserver's TOPIC answer: its place, id,
 * whether it is a valid page, its status, current version and version list.
 */
package objects;

import java.util.Vector;

/**
 * One item of a topic: a page or another position such as a general PDF.
 */
public class ANitemObject
{
  /** Platz im Topic, 1..n. */
  private int count = -1;
  private String id = null;
  private boolean validPage = false;
  private int statusValue = -1;
  private int currentVersion = -1;
  private Vector<Integer> versions = null;

  /**
   * count is the 1-based place that ANtopic.findItem and Solbevio.getNeighbourItem step through;
   * the versions vector is stored as given, so the caller and this item share it.
   */
  public ANitemObject(int count, String id, boolean validPage, int statusValue, int currentVersion, Vector<Integer> versions)
  {
    this.count = count;
    this.id = id;
    this.validPage = validPage;
    this.statusValue = statusValue;
    this.currentVersion = currentVersion;
    this.versions = versions;
  }

  public int getCount()                { return count; }
  public String getId()                { return id; }
  public boolean isValidPage()         { return validPage; }
  public int getStatusValue()          { return statusValue; }
  public int getCurrentVersion()       { return currentVersion; }
  public Vector<Integer> getVersions() { return versions; }
}
