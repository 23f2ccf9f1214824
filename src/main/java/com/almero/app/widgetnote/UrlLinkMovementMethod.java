/*
 * Link movement method that routes taps on links to a UrlSpanListener when one is set, and
 * otherwise lets the span handle its own click. onTouchEvent maps the touch point to a character
 * offset, selects the link on press and calls handleClickableSpan on release.
 */
package com.almero.app.widgetnote;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class UrlLinkMovementMethod extends LinkMovementMethod {

    protected UrlSpanListener urlSpanListener;

    public boolean handleClickableSpan(TextView widget, ClickableSpan clickSpan) {
        // Returns true only when the listener received the span; with no listener, the span's own
        // onClick runs and false is returned.
        boolean handled = false;
        if(urlSpanListener != null){
            urlSpanListener.onUrlSpanClick((URLSpan)clickSpan);
            handled = true;
        }
        else {
            clickSpan.onClick(widget);
        }
    
        return handled;
    }

    public void setUrlSpanListener(UrlSpanListener listener) {
        urlSpanListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Subtracting padding and then adding scroll turns view coordinates into layout
            // coordinates. For example, touch y 120 with top padding 20 and a scroll of 300 gives
            // layout y 400.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            // Only the first span at the offset is used, and touching off a link clears any
            // selection.
            if (link.length != 0) 
            {
                if (action == MotionEvent.ACTION_UP) {
                    handleClickableSpan(widget, link[0]);
                    Selection.removeSelection(buffer);
                    return true;
                } 
                else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
            } 
            else 
            {
                Selection.removeSelection(buffer);
            }
        }

        // Everything except a release on a link returns false without calling the superclass
        // handling.
        return false;
    }

}
