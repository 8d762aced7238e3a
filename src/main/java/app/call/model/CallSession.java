package app.call.model;

/**
 * Plain holder for one call's details. Strings start null except message and remark, which start
 * empty. maxRingTime defaults to 200 and callType to 0. lastNumber can be set but has no getter
 * here.
 */
public class CallSession {
    private String lastNumber = null;
    private String uniqueId = null;
    private String password = null;
    private String contactName = null;
    private int maxRingTime = 200;
    private int callType = 0;
    private String message = "";
    private String remark = "";

    public String getMessage() {
        return this.message;
    }

    public int getMaxRingTime() {
        return this.maxRingTime;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public int getCallType() {
        return this.callType;
    }

    public String getContactName() {
        return this.contactName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMaxRingTime(int maxRingTime) {
        this.maxRingTime = maxRingTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setLastNumber(String lastNumber) {
        this.lastNumber = lastNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The SIP account view that SipMessageBuilder reads, over the fields SipProvider.setupCall
     * fills from the call account: the account id (callerId), the server address, the server port
     * (mediaRecord), the remote user (remoteUser, replaced by the Contact user of an inbound
     * INVITE), the expiry (defaultExpireSec) and the display name (remark).
     */
    public String getLocalUser() {
        return this.contactName;
    }

    public String getDomain() {
        return this.uniqueId;
    }

    public int getPort() {
        return this.callType;
    }

    public String getRemoteUser() {
        return this.message;
    }

    public int getExpires() {
        return this.maxRingTime;
    }

    public String getDisplayName() {
        return this.remark;
    }
}
