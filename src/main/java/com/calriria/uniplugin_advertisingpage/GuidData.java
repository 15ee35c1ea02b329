package com.calriria.uniplugin_advertisingpage;

/**
 * One guidance page: the image to show and the message reported when it is tapped.
 */
public class GuidData {
    private String messageType;
    private String messageId;
    private String imageUrl;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
