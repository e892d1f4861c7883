// Stand-in for the WebRTC engine (see README): the Android library's natives can't load here.
package org.webrtc;

/** A decoded frame's size and time; the stand-in carries no pixels. */
public class VideoFrame {
    private final int width;
    private final int height;
    private final long timestampNs;

    public VideoFrame(int width, int height, long timestampNs) {
        this.width = width;
        this.height = height;
        this.timestampNs = timestampNs;
    }

    public int getRotatedWidth() {
        return width;
    }

    public int getRotatedHeight() {
        return height;
    }

    public int getRotation() {
        // Always 0 here, while the real frame returns the rotation it was built with.
        return 0;
    }

    public long getTimestampNs() {
        return timestampNs;
    }
}
