// A replacement of the app's SIP-over-WebSocket server (the real one cannot be had here), run by the tests and
// the start on this machine: REGISTER with a Digest challenge, INVITE to an outside number answered with a session
// description, CANCEL and BYE, and an INVITE sent to a registered user for an inbound call. The WebSocket side
// (RFC 6455 handshake and frames) is written on the JDK; SIP text is parsed with the org.zoolu replacement.
package sip;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import org.zoolu.sip.header.EndPointHeader;
import org.zoolu.sip.header.Header;
import org.zoolu.sip.message.Message;

/**
 * One server on 127.0.0.1 (start() gives the port; the app connects to ws://127.0.0.1:port/ws).
 * Users are told to it with addUser. A REGISTER without credentials gets a 401 challenge; one with
 * a correct RFC 2069 MD5 digest for the last nonce of its connection binds the To user to that
 * connection (expires=0 removes the binding), a wrong one gets 403. A registered connection's
 * INVITE reaches an outside number: 100 and 180 at once, 200 with an SDP answer after the answer
 * delay unless a CANCEL came first (200, then 487 for the INVITE). Each message the app sends is
 * kept for await(). link() joins it to the backend replacement.
 */
public class SipServer {
    private static final String realm = "sip.replacement";
    private static final SecureRandom random = new SecureRandom();
    private final String host = InetAddress.getLoopbackAddress().getHostAddress();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, Connection> registered = new ConcurrentHashMap<>();
    private final Set<Connection> connections = ConcurrentHashMap.newKeySet();
    private final List<Message> received = new ArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "sip-server-timer");
        thread.setDaemon(true);
        return thread;
    });
    private final String iceUfrag = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
    private final String icePwd = UUID.randomUUID().toString().replace("-", "");
    private final String fingerprint = hex(randomBytes(32), ":");
    private volatile long answerDelayMs = 1000;
    private ServerSocket serverSocket;
    private DatagramSocket media;
    private volatile BackendServer backend;

    /** Listens on 127.0.0.1 and returns the port. */
    public int start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        media = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Connection connection = new Connection(serverSocket.accept());
                    connections.add(connection);
                    Thread reader = new Thread(connection, "sip-server-connection");
                    reader.setDaemon(true);
                    reader.start();
                }
            } catch (IOException closed) {
                // stop() closed the server socket
            }
        }, "sip-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        media.close();
        timer.shutdownNow();
        for (Connection connection : connections) {
            connection.socket.close();
        }
    }

    public void addUser(String user, String password) {
        users.put(user, password);
    }

    /**
     * Joins this server to the backend: each call account it hands out becomes a user here, an
     * answered outbound call's end goes to its callEnded with the seconds the call lasted, and an
     * inbound account the app has confirmed gets its INVITE from the caller ("dialcode@number").
     */
    public void link(BackendServer backend) {
        this.backend = backend;
        backend.sipAccountListener = this::addUser;
        backend.inboundReadyListener = a -> invite(a.user, a.caller.substring(a.caller.indexOf('@') + 1), "caller");
    }

    /** How long an outside number rings before it answers. */
    public void setAnswerDelay(long answerDelayMs) {
        this.answerDelayMs = answerDelayMs;
    }

    public boolean isRegistered(String user) {
        return registered.containsKey(user);
    }

    /** Sends an INVITE with an SDP offer from caller to the registered user; false if not registered or busy. */
    public boolean invite(String user, String caller, String callerName) {
        Connection connection = registered.get(user);
        return connection != null && connection.invite(user, caller, callerName);
    }

    /** The caller gives up an inbound INVITE the user has not answered, with a CANCEL; false if there is none. */
    public boolean cancel(String user) {
        Connection connection = registered.get(user);
        return connection != null && connection.cancel();
    }

    /**
     * Waits for the next message from the app whose CSeq method is method: a request when code is
     * 0, else a response with that code. Returns it (once) or null after the timeout.
     */
    public Message await(String method, int code, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (Iterator<Message> it = received.iterator(); it.hasNext(); ) {
                    Message message = it.next();
                    if (message.getCSeqHeader().getMethod().equals(method)
                            && (code == 0 ? message.isRequest() : message.isResponse() && message.getStatusLine().getCode() == code)) {
                        it.remove();
                        return message;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    /** One dialog. from and to are the header lines of requests the server sends in it. */
    private static class Call {
        final boolean inbound;
        final String callId;
        final String tag = "s" + Long.toHexString(random.nextLong());
        final String branch = newBranch();
        Message invite;
        String from, to;
        int cseq;
        long answeredAt;
        boolean answered, ended;

        Call(boolean inbound, String callId) {
            this.inbound = inbound;
            this.callId = callId;
        }
    }

    private class Connection implements Runnable {
        final Socket socket;
        private DataInputStream in;
        private OutputStream out;
        private String user, contact, nonce;
        private Call call;

        Connection(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                handshake();
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                while (true) {
                    int b0 = in.readUnsignedByte();
                    int b1 = in.readUnsignedByte();
                    long length = b1 & 0x7f;
                    if (length == 126) {
                        length = in.readUnsignedShort();
                    } else if (length == 127) {
                        length = in.readLong();
                    }
                    byte[] mask = new byte[4];
                    if ((b1 & 0x80) != 0) {
                        in.readFully(mask);
                    }
                    byte[] data = new byte[(int) length];
                    in.readFully(data);
                    for (int i = 0; i < data.length; i++) {
                        data[i] ^= mask[i % 4];
                    }
                    int opcode = b0 & 0x0f;
                    if (opcode == 8) {
                        sendFrame(8, data);
                        break;
                    } else if (opcode == 9) {
                        sendFrame(10, data);
                    } else if (opcode <= 2) {
                        message.write(data);
                        if ((b0 & 0x80) != 0) {
                            handle(new String(message.toByteArray(), StandardCharsets.UTF_8));
                            message.reset();
                        }
                    }
                }
            } catch (IOException closed) {
                // the app or stop() closed the socket
            } finally {
                connections.remove(this);
                if (user != null) {
                    registered.remove(user, this);
                }
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        /** RFC 6455 opening handshake; the "sip" subprotocol is accepted when offered. */
        private void handshake() throws IOException {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                head.write(in.readUnsignedByte());
            }
            String request = head.toString(StandardCharsets.ISO_8859_1);
            Matcher key = Pattern.compile("(?im)^Sec-WebSocket-Key:\\s*(\\S+)").matcher(request);
            if (!key.find()) {
                throw new IOException("not a WebSocket handshake");
            }
            String accept = Base64.getEncoder().encodeToString(digest("SHA-1",
                    (key.group(1) + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            boolean sip = Pattern.compile("(?im)^Sec-WebSocket-Protocol:.*\\bsip\\b").matcher(request).find();
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n" + (sip ? "Sec-WebSocket-Protocol: sip\r\n" : "") + "\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }

        private synchronized void sendFrame(int opcode, byte[] data) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x80 | opcode);
            if (data.length < 126) {
                frame.write(data.length);
            } else if (data.length < 65536) {
                frame.write(126);
                frame.write(data.length >> 8);
                frame.write(data.length & 0xff);
            } else {
                frame.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    frame.write((int) ((long) data.length >> shift) & 0xff);
                }
            }
            frame.write(data);
            out.write(frame.toByteArray());
            out.flush();
        }

        private void send(String sip) {
            try {
                sendFrame(1, sip.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // the connection is gone; its reader ends
            }
        }

        private void handle(String text) {
            Message msg = new Message(text);
            String method = msg.getCSeqHeader().getMethod();
            Call hungUp = null;
            synchronized (this) {
                if (msg.isResponse()) {
                    if (method.equals("INVITE")) {
                        inviteResponse(msg);
                    }
                } else if (method.equals("REGISTER")) {
                    register(msg);
                } else if (method.equals("INVITE")) {
                    outboundInvite(msg);
                } else if (method.equals("CANCEL")) {
                    boolean pending = inDialog(msg) && !call.inbound;
                    send(response(msg, pending ? 200 : 481, pending ? "OK" : "Call/Transaction Does Not Exist", null, "", null));
                    if (pending && !call.answered) {
                        send(response(call.invite, 487, "Request Terminated", call.tag, "", null));
                        call.ended = true;
                        call = null;
                    }
                } else if (method.equals("BYE")) {
                    boolean known = inDialog(msg);
                    send(response(msg, known ? 200 : 481, known ? "OK" : "Call/Transaction Does Not Exist", null, "", null));
                    if (known) {
                        hungUp = call;
                        call.ended = true;
                        call = null;
                    }
                } else if (method.equals("INFO")) {
                    send(response(msg, 200, "OK", null, "", null));
                } else if (!method.equals("ACK")) {
                    send(response(msg, 405, "Method Not Allowed", null, "", null));
                }
            }
            if (hungUp != null) {
                ended(hungUp);
            }
            synchronized (received) {
                received.add(msg);
                received.notifyAll();
            }
        }

        private boolean inDialog(Message msg) {
            return call != null && call.callId.equals(msg.getCallIdHeader().getCallId());
        }

        private void register(Message msg) {
            Header authorization = msg.getHeader("Authorization");
            if (authorization == null) {
                nonce = hex(randomBytes(16), "");
                send(response(msg, 401, "Unauthorized", null,
                        "WWW-Authenticate: Digest realm=\"" + realm + "\", nonce=\"" + nonce + "\", algorithm=MD5\r\n", null));
                return;
            }
            Map<String, String> params = new HashMap<>();
            Matcher m = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|([^\\s,]+))").matcher(authorization.getValue());
            while (m.find()) {
                params.put(m.group(1).toLowerCase(), m.group(2) != null ? m.group(2) : m.group(3));
            }
            String password = users.get(String.valueOf(params.get("username")));
            String expected = password == null ? null : md5(md5(params.get("username") + ":" + realm + ":" + password)
                    + ":" + nonce + ":" + md5("REGISTER:" + params.get("uri")));
            if (expected == null || !expected.equals(params.get("response")) || !realm.equals(params.get("realm"))
                    || nonce == null || !nonce.equals(params.get("nonce"))) {
                send(response(msg, 403, "Forbidden", null, "", null));
                return;
            }
            EndPointHeader contactHeader = msg.getContactHeader();
            String aor = msg.getToHeader().getNameAddress().getAddress().getUserName();
            if ("0".equals(contactHeader.getParameter("expires"))) {
                registered.remove(aor, this);
                user = null;
            } else {
                user = aor;
                contact = contactHeader.getNameAddress().getAddress().toString();
                registered.put(aor, this);
            }
            send(response(msg, 200, "OK", "s" + Long.toHexString(random.nextLong()), contactHeader.toString(), null));
        }

        /** The app calls an outside number: it rings, then answers after the answer delay. */
        private void outboundInvite(Message msg) {
            if (user == null || call != null) {
                send(response(msg, user == null ? 403 : 486, user == null ? "Forbidden" : "Busy Here", null, "", null));
                return;
            }
            final Call c = new Call(false, msg.getCallIdHeader().getCallId());
            c.invite = msg;
            c.from = "From: " + msg.getToHeader().getValue() + ";tag=" + c.tag + "\r\n";
            c.to = "To: " + msg.getFromHeader().getValue() + "\r\n";
            call = c;
            String callee = msg.getToHeader().getNameAddress().getAddress().getUserName();
            String contactLine = "Contact: <sip:" + callee + "@" + host + ":" + serverSocket.getLocalPort() + ";transport=ws>\r\n";
            send(response(msg, 100, "Trying", null, "", null));
            send(response(msg, 180, "Ringing", c.tag, contactLine, null));
            timer.schedule(() -> {
                synchronized (Connection.this) {
                    if (call == c && !c.ended) {
                        c.answered = true;
                        c.answeredAt = System.currentTimeMillis();
                        send(response(msg, 200, "OK", c.tag, contactLine, sdp(msg.getBody())));
                    }
                }
            }, answerDelayMs, TimeUnit.MILLISECONDS);
        }

        synchronized boolean invite(String user, String caller, String callerName) {
            if (call != null) {
                return false;
            }
            call = new Call(true, UUID.randomUUID().toString());
            call.from = "From: \"" + callerName + "\" <sip:" + caller + "@" + host + ">;tag=" + call.tag + "\r\n";
            call.to = "To: <sip:" + user + "@" + host + ">\r\n";
            call.cseq = 1;
            send(request("INVITE", call.branch, "Contact: <sip:" + caller + "@" + host + ":" + serverSocket.getLocalPort()
                    + ";transport=ws>\r\n", sdp(null)));
            return true;
        }

        /** The app's answer to our INVITE: a final one is acknowledged; 200 connects, others end the call. */
        private void inviteResponse(Message msg) {
            int code = msg.getStatusLine().getCode();
            if (!inDialog(msg) || !call.inbound || code < 200) {
                return;
            }
            call.to = "To: " + msg.getToHeader().getValue() + "\r\n";
            send(request("ACK", code < 300 ? newBranch() : call.branch, "", null));
            if (code < 300) {
                call.answered = true;
            } else {
                call.ended = true;
                call = null;
            }
        }

        /** An answered outbound call has ended: the linked backend learns how many seconds it lasted. */
        private void ended(Call c) {
            if (backend != null && !c.inbound && c.answered) {
                backend.callEnded(user, (int) ((System.currentTimeMillis() - c.answeredAt) / 1000));
            }
        }

        synchronized boolean cancel() {
            if (call == null || !call.inbound || call.answered) {
                return false;
            }
            send(request("CANCEL", call.branch, "", null));
            return true;
        }

        private String request(String method, String branch, String headers, String sdp) {
            return method + " " + contact + " SIP/2.0\r\n"
                    + "Via: SIP/2.0/WS " + host + ":" + serverSocket.getLocalPort() + ";branch=" + branch + "\r\n"
                    + call.from + call.to + "Call-ID: " + call.callId + "\r\n" + "CSeq: " + call.cseq + " " + method + "\r\n"
                    + "Max-Forwards: 70\r\n" + headers + body(sdp);
        }
    }

    /** A response echoing the request's Via, From, To (given toTag when it has none), Call-ID and CSeq. */
    private static String response(Message req, int code, String reason, String toTag, String headers, String sdp) {
        EndPointHeader to = req.getToHeader();
        return "SIP/2.0 " + code + " " + reason + "\r\n" + req.getViaHeader() + req.getFromHeader()
                + (toTag == null || to.getTag() != null ? to.toString() : "To: " + to.getValue() + ";tag=" + toTag + "\r\n")
                + req.getCallIdHeader() + req.getCSeqHeader() + headers + body(sdp);
    }

    private static String body(String sdp) {
        return sdp == null ? "Content-Length: 0\r\n\r\n"
                : "Content-Type: application/sdp\r\nContent-Length: " + sdp.length() + "\r\n\r\n" + sdp;
    }

    /**
     * The far end's audio description: an offer when offer is null, else an answer taking the
     * offer's transport, opus payload type and mid. One host candidate on the server's UDP port.
     */
    private String sdp(String offer) {
        String proto = "UDP/TLS/RTP/SAVPF", payload = "111", rtpmap = "opus/48000/2", mid = "0";
        if (offer != null) {
            Matcher m = Pattern.compile("(?m)^m=audio \\S+ (\\S+)").matcher(offer);
            proto = m.find() ? m.group(1) : proto;
            m = Pattern.compile("(?mi)^a=rtpmap:(\\d+) (opus/[^\r\n]*)").matcher(offer);
            if (m.find()) {
                payload = m.group(1);
                rtpmap = m.group(2);
            }
            m = Pattern.compile("(?m)^a=mid:(\\S+)").matcher(offer);
            mid = m.find() ? m.group(1) : mid;
        }
        return "v=0\r\no=- " + (random.nextLong() & Long.MAX_VALUE) + " 1 IN IP4 " + host + "\r\ns=-\r\nt=0 0\r\n"
                + "m=audio " + media.getLocalPort() + " " + proto + " " + payload + "\r\n"
                + "c=IN IP4 " + host + "\r\n"
                + "a=rtpmap:" + payload + " " + rtpmap + "\r\n"
                + "a=ice-ufrag:" + iceUfrag + "\r\na=ice-pwd:" + icePwd + "\r\n"
                + (proto.contains("TLS") ? "a=fingerprint:sha-256 " + fingerprint + "\r\na=setup:" + (offer == null ? "actpass" : "active") + "\r\n" : "")
                + "a=mid:" + mid + "\r\na=sendrecv\r\na=rtcp-mux\r\n"
                + "a=candidate:1 1 udp 2122260223 " + host + " " + media.getLocalPort() + " typ host\r\n";
    }

    private static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String newBranch() {
        return "z9hG4bK" + Long.toHexString(random.nextLong());
    }

    private static String md5(String text) {
        return hex(digest("MD5", text.getBytes(StandardCharsets.UTF_8)), "");
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes, String separator) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(hex.length() > 0 ? separator : "").append(String.format(separator.isEmpty() ? "%02x" : "%02X", b));
        }
        return hex.toString();
    }
}
