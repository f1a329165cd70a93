package tordano;

import base.ANlogger;
import base.LanguageBundle;

import java.io.Serializable;

import objects.ANitemObject;

/**
 * One page slot of the structure plan, identified by its page number (pagina).
 */
public class SPslotObject implements Serializable
{
  private final static String sectionN = "SPslotObject";

  private void debug(String msg) { ANlogger.debug("SPslotObject: " + msg); }
  private static String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }

  /** 
   * Jedes Objekt hat eine eindeutige ID. Es langt eine für html gültige
   * lokal eindeutige ID zu liefern.
   */
  private String id = null;

  /** Seitennummer des Slots. */
  private int pagina = -1;

  /** Optinaler Name des Objektes. */
  private String name = null;

  /** Das Item, das dieser Slot gerade hält. */
  private ANitemObject assignedItem = null;

  // Constructor.
  public SPslotObject(int pagina)
  {
    // The id depends only on pagina, e.g. 4 gives "slot4", so it is unique only while each page
    // number is used once.
    id = genId(pagina);
    this.pagina = pagina;
    name = null;
    assignedItem = null;
  }

  private String genId(int pagina)
  {
    return "slot" + pagina;
  }

  public String getId()
  {
    return id;
  }

  /**
   * For page 4 this gives "DDslot_4". SPslotTile uses it as the id of the div around the slot
   * image.
   */
  public String getDDId()
  {
    return ("DDslot_" + pagina);
  }

  public int getPagina()
  {
    return pagina;
  }

  public String getName()
  {
    return name;
  }
  
  public String toString()
  {
    String s = "(nr:id)="
            + pagina + ":" +
            id
            ;
    return s;
  }
}
