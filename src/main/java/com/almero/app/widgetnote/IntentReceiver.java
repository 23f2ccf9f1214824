/*
 * Broadcast receiver that does no work itself: onReceive hands every Intent straight to the
 * IntentListener set through setIntentListener. That listener must be set before any broadcast
 * arrives.
 */
package com.almero.app.widgetnote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IntentReceiver 
    extends BroadcastReceiver {
    
    private IntentListener intentListener;

    /**
     * 인텐트 리스너 설정 부분...
     */
    public void setIntentListener(
        IntentListener listener
    ) {
        intentListener = listener;
    }

    @Override
    public void onReceive(
        Context context, 
        Intent intent
    ) {
        intentListener.onIntentReceived(intent);
    }
    
}
