/*
 * Locks the MemoExpand screen for the length of a page animation. onAnimationStart sets memo.busy
 * and makes the top layout and five buttons unclickable. onAnimationEnd calls applyPageAnimation
 * with the stored position and then undoes both.
 */
package com.almero.app.widgetnote;

import android.view.animation.Animation;

final class MemoAnimationListener 
    implements Animation.AnimationListener {
    
    final MemoExpand memo;
    private int position;

    public MemoAnimationListener(
        MemoExpand memo, int position
    ) {
        super();
        this.memo = memo;
        this.position = position;
    }

    public void onAnimationStart(Animation animation) {
        this.memo.busy = true;
        this.memo.expandTopLayout.setClickable(false);
        this.memo.addButton.setClickable(false);
        this.memo.sendButton.setClickable(false);
        this.memo.editButton.setClickable(false);
        this.memo.leftPageButton.setClickable(false);
        this.memo.rightPageButton.setClickable(false);
    }
    
    public void onAnimationRepeat(Animation animation) {}

    public void onAnimationEnd(Animation animation) {
        // The end work runs only while busy is still true. If busy was cleared before the
        // animation ends, applyPageAnimation is skipped and clickability is left as it is.
        if (this.memo.busy) {
            this.memo.applyPageAnimation(this.position, 2, true);
            
            this.memo.expandTopLayout.setClickable(true);
            this.memo.addButton.setClickable(true);
            this.memo.sendButton.setClickable(true);
            this.memo.editButton.setClickable(true);
            this.memo.leftPageButton.setClickable(true);
            this.memo.rightPageButton.setClickable(true);
            
            this.memo.busy = false;
        }
    }
    
}
