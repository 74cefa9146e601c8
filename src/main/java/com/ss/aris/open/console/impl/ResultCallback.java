/*
 * Receives an activity's result: the request code it was started with, and the returned Intent.
 */
package com.ss.aris.open.console.impl;

import android.content.Intent;

public interface ResultCallback {
  void onActivityResult(int requestCode, Intent data);
}
