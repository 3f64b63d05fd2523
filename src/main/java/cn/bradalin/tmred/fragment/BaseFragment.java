/*
 * Base fragment that sets up shared helpers for its subclasses. In onCreate it caches the host
 * activity as both context and activity, opens the app's private SharedPreferences file once for
 * reading and once as an editor, records the display size into static fields, and gets the
 * permission helper. Subclasses then read through the getLocal helpers and write through the
 * setLocal helpers, which commit on every call. onActivityCreated stores the host as caller when
 * it is a BaseActivity. checkPermission uses permissionUtils and mActivity, so it needs onCreate
 * to have run first.
 */
package cn.bradalin.tmred.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bradalin.tmred.activity.BaseActivity;
import cn.bradalin.tmred.utils.PermissionUtils;
import cn.bradalin.tmred.utils.PreferenceStore;

public class BaseFragment extends Fragment {
    public PreferenceStore lv;
    public Activity mActivity;
    public Context mContext;
    private SharedPreferences sharedata;
    private SharedPreferences.Editor editdata;
    public DisplayMetrics dm;
    /**
     * These are static, so every fragment instance shares the last measured values, and each
     * onCreate overwrites them with the current display's pixel size.
     */
    public static int screenHeight;
    public static int screenWidth;
    public PermissionUtils permissionUtils;
    public View view;
    protected BaseActivity caller;
    private int type;




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取数据
        lv = PreferenceStore.getInstance();
        // mContext and mActivity are the same host object, so the preference and window lookups
        // below need the fragment to be attached.
        mContext = getActivity();
        mActivity = getActivity();
        sharedata = this.mContext.getSharedPreferences("cn.bradalin.tmred", Context.MODE_PRIVATE);
        // The editor comes from the same preferences file as sharedata, so a value committed by a
        // setLocal helper is read back by the matching getLocal helper.
        editdata = this.mContext.getSharedPreferences("cn.bradalin.tmred", Context.MODE_PRIVATE).edit();

        // 获取屏幕参数
        dm = new DisplayMetrics();
        // getMetrics fills dm in place; on a 1080x1920 portrait display, screenWidth becomes 1080
        // and screenHeight 1920.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        permissionUtils = PermissionUtils.getInstance(mContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // caller stays null when the host is not a BaseActivity, so subclasses must check it
        // before use.
        if (getActivity() instanceof BaseActivity)
            caller = (BaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This delegates to the support Fragment, which returns null, so subclasses that show a UI
        // override it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 获取本地保存的String字符串
     *
     * @param name         字段名
     * @param defaultValue 默认值
     * @return 获取的内容
     */
    protected String getLocalString(String name, String defaultValue) {
        // Returns defaultValue when the key is absent; a key stored with another type makes
        // SharedPreferences throw ClassCastException.
        return sharedata.getString(name, defaultValue);
    }

    /**
     * 获取本地保存的int数值
     *
     * @param name         字段名
     * @param defaultValue 默认值
     * @return 获取的内容
     */
    protected int getLocalInt(String name, int defaultValue) {
        return sharedata.getInt(name, defaultValue);
    }

    /**
     * 获取本地保存的boolean类型值
     *
     * @param name         字段名
     * @param defaultValue 默认值
     * @return 获取的内容
     */
    protected boolean getLocalBoolean(String name, boolean defaultValue) {
        return sharedata.getBoolean(name, defaultValue);
    }

    /**
     * 获取本地保存的float类型值
     *
     * @param name         字段名
     * @param defaultValue 默认值
     * @return 获取的内容
     */
    protected float getLocalFloat(String name, float defaultValue) {
        return sharedata.getFloat(name, defaultValue);
    }

    /**
     * 向SharedPreference中写入String类型值
     *
     * @param name  字段名
     * @param value 存储的内容
     * @return 返回状态
     */
    protected boolean setLocalString(String name, String value) {
        editdata.putString(name, value);
        // commit() writes synchronously on the calling thread and returns false if the write
        // failed. Because the editor is shared, any other pending puts are committed along with
        // this one.
        return editdata.commit();
    }

    /**
     * 向SharedPreference中写入int类型值
     *
     * @param name  字段名
     * @param value 存储的内容
     * @return 返回状态
     */
    protected boolean setLocalInt(String name, int value) {
        editdata.putInt(name, value);
        return editdata.commit();
    }

    /**
     * 向SharedPreference中写入boolean类型值
     *
     * @param name  字段名
     * @param value 存储的内容
     * @return 返回状态
     */
    protected boolean setLocalBoolean(String name, boolean value) {
        editdata.putBoolean(name, value);
        return editdata.commit();
    }

    /**
     * 向SharedPreference中写入Float类型值
     *
     * @param name  字段名
     * @param value 存储的内容
     * @return 返回状态
     */
    protected boolean setLocalFloat(String name, float value) {
        editdata.putFloat(name, value);
        return editdata.commit();
    }

    /**
     * Callback carrying a key, a boolean and a count; this class only stores it, and any call to
     * it is left to subclasses.
     */
    public interface RedPointListener {
        void onRedPointChanged(String key, boolean val, int count);
    }

    public RedPointListener redPointListener;

    public RedPointListener getRedPointListener() {
        return redPointListener;
    }

    public void setRedPointListener(RedPointListener redPointListener) {
        this.redPointListener = redPointListener;
    }

    public void checkPermission(String permission, PermissionUtils.PermissionCallback callback) {
        // When the permission is missing, the callback and activity go to PermissionUtils, which
        // handles the request. When it is already granted, accept() runs at once. A null callback
        // is skipped.
        if (!permissionUtils.hasPermission(permission)) {
            permissionUtils.requestPermission(mActivity, callback, permission);
        } else if (callback != null) {
            callback.accept();
        }
    }
}
