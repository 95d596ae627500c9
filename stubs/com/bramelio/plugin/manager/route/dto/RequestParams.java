// Stand-in for the Bramelio pay plugin's parsed payment request (com.bramelio.plugin.manager.route.dto.RequestParams).
package com.bramelio.plugin.manager.route.dto;

import java.io.Serializable;

public class RequestParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mhtOrderAmt;
    public String version;
    public String payChannelType;
}
