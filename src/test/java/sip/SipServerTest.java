package sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zoolu.sip.authentication.DigestAuthentication;
import org.zoolu.sip.message.Message;
import websocket.WebSocketClient;
import websocket.WebSocketObserver;
import websocket.WebSocketOptions;

@RunWith(RobolectricTestRunner.class)
public class SipServerTest {

    @Test
    public void registerIsChallengedAndBindsOnlyWithTheRightPassword() throws Exception {
        SipServer server = new SipServer();
        int port = server.start();
        server.addUser("alice", "secret");
        try {
            assertEquals(403, register(port, "wrong"));
            assertFalse(server.isRegistered("alice"));
            assertEquals(200, register(port, "secret"));
            assertTrue(server.isRegistered("alice"));
        } finally {
            server.stop();
        }
    }

    /** REGISTER as the app writes it, answered to the 401 with the digest of password; the final code. */
    private static int register(int port, String password) throws Exception {
        final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        WebSocketClient client = new WebSocketClient();
        client.connect(new URI("ws://127.0.0.1:" + port + "/ws"), new String[]{"sip"}, new WebSocketObserver() {
            public void onOpen() {
            }

            public void onClose(WebSocketCloseCode code, String reason) {
            }

            public void onTextMessage(String payload) {
                replies.add(payload);
            }

            public void onBinaryMessage(byte[] payload) {
            }

            public void onBinaryChunk(byte[] payload) {
            }
        }, new WebSocketOptions());
        client.send(registerText(1, ""));
        Message challenge = new Message(replies.poll(5, TimeUnit.SECONDS));
        assertEquals(401, challenge.getStatusLine().getCode());
        String authorization = new DigestAuthentication("REGISTER", "sips:127.0.0.1", challenge.getWwwAuthenticateHeader(),
                null, null, "alice", password).getAuthorizationHeader().toString();
        client.send(registerText(2, authorization));
        int code = new Message(replies.poll(5, TimeUnit.SECONDS)).getStatusLine().getCode();
        client.close();
        return code;
    }

    private static String registerText(int cseq, String authorization) {
        return "REGISTER sip:127.0.0.1;transport=WS SIP/2.0\n"
                + "Via: SIP/2.0/WS df7jal23ls0d.invalid;branch=z9hG4bK1234" + cseq + ";rport\n"
                + "From: \"alice\"<sip:alice@127.0.0.1>;tag=z9hG4bK12345678\n"
                + "To: \"alice\"<sip:alice@127.0.0.1>\n"
                + "Contact: \"alice\"<sip:alice@df7jal23ls0d.invalid;transport=ws>;expires=200;\n"
                + "Call-ID: 3f1c2d4e\n"
                + "CSeq: " + cseq + " REGISTER\n"
                + "Content-Length: 0\n"
                + "Max-Forwards: 70\n"
                + authorization;
    }
}
