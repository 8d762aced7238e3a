/*
 * Checked exception that connect throws for a URI whose scheme is neither ws nor wss.
 */
package websocket;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
