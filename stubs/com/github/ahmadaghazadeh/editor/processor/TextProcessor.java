// Stand-in for AndroidCodeEditor's TextProcessor (com.github.ahmadaghazadeh, not served): the
// code editor's multi-line editing field.
package com.github.ahmadaghazadeh.editor.processor;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;

public class TextProcessor extends EditText {

  public TextProcessor(Context context) {
    super(context);
    setGravity(Gravity.TOP | Gravity.START);
    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    setHorizontallyScrolling(true);
  }
}
