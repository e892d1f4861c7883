// Stand-in for the WebRTC engine (see README): the Android library's natives can't load here.
package org.webrtc;

import java.util.ArrayList;
import java.util.HashMap;

/** Names the codecs that the stand-in engine accepts in an offer; it decodes nothing. */
public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {}

    @Override
    public VideoDecoder createDecoder(VideoCodecInfo info) {
        // Always null here, whereas WebRTC's factory creates a decoder for a supported codec.
        return null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return new VideoCodecInfo[] {
            new VideoCodecInfo("VP8", new HashMap<>(), new ArrayList<>()),
            new VideoCodecInfo("VP9", new HashMap<>(), new ArrayList<>()),
            new VideoCodecInfo("H264", new HashMap<>(), new ArrayList<>()),
        };
    }
}
