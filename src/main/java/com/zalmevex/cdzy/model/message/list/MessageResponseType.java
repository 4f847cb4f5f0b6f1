/*
 * Built by MessageListCallback for each successful response and passed to JSON.parseObject, giving
 * a typed page of Message2.
 */
package com.zalmevex.cdzy.model.message.list;

import com.alibaba.fastjson.TypeReference;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.message.model.Message2;

/**
 * Subclassing TypeReference keeps PageResponse<Message2> available to fastjson at runtime.
 */
class MessageResponseType extends TypeReference<PageResponse<Message2>> {
    final MessageListCallback callback;

    MessageResponseType(MessageListCallback callback) {
        this.callback = callback;
    }
}
