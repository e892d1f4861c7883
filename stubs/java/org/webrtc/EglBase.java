// Stand-in for the WebRTC engine (see README): the Android library's natives can't load here.
package org.webrtc;

/** An EGL context that holds nothing: the stand-in renderers draw nothing. */
public interface EglBase {
    interface Context {
        long getNativeEglContext();
    }

    static EglBase create() {
        // No EGL context is made and release() frees nothing, unlike WebRTC's create().
        Context context = () -> 0L;
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {}
        };
    }

    Context getEglBaseContext();

    void release();
}
