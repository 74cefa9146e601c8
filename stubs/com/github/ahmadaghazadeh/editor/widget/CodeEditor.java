// Stand-in for AndroidCodeEditor's CodeEditor (com.github.ahmadaghazadeh, not served by any
// registry): an editing field in a frame; setText(text, flag) puts text in, getText() gives the
// edited text back, getTextProcessor() is the field itself.
package com.github.ahmadaghazadeh.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.ahmadaghazadeh.editor.processor.TextProcessor;

public class CodeEditor extends FrameLayout {

  private final TextProcessor editor;

  public CodeEditor(Context context) {
    this(context, null);
  }

  public CodeEditor(Context context, AttributeSet attrs) {
    super(context, attrs);
    editor = new TextProcessor(context);
    addView(editor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  /** Replaces the text; the library's flag (1: set as is) makes no difference here. */
  public void setText(String text, int flag) {
    editor.setText(text == null ? "" : text);
  }

  public String getText() {
    return editor.getText().toString();
  }

  public TextProcessor getTextProcessor() {
    return editor;
  }
}
