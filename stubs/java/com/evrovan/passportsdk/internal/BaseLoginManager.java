// Stand-in for com.evrovan.passportsdk.internal.BaseLoginManager (the maker's passport SDK, not
// served): the same base as the project's LoginManagerImpl, built from the same arguments.
package com.evrovan.passportsdk.internal;

import android.content.Context;

import com.evrovan.passportsdk.LoginManagerImpl;

public abstract class BaseLoginManager extends LoginManagerImpl {

    public BaseLoginManager(String clientId, String clientSecret, Context context) {
        super(clientId, clientSecret, context);
    }
}
