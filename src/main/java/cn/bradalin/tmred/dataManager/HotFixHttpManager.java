package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.LogUtils;

public class HotFixHttpManager extends SharedDependencies {


    private final String tag=HotFixHttpManager.class.getSimpleName();


    private Context context2;




    /**
     * This constructor leaves context2 unset.
     */
    private HotFixHttpManager()
    {


    }

    public HotFixHttpManager(Context context)
    {
        this.context2=context;


    }


    /**
     * Sends token, patch_version and user_id as GET parameters. The callback is given the shared
     * static context, not context2.
     */
    public void queryNewPatch(String version, ResultCallback listener)
    {
        String url = ApiUrls.hotfixPatchUrl;
        AppRequestParams params = new AppRequestParams();
        params.put("token", preferences.getToken());
        params.put("patch_version",version);
        params.put("user_id", preferences.getUserId());
        LogUtils.i("_Tinker_Patch","httpClient - queryNewPath");
        httpClient.get(url, params, new HotFixQueryCallback(this, context, ApiUrls.hotfixPatchUrl, true, listener));
    }





}
