/* Stands in for libtelrevio.so, the native 3D engine behind com.telrevio.JbTechFunc. No GL surface
 * exists on this host, so nothing is drawn: the engine keeps what it is given (numbers in `e`, and the
 * texture names it must hand back) and plays the key-frame animation at 30 frames a second of real
 * time, so that AdView's own handlers run. Plain C, built into <buildDir>/jni by the pom. */
#include <jni.h>
#include <string.h>
#include <time.h>

#define V(name, ...) JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_##name(JNIEnv *env, jclass c, ##__VA_ARGS__)
#define I(name, ...) JNIEXPORT jint JNICALL Java_com_telrevio_JbTechFunc_##name(JNIEnv *env, jclass c, ##__VA_ARGS__)
#define N 64 /* slots for user planes and texture animations; an id picks slot id % N */
#define P e.plane[(unsigned) n % N]
#define A e.ani[(unsigned) n % N]

static struct {
    int run, loop, start, end, frame; double t0;   /* key-frame animation: frame taken at t0 ms */
    int gl, wait, model, camUse, shader, lights, screen[2], back[4];
    float cam[6], camAttr[3], camPos[3], ctl[7], light[3], lightColor[3], lightRange[2], lightAttr[2];
    int sounds, sound, soundPaused; float volume;
    struct { int on, control, light, tex, rgba[4]; float pos[3], rot[3], scale[3]; } plane[N];
    struct { int frames, fps, play, loop, png, linked; } ani[N];
    jobjectArray textures;
} e;

static double ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1e3 + t.tv_nsec / 1e6;
}

/* Non-looping play stops on the end frame; looping play wraps to the start frame. */
static int frame(void) {
    if (!e.run) return e.frame;
    int f = e.frame + (int) ((ms() - e.t0) * 30 / 1000);
    if (f > e.end) f = e.loop && e.end > e.start ? e.start + (f - e.start) % (e.end - e.start + 1) : e.end;
    return f;
}

static void mark(void) { e.frame = frame(); e.t0 = ms(); }

static void keepTextures(JNIEnv *env, jobjectArray names) {
    if (e.textures) (*env)->DeleteGlobalRef(env, e.textures);
    e.textures = names ? (*env)->NewGlobalRef(env, names) : NULL;
}

static void reset(JNIEnv *env) { keepTextures(env, NULL); memset(&e, 0, sizeof e); e.sound = -1; e.volume = 1; }

V(JbTechEmergencyClose) { reset(env); }
V(JbTechClose) { reset(env); }
V(JbTechGLInit) { e.gl = 1; }
V(JbTechResume) { e.gl = 1; }
V(OpenGLOff) { e.gl = 0; }
V(JbTechGLRender) {}
I(GetRenderStatus) { return e.gl; }
V(RenderWaitSelect, jint w) { e.wait = w; }
V(SurfaceFlagInit) {}
V(SurfaceFlagOk) {}
/* 1 would mean the surface failed; the stand-in is the engine and needs none. */
I(SurfaceTest) { return 0; }

V(SoundInit) { e.sounds = 0; e.sound = -1; e.soundPaused = 0; }
V(SoundFileLoad, jstring file, jobjectArray names) { e.sounds = names ? (*env)->GetArrayLength(env, names) : 0; }
V(SoundPlay, jint slot) { e.sound = slot; e.soundPaused = 0; }
V(SoundPause) { e.soundPaused = 1; }
V(SoundResume) { e.soundPaused = 0; }
V(SoundStop) { e.sound = -1; }
V(SoundVolume, jfloat v) { e.volume = v; }

