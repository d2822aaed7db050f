/*
 * Retrofit converter factory that uses Gson in both directions. Every response type gets a
 * GsonResponseBodyConverter, which reads the body's character stream as JSON into the declared
 * type. Every request type gets a GsonRequestBodyConverter, which writes the value as UTF-8 JSON.
 * The factory keeps only the Gson instance, shared by all the converters it creates.
 */
package com.valredor.sdk.api2.converter;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okio.Buffer;
import retrofit.Converter;

/**
 * retrofit 2.0.0-beta2 的 Gson 转换器（请求体写 JSON，响应体按声明的类型读 JSON）。
 * 响应转换器保留字段 type：ValredorAPIImpl.getType 用反射读它来解析缓存的响应。
 */
public final class GsonConverterFactory extends Converter.Factory {

    public static GsonConverterFactory create() {
        // Creates a new default Gson instance on each call.
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        // Rejects null here so conversions cannot fail later for lack of a Gson.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> fromResponseBody(Type type, Annotation[] annotations) {
        // Annotations are ignored, and every type is accepted.
        return new GsonResponseBodyConverter<Object>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> toRequestBody(Type type, Annotation[] annotations) {
        return new GsonRequestBodyConverter<Object>(gson, type);
    }

    static final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        /**
         * The full declared type, generics included, so Gson can build parameterised results such
         * as lists.
         */
        private final Type type;

        GsonResponseBodyConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            Reader reader = value.charStream();
            try {
                return gson.fromJson(reader, type);
            } finally {
                // The reader is closed even when parsing throws. A failure on close is ignored so
                // it cannot replace the parse result or error.
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

        private final Gson gson;
        private final Type type;

        GsonRequestBodyConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            Buffer buffer = new Buffer();
            // Serialises using the declared type rather than the runtime class, so generic
            // declarations guide Gson.
            buffer.writeUtf8(gson.toJson(value, type));
            // The content type is fixed as JSON in UTF-8, matching the writeUtf8 call above.
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }
}
