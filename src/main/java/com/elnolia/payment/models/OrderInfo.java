/*
 * Carries the data for one payment order, which is built with the nested Builder and then
 * completed through setters. The order fields from price through extension are final, so they are
 * fixed once the constructor runs, while uid, userName, code, second, ticket and money can also be
 * replaced later. The channel and platform fields, from orderId to payDataType, are never
 * constructor arguments. They stay null until their setters are called, except payCooperation,
 * which starts as an empty string. Builder.build turns each null string except uid and userName
 * into an empty string before calling the constructor, and toString prints every field.
 */
package com.elnolia.payment.models;

import java.util.List;

public class OrderInfo {

    /**
     * Not final: it is set by the constructor and can be replaced through setUserId, which is the
     * setter that writes this field despite its name. build() leaves it null when withUid was
     * never called.
     */
    private String uid;

    //用户名
    private String userName;

    /**
     * Each final field from here through extension is set once by the constructor and only read
     * afterwards. When the object comes from Builder.build, none of them is null.
     */
    final String price;

    //游戏的商品编号
    final String productId;
    final String productName;
    final String serverId;
    final String serverName;
    final String roleId;
    final String roleName;
    final String roleLevel;
    final String currencyType;
    final String cpOrderId;
    final String notifyURL;
    final String extension;

    private String orderId;
    private String payCooperation = "";
    private String paymentPlatformOrderId;
    /**
     * payType and payChannel are separate fields of the same enum type and are set independently,
     * so setting one leaves the other unchanged.
     */
    private PayChannel payType;
    private List<PayChannel> payChannelList;
    private String useChannel;
    private PayChannel payChannel;
    private String referrer;
    private String payUrl;
    private String payData;
    private String payDataType;

    /**
     * These four initializers are always overwritten, because the only constructor assigns code,
     * second, ticket and money from its arguments. A direct constructor call with a null code
     * therefore stores null, while Builder.build would have passed an empty string.
     */
    private String code = "";
    /**
     * Stays 0 when the builder's withSecond is never called, since nestedSecond is a long field
     * with default 0.
     */
    private long second = 0;
    private String ticket = "";
    private String money = "";

    public String getPaymentPlatformOrderId() {
        return paymentPlatformOrderId;
    }

