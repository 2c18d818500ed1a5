package com.midefen.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 测量提示音：1 为成功，2 为失败
 */
public class MusicPlayer {
	private static MusicPlayer instance;
	private ToneGenerator tone;

	private MusicPlayer(Context context) {
		try {
			tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
		} catch (RuntimeException e) {
			tone = null;
		}
	}

	public static synchronized MusicPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new MusicPlayer(context);
		}
		return instance;
	}

	public void play(int type) {
		if (tone != null) {
			tone.startTone(type == 1 ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_NACK, 300);
		}
	}
}
