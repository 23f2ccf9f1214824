/*
 * Callback that UrlLinkMovementMethod hands a tapped URLSpan to instead of opening it.
 */
package com.almero.app.widgetnote;

import android.text.style.URLSpan;

public interface UrlSpanListener {
    public void onUrlSpanClick(URLSpan url);
}
