/*
 * Contract for building dialogs from a content view, either alone or with one labelled button, or
 * from int ids for title, content and two buttons. It also returns a Dialog through getDialog and
 * inherits plain view dialogs.
 */
package com.ss.berris;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public interface DialogProvider extends DialogViewProvider{
    DialogInterface createPopupDialog(View contentView);
    DialogInterface createDialogWithButton(View contentView, String buttonText, DialogInterface.OnClickListener okClickListener);
    DialogInterface createDialogWithButtons(
            int titleId,
            int contentId,
            int okId,
            DialogInterface.OnClickListener okClickListener,
            int neutralId,
            DialogInterface.OnClickListener neutralListener);
    Dialog getDialog();
}
