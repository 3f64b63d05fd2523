package cn.bradalin.tmred.app;

import cn.bradalin.tmred.dataManager.ResultCallback;

/**
 * Patch query result, given as obj: [0] result code, [1] download URL, [2] patch id.
 */
class HotFixCallback implements ResultCallback {
    final AppContextLike context;

    HotFixCallback(AppContextLike context) {
        this.context = context;
    }

    @Override
    public void onSuccess(Object... obj) {
        int RESULT_SUCCESS = (int) obj[0]; //返回码
        String downloadUrl = (String) obj[1]; //下载url
        int patchId = (int) obj[2]; //补丁包id
        // A background download starts only when the result code is 1.
        if (RESULT_SUCCESS == 1) {
            new Thread(new PatchLoadTask(this, downloadUrl, patchId)).start();
        }
    }

    @Override
    public void onFailure(Object... obj) {

    }
}
