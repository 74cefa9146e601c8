package com.ss.aris.open.pipes.pri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A script in the form head://value. A pipe script carries an id, parameters and an executable,
 * each url-encoded: pipe://id=58/widgetId=3/exe=%3FwidgetId%3D3. Text kept in plain (addKeep)
 * follows the encoded part after a blank.
 */
public class PRI {

  /**
   * The head must start with a letter, like a URI scheme; DOTALL lets the value span lines.
   */
  private static final Pattern FORM = Pattern.compile("^([A-Za-z][A-Za-z0-9+._-]*)://(.*)$", Pattern.DOTALL);
  private static final String EXE = "exe=";

  public final String head;
  private String value;
  private int id;
  private String executable;
  private final Map<String, String> parameters = new LinkedHashMap<>();
  private String keep = "";
  /**
   * True once an id, executable or parameter is set; getValue then rebuilds the text instead of
   * using value.
   */
  private boolean structured;

  public PRI(String head) {
    this(head, "");
  }

  public PRI(String head, String value) {
    this.head = head;
    this.value = value;
  }

  public PRI addId(int id) {
    this.id = id;
    structured = true;
    return this;
  }

  public PRI addExecutable(String executable) {
    this.executable = executable;
    structured = true;
    return this;
  }

  public PRI addParameter(String key, String value) {
    parameters.put(key, value);
    structured = true;
    return this;
  }

  /**
   * keep is written as given, without encoding, so it must start with a blank for parse to split
   * it off again.
   */
  public PRI addKeep(String keep) {
    this.keep = keep;
    return this;
  }

  /** The id named by the script, 0 when it names none. */
  public int getId() {
    return id;
  }

  /** The executable of a pipe script; for any other script, its whole value. */
  public String getExecutable() {
    if (executable != null) return executable;
    // A pipe script without exe= gives an empty executable, not the raw text.
    return structured ? "" : value;
  }

  /** The value after head://, without the kept text. */
  public String getValue() {
    return structured ? body() : value;
  }

  public String getParameter(String key) {
    String v = parameters.get(key);
    return v == null ? "" : v;
  }

  /**
   * Always starts with id=, 0 when no id was added, so parse reads the result as a pipe script.
   */
  private String body() {
    StringBuilder sb = new StringBuilder();
    sb.append("id=").append(id);
    for (Map.Entry<String, String> e : parameters.entrySet()) {
      // Parameters come out in the order added; values are encoded, keys are not.
      sb.append('/').append(e.getKey()).append('=').append(encode(e.getValue()));
    }
    // exe comes last because parse takes everything after /exe= as the executable.
    if (executable != null) sb.append('/').append(EXE).append(encode(executable));
    return sb.toString();
  }

  @Override
  public String toString() {
    return head + "://" + getValue() + keep;
  }

  /**
   * Reads a script back; null when the text is not head://value.
   */
  public static PRI parse(String text) {
    if (text == null) return null;
    Matcher m = FORM.matcher(text);
    if (!m.matches()) return null;
    // Starts as a plain script holding the whole value; the steps below fill it only for id=
    // scripts.
    PRI pri = new PRI(m.group(1), m.group(2));
    String rest = m.group(2);
    if (!rest.startsWith("id=")) return pri;

    int blank = 0;
    while (blank < rest.length() && !Character.isWhitespace(rest.charAt(blank))) blank++;
    String section = rest.substring(0, blank);
    String exe = null;
    // An encoded value cannot hold '/', so the first /exe= is the real one.
    int at = section.indexOf("/" + EXE);
    if (at >= 0) {
      exe = decode(section.substring(at + 1 + EXE.length()));
      section = section.substring(0, at);
    }
    String[] parts = section.split("/");
    try {
      // A text like id=abc fails here and gives back the plain script holding the whole value.
      pri.id = Integer.parseInt(parts[0].substring(3));
    } catch (NumberFormatException e) {
      return pri;
    }
    for (int i = 1; i < parts.length; i++) {
      int eq = parts[i].indexOf('=');
      // Parts with no '=', or with '=' first, are dropped.
      if (eq > 0) pri.parameters.put(parts[i].substring(0, eq), decode(parts[i].substring(eq + 1)));
    }
    pri.executable = exe;
    pri.structured = true;
    // keep includes its leading blank, so toString writes it back as read.
    pri.keep = rest.substring(blank);
    return pri;
  }

  private static String encode(String s) {
    try {
      return URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return s;
    }
  }

  private static String decode(String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      return s;
    }
  }
}
