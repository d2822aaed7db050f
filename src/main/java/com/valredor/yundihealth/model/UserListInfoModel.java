/*
 * Serializable description of one patient-profile field; there are no setters, so the fields are
 * filled by whatever deserialises it. Getters shield callers from nulls: type and inputType read
 * as empty strings when absent.
 */
package com.valredor.yundihealth.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 患者信息中的一项（来自 assets 的 json）：字段名、显示名、编辑方式、输入类型、可选值
 */
public class UserListInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 对应 SCUserModel 的字段名 */
    private String key;
    /** 显示名称 */
    private String name;
    /** 编辑方式：3 选项，4 日期，5/7 带条件的日期或选项，6 数字选择 */
    private String type;
    /** 输入类型：2 为数字 */
    private String inputType;
    /** 可选值：编码 -> 显示文字 */
    private Map<String, Object> optionValueMap;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getInputType() {
        return inputType == null ? "" : inputType;
    }

    public Map<String, Object> getOptionValueMap() {
        // Created lazily as a LinkedHashMap so options keep insertion order and callers never see
        // null; the map is stored, so later additions persist.
        if (optionValueMap == null) {
            optionValueMap = new LinkedHashMap<String, Object>();
        }
        return optionValueMap;
    }
}
