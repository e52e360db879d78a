/*
 * Shows one ongoing download notification and updates its percentage text. createNotification must
 * run first, because it sets up the manager, notification and intent that progressUpdate and
 * completed reuse. All calls use the same id, so each update replaces the shown notification and
 * completed removes it.
 */
package com.solterio.EbookReader2_1;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper {

    private Context mContext;
    /**
     * A single fixed id shared by every notify and cancel call.
     */
    private int NOTIFICATION_ID = 1;
    private CharSequence mContentTitle;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private PendingIntent mContentIntent;

    public NotificationHelper(Context context){
        this.mContext = context;
    }    

    public void createNotification() {
        // Get a reference to the NotificationManager
        String ns = Context.NOTIFICATION_SERVICE;
        mNotificationManager = (NotificationManager) mContext.getSystemService(ns);

        // Instantiate the Notification
        int icon = android.R.drawable.stat_sys_download;
        CharSequence tickerText = mContext.getString(R.string.download_ticker);
        long when = System.currentTimeMillis();

        mNotification = new Notification(icon, tickerText, when);

        //Define Notification's message and Intent
        mContentTitle = mContext.getString(R.string.content_title);
        CharSequence contentText = "0% complete";
        Intent notificationIntent = new Intent();
        mContentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

        mNotification.setLatestEventInfo(mContext, mContentTitle, contentText, mContentIntent);
        // Assigning the flag replaces any other flags; FLAG_ONGOING_EVENT keeps the notification
        // among ongoing events until completed cancels it.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;

        mNotificationManager.notify(NOTIFICATION_ID, mNotification);

    }

    public void progressUpdate(int percentageComplete) {

        // Example: 45 shows "45% complete"; the value is not clamped to the range 0 to 100.
        CharSequence contentText = percentageComplete + "% complete";

        mNotification.setLatestEventInfo(mContext, mContentTitle, contentText, mContentIntent);

        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    public void completed() {
        mNotificationManager.cancel(NOTIFICATION_ID);
    }    
}
