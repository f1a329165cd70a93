/*
 * Stand-in for the ANserver, the back-end that holds users, topics and items and renders the
 * display images; the real one cannot be had here. It answers LOGIN, TOPIC and IMAGE from its data
 * file, computing what a request asks, and renders no image.
 *
 * Start: java stubs/ANserver.java [port] [data file]   (defaults 4711, stubs/anserver.properties)
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Properties;
import java.util.StringJoiner;

/**
 * Serves the line protocol of ANclients on the loopback address, one thread per accepted
 * connection, from properties that main loads once before accepting and that all threads then only
 * read. Each connection keeps the user of its last successful LOGIN, and TOPIC and IMAGE pass
 * through topicKey, which requires that user to list the topic with the requested type. Items come
 * from the keys item.1, item.2 and on, up to the first missing number. Any RuntimeException in a
 * request, including one from too few tab-separated arguments, becomes a single error= line, so
 * the connection stays open.
 */
public class ANserver
{
  private static Properties data = new Properties();

  public static void main(String[] args) throws IOException
  {
    int port = (args.length > 0)? Integer.parseInt(args[0]) : 4711;
    try(Reader r = new InputStreamReader(new FileInputStream((args.length > 1)? args[1] : "stubs/anserver.properties"), StandardCharsets.UTF_8))
    {
      data.load(r);
    }
    ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    System.out.println("ANserver stand-in listening on port " + server.getLocalPort());
    while(true)
    {
      Socket socket = server.accept();
      new Thread(() -> serve(socket)).start();
    }
  }

  /** One connection: a request a line, the answer key=value lines ended by an empty line. */
  private static void serve(Socket socket)
  {
    String user = null;
    try(socket;
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        PrintWriter out = new PrintWriter(socket.getOutputStream(), false, StandardCharsets.UTF_8))
    {
      String line;
      while((line = in.readLine()) != null)
      {
        String[] a = line.split("\t", -1);
        StringBuilder answer = new StringBuilder();
        try
        {
          if(a[0].equals("LOGIN"))
            user = login(a[1], answer);
          else if(a[0].equals("TOPIC"))
            topic(topicKey(user, a[1], a[2]), answer);
          else if(a[0].equals("IMAGE"))
            image(topicKey(user, a[1], a[2]), a, answer);
          else
            throw new IllegalArgumentException("unknown command " + a[0]);
        }
        catch(RuntimeException x)
        {
          answer = new StringBuilder("error=" + x + "\n");
        }
        out.print(answer + "\n");
        out.flush();
      }
    }
    catch(IOException x)
    {
      System.out.println("connection ended: " + x);
    }
  }

  private static String get(String key)
  {
    String value = data.getProperty(key);
    if(value == null)
      throw new IllegalArgumentException("no " + key);
    return value;
  }

  private static String login(String user, StringBuilder answer)
  {
    String topics = get("user." + user + ".topics");
    answer.append("readAnno=" + get("user." + user + ".readAnno") + "\n");
    for(String id : topics.split(" "))
      answer.append("topic=" + id + "\t" + get(id + ".type") + "\t" + get(id + ".name") + "\n");
    return user;
  }

  /** @return the topic's key prefix when the logged on user has that topic of that type. */
  private static String topicKey(String user, String id, String type)
  {
    if(user == null || !Arrays.asList(get("user." + user + ".topics").split(" ")).contains(id)
       || !get(id + ".type").equals(type))
      throw new IllegalArgumentException("no topic " + id + " of type " + type + " for user " + user);
    return id + ".";
  }

  /** @return the item's fields: id, valid page, status, current version, versions, file name, annotations. */
  private static String[] item(String topic, int count)
  {
    String item = data.getProperty(topic + "item." + count);
    return (item == null)? null : item.split("\\|", -1);
  }

  private static void topic(String topic, StringBuilder answer)
  {
    answer.append("name=" + get(topic + "name") + "\ndouble=" + get(topic + "double") + "\n");
    String[] f;
    for(int count = 1; (f = item(topic, count)) != null; count++)
      answer.append("item=" + String.join("\t", Arrays.copyOf(f, 5)) + "\n");
  }

  /** Request: IMAGE topicId topicType dbl itemId objectId mask. */
  private static void image(String topic, String[] a, StringBuilder answer)
  {
    String[] item = null;
    for(int count = 1; item == null || !item[0].equals(a[5]); count++)
      if((item = item(topic, count)) == null)
        throw new IllegalArgumentException("no object " + a[5]);
    if(item[5].isEmpty())
      throw new IllegalArgumentException("no image of " + a[5] + " yet");
    boolean dbl = Boolean.parseBoolean(a[3]);
    int mask = Integer.parseInt(a[6]);
    String[] mm = get(topic + "pageMM").split("x");
    double widthMM = Double.parseDouble(mm[0]) * (dbl? 2 : 1);
    double heightMM = Double.parseDouble(mm[1]);
    double linesPerCM = Double.parseDouble(get(topic + "linesPerCM"));

    String[] channels = get(topic + "channels").split(",");
    String[] cmyk = get(topic + "cmyk").split(";");
    StringJoiner colors = new StringJoiner(",", "[", "]");
    StringJoiner approx = new StringJoiner(",", "[", "]");
    int numberOfColors = 0;
    for(int i = 0; i < channels.length; i++)
      if((mask & (1 << i)) != 0)
      {
        colors.add("'" + channels[i] + "'");
        approx.add(cmyk[i]);
        numberOfColors++;
      }

    answer.append("srcName=image/" + a[1] + "/" + a[4] + (dbl? "d" : "s") + "_" + mask + ".png\n")
          .append("filename=" + item[5] + "\n")
          .append("widthPixel=" + Math.round(widthMM / 10 * linesPerCM) + "\n")
          .append("heightPixel=" + Math.round(heightMM / 10 * linesPerCM) + "\n")
          .append("widthMM=" + widthMM + "\nheightMM=" + heightMM + "\n")
          .append("linesPerCMX=" + linesPerCM + "\nlinesPerCMY=" + linesPerCM + "\n")
          .append("numberOfColors=" + numberOfColors + "\n")
          .append("colors=" + colors + "\ncmykApprox=" + approx + "\n");
    for(String key : new String[] { "trimBox", "allowedStates", "printProfile", "displayProfile", "renderingIntent" })
      answer.append(key + "=" + get(topic + key) + "\n");
    answer.append("timestamp=" + LocalDateTime.now().withNano(0) + "\n")
          .append("annotations=" + item[6] + "\n");
  }
}
