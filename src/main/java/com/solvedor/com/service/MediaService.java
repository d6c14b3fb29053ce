package com.solvedor.com.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.solvedor.com.R;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.JsonHelper;
import com.solvedor.com.models.User;

/**
 * Holds at most one player reference in mMediaPlayer. The error and focus callbacks only log.
 */
public class MediaService extends Service implements MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = MediaService.class.getSimpleName();

    /**
     * Action: play the push sound, action is defined in extra.
     */
    public static final int ACTION_PLAY_PUSH_SOUND = 1;
    /**
     * Action: play the "Alarm" sound(standard alarm), action is defined in extra.
     */
    public static final int ACTION_PLAY_ALARM_SOUND = 2;
    /**
     * Action: play the "Emergency" sound(looped alarm), action is defined in extra.
     */
    public static final int ACTION_PLAY_EMERGENCY_SOUND = 3;
    /**
     * Action: stop a sound playback, action is defined in extra.
     */
    public static final int ACTION_PLAY_STOP_SOUND = 4;

    /**
     * This Key determines which action to perform.
     */
    public static final String EXTRA_ACTION = "media_service_extra_action";

    private AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;
    /**
     * Stream volume saved before playback raises it, and restored when playback stops or a
     * one-shot sound completes.
     */
    private int mOriginalVolume;

    @Override
    public void onCreate() {
        super.onCreate();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            // -1 means no action was given. Unknown action values are ignored.
            int action = intent.getIntExtra(EXTRA_ACTION, -1);
            if (action != -1) {
                switch (action) {
                    case ACTION_PLAY_PUSH_SOUND:
                        playWav(R.raw.push_sound, false);
                        break;
                    case ACTION_PLAY_ALARM_SOUND:
                        playWav(R.raw.alarm_clock_01, false);
                        break;
                    case ACTION_PLAY_EMERGENCY_SOUND:
                        playWav(R.raw.emergency_alert, true);
                        break;
                    case ACTION_PLAY_STOP_SOUND:
                        stop();
                        break;
                }
            }
        }
        // After the process is killed, the service is not restarted, so a looping sound does not
        // resume on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        // Releases the player when the task is removed. The service itself is not stopped here.
        onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        Log.d(TAG, "onError= " + what);
        // Returning false makes MediaPlayer call the completion listener after an error.
        return false;
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        Log.d(TAG, "onAudioFocusChange= " + focusChange);
    }

    private void playWav(final int rawResource, final boolean looping) {
        stop();
        // Runs before the player is created, so the volume saved is the one before it is raised.
        initAudioStream();
        mMediaPlayer = MediaPlayer.create(this, rawResource);
        mMediaPlayer.setLooping(looping);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(mp -> {
            // A looping sound only ends through stop(). Completion restarts it and never restores
            // the audio settings.
            if (looping) {
                mp.start();
            } else {
                // A one-shot sound undoes the speaker and volume changes, then releases its
                // player.
                mAudioManager.setSpeakerphoneOn(false);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginalVolume, 0);
                mp.release();
                mMediaPlayer = null;
            }
        });
        mMediaPlayer.start();
    }

    private void stop() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mAudioManager.setSpeakerphoneOn(false);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginalVolume, 0);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void initAudioStream() {
        mOriginalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // With a wired headset in, output is forced to the speaker so the sound is heard aloud.
        if (mAudioManager.isWiredHeadsetOn()) {
            mAudioManager.setSpeakerphoneOn(true);
        }
        // The volume is raised to maximum only if the current user allows it.
        if (isAllowAppControlVolume(this)) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }
    }

// HELPERS: ======================================================================================================================

    /**
     * Check if the applications has rights to change the device volume.
     *
     * @return true if the application has rules to call the method to change the device volume
     */
    public static boolean isAllowAppControlVolume(final Context context) {
        User current = new UserDao(context).getCurrent();
        // With no current user, this returns false and the volume is left unchanged.
        return current != null && current.isAllowAppControlVolume();
    }

    /**
     * Play optional sound when receiving the push notification.
     *
     * @param context application context
     * @param action  action as specified by the server.
     *                <p> 2 = "alarm_clock_01", any other = "push_sound"</p>
     * @param data    push data provided by server
     */
    public static void playForPush(final Context context, final int action, final JsonObject data) {
        // Plays only when "sound" is present and non-empty. Its value does not choose the sound;
        // the action does.
        if (JsonHelper.hasElement(data, "sound")) {
            if (!TextUtils.isEmpty(data.get("sound").getAsString())) {
                int soundId = getSoundByAction(action);
                AudioManager audioManager = initAudioManager(context);
                if (audioManager != null) {
                    playSound(context, audioManager, soundId);
                }
            }
        }
    }

    private static AudioManager initAudioManager(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (audioManager.isWiredHeadsetOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
        }
        return audioManager;
    }

    private static void playSound(
            final Context context,
            final AudioManager audioManager,
            final int rawResource) {
        // Read before the volume is possibly raised, and restored when playback
        // completes.
        final int originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (MediaService.isAllowAppControlVolume(context)) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }
        MediaPlayer mediaPlayer = MediaPlayer.create(context, rawResource);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The player is not stored anywhere, so it cannot be stopped early. It releases itself on
        // completion.
        mediaPlayer.setOnCompletionListener(mp -> {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            mp.release();
        });
        mediaPlayer.start();
    }

    /**
     * Plays a sound.
     *
     * @param context a context to play a sound.
     * @param action  action to do (one of the {@link MediaService#ACTION_PLAY_STOP_SOUND},
     *                {@link MediaService#ACTION_PLAY_PUSH_SOUND}, {@link MediaService#ACTION_PLAY_ALARM_SOUND}
     *                {@link MediaService#ACTION_PLAY_EMERGENCY_SOUND})
     */
    public static void play(final Context context, final int action) {
        Intent intent = new Intent(context, MediaService.class);
        intent.putExtra(EXTRA_ACTION, action);
        // Each call delivers an intent to onStartCommand, starting the service if it is not
        // running.
        context.startService(intent);
    }

    /**
     * Stops a sound, if is played.
     *
     * @param context a context application.
     */
    public static void stop(final Context context) {
        // Stopping goes through the same intent path, using action 4.
        play(context, ACTION_PLAY_STOP_SOUND);
    }

    /**
     * A method to determine a specific resource based on given action.
     *
     * @param action action as specified by the server.
     *               <p> 2 = "alarm_clock_01", any other = "push_sound"</p>
     * @return sound resource id.
     */
    private static int getSoundByAction(final int action) {
        int soundId;
        switch (action) {
            // Server action 2 selects the alarm clock sound. Any other value, including the
            // service's own action codes, falls back to the push sound.
            case 2:
                soundId = R.raw.alarm_clock_01;
                break;
            default:
                soundId = R.raw.push_sound;
        }
        return soundId;
    }
}
