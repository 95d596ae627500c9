/*
 * Recomputes both request signatures with a local MD5 helper and compares them with HttpSignUtils.
 * It then changes one body field to show that the signature depends on it. Both expected values
 * concatenate the JSONObject's toString output, so the key order of that text is part of what is
 * signed.
 */
package com.elnolia.network.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request signatures: channel = md5(secret + body), union = md5(fun + body + secret), 32 lower-case
 * hex characters over the UTF-8 text.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpSignUtilsTest {

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the BigInteger positive, and %032x pads with leading zeros, so a digest
        // that starts with zero bytes still gives 32 characters.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signs() throws Exception {
        JSONObject body = new JSONObject();
        body.put("route", "util.consumer.login");
        body.put("data", "{\"name\":\"玩家01\"}");
        String secret = "8ce9eb8aac46bfd3cf899645bbcc72d7";

        String channel = HttpSignUtils.signRequestParams(secret, body);
        assertEquals(md5(secret + body), channel);

        String fun = "bootstrap/2001/1/1";
        String union = HttpSignUtils.signUnionRequestParams(secret, fun, body);
        assertEquals(md5(fun + body + secret), union);

        // Any change of a signed field changes the sign.
        body.put("route", "util.consumer.signup");
        assertNotEquals(channel, HttpSignUtils.signRequestParams(secret, body));
        assertNotEquals(union, HttpSignUtils.signUnionRequestParams(secret, fun, body));
    }
}
