/*
 * Share chooser click handler: the chosen row index picks a resolved target from the list given at
 * construction, and the memo screen launches the stored intent with it. Row order must match list
 * order.
 */
package com.almero.app.widgetnote;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

class ResolveInfoClickListener implements DialogInterface.OnClickListener {

	private final MemoExpand memoExpand;
    private final Intent intent;
    private final List<ResolveInfo> resolveInfos;

    ResolveInfoClickListener(MemoExpand aContext, Intent intent, List<ResolveInfo> resolveInfos) {
       
    	memoExpand = aContext;
    	this.intent = intent;
        this.resolveInfos = resolveInfos;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        memoExpand.launchShareTargetFor(intent, resolveInfos.get(which));
    }
}
