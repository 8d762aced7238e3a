/*
 * Checks the scheme, builds a client with the requested connect timeout from one shared
 * OkHttpClient, sets the subprotocol header, and passes OkHttp's listener events on to the
 * observer, turning each way a connection can end into a WebSocketCloseCode. send and close act on
 * the socket from the latest connect and do nothing before the first connect.
 */
package websocket;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * One WebSocket connection (ws:// or wss://), handed on to okhttp's WebSocket. connect returns
 * at once; the observer hears the open, each message and the end.
 */
public class WebSocketClient {
    private static final OkHttpClient baseClient = new OkHttpClient();
    private WebSocket webSocket;

    public void connect(URI uri, String[] protocols, final WebSocketObserver observer, WebSocketOptions options) throws WebSocketException {
        String scheme = uri.getScheme();
        if (!"ws".equalsIgnoreCase(scheme) && !"wss".equalsIgnoreCase(scheme)) {
            throw new WebSocketException("Unsupported scheme: " + uri);
        }
        // newBuilder shares the base client's connection pool and threads; only the timeout
        // differs from one connection to the next.
        OkHttpClient client = baseClient.newBuilder().connectTimeout(options.getTimeout(), TimeUnit.MILLISECONDS).build();
        Request.Builder request = new Request.Builder().url(uri.toString());
        if (protocols != null && protocols.length > 0) {
            // Several protocols become one comma-separated header; for example, {"chat", "v2"}
            // gives "chat, v2".
            request.header("Sec-WebSocket-Protocol", String.join(", ", protocols));
        }
        webSocket = client.newWebSocket(request.build(), new WebSocketListener() {
            // Separates a failure after the open (CONNECTION_LOST) from one before it
            // (CANNOT_CONNECT).
            private boolean opened = false;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                opened = true;
                observer.onOpen();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                observer.onTextMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                observer.onBinaryMessage(bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Echoes the peer's close code. 1005 means the peer sent no code, and 1005 may not
                // itself be sent in a close frame, so it is answered with 1000.
                webSocket.close(code == 1005 ? 1000 : code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Only 1000 counts as normal; any other code, such as 1001, is reported as
                // PROTOCOL_ERROR.
                observer.onClose(code == 1000 ? WebSocketObserver.WebSocketCloseCode.NORMAL : WebSocketObserver.WebSocketCloseCode.PROTOCOL_ERROR, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // A non-null response means the server answered the handshake but the upgrade
                // failed, which is reported as PROTOCOL_ERROR. Otherwise the opened flag chooses
                // between a lost connection and one never made.
                WebSocketObserver.WebSocketCloseCode code = response != null ? WebSocketObserver.WebSocketCloseCode.PROTOCOL_ERROR
                        : opened ? WebSocketObserver.WebSocketCloseCode.CONNECTION_LOST : WebSocketObserver.WebSocketCloseCode.CANNOT_CONNECT;
                observer.onClose(code, String.valueOf(t));
            }
        });
    }

    public void send(String payload) {
        if (webSocket != null) {
            webSocket.send(payload);
        }
    }

    public void close() {
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
    }
}
