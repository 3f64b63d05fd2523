// Stand-in for com.evrovan.passportsdk.share.entity.WeiboShareObject (the maker's passport SDK, not
// served): text, a picture, music, video or a web page to share on Weibo.
package com.evrovan.passportsdk.share.entity;

import android.graphics.Bitmap;

public class WeiboShareObject extends BaseShareObject {

    public String text;
    public String description;
    public Bitmap imageBmp;
    public String imagePath;
    public Bitmap thumbBmp;
    public String webpageUrl;
    public String musicUrl;
    public String videoUrl;
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}
