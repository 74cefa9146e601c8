package com.ss.aris.open.pipes.search.translator;

import com.ss.aris.open.pipes.entity.SearchableName;

/**
 * Turns a name as shown into the words it is searched by.
 */
public abstract class AbsTranslator {

  public abstract SearchableName getName(String displayName);

  /** Splits a name into its words, also at case changes: "WhatsApp Business" gives
   *  whats, app, business. */
  public static class Default extends AbsTranslator {
    @Override
    public SearchableName getName(String displayName) {
      // Only a lower-case letter followed by a capital splits: "iPhone" gives i and Phone, but
      // "HTMLViewer" stays one word.
      String spaced = displayName.replaceAll("([a-z])([A-Z])", "$1 $2").trim();
      // A blank name gives no words and so never matches; splitting on runs of whitespace leaves
      // no empty words.
      return new SearchableName(spaced.isEmpty() ? new String[0] : spaced.split("\\s+"));
    }
  }
}
