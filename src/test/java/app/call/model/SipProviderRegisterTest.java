/*
 * Runs a SipProvider under Robolectric against an in-process SipServer that listens on a port
 * picked at start and knows one user, u100 with password pw100. Each test registers through
 * setupCall and an inboundCall in the REGIST state, records the CallEventHandler callbacks in
 * order in a list, and waits on that list with Member.await. It then checks the server's
 * registration state and the REGISTER messages the server received.
 */
package app.call.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.zoolu.sip.message.Message;

import app.session.CallEventHandler;
import credit.Member;
import sip.SipServer;

/** SipProvider's registration against the SIP replacement: the digest challenge, a refusal, the unregister. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SipProviderRegisterTest {

    private final SipServer server = new SipServer();
    private int port;

    @Before
    public void setUp() throws Exception {
        // start returns the port in use; setupCall receives it as both of its port arguments.
        port = server.start();
        server.addUser("u100", "pw100");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void registerAnswersTheChallengeAndEndCallUnregisters() throws Exception {
        List<String> events = new ArrayList<>();
        SipProvider provider = register("pw100", events);
        Member.await(() -> events.contains("registered"));
        assertTrue(server.isRegistered("u100"));
        // The order must be exact: connecting, then registered, with no disconnect in between.
        assertEquals(List.of("connecting", "registered"), events);

        // The test expects the first REGISTER to have no Authorization header and the next one to
        // carry a header that names u100, so registration takes two requests.
        assertNull(server.await("REGISTER", 0, 1000).getHeader("Authorization"));
        Message answered = server.await("REGISTER", 0, 1000);
        assertTrue(answered.getHeader("Authorization").getValue().contains("username=\"u100\""));

        // endCall returns true and leads to disconnected; the server no longer listing u100 shows
        // that the unregister reached it.
        assertTrue(provider.endCall());
        Member.await(() -> events.contains("disconnected"));
        assertFalse(server.isRegistered("u100"));
    }

    @Test
    public void aRefusedRegisterDisconnects() throws Exception {
        List<String> events = new ArrayList<>();
        register("wrong", events);
        Member.await(() -> events.contains("disconnected"));
        // A wrong password goes straight from connecting to disconnected, with no registered in
        // between.
        assertEquals(List.of("connecting", "disconnected"), events);
        // At least one REGISTER reaches the server even though the registration fails.
        assertNotNull(server.await("REGISTER", 0, 1000));
        assertFalse(server.isRegistered("u100"));
    }

    /** Registers only (the REGIST target), as an inbound call does before its INVITE. */
    private SipProvider register(String password, final List<String> events) {
        SipProvider provider = new SipProvider(RuntimeEnvironment.getApplication(), "Org", "UA");
        provider.start2();
        provider.setupCall("u100", "u100", password, 200, "127.0.0.1", port, port, "", -1, "stun:127.0.0.1:3478", "device",
                new CallEventHandler() {
                    @Override
                    public void onConnecting() {
                        events.add("connecting");
                    }

                    @Override
                    public void onRegistered() {
                        events.add("registered");
                    }

                    @Override
                    public void onDisconnected() {
                        events.add("disconnected");
                    }
                }, "N", "N", null, null, null, null);
        // The REGIST state registers without placing a call. SUCCESS only says the request was
        // accepted; the callbacks are awaited afterwards by each test.
        assertEquals(SipProvider.CallResult.SUCCESS, provider.inboundCall(SipProvider.CallState.REGIST));
        return provider;
    }
}
