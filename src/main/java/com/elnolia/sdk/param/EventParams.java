/*
 * Pairs an event id with an optional extension string, built directly or through the nested
 * Builder. The Builder starts both fields at "".
 */
package com.elnolia.sdk.param;

public class EventParams {
    private String eventId;
    private String extension;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public EventParams(String eventId, String extension) {
        this.eventId = eventId;
        this.extension = extension;
    }

    public static final class Builder {
        private String buildEventId = "";
        private String buildExtension = "";

        public Builder() {
        }

        public Builder setExtension(String extension) {
            this.buildExtension = extension;
            return this;
        }

        public Builder setEventId(String eventId) {
            this.buildEventId = eventId;
            return this;
        }

        /**
         * A null or empty event id becomes "". The extension is passed through as is, so calling
         * setExtension(null) still leaves a null extension in the built object.
         */
        public EventParams build() {
            if (buildEventId == null || buildEventId.isEmpty()) {
                buildEventId = "";
            }
            if (buildExtension == null){
                buildExtension = null;
            }
            return new EventParams(buildEventId, buildExtension);
        }
    }
}
