package com.a17173.newfahao.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调 Activity，位置必须放在当前目录
 */
public class WXEntryActivity extends WXCallbackActivity {
}
