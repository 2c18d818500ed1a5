/*
 * Static flags marking the voice currently playing; stopPlayVoice clears both, so nothing counts
 * as playing.
 */
package com.dallavan.hcn.pub.activity.consultation;

/**
 * 当前播放中的咨询语音：录音开始前先停掉它，免得播放与录音重叠
 */
public class EaseChatRowVoicePlayClickListener {
    public static boolean isPlaying = false;
    public static EaseChatRowVoicePlayClickListener currentPlayListener = null;

    public void stopPlayVoice() {
        isPlaying = false;
        currentPlayListener = null;
    }
}
