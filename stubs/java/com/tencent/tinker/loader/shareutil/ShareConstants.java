// Stand-in for com.tencent.tinker.loader.shareutil.ShareConstants of Tinker (hot fix, not served).
package com.tencent.tinker.loader.shareutil;

public class ShareConstants {

    public static final int TINKER_DISABLE = 0x00;
    public static final int TINKER_DEX_MASK = 0x01;
    public static final int TINKER_NATIVE_LIBRARY_MASK = 0x02;
    public static final int TINKER_RESOURCE_MASK = 0x04;
    public static final int TINKER_ENABLE_ALL = TINKER_DEX_MASK | TINKER_NATIVE_LIBRARY_MASK | TINKER_RESOURCE_MASK;

    /** Key of the load result's code in the result intent. */
    public static final String INTENT_RETURN_CODE = "intent_return_code";
    /** The load result when there is no patch to load. */
    public static final int ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST = -2;
}
