// Stand-in for the Tengtren pay SDK's result status (com.tengtren.api.enums.PayStatus).
package com.tengtren.api.enums;

public enum PayStatus {
    SUCCESS, CANCEL, FAIL, UNKNOWN
}
