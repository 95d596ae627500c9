/*
 * Handles only the declared type String: responses become the full body text, and body parameters
 * are sent as UTF-8 text/plain.
 */
package com.elnolia.network.models;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * String 类型的转换：响应体原文返回，String 请求参数按纯文本发送。其它类型交给后面的转换器。
 */
public class StringConverterFactory extends Converter.Factory {

    private static final MediaType TEXT = MediaType.get("text/plain; charset=UTF-8");

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    private StringConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Exact class match; returning null makes Retrofit try the next factory, so any other
        // declared type passes on.
        if (type != String.class) {
            return null;
        }
        return (Converter<ResponseBody, String>) body -> {
            try {
                // string() reads the whole body into memory, decoding with the response's charset,
                // or UTF-8 when none is given.
                return body.string();
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != String.class) {
            return null;
        }
        // Encoded as UTF-8, matching the charset named in TEXT.
        return (Converter<String, RequestBody>) value -> RequestBody.create(value, TEXT);
    }
}
