/*
 * Root type that every SDK data model extends; subclasses inherit Serializable together with a
 * fixed version id.
 */
package com.valredor.sdk.base;

import java.io.Serializable;

/**
 * 所有数据模型的基类（模型会放进 Bundle 在页面间传递，故可序列化）
 */
public class SCBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
