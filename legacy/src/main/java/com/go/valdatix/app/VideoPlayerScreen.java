/*
 * Plays a video through a MediaPlayer that draws onto the surface of the layout's VideoView.
 * Creating the surface calls playVideo, which resets the state, builds a new player on a fixed
 * path and prepares it synchronously. Playback starts only once onPrepared and a non-zero
 * onVideoSizeChanged have both arrived, in either order. Pausing or destroying releases the player
 * and resets the flags. Completion finishes with RESULT_OK, and the error dialog's OK button
 * finishes with RESULT_CANCELED.
 */
package com.go.valdatix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.go.valdatix.xml.BaseRssParser;

public class VideoPlayerScreen extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener {
    private MediaPlayer mMediaPlayer;
    private VideoView mPreview;
    private SurfaceHolder holder;
    private String path;
    private Bundle extras;
    private static final String MEDIA = "media";

    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;
    private static final String TAG = "VideoPlayer";
    private boolean isVideoStarted = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        // The source is this fixed URL mapped through BaseRssParser.localUrl; the intent does not
        // choose it.
        path = BaseRssParser.localUrl("http://video.newsstation.example/clips/sample_trailer.mp4");
        Log.d(TAG, "Video Path: " + path);
        mPreview = (VideoView) findViewById(R.id.video_player_surface);
        holder = mPreview.getHolder();
        // The holder callbacks start playback only once a surface exists, since the player needs
        // one for setDisplay.
        holder.addCallback(this);
        extras = getIntent().getExtras();
        
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The player is released on every pause; a new one is built only when surfaceCreated fires
        // again.
        releaseMediaPlayer();
        doCleanUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseMediaPlayer();
        doCleanUp();
    }

    private void playVideo(Integer Media) {
        Log.d(TAG, "playVideo called");
        // Clears the readiness and size flags first, so state left from an earlier player cannot
        // trigger start on the new one.
        doCleanUp();
        try {
            // Create a new media player and set the listeners
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setDisplay(holder);
            // prepare() blocks this thread until the stream is ready; if it throws, the player is
            // released and an error dialog is shown.
            mMediaPlayer.prepare();
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
            releaseMediaPlayer();
            // MEDIA_ERROR_UNKNOWN is 1, so a failed setup shows the unsupported-device message.
            onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        
    }

    /**
     * Returning true marks the error as handled, so the player does not also call onCompletion.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // show user an error message
        String message;
        if(what == 200 || what == 1) {
            message = "Your Device does not support streaming of this video.";
        } else {
            message ="Error occurred while playing video. Error code-" + what;
        }
        
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        
        alert.setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle("Oops, Sorry!")        
        .setMessage(message)        
        .setNeutralButton("OK",new DialogInterface.OnClickListener() {
            // Only the OK button finishes the activity. Dismissing the dialog with back leaves the
            // screen open with no player.
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }).show();     
        
        
        Log.d(TAG, "onError called with message: " + message);
        
        return true;
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        Log.d(TAG, "surfaceChanged called");

    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log.d(TAG, "surfaceDestroyed called");

    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated called");
        // getInt returns 0 when the extra is absent.
        playVideo(extras.getInt(MEDIA));
        // The player is null here after a failed prepare, because the catch block released it.
        if (mMediaPlayer == null) {
            return;
        }
        int vHeight = mMediaPlayer.getVideoHeight();
        int vWidth = mMediaPlayer.getVideoWidth();

        Display currentDisplay = getWindowManager().getDefaultDisplay();
        int dw = currentDisplay.getWidth();

        // Stretches the view to the display width and leaves its height unchanged.
        ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
        lp.width = dw;
        mPreview.setLayoutParams(lp);

    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.v(TAG, "onVideoSizeChanged called");
        // Zero sizes are ignored, so playback waits for a real size.
        if (width == 0 || height == 0) {
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        // Whichever of the two callbacks arrives second starts playback. If onPrepared comes
        // first, nothing starts until a size such as 640x360 arrives; playback then starts with
        // the surface fixed at 640x360.
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }

    }

    public void onPrepared(MediaPlayer mediaplayer) {
        Log.d(TAG, "onPrepared called");
        mIsVideoReadyToBePlayed = true;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
        

    }

    public void onCompletion(MediaPlayer mediaplayer) {
        Log.d(TAG, "onCompletion called");
        setResult(Activity.RESULT_OK);
        finish();

    }

    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        Log.d(TAG, "onBufferingUpdate percent:" + percent);

    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void doCleanUp() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        // Both flags must be set again by the next player's callbacks before startVideoPlayback
        // runs.
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
        isVideoStarted = false;
    }

    private void startVideoPlayback() {
        Log.v(TAG, "startVideoPlayback");
        // The surface is resized to the latest reported video size on every call.
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        // isVideoStarted is reset only for a new player, so later size changes resize the surface
        // without calling start again.
        if (!isVideoStarted) {
            mMediaPlayer.start();
            isVideoStarted = true;
        }
    }
}
