/*
 * PayParams carries the details of one purchase request: the product and price, the server and
 * role making the purchase, order and notify values, and free-form extension strings. Callers can
 * fill it through the nested Builder, whose build() turns null strings into "" before calling the
 * single constructor. Calling the constructor directly skips that step, so null arguments stay
 * null. The public setters also store their argument as given. Three fields (rskControlInfo,
 * paySdkChannelID, paySdkSubChannelID) are set neither by the constructor nor by the Builder; they
 * hold "" until their setters are called.
 */
package com.elnolia.sdk.param;

public class PayParams {
    /**
     * The only constructor overwrites these initial values, except for the three fields at the end
     * of the list. A value of "" or 1 seen through a getter therefore comes from the caller or
     * from the Builder's defaults, not from here.
     */
    private String productID = "";
    private String productName = "";
    private String productDesc = "";
    private float price = 1;
    private int subRatio = 1;
    private int buyNum = 1;
    private String serverID = "";
    private String serverName = "";
    private String roleID = "";
    private String roleName = "";
    private String roleLevel = "";
    private String payNotifyUrl = "";
    private String vip = "";
    private String payLevel = "";
    private String orderID = "";
    private String serverOrderID = "";
    private String extension = "";
    private String userName = "";
    private String usExtension = "";
    /**
     * This field and the two below are not constructor parameters, so they keep "" unless
     * setRskControlInfo, setPaySdkChannelID or setPaySdkSubChannelID is called after construction.
     */
    private String rskControlInfo = "";
    private String paySdkChannelID = "";
    private String paySdkSubChannelID = "";

    /**
     * Parameter order differs from field order: userName comes before extension, then usExtension,
     * and serverOrderID is last. Most parameters are Strings, so two swapped arguments still
     * compile and silently land in the wrong fields. Each value is stored as given, null included.
     */
    public PayParams(String productID, String productName, String productDesc, float price, int subRatio,
                     int buyNum, String serverID, String serverName, String roleID, String roleName,
                     String roleLevel, String payNotifyUrl, String vip, String payLevel, String orderID,
                     String userName, String extension, String usExtension, String serverOrderID) {
        this.productID = productID;
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
        this.subRatio = subRatio;
        this.buyNum = buyNum;
        this.serverID = serverID;
        this.serverName = serverName;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.payNotifyUrl = payNotifyUrl;
        this.vip = vip;
        this.payLevel = payLevel;
        this.orderID = orderID;
        this.userName = userName;
        this.extension = extension;
        this.usExtension = usExtension;
        this.serverOrderID = serverOrderID;
    }

    public String getPaySdkChannelID() {
        return paySdkChannelID;
    }

    /**
     * Like every setter on this class, this stores the argument unchanged; a null passed here
     * stays null, because the Builder's null-to-"" step happens only inside build().
     */
    public void setPaySdkChannelID(String paySdkChannelID) {
        this.paySdkChannelID = paySdkChannelID;
    }

    public String getPaySdkSubChannelID() {
        return paySdkSubChannelID;
    }

    public void setPaySdkSubChannelID(String paySdkSubChannelID) {
        this.paySdkSubChannelID = paySdkSubChannelID;
    }

    public String getRskControlInfo() {
        return rskControlInfo;
    }

    public void setRskControlInfo(String rskControlInfo) {
        this.rskControlInfo = rskControlInfo;
    }

    public String getServerOrderID() {
        return serverOrderID;
    }

