/*
 * Retrofit converter factory that turns every response body into the requested type through the
 * given Gson, and every body parameter into UTF-8 JSON. It never returns null, so Retrofit never
 * asks a factory registered after it. StringConverterFactory therefore takes effect only if it is
 * registered earlier.
 */
package com.elnolia.network.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonIOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 用给定的 Gson 做 JSON 与对象的互转（请求体与响应体）。
 */
public class MyConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;

    public static MyConverterFactory create(Gson gson) {
        // Failing here shows a missing Gson when the factory is built rather than on the first
        // call.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new MyConverterFactory(gson);
    }

    private MyConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once per declared type and reused for every body converted by
        // this converter.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) body -> {
            try {
                JsonReader reader = gson.newJsonReader(body.charStream());
                Object result = adapter.read(reader);
                // Trailing content after the first JSON value, e.g. {"a":1}{"b":2}, is rejected
                // instead of being silently ignored.
                if (reader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonIOException("JSON document was not fully consumed.");
                }
                return result;
            } finally {
                // The body is closed on success and on parse errors alike.
                body.close();
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return (Converter<Object, RequestBody>) value -> {
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing flushes the OutputStreamWriter's buffered characters into the Okio buffer;
            // reading the bytes before this could lose the tail of the JSON.
            jsonWriter.close();
            return RequestBody.create(buffer.readByteString(), JSON);
        };
    }
}
