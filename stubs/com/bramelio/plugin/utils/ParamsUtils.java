// Stand-in for the Bramelio pay plugin's request parser (com.bramelio.plugin.utils.ParamsUtils).
// A pre-sign string is "key=value&key=value" (URL-encoded values) or a JSON object; null when it
// carries none of the plugin's keys.
package com.bramelio.plugin.utils;

import com.bramelio.plugin.manager.route.dto.RequestParams;

import org.json.JSONObject;

import java.net.URLDecoder;

public final class ParamsUtils {

    public static RequestParams parseRequestParams(String preSignStr) {
        if (StringUtils.isBlank(preSignStr)) {
            return null;
        }
        RequestParams params = new RequestParams();
        boolean found = false;
        String text = preSignStr.trim();
        try {
            if (text.startsWith("{")) {
                JSONObject json = new JSONObject(text);
                params.mhtOrderAmt = json.optString("mhtOrderAmt", null);
                params.version = json.optString("version", null);
                params.payChannelType = json.optString("payChannelType", null);
                found = json.has("mhtOrderAmt") || json.has("version") || json.has("payChannelType");
            } else {
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq <= 0) {
                        continue;
                    }
                    String key = pair.substring(0, eq);
                    String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    if ("mhtOrderAmt".equals(key)) {
                        params.mhtOrderAmt = value;
                    } else if ("version".equals(key)) {
                        params.version = value;
                    } else if ("payChannelType".equals(key)) {
                        params.payChannelType = value;
                    } else {
                        continue;
                    }
                    found = true;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return found ? params : null;
    }
}
