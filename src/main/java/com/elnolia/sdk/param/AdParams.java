/*
 * Holds the app id, app key, channel, sub-channel and debug flag, built either through the
 * constructor or through the nested Builder. The Builder starts every string at "" and its build
 * step turns null back into "", so an AdParams made by the Builder never holds a null string. The
 * constructor and setters store whatever they receive, null included.
 */
package com.elnolia.sdk.param;

public class AdParams {
    private String channel;
    private String subChannel;
    private boolean isDebug;
    private String appId;
    private String appKey;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public AdParams(String appId, String appKey, String channel, String subChannel, boolean isDebug) {
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
        this.subChannel = subChannel;
        this.isDebug = isDebug;
    }

    /**
     * Each setter returns the same Builder so calls can be chained. Values are copied into a new
     * AdParams only when build() is called, so later setter calls don't affect objects already
     * built.
     */
    public static final class Builder {
        private String buildChannel = "";
        private String buildSubChannel = "";
        private boolean buildIsDebug = false;
        private String buildAppId = "";
        private String buildAppKey = "";

        public Builder() {
        }

        public Builder setBuildChannel(String channel) {
            this.buildChannel = channel;
            return this;
        }

        public Builder setBuildSubChannel(String subChannel) {
            this.buildSubChannel = subChannel;
            return this;
        }

        public Builder setIsDebug(boolean buildIsDebug) {
            this.buildIsDebug = buildIsDebug;
            return this;
        }

        public Builder setAppId(String appId) {
            this.buildAppId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.buildAppKey = appKey;
            return this;
        }

        /**
         * Only null changes here, because an empty value is set to "" again. For example,
         * setBuildChannel(null) followed by build() yields channel "". The debug flag is passed
         * through untouched, defaulting to false.
         */
        public AdParams build() {
            if (buildChannel == null || buildChannel.isEmpty()) {
                buildChannel = "";
            }
            if (buildSubChannel == null || buildSubChannel.isEmpty()) {
                buildSubChannel = "";
            }
            if (buildAppKey == null || buildAppKey.isEmpty()) {
                buildAppKey = "";
            }
            if (buildAppId == null || buildAppId.isEmpty()) {
                buildAppId = "";
            }
            return new AdParams(buildAppId, buildAppKey, buildChannel, buildSubChannel, buildIsDebug);
        }
    }
}
