/*
 * Holder of process-wide static objects that the data manager classes reach by inheritance or by
 * direct reference: a Gson instance, the application context, the database operator, the
 * preference store and two HTTP clients. These are set up when the class is first loaded, and none
 * of the fields is final.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.utils.PreferenceStore;

import com.google.gson.Gson;

public class SharedDependencies {
        
	public static Gson gson = new Gson();
	public static Context context = AppContextLike.getContext();
	public static DatabaseOperator database = DatabaseOperator.getInstance();
	public static PreferenceStore preferences = PreferenceStore.getInstance();
	public static AppHttpClient httpClient = new AppHttpClient();
    /**
     * A second AppHttpClient, created as a NullErrorResolver and kept apart from httpClient; the
     * three Context-named aliases point at it.
     */
    public static AppHttpClient secureHttpClient = new NullErrorResolver();
    // Subclasses also read the same objects under these names.
    public static PreferenceStore AccountManager = preferences;
    public static PreferenceStore accountManager = preferences;
    /**
     * The aliases copy references at class load, so later reassigning preferences, httpClient or
     * secureHttpClient leaves them pointing at the old objects.
     */
    public static AppHttpClient HttpGetSender = httpClient;
    public static AppHttpClient httpGetSender = httpClient;
    public static AppHttpClient ContextHttpManager = secureHttpClient;
    public static AppHttpClient contextHttpManager = secureHttpClient;
    public static AppHttpClient ContextHttpClient = secureHttpClient;
	
}
