// A small replacement of MjSIP's org.zoolu.sip.message.Message (MjSIP is not served): a SIP message parsed from its text.
package org.zoolu.sip.message;

public class Message extends BaseMessage {
    public Message(String text) {
        super(text);
    }
}
