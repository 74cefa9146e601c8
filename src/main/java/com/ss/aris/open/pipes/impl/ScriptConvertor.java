/*
 * Writes a pipe's id and executable as a pipe script that PRI.parse reads back.
 */
package com.ss.aris.open.pipes.impl;

import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;

import java.io.UnsupportedEncodingException;

/**
 * Writes the script that names a pipe: pipe://id=&lt;id&gt;/exe=&lt;executable&gt;.
 */
public class ScriptConvertor {

  public static String getScript(Pipe pipe) throws UnsupportedEncodingException {
    return new PRI("pipe").addId(pipe.getId()).addExecutable(pipe.getExecutable()).toString();
  }
}
