// Stand-in for com.tencent.tinker.loader.TinkerLoader of Tinker (hot fix, not served): the patch
// loader named by the app's TinkerApplication. The stand-in loads no patch: it always answers that
// there is no patch directory.
package com.tencent.tinker.loader;

import android.content.Intent;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class TinkerLoader {

    public Intent tryLoad(TinkerApplication application) {
        Intent result = new Intent();
        result.putExtra(ShareConstants.INTENT_RETURN_CODE, ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST);
        return result;
    }
}
