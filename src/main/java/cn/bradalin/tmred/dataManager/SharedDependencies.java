package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.http.HttpClient2;
import cn.bradalin.tmred.utils.PreferenceStore;

import com.google.gson.Gson;

/**
 * These static fields are created once, when the class first loads. Every subclass shares the same
 * Gson, context, database, preferences and HTTP clients.
 */
public class SharedDependencies {
        
	public static Gson gson = new Gson();
	public static Context context = AppContextLike.getContext();
	public static DatabaseOperator database = DatabaseOperator.getInstance();
	public static PreferenceStore preferences = PreferenceStore.getInstance();
	public static HttpClient2 httpClient = new HttpClient2();
    public static HttpClient2 secureHttpClient = new NullErrorResolver();
    // Subclasses also read the same objects under these names.
    public static PreferenceStore AccountManager = preferences;
    public static PreferenceStore accountManager = preferences;
    public static HttpClient2 HttpGetSender = httpClient;
    public static HttpClient2 httpGetSender = httpClient;
    public static HttpClient2 ContextHttpManager = secureHttpClient;
    public static HttpClient2 contextHttpManager = secureHttpClient;
    public static HttpClient2 ContextHttpClient = secureHttpClient;
	
}
