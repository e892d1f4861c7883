// Stand-in for the WebRTC engine (see README): the Android library's natives can't load here.
package org.webrtc;

/** Makes stand-in peer connections; must be initialised first, as the real one. */
public class PeerConnectionFactory {
    private static boolean initialized;
    private final VideoDecoderFactory decoderFactory;
    private boolean disposed;

    private PeerConnectionFactory(VideoDecoderFactory decoderFactory) {
        this.decoderFactory = decoderFactory;
    }

    public static class InitializationOptions {
        private InitializationOptions() {}

        /**
         * The Context is ignored here, while the engine's builder keeps it as the application
         * context used when it initialises.
         */
        public static Builder builder(android.content.Context context) {
            return new Builder();
        }

        public static class Builder {
            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    public static void initialize(InitializationOptions options) {
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private VideoDecoderFactory decoderFactory;

        public Builder setVideoDecoderFactory(VideoDecoderFactory decoderFactory) {
            this.decoderFactory = decoderFactory;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
            }
            return new PeerConnectionFactory(decoderFactory);
        }
    }

    public PeerConnection createPeerConnection(
            PeerConnection.RTCConfiguration config, PeerConnection.Observer observer) {
        if (disposed) throw new IllegalStateException("PeerConnectionFactory has been disposed");
        return new PeerConnection(observer, decoderFactory);
    }

    public void dispose() {
        disposed = true;
    }
}
