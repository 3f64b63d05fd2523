/*
 * Tinker entry application: it enables every patch type and names AppContextLike, by its full
 * class name, as the delegate that the loader creates.
 */
package cn.bradalin.tmred.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class AppContext extends TinkerApplication {
    public AppContext(){
        super(ShareConstants.TINKER_ENABLE_ALL, "cn.bradalin.tmred.app.AppContextLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
