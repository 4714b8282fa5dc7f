/*
 * Plays the radio stream as a service that is both started and bound. The first plain start
 * intent, sent while no player exists, saves the show name and prepares the stream in the
 * background, and onPrepared starts playback. Later start intents carrying one of the three
 * actions come from the notification's buttons and call playMedia, pauseMedia, or stopMedia with
 * stopSelf. The bound activity gets the instance through LocalBinder, can call those methods
 * directly, and is told of start, play, pause and close. Each state change rebuilds the foreground
 * notification.
 */
package com.lorvenex.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.lorvenex.R;
import com.lorvenex.enums.PlaybackStatus;
import com.lorvenex.interfaces.ServiceCallBacks;

import java.io.IOException;

/**
 * Plays the stream given in the start intent's "media" extra and reports to the bound activity
 * through ServiceCallBacks. Its notification shows the show name with play or pause and close.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener {

    /**
     * onStartCommand tells the notification buttons' intents apart from the plain start intent by
     * these action strings.
     */
    public static final String ACTION_PLAY = "com.lorvenex.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.lorvenex.ACTION_PAUSE";
    public static final String ACTION_CLOSE = "com.lorvenex.ACTION_CLOSE";
    /**
     * The same id is used each time, so each rebuild replaces the one notification instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 101;

    /**
     * Every bind hands out this single binder. Its getService returns the running instance, so the
     * activity calls the service's public methods in-process.
     */
    private final IBinder binder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    private ServiceCallBacks serviceCallBacks;
    /**
     * Null until the stream first starts. setShowName checks this so that it posts no notification
     * before playback.
     */
    private PlaybackStatus playbackStatus;
    private String showName = "";

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android O. The channel id given to the builder in
        // buildNotification must match the one created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel ReminderReceiver posts to.
            NotificationChannel notificationChannel = new NotificationChannel("com.lorvenex", "Remainder", NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            playMedia();
        } else if (ACTION_PAUSE.equals(action)) {
            pauseMedia();
        } else if (ACTION_CLOSE.equals(action)) {
            stopMedia();
            // The activity is told before the service stops itself, so it can react to the close
            // button.
            if (serviceCallBacks != null) {
                serviceCallBacks.close();
            }
            stopSelf();
        } else if (mediaPlayer == null) {
            showName = intent.getStringExtra("show");
            initMediaPlayer(intent.getStringExtra("media"));
        }
        // If the process is killed, the system does not restart the service, so playback does not
        // come back on its own.
        return START_NOT_STICKY;
    }

    public void setCallbacks(ServiceCallBacks callbacks) {
        serviceCallBacks = callbacks;
    }

    private void initMediaPlayer(String media) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        try {
            mediaPlayer.setDataSource(media);
            // Prepares off the main thread; onPrepared starts playback.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // When the data source cannot be set, the service ends, and onDestroy then releases
            // the player created above.
            stopSelf();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs once preparation finishes. The state, the notification and the activity's start
        // callback follow from here, not from initMediaPlayer.
        mp.start();
        playbackStatus = PlaybackStatus.PLAYING;
        buildNotification();
        if (serviceCallBacks != null) {
            serviceCallBacks.start();
        }
    }

    public void playMedia() {
        // Does nothing without a player or while it is already playing, so the play callback fires
        // only on a real change.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playbackStatus = PlaybackStatus.PLAYING;
            buildNotification();
            if (serviceCallBacks != null) {
                serviceCallBacks.play();
            }
        }
    }

    public void pauseMedia() {
        // Does nothing unless the player is playing, so the pause callback and the notification
        // change only on a real pause.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playbackStatus = PlaybackStatus.PAUSED;
            buildNotification();
            if (serviceCallBacks != null) {
                serviceCallBacks.pause();
            }
        }
    }

    public void stopMedia() {
        // Stops only a playing player and does not release it; a paused player is left as it is.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void setShowName(String showName) {
        this.showName = showName;
        // Refreshes the text only after playback has begun, because buildNotification also puts
        // the service in the foreground.
        if (playbackStatus != null) {
            buildNotification();
        }
    }

    /**
     * Shows the show name with the pause action while playing, the play action while paused, and
     * the close action.
     */
    private void buildNotification() {
        Notification notification = new NotificationCompat.Builder(this, "com.lorvenex")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(showName)
                .setOnlyAlertOnce(true)
                .addAction(playbackStatus == PlaybackStatus.PLAYING
                        ? new NotificationCompat.Action(android.R.drawable.ic_media_pause, getString(R.string.label_pause), playbackAction(ACTION_PAUSE))
                        : new NotificationCompat.Action(android.R.drawable.ic_media_play, getString(R.string.label_play), playbackAction(ACTION_PLAY)))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.label_close), playbackAction(ACTION_CLOSE))
                .build();
        // startForeground both posts the notification and keeps the service in the foreground.
        // Calling it again with the same id updates the notification in place.
        startForeground(NOTIFICATION_ID, notification);
    }

    private PendingIntent playbackAction(String action) {
        Intent intent = new Intent(this, MediaPlayerService.class);
        intent.setAction(action);
        // Every action uses request code 0, but the intents differ by action, so each button gets
        // its own PendingIntent. FLAG_UPDATE_CURRENT refreshes an existing one instead of making
        // another.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released to free its native resources and nulled so that any later check
        // sees no player.
        if (mediaPlayer != null) {
            stopMedia();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Passing true also removes the notification.
        stopForeground(true);
    }
}
