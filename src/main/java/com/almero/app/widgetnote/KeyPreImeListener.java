/*
 * Callback for EditTextEx; returning true consumes the key before the input method sees it.
 */
package com.almero.app.widgetnote;

import android.view.KeyEvent;

public interface KeyPreImeListener { 
    public boolean onKey(int keyCode, KeyEvent event);
}