    public void setServerOrderID(String serverOrderID) {
        this.serverOrderID = serverOrderID;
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

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * Price is a float, so a value such as 0.1f is kept as the nearest binary fraction and reads
     * back as 0.1 only after rounding. Callers that need exact cents must round when they read it.
     */
    public float getPrice() {
        return price;
    }

    public String getUsExtension() {
        return usExtension;
    }

    public void setUsExtension(String usExtension) {
        this.usExtension = usExtension;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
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

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getSubRatio() {
        return subRatio;
    }

    public void setSubRatio(int subRatio) {
        this.subRatio = subRatio;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * Builder gathers values in its own fields and hands them to the PayParams constructor in
     * build(). Each setter returns the same Builder so calls can be chained. A Builder is not
     * reset by build(), so it can be reused; each call creates a new PayParams from its current
     * state.
     */
    public static final class Builder {
        private String buildProductID = "";
        private String buildProductName = "";
        private String buildProductDesc = "";
        /**
         * If setPrice, setSubRatio or setBuyNum is never called, build() passes 1 for that value.
         */
        private float buildPrice = 1;
        private int buildSubRatio = 1;
        private int buildBuyNum = 1;
        private String buildServerID = "";
        private String buildServerName = "";
        private String buildRoleID = "";
        private String buildRoleName = "";
        private String buildRoleLevel = "";
        private String buildPayNotifyUrl = "";
        private String buildVip = "";
        private String buildPayLevel = "";
        private String buildOrderID = "";
        private String buildExtension = "";
        private String buildUserName = "";
        private String buildUsExtension = "";
        /**
         * Like the other String fields here, this starts as "", so a Builder with nothing set
         * builds a PayParams whose strings are all "".
         */
        private String buildServerOrderId = "";

        /**
         * This setter ends in "Id", unlike setServerOrderID on PayParams itself; both set the same
         * value.
         */
        public Builder setServerOrderId(String serverOrderId) {
            this.buildServerOrderId = serverOrderId;
            return this;
        }

        public Builder setProductID(String productID) {
            this.buildProductID = productID;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            this.buildProductDesc = productDesc;
            return this;
        }

        public Builder setPrice(float price) {
            this.buildPrice = price;
            return this;
        }

        public Builder setProductName(String productName) {
            this.buildProductName = productName;
            return this;
        }

        public Builder setSubRatio(int subRatio) {
            this.buildSubRatio = subRatio;
            return this;
        }

        public Builder setBuyNum(int buyNum) {
            this.buildBuyNum = buyNum;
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

        public Builder setPayNotifyUrl(String payNotifyUrl) {
            this.buildPayNotifyUrl = payNotifyUrl;
            return this;
        }

        public Builder setVip(String vip) {
            this.buildVip = vip;
            return this;
        }

        public Builder setPayLevel(String payLevel) {
            this.buildPayLevel = payLevel;
            return this;
        }

        public Builder setOrderID(String orderID) {
            this.buildOrderID = orderID;
            return this;
        }

        public Builder setExtension(String extension) {
            this.buildExtension = extension;
            return this;
        }

        public Builder setUserName(String userName) {
            this.buildUserName = userName;
            return this;
        }

        public Builder setUsExtension(String usExtension) {
            this.buildUsExtension = usExtension;
            return this;
        }

        /**
         * Each String field that is null is replaced with "" and written back into the Builder, so
         * a later build() also sees "". Example: new
         * Builder().setRoleName(null).build().getRoleName() returns "". Price, subRatio and buyNum
         * pass through as set, with no range check, so zero or negative values reach the result
         * unchanged.
         */
        public PayParams build() {
            if (buildServerOrderId == null || buildServerOrderId.isEmpty()) {
                buildServerOrderId = "";
            }
            if (buildProductID == null || buildProductID.isEmpty()) {
                buildProductID = "";
            }
            if (buildProductDesc == null || buildProductDesc.isEmpty()) {
                buildProductDesc = "";
            }
            if (buildPrice == 0) {
                buildPrice = 0;
            }
            if (buildProductName == null || buildProductName.isEmpty()) {
                buildProductName = "";
            }
            if (buildSubRatio == 0) {
                buildSubRatio = 0;
            }
            if (buildBuyNum == 0) {
                buildBuyNum = 0;
            }
            if (buildServerID == null || buildServerID.isEmpty()) {
                buildServerID = "";
            }
            if (buildServerName == null || buildServerName.isEmpty()) {
                buildServerName = "";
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
            if (buildVip == null || buildVip.isEmpty()) {
                buildVip = "";
            }
            if (buildPayLevel == null || buildPayLevel.isEmpty()) {
                buildPayLevel = "";
            }
            if (buildExtension == null || buildExtension.isEmpty()) {
                buildExtension = "";
            }
            if (buildUsExtension == null || buildUsExtension.isEmpty()) {
                buildUsExtension = "";
            }

            // orderID, payNotifyUrl and userName are checked for null only; an empty string passes
            // through unchanged, as it does for the fields above.
            if (buildOrderID == null) {
                buildOrderID = "";
            }

            if (buildPayNotifyUrl == null) {
                buildPayNotifyUrl = "";
            }

            if (buildUserName == null) {
                buildUserName = "";
            }

            if (buildExtension == null) {
                buildExtension = "";
            }
            // Arguments follow the constructor's order, not field order: userName before
            // extension, usExtension next, and serverOrderId last.
            return new PayParams(buildProductID, buildProductName, buildProductDesc, buildPrice, buildSubRatio,
                    buildBuyNum, buildServerID, buildServerName, buildRoleID, buildRoleName, buildRoleLevel,
                    buildPayNotifyUrl, buildVip, buildPayLevel, buildOrderID, buildUserName, buildExtension,
                    buildUsExtension, buildServerOrderId);
        }
    }

}
