package tordano;

/**
 * A pair of slots shown side by side. Either side may be null, as at the first and last tile of a
 * tray.
 */
public class SPslotTile
{
  /** Die ID, die auf dem DIV-Element (html) als id-Feld auftaucht. */
  private String id = null;

  private SPslotObject left = null;
  private SPslotObject right = null;

  // Constructor
  public SPslotTile(SPslotObject left, SPslotObject right)
  {
    this.left = left;
    this.right = right;
    id = genId(left, right);
  }

  /**
   * Die ID setzt sich aus den IDs beider Slots zusammen, getrennt durch "+".
   */
  private String genId(SPslotObject left, SPslotObject right)
  {
    // The "+" is always present. Slots 2 and 3 give "slot2+slot3"; a tile with only right slot 1
    // gives "+slot1".
    String id = "";

    if(left != null)
      id += left.getId();

    id += "+";

    if(right != null)
      id += right.getId();

    return id;
  }

  public String getId()
  {
    return id;
  }

  /**
   * Same value as getId(). SPslotTray uses it as the DIV id and, prefixed with "statcol_", as the
   * cell id.
   */
  public String getDIVId()
  {
    return id;
  }

  public SPslotObject getLeft() { return left; }
  public SPslotObject getRight(){ return right; }

  /** 
   * Text, der als title-Attribut des Tiles angezeigt wird.
   */
  public String getBubbleHelp()
  {
    return "tile " + getId();
  }

  /**
   * A tile with both sides null is invalid, and SPslotTray emits no cell for it.
   */
  public boolean valid()
  {
    return (left != null || right != null);
  }

  private String emitNotThereImage()
  {
    return "missing tile";
  }

  /** 
   * html Code generieren, der das Slot-images Paar zeigen soll:
   * eine Zeile mit den Images beider Slots und darunter eine Zeile
   * mit den Seitennummern.
   */
  public String getHtml()
  {
    String s = "";
    String classStr = "";
    String imagename = "";

    s += "<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tbody>\n";

    // Spezialfall. Ein Paar bestehend aus zwei leeren Plätzen ist ungültig.
    if(left == null && right == null)
    {
      // Reached only for an invalid tile: one cell with placeholder text instead of images.
      s += "  <tr>\n";
      s += "    <td align=\"center\">\n";
      s += emitNotThereImage();
      s += "    </td>\n";
      s += "  </tr>\n";
    }
    else
    {
      // Images
      s += "  <tr>\n";
      s += "    <td class=\"slot-left\" align=\"right\">\n";
      if(left != null)
      {
        s += "<div id=\"" + left.getDDId() + "\">\n";
        imagename = "empty_image.png";
        s += "<img " + classStr;
        s += " src=\"" + imagename + "\"";
        s += " alt=\"" + left.getPagina() + "\"";
        s += " width=\"60px\"";
        s += "/>\n";
        s += "</div>\n";
      }
      else
      {
        // An empty side gets a transparent image of the same 60px width, so the other side keeps
        // its position.
        s += "<img " + classStr;
        s += " src=\"transparent-1x1.png\"";
        s += " width=\"60px\"";
        s += "/>\n";
      }
      s += "    </td>\n";
      s += "    <td class=\"slot-right\" align=\"left\">\n";
      if(right != null)
      {
        s += "<div id=\"" + right.getDDId() + "\">\n";
        imagename = "empty_image.png";
        s += "<img " + classStr;
        s += " src=\"" + imagename + "\"";
        s += " alt=\"" + right.getPagina() + "\"";
        s += " width=\"60px\"";
        s += "/>\n";
        s += "</div>\n";
      }
      else
      {
        s += "<img " + classStr;
        s += " src=\"transparent-1x1.png\"";
        s += " width=\"60px\"";
        s += "/>\n";
      }
      s += "    </td>\n";
      s += "  </tr>\n";
      s += "  <tr>\n";
      // The page numbers sit at the outer edges: the left number aligned left, the right number
      // aligned right.
      s += "    <td align=\"left\">\n";
      if(left != null)
        s += ("<font color=\"gray\"><b>" + left.getPagina() + "</b></font>");
      s += "    </td>\n";
      s += "    <td align=\"right\">\n";
      if(right != null)
        s += ("<font color=\"gray\"><b>" + right.getPagina() + "</b></font>");
      s += "    </td>\n";
      s += "  </tr>\n";
    }

    s += "</tbody></table>\n";

    return s;
  }
}
