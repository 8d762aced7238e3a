/*
 * Runs one SIP call through SipProvider, pairs it with ring playback through RingManager and audio
 * routing through AudioRouteManager, and forwards events to a single CallEventListener. startCall
 * resets the per-call fields and sets up the call with stateCallback as its event handler.
 * stateCallback writes the shared state field, which is 0 on dialing, 1 while waiting, 2 when
 * connected and 4 on no answer, while endCall sets 3. It also starts and stops playback. While a
 * call is started, a PhoneStateListener registered on the main looper reports system off-hook and
 * ringing, and resetState tears listening and audio down when the SIP call ends.
 */
package phone.call;

import app.session.CallEventHandler;

import app.session.CallEventListener;

import app.call.model.SipProvider;

import app.audio.AudioRouteManager;

import app.audio.RingManager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallMonitor {

	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Gates the system phone-state callbacks; set in startCall and cleared in resetState.
	 */
	protected boolean started = false;
	private boolean paused = false;
	private boolean incoming = false;
	/**
	 * Cleared in startCall; finishIncomingCall answers only once this is already set.
	 */
	private boolean secondCheck = false;

	public String contactName = null;
	public String contactNumber = null;

	/**
	 * Written by SIP callbacks, endCall and startCall, and polled by timeoutTask on a separate
	 * thread.
	 */
	public int state = -1;

	private CallEventListener callback = null;

	public class PhoneCallListener extends PhoneStateListener {

		private Context context;

		public PhoneCallListener(Context context) {
			this.context = context;
		}

		@Override
		public void onCallStateChanged(int state, final String incomingNumber) {

			// Exceptions from the callback are swallowed so the base implementation still runs;
			// the idle state is ignored.
			try {
				switch (state) {

					case TelephonyManager.CALL_STATE_IDLE:
						break;

					case TelephonyManager.CALL_STATE_OFFHOOK:
						if (started && CallMonitor.this.callback != null) {
							CallMonitor.this.callback.onPhoneOffHook();
						}
						break;

					case TelephonyManager.CALL_STATE_RINGING:
						if (started && CallMonitor.this.callback != null) {
							CallMonitor.this.callback.onPhoneRinging();
						}
						break;
				}
			} catch (Exception e) {
				// ignored
			}

			super.onCallStateChanged(state, incomingNumber);
		}
	}

	private TelephonyManager telephonyManager;

	private PhoneCallListener callStateListener;

	private void startListening() {

		// Callback called on the UI Thread
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The null check keeps a second startCall from registering another listener while
				// one is active.
				if (callStateListener == null) {
					callStateListener = new PhoneCallListener(context);
					telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
				}
			}
		});
	}

	private void stopListening() {

		// Callback called on the UI Thread
		mainHandler.post(new Runnable() {
			@Override
			public void run() {

				if (telephonyManager != null && callStateListener != null) {
					telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
					// Clearing the field lets the next startListening register a fresh listener.
					callStateListener = null;
				}
			}
		});
	}

	private Context context = null;
	private RingManager recorder = null;
	private AudioRouteManager telephonyHelper = null;
	private SipProvider controller = null;
	private String recordFile = null;

	/**
	 * incoming is fixed for this monitor's lifetime; both helpers are created once and reused
	 * across calls.
	 */
	public CallMonitor(Context context, SipProvider controller, boolean incoming) {

		this.controller = controller;
		this.context = context;
		this.incoming = incoming;

		telephonyHelper = AudioRouteManager.create(context, false);
		recorder = new RingManager(context, incoming, false);
	}

	// The first call only marks the state; the second one answers
	public void finishIncomingCall() {

		if (incoming) {

			if (secondCheck) {

				// On the answering path ringing stops and audio routing starts before the
				// controller accepts; outgoing monitors skip all of this.
				if (recorder != null) {
					recorder.stop();
				}

				if (telephonyHelper != null) {
					telephonyHelper.start();
				}

				controller.accept(false);

			} else {
				secondCheck = true;
			}
		}
	}

	public void endCall() {

		if (recorder != null) {
			recorder.stop();
		}

		state = 3;

		if (controller != null) {
			controller.endCall();
		}
	}

	/**
	 * Returns the controller's call start time unchanged, not an elapsed span.
	 */
	public long getDuration() {
		return controller.getCallStartTime();
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Reports the audio helper's speakerphone state, or false without a helper.
	 */
	public boolean isRecording() {

		if (telephonyHelper != null) {
			return telephonyHelper.isSpeakerphoneOn();
		}

		return false;
	}

	public boolean isStarted() {
		return started;
	}

	// Ends the call if it is still waiting after 80 seconds
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {

			try {
				// Polls every 100 ms and returns as soon as state leaves 1; the call is ended if
				// the 80000 ms pass or the wait throws.
				long begin = System.currentTimeMillis();
				while (begin + 80000L >= System.currentTimeMillis()) {

					if (state != 1) {
						return;
					}

					synchronized (timeoutTask) {
						timeoutTask.wait(100);
					}
				}

				endCall();
			} catch (Exception e) {
				endCall();
			}
		}
	};

	/**
	 * Passed to setupCall in startCall, so every SIP event for this call lands here.
	 */
	private CallEventHandler stateCallback = new CallEventHandler() {
		@Override
		public void onConnected() {
			// For outgoing calls the tone started in startCall is stopped on connect or on a
			// stop-tone event.
			if (!incoming && recorder != null) {
				// stop play
				recorder.stop();
			}

			state = 2;
			if (callback != null) {
				callback.onConnected();
			}
		}

		@Override
		public void onStopTone() {
			if (!incoming && recorder != null) {
				// stop play
				recorder.stop();
			}
		}

		@Override
		public void onDialing() {
			state = 0;
		}

		@Override
		public void onRinging() {
			// start play
			if (incoming && recorder != null) {
				recorder.start();
			}

			if (callback != null) {
				callback.onRinging();
			}
		}

		@Override
		public void onEnded() {
			if (callback != null) {
				callback.onEnded();
			}

			// The listener hears onEnded before teardown.
			resetState();
		}

		@Override
		public void onNoAnswer() {
			if (callback != null) {
				callback.onNoAnswer();
			}

			state = 4;
		}

		@Override
		public void onWaiting() {
			state = 1;
			if (callback != null) {
				callback.onWaiting();
			}

			// The first finishIncomingCall only marks secondCheck, so answering needs a further
			// call.
			if (incoming) {
				new Thread(timeoutTask).start();
				finishIncomingCall();
			}
		}
	};

	public void notifyCallEvent(String cmd) {
		if (controller != null) {
			controller.sendSipInfo(cmd);
		}
	}

	public void resetState() {

		started = false;
		paused = false;

		// Matches startCall's permission check, so a listener is only unregistered when one could
		// have been registered.
		if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			stopListening();
		}

		// Also pushes the unpaused media direction to the controller.
		setPaused(false);

		if (recorder != null) {
			recorder.stop();
		}

		if (telephonyHelper != null) {
			telephonyHelper.stop();
		}
	}

	public void setRecordFile(String recordFile) {
		this.recordFile = recordFile;
	}

	/**
	 * Flips paused, passes the new value to the controller's media direction, and returns it.
	 */
	public boolean togglePaused() {

		boolean paused = !(this.paused);

		this.paused = paused;

		if (controller != null) {
			controller.setMediaDirection(paused);
		}

		return this.paused;
	}

	public boolean setPaused(boolean paused) {
		this.paused = paused;

		if (controller != null) {
			controller.setMediaDirection(paused);
		}

		return this.paused;
	}

	public void setCallback(CallEventListener callback) {
		this.callback = callback;
	}

	/**
	 * Flips speakerphone and returns the result of setSpeakerphoneOn.
	 */
	public boolean toggleRecording() {

		if (telephonyHelper != null) {
			return telephonyHelper.setSpeakerphoneOn(!(telephonyHelper.isSpeakerphoneOn()));
		}

		return false;
	}

	/**
	 * Per-call fields are reset before any SIP work. Outgoing calls route audio, play the tone,
	 * then initiate and invite. A port of -1 ends the call at once. Incoming calls pass an
	 * empty string in place of the phone argument and start with null.
	 */
	public void startCall(String phoneRingtone, String phone, String password, String server, int port,
						  String contactName, String contactNumber, String stunServer, String mediaEncryptionMode, String srtpOption,
						  String turnServer, String turnStunServer, String turnId, String turnPassword) {

		if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			startListening();
		}

		paused = false;
		started = true;

		if (recorder != null) {
			recorder.setRingtoneUri(phoneRingtone);
		}

		// Reset so each incoming call needs its own two finishIncomingCall calls.
		secondCheck = false;
		this.contactNumber = contactNumber;
		this.contactName = contactName;
		state = -1;

		if (!incoming) {

			if (telephonyHelper != null) {
				telephonyHelper.start();
			}

			if (recorder != null) {
				recorder.start();
			}

			if (port != -1) {
				controller.setupCall(phone, phone, password, 200, server, port, port, phone, -1,
						stunServer, recordFile, stateCallback, mediaEncryptionMode, srtpOption, turnServer, turnStunServer, turnId, turnPassword);
				controller.inviteCall();
			} else {
				endCall();
			}
		} else {
			controller.setupCall(phone, phone, password, 200, server, port, port, "", -1,
					stunServer, recordFile, stateCallback, mediaEncryptionMode, srtpOption, turnServer, turnStunServer, turnId, turnPassword);
			controller.inboundCall(null);
		}
	}
}
