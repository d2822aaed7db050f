/*
 * Gives the app one shared Gson instance with four number adapters, so boxed Integer, Long, Double
 * and Float fields accept server values sent as JSON numbers, numeric strings, booleans or blank
 * strings. parseObject and toJSONString both go through that instance. Each adapter's read calls
 * readNumberText to turn the next token into trimmed text or null, then parses that text. Each
 * write goes through writeNumber.
 */
package com.valredor.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * JSON 工具：服务器的数字字段常以字符串或空串返回，这几个适配器把它们读成数字（空串读成 null）
 */
public class JSON {

    /**
     * Adapters are keyed on the boxed classes, so fields declared as primitive int, long, double
     * or float keep Gson's built-in number handling.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
            .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(Float.class, new FloatTypeAdapter())
            .registerTypeAdapter(Long.class, new LongTypeAdapter())
            .create();

    /**
     * Callers can use Gson APIs beyond the two helpers and still get the same number handling.
     */
    public static Gson gson() {
        return GSON;
    }

    /**
     * Passing a Type, such as a TypeToken's type, lets generic targets like lists keep their
     * element type.
     */
    public static <T> T parseObject(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Null fields are left out of the output because the builder does not enable serializeNulls.
     */
    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    /** 读出数字的文本；null 或空串返回 null */
    private static String readNumberText(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            // peek does not consume the token, so the null must be read here or the reader stays
            // stuck on it.
            in.nextNull();
            return null;
        }
        if (token == JsonToken.BOOLEAN) {
            // Booleans become 1 or 0 in every adapter, so true reads as 1 and 1.0.
            return in.nextBoolean() ? "1" : "0";
        }
        // nextString accepts both string and number tokens; " 12 " parses as 12, while "" or "  "
        // reads as null.
        String text = in.nextString().trim();
        return text.length() == 0 ? null : text;
    }

    private static void writeNumber(JsonWriter out, Number value) throws IOException {
        if (null == value) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    public static class IntegerTypeAdapter extends TypeAdapter<Integer> {
        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            writeNumber(out, value);
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            String text = readNumberText(in);
            if (null == text) {
                return null;
            }
            try {
                // Decimal text falls back to a double, which the cast truncates toward zero:
                // "12.9" gives 12 and "-2.5" gives -2. Out-of-range values saturate, so "3e10"
                // gives 2147483647.
                return Integer.valueOf(text);
            } catch (NumberFormatException e) {
                try {
                    return (int) Double.parseDouble(text);
                } catch (NumberFormatException e1) {
                    // Text that is neither an integer nor a decimal, such as "abc", fails with the
                    // second parse error wrapped.
                    throw new JsonSyntaxException(e1);
                }
            }
        }
    }

    public static class LongTypeAdapter extends TypeAdapter<Long> {
        @Override
        public void write(JsonWriter out, Long value) throws IOException {
            writeNumber(out, value);
        }

        @Override
        public Long read(JsonReader in) throws IOException {
            String text = readNumberText(in);
            if (null == text) {
                return null;
            }
            try {
                // Same two-step parse as Integer, so "1.5e3" reads as 1500.
                return Long.valueOf(text);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(text);
                } catch (NumberFormatException e1) {
                    throw new JsonSyntaxException(e1);
                }
            }
        }
    }

    public static class DoubleTypeAdapter extends TypeAdapter<Double> {
        @Override
        public void write(JsonWriter out, Double value) throws IOException {
            writeNumber(out, value);
        }

        @Override
        public Double read(JsonReader in) throws IOException {
            String text = readNumberText(in);
            if (null == text) {
                return null;
            }
            try {
                // Double.valueOf also accepts "NaN" and "Infinity", so those strings read as
                // values rather than errors.
                return Double.valueOf(text);
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
    }

    public static class FloatTypeAdapter extends TypeAdapter<Float> {
        @Override
        public void write(JsonWriter out, Float value) throws IOException {
            writeNumber(out, value);
        }

        @Override
        public Float read(JsonReader in) throws IOException {
            String text = readNumberText(in);
            if (null == text) {
                return null;
            }
            try {
                // Too-large text overflows instead of failing: "1e40" reads as Float Infinity.
                return Float.valueOf(text);
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
    }
}
