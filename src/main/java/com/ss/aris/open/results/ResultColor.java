package com.ss.aris.open.results;

/**
 * A colour for the results of one pipe id, read from remote JSON like {"id":2,"color":"#ff0000"}.
 */
public class ResultColor {
  /**
   * Plain public fields, filled straight from the JSON keys of the same names.
   */
  public int id;
  public String color;
}
