/*
 * Writes each log line as its level tag and the message to standard error, gated by one static
 * switch that disableLogging turns off and enableLogging turns back on.
 */
package base;

/**
 * Static logging to standard error; while disabled nothing is written.
 */
public class ANlogger
{
  /**
   * Volatile, so a switch made on one request thread is seen at once by every other thread.
   */
  private static volatile boolean enabled = true;

  private static void log(String level, String msg)
  {
    if(enabled)
      System.err.println(level + " " + msg);
  }

  public static void debug(String msg) { log("DEBUG", msg); }
  public static void info (String msg) { log("INFO ", msg); }
  public static void warn (String msg) { log("WARN ", msg); }
  public static void error(String msg) { log("ERROR", msg); }

  public static void disableLogging(String why)
  {
    // Logged before the switch goes off, so the reason is the last line written.
    log("INFO ", "logging disabled: " + why);
    enabled = false;
  }

  public static void enableLogging()
  {
    enabled = true;
  }
}
