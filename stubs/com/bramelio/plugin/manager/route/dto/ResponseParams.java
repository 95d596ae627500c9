// Stand-in for the Bramelio pay plugin's payment result (com.bramelio.plugin.manager.route.dto.ResponseParams).
package com.bramelio.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
