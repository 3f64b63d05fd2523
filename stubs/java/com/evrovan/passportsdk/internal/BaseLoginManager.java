// Stand-in for com.evrovan.passportsdk.internal.BaseLoginManager (the maker's passport SDK, not
// served): the same base as the project's LoginManagerImpl, built from the same arguments, with
// the log tag its subclasses use (the subclass's simple name).
package com.evrovan.passportsdk.internal;

import android.content.Context;

import com.evrovan.passportsdk.LoginManagerImpl;

public abstract class BaseLoginManager extends LoginManagerImpl {

    protected final String TAG = getClass().getSimpleName();

    public BaseLoginManager(String clientId, String clientSecret, Context context) {
        super(clientId, clientSecret, context);
    }
}
