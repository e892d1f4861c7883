// Stand-in for the WebRTC engine (see README): the Android library's natives can't load here.
package org.webrtc;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers a real SDP offer: the answer takes the offer's media sections, keeps the video codecs
 * that the decoder factory names, and receives only. It gathers one host candidate on loopback,
 * reaches CONNECTING and CONNECTED once both descriptions are set and a remote candidate is added,
 * FAILED when none comes in time, CLOSED on close. A video section that the phone sends becomes a
 * remote track (onTrack), which gives its sinks frames while connected. Callbacks come on the
 * stand-in's own signaling thread, as the engine's do.
 */
public class PeerConnection {
    static final long ICE_TIMEOUT_MS = 15_000;
    private static final Pattern CANDIDATE = Pattern.compile(
            "candidate:\\S+ \\d+ (udp|tcp) \\d+ (\\S+) (\\d+) typ (host|srflx|prflx|relay).*",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern RTPMAP = Pattern.compile("a=rtpmap:(\\d+) ([^/]+)/.*");

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public static class RTCConfiguration {
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        /**
         * The ICE server list is dropped here, while the engine's configuration keeps it in its
         * iceServers field.
         */
        public RTCConfiguration(List<?> iceServers) {}
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        default void onConnectionChange(PeerConnectionState newState) {}

        default void onTrack(RtpTransceiver transceiver) {}
    }

    private final Observer observer;
    private final Set<String> codecs = new HashSet<>();
    private final ScheduledThreadPoolExecutor signalingThread = new ScheduledThreadPoolExecutor(1);
    private final List<VideoTrack> remoteTracks = new ArrayList<>();
    private List<List<String>> remoteSections;
    private SessionDescription localDescription;
    private int remoteCandidates;
    private PeerConnectionState state = PeerConnectionState.NEW;
    private DatagramSocket socket;

    PeerConnection(Observer observer, VideoDecoderFactory decoderFactory) {
        this.observer = observer;
        signalingThread.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        for (VideoCodecInfo codec : decoderFactory.getSupportedCodecs()) codecs.add(codec.name.toUpperCase());
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        run(() -> {
            List<List<String>> sections = mediaSections(description.description);
            // Only an offer with media is accepted here, while the engine also takes an answer to
            // its own offer.
            if (description.type != SessionDescription.Type.OFFER || sections.isEmpty()) {
                sdpObserver.onSetFailure("not an offer with media: " + description.type);
                return;
            }
            remoteSections = sections;
            for (List<String> section : sections) {
                if (section.get(0).startsWith("m=video") && !section.contains("a=recvonly")
                        && !section.contains("a=inactive")) {
                    VideoTrack track = new VideoTrack(trackId(section));
                    remoteTracks.add(track);
                    observer.onTrack(new RtpTransceiver(new RtpReceiver(track)));
                }
            }
            sdpObserver.onSetSuccess();
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        run(() -> {
            if (remoteSections == null) {
                sdpObserver.onCreateFailure("no remote offer");
                return;
            }
            StringBuilder sdp = new StringBuilder("v=0\r\no=- " + System.nanoTime()
                    + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
            boolean accepted = false;
            for (List<String> section : remoteSections) {
                String[] mline = section.get(0).split(" ");
                List<String> payloads = new ArrayList<>();
                List<String> rtpmaps = new ArrayList<>();
                for (String line : section) {
                    Matcher rtpmap = RTPMAP.matcher(line);
                    if (mline[0].equals("m=video") && rtpmap.matches()
                            && codecs.contains(rtpmap.group(2).toUpperCase())) {
                        payloads.add(rtpmap.group(1));
                        rtpmaps.add(line);
                    }
                }
                boolean keep = !payloads.isEmpty();
                accepted |= keep;
                sdp.append(mline[0]).append(keep ? " 9 " : " 0 ").append(mline[2]).append(' ')
                        .append(keep ? String.join(" ", payloads) : mline.length > 3 ? mline[3] : "0")
                        .append("\r\nc=IN IP4 0.0.0.0\r\n");
                for (String line : section) {
                    if (line.startsWith("a=mid:")) sdp.append(line).append("\r\n");
                }
                if (!keep) continue;
                // The answer gets fixed ICE credentials and no a=fingerprint line, while the
                // engine generates random credentials and always adds a DTLS fingerprint.
                sdp.append("a=ice-ufrag:rcv1\r\na=ice-pwd:receiverpasswordstandin1\r\n")
                        .append("a=setup:active\r\na=recvonly\r\na=rtcp-mux\r\n");
                for (String line : rtpmaps) sdp.append(line).append("\r\n");
            }
            if (!accepted) {
                sdpObserver.onCreateFailure("no video codec in the offer that can be decoded");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp.toString()));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        run(() -> {
            if (remoteSections == null || description.type != SessionDescription.Type.ANSWER) {
                sdpObserver.onSetFailure("an answer needs the remote offer first");
                return;
            }
            localDescription = description;
            sdpObserver.onSetSuccess();
            try {
                socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            } catch (java.io.IOException e) {
                setState(PeerConnectionState.FAILED);
                return;
            }
            String mid = "0";
            for (String line : remoteSections.get(0)) {
                if (line.startsWith("a=mid:")) mid = line.substring(6);
            }
            observer.onIceCandidate(new IceCandidate(mid, 0,
                    "candidate:1 1 udp 2122260223 127.0.0.1 " + socket.getLocalPort() + " typ host"));
            signalingThread.schedule(() -> {
                if (state == PeerConnectionState.NEW) setState(PeerConnectionState.FAILED);
            }, ICE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            checkConnectivity();
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        // A well-formed candidate gives true even before the remote offer is set and is then
        // dropped on the signaling thread, while the engine returns false when no remote
        // description is set.
        if (signalingThread.isShutdown() || !CANDIDATE.matcher(candidate.sdp.trim()).matches()) return false;
        run(() -> {
            if (remoteSections == null) return;
            remoteCandidates++;
            checkConnectivity();
        });
        return true;
    }

    public void close() {
        // Closing is queued on the signaling thread here, so the state is not yet CLOSED when
        // close returns, while the engine closes before returning.
        run(() -> {
            if (state == PeerConnectionState.CLOSED) return;
            for (VideoTrack track : remoteTracks) track.setLive(false);
            if (socket != null) socket.close();
            setState(PeerConnectionState.CLOSED);
        });
    }

    public void dispose() {
        close();
        signalingThread.shutdown();
    }

    private void checkConnectivity() {
        if (state != PeerConnectionState.NEW || localDescription == null || remoteCandidates == 0) return;
        // No packet is exchanged here: one remote candidate after both descriptions goes straight
        // to CONNECTED, and the loopback socket is opened only for its port, while the engine runs
        // ICE and DTLS checks first.
        setState(PeerConnectionState.CONNECTING);
        setState(PeerConnectionState.CONNECTED);
        for (VideoTrack track : remoteTracks) track.setLive(true);
    }

    private void setState(PeerConnectionState newState) {
        state = newState;
        observer.onConnectionChange(newState);
    }

    private void run(Runnable task) {
        if (!signalingThread.isShutdown()) signalingThread.execute(task);
    }

    /** The offer's media sections, each a list of its lines, the m= line first. */
    private static List<List<String>> mediaSections(String sdp) {
        List<List<String>> sections = new ArrayList<>();
        if (sdp == null || !sdp.startsWith("v=0")) return sections;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) sections.add(new ArrayList<>());
            if (!sections.isEmpty()) sections.get(sections.size() - 1).add(line.trim());
        }
        return sections;
    }

    private static String trackId(List<String> section) {
        for (String line : section) {
            if (line.startsWith("a=msid:")) {
                String[] parts = line.substring(7).split(" ");
                return parts[parts.length - 1];
            }
        }
        return "video";
    }
}
