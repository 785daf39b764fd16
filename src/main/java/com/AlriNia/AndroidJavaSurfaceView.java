/*
 * Sets up a GLSurfaceView with its own EGL setup and forwards its touch input to native code. A
 * config chooser picks a pixel format by sample count and color depth. A context factory creates
 * the rendering context so that it shares objects with a second context. A window surface factory
 * creates the window surface together with a 1x1 pbuffer. The EGL handles are kept in static
 * fields so the static share and unshare methods can bind that second context and pbuffer to
 * another thread, or tear them down. The constructor fills the static settings before building the
 * chooser, because the chooser reads them when it is created.
 */
package com.AlriNia;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class AndroidJavaSurfaceView extends GLSurfaceView {
  
  private static final String TAG = "OT_ANDROID";
  
  // Rendering state
  static int GLESversion=1;
  /**
   * Sample count placed in the EGL_SAMPLES entry of the config spec; it is read when the chooser
   * is constructed, so it must be set before then.
   */
  static int MSAASamples_=0;
  /**
   * Context returned to GLSurfaceView for rendering; it is created sharing objects with
   * mEGLContext2.
   */
  static EGLContext mEGLContext1=null;
  /**
   * Secondary context, created once and reused across createContext calls until it is unshared or
   * reset, so objects created on a loading thread are visible to rendering.
   */
  static EGLContext mEGLContext2=null;
  static EGLDisplay mEGLDisplay=null;
  static EGLConfig mEGLConfig=null;
  static EGL10 mEGL=null;
  static EGLSurface mEGLSurface=null;
  /**
   * 1x1 pbuffer that mEGLContext2 is made current with, so the loading thread has a surface
   * without touching the window.
   */
  static EGLSurface mEGLSurface2=null;
  
  /**
   * Drains and logs every pending EGL error code until eglGetError reports EGL_SUCCESS, so stale
   * errors do not show up under a later prompt.
   */
  static void checkEglError(String prompt, EGL10 egl) {
    int error;
    while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) 
      Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
  }
  
  private class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    
    /**
     * Extra EGL attribute keys and values, placed in the same key/value list as the EGL10
     * constants.
     */
    private static final int EGL_RENDERABLE_TYPE = 0x3040;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_OPENGL_ES_BIT = 1;
    private static final int EGL_SAMPLES = 0x3031;

    /**
     * One-element out buffer that findConfigAttrib reuses for each attribute query.
     */
    protected int[] mValue;
    private int[] mConfigSpec;
    private int mNumSamples;

    public EglConfigChooser() {
      mValue = new int[1];
      if (GLESversion == 2) {
        mConfigSpec = new int[] {
                                 EGL10.EGL_RED_SIZE,          8,
                                 EGL10.EGL_GREEN_SIZE,        8,
                                 EGL10.EGL_BLUE_SIZE,         8,
                                 EGL10.EGL_DEPTH_SIZE,        24,
                                 EGL10.EGL_STENCIL_SIZE,      8,
                                 EGL_RENDERABLE_TYPE,         EGL_OPENGL_ES2_BIT,
                                 EGL_SAMPLES,                 MSAASamples_,
                                 EGL10.EGL_NONE
        };
      }
      else {
        mConfigSpec = new int[] {
                                 EGL10.EGL_RED_SIZE,          8,
                                 EGL10.EGL_GREEN_SIZE,        8,
                                 EGL10.EGL_BLUE_SIZE,         8,
                                 EGL10.EGL_DEPTH_SIZE,        24,
                                 EGL10.EGL_STENCIL_SIZE,      8,
                                 EGL_RENDERABLE_TYPE,         EGL_OPENGL_ES_BIT,
                                 EGL_SAMPLES,                 MSAASamples_,
                                 EGL10.EGL_NONE
        };
      }
      mNumSamples = 0;
    }

    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {    
      int[] num_config = new int[1];
      // The first call passes no array and only counts the matching configs, which sizes the array
      // for the second call.
      egl.eglChooseConfig(display, mConfigSpec, null, 0, num_config);

      if (num_config[0] != 0) { // we got some configs, so check them all to find best match
        int numConfigs = num_config[0];
        EGLConfig[] configs = new EGLConfig[numConfigs];
        int maxSampleScore = -1;
        int maxSamples = -1;
        int maxSampleConfig = -1;
        egl.eglChooseConfig(display, mConfigSpec, configs, numConfigs, num_config);
        // Find a good pixel format for the OpenGL context that the app wants
        for (int i = 0; i < numConfigs; i++) {
          EGLConfig config = configs[i];          
          // Defaults to 0 when the attribute query fails.
          int sampleScore = findConfigAttrib(egl, display, config, EGL_SAMPLES, 0);          
          
          // A config is taken here when its sample count is at least the current best and at most
          // one above it. Any other config is taken only if it has 8-bit red, green, blue and
          // alpha, and it then replaces the pick whatever its samples. Example with counts 0, 4,
          // 2, all 8-bit RGBA: 0 is taken here, 4 is taken by the other branch, then 2 is also
          // taken by the other branch.
          if (sampleScore >= maxSampleScore && sampleScore <= (maxSamples + 1)) {
            maxSampleScore = sampleScore;
            maxSampleConfig = i;
            maxSamples = sampleScore;
          }
          else { // check for valid params
            int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
            int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
            int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
            int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
            if (r >= 8 && g >= 8 && b >= 8 && a >= 8) {
              maxSampleScore = sampleScore;
              maxSampleConfig = i;
              maxSamples = sampleScore;
            }
          }
        }
        
        if (maxSampleConfig != -1) {
          mNumSamples = maxSamples;
        }
        
        EGLConfig result=null;
        if (maxSampleConfig != -1)
        {
          result = configs[maxSampleConfig];
          Log.i(TAG, "Found Compatible EGL Pixel Format. Number of Samples:" + mNumSamples);
          return result;
        }
        Log.e(TAG, "Unable to find a compatible render Pixel format!");
      }
      else
        Log.e(TAG, "Unable to find compatible render Pixel formats!");
      
      // A null result is returned both when no config matches the spec and when none passes the
      // loop.
      return null;
    }

    private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
      if (egl.eglGetConfigAttrib(display, config, attribute, mValue))
        return mValue[0];
      return defaultValue;
    }
  }
  
  private class EglContextFactory implements GLSurfaceView.EGLContextFactory {
    
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {

      // Below API 11 no context is created and null is returned.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        checkEglError("Before eglCreateContext", egl);
        // Requests an OpenGL ES 2 client context.
        int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
        // First request shared context
        if (mEGLContext2 == null) {
          EGLContext share_context = EGL10.EGL_NO_CONTEXT;
          Log.i(TAG, "Creating EGLContext2 (shared with null context)");
          mEGLContext2 = egl.eglCreateContext(display, eglConfig, share_context, attrib_list);
          checkEglError("eglCreateContext EGLContext2", egl);
        }
        // Then request first context sharing with the second
        Log.i(TAG, "Creating EGLContext1 (shared with EGLContext2)");
        // A fresh rendering context is created on each call, always sharing with the same
        // mEGLContext2.
        mEGLContext1 = egl.eglCreateContext(display, eglConfig, mEGLContext2, attrib_list);
        checkEglError("eglCreateContext EGLContext1", egl);

        return mEGLContext1;
      }
      else {
        Log.w(TAG, "EGLContext2 not available (API < 11)");
        return null;
      }
    }
    
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
      Log.i(TAG, "Destroying EGLContext1");
      // Only the rendering context is destroyed; mEGLContext2 survives, so a later createContext
      // shares with it again.
      egl.eglDestroyContext(display, context);
      mEGLContext1=null;
      if (mEGLSurface != null) {
        egl.eglDestroySurface(display, mEGLSurface);
        mEGLSurface = null;
      }
    }
  }
  
  private class EglWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
    
    // Need separate surface which is current while the game is paused to still allow loading virtual textures
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
      // Create the main surface
      mEGLSurface = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
      // Create the virtual texture surface
      mEGLSurface2 = egl.eglCreatePbufferSurface(display, config, new int[] { EGL10.EGL_HEIGHT, 1, EGL10.EGL_WIDTH, 1, EGL10.EGL_NONE });
      // Only the pbuffer creation is error-checked here. GLSurfaceView receives the window
      // surface, not the pbuffer.
      checkEglError("eglCreatePbufferSurface", egl);
      if (mEGLSurface2!=null) Log.i(TAG, "Created an EGLSurface2 for creating OTVirtualTextures...");
      return mEGLSurface;
    }
    
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
      Log.i(TAG, "Destroying EGLSurface1");
      // Tearing down the window surface also destroys the pbuffer, so the loading context loses
      // its surface until createWindowSurface runs again.
      egl.eglDestroySurface(display, surface);
      mEGLSurface=null;
      if (mEGLSurface2 != null) {
        Log.i(TAG, "Destroying EGLSurface2");
        egl.eglDestroySurface(display, mEGLSurface2);
        mEGLSurface2 = null;
      }
    }
  }
  
  // Share openGL context on current thread - e.g. so new OT modules can be uploaded during game play
  private static boolean ShareThreadForResourceLoading() {
    // Requires mEGL and mEGLDisplay to be set. It binds to the calling thread, which must not be
    // the render thread holding mEGLContext1.
    if (mEGLContext2 == null) {
      Log.e(TAG, "ShareThreadForResourceLoading failed (EGLContext2 is null)");
      return false;
    }
    else {
      // Bind the shared context to the current thread
      if (mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface2, mEGLSurface2, mEGLContext2) == false) {
        checkEglError("ShareThreadForResourceLoading eglMakeCurrent EGL Error: ", mEGL);
        return false;
      }
      return true;
    }
  }
  
  // Release the shared context from the current thread and destroy it together with its surface
  private static boolean UnshareThreadForResourceLoading() {
    if(mEGLContext2==null) {
      Log.e(TAG, "UnshareThreadForResourceLoading failed (EGLContext2 is null)");
      return false;
    }
    else {
      Log.i(TAG, "Unsharing shared EGLContext");
      // The current binding on the calling thread is released first, because a context still
      // current there is not freed at once when destroyed.
      if (mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT) == false) {
        checkEglError("UnshareThreadForResourceLoading eglMakeCurrent EGL Error: ", mEGL);
        return false;
      }
      Log.i(TAG, "Destroying EGLContext2");
      if (mEGLSurface2 != null) {
        mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface2);
        mEGLSurface2 = null;
      }
      mEGL.eglDestroyContext(mEGLDisplay, mEGLContext2);
      // Clearing this lets the next createContext build a new shared context.
      mEGLContext2 = null;
      return true;
    }
  }

  private static EGLContext GetSharedOpenGLContext() {
    // Null after unsharing or reset, or before any context has been created.
    return mEGLContext2;
  }

  public AndroidJavaSurfaceView(Context context, int glesVersion,int msaaSamples) {
    super(context);
    GLESversion=glesVersion;
    MSAASamples_=msaaSamples;
    // For any other version, GLSurfaceView keeps its default context factory.
    if (GLESversion == 2)
      setEGLContextFactory(new com.AlriNia.EglContextFactory());
    setEGLWindowSurfaceFactory(new com.AlriNia.EglWindowSurfaceFactory());
    // Translucent surface
    getHolder().setFormat(PixelFormat.TRANSLUCENT);
    // Reg chooser for OpenGL settings
    setEGLConfigChooser(new com.AlriNia.EglConfigChooser());
    // Keep the EGL context while paused
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      Log.i(TAG, "Using setPreserveEGLContextOnPause( true )");
      // Keeping the context over pause spares mEGLContext1, and the objects it shares, from being
      // recreated on resume.
      setPreserveEGLContextOnPause( true );
    }
    else {
      Log.w(TAG, "setPreserveEGLContextOnPause not available (API < 11)");
    }
    // setRenderer must come after the chooser and factory setters, since GLSurfaceView rejects
    // those setters once a renderer is set.
    renderer = new AndroidJavaRenderer(context);
    setRenderer(renderer);
  }

  AndroidJavaRenderer renderer;

  /****************************HOOKS*****************************/
  // Implemented in native code
  static native void OTAndroidContextLost();
  static native void OTAndroidEGLExtensions( String extensions );
  
  /****************************TOUCH*****************************/
  @Override
  public boolean onTouchEvent(MotionEvent e) {
    // For down, up and move, every pointer is reported with the same action code: 0 start, 1 end,
    // 2 move.
    for( int i = 0; i < e.getPointerCount(); ++i)
    {
      // ACTION_MASK removes the pointer index bits so the switch compares the bare action.
      switch( e.getAction() & MotionEvent.ACTION_MASK )
      {
                case MotionEvent.ACTION_DOWN:
          OTAndroidTouch(0, e.getPointerId( i ),e.getX( i ),e.getY( i ));
          break;
      case MotionEvent.ACTION_UP:
          OTAndroidTouch(1,e.getPointerId( i ),e.getX( i ),e.getY( i ));
          break;
      case MotionEvent.ACTION_MOVE:
          OTAndroidTouch(2,e.getPointerId( i ),e.getX( i ),e.getY( i ));
          break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // Only the pointer this action refers to is reported as a touch start
        int index = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (index == i) OTAndroidTouch(0, e.getPointerId( index ), e.getX( i ), e.getY( i ));
        break;
      case MotionEvent.ACTION_POINTER_UP:
        // Only the pointer this action refers to is reported as a touch end
        index = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (index == i) OTAndroidTouch(1, e.getPointerId( index ), e.getX( i ), e.getY( i ));
        break;
      }
    }
    // Every event is consumed, including cancel and other actions that the switch ignores.
    return true;
  }

  private static native void OTAndroidTouch(int action, int id, float x, float y);

  /****************************LC*****************************/
  @Override
  public void onPause()
  {
    // GLSurfaceView pauses its render thread here.
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  public static void resetEglState () {
    Log.i(TAG, "GLSurfaceView destroying called");
    // Only the static references are dropped; no EGL object is destroyed, so any release must
    // already have happened.
    mEGLContext1=null;
    mEGLContext2=null;
    mEGLDisplay=null;
    mEGLConfig=null;
    mEGL=null;
    mEGLSurface=null;
    mEGLSurface2=null;
  }

  /**
   * Attribute key used in attrib_list by EglContextFactory.
   */
  static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
}