    public void setPaymentPlatformOrderId(String paymentPlatformOrderId) {
        this.paymentPlatformOrderId = paymentPlatformOrderId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getSecond() {
        return second;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Stores the given list reference without copying it, so later changes to the caller's list
     * show through getPayChannelList and toString.
     */
    public void setPayChannelList(List<PayChannel> payChannelList) {
        this.payChannelList = payChannelList;
    }

    public List<PayChannel> getPayChannelList() {
        return payChannelList;
    }

    public void setPayType(PayChannel payType) {
        this.payType = payType;
    }

    public PayChannel getPayType() {
        return payType;
    }

    public String getUseChannel() {
        return useChannel;
    }

    public void setUseChannel(String useChannel) {
        this.useChannel = useChannel;
    }

    public void setPayChannel(PayChannel payChannel) {
        this.payChannel = payChannel;
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }

    public String getPayData() {
        return payData;
    }

    public void setPayDataType(String payDataType) {
        this.payDataType = payDataType;
    }

    public String getPayDataType() {
        return payDataType;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getPayCooperation() {
        return payCooperation;
    }

    public void setPayCooperation(String payCooperation) {
        this.payCooperation = payCooperation;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Writes uid; the matching getter is getUid, not getUserId.
     */
    public void setUserId(String userId) {
        this.uid = userId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Every parameter is positional and most are String, so the argument order in Builder.build
     * must match this list exactly. Swapping two strings still compiles but stores the values in
     * the wrong fields. No null replacement happens here, so callers that bypass the builder can
     * leave any field null.
     */
    public OrderInfo(
        String uid,
        String userName,
        String price,
        String productId,
        String productName,
        String serverId,
        String serverName,
        String roleId,
        String roleName,
        String roleLevel,
        String currencyType,
        String cpOrderId,
        String notifyURL,
        String code,
        long second,
        String ticket,
        String money,
        String extension
    ) {
        this.uid = uid;
        this.userName = userName;
        this.price = price;
        this.productId = productId;
        this.productName = productName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.currencyType = currencyType;
        this.cpOrderId = cpOrderId;
        this.notifyURL = notifyURL;
        this.code = code;
        this.second = second;
        this.ticket = ticket;
        this.money = money;
        this.extension = extension;
    }


    /**
     * Prints every field, order fields first and then the setter-filled ones. Enum and list fields
     * use their own toString, null fields print as null, and second is quoted like the strings
     * even though it is a long.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
            "uid='" + uid + '\'' +
            ", userName='" + userName + '\'' +
            ", price='" + price + '\'' +
            ", productId='" + productId + '\'' +
            ", productName='" + productName + '\'' +
            ", serverId='" + serverId + '\'' +
            ", serverName='" + serverName + '\'' +
            ", roleId='" + roleId + '\'' +
            ", roleName='" + roleName + '\'' +
            ", roleLevel='" + roleLevel + '\'' +
            ", currencyType='" + currencyType + '\'' +
            ", cpOrderId='" + cpOrderId + '\'' +
            ", notifyURL='" + notifyURL + '\'' +
            ", extension='" + extension + '\'' +
            ", orderId='" + orderId + '\'' +
            ", paymentPlatformOrderId='" + paymentPlatformOrderId + '\'' +
            ", payType=" + payType +
            ", payChannelList=" + payChannelList +
            ", payChannel=" + payChannel +
            ", referrer='" + referrer + '\'' +
            ", payUrl='" + payUrl + '\'' +
            ", payData='" + payData + '\'' +
            ", payDataType='" + payDataType + '\'' +
            ", payCooperation='" + payCooperation + '\'' +
            ", code='" + code + '\'' +
            ", second='" + second + '\'' +
            ", ticket='" + ticket + '\'' +
            ", money='" + money + '\'' +
            '}';
    }

    /**
     * Collects order values through chained with-methods, each storing its argument and returning
     * this, so a later call for the same field overwrites an earlier one. Unset String fields stay
     * null and nestedSecond stays 0 until build() runs.
     */
    public static final class Builder {

        String nestedUid;
        String nestedUserName;
        String nestedPrice;
        String nestedProductId;
        String nestedProductName;
        String nestedServerId;
        String nestedServerName;
        String nestedRoleId;
        String nestedRoleName;
        String nestedRoleLevel;
        String nestedCurrencyType;
        String nestedCpOrderId;
        String nestedNotifyURL;
        String nestedCode;
        long nestedSecond;
        String nestedTicket;
        String nestedMoney;
        String nestedExtension;

        public Builder withUid(String uid) {
            nestedUid = uid;
            return this;
        }

        public Builder withUserName(String userName) {
            nestedUserName = userName;
            return this;
        }

        public Builder withPrice(String price) {
            nestedPrice = price;
            return this;
        }

        public Builder withProductId(String productId) {
            nestedProductId = productId;
            return this;
        }

        public Builder withProductName(String productName) {
            nestedProductName = productName;
            return this;
        }

        public Builder withServerId(String serverId) {
            nestedServerId = serverId;
            return this;
        }

        public Builder withServerName(String serverName) {
            nestedServerName = serverName;
            return this;
        }

        public Builder withRoleId(String roleId) {
            nestedRoleId = roleId;
            return this;
        }

        public Builder withRoleName(String roleName) {
            nestedRoleName = roleName;
            return this;
        }

        public Builder withRoleLevel(String roleLevel) {
            nestedRoleLevel = roleLevel;
            return this;
        }

        public Builder withCurrencyType(String currencyType) {
            nestedCurrencyType = currencyType;
            return this;
        }

        public Builder withCpOrderId(String cpOrderId) {
            nestedCpOrderId = cpOrderId;
            return this;
        }

        public Builder withNotifyURL(String notifyURL) {
            nestedNotifyURL = notifyURL;
            return this;
        }

        public Builder withCode(String code) {
            nestedCode = code;
            return this;
        }

        /**
         * No range check: any long, including a negative value, is passed through to the order
         * unchanged.
         */
        public Builder withSecond(long second) {
            nestedSecond = second;
            return this;
        }

        public Builder withTicket(String ticket) {
            nestedTicket = ticket;
            return this;
        }

        public Builder withMoney(String money) {
            nestedMoney = money;
            return this;
        }

        public Builder withExtension(String extension) {
            nestedExtension = extension;
            return this;
        }

        /**
         * Normalises the collected values and creates a new OrderInfo on every call. The
         * replacements are written back into the builder's own fields, so a second build() on the
         * same builder sees empty strings rather than nulls and gives the same result.
         */
        public OrderInfo build() {
            // The first nine checks also test isEmpty, but an empty value is only replaced by
            // another empty string, so for every checked field the net effect is that null becomes
            // an empty string. For example, withPrice(null) followed by build() gives getPrice()
            // returning an empty string.
            if (nestedPrice == null || nestedPrice.isEmpty())   nestedPrice = "";
            if (nestedProductId == null || nestedProductId.isEmpty())    nestedProductId = "";
            if (nestedProductName == null || nestedProductName.isEmpty())  nestedProductName = "";
            if (nestedServerId == null || nestedServerId.isEmpty())   nestedServerId = "";
            if (nestedServerName == null || nestedServerName.isEmpty())   nestedServerName = "";
            if (nestedRoleId == null || nestedRoleId.isEmpty()) nestedRoleId = "";
            if (nestedRoleName == null || nestedRoleName.isEmpty())   nestedRoleName = "";
            if (nestedRoleLevel == null || nestedRoleLevel.isEmpty())   nestedRoleLevel = "";
            if (nestedCurrencyType == null || nestedCurrencyType.isEmpty())   nestedCurrencyType = "";
            // From cpOrderId on, only null is tested, which gives the same outcome as the checks
            // above.
            if (nestedCpOrderId == null) nestedCpOrderId = "";
            if (nestedNotifyURL == null) nestedNotifyURL = "";
            if (nestedCode == null) nestedCode = "";
            if (nestedTicket == null) nestedTicket = "";
            if (nestedMoney == null) nestedMoney = "";
            if (nestedExtension == null) nestedExtension = "";
            // nestedUid and nestedUserName are not checked, so they reach the order as null when
            // unset. The argument order mirrors the constructor's parameter list.
            return new OrderInfo(
                nestedUid,
                nestedUserName,
                nestedPrice,
                nestedProductId,
                nestedProductName,
                nestedServerId,
                nestedServerName,
                nestedRoleId,
                nestedRoleName,
                nestedRoleLevel,
                nestedCurrencyType,
                nestedCpOrderId,
                nestedNotifyURL,
                nestedCode,
                nestedSecond,
                nestedTicket,
                nestedMoney,
                nestedExtension
            );
        }
    }
}
