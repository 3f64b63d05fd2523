package cn.bradalin.tmred.chat;

import android.content.Context;

import cn.bradalin.tmred.bean.EmotionBean;
import cn.bradalin.tmred.bean.EmotionPackageBean;
import cn.bradalin.tmred.database.EmotionDao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 表情管理类
 */
public class EmotionManager {

    private static final String NAME_EMOTION_CONF = "emotion_conf";
    private static EmotionManager mInstance;
    private EmotionPackageBean emotionPackageBean;

    private EmotionManager() {
    }

    public static EmotionManager getInstance() {
        if (mInstance == null) {
            mInstance = new EmotionManager();
        }
        return mInstance;
    }

    /**
     * The package is cached after the first call, so later changes reach callers only through
     * setEmotionPackage or resetPackage. Lookup order is memory, then the database, then the
     * bundled assets file.
     */
    public EmotionPackageBean getEmotionPackage(Context mContext) {
        if (emotionPackageBean == null) {
            emotionPackageBean = EmotionDao.getInstance().loadEmotionPackage();
            if (emotionPackageBean == null) {
                emotionPackageBean = getInstance().readConfFromAssets(mContext);
                // The asset result is written back so the next cold start finds it in the database
                // and skips parsing the file.
                EmotionDao.getInstance().saveEmotionPackage(emotionPackageBean);
            }
        }
        return emotionPackageBean;
    }

    public void resetPackage() {
        // This may set the cache to null, in which case the next getEmotionPackage call rebuilds
        // it from the database or the assets.
        emotionPackageBean = EmotionDao.getInstance().loadEmotionPackage();
    }

    public void setEmotionPackage(EmotionPackageBean bean) {
        emotionPackageBean = bean;
    }

    /**
     * 获取表情信息
     */
    public EmotionBean getEmotionInfo(String alias) {
        return EmotionDao.getInstance().loadEmotion(alias);
    }

    /**
     * Any read or parse failure is only logged, and a partly filled bean is still returned. Fields
     * set before the failure keep their values and the rest stay at their defaults.
     */
    public EmotionPackageBean readConfFromAssets(Context context) {
        EmotionPackageBean bean = new EmotionPackageBean();
        StringBuffer sb = new StringBuffer();
        try {
            InputStreamReader isr = new InputStreamReader(
                    context.getResources().getAssets()
                            .open(NAME_EMOTION_CONF));

            BufferedReader br = new BufferedReader(isr);
            String lineContent = "";
            while ((lineContent = br.readLine()) != null) {
                sb.append(lineContent);
            }
            Gson gson = new Gson();
            JSONObject mJsonObject = new JSONObject(sb.toString());

            // Only the first entry of the "packages" array is read; any other packages are
            // ignored.
            mJsonObject = mJsonObject.getJSONArray("packages").getJSONObject(0);
            LogUtil.e("EmotionManager", "[readConfFromAssets] JSONStr====" + mJsonObject.toString());
            bean.name = mJsonObject.getString("name");
            bean.package_id = mJsonObject.getInt("package_id");
            bean.version = mJsonObject.getInt("version");
            Type type = new TypeToken<List<EmotionBean>>() {
            }.getType();
            // The emoticons value is re-serialised to a string so Gson can map it to a list of
            // EmotionBean.
            bean.emoticons = gson.fromJson(mJsonObject.getString("emoticons"),
                    type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
