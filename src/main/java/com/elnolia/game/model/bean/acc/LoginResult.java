/*
 * Mutable holder for a user ID, username, sid, extension string and two boolean flags, with a
 * toString that prints all six.
 */
package com.elnolia.game.model.bean.acc;

public class LoginResult {

    private String uid;
    private String username;
    /**
     * Primitive booleans default to false, so an object built without calling setTrueName or
     * setAdult reports neither flag.
     */
    private boolean isTrueName;
    private boolean isAdult;
    private String sid;
    private String extension;

    @Override
    public String toString() {
        return "LoginResult{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", isTrueName=" + isTrueName +
                ", isAdult=" + isAdult +
                ", sid='" + sid + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Boolean accessors follow the is/set bean pattern: isTrueName pairs with setTrueName and
     * isAdult with setAdult, not setIsTrueName or setIsAdult.
     */
    public boolean isTrueName() {
        return isTrueName;
    }

    public void setTrueName(boolean trueName) {
        isTrueName = trueName;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
