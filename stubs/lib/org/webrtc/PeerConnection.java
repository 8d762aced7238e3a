// A plain stand-in of WebRTC's org.webrtc.PeerConnection (the media engine is not served): only the ICE server description.
package org.webrtc;

public class PeerConnection {

    public static class IceServer {
        public final String url;
        public final String username;
        public final String password;

        /**
         * Accepts a null URL, username or password without a check, unlike WebRTC, whose IceServer
         * constructor throws IllegalArgumentException for each.
         */
        private IceServer(String url, String username, String password) {
            this.url = url;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final String url;
            private String username = "";
            private String password = "";

            private Builder(String url) {
                this.url = url;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(url, username, password);
            }
        }
    }
}
