/* Stand-in for Getui push SDK GTTransmitMessage (not served): the push service cannot be had here; a pass-through message; only the members this app calls. */
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private byte[] payload;

    public GTTransmitMessage() {
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
