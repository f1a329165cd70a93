package artnet;

import base.ANlogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * One connection to the ANserver. A request is one line, the command and its arguments separated
 * by tabs; the answer is lines key=value, ended by an empty line.
 */
public class ANclients
{
  private Socket socket = null;
  private BufferedReader in = null;
  private PrintWriter out = null;

  public ANclients(String host, int port)
  {
    try
    {
      socket = new Socket(host, port);
      in  = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
      out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
    }
    catch(IOException x)
    {
      ANlogger.error("ANclients: no connection to " + host + ":" + port + ": " + x);
      close();
    }
  }

  public boolean isConnected()
  {
    return socket != null && !socket.isClosed();
  }

  private void close()
  {
    try
    {
      if(socket != null)
        socket.close();
    }
    catch(IOException x) { }
  }

  /**
   * Sends one request and reads its answer.
   *
   * @return the answer as {key, value} pairs in their order, or null when the server refused
   * (error=...) or the connection failed; a failed connection is closed.
   */
  public synchronized Vector<String[]> request(String... args)
  {
    if(!isConnected())
      return null;
    try
    {
      out.println(String.join("\t", args));
      Vector<String[]> answer = new Vector<String[]>();
      String line;
      while((line = in.readLine()) != null && line.length() > 0)
      {
        int eq = line.indexOf('=');
        answer.add(new String[] { line.substring(0, eq), line.substring(eq + 1) });
      }
      if(line == null)
        throw new IOException("connection closed by the ANserver");
      String error = value(answer, "error");
      if(error == null)
        return answer;
      ANlogger.warn("ANclients: " + args[0] + " refused: " + error);
    }
    catch(IOException x)
    {
      ANlogger.error("ANclients: " + args[0] + " failed: " + x);
      close();
    }
    return null;
  }

  /**
   * @return the first value of key in an answer, or null.
   */
  public static String value(Vector<String[]> answer, String key)
  {
    for(String[] kv : answer)
      if(kv[0].equals(key))
        return kv[1];
    return null;
  }
}
