/*
 * Sets up a GL surface view that requests an OpenGL ES 2.0 context and passes its lifecycle and
 * frames to the native library through JbTechFunc. The constructor installs a config chooser, a
 * context factory and a renderer, and GLSurfaceView then drives them on its GL thread: choose
 * config, create context, surface created, surface changed, then one draw call per frame. Three
 * int flags order the native calls: SurfaceOk gates rendering, GLStart makes native init run once,
 * and Clean keeps OpenGLOff to a single call. destroyContext closes the native side before
 * destroying the context and clears the shared static handles.
 */
package com.telrevio;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class OpenGL extends GLSurfaceView {
    /**
     * translucent=true with depth 24 and stencil 0 selects the 8/8/8/8 chooser; the flags are then
     * set back to 0 explicitly.
     */
    public OpenGL(Context context) {
    	    super(context);
    	    init(true, 24, 0);
    	    SurfaceOk=0;
       	    GLStart=0;   
       	    Clean=0;
    }   
    /**
     * The factory and chooser must be installed before setRenderer, because GLSurfaceView rejects
     * both once a renderer is set.
     */
    private void init(boolean translucent, int depth, int stencil) {
    	   // A TRANSLUCENT holder format pairs with the 8-bit-alpha config chosen in that branch.
    	   if (translucent) {
    		   this.getHolder().setFormat(PixelFormat.TRANSLUCENT); 
    		}
    	   setEGLContextFactory(new ContextFactory());
    	   setEGLConfigChooser( 
    			   translucent ? 
    					   new ConfigChooser(8,8,8,8,depth,stencil)
    					                                  : 
                          new ConfigChooser(5,6,5,0,depth,stencil)
                          ); 
           Render=new Renderer();
           this.setFocusable(true);
           this.setFocusableInTouchMode(true);
           this.setFocusable(true);
    	   setRenderer(Render);
    }
    /**
     * eglGetError reports and clears one error per call, so the loop logs every pending error in
     * hex until it reaches EGL_SUCCESS.
     */
    private static void checkEglError(String prompt, EGL10 egl) {
    	  int error;
    	  while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
    		   Log.e("OpenGL-ES", 
    	                String.format("%s: EGL error: 0x%x", prompt, error));    	                   
    	  }
    }
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
    	  // Any state other than VISIBLE (INVISIBLE or GONE) shuts the native GL side down once,
    	  // then waits 10 ms, ignoring any interrupt; super is called in every case.
    	  if (visibility!=GLSurfaceView.VISIBLE) { 
    	        if (Clean==0) {
    	        	JbTechFunc.OpenGLOff();
    	            try { Thread.sleep(10);
    	            } catch ( InterruptedException e ) {
    	            }  
    	            Clean=1;
    	        }   
    	    }   
    	    super.onWindowVisibilityChanged(visibility);  
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the first Back press is handled (repeat count 0), and it shares Clean with the
    	// visibility path, so OpenGLOff runs at most once per view; the event still reaches super.
    	if ( keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0 ) {
    		if ( Clean==0 ) {
            	JbTechFunc.OpenGLOff();
                Clean=1; 
            } 
         }	    
    	return super.onKeyDown(keyCode,event);
    } 
    /**
     * Its methods run on the GL thread and read and write the outer view's flags.
     */
    private class Renderer
 	  implements GLSurfaceView.Renderer {
        public void onDrawFrame(GL10 gl) {
            try {
            	  // Until onSurfaceCreated sets SurfaceOk, each frame logs a failure instead of
            	  // rendering; exceptions from native render are swallowed.
            	  if ( SurfaceOk==1) {
            		   JbTechFunc.JbTechGLRender(); 
            	  } else {
      	             Log.d("OPENGL-ES", "->GLSurfaceCreate Fail.");
      	      } 
            } catch (Exception e) {   
            }
          }      
          public void onSurfaceChanged(GL10 gl, int width, int height) {
        	     // onSurfaceChanged repeats on every resize, but GLStart limits native init to one
        	     // call; it is set even when init throws, so init is not retried.
        	     if ( SurfaceOk==1 && GLStart==0 ) {  
        	            try {
        	            	JbTechFunc.JbTechGLInit(); 
                      	    Log.d("OPENGL-ES", "->OPENGL-ES2.0 init OK");  
                      	} catch (Exception e) {
                      		Log.d("OPENGL-ES", "->OPENGL-ES2.0 init Fail");
                        }
        	            GLStart=1;
        	     } 
             }
             public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            	    // onSurfaceCreated always comes before onSurfaceChanged, so native init and
            	    // rendering see SurfaceOk=1.
            	    SurfaceOk=1;
            	    JbTechFunc.SurfaceFlagOk();
            	    Log.d("OPENGL-ES", "->GLSurfaceCreate OK.");
             }
    }                
    private static class ConfigChooser 
	               implements GLSurfaceView.EGLConfigChooser {
    	 
    	 public ConfigChooser(int r,int g,int b,int a,int depth,int stencil) {
    	       redSize=r; 
    	       greenSize=g; 
    	       blueSize=b;
    	       alphaSize=a; 
    	       depthSize=depth;
    	       stencilSize=stencil;
    	 }  
    	 /**
    	  * This is a two-pass query: the first call passes a null array only to count matches
    	  * (ES2-renderable, at least 4 bits per RGB channel), and the second fills an array of
    	  * that size. Zero matches throws.
    	  */
    	 public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
    		    int[] num_config = new int[1];
    		    egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);  
    		    int numConfigs = num_config[0];
    		    if (numConfigs <= 0) { 
    		      throw new IllegalArgumentException("No configs match configSpec");
    		    }
    		    EGLConfig[] configs = new EGLConfig[numConfigs];
    		    egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs, num_config);   
    		    return chooseConfig(egl, display, configs); 
    	 }
    	
    	 /**
    	  * Returns the first config whose depth and stencil are at least the requested sizes and
    	  * whose RGBA sizes match exactly. For example, with 8,8,8,8 and depth 24, a config with
    	  * depth 24 and RGBA 8888 is taken, and one with RGB 565 is skipped. It stores egl and
    	  * display before returning, and returns null if nothing matches.
    	  */
    	 public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,EGLConfig[] configs) {
	    	    for(EGLConfig config : configs) {
	    	     int d=findConfigAttrib(egl,display,config,
                   EGL10.EGL_DEPTH_SIZE,0);
	    	     int s=findConfigAttrib(egl,display,config,
	    	                     EGL10.EGL_STENCIL_SIZE,0);
	    	     if ((d>=depthSize) && (s>=stencilSize)) {
	    	            int r=findConfigAttrib(egl,display,config,
	    	                       EGL10.EGL_RED_SIZE,0);
	    	            int g=findConfigAttrib(egl,display,config,
	    	    	       EGL10.EGL_GREEN_SIZE,0);
	    	            int b=findConfigAttrib(egl,display,config,
		    	       EGL10.EGL_BLUE_SIZE,0);
	    	            int a=findConfigAttrib(egl,display,config,
                  	   EGL10.EGL_ALPHA_SIZE,0);
	    	            if ( (r==redSize)   && (g==greenSize) 
	    	      	    && (b==blueSize) && (a==alphaSize)) {  
	    	            	 JbTechFunc.JBegl=egl; 
	    	            	 JbTechFunc.JBdisplay=display; 
	    	                 return config;   
	    	            } // END ABPVE CHECK INSESIDE
	    	     } // END ABPVE CHECK  
	       } // END ABPVE FOR 
	    	   return null;  
    	} 
    	/**
    	 * Reuses the single mValue buffer and returns defaultValue when the query fails; every
    	 * caller here passes 0.
    	 */
    	private int findConfigAttrib(EGL10 egl,EGLDisplay display,
    	             EGLConfig config,int attribute,int defaultValue) {
               if (egl.eglGetConfigAttrib(display, 
            	     config,attribute, mValue)) { 
                   return mValue[0]; 
               }
               return defaultValue; 
    	}
    	protected int redSize;
        protected int greenSize; 
        protected int blueSize; 
        protected int alphaSize;
    	protected int depthSize;  
    	protected int stencilSize;  
    	private int[] mValue=new int[1];
    	private static int EGL_OPENGL_ES2_BIT=0x0004;
    	/**
    	 * Key/value pairs terminated by EGL_NONE; only the minimum channel sizes and the
    	 * renderable type are filtered here, and the exact match happens in chooseConfig above.
    	 */
    	private static int[] s_configAttribs2=new int[] { 
    	          EGL10.EGL_RED_SIZE, 4,
    	          EGL10.EGL_GREEN_SIZE, 4,
                  EGL10.EGL_BLUE_SIZE, 4,
                  EGL10.EGL_RENDERABLE_TYPE,EGL_OPENGL_ES2_BIT,
                  EGL10.EGL_NONE 
    	 };
    }
    private class ContextFactory implements GLSurfaceView.EGLContextFactory {
    	  private int EGL_CONTEXT_CLIENT_VERSION=0x3098;
    	  /**
    	   * Requests client version 2 with no shared context, logs pending EGL errors before and
    	   * after the call, and stores whatever context EGL returns into JBcontext.
    	   */
    	  public EGLContext createContext(EGL10 egl,EGLDisplay display, EGLConfig eglConfig) {
    		    Log.w("OpenGL-ES", "creating OpenGL ES 2.0 context");
    		    checkEglError("Before eglCreateContext", egl);
    		    int[] attrib_list={EGL_CONTEXT_CLIENT_VERSION,2,EGL10.EGL_NONE };
    		    EGLContext context=egl.eglCreateContext(display,eglConfig,
    		                 EGL10.EGL_NO_CONTEXT,attrib_list);
    		    checkEglError("After eglCreateContext", egl);  	
    		    JbTechFunc.JBcontext=context;
    		    return context;
            }
    	    /**
    	     * Native close runs first while the context is still valid; clearing the statics
    	     * afterwards stops a later JbTechGLSurfaceCreate from destroying this context a second
    	     * time.
    	     */
    	    public void destroyContext(EGL10 egl, EGLDisplay display,EGLContext context)  {	      
        	        JbTechFunc.JbTechClose();
    	    	     	egl.eglDestroyContext(display,context);
    	    	     	Render=null;
    	    	     	JbTechFunc.glView=null;
    	    	     	JbTechFunc.JBegl=null;
     	    	    	JbTechFunc.JBdisplay=null;
     	    	    	JbTechFunc.JBcontext=null;
    	    	     	Log.d("OPENGL-ES", "->OpenGLES Context - Destroy");
    	   }
    }
    private Renderer Render=null;  
   	private int GLStart=0;
   	private int SurfaceOk=0; 
   	/**
   	 * Set to 1 once OpenGLOff has been sent, by either the visibility or the Back-key path.
   	 */
   	private int Clean=0;
}
