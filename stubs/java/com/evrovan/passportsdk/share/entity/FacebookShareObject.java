// Stand-in for com.evrovan.passportsdk.share.entity.FacebookShareObject (the maker's passport SDK,
// not served): a link, pictures or videos to share on Facebook.
package com.evrovan.passportsdk.share.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class FacebookShareObject extends BaseShareObject {

    public String webpageUrl;
    public List<Bitmap> bitmaps;
    public List<String> imagePaths;
    public List<String> localVideoPaths = new ArrayList<String>();
    public String videoTitle;
    public String videoDescription;
}
