// Stand-in for the vivo push SDK 3.x (com.vivo.push.sdk.OpenClientPushMessageReceiver): not
// served. No vivo push service exists here, so no registration id or message ever arrives.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vivo.push.model.UnvarnishedMessage;

/** The receiver the app subclasses for vivo push; nothing sends it anything here. */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("OpenClientPushMessage", "stand-in: vivo push is not present, broadcast ignored");
    }

    public abstract void onReceiveRegId(Context context, String regId);

    public void onTransmissionMessage(Context context, UnvarnishedMessage msg) {
    }
}
