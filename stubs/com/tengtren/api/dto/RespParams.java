// Stand-in for the Tengtren pay SDK's result (com.tengtren.api.dto.RespParams).
package com.tengtren.api.dto;

import com.tengtren.api.enums.ErrorCode;
import com.tengtren.api.enums.PayStatus;

public class RespParams {
    public PayStatus payStatus;
    public ErrorCode errorCode;
    public String errorMsg;
}
