/*
 * Creates and destroys the window surface for the GL view, and keeps the current surface in
 * AndroidJavaSurfaceView.mEGLSurface.
 */
package com.AlriNia;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class EglWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {

	public final EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,EGLConfig config, Object nativeWindow) {
        EGLSurface result = null;
        try {
            // An IllegalArgumentException from EGL is logged and leaves result null, which is
            // still stored and returned.
            result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
        } catch (IllegalArgumentException e) {
            Log.e("OT_ANDROID", "eglCreateWindowSurface", e);
        }
        AndroidJavaSurfaceView.mEGLSurface=result;
        return result;
    }

    public final void destroySurface(EGL10 egl, EGLDisplay display,EGLSurface surface) {
    	// The shared field is cleared only when it holds this surface; the surface itself is
    	// destroyed either way.
    	if (AndroidJavaSurfaceView.mEGLSurface==surface) {
            Log.i("OT_ANDROID", "Destroying EGL Surface");
    		AndroidJavaSurfaceView.mEGLSurface=null;
    	}
        egl.eglDestroySurface(display, surface);
    }
}
