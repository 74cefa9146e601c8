package com.ss.aris.open.pipes.entity;

/**
 * What the user typed: the target searched for and, after a '.', the body given to it. "chrome."
 * names a target with an empty body; "chrome" has no body at all.
 */
public class Instruction {

  public final String input;
  public final String pre;
  public final String body;

  public Instruction(String input) {
    this.input = input == null ? "" : input;
    String trimmed = this.input.trim();
    // Only the first '.' splits: "a.b.c" gives pre "a" and body "b.c".
    int dot = trimmed.indexOf('.');
    // pre is not trimmed again: "chrome . x" keeps the blank in "chrome ".
    pre = dot < 0 ? trimmed : trimmed.substring(0, dot);
    body = dot < 0 ? null : trimmed.substring(dot + 1).trim();
  }

  public boolean isEmpty() {
    return input.trim().isEmpty();
  }

  public boolean isBodyEmpty() {
    // False when there is no '.'; true only for a '.' with nothing after it.
    return body != null && body.isEmpty();
  }
}
