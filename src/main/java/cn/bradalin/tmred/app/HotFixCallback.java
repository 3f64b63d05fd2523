package cn.bradalin.tmred.app;

import cn.bradalin.tmred.dataManager.ResultCallback;

/**
 * Patch query result in result: [0] result code, [1] download URL, [2] patch id.
 */
class HotFixCallback implements ResultCallback {
    final AppContextLike context;

    HotFixCallback(AppContextLike context) {
        this.context = context;
    }

    @Override
    public void onSuccess(Object... result) {
        int resultCode = (int) result[0]; //返回码
        String downloadUrl = (String) result[1]; //下载url
        int patchId = (int) result[2]; //补丁包id
        // A background download starts only when the result code is 1.
        if (resultCode == 1) {
            new Thread(new PatchLoadTask(this, downloadUrl, patchId)).start();
        }
    }

    @Override
    public void onFailure(Object... result) {

    }
}
