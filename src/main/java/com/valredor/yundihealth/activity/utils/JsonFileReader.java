/*
 * Loads a text asset into one string and turns it into lists of entry models or a map of field
 * values. getJson reads the asset line by line. setInfoListData then parses that text and takes
 * one top-level array by key, deserialising it with Gson. toMap flattens a user model into
 * name/value strings by reflection. Each method catches its own failures and returns an empty
 * result rather than throwing.
 */
package com.valredor.yundihealth.activity.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.model.UserListInfoModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取 assets 中描述患者信息各栏目的 json（如 UserListInfo.json），
 * 格式：{"basicInfo":[{"key":"gender","name":"性别","type":"3","inputType":"1","optionValueMap":{"0":"男","1":"女"}}, ...], ...}
 */
public class JsonFileReader {

    /**
     * 读取 assets 中的文件内容，读不到返回 ""
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        InputStream inputStream = null;
        try {
            // Opening throws IOException when the asset does not exist; the catch below then
            // leaves the builder empty, so the caller gets "" instead of an exception.
            inputStream = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators and nothing is added back, so lines are joined
                // directly; JSON whitespace does not need them, but a string literal split over
                // two lines would lose its break.
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * 取出 json 中 type 栏目（basicInfo、healthInfo ...）的条目列表，没有时为空列表
     */
    public static List<UserListInfoModel> setInfoListData(String json, String type) {
        List<UserListInfoModel> list = null;
        try {
            // Malformed text throws and is caught below. A root that is not an object, such as a
            // top-level array, skips parsing and yields the empty list.
            JsonElement root = new JsonParser().parse(json);
            if (root != null && root.isJsonObject()) {
                JsonObject object = root.getAsJsonObject();
                if (object.has(type)) {
                    // The anonymous TypeToken subclass keeps the generic element type, so each
                    // array item becomes a UserListInfoModel; a section value that is not an array
                    // throws and is caught.
                    list = new Gson().fromJson(object.get(type), new TypeToken<ArrayList<UserListInfoModel>>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null list covers a missing key, a JSON null value and any parse failure, so callers
        // can iterate the result without a null check.
        return list == null ? new ArrayList<UserListInfoModel>() : list;
    }

    /**
     * 患者信息按字段名转成 Map，空值为 ""
     */
    public static Map<String, String> toMap(SCUserModel userModel) {
        // LinkedHashMap keeps the order in which getDeclaredFields returned the fields; the JVM
        // does not promise any particular order for them.
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (userModel == null) {
            return map;
        }
        // Only fields declared on the runtime class itself are read; inherited fields are not
        // included.
        for (Field field : userModel.getClass().getDeclaredFields()) {
            // Static fields are skipped so that only per-instance values reach the map.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(userModel);
                // Non-string values are rendered with String.valueOf, so an Integer 1 becomes "1";
                // a null value is stored as "".
                map.put(field.getName(), value == null ? "" : String.valueOf(value));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
