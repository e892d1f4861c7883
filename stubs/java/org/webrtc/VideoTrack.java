// Stand-in for the WebRTC engine (see README): the Android library's natives can't load here.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The phone's video: while its connection is up, each sink gets a frame. */
public class VideoTrack extends MediaStreamTrack {
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private volatile boolean live;

    VideoTrack(String id) {
        super(id);
    }

    public void addSink(VideoSink sink) {
        if (sinks.contains(sink)) return;
        sinks.add(sink);
        if (live) sink.onFrame(new VideoFrame(WIDTH, HEIGHT, System.nanoTime()));
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    void setLive(boolean live) {
        this.live = live;
        if (!live) return;
        // Each sink gets one frame when the track goes live, while the engine delivers every
        // decoded frame.
        for (VideoSink sink : sinks) sink.onFrame(new VideoFrame(WIDTH, HEIGHT, System.nanoTime()));
    }
}
