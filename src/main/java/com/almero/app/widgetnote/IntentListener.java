/*
 * Callback that IntentReceiver passes each received broadcast Intent to.
 */
package com.almero.app.widgetnote;

import android.content.Intent;

public interface IntentListener {
    public void onIntentReceived(Intent intent);
}
