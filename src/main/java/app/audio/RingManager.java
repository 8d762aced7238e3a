/*
 * Plays an incoming-call alert as a ringtone or a vibration. start() records the audio manager's
 * current mode. With useAudioMode it follows the device ringer mode, or gives one short buzz when
 * vibrateOnly is set. Without it, only a custom ringtone URI is played, on the voice-call stream.
 * Ringtone playback takes transient audio focus, and a 500 ms timer replays the ringtone whenever
 * it stops, until stop() clears it. stop() then restores the recorded mode, gives focus back,
 * stops the ringtone and cancels vibration. Methods that touch ringtone lock the instance, and the
 * timer takes the same lock.
 */
package app.audio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.zoolu.tools.Log;

public class RingManager {

    private Context context;
    private boolean useAudioMode;
    /**
     * On the useAudioMode path, a set flag replaces ringing with a single 200 ms vibration.
     */
    private boolean vibrateOnly;

    private AudioManager audioManager;
    private Vibrator vibrator;
    private String ringtoneUriString = null;
    /**
     * Mode read in initAudioState at each start; restored in stop() or when ringtone creation
     * fails.
     */
    private int previousAudioMode;
    /**
     * -1 means no volume was saved, so stop() leaves the music stream volume alone.
     */
    private int savedVolume = -1;

    private MediaPlayer mediaPlayer = null;
    private Ringtone ringtone;

    public RingManager(Context context, boolean useAudioMode, boolean vibrateOnly) {
        this.context = context;
        this.useAudioMode = useAudioMode;
        this.vibrateOnly = vibrateOnly;
    }

    /**
     * Runs at every start(); if the audio service is null, the ringing methods return early.
     */
    private void initAudioState() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null)
            previousAudioMode = audioManager.getMode();
    }

    private synchronized void playRingtone(Uri ringtoneUri, int streamType) {
        if (audioManager == null || ringtoneUri == null)
            return;

        // Transient focus taken here is given back in stop() when a ringtone is still set, or
        // below when no ringtone could be set.
        audioManager.requestAudioFocus(null, streamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        // play the ring
        try {
            // stop any ringtone still playing
            if (ringtone != null) {
                // Stops an earlier ringtone so a second start() does not play two at once.
                ringtone.stop();
            }

            // getRingtone can return null; the next line then throws, and the catch below restores
            // mode and focus.
            ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
            ringtone.setStreamType(streamType);
            ringtone.play();

            // keep the ringtone looping until it is released
            final Timer loop = new Timer();
            // First run after 500 ms, then every 500 ms; each tick checks ringtone under the
            // instance lock and cancels itself once stop() has set ringtone to null.
            loop.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    synchronized (RingManager.this) {
                        if (ringtone == null) {
                            // ringtone was released, stop this timer
                            loop.cancel();
                        } else {
                            if (ringtone != null && !ringtone.isPlaying()) {
                                // the ringtone has stopped, restart
                                ringtone.play();
                            }
                        }
                    }
                }
            }, 500, 500);
        } catch (Exception e) {
            // no ringtone to release in stop(), so restore the audio state here
            if (ringtone == null) {
                audioManager.setMode(previousAudioMode);
                audioManager.abandonAudioFocus(null);
            }
        }
    }

    private synchronized void startRinging() {
        if (audioManager == null)
            return;

        // A null or empty custom URI falls back to the system default ringtone.
        Uri ringtoneUri = TextUtils.isEmpty(ringtoneUriString) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                : Uri.parse(ringtoneUriString);
        int newRingerMode = audioManager.getRingerMode();
        int androidVersion = Build.VERSION.SDK_INT;

        // The vibrator is fetched only with VIBRATE permission granted; otherwise it stays as
        // before and the vibrate branches below are skipped.
        if (context.checkPermission(android.Manifest.permission.VIBRATE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED)
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrateOnly) {
            if (context.checkPermission(android.Manifest.permission.VIBRATE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                    && vibrator != null) {
                vibrator.vibrate(200);
            }
        } else if (AudioManager.RINGER_MODE_NORMAL == newRingerMode) {
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            playRingtone(ringtoneUri, AudioManager.STREAM_RING);
        } else if (AudioManager.RINGER_MODE_VIBRATE == newRingerMode) {
            // Alternating 1000 ms off and on entries; repeat index 0 restarts the pattern from its
            // first entry until stop() cancels the vibrator.
            long[] pattern = {1000, 1000, 1000, 1000, 1000};
            if (context.checkPermission(android.Manifest.permission.VIBRATE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                    && vibrator != null) {
                // API levels 26 to 28 use a waveform effect and levels below 26 the legacy
                // repeating call; level 29 and above start no vibration here.
                if (androidVersion >= Build.VERSION_CODES.O && androidVersion < 29) {
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
                } else if (androidVersion < Build.VERSION_CODES.O) {
                    vibrator.vibrate(pattern, 0);
                }
            }
        }
    }

    private synchronized void playUri(Uri rUri) {
        if (rUri == null)
            return;
        // Custom ringtones use the voice-call stream and leave the audio mode unchanged.
        playRingtone(rUri, AudioManager.STREAM_VOICE_CALL);
    }

    private synchronized void playCustomRingtone() {
        // Without a custom URI nothing plays on this path.
        if (!TextUtils.isEmpty(ringtoneUriString)) {
            playUri(Uri.parse(ringtoneUriString));
        }
    }

    public void setRingtoneUri(String uriString) {
        ringtoneUriString = uriString;
    }

    /**
     * Any exception from setup or playback is logged and not rethrown.
     */
    public void start() {
        try {
            initAudioState();
            if (useAudioMode) {
                startRinging();
            } else {
                playCustomRingtone();
            }
        } catch (Exception e) {
            Log.e("WebRTCRingManager", e.toString(), e);
        }
    }

    public synchronized void stop() {
        // Player resources are released, and the saved music volume is restored, only if it is
        // still playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // set media volume to the saved value
            if (audioManager != null && savedVolume != -1)
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            mediaPlayer = null;
        }

        // Mode and focus are restored only while a ringtone is held. Nulling it also lets the loop
        // timer cancel itself on its next tick.
        if (ringtone != null) {
            audioManager.setMode(previousAudioMode);
            audioManager.abandonAudioFocus(null);

            ringtone.stop();
            ringtone = null;
        }

        if (vibrator != null) {
            // Dropping the reference makes the next startRinging fetch the vibrator again under
            // its permission check.
            vibrator.cancel();
            vibrator = null;
        }
    }
}
