/*
 * Builds lowercase MD5 request signatures by joining a secret, the JSON body text and, for union
 * calls, a function name.
 */
package com.elnolia.network.utils;

import com.elnolia.common.utils.EncryptUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

public class HttpSignUtils {

    /**
     * Hashes the secret followed by the JSONObject's string form; any exception is printed and an
     * empty string is returned instead.
     */
    public static String signRequestParams(String appSecret,JSONObject jsonObject){
        try {
            StringBuilder sb = new StringBuilder();
            ArrayList<String> objects = new ArrayList<>();
            for(Iterator it =jsonObject.keys();it.hasNext();){
                objects.add(it.next().toString());
            }
            Object[] keys = objects.toArray();
            Arrays.sort(keys);
            sb.append(appSecret);
            sb.append(jsonObject);
            return EncryptUtils.md5(sb.toString()).toLowerCase();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The order is fun, then body text, then secret; unlike signRequestParams, no exception is
     * caught here.
     */
    public static String signUnionRequestParams(String appSecret, String fun, JSONObject jsonObject){
        /**
         * 签名：md5(${fun}${body}${secret})
         */
        StringBuilder sb = new StringBuilder();
        sb.append(fun).append(jsonObject).append(appSecret);
        return EncryptUtils.md5(sb.toString()).toLowerCase();
    }
}
