/*
 * Immutable role data for one report, apart from uid and userName. Builder gathers the server and
 * role fields and build() copies them into a new bean. uid and userName have setters because they
 * are filled in later, after the bean has been built.
 */
package com.elnolia.game.model.bean.extraData;

/**
 * Role data a game submits (submitExtraData). Built with Builder; uid and userName are filled in
 * by SDKManager from the logged-in account before the upload.
 */
public class UploadGameBean {
    /**
     * Defaults to ChannelExtraDataType.None when the builder never calls setType.
     */
    private ChannelExtraDataType type;//上报类型
    private String uid;//用户ID
    private String userName;//用户名
    private String serverID;//区服ID
    private String serverName;//区服名
    private String roleID;//角色ID
    private String roleName;//角色名
    private String roleLV;//角色等级
    private String rechargeLV;//充值等级
    private String extension;//额外参数

    /**
     * Copies every builder field except uid and userName, which stay null until their setters run.
     */
    private UploadGameBean(Builder builder) {
        type = builder.type;
        serverID = builder.serverID;
        serverName = builder.serverName;
        roleID = builder.roleID;
        roleName = builder.roleName;
        roleLV = builder.roleLV;
        rechargeLV = builder.rechargeLV;
        extension = builder.extension;
    }

    public ChannelExtraDataType getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    /**
     * One of only two setters; the other fields are fixed once the bean is built.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLV() {
        return roleLV;
    }

    public String getRechargeLV() {
        return rechargeLV;
    }

    public static class Builder {
        /**
         * Starts at None, so the type is never left null unless setType(null) is called.
         */
        private ChannelExtraDataType type = ChannelExtraDataType.None;
        private String serverID;
        private String serverName;
        private String roleID;
        private String roleName;
        private String roleLV;
        private String rechargeLV;
        private String extension;

        /**
         * Each setter returns the builder so calls can chain, such as new
         * Builder().setServerID("1").setRoleName("a").build().
         */
        public Builder setType(ChannelExtraDataType type) {
            this.type = type;
            return this;
        }

        public Builder setServerID(String serverID) {
            this.serverID = serverID;
            return this;
        }

        public Builder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public Builder setRoleID(String roleID) {
            this.roleID = roleID;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleLV(String roleLV) {
            this.roleLV = roleLV;
            return this;
        }

        public Builder setRechargeLV(String rechargeLV) {
            this.rechargeLV = rechargeLV;
            return this;
        }

        public Builder setExtension(String extension) {
            this.extension = extension;
            return this;
        }

        /**
         * Every call makes a new bean from the current builder values. Changing the builder
         * afterwards does not touch beans already built.
         */
        public UploadGameBean build() {
            return new UploadGameBean(this);
        }
    }
}
