/*
 * The channel created here and the builder share the id "updates", so the two strings must stay
 * equal; on API 26+ a notification is shown only once its channel is registered.
 */
package com.fenretra.app;

/** Builders for the "updates" notification channel (API 26+). */
public abstract class NotificationHelper {

    public static android.app.Notification.Builder newUpdatesBuilder(android.content.Context ctx) {
        return new android.app.Notification.Builder(ctx, "updates");
    }

    public static android.app.NotificationChannel createUpdatesChannel() {
        return new android.app.NotificationChannel("updates", "Updates", android.app.NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void setChannelDescription(android.app.NotificationChannel ch) {
        ch.setDescription("Service updates and reminders");
    }

}
