/*
 * Reacts to a logout broadcast by showing its message as a toast and, unless the login screen is
 * current, logging out, finishing every tracked activity and clearing the stored login data.
 */
package com.dalvovia.android.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvovia.android.base.BaseApplication;
import com.dalvovia.android.login.LoginActivity;
import com.dalvovia.android.utils.ToastUtils;

public class LoginOutBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The toast is shown even when the login screen is already in front.
        String msg = intent.getStringExtra("MSG");
        ToastUtils.Companion.toastShortShow(BaseApplication.Companion.getInstance(), msg);
        // A null current activity counts as not being the login screen, so the cleanup still runs.
        Activity activity = BaseApplication.Companion.getInstance().getActivityManager().currentActivity();

        // Skip the logout cleanup when the login screen is already in front
        if (activity == null || !activity.getClass().equals(LoginActivity.class)) {
            BaseApplication.Companion.getInstance().loginOut();
            BaseApplication.Companion.getInstance().getActivityManager().finishAllActivity();
            BaseApplication.Companion.getInstance().setLonginData(null);
        }


    }
}
