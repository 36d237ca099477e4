/*
 * Shows a status-bar notification on a new background thread, first playing the default
 * notification sound for about two seconds when the notification stream is not muted. The worker
 * builds the notification, starts the sound through ring, and sleeps. It then attaches an intent
 * that opens the given activity with the id and count as string extras and posts the notification
 * under notifyId. Its finally block stops and releases the player whenever one was created.
 * delNotify removes a posted notification by the same id.
 */
package android.slcore;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;

/**
 * <p/>
 * 系统消息提示工具类
 */
public class NotifyHelper {
    /**
     * 提示声音
     *
     * @param context
     * @return
     * @throws Exception
     * @throws IOException
     */
    private static MediaPlayer ring(Context context) throws Exception, IOException {
        // Returns null without a context; otherwise the player is returned even when muted, just
        // unstarted, so the caller still has to release it.
        if (context == null) {
            return null;
        }
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(context, alert);
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
//如果不是静音模式，播放提示音
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            // Looping keeps the sound going until the caller stops it after its sleep.
            player.setLooping(true);
            player.prepare();
            player.start();
        }
        return player;
    }

    public static void notifyToRemind(Context context, int notifyIcon, Class<?> cls, int notifyId, String notifyTitle, String notifyContent) {
        // Uses a count of 0.
        notifyToRemind(context, notifyIcon, cls, notifyId, notifyTitle, notifyContent, 0);
    }

    /**
     * 系统消息提示
     *
     * @param context
     * @param notifyIcon
     * @param cls
     * @param notifyId
     * @param notifyTitle
     * @param notifyContent
     * @param notifyCount
     */
    public static void notifyToRemind(final Context context, final int notifyIcon, final Class<?> cls, final int notifyId, final String notifyTitle, final String notifyContent, final int notifyCount) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaPlayer player = null;
                try {
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The shown time is two seconds after the call, the same span the thread
                    // sleeps below.
                    long when = System.currentTimeMillis() + (2000);
                    Notification notification = new Notification(notifyIcon, null, when);
                    //点击后自动清除
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    player = ring(context);
                    // The sound plays during this pause; the notification is posted after it, and
                    // the player is stopped only when the try block ends.
                    Thread.sleep(2000);
                    //点击消息后跳转Activity
                    Intent openintent = new Intent(context, cls);
                    Bundle bundle = new Bundle();
                    bundle.putString("NotifyId", Integer.toString(notifyId));
                    bundle.putString("NotifyCount", Integer.toString(notifyCount));
                    openintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    openintent.putExtras(bundle);
                    // FLAG_CANCEL_CURRENT cancels any existing pending intent with the same
                    // request code and intent before creating this one, so the newest extras are
                    // delivered.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, GlobalUtils.getHashCodeByUUID(), openintent, PendingIntent.FLAG_CANCEL_CURRENT);
                    notification.setLatestEventInfo(context, notifyTitle, notifyContent, contentIntent);
                    // Posting with an id already shown replaces that notification rather than
                    // adding another.
                    mNotificationManager.notify(notifyId, notification);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        player.release();
                    }
                }
            }
        }).start();
    }

    public static void delNotify(Context context, int notifyId) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notifyId);
    }
}
