/*
 * Contract the message presenter drives: replace the list, append a page, or report that no
 * further pages exist.
 */
package com.zalmevex.cdzy.model.message.view;

import com.zalmevex.cdzy.base.view.ContextProvider;
import com.zalmevex.cdzy.model.message.model.Message2;

import java.util.List;

public interface MessageListView extends ContextProvider {

    void addMessageList(List<Message2> data);

    void setMessageList(List<Message2> data);

    void noPageAdd();

}
