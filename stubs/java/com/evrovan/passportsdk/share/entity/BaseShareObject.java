// Stand-in for com.evrovan.passportsdk.share.entity.BaseShareObject (the maker's passport SDK, not
// served): what is shared, from which screen, with its title.
package com.evrovan.passportsdk.share.entity;

import android.app.Activity;

public class BaseShareObject {

    public Activity activity;
    public String title;
}
