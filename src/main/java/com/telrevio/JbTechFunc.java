/*
 * Creates and tears down the native-backed GL view, and forwards every engine, sound, model,
 * camera, light, polygon and animation call to the native library, which the static block loads
 * when the class is first initialized. JbTechGLSurfaceCreate first closes any previous native
 * state and EGL context, then builds a new OpenGL view. The new view's config chooser and context
 * factory refill the shared EGL handles on the GL thread. The view's callbacks then call back into
 * the native entry points declared here.
 */
package com.telrevio;

import android.content.Context;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Static bridge to the native "telrevio" library. It holds the one active view and the EGL
 * handles that OpenGL's config chooser and context factory store here.
 */
public class JbTechFunc {
/**
 * Set by JbTechGLSurfaceCreate and cleared there or by the context factory's destroyContext;
 * JbTechGLResume checks it before calling native code.
 */
public static OpenGL glView=null;
/**
 * JBegl and JBdisplay are written by ConfigChooser.chooseConfig, and JBcontext by
 * ContextFactory.createContext; all three must be non-null for JbTechGLSurfaceCreate to destroy a
 * leftover context.
 */
public static EGL10 JBegl=null;
public static EGLDisplay JBdisplay=null;
public static EGLContext JBcontext=null;
/**
 * Order matters here: native emergency close runs first, then any leftover EGL context is
 * destroyed, the surface flag is reset, and only then is the new view built. The new view's
 * callbacks set the surface flag again and refill the handles.
 */
public static void JbTechGLSurfaceCreate(Context mainContext){
	  JbTechEmergencyClose();
      // The context is destroyed only when all three handles are set; if any is null, the old
      // glView reference is simply replaced below.
      if ( JBegl!=null && JBdisplay!=null && JBcontext!=null ) {
    	  try {
				// Any exception from the destroy is swallowed so that teardown still clears the
				// handles.
				JBegl.eglDestroyContext(JBdisplay, JBcontext);
           } catch (Exception e) {
            }
           // The handles are cleared so stale values are never mixed with those the new view's
           // chooser and factory store.
           glView=null;
           JBegl=null;
           JBdisplay=null;
           JBcontext=null;
    	}
	  // Resetting the native surface flag before the view exists lets the renderer's
	  // onSurfaceCreated mark it as ready again through SurfaceFlagOk.
	  SurfaceFlagInit();
      glView=new OpenGL(mainContext);
}
/**
 * Resumes native code only while a view exists; with glView null this does nothing, and exceptions
 * are swallowed.
 */
public static void JbTechGLResume(){
	 if ( glView!=null ) {
         try {
        	 JbTechResume();
              } catch (Exception e) {
       }
    }
}
/**
 * Only logs; it releases nothing.
 */
public static void JbTechGLDestroy(){
 	       Log.d("OPENGL-ES", "JbTechGLDestroy");
}
public static native void JbTechEmergencyClose();
public static native void JbTechGLInit();
public static native void JbTechResume();
/**
 * Called by the context factory's destroyContext while the EGL context still exists, just before
 * eglDestroyContext.
 */
public static native void JbTechClose();
/**
 * Called on the GL thread once per frame, but only after the renderer has flagged the surface as
 * created.
 */
public static native void JbTechGLRender();
/**
 * The view calls this at most once per instance, when it stops being visible or on the first Back
 * press.
 */
public static native void OpenGLOff();
public static native void SoundInit();
public static native void SoundFileLoad(String soundfilename,String[] fileall);
public static native void SoundPlay(int soundslot);
public static native void SoundPause();
public static native void SoundResume();
public static native void SoundStop();
public static native void SoundVolume(float systemvol);
public static native void MaxSettingScreenSize(int width,int height);
public static native void RenderWaitSelect(int paramflag);
public static native void AdBackGround(int r,int g,int b,int a);
public static native void MaxDataLoad(String modelfilename);
public static native void MaxTextureLoad(String directory,String[] texturenames);
public static native void MaxTextureAutoLoad(String directory);
public static native void MaxCameraUseSetting(int cameranumber);
public static native void CameraPosInit(float x,float y,float z,float x1,float y1,float z1);
public static native void ControlObjSelect(String objname,int selectflag);
public static native void ControlPosRotateSize(float movex,float movey,float movez,float rotatex,float rotatey,float rotatez,float size);
public static native void AllObjectLightSwitch(int lightflag);
public static native void ObjectLightSwitch(String objname,int lightflag);
public static native void LightAttrib(float lightturn,float lightinside);
public static native void LightPosition(float lx,float ly,float lz);
public static native void LightColor(float lightr,float lightg,float lightb);
/**
 * SurfaceFlagInit is called before a view is built, and SurfaceFlagOk is called from the
 * renderer's onSurfaceCreated.
 */
public static native void SurfaceFlagInit();
public static native void SurfaceFlagOk();
public static native int SurfaceTest();
public static native void CameraAttrib(float cameraturn,float nearval,float farval);
public static native void CameraPosition(float x,float y,float z);
public static native void CameraLogView();
public static native void LightRange(float nearval,float farval);
public static native void ShaderMode(int flag);
public static native int GetRenderStatus();
public static native void UserPolygonCreate(int polygonnum,int polygonflag);
public static native void UserPolygonPos(int polygonnum,float x,float y,float z);
public static native void UserPolygonColor(int polygonnum,int r,int g,int b,int alpha);
public static native void UserPolygonRotate(int polygonnum,float x,float y,float z);
public static native void UserPolygonScale(int polygonnum,float x,float y,float z);
public static native void UserPolygonLightSwitch(int polygonnum);
public static native void UserPolygonTextureLink(int polygonnum,int realtexturelink,int[] fakelink);
public static native void UserPolygonControl(int polygonnum,int flag);
public static native void UserPolygonDelete(int polygonnum);
public static native void UserPolygonAllDelete();
public static native void TextureAniLoop(int aniobjct,int loopflag);
public static native void TextureAniLink(int aniobjct,String objname);
public static native void TextureAniPlay(int aniobjct,int playflag);
public static native void TextureAniRePlay(int aniobjct);
public static native String[] GetObjectTextureName(String modelfilename);
public static native void AniStreamingTextureLoadExt(int i,String directory,String fileprefix,int framecount,int framespersec,int pngflag);
public static native void AniTextureLoadExt(int i, String animovename, String samename, int maxframe, int movexpos,int moveypos);
public static native void AniStreamingTextureLoad(int i,String loadfilename,String[] loadfileall,int loopcount);
public static native void AniTextureLoad(int i,String animovename,String[] savename,int maxframe);
public static native void KeyFrameLengthInp(int framelength);
public static native int GetKeyPlayingStatus();
public static native void KeyAniPlayLoop(int loopflag);
public static native void KeyFrameStartPosition(int startpos);
public static native int KeyAniLength();
public static native int KeyAniCurrentFrame();
public static native void KeyAniPause();
public static native void KeyAniResume();
 static {
 // Runs once at class initialization, before any native method here can be called; a missing
 // library raises UnsatisfiedLinkError at that point.
 System.loadLibrary("telrevio"); 
 }
}
