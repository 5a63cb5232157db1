/*
 * Broadcast receiver that turns media-button key events and three cast action strings into
 * RadioHelper calls for next, previous, play and stop. Media keys are acted on only when the
 * intent carries a KeyEvent in its down state. The cast actions are matched case-insensitively
 * against any action. Once any non-null action has gone through these checks, an ordered broadcast
 * is aborted.
 */
package com.garrorel.animeradio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.garrorel.base.utils.LogHelper;

import radio.playback.PlayerState;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

	static String TAG = "MediaButtonIntent";
	static boolean loggingEnabled = true;

	/**
	 * Writes through LogHelper only when loggingEnabled is set and the message is non-null.
	 */
	public static void log(String s) {
		if (loggingEnabled && s != null)
			LogHelper.d(TAG, s);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		LogHelper.d(TAG, "onReceive", intentAction);

		// A null action returns before any handling, including the abort below.
		if (intentAction == null) {
			return;
		}
		else {
			if (intentAction.equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON)) {
				KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

				if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intentAction)) {
					RadioHelper.stopPlayback(context, true);
				}

				else if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)
					&& null != event
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
					log("Action ---->" + intentAction + "  KeyEvent----->" + event.toString());

					// Only key-down events reach here, so one press triggers one call. The checks
					// are separate ifs, but each key code matches at most one of them.
					int keyCode = event.getKeyCode();
					if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode) {
						RadioHelper.playNextStation(context);
					}
					if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
						RadioHelper.playStream(context);
					}
					if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode) {
						RadioHelper.stopPlayback(context, true);
					}
					// Headset hook toggles play/pause, PLAY starts playback unless it plays, PAUSE stops playback
					// outright.
					if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {
						RadioHelper.playStream(context);
					}
					if (KeyEvent.KEYCODE_MEDIA_PLAY == keyCode && RadioService.Companion.getPlaybackState().getState() != PlayerState.PLAY) {
						RadioHelper.playStream(context);
					}
					if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode) {
						RadioHelper.playPrevStation(context);
					}
					if (KeyEvent.KEYCODE_MEDIA_PAUSE == keyCode) {
						RadioHelper.stopPlayback(context, true);
					}
				}
			}

			// These checks run for every action, whether or not it was a media button.
			if(intentAction.equalsIgnoreCase("ACTION_CAST_NEXT")) {
				RadioHelper.playNextStation(context);
			}
			if(intentAction.equalsIgnoreCase("ACTION_CAST_PREV")) {
				RadioHelper.playPrevStation(context);
			}
			if(intentAction.equalsIgnoreCase("ACTION_CAST_STOP")) {
				RadioHelper.stopPlayback(context, true);
			}

			// Aborting stops lower-priority receivers from also handling the same button.
			if (isOrderedBroadcast()) {
				abortBroadcast();
			}
		}
	}

}
