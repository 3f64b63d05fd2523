package cn.bradalin.tmred.videocall.base;

import cn.bradalin.tmred.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * device defaults to "Android" on every TCP bean unless overwritten.
 */
public class BaseTcpBean implements Serializable {

    private static final long serialVersionUID = -1L;


    /**
     * 设备类型
     */
    public String device = "Android";

    public String localSession;


    /**
     * 用于log的统计
     */
    public long logStamp;

    /**
     * The video-call envelope every TCP bean is sent in: sub_type 28 with the bean itself as data.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("sub_type", 28);
            object.put("data", JsonUtils.toJson2(this));
        } catch (Exception e) {
        }
        return object;
    }

    public String toJsonStr() {
        return toJson().toString();
    }
}
