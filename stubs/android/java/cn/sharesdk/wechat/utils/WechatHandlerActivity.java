// Stand-in for ShareSDK (cn.sharesdk.wechat.utils.WechatHandlerActivity): not served.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

/** Base of the app's WeChat callback activity (wxapi.WXEntryActivity); adds nothing. */
public class WechatHandlerActivity extends Activity {
}
