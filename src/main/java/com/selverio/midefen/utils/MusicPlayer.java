/*
 * Plays short sound effects through one shared SoundPool. The single instance loads two raw
 * resources when it is created, and play looks up the loaded sound ID by a Type key.
 */
package com.selverio.midefen.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ralvomex.jkjc.R;

import java.util.Map;
import java.util.TreeMap;

public class MusicPlayer
{
    private SoundPool mSp;
    private Map<Integer,Integer> sSpMap;
    private Context mContext;

    private static MusicPlayer sInstance;
    /**
     * SoundPool.load returns at once and loads in the background, so a play call made before
     * loading finishes may be silent.
     */
    private MusicPlayer(Context context) {
         mContext = context;
        sSpMap = new TreeMap<>();
        mSp    = new SoundPool(10, AudioManager.STREAM_MUSIC,100);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        sSpMap.put(Type.MUSIC_CLICK, mSp.load(mContext,R.raw.jkjc_connection,1));//把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
        sSpMap.put(Type.MUSIC_FOCUSED, mSp.load(mContext,R.raw.jkjc_dataresult,1));
    }

   /**
    * Keeps the context from the first call and ignores contexts passed later.
    */
   public static MusicPlayer getInstance(final Context context) {
        if (sInstance == null)
            sInstance = new MusicPlayer(context);
        return sInstance;
    }

    public void play(final int type){

        if (sSpMap.get(type) != null)
            mSp.play(sSpMap.get(type),1,1,0,0,1);
    }

    static class Type
    {
        public final static int MUSIC_CLICK = 1;
        public final static int MUSIC_FOCUSED = 2;
    }

}
