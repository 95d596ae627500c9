// Stand-in for the Bramelio pay plugin's merchant callback (com.bramelio.plugin.manager.route.impl.ReceivePayResult).
package com.bramelio.plugin.manager.route.impl;

import com.bramelio.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onBramelioTransResult(ResponseParams responseParams);

    void onPluginError(Throwable throwable);
}
