package com.zalmevex.cdzy.model.message.view;

import com.zalmevex.cdzy.base.view.ContextProvider;
import com.zalmevex.cdzy.model.message.model.MessageBean;

import java.util.List;

public interface MessageListView extends ContextProvider {

    void addMessageList(List<MessageBean> data);

    void setMessageList(List<MessageBean> data);

    /**
     * Called when a further page is asked for but hasNext is not "1".
     */
    void noPageAdd();

}
