/*
 * Plays one network track at a time through a single reused MediaPlayer and records which list row
 * it belongs to. Every method is synchronized, so play, pause and stop calls from different
 * threads do not overlap.
 */
package com.mivivio.app.unit.compoment;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.mivivio.mark.common.utils.CommLog;

/**
 * 背景音乐试听：一个 MediaPlayer 播放网络音乐，currentPlayPosition 为正在播放的列表行（0 表示没有）
 */
public class PlayerMusic {

    public int currentPlayPosition = 0;

    private MediaPlayer mediaPlayer;

    /**
     * 在工作线程调用：准备并播放 url，成功后记下所在行
     */
    public synchronized void playUrl(String url, int position) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // Reset returns an existing player to idle so that a new data source can be set.
                mediaPlayer.reset();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            // prepare blocks until the stream is ready. A failure at any step skips the position
            // update and is only logged.
            mediaPlayer.prepare();
            mediaPlayer.start();
            currentPlayPosition = position;
        } catch (Exception e) {
            CommLog.e("音乐播放失败:" + e);
        }
    }

    /**
     * 暂停播放，行标记改为 position
     */
    public synchronized void pause(int position) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        currentPlayPosition = position;
    }

    /**
     * 停止并释放播放器
     */
    public synchronized void stop(int position) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            // Cleared so that the next playUrl builds a new player.
            mediaPlayer = null;
        }
        currentPlayPosition = position;
    }
}
