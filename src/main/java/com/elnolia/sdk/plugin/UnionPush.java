/*
 * Push plugin contract: start or stop push, schedule notifications, and manage tags and aliases.
 */
package com.elnolia.sdk.plugin;

public interface UnionPush {
    int PLUGIN_TYPE = 3;

    void startPush();

    void stopPush();

    void scheduleNotification(String msg);

    void addTags(String... tag);

    void addAlias(String alias);

    void removeTags(String... tag);

    void removeAlias(String alias);
}
