/*
 * Contract for wrapping a content view in a dialog returned as DialogInterface.
 */
package com.ss.berris;

import android.content.DialogInterface;
import android.view.View;

public interface DialogViewProvider {
    DialogInterface createViewDialog(View contentView);
}
