/*
 * Client for the hot-fix patch endpoint. queryNewPatch builds GET parameters from the stored token
 * and user id plus the given patch version, and sends them through the shared httpClient. A
 * HotFixQueryCallback handles the reply. All dependencies come from the static fields of
 * SharedDependencies.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.LogUtils;

public class HotFixHttpManager extends SharedDependencies {


    /**
     * Tag made from the class name; queryNewPatch logs with its own literal tag, not with this
     * one.
     */
    private final String tag=HotFixHttpManager.class.getSimpleName();


    private Context instanceContext;




    /**
     * This constructor leaves instanceContext unset.
     */
    private HotFixHttpManager()
    {


    }

    public HotFixHttpManager(Context context)
    {
        this.instanceContext=context;


    }


    /**
     * Sends token, patch_version and user_id as GET parameters. The callback is given the shared
     * static context, not instanceContext.
     */
    public void queryNewPatch(String version, ResultCallback listener)
    {
        String url = ApiUrls.hotfixPatchUrl;
        AppRequestParams params = new AppRequestParams();
        params.put("token", preferences.getToken());
        params.put("patch_version",version);
        params.put("user_id", preferences.getUserId());
        LogUtils.i("_Tinker_Patch","httpClient - queryNewPath");
        // The reply handler is tagged with the patch URL, shows loading, and receives this manager
        // as its owner.
        httpClient.get(url, params, new HotFixQueryCallback(this, context, ApiUrls.hotfixPatchUrl, true, listener));
    }





}
