// Stand-in for the pull-to-refresh library's MaterialRefreshListener (com.cjj).
package com.cjj;

public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout layout);

    public abstract void onRefreshLoadMore(MaterialRefreshLayout layout);
}
