/*
 * Creates the crash-dump directory, then passes its path to native code through setUpBreakpad.
 */
package com.evrovan.map.mobile.engine.framework;

import java.io.File;

public class GoogleBreakPad
{
    static {
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("map");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //java setNativeExceptionHandler
    public static void setNativeExceptionHandler(String dmpPath)
    {
        File f = new File(dmpPath);
        // mkdirs creates any missing parent directories. It returns false when the directory
        // already exists, and that result isn't checked here.
        f.mkdirs();
        setUpBreakpad(dmpPath);
    }
    
    //c++
    static native void setUpBreakpad(String dmpPath);
}
