package base;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the user interface: key "section.msgID" in messages*.properties.
 */
public class LanguageBundle
{
  /**
   * @return the text for the language, or the key itself when there is none.
   */
  public static String getMsg(String lang, String section, String msgID)
  {
    String key = section + "." + msgID;
    try
    {
      Locale locale = (lang == null)? Locale.ROOT : new Locale(lang);
      return ResourceBundle.getBundle("messages", locale).getString(key);
    }
    catch(MissingResourceException x)
    {
      return key;
    }
  }
}
