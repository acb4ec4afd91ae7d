/*
 * Handles vivo push callbacks by logging the registration id, and by showing and logging the text
 * of pass-through messages after the base handler runs.
 */
package com.solsarex.saas.easy.jpush

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.vivo.push.model.UnvarnishedMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VVMessageReceiver : OpenClientPushMessageReceiver() {

    override fun onReceiveRegId(context: Context?, s: String) {
        Log.d("VVMessageReceiverId"," onReceiveRegId= $s")
    }

    override fun onTransmissionMessage(context: Context?, msg: UnvarnishedMessage?) {
        super.onTransmissionMessage(context, msg)
        // The message text is read null-safely, so a null message still shows a toast.
        Toast.makeText(context, " 收到透传通知： ${msg?.message}", Toast.LENGTH_LONG).show()
        Log.d("VVMessageReceiver", " onTransmissionMessage= ${msg?.message}")
    }
}
