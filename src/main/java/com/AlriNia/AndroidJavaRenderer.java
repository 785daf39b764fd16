/*
 * Bridges GL surface callbacks to native rendering. The first onSurfaceChanged runs native
 * renderer init with the surface size. Later size changes call the native resize instead, and a
 * surface created after init tells the native side its context was recreated. Each frame is drawn
 * by the native render call.
 */
package com.AlriNia;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AndroidJavaRenderer implements GLSurfaceView.Renderer {
	private static Context mContext;
	private static final String TAG = "OT_ANDROID";

	private static String gameName = null;
	private static String gameID = null;
	private static String gameKey = null;
	private static String gameSecret = null;
	private static boolean doURL = false;
	private static String urlToOpen;
	/**
	 * Static, so all renderer instances share it; the constructor resets it, which makes the next
	 * surface change a full init again.
	 */
	private static boolean hasDoneInit;

	public AndroidJavaRenderer(Context ctx) {
		mContext = ctx;
		hasDoneInit = false;
	}

	/**
	 * On the first creation nothing is done, because init waits for onSurfaceChanged to supply the
	 * width and height.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.i(TAG, "onSurfaceCreated called");
		if (hasDoneInit) {
			OTAndroidContextRecreated();
		}
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		Log.i(TAG, "onSurfaceChanged has been called");

		if (!hasDoneInit) {
			hasDoneInit = true;
			Log.i(TAG, "Calling OTAndroidRendererInit");
			OTAndroidRendererInit(w, h);
		}
		else {
			OTAndroidSurfaceChanged(w, h);
			Log.i(TAG, "Completed calling OTAndroidSurfaceChanged");
		}
	}

	private static native void OTAndroidShutDown();

	private static native void OTAndroidRendererInit(int Width, int Height);

	private static native void OTAndroidContextRecreated();

	private static native void OTAndroidSurfaceChanged(int Width, int Height);

	private static native void OTAndroidRender();

	public void onDrawFrame(GL10 gl) {
			OTAndroidRender();
	}

}
