/*
 * Static helpers used by Receiver: pushAction brings the app to the foreground by reusing its
 * running task or, failing that, starting the configured launch activity, and serviceCheck starts
 * the app's service with a check request. A private helper also builds activity intents that carry
 * a Form extra.
 */
package com.app.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.app.controller.ControllerFactory;
import com.app.model.ActionMessageType;
import com.app.model.form.Form;

import java.util.List;

public class ReceiverMain {

    public static void pushAction(Context context, Intent intent, Receiver receiver) {
        actApp(context);
    }

    /**
     * 启动界面
     * 
     * @param context
     * @param clazz
     * @param form
     */
    private static void startActivity(Context context, Class<?> clazz, Form form) {
        // The Form travels as a Serializable under the key "param", so the started activity must
        // read it back with that key; with a null form no extras are added.
        Intent intent = new Intent(context, clazz);
        // NEW_TASK is needed when the context is not an activity, such as a receiver; SINGLE_TOP
        // reuses the instance already on top instead of stacking a copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (form != null) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("param", form);
            intent.putExtras(mBundle);
        }
        context.startActivity(intent);
    }

    private static void actApp(Context context) {
        ActivityManager mAm = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(100);
        boolean result = false;
        for (ActivityManager.RunningTaskInfo rti : taskList) {
            if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
                // moveTaskToFront exists from API 11; older devices instead relaunch the top
                // activity by its class name, and SINGLE_TOP reuses it when it is already on top.
                if (Build.VERSION.SDK_INT >= 11) {
                    mAm.moveTaskToFront(rti.id, 0);
                } else {
                    try {
                        Intent resultIntent = new Intent(context, Class.forName(rti.topActivity
                                .getClassName()));
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(resultIntent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                result = true;
                break;
            }
        }
        // No task of this app was found, so the configured start activity is launched the way a
        // tap on the launcher icon would launch it.
        if (!result) {
            Intent resultIntent = new Intent(context, ControllerFactory.getAppController()
                    .getAppConfig().startActivity);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            resultIntent.setAction(Intent.ACTION_MAIN);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(resultIntent);
        }
    }

    public static void serviceCheck(Context context, Class<?> service) {
        Intent intent = new Intent(context, service);
        // The service reads this type extra to decide what to do; here it is always MESSAGE_CHECK.
        intent.putExtra("type", ActionMessageType.MESSAGE_CHECK);
        context.getApplicationContext().startService(intent);
    }
}
