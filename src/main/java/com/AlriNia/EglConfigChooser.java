/*
 * Picks an EGL configuration for the GL surface by trying weaker and weaker attribute sets until
 * one yields an RGBA 8888 config. The search order is coverage sampling before ordinary
 * multisampling, then sample counts from AndroidJavaSurfaceView.MSAASamples_ downward. After that
 * it prefers 24-bit before 16-bit depth, 8-bit before no stencil, and nonlinear depth encoding
 * before none. Every config matching a set is logged attribute by attribute, then the first one
 * whose red, green, blue and alpha sizes are all 8 is returned. If every combination fails, the
 * method returns null.
 */
package com.AlriNia;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

final class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    
	public EglConfigChooser() {
    }

	public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// Passes the display's EGL extension string to AndroidJavaSurfaceView before the search
		// starts.
		AndroidJavaSurfaceView.OTAndroidEGLExtensions(egl.eglQueryString(display,EGL10.EGL_EXTENSIONS));
		// first pass uses NV coverage sampling, second pass standard multisampling
		for (int msaa=1;msaa>=0;msaa--) {
			// The sample count drops by two each pass, so with MSAASamples_ of 4 the counts tried
			// are 4, 2 and 0.
			for (int msaasamp=AndroidJavaSurfaceView.MSAASamples_;msaasamp>=0;msaasamp-=2) {
    		// Depth is tried at 24 then 16 bits, and the stencil loop below at 8 then 0 bits, for
    		// each sample count.
    		for (int depth=24;depth>=16;depth-=8) {
	    	for (int stencil=8;stencil>=0;stencil-=8) {
	    	// 0x30E3 = EGL_DEPTH_ENCODING_NONLINEAR_NV, then without depth encoding
	    	for (int hdr=0x30E3;hdr>=0;hdr-=0x30E3) {
			// Eight attribute pairs are always present (four colour sizes, depth, stencil, sample
			// count, sample buffers); the renderable type and the depth encoding each add one
			// pair.
			int attrcount=8;
			if (AndroidJavaSurfaceView.GLESversion>=2) attrcount++;
			if (hdr>0) attrcount++;
			// Two ints per pair plus one for the EGL_NONE terminator; for example GLES 2 with
			// depth encoding gives 10 pairs and a 21-entry array.
			int[] attribs = new int[(attrcount*2)+1];
			int index=0;
			attribs[index++]=EGL10.EGL_RED_SIZE; attribs[index++]=8; 
			attribs[index++]=EGL10.EGL_BLUE_SIZE; attribs[index++]=8;
			attribs[index++]=EGL10.EGL_GREEN_SIZE; attribs[index++]=8;
			attribs[index++]=EGL10.EGL_ALPHA_SIZE; attribs[index++]=8;
			attribs[index++]=EGL10.EGL_DEPTH_SIZE; attribs[index++]=depth;
            attribs[index++]=EGL10.EGL_STENCIL_SIZE; attribs[index++]=stencil;
			attribs[index++]=(msaa==1)?0x30E1:EGL10.EGL_SAMPLES; // 0x30E1 = EGL_COVERAGE_SAMPLES_NV
			attribs[index++]=msaasamp;
			attribs[index++]=(msaa==1)?0x30E0:EGL10.EGL_SAMPLE_BUFFERS; // 0x30E0 = EGL_COVERAGE_BUFFERS_NV
			// Sample buffers are requested only when samples are, so the 0-sample pass asks for a
			// config without multisampling.
			attribs[index++]=(msaasamp>0)?1:0;	
			if (AndroidJavaSurfaceView.GLESversion>=2) {
		        attribs[index++]=EGL10.EGL_RENDERABLE_TYPE;
		        attribs[index++]=4; // EGL_OPENGL_ES2_BIT
	        }
			if (hdr>0) {
		        attribs[index++]=0x30E2; // EGL_DEPTH_ENCODING_NV
		        attribs[index++]=hdr;
	        }
	        attribs[index]=EGL10.EGL_NONE;
			int[] num_config=new int[1];
	        // This first call passes no array and only fills num_config with the number of
	        // matches, which sizes the array for the second call.
	        egl.eglChooseConfig(display,attribs,null,0,num_config);
	        if (num_config.length>0 && num_config[0]>0) {
	        	EGLConfig[] configs = new EGLConfig[num_config[0]];
	        	egl.eglChooseConfig(display,attribs,configs,num_config[0],num_config);
	        	// inspect configuration
	        	int num = configs.length;
	        	Log.w("OT_ANDROID", String.format("%d configurations", num));
	        	// Logs every attribute of every matching config; the attributes and names arrays
	        	// below are paired by index, so they must keep the same order and length.
	        	for (int i = 0; i < num; i++) {
	        		Log.w("OT_ANDROID", String.format("Configuration %d:\n", i));
	        		EGLConfig thisconfig=configs[i];
	        		int[] value = new int[1];
	        		int[] attributes = {
	        			EGL10.EGL_BUFFER_SIZE, EGL10.EGL_ALPHA_SIZE,
	        			EGL10.EGL_BLUE_SIZE, EGL10.EGL_GREEN_SIZE,
	        			EGL10.EGL_RED_SIZE, EGL10.EGL_DEPTH_SIZE,
	        			EGL10.EGL_STENCIL_SIZE, EGL10.EGL_CONFIG_CAVEAT,
	        			EGL10.EGL_CONFIG_ID, EGL10.EGL_LEVEL,
	        			EGL10.EGL_MAX_PBUFFER_HEIGHT, EGL10.EGL_MAX_PBUFFER_PIXELS,
	        			EGL10.EGL_MAX_PBUFFER_WIDTH, EGL10.EGL_NATIVE_RENDERABLE,
	        			EGL10.EGL_NATIVE_VISUAL_ID, EGL10.EGL_NATIVE_VISUAL_TYPE,
	        			0x3030, // EGL_PRESERVED_RESOURCES (no longer in EGL10)
	        			EGL10.EGL_SAMPLES,
	        			EGL10.EGL_SAMPLE_BUFFERS, EGL10.EGL_SURFACE_TYPE,
	        			EGL10.EGL_TRANSPARENT_TYPE, EGL10.EGL_TRANSPARENT_RED_VALUE,
	        			EGL10.EGL_TRANSPARENT_GREEN_VALUE, EGL10.EGL_TRANSPARENT_BLUE_VALUE,
	        			0x3039, // EGL_BIND_TO_TEXTURE_RGB
	        			0x303A, // EGL_BIND_TO_TEXTURE_RGBA
	        			0x303B, // EGL_MIN_SWAP_INTERVAL
	        			0x303C, // EGL_MAX_SWAP_INTERVAL
	        			EGL10.EGL_LUMINANCE_SIZE, EGL10.EGL_ALPHA_MASK_SIZE,
	        			EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RENDERABLE_TYPE,
	        			0x3042, // EGL_CONFORMANT
	        			0x30E2, // EGL_DEPTH_ENCODING_NV
	        			0x30E0, // EGL_COVERAGE_BUFFERS_NV
	        			0x30E1  // EGL_COVERAGE_SAMPLES_NV
	        		};
	        		String[] names = {
	        			"EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE",
	        			"EGL_BLUE_SIZE", "EGL_GREEN_SIZE",
	        			"EGL_RED_SIZE", "EGL_DEPTH_SIZE",
	        			"EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT",
	        			"EGL_CONFIG_ID", "EGL_LEVEL",
	        			"EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS",
	        			"EGL_MAX_PBUFFER_WIDTH", "EGL_NATIVE_RENDERABLE",
	        			"EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE",
	        			"EGL_PRESERVED_RESOURCES", "EGL_SAMPLES",
	        			"EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE",
	        			"EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE",
	        			"EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE",
	        			"EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA",
	        			"EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL",
	        			"EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE",
	        			"EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE",
	        			"EGL_CONFORMANT", "EGL_DEPTH_ENCODING_NV",
	        			"EGL_COVERAGE_BUFFERS_NV", "EGL_COVERAGE_SAMPLES_NV"
	        		};
	        		for (int j = 0; j < attributes.length; j++) {
	        			int attribute = attributes[j];
	        			String name = names[j];
	        			// A failed query leaves that attribute out of the log, and the loop below
	        			// clears EGL's pending error state.
	        			if (egl.eglGetConfigAttrib(display, thisconfig, attribute, value)) {
	        				Log.w("OT_ANDROID", String.format("  %s: %d\n", name, value[0]));
	        			} else {
	        				// drain the EGL error queue
	        				while (egl.eglGetError() != EGL10.EGL_SUCCESS);
	        			}
	        		}
	    		}
	        	// i is the config's position in configs and is used only in the log message.
	        	int i=0;
	        	for (EGLConfig config: configs) {
	        		int r = getConfigAttrib(egl, display, config,EGL10.EGL_RED_SIZE);
	        		int g = getConfigAttrib(egl, display, config,EGL10.EGL_GREEN_SIZE);
	        		int b = getConfigAttrib(egl, display, config,EGL10.EGL_BLUE_SIZE);
	        		int a = getConfigAttrib(egl, display, config,EGL10.EGL_ALPHA_SIZE);
	        		int d = getConfigAttrib(egl, display, config,EGL10.EGL_DEPTH_SIZE);
	        		int s = getConfigAttrib(egl, display, config,EGL10.EGL_STENCIL_SIZE);
	        		// Reads the sample count with the same attribute as this pass: coverage
	        		// samples in the first outer pass, EGL_SAMPLES in the second.
	        		int m = getConfigAttrib(egl, display, config,(msaa==1)?0x30E1:EGL10.EGL_SAMPLES);
	        		// eglChooseConfig treats the colour sizes as minimums and can return larger
	        		// ones, so only an exact 8-bit RGBA match is accepted; otherwise the search
	        		// moves on to the next, weaker attribute set.
	        		if (r==8 && g==8 && b==8 && a==8) {
	        			Log.i("OT_ANDROID", "RENDERER using config "+i+", depth "+d+"bits, stencil "+s+"bits, MSAA "+m);
	    				return config;
	        		}
	        		i++;
	        	}
	        }
    		}
    		}
    		}
    		}
    	}
    	// Reached only after every combination, down to 0 samples, 16-bit depth and no stencil,
    	// produced no 8888 config.
    	Log.e("OT_ANDROID", "Found no usable GL configs");
    	return null;
	}
	
	/**
	 * Returns the attribute value, or 0 when the query fails, so a failed read never passes the
	 * 8-bit checks.
	 */
	private static int getConfigAttrib(EGL10 egl, EGLDisplay display,
			EGLConfig config, int attribute) {
		int[] value = new int[1];
		return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
	}
}
