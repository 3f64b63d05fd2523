/*
 * Click handler for a diagnostic log row: it passes the file's absolute path, together with the
 * owning fragment's activity and wxApi, to ShareUtil.shareFileToWeixin.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import cn.bradalin.tmred.utils.ShareUtil;

import java.io.File;

class ShareDiagnosticFileClickListener implements View.OnClickListener {

    final DiagnosticInfotFragment.LogFileAdapter holder;
    final File file;

    ShareDiagnosticFileClickListener(DiagnosticInfotFragment.LogFileAdapter holder, File file) {
        this.holder = holder;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        String filepath = file.getAbsolutePath();
        ShareUtil.getInstance().shareFileToWeixin(holder.fragment.activity, holder.fragment.wxApi, filepath);
    }
}
