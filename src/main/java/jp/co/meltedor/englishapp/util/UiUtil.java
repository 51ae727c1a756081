/*
 * Static helpers for common UI tasks: alert dialogs made by one shared builder, toasts, hiding the
 * keyboard, a blocking progress dialog, toggling full screen, and a single download notification.
 * Because every alert goes through builder, none of them closes on back or on an outside touch.
 * The notification helpers share CHANNEL_ID and NOTIFICATION_ID, so each showNotification call
 * replaces the previous notification and cancelNotification removes it.
 */
package jp.co.meltedor.englishapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.frame.MainActivity;

public class UiUtil {
    private static final String CHANNEL_ID = "jp.co.meltedor.englishapp.unzip";
    /**
     * The single fixed id lets every call update the same notification instead of stacking new
     * ones.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * One-button (OK) alert; title and listener may be null.
     */
    public static void showAlert(Activity activity, String title, String message, DialogInterface.OnClickListener ok) {
        // A null ok listener still shows the button, which then just closes the dialog.
        builder(activity, title, message).setPositiveButton(R.string.alert_btn_ok, ok).show();
    }

    /**
     * OK / Cancel alert.
     */
    public static AlertDialog showAlert(Activity activity, String title, String message,
                                 DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // Returns the shown dialog so that the caller can dismiss it from code.
        return builder(activity, title, message).setPositiveButton(R.string.alert_btn_ok, ok)
                .setNegativeButton(R.string.alert_btn_cancel, cancel).show();
    }

    public static void showAlert(Activity activity, String title, String message,
                                 DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
                                 String positiveLabel, String negativeLabel) {
        // Takes label strings instead of resource ids, for buttons other than OK and Cancel.
        builder(activity, title, message).setPositiveButton(positiveLabel, positive)
                .setNegativeButton(negativeLabel, negative).show();
    }

    // Not cancelable: the callers' task chains wait for a button.
    private static AlertDialog.Builder builder(Activity activity, String title, String message) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached to a window, because the keyboard is hidden for the window
        // whose token it holds.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static ProgressDialog showProgress(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        // Cannot be closed by the user, so every caller must pass the returned dialog to
        // dismissProgress.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissProgress(ProgressDialog dialog) {
        // The dialog must be the non-null one returned by showProgress.
        dialog.dismiss();
    }

    /**
     * Hides (true) or shows (false) the status bar.
     */
    public static void fullScreenOn(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Shows or replaces the download notification; a tap opens intent, or the app when null.
     */
    public static void showNotification(Context context, String title, String message, Intent intent, boolean ongoing) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second channel, so calling
        // this on every notification is harmless; NotificationChannel needs API level 26 or
        // higher.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.notification_message_download), NotificationManager.IMPORTANCE_LOW));
        if (intent == null) {
            // By default a tap opens MainActivity; SINGLE_TOP reuses the instance already on top
            // instead of creating another.
            intent = new Intent(context, MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent and
        // replaces its extras with the newest intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // An ongoing notification cannot be swiped away and does not close on tap; a finished one
        // closes when tapped.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .build());
    }

    /**
     * Removes the notification by the same fixed id that showNotification uses.
     */
    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
