package tordano;

import base.ANlogger;
import base.LanguageBundle;

import java.util.ArrayList;

/**
 * Container for a set of SPslots = slot objects
 */
public class SPslotTray extends ArrayList
{
  private final static String sectionN = "SPslotTray";

  /**
   * Anzahl der Spalten in der Tabelle festlegen.
   */
  private int dispCols = 6;

  public SPslotTray()
  {
  }

  public SPslotTray(int maxpages)
  {
    generate(maxpages);
  }

  private static void debug(String msg) { ANlogger.debug("SPslotTray: " + msg); }
  private static String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }

  /**
   * Appends maxpages/2 + 1 tiles, one slot for each page 1..maxpages. For 6 pages: (null,1),
   * (2,3), (4,5), (6,null); for 7 pages: (null,1), (2,3), (4,5), (6,7). For 0 pages there is one
   * tile (null,null), which is invalid. A second call adds tiles to those already present.
   */
  public void generate(int maxpages)
  {
    int maxtiles = maxpages / 2;

    // Interessant dabei ist der Schritt x=0 und x=ende.
    // Also da wo eine einzelne Seite übrig bleibt.
    SPslotObject left = null;
    SPslotObject right = null;

    // Je zwei Slots kommen auf ein Tile. Der erste (bzw. letzte)
    // Slot ist eine einseitige Tabelle.
    for (int i = 0; i <= maxtiles ; i++)
    {
      // left page number
      if(i <= 0)
        left = null;
      else
        left = new SPslotObject(i * 2);

      // right page number
      if(i * 2 + 1 > maxpages)
        right = null;
      else
        right = new SPslotObject(i * 2 + 1);

      // tile my slot object
      SPslotTile obj = new SPslotTile(left, right);

      // add to tray
      add(obj);
    }
  }

  /**
   * HTML Code für ein einzelnes Tile.
   */
  private String emitTile(int i)
  {
    // Returns "" for a null or invalid tile. getHtml skips empty strings, so such tiles use no
    // column.
    StringBuffer buf = new StringBuffer();
    SPslotTile obj = (SPslotTile)(get(i));

    if(obj == null)
      ;
    else if(!obj.valid())
      ;
    else // bin ich nicht valid, dann bin ich ungueltig. also auch kein Bild...
    {
      // Wenn ein Bubble-Tile Text hinterlegt ist.
      String title = obj.getBubbleHelp();
      if(title != null && !title.equals(""))
        title = " title=\"" + title + "\"";
      else
        title = "";

      buf.append("<TD id=\"statcol_" + obj.getDIVId() + "\"" + " align=\"center\" valign=\"top\"" + title + " >\n");
      buf.append("<DIV id=\"" + obj.getDIVId() + "\">\n");
      buf.append(obj.getHtml());
      buf.append("</DIV>\n");
      buf.append("</TD>\n");
    }

    return buf.toString();
  }

  /**
   * HTML Code für das Tray
   */
  public String getHtml()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("<TABLE class=\"slot-table\" id=\"slot-tray\" border = \"0\">\n");
    buf.append("<TBODY>\n");

    // Lays the tiles out in rows of dispCols cells.
    int listsize = size();

    if(listsize <= 0)
      ;
    else
    {
      int col = 0;
      String s = null;
      int num = 0;

      for(num=0; num < listsize; num++)
      {
        s = emitTile(num);

        // sicherheitshalber...
        if(s == null || s.equals(""))
          continue;

        // neue Zeile oeffnen
        if(col == 0)
        {
          // A row is opened only at column 0, i.e. before the first cell of each row.
          buf.append("<TR>\n");
          col = 0;
        }

        buf.append(s);

        col++;

        // After dispCols cells the row is closed. With 8 visible tiles and 6 columns, the second
        // row holds 2 cells.
        if(col >= dispCols)
        {
          buf.append("</TR>\n");
          col=0;
        }
      }

      // ******** unvollstaendige Zeile mit leeren Zellen auffuellen
      // wenn
      //   1.) es weniger Tiles als Spalten sind
      //   2.) der dispCol Zeiger anzeigt, dass er nicht an der ersten Spalte steht
      if(listsize < dispCols && col > 0 && col < dispCols)
        for (int i = col; i < dispCols; ++i)
          buf.append("<TD>&nbsp;</TD>\n");

      // ******** letzte unvollstaendige Reihe abschliessen
      if(col > 0 && col < dispCols)
      {
        // Closes a last row that is not full. Filler cells are added only when the whole list has
        // fewer tiles than dispCols.
        buf.append("\n</TR>\n");
      }
    }

    buf.append("</TBODY>\n");
    buf.append("</TABLE>\n");
    return buf.toString();
  }
}
