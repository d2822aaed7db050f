package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 聊天历史消息
 */
public class SCChatHistoryModel extends SCBaseModel {
}