V(MaxSettingScreenSize, jint w, jint h) { e.screen[0] = w; e.screen[1] = h; }
V(AdBackGround, jint r, jint g, jint b, jint a) { e.back[0] = r; e.back[1] = g; e.back[2] = b; e.back[3] = a; }
V(MaxDataLoad, jstring file) { e.model = 1; }
V(MaxTextureAutoLoad, jstring dir) {}
V(MaxTextureLoad, jstring dir, jobjectArray names) { keepTextures(env, names); }
/* The model's texture names as last given to MaxTextureLoad (the stand-in reads no model). */
JNIEXPORT jobjectArray JNICALL Java_com_telrevio_JbTechFunc_GetObjectTextureName(JNIEnv *env, jclass c, jstring file) {
    return e.textures ? (*env)->NewLocalRef(env, e.textures)
                      : (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}

V(MaxCameraUseSetting, jint n) { e.camUse = n; }
V(CameraPosInit, jfloat x, jfloat y, jfloat z, jfloat x1, jfloat y1, jfloat z1) {
    float v[] = {x, y, z, x1, y1, z1};
    memcpy(e.cam, v, sizeof v);
}
V(CameraAttrib, jfloat turn, jfloat nearv, jfloat farv) { e.camAttr[0] = turn; e.camAttr[1] = nearv; e.camAttr[2] = farv; }
V(CameraPosition, jfloat x, jfloat y, jfloat z) { e.camPos[0] = x; e.camPos[1] = y; e.camPos[2] = z; }
V(CameraLogView) {}
V(ControlObjSelect, jstring name, jint on) {}
V(ControlPosRotateSize, jfloat mx, jfloat my, jfloat mz, jfloat rx, jfloat ry, jfloat rz, jfloat size) {
    float v[] = {mx, my, mz, rx, ry, rz, size};
    memcpy(e.ctl, v, sizeof v);
}
V(AllObjectLightSwitch, jint on) { e.lights = on; }
V(ObjectLightSwitch, jstring name, jint on) {}
V(LightAttrib, jfloat turn, jfloat inside) { e.lightAttr[0] = turn; e.lightAttr[1] = inside; }
V(LightPosition, jfloat x, jfloat y, jfloat z) { e.light[0] = x; e.light[1] = y; e.light[2] = z; }
V(LightColor, jfloat r, jfloat g, jfloat b) { e.lightColor[0] = r; e.lightColor[1] = g; e.lightColor[2] = b; }
V(LightRange, jfloat nearv, jfloat farv) { e.lightRange[0] = nearv; e.lightRange[1] = farv; }
V(ShaderMode, jint f) { e.shader = f; }

V(UserPolygonCreate, jint n, jint f) { P.on = 1; }
V(UserPolygonPos, jint n, jfloat x, jfloat y, jfloat z) { P.pos[0] = x; P.pos[1] = y; P.pos[2] = z; }
V(UserPolygonColor, jint n, jint r, jint g, jint b, jint a) { P.rgba[0] = r; P.rgba[1] = g; P.rgba[2] = b; P.rgba[3] = a; }
V(UserPolygonRotate, jint n, jfloat x, jfloat y, jfloat z) { P.rot[0] = x; P.rot[1] = y; P.rot[2] = z; }
V(UserPolygonScale, jint n, jfloat x, jfloat y, jfloat z) { P.scale[0] = x; P.scale[1] = y; P.scale[2] = z; }
V(UserPolygonLightSwitch, jint n) { P.light = !P.light; }
V(UserPolygonTextureLink, jint n, jint real, jintArray fake) {
    if (fake && (*env)->GetArrayLength(env, fake) > 0) (*env)->GetIntArrayRegion(env, fake, 0, 1, &P.tex);
}
V(UserPolygonControl, jint n, jint f) { P.control = f; }
V(UserPolygonDelete, jint n) { P.on = 0; }
V(UserPolygonAllDelete) { memset(e.plane, 0, sizeof e.plane); }

V(TextureAniLoop, jint n, jint loop) { A.loop = loop; }
V(TextureAniLink, jint n, jstring object) { A.linked = 1; }
V(TextureAniPlay, jint n, jint play) { A.play = play; }
V(TextureAniRePlay, jint n) { A.play = 1; }
V(AniStreamingTextureLoadExt, jint n, jstring dir, jstring prefix, jint frames, jint fps, jint png) { A.frames = frames; A.fps = fps; A.png = png; }
V(AniTextureLoadExt, jint n, jstring dir, jstring prefix, jint frames, jint fps, jint png) { A.frames = frames; A.fps = fps; A.png = png; }
V(AniStreamingTextureLoad, jint n, jstring file, jobjectArray files, jint loops) { A.frames = files ? (*env)->GetArrayLength(env, files) : 0; }
V(AniTextureLoad, jint n, jstring name, jobjectArray names, jint frames) { A.frames = frames; }

V(KeyFrameLengthInp, jint end) { mark(); e.end = end; }
V(KeyFrameStartPosition, jint start) { e.start = e.frame = start; e.t0 = ms(); }
V(KeyAniPlayLoop, jint loop) { mark(); e.loop = loop; }
V(KeyAniPause) { mark(); e.run = 0; }
V(KeyAniResume) { mark(); e.run = 1; }
I(KeyAniCurrentFrame) { return frame(); }
I(KeyAniLength) { return e.end; }
I(GetKeyPlayingStatus) { return e.run && (e.loop || frame() < e.end); }
