/*
 * Base broadcast receiver. Every broadcast, connectivity changes included, ends with
 * ReceiverMain.serviceCheck for the service class in the app config. Only the notification action,
 * matched as the package name plus the notification suffix, first brings the app forward through
 * ReceiverMain.pushAction. Subclasses supply three classes through the abstract getters.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.model.APIDefineConst;
import com.app.model.RuntimeData;
import com.app.util.MLog;

public abstract class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (MLog.debug) {
            Log.d("XX", "Receiver:" + intent.toString());
        }
        if (!intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // 点击通知时把应用切回前台
            if (intent.getAction().equals(
                    ctx.getPackageName() + "." + APIDefineConst.BROADCAST_ACTION_NOTIFICATION)) {
                ReceiverMain.pushAction(ctx, intent, Receiver.this);
            }
        }
        ReceiverMain.serviceCheck(ctx, RuntimeData.getInstance().getAppConfig().service);
    }

    public abstract Class<?> getDetailClass();

    public abstract Class<?> getMessageClass();

    public abstract Class<?> getChatClass();
}
