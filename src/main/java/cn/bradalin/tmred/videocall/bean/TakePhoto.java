/*
 * Holder for a captured picture: bitmap, saved path, user id, a type string and a flag for whether
 * capture has started.
 */
package cn.bradalin.tmred.videocall.bean;

import android.graphics.Bitmap;

/**
 * description:对方截取照片
 */

public class TakePhoto{

    //"onekeyhome":恋爱之家,"videocall":视频通话
    public static final String TYPE_ONEKEYHOME = "onekeyhome";
    public static final String TYPE_VIDEOCALL = "videocall";

    public String type;
    public Bitmap bitmap;
    public boolean takePhotoNotBegin = false;//默认截图结束,没有开始
    public String picPath;
    public String userID;
}
