/*
 * Hooks that a screen implements: the layout resource id to inflate, and setup of its views and
 * then its data.
 */
package com.zalmevex.cdzy.base.view;

public interface PageView {
    void initView();

    void initData();

    int getLayout();
}
