/*
 * Plays a video file in a VideoView and shows an early frame of the same file as the view's
 * background until real frames render. play sets that background first and then the path. The
 * prepared listener starts playback as soon as the view is ready, and the info listener makes the
 * background transparent when the first frame renders.
 */
package com.telnelia.wzzyy.bl.tts;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.widget.VideoView;

import java.io.File;

public class VideoManager {

    private VideoView mVideoView;
    /**
     * One retriever is reused for every play call.
     */
    private MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

    @SuppressLint("CheckResult")
    public VideoManager(VideoView videoView) {

        mVideoView = videoView;
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer media, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                    mVideoView.setBackgroundColor(Color.TRANSPARENT);
                return true;
            }
        });
    }

    private void setBackground(String video){
        File file = new File(video);
        if(file.exists()){
            mediaMetadataRetriever.setDataSource(video);
            // The time is given in microseconds, so this takes a frame from the very start of the
            // file.
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(1);
            mVideoView.setBackground(new BitmapDrawable(null,bitmap));
        }
    }

    public void play(String video) {
        setBackground(video);
        mVideoView.setVideoPath(video);
    }

}
