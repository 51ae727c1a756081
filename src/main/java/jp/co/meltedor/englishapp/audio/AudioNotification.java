/*
 * Builds and posts the ongoing player notification, whose custom layout shows a thumbnail, titles
 * and previous, play/pause and next buttons. create builds a Notification through
 * createNotification and posts it under the caller's id, and cancel removes it again by that same
 * id. Each button is a PendingIntent that starts AudioService with one of its EXTRA_ control
 * codes, which the service handles in handleMediaControlIntent. The play/pause icon comes from the
 * isPlaying flag, so the notification must be rebuilt whenever the playing state changes.
 */
package jp.co.meltedor.englishapp.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.frame.MainActivity;
import jp.co.meltedor.englishapp.util.Util;

public class AudioNotification {

    /**
     * Used both to register the channel and to build against it. Registering a channel again with
     * an existing id does not add a second channel.
     */
    private static final String CHANNEL_ID = "jp.co.meltedor.englishapp.player";

    /**
     * The id is the key for cancel; callers pass AudioConstants.AUDIO_NOTIFICATION_ID both here and to
     * cancel, so the two must stay in step.
     */
    public static void create(Context context, int notificationId, AudioData audioData, boolean isPlaying) {
        Notification notification = createNotification(context, audioData, isPlaying);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Package-private so callers in this package can build the notification without posting it.
     * Each call re-creates the PendingIntents and the channel, so it can be called repeatedly.
     */
    static Notification createNotification(Context context, AudioData audioData, boolean isPlaying) {
        // The three intents differ only in mode (0, 1, 2), which getPendingIntent also turns into
        // the action so they stay distinct.
        PendingIntent playBack = getPendingIntent(context, AudioService.EXTRA_PREVIOUS);
        PendingIntent playPause = getPendingIntent(context, AudioService.EXTRA_PLAY_PAUSE);
        PendingIntent playNext = getPendingIntent(context, AudioService.EXTRA_NEXT);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.audio_notification);
        setResources(context, remoteViews, audioData, isPlaying);
        remoteViews.setOnClickPendingIntent(R.id.playBack, playBack);
        remoteViews.setOnClickPendingIntent(R.id.playPause, playPause);
        remoteViews.setOnClickPendingIntent(R.id.playNext, playNext);

        // IMPORTANCE_LOW posts the player without a sound on each rebuild, which happens on every
        // play and pause.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setTicker(audioData.getTitle());
        builder.setContent(remoteViews);
        builder.setOngoing(true); //ユーザが消せないようにする
        Intent intent = new Intent(context, MainActivity.class);
        //バックグラウンドからアプリを復帰させる
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the body opens MainActivity. With SINGLE_TOP, an existing top instance is reused
        // instead of being stacked again.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        // Sets the ongoing flag on the built object as well as through setOngoing, so the
        // notification cannot be swiped away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /**
     * For an http(s) thumbnail only the image is set, so categoryName and trackName keep whatever
     * the layout holds. Local content sets the image and both texts.
     */
    private static void setResources(Context context, RemoteViews remoteViews, AudioData audioData, boolean isPlaying) {
        //サムネ表示(httpから取得)
        if (audioData.getThumbFileName().startsWith("http://")
                || audioData.getThumbFileName().startsWith("https://")) {
            remoteViews.setImageViewUri(R.id.notificationImage, Uri.parse(audioData.getThumbFileName()));
        } else {
            // Walks two parents up from the track to reach the Content whose stored thumbnail file
            // is decoded.
            Content content = audioData.getParent().getParent();
            //サムネ表示(ローカルから取得)
            Bitmap bitmap = BitmapFactory.decodeFile(ContentHelper.getContentImagePathFromLocal(context, content, content.getThumbUrlForStore()));
            remoteViews.setImageViewBitmap(R.id.notificationImage, bitmap);
            // コンテンツの短縮タイトルを表示
            remoteViews.setTextViewText(R.id.categoryName, Util.removeCRLF(content.getShortTitle()));
            //トラック名を表示
            remoteViews.setTextViewText(R.id.trackName, audioData.getTitle());
        }
        //一時停止
        if (isPlaying) {
            // While playing, the button shows pause; otherwise it shows play, matching what a tap
            // will do.
            remoteViews.setImageViewResource(R.id.playPause, R.drawable.player_full_pause_on);
        } else {
            //再生
            remoteViews.setImageViewResource(R.id.playPause, R.drawable.player_full_play_on);
        }
    }

    //メディアのコントロールパネル
    private static PendingIntent getPendingIntent(Context context, int mode) {
        // The action is set to the mode string, for example "2" for next, because
        // Intent.filterEquals ignores extras. With the same request code 0 and
        // FLAG_UPDATE_CURRENT, identical actions would merge the three buttons into one
        // PendingIntent carrying the last mode.
        Intent mediaControlIntent = new Intent(context, AudioService.class);
        mediaControlIntent.putExtra(AudioService.EXTRA_MEDIA_CONTROL, mode);
        mediaControlIntent.setAction(Integer.toString(mode));
        return PendingIntent.getService(context, 0, mediaControlIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The id must equal the one passed to create, or the ongoing notification stays.
     */
    public static void cancel(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }
}
