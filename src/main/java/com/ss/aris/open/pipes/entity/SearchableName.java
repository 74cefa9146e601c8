package com.ss.aris.open.pipes.entity;

import java.util.Locale;

/**
 * The words a pipe is found by. A typed key matches when the whole name or one of its words
 * starts with it, or when the initials of the words do; a lower rank is a closer match.
 */
public class SearchableName {

  private final String[] words;

  public SearchableName(String... words) {
    // The array is kept as given, not copied.
    this.words = words;
  }

  /** Rank of the match: 0 whole name equal, 1 name starts with it, 2 a word starts with it,
   *  3 the initials start with it; -1 no match. */
  public int match(String key) {
    if (key == null) return -1;
    String k = key.trim().toLowerCase(Locale.ROOT);
    // A blank key matches nothing, so blank input lists no pipes.
    if (k.isEmpty()) return -1;
    String whole = toString().toLowerCase(Locale.ROOT);
    // Blanks dropped: "whatsapp" equals the words whats and app.
    String joined = whole.replace(" ", "");
    if (whole.equals(k) || joined.equals(k)) return 0;
    if (whole.startsWith(k) || joined.startsWith(k)) return 1;
    StringBuilder initials = new StringBuilder();
    for (String w : words) {
      String lw = w.toLowerCase(Locale.ROOT);
      // Empty words from double blanks add no initial.
      if (lw.isEmpty()) continue;
      if (lw.startsWith(k)) return 2;
      initials.append(lw.charAt(0));
    }
    // Initials need at least two letters, since one letter is already caught as a word start.
    // Example: "Open Settings" gives 0 for "open settings", 1 for "opens", 2 for "set" and 3 for
    // "os".
    if (k.length() > 1 && initials.toString().startsWith(k)) return 3;
    return -1;
  }

  @Override
  public String toString() {
    return String.join(" ", words);
  }
}
