/*
 * UploadGameParams describes one game-state report: a data type, the server, the user, the role
 * with its level and time, and an extension string. The three constants give the data type values
 * for role creation, entering the game and leveling up. Callers can build an instance through the
 * nested Builder, whose build() turns null strings into "". The public constructor and setters
 * store values as given. Every field is a String, so no number or time format is checked.
 */
package com.elnolia.sdk.param;

import java.io.Serializable;

/**
 * The class is Serializable and all of its fields are Strings, so instances can go through Java
 * object serialization. The nested Builder does not implement Serializable.
 */
public class UploadGameParams  implements Serializable {

    /**
     * Neither build() nor setDataType checks the data type against these constants, so any string,
     * "" included, is accepted.
     */
    public static final String CREATE_ROLE = "1";
    public static final String ENTER_GAME = "2";
    public static final String LEVEL_UP = "3";

    /**
     * These fields have no initializer. An instance made with the constructor keeps any null it is
     * given, while one made through the Builder never holds null.
     */
    private String dataType;

    private String serverID;
    private String serverName;

    private String userID;
    private String userName;
    private String payLevel;

    private String roleID;
    private String roleName;
    private String roleLevel;
    private String roleTime;

    private String extension;

    /**
     * Parameter order is data type, server, then user fields (userID, userName, payLevel), then
     * role fields, then extension. Every parameter is a String, so swapped arguments compile and
     * go into the wrong fields without error.
     */
    public UploadGameParams(String dataType, String serverID, String serverName, String userID, String userName, String payLevel,
                            String roleID, String roleName, String roleLevel, String roleTime, String extension) {
        this.dataType = dataType;

        this.serverID = serverID;
        this.serverName = serverName;

        this.userID = userID;
        this.userName = userName;
        this.payLevel = payLevel;

        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleTime = roleTime;

        this.extension = extension;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(String payLevel) {
        this.payLevel = payLevel;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleTime() {
        return roleTime;
    }

    public void setRoleTime(String roleTime) {
        this.roleTime = roleTime;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Builder starts every field at "", so an unset value reaches the result as "". Each setter
     * returns the same Builder so calls can be chained. build() does not reset it, so repeated
     * builds reflect its current state.
     */
    public static final class Builder {
        private String buildDataType = "";
        private String buildServerID = "";
        private String buildServerName = "";

        private String buildUserID = "";
        private String buildUserName = "";
        private String buildPayLevel = "";

        private String buildRoleID = "";
        private String buildRoleName = "";
        private String buildRoleLevel = "";
        private String buildRoleTime = "";

        private String buildExtension = "";

        public Builder setDataType(String dataType) {
            this.buildDataType = dataType;
            return this;
        }

        public Builder setServerID(String serverID) {
            this.buildServerID = serverID;
            return this;
        }

        public Builder setServerName(String serverName) {
            this.buildServerName = serverName;
            return this;
        }

        public Builder setUserID(String userID) {
            this.buildUserID = userID;
            return this;
        }

        public Builder setUserName(String userName) {
            this.buildUserName = userName;
            return this;
        }

        public Builder setPayLevel(String payLevel) {
            this.buildPayLevel = payLevel;
            return this;
        }

        public Builder setRoleID(String roleID) {
            this.buildRoleID = roleID;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.buildRoleName = roleName;
            return this;
        }

        public Builder setRoleLevel(String roleLevel) {
            this.buildRoleLevel = roleLevel;
            return this;
        }

        public Builder setRoleTime(String roleTime) {
            this.buildRoleTime = roleTime;
            return this;
        }

        public Builder setExtension(String extension) {
            this.buildExtension = extension;
            return this;
        }

        /**
         * Each field that is null is replaced with "" and written back into the Builder. Example:
         * new Builder().setUserID(null).setDataType(CREATE_ROLE).build() gives getUserID() "" and
         * getDataType() "1". Non-null strings pass through unchanged.
         */
        public UploadGameParams build() {
            if (buildDataType == null || buildDataType.isEmpty()) {
                buildDataType = "";
            }
            if (buildServerID == null || buildServerID.isEmpty()) {
                buildServerID = "";
            }
            if (buildServerName == null || buildServerName.isEmpty()) {
                buildServerName = "";
            }
            if (buildUserID == null || buildUserID.isEmpty()) {
                buildUserID = "";
            }
            if (buildUserName == null || buildUserName.isEmpty()) {
                buildUserName = "";
            }
            if (buildPayLevel == null || buildPayLevel.isEmpty()) {
                buildPayLevel = "";
            }
            if (buildRoleID == null || buildRoleID.isEmpty()) {
                buildRoleID = "";
            }
            if (buildRoleName == null || buildRoleName.isEmpty()) {
                buildRoleName = "";
            }
            if (buildRoleLevel == null || buildRoleLevel.isEmpty()) {
                buildRoleLevel = "";
            }
            if (buildRoleTime == null || buildRoleTime.isEmpty()) {
                buildRoleTime = "";
            }
            if (buildExtension == null || buildExtension.isEmpty()) {
                buildExtension = "";
            }
            // Arguments follow the constructor's parameter order exactly, with user fields between
            // the server and role fields.
            return new UploadGameParams(buildDataType, buildServerID, buildServerName, buildUserID, buildUserName, buildPayLevel,
                    buildRoleID, buildRoleName, buildRoleLevel, buildRoleTime, buildExtension);
        }
    }
}
