package com.ss.aris.open.pipes.impl;

import android.content.Intent;

import com.ss.aris.open.pipes.pri.PRI;

/**
 * A share request written as share://&lt;text&gt;: it becomes a plain-text ACTION_SEND chooser.
 */
public class ShareIntent {

  private final String text;

  private ShareIntent(String text) {
    this.text = text;
  }

  /** The request in the text, or null when the text is not a share request. */
  public static ShareIntent from(String input) {
    PRI pri = PRI.parse(input);
    if (pri == null || !"share".equals(pri.head)) return null;
    return new ShareIntent(pri.getExecutable());
  }

  public Intent toIntent() {
    Intent send = new Intent(Intent.ACTION_SEND);
    send.setType("text/plain");
    send.putExtra(Intent.EXTRA_TEXT, text);
    // A null title leaves the chooser's default title.
    Intent chooser = Intent.createChooser(send, null);
    // NEW_TASK lets the chooser start from a context that is not an activity.
    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return chooser;
  }
}
