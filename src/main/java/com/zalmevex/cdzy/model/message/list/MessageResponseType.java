package com.zalmevex.cdzy.model.message.list;

import com.alibaba.fastjson.TypeReference;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.message.model.MessageBean;

/**
 * Subclassing TypeReference keeps PageResponse<MessageBean> available to fastjson at runtime.
 */
class MessageResponseType extends TypeReference<PageResponse<MessageBean>> {
    final MessageListCallback callback;

    MessageResponseType(MessageListCallback callback) {
        this.callback = callback;
    }
}
