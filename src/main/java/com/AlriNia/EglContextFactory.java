/*
 * Creates and destroys the EGL contexts for the GL surface and publishes them in static fields of
 * AndroidJavaSurfaceView. createContext makes the main ES 2 context and, while none exists, a
 * second context that shares objects with it, backed by a 1x1 pbuffer. The main context is the one
 * returned to the view. Destroying the main context first notifies AndroidJavaSurfaceView of the
 * context loss, then tears down the pbuffer and the shared context as well.
 */
package com.AlriNia;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class EglContextFactory implements GLSurfaceView.EGLContextFactory {
	
    public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        Log.i("OT_ANDROID", "creating OpenGL ES 2.0 context");
    	AndroidJavaSurfaceView.mEGL=egl;
        // Both contexts are requested with OpenGL ES client version 2.
        int[] attrib_list = {AndroidJavaSurfaceView.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
        AndroidJavaSurfaceView.mEGLDisplay=display;
        AndroidJavaSurfaceView.mEGLConfig=config;
        // create main context
        AndroidJavaSurfaceView.mEGLContext1 = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
        // A null main context is only reported through checkEglError; the method still goes on and
        // returns it.
        if (AndroidJavaSurfaceView.mEGLContext1==null) AndroidJavaSurfaceView.checkEglError("mEGLContext1 is NULL: ",egl);
        // create shared context
        if (AndroidJavaSurfaceView.mEGLContext2==null){
        	AndroidJavaSurfaceView.mEGLContext2 = AndroidJavaSurfaceView.mEGL.eglCreateContext(display, config, AndroidJavaSurfaceView.mEGLContext1, attrib_list);
        	// EGL answers a failure with EGL_NO_CONTEXT, which is kept as null.
        	if (AndroidJavaSurfaceView.mEGLContext2==EGL10.EGL_NO_CONTEXT) AndroidJavaSurfaceView.mEGLContext2=null;
        	if (AndroidJavaSurfaceView.mEGLContext2==null) {
        		AndroidJavaSurfaceView.checkEglError("mEGLContext2 is NULL: ",egl);
        	} else {
        		// A 1x1 pbuffer gives the shared context a surface that does not need a window.
        		int[] surfaceAttribs = { EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE };
        		AndroidJavaSurfaceView.mEGLSurface2 = egl.eglCreatePbufferSurface(display, config, surfaceAttribs);
        		Log.i("OT_ANDROID", "Created 2nd EGL context");
        	}
        }
        return AndroidJavaSurfaceView.mEGLContext1;
    }

    public final void destroyContext(EGL10 egl, EGLDisplay display,EGLContext context) {
    	// Context loss is signalled before eglDestroyContext, while the main context still exists.
    	if (context==AndroidJavaSurfaceView.mEGLContext1) AndroidJavaSurfaceView.OTAndroidContextLost();
        egl.eglDestroyContext(display, context);
        if (context==AndroidJavaSurfaceView.mEGLContext1) {
            Log.i("OT_ANDROID", "EGLContext1 destroyed");
        	AndroidJavaSurfaceView.mEGLContext1=null;
        	if (AndroidJavaSurfaceView.mEGLContext2!=null) {
        		if (AndroidJavaSurfaceView.mEGLSurface2!=null) {
        			egl.eglDestroySurface(display,AndroidJavaSurfaceView.mEGLSurface2);
        			AndroidJavaSurfaceView.mEGLSurface2=null;
        		}
	        	// This recursive call takes the mEGLContext2 branch, because mEGLContext1 is
	        	// already null, and clears that field.
	        	destroyContext(egl, display, AndroidJavaSurfaceView.mEGLContext2);
            } 
        } else if (context==AndroidJavaSurfaceView.mEGLContext2) {
            Log.i("OT_ANDROID", "EGLContext2 destroyed");
        	AndroidJavaSurfaceView.mEGLContext2=null;
        }
    }
}
