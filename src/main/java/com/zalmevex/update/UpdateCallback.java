/*
 * Listener told before the version request starts and after it ends.
 */
package com.zalmevex.update;

/**
 * 更新监听
 */

public interface UpdateCallback {
    void onEndRequest();

    void onError();

    void onProgress(long progress, long total);

    void onStartRequest();

    void onSuccess();
}
