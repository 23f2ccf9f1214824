/*
 * Forwards a click on a URL span straight to the memo screen's link handler, without filtering.
 */
package com.almero.app.widgetnote;

import android.text.style.URLSpan;

class LinkClickSpanListener implements UrlSpanListener{
    private final MemoExpand memoExpand;
    
    LinkClickSpanListener(MemoExpand aContext) {
        memoExpand = aContext;
    }
    
    @Override
    public void onUrlSpanClick(URLSpan aSpan) {
        memoExpand.onLinkClick(aSpan);
    }
}
