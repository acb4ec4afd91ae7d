// Stand-in for the JPush SDK (cn.jpush.android.service.JCommonService): not served. Push
// registers nothing and receives nothing here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/** The service the app subclasses for JPush: it does nothing (no push connection is made). */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("JCommonService", "stand-in: JPush is not present, nothing is registered");
        return null;
    }
}
