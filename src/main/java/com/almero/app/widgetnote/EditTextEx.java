/*
 * EditText that lets an outside listener see key events before the input method does. onKeyPreIme
 * first offers each event to the listener set through setOnKeyPreImeListener, and a true result
 * consumes it. Otherwise, or with no listener set, the default EditText handling runs.
 */
package com.almero.app.widgetnote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextEx
    extends EditText
{
    KeyPreImeListener keyPreImeListener;
    
    public EditTextEx(
        Context context, 
        AttributeSet attrs, 
        int defStyle
    ) {
        super(context, attrs, defStyle);
    }
    public EditTextEx(
        Context context, 
        AttributeSet attrs
    ) {
        super(context, attrs);
    }
    public EditTextEx(Context context) {
        super(context);
    }

/**
 * 호출 될 onKeyPreIme() 메소드
 */
  @Override
  public boolean onKeyPreIme(
      int keyCode, 
      KeyEvent event
  ) {
      if (keyPreImeListener != null && keyPreImeListener.onKey(keyCode, event))
          return true;
      return super.onKeyPreIme(keyCode, event);
  }


//
//  'On key preime' listener
//
    public void setOnKeyPreImeListener(KeyPreImeListener listener) {
        // Passing null removes the listener and restores plain EditText behaviour.
        keyPreImeListener = listener;
    }

}
