/*
 * Read-only value filled by Gson reflection. The only setter is setChannelId, so every other field
 * holds exactly what the server sent, or null if a key was missing.
 */
package com.elnolia.sdk.token;

/**
 * Sign-in answer of the union server (signin / esignin). Built by Gson from the response data,
 * so the field names are the JSON keys.
 */
public class HAGameToken {
    private String userID;
    private String username;
    private String token;
    private String sdkUserID;
    private String sdkUsername;
    private String regTime;
    /**
     * JSON text: user, pwd, sdkChannelID, subChannelId and param (Base64 of appid/cpLoginKey/cpPayKey).
     */
    private String extension;
    /**
     * Not sent by the server; set after sign-in to the channel of ha_dc.properties.
     */
    private String channelId;

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public String getRegTime() {
        return regTime;
    }

    /**
     * Returns the raw JSON text; callers must parse it again to reach its inner keys.
     */
    public String getExtension() {
        return extension;
    }

    /**
     * No getter reads channelId back in this class.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
