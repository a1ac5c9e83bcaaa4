/*
 * Posts or signals new-chat and new-work-order alerts according to the sound, vibration and on/off
 * settings read from ConfigDao. A chat alert goes to the status bar only while the app is not in
 * the foreground; in the foreground it just rings and vibrates, and only when ChatActivity is not
 * on top. Work-order alerts are posted whenever they are enabled. Both tap targets open
 * MainDrawerActivity with a "type" extra, and the two foreground checks at the bottom drive the
 * chat decision.
 */
package com.moor.cc.common.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.dao.ConfigDao;
import com.moor.cc.options.ma.webchat.activity.ChatActivity;
import com.moor.cc.options.main.MainDrawerActivity;

import java.util.List;

public class NotifyUtils {
    /**
     * IM 通知栏
     * @param context
     */
    public static void showImNotify(Context context) {
        NotificationManager mNotifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent noitfyIntent = new Intent(context, MainDrawerActivity.class);
        noitfyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        noitfyIntent.putExtra("type","im");
        // Each notification kind has its own request code, so one's "type" extra does not
        // replace the other's.
        final PendingIntent resultPendingIntent = PendingIntent.getActivity(
                MobileApplication.getInstance(), 1, noitfyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                MobileApplication.getInstance());
        if (ConfigDao.getInstance().getNewmsg_push_voice()) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        if (ConfigDao.getInstance().getNewmsg_push_virbate()) {
            // The pattern alternates off and on times in milliseconds: wait 0, vibrate 300, pause
            // 500, vibrate 700.
            builder.setVibrate(new long[]{0, 300, 500, 700});
        }
        Notification mNotify1 = builder.setTicker("新会话消息")
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(resultPendingIntent)
                .setContentTitle("您有新的会话消息")
                .setContentText("点击查看详情")
                .setAutoCancel(true)
                .build(); // 设置通知
        // With chat push turned off neither branch runs, so there is no sound or vibration at all,
        // even in the foreground.
        if (ConfigDao.getInstance().getNewmsg_push_open() && !isAppForground()) {
            // Id 1 is reused, so a newer chat notice replaces the older one instead of stacking,
            // and setAutoCancel removes it once tapped.
            mNotifyMgr.notify(1, mNotify1);
        } else if (ConfigDao.getInstance().getNewmsg_push_open() && isAppForground() && !isChatForground(context)) {
            // The app is visible here, so instead of a status-bar entry the default notification
            // sound is played directly and the device vibrates once for 700 ms.
            if (ConfigDao.getInstance().getNewmsg_push_voice()) {
                Uri defaultUri = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(context, defaultUri);
                // RingtoneManager.getRingtone can return null when no ringtone can be resolved, so
                // play is guarded.
                if (r != null)
                    r.play();
            }
            if (ConfigDao.getInstance().getNewmsg_push_virbate()) {
                Vibrator v = (Vibrator) context
                        .getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(700);
            }
        }
    }

    /**
     * CC工单消息通知栏
     * @param context
     */
    public static void showBusinessNotify(Context context) {
        NotificationManager mNotifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent noitfyIntent = new Intent(context, MainDrawerActivity.class);
        noitfyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        noitfyIntent.putExtra("type","erp");
        final PendingIntent resultPendingIntent = PendingIntent.getActivity(
                MobileApplication.getInstance(), 2, noitfyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                MobileApplication.getInstance());
        if (ConfigDao.getInstance().getErp_push_voice()) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        if (ConfigDao.getInstance().getErp_push_virbate()) {
            builder.setVibrate(new long[]{0, 300, 500, 700});
        }
        Notification mNotify2 = builder.setTicker("新工单通知")
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(resultPendingIntent)
                .setContentTitle("您有新的工单")
                .setContentText("点击查看详情")
                .setAutoCancel(true)
                .build(); // 设置通知
        // Unlike chat notices, work-order notices are posted whether or not the app is in the
        // foreground; id 2 keeps them apart from chat notices.
        if (ConfigDao.getInstance().getErp_push_open()) {
            mNotifyMgr.notify(2, mNotify2);
        }
    }

    /**
     * Looks for a running process whose name equals the app's package name and that has foreground
     * importance; a null process list counts as not foreground.
     */
    public static boolean isAppForground() {
        ActivityManager activityManager = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // 判断是否位于前台
                if (Utils.getApp().getPackageName().equals(appProcess.processName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the top activity class of the most recent task with ChatActivity; a null context or
     * an empty task list gives false.
     */
    public static boolean isChatForground(Context context) {
        if(context == null)
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // get the info from the currently running task
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && taskList.size() > 0) {
            ComponentName cpn = taskList.get(0).topActivity;
            if(ChatActivity.class.getName().equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
