/*
 * Paged notice list. initData builds the presenter and a MessageAdapter, starts the refresh
 * animation and requests the first page. Pull-to-refresh and load-more reach the presenter through
 * MessageRefreshListener. The presenter answers through MessageListView: setMessageList replaces
 * the rows, addMessageList appends rows, and noPageAdd reports that there is no further page.
 */
package com.zalmevex.cdzy.model.message.activity;

import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.base.view.BaseActivity;
import com.zalmevex.cdzy.model.message.list.MessageListPresenter;
import com.zalmevex.cdzy.model.message.model.Message2;
import com.zalmevex.cdzy.model.message.view.MessageListView;
import com.zalmevex.commons.util.ToastUtil;
import com.zalmevex.cqjd.R;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements MessageListView {

    private ListView listView;
    private MaterialRefreshLayout refreshLayout;
    /**
     * This listener is created with the activity, before presenter exists. Its callbacks
     * dereference presenter, so they must not fire before initData.
     */
    private MaterialRefreshListener refreshListener = new MessageRefreshListener(this);
    private QuickAdapter<Message2> adapter;
    /**
     * Package-private so that MessageRefreshListener can reach it.
     */
    MessageListPresenter presenter;

    @Override
    public void addMessageList(List<Message2> messageList) {
        // Results that arrive before initData has created the adapter are dropped.
        if (adapter != null) {
            refreshLayout.finishRefreshLoadMore();
            adapter.addAll(messageList);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_message;
    }

    @Override
    public void initData() {
        presenter = new MessageListPresenter(this);
        adapter = new MessageAdapter(this, getContext(), R.layout.message_item, new ArrayList<>(5));
        // listView is assigned in initView, which must have run first.
        listView.setAdapter(adapter);
        runRefresh();
        presenter.requestInitMessage();
    }

    @Override
    public void initView() {
        setTitle("消息通知");
        listView = (ListView) findViewById(R.id.listView);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setMaterialRefreshListener(refreshListener);
    }

    @Override
    public void noPageAdd() {
        refreshLayout.finishRefreshLoadMore();
        ToastUtil.showShort(getContext(),"无下一页数据");
    }

    public void runRefresh() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void setMessageList(List<Message2> messageList) {
        if (adapter != null) {
            refreshLayout.finishRefreshing();
            adapter.replaceAll(messageList);
        }
    }
}
