// Stand-in for the Tengtren pay SDK's error codes (com.tengtren.api.enums.ErrorCode): the ones
// the stand-in PayApi answers with.
package com.tengtren.api.enums;

public enum ErrorCode {
    SUCCESS, PARAM_ERROR, CHANNEL_NOT_SUPPORT, USER_CANCEL
}
