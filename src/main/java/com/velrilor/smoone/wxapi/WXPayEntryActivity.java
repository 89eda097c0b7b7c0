/*
 * Passes the intent it was launched with to RNSmWeixinModule.handleIntent, then finishes at once
 * without showing anything itself.
 */
package com.velrilor.smoone.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.reactlibrary.sm_weixin.RNSmWeixinModule;

public class WXPayEntryActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RNSmWeixinModule.handleIntent(getIntent());
        finish();
    }
}
