package websocket;

/**
 * Callbacks of one WebSocketClient connection; they arrive on the socket's reader thread.
 */
public interface WebSocketObserver {

    /**
     * Why a connection ended. Declared here so that observers see it under its simple name.
     */
    enum WebSocketCloseCode {
        NORMAL,
        CANNOT_CONNECT,
        CONNECTION_LOST,
        PROTOCOL_ERROR
    }

    void onOpen();

    void onClose(WebSocketCloseCode code, String reason);

    void onTextMessage(String payload);

    void onBinaryMessage(byte[] payload);

    void onBinaryChunk(byte[] payload);
}
