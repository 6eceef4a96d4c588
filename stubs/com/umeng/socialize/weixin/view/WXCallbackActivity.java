// Stand-in for Umeng's WeChat callback activity (com.umeng.socialize, WeChat sign-in/share SDK),
// which no registry here serves and which is not rebuilt: a plain Activity so WXEntryActivity can start.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Unlike Umeng's, handles no WeChat callback intent.
 */
public class WXCallbackActivity extends Activity {
}
