package com.ss.aris.open.console.impl;

import java.io.File;

/**
 * A file the console shows, under the name it is shown by.
 */
public class ArisFile {

  public final File file;
  /**
   * The shown name, kept apart from the file's own name.
   */
  public final String name;

  public ArisFile(File file, String name) {
    this.file = file;
    this.name = name;
  }
}
