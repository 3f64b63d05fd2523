/*
 * Runtime exception that keeps a GL error code; the one-argument constructor builds its message
 * from GLU's description of that code.
 */
package com.evrovan.map.mobile.engine.opengl;

import android.opengl.GLU;

/**
 * Exception carrying a GL error code, which can be accessed through {@link #getError}.
 */
public class GLException extends RuntimeException {
    private final int mError;

    public GLException(int error) {
        super(getErrorString(error));
        mError = error;
    }

    public GLException(int error, String message) {
        super(message);
        mError = error;
    }

    private static String getErrorString(int error) {
        String msg = GLU.gluErrorString(error);
        if (msg == null) {
            // GLU gives no text for codes it does not know, so the raw code is shown in hex.
            msg = "Unknown error 0x" + Integer.toHexString(error);
        }
        return msg;
    }

    int getError() {
        return mError;
    }
}
