// Stand-in for the Bramelio pay plugin's error codes (com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE).
package com.bramelio.plugin.conf.flags;

public enum BRAMELIO_ERROR_CODE {
    PE012("未添加该支付渠道子包");

    private final String errorMsg;

    BRAMELIO_ERROR_CODE(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
