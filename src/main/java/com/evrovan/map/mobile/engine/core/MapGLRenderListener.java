/*
 * Callback with the same three methods and GL10 and EGLConfig arguments as GLSurfaceView.Renderer,
 * so a listener can draw along with the map.
 */
package com.evrovan.map.mobile.engine.core;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Told of the map surface's GL events, after the map's own handling.
 */
public interface MapGLRenderListener {
	void onSurfaceCreated(GL10 gl, EGLConfig config);

	void onSurfaceChanged(GL10 gl, int width, int height);

	void onDrawFrame(GL10 gl);
}
