// Stand-in for ExoMedia's com.devbrackets.android.exomedia.ui.widget.VideoView, written from the
// app's callers. Playback is handed to Android's own android.media.MediaPlayer, shown on a
// SurfaceView. Like ExoMedia it is safe to call in any state: start, pause and seek before the
// media is prepared are applied once it is, and release may be called more than once.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.io.IOException;

public class VideoView extends FrameLayout {
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private Uri videoUri;
    private boolean prepared;
    private boolean playRequested;
    private long requestedSeekMs;
    private int bufferPercentage;
    private boolean measureBasedOnAspectRatio;
    private int videoWidth;
    private int videoHeight;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * When enabled the view measures itself to the video's aspect ratio within the space it gets.
     */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
        measureBasedOnAspectRatio = enabled;
        requestLayout();
    }

    /**
     * Releases any earlier media and prepares this one asynchronously; a source that can't be
     * opened throws IllegalArgumentException.
     */
    public void setVideoURI(Uri uri) {
        release();
        videoUri = uri;
        playRequested = false;
        requestedSeekMs = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            if (mp == mediaPlayer) {
                onPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        });
        // A playback error reaches the listener as an exception without a message.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            return onErrorListener != null
                    && onErrorListener.onError(new Exception((String) null));
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        });
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        try {
            mediaPlayer.setDataSource(getContext(), uri);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to open " + uri, e);
        }
        mediaPlayer.prepareAsync();
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void start() {
        playRequested = true;
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        playRequested = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(long milliseconds) {
        if (prepared) {
            mediaPlayer.seekTo((int) milliseconds);
        } else {
            requestedSeekMs = milliseconds;
        }
    }

    /**
     * @return the duration in milliseconds, 0 until the media is prepared
     */
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /**
     * @return the playback position in milliseconds, 0 until the media is prepared
     */
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        bufferPercentage = 0;
    }

    private void onPrepared() {
        prepared = true;
        if (requestedSeekMs != 0) {
            mediaPlayer.seekTo((int) requestedSeekMs);
            requestedSeekMs = 0;
        }
        if (playRequested) {
            mediaPlayer.start();
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureBasedOnAspectRatio && videoWidth > 0 && videoHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    || (long) width * videoHeight < (long) height * videoWidth) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
