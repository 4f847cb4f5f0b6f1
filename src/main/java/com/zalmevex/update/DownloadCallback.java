/*
 * Receives the APK download events. Progress moves the bar and the megabyte label. An error shows
 * a toast and closes the dialog. Success closes the dialog and opens the file through an
 * ACTION_VIEW intent with the APK MIME type, so the system installer handles it.
 */
package com.zalmevex.update;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevex.commons.util.FileCallback;
import com.zalmevex.commons.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;

class DownloadCallback implements FileCallback {

    final AppUpdater updater;
    final Dialog dialog;
    final ProgressBar progressBar;
    final TextView progressText;

    DownloadCallback(AppUpdater updater, Dialog dialog, ProgressBar progressBar, TextView progressText) {
        this.updater = updater;
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.progressText = progressText;
    }

    @Override
    public void onError(Call call, IOException e) {
        ToastUtil.showShort(updater.getActivity().getApplicationContext(), "下载出错");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onProgress(long progress, long total) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Percent is computed in float, e.g. 5,242,880 of 10,485,760 bytes gives 0.5 × 100 = 50; a
        // total of 0 yields NaN (cast to 0) or infinity (cast to Integer.MAX_VALUE).
        progressBar.setProgress((int) ((float) progress / total * 100));
        // Bytes are divided by 1024 twice and shown with two decimals, e.g. 1,572,864 bytes gives
        // "1.50Mb".
        progressText.setText(df.format(progress / 1024.0 / 1024.0) + "Mb/" + df.format(total / 1024.0 / 1024.0) + "Mb");
    }

    @Override
    public void onSuccess(Call call, File file) {
        ToastUtil.showShort(updater.getActivity().getApplicationContext(), "下载成功");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + file.getPath()), "application/vnd.android.package-archive");
        updater.getActivity().startActivity(intent);
    }
}
