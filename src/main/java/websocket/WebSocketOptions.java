/*
 * Options for WebSocketClient.connect; only the connect timeout, which defaults to 10000 ms, is
 * read.
 */
package websocket;

public class WebSocketOptions {
    /** Connect timeout in milliseconds. */
    private int timeout = 10000;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }
}
