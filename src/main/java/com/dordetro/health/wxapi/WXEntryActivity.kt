/*
 * Activity with no own code; its behaviour comes from WXCallbackActivity.
 */
package com.dordetro.health.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()
