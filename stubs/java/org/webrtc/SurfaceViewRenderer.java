// Stand-in for the WebRTC engine (see README): the Android library's natives can't load here.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** Counts the frames it is given and reports the first one after init or clearImage. */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private RendererCommon.RendererEvents events;
    private boolean initialized;
    private boolean firstFrameRendered;
    private int framesRendered;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
        if (initialized) throw new IllegalStateException("Already initialized");
        initialized = true;
        this.events = events;
    }

    public synchronized void release() {
        initialized = false;
        events = null;
    }

    public synchronized void clearImage() {
        firstFrameRendered = false;
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        if (!initialized) return;
        framesRendered++;
        if (firstFrameRendered) return;
        firstFrameRendered = true;
        // Only the first frame reports its size here, and nothing is drawn, while the real
        // renderer draws each frame and reports whenever the size or rotation changes.
        events.onFrameResolutionChanged(frame.getRotatedWidth(), frame.getRotatedHeight(), frame.getRotation());
        events.onFirstFrameRendered();
    }

    public synchronized int getFramesRendered() {
        return framesRendered;
    }
}
