/*
 * Switches Android audio output between speakerphone, wired headset and earpiece for a call
 * session. start() records the current audio mode, speakerphone and mic-mute state. It then either
 * sets normal mode when A2DP is on, or takes transient voice-call focus and sets communication
 * mode. Next it routes by current headset state and listens for headset plug broadcasts. stop()
 * unregisters the listener, restores the recorded speakerphone and mode, and abandons focus. The
 * speakerphoneOn field holds the caller's preference, and setAudioRoute applies it only for the
 * SPEAKER_PHONE route.
 */
package app.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public class AudioRouteManager {

	public static AudioRouteManager create(Context context, boolean isSpeakerphoneOn) {
		return new AudioRouteManager(context, isSpeakerphoneOn);
	}

	public static enum AudioRoute {
		SPEAKER_PHONE, WIRED_HEADSET, EARPIECE
	}

	private final Context context;
	private AudioRoute audioRoute;
	private BroadcastReceiver headsetReceiver;

	/**
	 * True only between a completed start() and the next stop(), so repeated start or stop calls
	 * return early instead of re-registering or unregistering the receiver twice.
	 */
	private boolean routingActive = false;

	private int savedAudioMode = AudioManager.MODE_INVALID;
	private boolean savedSpeakerphone = false;
	private boolean savedMicMute = false;

	private boolean speakerphoneOn;
	/**
	 * Constructor value copied back into speakerphoneOn by stop(), so a later start() begins from
	 * the preference the manager was created with.
	 */
	private boolean initialSpeakerphone;

	/**
	 * Route taken when the headset is unplugged; it applies speakerphoneOn rather than forcing the
	 * speaker on.
	 */
	private final AudioRoute defaultRoute = AudioRoute.SPEAKER_PHONE;

	private AudioManager audioManager;

	private AudioRouteManager(Context context, boolean isSpeakerphoneOn) {
		this.context = context;
		this.speakerphoneOn = isSpeakerphoneOn;
		this.initialSpeakerphone = isSpeakerphoneOn;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	private void registerHeadsetReceiver() {
		IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		headsetReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean plugged = false;
				// Unplug (0) always reroutes, plug (1) reroutes only if not already on the headset
				// route, and any other state value changes nothing.
				switch (intent.getIntExtra("state", 0)) {
				case 0:
					plugged = false;
					routeForHeadset(plugged);
					break;
				case 1:
					plugged = true;
					if (audioRoute != AudioRoute.WIRED_HEADSET) {
						routeForHeadset(plugged);
					}
					break;
				}
				int microphone = intent.getIntExtra("microphone", 0);
				String name = intent.getStringExtra("name");
			}
		};
		context.registerReceiver(headsetReceiver, receiverFilter);
	}

	private void setSpeakerphone(boolean isSpeakerphone) {
		// Skips the system call when the device already matches the requested speakerphone state.
		if (isSpeakerphone == audioManager.isSpeakerphoneOn()) {
			return;
		}
		audioManager.setSpeakerphoneOn(isSpeakerphone);
	}

	private void unregisterHeadsetReceiver() {
		context.unregisterReceiver(headsetReceiver);
		headsetReceiver = null;
	}

	private void routeForHeadset(boolean headsetOn) {
		if (headsetOn) {
			setAudioRoute(AudioRoute.WIRED_HEADSET);
		} else {
			setAudioRoute(defaultRoute);
		}
	}

	public void stop() {
		if (!routingActive) {
			return;
		}
		unregisterHeadsetReceiver();
		// Resets the preference before restoring the device speakerphone state captured in
		// start().
		speakerphoneOn = initialSpeakerphone;
		setSpeakerphone(savedSpeakerphone);
		audioManager.setMode(savedAudioMode);
		audioManager.abandonAudioFocus(null);
		routingActive = false;
	}

	public boolean isSpeakerphoneOn() {
		return speakerphoneOn;
	}

	public boolean isWiredHeadsetOn() {
		return audioManager.isWiredHeadsetOn();
	}

	public void start() {
		if (routingActive) {
			return;
		}
		// Save current audio states.
		savedAudioMode = audioManager.getMode();
		savedSpeakerphone = audioManager.isSpeakerphoneOn();
		savedMicMute = audioManager.isMicrophoneMute();

		// With A2DP active no focus is requested; stop() still calls abandonAudioFocus in both
		// cases.
		if (audioManager.isBluetoothA2dpOn()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			// Set audio mode and request audio focus.
			audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
		// Sets the initial route from the current headset state before plug broadcasts start
		// arriving.
		routeForHeadset(isWiredHeadsetOn());
		registerHeadsetReceiver();
		routingActive = true;
	}

	public void setAudioRoute(AudioRoute audioRoute) {
		switch (audioRoute) {
		case EARPIECE:
			setSpeakerphone(false);
			this.audioRoute = AudioRoute.EARPIECE;
			break;
		case WIRED_HEADSET:
			setSpeakerphone(false);
			this.audioRoute = AudioRoute.WIRED_HEADSET;
			break;
		case SPEAKER_PHONE:
			// Applies the stored preference, so with speakerphoneOn false this route still leaves
			// the speaker off.
			setSpeakerphone(speakerphoneOn);
			this.audioRoute = AudioRoute.SPEAKER_PHONE;
			break;
		default:
			break;
		}
	}

	/**
	 * Always stores the preference but changes the device only when it differs and no wired
	 * headset is in, e.g. with a headset in, setSpeakerphoneOn(true) returns true while the
	 * speaker stays off.
	 */
	public boolean setSpeakerphoneOn(boolean isSpeakerphoneOn) {
		speakerphoneOn = isSpeakerphoneOn;
		boolean previousValue = audioManager.isSpeakerphoneOn();
		if (speakerphoneOn != previousValue) {
			if (!isWiredHeadsetOn()) {
				audioManager.setSpeakerphoneOn(isSpeakerphoneOn);
			}
		}
		return speakerphoneOn;
	}
}
