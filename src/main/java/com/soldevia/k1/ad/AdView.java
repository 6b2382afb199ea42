/*
 * Shows an interactive 3D ad from a zipped pack. loadPak uses a modification stamp kept in
 * SharedPreferences to decide whether the zip must be extracted again, sets up the GL engine
 * through JbTechFunc and starts UnzipPackTask. That task's onPostExecute parses data.nae into
 * camera, light, resource and method records, then loads the model, textures, sounds and first
 * animation. From then on the method list arMethods, keyed by eMethod codes, drives everything:
 * animations chain through nextanimation or replay timers, sound effects fire at frames, and area,
 * move and zoom regions react to touches on the GL view. Two Handlers loop on the thread that
 * called loadPak until doDestroy: one polls the engine frame every 10 ms to switch animations,
 * play sounds and report start and end, and the other places user planes every 33 ms from
 * interpolated keyframe rows. The host learns of progress, errors and tapped actions only through
 * LoadPackCallback strings.
 */
package com.soldevia.k1.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrevio.JbTechFunc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.sf.jazzlib.ZipEntry;
import net.sf.jazzlib.ZipInputStream;

public class AdView extends LinearLayout{
    
    // 3D 뷰 캔버스의 크기
    public static float VIEWPORT_WIDTH = 360.0f;
    public static float VIEWPORT_HEIGHT = 640.0f;

    // 액션 코드 정의
    private final int METHOD_ANIMATION_PLAY = 0;
    private final int METHOD_SOUND_EFFECT_PLAY = 4;
    private final int METHOD_AREA_SET = 5;
    private final int METHOD_PLANE = 7;
    private final int METHOD_OBJECT_MOVE_AREA_SET = 9;
    private final int METHOD_OBJECT_ZOOM_AREA_SET = 10;

    /**
     * Shared copy buffer for unzipFileAtPath; each read from the zip stream fills at most 1024
     * bytes, which are written out before the next read.
     */
    private static final byte[] buf = new byte[1024];
    /**
     * Number of SharedPreferences slots, keys unzipfolder0 to unzipfolder3, that remember which
     * folder was extracted from a zip with which modification stamp.
     */
    private final int MAX_UNZIP_CHECK_COUNT = 4;
    /**
     * When true, loadPak skips extraction if the stored stamp for the folder equals the zip's
     * current modification time, and UnzipPackTask stores the stamp after a successful extraction;
     * when false every load extracts.
     */
    private final boolean CHECK_FILE_LAST_MODIFY_TIME = true;
    
    private String szSaveVersion;                   // 출시버전 정보
    /**
     * Kept exactly as written in data.nae; only the part after the last backslash is used, looked
     * up under the jba/ folder of the extracted pack.
     */
    private String szMaxFilePath;                   // Max 모델 파일 이름(nae로 경로 변경되지 않음)
    private ArrayList<String> arMaterials = new ArrayList<String>();        // 메테리얼 파일 이름
    /**
     * A method's index in this list is also its identity elsewhere: nCurrentPlayPos holds it, and
     * planes use it as the engine's user polygon index, so the order read from data.nae must be
     * kept and the list must not be reordered after loading.
     */
    private ArrayList<MethodData> arMethods = new ArrayList<MethodData>();  // 액션 데이터들
    private ArrayList<ResourceData> arResources = new ArrayList<ResourceData>();    // 리소스 데이터들
    /**
     * Set in onPostExecute to the last method flagged isFirstAnimation; its replay timer, if any,
     * is stored on it and cleared by cancelTimer.
     */
    private MethodData firstmd = null;
    /**
     * The four channels are sent to JbTechFunc.AdBackGround after loading; they change from 0 only
     * when data.nae has a background line of exactly four values.
     */
    private int nBackgroundColorR = 0;              // 배경색의 R 값
    private int nBackgroundColorG = 0;              // 배경색의 G 값
    private int nBackgroundColorB = 0;              // 배경색의 B 값
    private int nBackgroundColorA = 0;              // 배경색의 A 값
    /**
     * Accumulated by drags on move areas, zeroed when a tapped area starts its next animation, and
     * always sent together with mScaleFactor through ControlPosRotateSize.
     */
    private float fRotateHorizontal = 0;            // 오브젝트 회전값
    private float fRotateVertical = 0;              // 오브젝트 회전값
    /**
     * While this is -1, before onPostExecute finds a first animation, the frame loop and the touch
     * hit test skip all method handling; afterwards it is changed by the frame loop, the replay
     * timers and tapped areas.
     */
    private int nCurrentPlayPos = -1;               // 현재 플레이되고 있는 애니메이션의 번호
    private Handler hdCheekAnimationEnd = null;     // 애니메이션이 플레이되면 엔진의 프레임을 이곳에서 확인한다.(애니메이션의 종료 및 시작)
    private Handler hdCountFrame = null;            // 사용자 오브젝트 애니메이션의 프레임을 이곳에서 증가시킨다.
    private Handler hdLaunchDestory = null;         // Pause로 앱이 종료될경우
    /**
     * Tick counter for keyframe placement: hdCountFrame adds one per tick whenever no model is
     * loaded, starting one second after loadPak even if the pack is still loading, and
     * getObjectDrawDataByFrame turns it into time as ticks times 50 ms.
     */
    private int mCurrentFrameForCustom = 0;
    /**
     * Extraction folder with a guaranteed trailing slash, so resource, sound and mov paths can be
     * appended to it directly.
     */
    private String mExtractFolderPath = "";
    // 카메라 설정값 저장 변수
    private float CameraFov = 0.0f;
    private float CameraNear = 0.0f;
    private float CameraFar = 10.0f;
    private float CameraInitX = 0.0f;
    private float CameraInitY = 0.0f;
    private float CameraInitZ = 10.0f;
    private float CameraTargetInitX = 0.0f;
    private float CameraTargetInitY = 25.0f;
    private float CameraTargetInitZ = 0.0f;
   
    /**
     * Full-screen texture sequence from the mov line of data.nae: onPostExecute loads nMovAllCount
     * images from the mov/ folder into texture slot 0 and links them to szMovMappingObjectName,
     * but only when that name is not empty.
     */
    private int nMovAllCount = 0;   
    private String szMovFilePrefix = "";    
    private String szMovMappingObjectName = "";
    private int nMovFileCountInSec = 0;
    
    // 조명 설정값 저장 변수
    private float fLightPositionX = 20.0f; 
    private float fLightPositionY = 10.0f;
    private float fLightPositionZ = 60.0f;
    private float fLightRangeNear = 100.0f;
    private float fLightRangeFar = 200.0f;
    private float fLightAttribShiny = 40.0f;
    private float fLightAttribAmbient = 0.1f;
    private float fLightColorR = 1.0f;
    private float fLightColorG = 1.0f;
    private float fLightColorB = 1.0f;
    
    // 사운드 사용시 필요한 변수들
    private String soundPath;
    /**
     * A name's position in this array is the sound id given to JbTechFunc.SoundPlay; spaces are
     * removed at load time so names can be compared with data fields by equals.
     */
    private String[] soundFileNames;
    /**
     * The last engine frame the frame loop acted on; per-frame work runs only when the engine
     * reports a different frame.
     */
    private int nTempLastFrame = -1;        // 임시 카운트
    /**
     * Current volume from 0.0 to 1.0, derived from setVolume's 0 to 10 scale and reapplied after
     * each sound starts.
     */
    private float fVolume = 1.0f;
    
    // 광고 시작 로그 작성시 필요한 변수
    private boolean bWriteAdStartLog = false;
    
    /**
     * The first animation's sound is not started during loading; its id waits here until the frame
     * loop sees a frame above 0, so it starts together with the animation.
     */
    private boolean bNeedToPlayFirstSound = false;
    private int nFirstSoundPos = -1;
    
    /**
     * Kept so doDestroy can cancel extraction that is still running.
     */
    private UnzipPackTask unzipTask = null;
    private boolean isAutoCameraPosition = false;       // 자동 카메라 위치인지 확인한다.
    
    private boolean isSoundOn = false;                  // 사운드가 로드되면 이값이 설정된다.
    /**
     * True when data.nae names a model file; it switches off the keyframe plane placement done by
     * hdCountFrame.
     */
    private boolean isMaxLoad = false;
    
    /**
     * Set by readPackData when it fails and appended to the "Pack Data load fail" callback
     * message.
     */
    private String lastErrorMessage = "";
    
    /**
     * Once set it is never cleared, so at most one "End AD" callback is sent for the life of this
     * view, whichever path reaches the end first.
     */
    private boolean isAlarmLaunchForEnd = false;        // 로그성 데이터로 End 로그값이 연속해서 2번 호출될수 있으니 방어용 상태값
    
    /**
     * Multiplied by each pinch step, clamped to the zoom area's limits, and reset to 1 when a
     * tapped area starts its next animation.
     */
    private float mScaleFactor = 1.0f;                  // 줌값을 인식하기 위한 값
    private float mLastTouchX = 0;
    private float mLastTouchY = 0;
    private final int INVALID_POINTER_ID = -1;
    /**
     * Id of the pointer followed during moves; INVALID_POINTER_ID after a release means moves are
     * ignored until the next down.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    
    /**
     * Fed every touch event before the action switch, so isInProgress reflects the current pinch
     * when ACTION_MOVE is handled.
     */
    private ScaleGestureDetector mScaleDetector;
    /**
     * Holds the engine's GL view; created in loadPak and filled in readPackData, emptied in
     * doDestroy.
     */
    private RelativeLayout container = null;            // OpenGL 뷰를 담기위한 컨테이너
    /**
     * zoomMd is set on ACTION_DOWN inside a zoom area and cleared on every new down, so pinch zoom
     * acts only for a gesture that began inside such an area.
     */
    private boolean bStartToZoom = false;               // 줌 동작이 시작되엇는지 확인용 변수
    private MethodData zoomMd = null;                   // 줌을 컨트롤 할 대상 Object
    
    /**
     * Applies pinch zoom only while zoomMd is set by a touch that began in a zoom area. Each step
     * multiplies mScaleFactor by the detector's factor and clamps it between zoomMd.data2 and
     * data3 parsed as floats, then sends it with the current rotations; data2 and data3 must hold
     * numbers or parseFloat throws. For limits "0.5" and "3", a value of 2.8 times a step of 1.2
     * gives 3.36 and is clamped to 3.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if(zoomMd != null){
                mScaleFactor *= detector.getScaleFactor();
                mScaleFactor = Math.max(Float.parseFloat(zoomMd.data2), Math.min(mScaleFactor, Float.parseFloat(zoomMd.data3)));    
                JbTechFunc.ControlPosRotateSize(0, 0, 0, fRotateVertical, fRotateHorizontal, 0, mScaleFactor);
            }
            return true;
        }
    }
    
    private Context mContext = null;
    
    /**
     * 클래스 생성자 클래스
     */
    public AdView(Context context) {
        // Both constructors only create the scale detector; nothing is drawn and no engine exists
        // until loadPak is called.
        super(context);
        mContext = context;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * 클래스 생성자 클래스(Layout 지정을 위한 생성자)
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }
    
    /**
     * Read when readPackData decides the GL surface's Z order, so it must be set before the pack
     * finishes loading to have any effect.
     */
    private boolean bPopup = false;
    /**
     * Popup 모드를 설정할 수 있다.(Z-Order 신경쓰지 않도록)
     * @param _bPopup true 인경우 Popup
     */
    public void  setPopupMode(boolean _bPopup){
        bPopup = _bPopup;        
    }
    
    /**
     * 압축파일 로드 클래스
     * zipPath : zip 파일의 전체 경로
     * toPath : Unzip 하려는 폴더의 전체 경로(마지막 문자가 '/' 이어야한다.)
     * folderOverWrite : 그동안의 파일 삭제를 원할 경우 true
     **/
    public void  loadPak(Context context, String zipPath, String toPath, boolean folderOverWrite, LoadPackCallback _callback){
        // Start of the five-second grace period after which the frame loop starts testing whether
        // the GL surface was created.
        loadStartTime = System.currentTimeMillis();
        mContext = context;
        // Stored before any check so that even the missing-zip failure below reaches the host.
        packCallback = _callback;
        
        File tempfile = new File(zipPath);
        // A missing zip returns before any view, engine or handler is created, so a later
        // doDestroy finds no handler and does nothing.
        if(!tempfile.exists()){
            if(packCallback != null)
                packCallback.callback("Unzip Status", "Fail : File not found");
            return;
        }
            
        // The container is added now but stays empty until readPackData adds the engine's GL view
        // to it after extraction.
        container = new RelativeLayout(context);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        container.setLayoutParams(containerParams);

        this.addView(container);        

        // Created here because readPackData writes the background image and gradient settings into
        // it, and hdRedrawBackground invalidates it after loading.
        backView = new AdBackground(context);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        backView.setLayoutParams(param);
        
        // OpenGL 엔진을 초기화 한다.
        JbTechFunc.JbTechGLSurfaceCreate(context);
        
        // OpenGL 이 멈추지 않도록 만든다.
        JbTechFunc.RenderWaitSelect(1);
        
        // 만약 폴더가 존재하지 않을경우 새로 만든다.
        File f = new File(toPath);
        // Creating the folder here means the later existence check on toPath normally passes,
        // leaving the stored stamp, folderOverWrite and data.nae to decide whether to extract.
        if(!f.exists()){
            f.mkdirs();
        }
        
        // 파라메터를 검증한다.
        if(toPath == null || zipPath == null){
            return;
        }
        // An empty path stops here, after the engine and container were already set up; nothing is
        // extracted and no callback is sent.
        if(toPath.length() == 0 || zipPath.length() == 0){
            return;
        }
        
        f = new File(zipPath);
        if(!f.exists()){
            return;
        }
        
        // 파라메터 마지막 '/' 입력을 확인한다.
        if(toPath.substring(toPath.length()-1).equals("/")){
            // Ensures exactly one trailing slash for later concatenation: "/sdcard/ad" becomes
            // "/sdcard/ad/", while "/sdcard/ad/" is kept as it is.
            mExtractFolderPath = toPath;
        }
        else{
            mExtractFolderPath = toPath + "/";
        }
        
        boolean bNeedToExtract = false;
        
        // 지금 들어온 파일은 마지막으로 압축을 해제한 압축 데이터와 다른 데이터 인가? 
        if(CHECK_FILE_LAST_MODIFY_TIME){
            // Both sides are 14-digit yyyyMMddHHmmss strings; a folder with no stored record
            // yields "", which never equals a formatted date, so a first load always extracts.
            String szCurUnzipFileModifyDate = getUnzipFileModifyDate(context, mExtractFolderPath);
            Date dtZipFileModifyDate = getLastModifyDate(context, new File(zipPath));
            String szZipFileModifyDateToString = dateToString(dtZipFileModifyDate);
            
            // If the zip was replaced so its modification time moved even by a second, the strings
            // differ and the folder is extracted again.
            if(!szCurUnzipFileModifyDate.equals(szZipFileModifyDateToString)){
                bNeedToExtract = true;
            }
        }
        else{
            bNeedToExtract = true;
        }
        
        // 사용자가 강제로 다시 Unzip 하라고 지정하는지 확인한다.
        if(folderOverWrite){
            // folderOverWrite forces extraction regardless of the stored stamp.
            bNeedToExtract = true;
        }
        
        // Unzip 해야되는 경우지만 폴더가 존재하지 않을때
        f = new File(toPath);
        if(!f.exists()){
            bNeedToExtract = true;
        }
        
        // 압축이 풀린 폴더에 실제로 데이터가 존재하는지 한번 더 확인한다.
        f = new File(mExtractFolderPath+"data.nae");
        // The stamp can match while the content is gone, for example if the folder was cleared
        // outside this class; a missing data.nae forces extraction in that case.
        if(!f.exists()){
            bNeedToExtract = true;
        }
        
        // 다시 압축을 해제해야되는 상황이면 일단 전 폴더를 삭제한다.
        if(bNeedToExtract){
            // The whole folder is removed first because unzipFileAtPath never overwrites existing
            // files; without this delete, a newer zip would leave the old files in place.
            DeleteDir(mExtractFolderPath);
        }
               
        // The task always runs: with bNeedToExtract false it only reports "Skip", and its
        // onPostExecute still loads data.nae from the existing folder.
        unzipTask = new UnzipPackTask(context, zipPath, mExtractFolderPath,true, bNeedToExtract); 
        unzipTask.execute();
        
        // 엔진의 애니메이션 프레임을 주기적으로 확인하는 Handler
        hdCheekAnimationEnd = new Handler(){                
            @Override
            public void handleMessage(Message msg) {
                
                // After the first five seconds every tick asks SurfaceTest; a result of 1 marks
                // failure once, and only when a callback is set does it report the error, destroy
                // the view and return without rescheduling the loop.
                if(!isSurfaceCreateFail){
                if(loadStartTime + 5000 < System.currentTimeMillis()){
                    if(JbTechFunc.SurfaceTest() == 1){
                        isSurfaceCreateFail = true;
                        if(packCallback != null){
                            packCallback.callback("Error", "Surface Create Fail");
                            doDestroy();
                            return;
                        }
                    }
                    }
                }
                
                // The engine's key-frame position is polled rather than pushed; every decision
                // below keys off this value.
                int curFrame = JbTechFunc.KeyAniCurrentFrame();
                if(curFrame != nTempLastFrame){ // 이전 프레임과 다르다면 애니메이션에 지정된 값을 업데이트 시킨다.
                    
                    // Nothing below runs until onPostExecute has chosen a current animation, but
                    // nTempLastFrame is still updated so the first real change is detected.
                    if(nCurrentPlayPos >= 0){
                        // 렌더링이 그려지기 시작하면 OpenGL 쓰레드가 멈출수 있도록 한다.
                        if(isStartFrame == false){
                            // Once a changed frame is seen with an animation current, the render
                            // wait mode set to 1 in loadPak is switched to 0; isStartFrame also
                            // tells doPause to delay its destroy by one second.
                            JbTechFunc.RenderWaitSelect(0);
                            isStartFrame = true;
                        }
                    
                        // 애니메이션 시작 로그를 작성한다.(상태값 변경으로 성공유무를 판별해야되는 부분)
                        if(!bWriteAdStartLog && curFrame > 0){
                            // The flag is set before the callback, so "Start AD" is reported once
                            // even if later frames also exceed 0.
                            bWriteAdStartLog = true;
                            if(packCallback != null){
                                packCallback.callback("AD Status", "Start AD");
                            }
                        }
                        
                        // The deferred first sound from onPostExecute plays here, once, together
                        // with the first frame above 0.
                        if(bNeedToPlayFirstSound && curFrame > 0){
                            bNeedToPlayFirstSound = false;
                            JbTechFunc.SoundPlay(nFirstSoundPos);
                        }
                        
                        // data2 equal to "1" marks the current method as the ad's final animation
                        // for the "End AD" report below.
                        MethodData md = arMethods.get(nCurrentPlayPos);
                        
                        // This report needs the exact end frame to be polled; the chaining branch
                        // below reports end as well when the frame is at or past endFrame,
                        // covering a skipped frame.
                        if(curFrame == md.endFrame ){       
                            if(isAlarmLaunchForEnd == false && md.data2.equals("1")){
                                isAlarmLaunchForEnd = true;
                                if(packCallback != null){
                                    packCallback.callback("AD Status", "End AD");
                                }
                            }
                        }
                        
                        // 현재의 애니메이션이 반복 재생 애니메이션이 아니고 이동할 애니메이션이 지정된 애니메이션인경우
                        if(!md.isAnimationReplay && !md.nextanimation.equals(" ")){
                            // RePlay가 아닌데 끝프레임에 닿을경우
                            if(curFrame >= md.endFrame){
                                // Chaining only applies to non-looping animations whose
                                // nextanimation is not the single space that marks a blank column;
                                // looping ones leave through their replay timer instead. The first
                                // method whose name matches is used, and the break at the end
                                // stops the search.
                                for(int i=0;i<arMethods.size();i++){
                                    if(arMethods.get(i).name.equals(md.nextanimation)){
                                        
                                        if(isAlarmLaunchForEnd == false && md.data2.equals("1")){
                                            isAlarmLaunchForEnd = true;
                                            if(packCallback != null){
                                                packCallback.callback("AD Status", "End AD");
                                            }
                                        }
                                        
                                        // Resets every method's sound flag so sound effects tied
                                        // to the next animation, or to a later pass of this one,
                                        // can fire again.
                                        clearPlaySoundFlag();
                                        
                                        // 다음 플레이될 애니메이션으로 Pause & Resume 한다.
                                        JbTechFunc.KeyAniPause();
                                        // The same pause, resume, then set-range order is used by
                                        // the replay timers, so every automatic switch reaches the
                                        // engine in one sequence.
                                        JbTechFunc.KeyAniResume();
                                        
                                        // 다음 플레이될 애니메이션으로 값을 설정한다.
                                        JbTechFunc.KeyFrameLengthInp(arMethods.get(i).endFrame);
                                        JbTechFunc.KeyFrameStartPosition(arMethods.get(i).startFrame);
                                        
                                        // A looping next animation gets a Timer only when it also
                                        // names an animation of its own and has a replay count
                                        // above 0; otherwise it loops until a tap changes it.
                                        if(arMethods.get(i).isAnimationReplay){
                                            JbTechFunc.KeyAniPlayLoop(1);
                                            if(arMethods.get(i).nextanimation.length() > 0){
                                                // 반복횟수
                                                if(arMethods.get(i).replayCount > 0){
                                                    // 몇초간 반복할 것인가를 설정한다.
                                                    int replayTimer = (((arMethods.get(i).endFrame-arMethods.get(i).startFrame) * arMethods.get(i).replayCount) * 1000 / 30);
                                                    // replayTimer assumes 30 frames per second:
                                                    // startFrame 0, endFrame 60 and replayCount 3 give
                                                    // (60 * 3) * 1000 / 30 = 6000 ms, with integer
                                                    // division dropping any fraction.
                                                    arMethods.get(i).timer = new Timer();
                                                    final int tempPos = i;
                                                    // The task runs on the Timer's own thread, not the
                                                    // Handler's. When it fires it reads nCurrentPlayPos
                                                    // at that moment and jumps to that method's
                                                    // nextanimation, setting only range and looping,
                                                    // with no texture or sound; with no break, the last
                                                    // method of that name ends up current.
                                                    arMethods.get(i).timer.schedule(new TimerTask(){
                                                        
                                                        @Override
                                                        public void run() {
                                                            MethodData md = arMethods.get(nCurrentPlayPos);
                                                            
                                                            for(int i=0;i<arMethods.size();i++){
                                                                if(arMethods.get(i).name.equals(md.nextanimation)){
                                                                    clearPlaySoundFlag();
                                                                    
                                                                    // 다음 플레이될 애니메이션으로 Pause & Resume 한다.
                                                                    JbTechFunc.KeyAniPause();
                                                                    JbTechFunc.KeyAniResume();
                                                                    
                                                                    // 다음 플레이될 애니메이션으로 값을 설정한다.
                                                                    JbTechFunc.KeyFrameLengthInp(arMethods.get(i).endFrame);
                                                                    JbTechFunc.KeyFrameStartPosition(arMethods.get(i).startFrame);
                                                                    
                                                                    if(arMethods.get(i).isAnimationReplay)
                                                                        JbTechFunc.KeyAniPlayLoop(1);
                                                                    else
                                                                        JbTechFunc.KeyAniPlayLoop(0);
                                                                    
                                                                    nCurrentPlayPos = i;
                                                                    // Dropping its own reference means a later
                                                                    // cancelTimer skips this finished Timer.
                                                                    arMethods.get(tempPos).timer = null;
                                                                }
                                                            }
                                                        }

                                                    }, replayTimer);
                                                }
                                            }
                                        }
                                        else{
                                            // A non-looping next animation stops at its end frame,
                                            // where this branch chains again on a later tick.
                                            JbTechFunc.KeyAniPlayLoop(0);
                                        }
                                        // md is moved to the new animation before the data1
                                        // handling and the sound-effect scan below, so both use
                                        // the new animation's name and data.
                                        nCurrentPlayPos = i;
                                        md = arMethods.get(nCurrentPlayPos);
                                        
                                        // The data1 of an animation method is
                                        // "objectName,textureIndex[,sound[,loop]]", and it must be
                                        // longer than 3 characters to count. For example,
                                        // "obj,2,hit.ogg,1" links texture animation 2 to "obj",
                                        // plays hit.ogg and loops the texture. A blank
                                        // textureIndex, as the touch path allows, links no texture.
                                        if(md.data1.length() > 3){
                                            String[] aniplay = md.data1.split(",");
                                            
                                            if((!aniplay[1].equals(" ") && aniplay[1].length() > 0)){
                                                JbTechFunc.TextureAniPlay(Integer.parseInt(aniplay[1]), 1); // 일단 플레이부터 켠다.
                                                JbTechFunc.TextureAniLink(Integer.parseInt(aniplay[1]), aniplay[0]);
                                                JbTechFunc.TextureAniRePlay(Integer.parseInt(aniplay[1]));
                                            }
                                            
                                            // 사운드 처리 여부 처리(만약 처리되지 않았다면)
                                            if(aniplay.length > 2 && aniplay[2].length() > 1){
                                                // A sound field shorter than two characters is
                                                // ignored; a longer one must equal an entry of
                                                // soundFileNames exactly, whose index is the engine
                                                // sound id, and an unknown name plays nothing.
                                                md.isPlaySound = true;
                                                
                                                int pos = -1;
                                                for(int sound=0;sound<soundFileNames.length;sound++){
                                                    if(soundFileNames[sound].equals(aniplay[2])){
                                                        pos = sound;
                                                        break;
                                                    }
                                                }
                                                
                                                if(pos >= 0){
                                                    JbTechFunc.SoundPlay(pos);
                                                    JbTechFunc.SoundVolume(fVolume);
                                                }
                                            }

                                            // The loop flag is applied only when a fourth field
                                            // exists and the texture index is not blank; "1" loops
                                            // the texture and any other value plays it once.
                                            if(aniplay.length > 3 && !aniplay[1].equals(" ") && !aniplay[1].equals("")){
                                                if(aniplay[3].equals("1")){
                                                    JbTechFunc.TextureAniLoop(Integer.parseInt(aniplay[1]), 1);
                                                }
                                                else{
                                                    JbTechFunc.TextureAniLoop(Integer.parseInt(aniplay[1]), 0);
                                                }
                                            }                                           
                                        }

                                        // Stops the name search after the first match, so later
                                        // methods with the same name are never chosen here.
                                        break;
                                    }
                                }
                            }
                        }
                        
                        // 현재 재생중인 애니메이션의 프레임위치가  Method를 처리해야하는 프레임 위치보다 더 앞에 있거나 같은 경우
                        for(int i=0;i<arMethods.size();i++){
                            // Sound-effect methods tied by baseanimation to the current animation
                            // fire once when the frame passes their startFrame, strictly; filePath
                            // holds the sound name. With startFrame 10, the sound starts at the
                            // first polled frame of 11 or more, and isPlaySound blocks repeats
                            // until clearPlaySoundFlag.
                            MethodData tempmd = arMethods.get(i);
                            // 만약 현재 위치가 사운드를 실행해야될 프레임 위치보다 큰 경우 사운드를 실행한다.
                            if(tempmd.eMethod == METHOD_SOUND_EFFECT_PLAY && tempmd.startFrame < curFrame && tempmd.isPlaySound == false && md.name.equals(tempmd.baseanimation)){
                                int pos = -1;
                                for(int sound=0;sound<soundFileNames.length;sound++){
                                    if(soundFileNames[sound].equals(tempmd.filePath)){
                                        pos = sound;
                                        break;
                                    }
                                }
                                
                                if(!tempmd.isPlaySound && pos >= 0){
                                    JbTechFunc.SoundPlay(pos);
                                    JbTechFunc.SoundVolume(fVolume);
                                    tempmd.isPlaySound = true;
                                }
                            }                               
                        }
                    }
                    
                    // Recorded even when no animation is current, so per-frame work only repeats
                    // on a real frame change.
                    nTempLastFrame = curFrame;
                }

                // The loop reschedules itself every 10 ms and runs until doDestroy removes its
                // message or the surface failure path returns early.
                hdCheekAnimationEnd.sendEmptyMessageDelayed(0, 10);            
                super.handleMessage(msg);
            }   
        };
        // First poll is queued here; the handler keeps the loop alive from then on.
        hdCheekAnimationEnd.sendEmptyMessageDelayed(0, 10);
        
        // 애니메이션 진행 프레임 확인용(실제 User 좌표 에니메이션 사용시)
        hdCountFrame = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                
                // Only when no model is loaded, every method that has keyframe play data is placed
                // each tick as user polygon i. A play entry needs at least one animation, or
                // getObjectDrawDataByFrame's fallback throws.
                if(!isMaxLoad){
                    for(int i=0;i<arMethods.size();i++){
                        MethodData tempmd = arMethods.get(i);
                        
                        if(tempmd.arAniPlayData != null && tempmd.arAniPlayData.size() > 0){
                            
                            ObjectDrawData dd = getObjectDrawDataByFrame(tempmd, mCurrentFrameForCustom);
                            // All three coordinates must differ from the -1000 sentinel.
                            // Animations without Z-order rows leave z at -1000, so such an object
                            // is drawn at its own x, y and z at size 1 without rotation.
                            if(dd.x != -1000.0f && dd.y != -1000.0f && dd.z != -1000.0f){
                                drawObject(i, dd.x, dd.y, dd.z, dd.wzoom, dd.hzoom, dd.angleX, dd.angleY, dd.angleZ);
                            }
                            else{
                                drawObject(i, tempmd.x, tempmd.y, tempmd.z, 1, 1, 0, 0, 0);
                            }
                        }
                    }
                    // The counter only grows here and is never reset, so timelines driven by it
                    // play through once.
                    mCurrentFrameForCustom++;
                }
                
                hdCountFrame.sendEmptyMessageDelayed(0, 33);
                super.handleMessage(msg);
            }           
        };
        // The first tick waits 1000 ms, after which the handler repeats every 33 ms.
        hdCountFrame.sendEmptyMessageDelayed(0, 1000);
    }
    
    /**
     * 메모리 해제를 실행 시킨다.
     */
    public void doDestroy(){
        
        // This handler exists only after a pack has loaded, so it is stopped on its own before the
        // main checks.
        if(hdRedrawBackground != null)
            hdRedrawBackground.removeMessages(0);
        
        // The rest runs only if loadPak got as far as creating the frame loop; before that, or
        // after a missing zip or empty path, doDestroy does nothing and sends no callback.
        if(hdCheekAnimationEnd != null){
            if(hdLaunchDestory != null){
                hdLaunchDestory.removeMessages(0);
            }
            hdCheekAnimationEnd.removeMessages(0);
            hdCountFrame.removeMessages(0);
            
            // cancel(true) interrupts the extraction thread; Android then skips onPostExecute for
            // the cancelled task, so no pack data is loaded afterwards.
            if(unzipTask != null)
                unzipTask.cancel(true);
            
            // Replay timers run on their own threads and would otherwise keep switching animations
            // in an engine that is being torn down.
            cancelTimer();
            
            // Failures in these teardown calls, Errors included, are swallowed so the "Destroy AD"
            // callback below is still sent.
            try{
                container.removeAllViews();
                JbTechFunc.MaxCameraUseSetting(0);
                JbTechFunc.JbTechGLDestroy();
                // Clearing glView turns doPause and doResume into no-ops, and onPostExecute
                // returns early if it still runs.
                JbTechFunc.glView = null;
            }
            catch(Exception e){
                
            }
            catch(Error e){
                
            }
            
            if(packCallback != null){
                packCallback.callback("AD Status", "Destroy AD");
            }
        }
        
    }
    
    /**
     * OpenGL 엔진을 멈추고 해제한다.
     */
    public void doPause(){
        // Does nothing if the engine view was never created or is already destroyed.
        if(JbTechFunc.glView != null){
            JbTechFunc.SoundPause();
            JbTechFunc.KeyAniPause();
            
            // Pause 로그 작성
            if(packCallback != null)
                packCallback.callback("AD Status", "Pause AD");
            
            // Both branches end in doDestroy, so pausing ends the ad. After rendering has started
            // the destroy waits one second; the delayed message is removed only by doDestroy
            // itself, not by doResume.
            if(isStartFrame){
                hdLaunchDestory = new Handler(){
    
                    @Override
                    public void handleMessage(Message msg) {
                        doDestroy();
                        super.handleMessage(msg);
                    }
                    
                };
                hdLaunchDestory.sendEmptyMessageDelayed(0, 1000);
            }
            else{
                doDestroy();
            }
        }
    }
    
    /**
     * OpenGL 엔진을 재개시킨다.
     */
    public void doResume(){
        // Resumes sound, key animation and the engine only while the GL view exists, and reports
        // "Resume AD".
        if(JbTechFunc.glView != null){      
            JbTechFunc.SoundResume();
            JbTechFunc.KeyAniResume();
            JbTechFunc.JbTechResume();
            
            // Resume 로그 작성
            if(packCallback != null)
                packCallback.callback("AD Status", "Resume AD");
        }
    }
    
    /**
     * 폴더와 폴더 내부의 파일을 삭제한다.
     * @param src : 삭제하려는 폴더의 경로
     */
    public void  DeleteDir(String src)  {
        // Deletes depth-first, then removes the folder itself. listFiles returns null for a
        // missing path or a plain file, in which case only the delete of the path is tried; failed
        // deletes are not reported.
        File path = new File(src);
        File[] list = path.listFiles();
        if (list != null) {
            for(File f : list) {
                if (f.isDirectory()) {
                    DeleteDir(f.getAbsolutePath());
                } 
                else {
                    f.delete();
                }
            }
        }
        path.delete();
    }
    
    /**
     * 옵젝을 화면에 그린다.
     * @param index 플레인의 번호
     * @param x X 좌표
     * @param y Y 좌표
     * @param z Z 좌표
     * @param wzoom W 사이즈
     * @param hzoom H 사이즈
     * @param angleX 회전값 X
     * @param angleY 회전값 Y
     * @param angleZ 회전값 Z
     */
    private void drawObject(int index, float x, float y, float z, float wzoom, float hzoom, float angleX, float angleY, float angleZ) {
        // Converts the design-space size to engine units: with a 360 by 640 viewport, width 180
        // gives 180 / 360 * 20.8 = 10.4 and height 320 gives 320 / 640 * 35.8 = 17.9, each then
        // multiplied by the zoom factors.
        float fobjW = arMethods.get(index).width / VIEWPORT_WIDTH * 20.8f;
        float fobjH = arMethods.get(index).height / VIEWPORT_HEIGHT * 35.8f;
        JbTechFunc.UserPolygonScale(index, fobjW*wzoom, fobjH*hzoom, 5.0f);
        JbTechFunc.UserPolygonControl(index, 0);
        
        // 좌표 설정
        float objpostionX = (x / VIEWPORT_WIDTH * 41.6f) -20.8f;
        // X maps 0 to VIEWPORT_WIDTH onto -20.8 to 20.8; Y is measured from the top and uses the
        // object's vertical centre. With a 360 by 640 viewport, x 90 gives -10.4, and y 160 with
        // height 320 gives 72 - (160 + 160) * 0.1125 - 2 = 34.
        float objpostionY = 72.0f - ((y + arMethods.get(index).height/2) * (72.0f / VIEWPORT_HEIGHT))-2;
        
        // X is shifted right by fobjW: x 90 with width 180 gives -10.4 + 10.4 = 0.
        JbTechFunc.UserPolygonPos(index, objpostionX+fobjW, objpostionY, z);
        JbTechFunc.UserPolygonRotate(index, angleX, angleY, angleZ);
                                                 
        // For planes data1 is "textureIndex,loop", for example "2,1" links texture slot 2 to this
        // polygon and loops it; both fields must exist and the first must be an integer.
        String[] aniplay = arMethods.get(index).data1.split(",");
        JbTechFunc.UserPolygonTextureLink(index, 1, new int[]{Integer.parseInt(aniplay[0])});            
        JbTechFunc.TextureAniPlay(Integer.parseInt(aniplay[0]), 1);
                                                
        if(aniplay[1].equals("1")){
            JbTechFunc.TextureAniLoop(Integer.parseInt(aniplay[0]), 1);
        }
        else{
            JbTechFunc.TextureAniLoop(Integer.parseInt(aniplay[0]), 0);
        }
    }
    
    /**
     * zip 압축을 푼다.
     * @param zipFilePath : Zip 파일의 경로
     * @param DestDir : Unzip 폴더의 경로
     * @param createDestDir : 대상 폴더 생성 여부
     * @throws Exception 
     */
    public static void unzipFileAtPath(String zipFilePath, String DestDir, boolean createDestDir) throws Exception{
        
        // createDestDir only decides whether DestDir is created; existing files are never replaced.
        // Re-extraction therefore depends on loadPak deleting the folder first. DestDir must end
        // with a separator, because entry names are appended to it directly.
        ZipInputStream zin = null;
        try{
            File f = new File(DestDir);
            if(createDestDir){
                f.mkdirs();
            }
            
            // The jazzlib stream reads entries one after another; each read returns bytes of the
            // current entry until it gives -1 at the entry's end.
            zin = new net.sf.jazzlib.ZipInputStream( new java.io.FileInputStream(zipFilePath) ); 
            
            net.sf.jazzlib.ZipEntry ze = null; 
            while( (ze = zin.getNextEntry()) != null ) { 
                String nameTemp = ze.getName();
                
                File outFile = new File(DestDir+ze.getName());
                // An entry whose canonical path would fall outside DestDir, such as one named with
                // "../", is skipped without being read.
                if(!isInsideDir(f, outFile)){
                    continue;
                }
                
                // Parent folders are created from the entry name; a directory entry such as "img/"
                // creates "img", and since that file then exists, nothing is written for it.
                if(ze.getName().lastIndexOf("/") > 0){
                    String folder = nameTemp.substring(0, nameTemp.lastIndexOf("/"));
                    new File(DestDir + folder).mkdirs();
                }
                // An existing file is kept unchanged and its entry's bytes are left unread, so the
                // next getNextEntry skips them.
                if(!outFile.exists()) {
                    FileOutputStream fout = new FileOutputStream(DestDir+ze.getName());
                    int read;
                    
                    while( (read = zin.read(buf)) != -1)
                        fout.write(buf, 0, read);    
                    
                    fout.close();  

                }
            }
        }
        catch(Exception e){
            // Any failure, including I/O errors and path checks, is rewrapped; UnzipPackTask
            // reports its message through the "Unzip Status" callback.
            throw new Exception(e);
            
        }
        finally {
            zin.close();    
        } 
    }
    
    /**
     * Resolves both paths canonically, which folds ".." and follows symbolic links, and accepts
     * the target only when it is the base itself or lies below the base plus a separator. The
     * separator check keeps "/data/ad2/x" from counting as inside "/data/ad". getCanonicalPath may
     * throw IOException, which unzipFileAtPath rewraps.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }
    
    /**
     * 팩 데이터 파일(data.nae)을 읽는다.
     */
    boolean readPackData(Context context, String strFilePath) throws IOException {
        // Reads data.nae in a fixed order where each section is a known number of lines, so one
        // missing or extra line shifts every later field. Parse errors return false with the
        // exception text in lastErrorMessage. The last four lines are optional and skipped when
        // absent or of the wrong size. On success it also shows the GL view and adds it to
        // container, so it must run on the UI thread.
        boolean bSuccess=true;
        String strLine;
        String[] strTokens;
        
        File fileinfo = new File(strFilePath);
        FileInputStream fis = new FileInputStream(fileinfo);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
        
        try{
            int i;
    
            // 버전을 체크한다. 버전은 1.0.0.0
            szSaveVersion = reader.readLine();
            
            if(!szSaveVersion.equals("1.0.0.0")){
                lastErrorMessage = "Pack version is lower than SDK version.";
                return false;
            }
            
            // 이전 버전의 체크 데이터를 읽는다.
            strLine = reader.readLine();    
            
            // Max 모델 파일의 경로를 읽는다.
            szMaxFilePath = reader.readLine();
            
            // Any non-empty model path counts as a model; this disables keyframe plane placement
            // in hdCountFrame.
            isMaxLoad = (szMaxFilePath.length() > 0 ? true : false);  
            
            // 재질 파일의 이름을 읽는다.(안쓰는 값)
            strLine = reader.readLine();
    
            // 리소스Index 데이터를 읽는다.(안쓰는 값)
            strLine = reader.readLine();
    
            // 애니메이션Index 데이터를 읽는다.(안쓰는 값)
            strLine = reader.readLine();
            
            // 카메라 시야 설정값을 읽는다.
            strLine = reader.readLine();
            // Format "fov;near;far", each parsed as a float, for example "45;1;1000"; the two
            // lines after it hold camera and target positions in the same three-value form.
            strTokens = strLine.split(";"); 
            CameraFov       = Float.parseFloat(strTokens[0]);
            CameraNear      = Float.parseFloat(strTokens[1]);
            CameraFar       = Float.parseFloat(strTokens[2]);
        
            // 카메라 초기 위치를 읽는다.
            strLine = reader.readLine();
            strTokens = strLine.split(";"); 
            CameraInitX     = Float.parseFloat(strTokens[0]);
            CameraInitY     = Float.parseFloat(strTokens[1]);
            CameraInitZ     = Float.parseFloat(strTokens[2]);
                
            // 카메라 시작 타겟 좌표를 읽는다.
            strLine = reader.readLine();
            strTokens = strLine.split(";");
            CameraTargetInitX   = Float.parseFloat(strTokens[0]);
            CameraTargetInitY   = Float.parseFloat(strTokens[1]);
            CameraTargetInitZ   = Float.parseFloat(strTokens[2]);
            
            // 모션 텍스쳐 정보를 읽는다.
            strLine = reader.readLine();
            strTokens = strLine.split(";");
            // Token 0 of the mov line is not read; tokens 1 and 2 are image count and images per
            // second, and tokens 3 and 4, object name and file prefix, are read only when more
            // than three tokens exist. For "0;120;30;screen;f_" the sequence is f_1 to f_120 at 30
            // per second.
            nMovAllCount = Integer.parseInt(strTokens[1]);
            nMovFileCountInSec = Integer.parseInt(strTokens[2]);
            if(strTokens.length > 3){
                szMovMappingObjectName = strTokens[3];
                szMovFilePrefix = strTokens[4];
            }
            
            //광원 위치를 읽는다.
            strLine = reader.readLine();
            strTokens = strLine.split(";"); 
            fLightPositionX     = Float.parseFloat(strTokens[0]);
            fLightPositionY     = Float.parseFloat(strTokens[1]);
            fLightPositionZ     = Float.parseFloat(strTokens[2]);
    
            //광원 범위를 읽는다.
            strLine = reader.readLine();
            strTokens = strLine.split(";"); 
            fLightRangeNear     = Float.parseFloat(strTokens[0]);
            fLightRangeFar      = Float.parseFloat(strTokens[1]);
    
            //광원 속성를 읽는다.
            strLine = reader.readLine();
            strTokens = strLine.split(";"); 
            fLightAttribShiny       = Float.parseFloat(strTokens[0]);
            fLightAttribAmbient     = Float.parseFloat(strTokens[1]);
    
            //광원 색상를 읽는다.
            strLine = reader.readLine();
            strTokens = strLine.split(";"); 
            fLightColorR        = Float.parseFloat(strTokens[0]);
            fLightColorG        = Float.parseFloat(strTokens[1]);
            fLightColorB        = Float.parseFloat(strTokens[2]);       
    
            // 사운드 경로를 읽는다.
            soundPath = reader.readLine();
    
            //사운드 파일들을 읽는다.
            strLine = reader.readLine();
            // Comma-separated names, for example "hit.ogg, bgm.ogg" becomes ["hit.ogg",
            // "bgm.ogg"], with sound ids 0 and 1; an empty line yields one empty name.
            soundFileNames = strLine.split(",");        
            for(int index=0;index<soundFileNames.length;index++){
            	soundFileNames[index] = soundFileNames[index].replace(" ", "");
            }
            
            //카메라 자동좌표인지 수동좌표인지를 읽는다.
            strLine = reader.readLine();
            // Only the exact value "1" selects automatic camera placement; anything else uses the
            // camera lines read above.
            isAutoCameraPosition = (strLine.equals("1") ? true : false);
            
            if(!arMaterials.isEmpty())
                arMaterials.clear();
            
            // 메테리얼 카운트를 읽는다.
            int nCnt = 0;
            strLine = reader.readLine();
            // A count line followed by that many name lines; a count larger than the lines present
            // ends in an exception caught below.
            nCnt = Integer.parseInt(strLine);
            
            // 이름 정보를 읽는다.
            for (i = 0; i < nCnt; i++) 
            {
                // 현재의 Material File Name을 읽는다.
                strLine = reader.readLine();
                arMaterials.add(strLine);
            }
            
            if(!arResources.isEmpty()){
                arResources.clear();
            }
            
            strLine = reader.readLine();
            int resourceCount = Integer.parseInt(strLine);
            for(i = 0; i < resourceCount; i++){                    
                strLine = reader.readLine();
                // Resource rows are kind, image path, movie count, images per second, movie folder
                // and file prefix, separated by "#@@@#", where a single space means empty; all six
                // columns must be present.
                strTokens = strLine.split("#@@@#");
                
                ResourceData resoucreData = new ResourceData();
                    
                int colIdx = 0;
                resoucreData.nKind = Integer.parseInt(strTokens[(colIdx++)]);
                if(strTokens[(colIdx)].equals(" ")){
                    strTokens[(colIdx++)] = "";
                    resoucreData.imagePath = "";    
                }
                else
                    resoucreData.imagePath = strTokens[(colIdx++)];
                
                resoucreData.nMovieCount = Integer.parseInt(strTokens[(colIdx++)]);
                resoucreData.nMovieImageCountOnSec = Integer.parseInt(strTokens[(colIdx++)]);
                
                if(strTokens[(colIdx)].equals(" ")){
                	resoucreData.movieFoderPath = "";
                	colIdx++;
                }else
                	resoucreData.movieFoderPath = strTokens[(colIdx++)];
                
                if(strTokens[(colIdx)].equals(" ")){
                	resoucreData.movieFilePrefix = "";
                	colIdx++;
                }else
                	resoucreData.movieFilePrefix = strTokens[(colIdx++)];
                
                arResources.add(resoucreData);
            }
            
            if(!arMethods.isEmpty()){
                arMethods.clear();
            }
            
            strLine = reader.readLine();
            int methodCount = Integer.parseInt(strLine);
            for (i = 0; i < methodCount; i++) 
            {
                // 현재의 Method를 읽는다.
                strLine = reader.readLine();
                // Method rows have 23 columns in this order; the numeric ones, x, y, z and alpha
                // included, are parsed as integers, so a decimal value fails the whole load.
                String[] strMethodTokens = strLine.split("#@@@#");
                
                MethodData mData = new MethodData();
                
                int colIdx = 0;
                mData.actionFrame = Integer.parseInt(strMethodTokens[(colIdx++)]);
                mData.eMethod =     Integer.parseInt(strMethodTokens[(colIdx++)]);
                mData.endFrame =    Integer.parseInt(strMethodTokens[(colIdx++)]);
                mData.filePath =    strMethodTokens[(colIdx++)];
                mData.height =      Integer.parseInt(strMethodTokens[(colIdx++)]);
                mData.name =        strMethodTokens[(colIdx++)];
                mData.startFrame =  Integer.parseInt(strMethodTokens[(colIdx++)]);
                mData.width =       Integer.parseInt(strMethodTokens[(colIdx++)]);
                mData.x =           Integer.parseInt(strMethodTokens[(colIdx++)]);
                mData.y =           Integer.parseInt(strMethodTokens[(colIdx++)]);
                mData.z =           Integer.parseInt(strMethodTokens[(colIdx++)]);
                mData.alpha =       Integer.parseInt(strMethodTokens[(colIdx++)]);
                
                // Only "1" counts as true for both flags; replayCount is read even when the
                // animation does not loop.
                mData.isFirstAnimation = (strMethodTokens[(colIdx++)].equals("1") ? true : false);
                mData.isAnimationReplay = (strMethodTokens[(colIdx++)].equals("1") ? true : false);
                mData.replayCount = Integer.parseInt(strMethodTokens[(colIdx++)]);
                
                mData.nextanimation = strMethodTokens[(colIdx++)];
                
                // baseanimation 정보는 Animation의 실제 이름과 같으니 처리해야한다.
                mData.baseanimation = strMethodTokens[(colIdx++)];
                
                // 사용자 정의 데이터(사용 목적에 따라서 쓴다.)
                mData.data1 = strMethodTokens[(colIdx++)];
                mData.data2 = strMethodTokens[(colIdx++)];
                mData.data3 = strMethodTokens[(colIdx++)];
                mData.data4 = strMethodTokens[(colIdx++)];
                mData.data5 = strMethodTokens[(colIdx++)];
                mData.data6 = strMethodTokens[(colIdx++)];
                                
                // A single space stands for an empty column. data1 to data6 are normalised to "",
                // but name, nextanimation and baseanimation keep the space, which is why later
                // code compares them with " ".
                if(mData.data1.equals(" "))
                    mData.data1 = "";
                
                if(mData.data2.equals(" "))
                    mData.data2 = "";
                
                if(mData.data3.equals(" "))
                    mData.data3 = "";
                
                if(mData.data4.equals(" "))
                    mData.data4 = "";
                
                if(mData.data5.equals(" "))
                    mData.data5 = "";
                
                if(mData.data6.equals(" "))
                    mData.data6 = "";
                
                // Each method row is followed by a count of play entries. Each entry has a header
                // row "name#@@@#launchFrame" and an animation count, and each animation has a
                // coordinates row followed by counted blocks of angle, size, time, Z-order and
                // alpha rows, in that order.
                strLine = reader.readLine();
                int rowCount = Integer.parseInt(strLine);
                
                // Data1에 들어갈 애니메이션 정보 데이터를 읽는다.
                for(int k=0;k<rowCount;k++){
                    
                    AnimationPlayData data = new AnimationPlayData();
                    mData.arAniPlayData.add(data);
                
                    // 애니메이션 플레이 데이터를 읽는다.
                    strLine = reader.readLine();
                    colIdx = 0;
                    strTokens = strLine.split("#@@@#");
                    data.animationName = strTokens[(colIdx++)];
                    data.nLaunchFrame = Integer.parseInt(strTokens[(colIdx++)]);
                    
                    strLine = reader.readLine();
                    int animCount = Integer.parseInt(strLine);
                    
                    // 애니메이션 정보를 읽는다.(현재 AnimationData를 읽음)
                    for (int l = 0; l < animCount; l++) {
                        
                        AnimationData animData = new AnimationData();
                        data.arAnimations.add(animData);
                        
                        strLine = reader.readLine();
                        colIdx = 0;
                        strTokens = strLine.split("#@@@#");
                        animData.startx = Float.parseFloat(strTokens[(colIdx++)]);
                        animData.starty = Float.parseFloat(strTokens[(colIdx++)]);
                        animData.endx = Float.parseFloat(strTokens[(colIdx++)]);
                        animData.endy = Float.parseFloat(strTokens[(colIdx++)]);
                        
                        // 각도 정보 카운트 파일에서 읽는다.(current AnimationData)
                        strLine = reader.readLine();
                        int anglecount = Integer.parseInt(strLine);
                        
                        // 각도 정보를 읽는다.(current AnimationData)
                        for(int m=0;m<anglecount;m++){
                            AngleData angleData = new AngleData();
                            animData.arAngles.add(angleData);
                            
                            strLine = reader.readLine();
                            colIdx = 0;
                            strTokens = strLine.split("#@@@#");
                            angleData.startPercent = Integer.parseInt(strTokens[(colIdx++)]);
                            angleData.endPercent = Integer.parseInt(strTokens[(colIdx++)]);
                            angleData.startXAngle = Integer.parseInt(strTokens[(colIdx++)]);
                            angleData.endXAngle = Integer.parseInt(strTokens[(colIdx++)]);
                            
                            // Y, Z 추가 회전 정보가 있을 경우 해당 데이터를 읽는다.
                            if(strTokens.length > 4){
                                angleData.startYAngle = Integer.parseInt(strTokens[(colIdx++)]);
                                angleData.endYAngle = Integer.parseInt(strTokens[(colIdx++)]);

                                angleData.startZAngle = Integer.parseInt(strTokens[(colIdx++)]);
                                angleData.endZAngle = Integer.parseInt(strTokens[(colIdx++)]);   
                            }
                        }                       
                        
                        // 사이즈 정보 카운트 파일에서 읽는다.(current AnimationData)
                        strLine = reader.readLine();
                        int Sizecount = Integer.parseInt(strLine);
                        
                        // 사이즈 정보를 읽는다.(current AnimationData)
                        for(int m=0;m<Sizecount;m++){
                            SizeData sizeData = new SizeData();
                            animData.arSizes.add(sizeData);
                            
                            strLine = reader.readLine();
                            colIdx = 0;
                            strTokens = strLine.split("#@@@#");
                            sizeData.startPercent       = Integer.parseInt(strTokens[(colIdx++)]);
                            sizeData.endPercent         = Integer.parseInt(strTokens[(colIdx++)]);
                            sizeData.zoomStartWidth     = Float.parseFloat(strTokens[(colIdx++)]);
                            sizeData.zoomEndWidth       = Float.parseFloat(strTokens[(colIdx++)]);
                            sizeData.zoomStartHeight    = Float.parseFloat(strTokens[(colIdx++)]);
                            sizeData.zoomEndHeight      = Float.parseFloat(strTokens[(colIdx++)]);                          
                        }
                        
                        // 시간 정보 카운트 파일에서 읽는다.(current AnimationData)
                        strLine = reader.readLine();
                        int timecount = Integer.parseInt(strLine);
                        
                        // 시간 정보를 읽는다.(current AnimationData)
                        for(int m=0;m<timecount;m++){
                            TimeData timeData = new TimeData();
                            animData.arTimes.add(timeData);
                            
                            strLine = reader.readLine();
                            colIdx = 0;
                            strTokens = strLine.split("#@@@#");
                            timeData.startPercent = Integer.parseInt(strTokens[(colIdx++)]);
                            timeData.endPercent = Integer.parseInt(strTokens[(colIdx++)]);
                            timeData.time = Integer.parseInt(strTokens[(colIdx++)]);                            
                        }
                        
                        // Z Order 정보 카운트 파일에서 읽는다.(current AnimationData)
                        strLine = reader.readLine();
                        int zordercount = Integer.parseInt(strLine);
                        
                        // Z Order 정보를 읽는다.(current AnimationData)
                        for(int m=0;m<zordercount;m++){
                            ZorderData zorderData = new ZorderData();
                            animData.arZorders.add(zorderData);
                            
                            strLine = reader.readLine();
                            colIdx = 0;
                            strTokens = strLine.split("#@@@#");
                            zorderData.startPercent = Integer.parseInt(strTokens[(colIdx++)]);
                            zorderData.endPercent = Integer.parseInt(strTokens[(colIdx++)]);
                            zorderData.startZorder = Float.parseFloat(strTokens[(colIdx++)]);
                            zorderData.endZorder = Float.parseFloat(strTokens[(colIdx++)]);                         
                        }
                        
                        // Alpha 정보 카운트 파일에서 읽는다.(current AnimationData)
                        strLine = reader.readLine();
                        int alphacount = Integer.parseInt(strLine);
                        
                        //Alpha 정보를 읽는다.(current AnimationData)
                        for(int m=0;m<alphacount;m++){
                            AlphaData alphaData = new AlphaData();
                            animData.arAlphas.add(alphaData);
                            
                            strLine = reader.readLine();
                            colIdx = 0;
                            strTokens = strLine.split("#@@@#");
                            alphaData.startPercent = Integer.parseInt(strTokens[(colIdx++)]);
                            alphaData.endPercent = Integer.parseInt(strTokens[(colIdx++)]);
                            alphaData.startAlpha = Float.parseFloat(strTokens[(colIdx++)]);
                            alphaData.endAlpha = Float.parseFloat(strTokens[(colIdx++)]);
                        }
                    }
                }
                // A method is added only after all its nested rows were read, so a failure midway
                // leaves the list without it.
                arMethods.add(mData);
            }
            
            // 배경색을 읽는다.
            strLine = reader.readLine();
            // At end of file readLine returns null and the defaults stay; a line with the wrong
            // number of tokens is also ignored.
            if(strLine != null){
                strTokens = strLine.split(";");
                if(strTokens != null && strTokens.length == 4){
                    nBackgroundColorR = Integer.parseInt(strTokens[0]);
                    nBackgroundColorG = Integer.parseInt(strTokens[1]);
                    nBackgroundColorB = Integer.parseInt(strTokens[2]);
                    nBackgroundColorA = Integer.parseInt(strTokens[3]);
                }
            }       
            
            // 버튼 위치 및 크기 정보를 읽는다.
            strLine = reader.readLine();
            if(strLine != null){
                strTokens = strLine.split(";");
                // Six values: close button x and y, sound button x and y, then button width and
                // height.
                if(strTokens != null && strTokens.length == 6){
                    nCloseBtnPosX = Integer.parseInt(strTokens[0]);
                    nCloseBtnPosY = Integer.parseInt(strTokens[1]);
                    nSoundBtnPosX = Integer.parseInt(strTokens[2]);
                    nSoundBtnPosY = Integer.parseInt(strTokens[3]);
                    nBtnSizeWidth = Integer.parseInt(strTokens[4]);
                    nBtnSizeHeight = Integer.parseInt(strTokens[5]);
                }
            }
            
            strLine = reader.readLine();
            if(strLine != null){
                strTokens = strLine.split(";");
                if(strTokens != null && strTokens.length == 2){
                    // Integer values only, for example "720;1280"; they replace the static
                    // defaults, and the touch and plane mapping use them from then on.
                    VIEWPORT_WIDTH = Integer.parseInt(strTokens[0]);
                    VIEWPORT_HEIGHT = Integer.parseInt(strTokens[1]);
                }
            }
            
            strLine = reader.readLine();
            if(strLine != null){
                strTokens = strLine.split(";");
                // One token is a background image path, 16 tokens a gradient with start point and
                // colour, end point and colour, and rectangle, and 17 tokens the gradient plus an
                // image path.
                if(strTokens != null && strTokens.length == 1){
                    backView.szBackGroundImage = strTokens[0];
                }
                else if(strTokens != null && strTokens.length == 16){
                    backView.nBackGradientStartX = Integer.parseInt(strTokens[0]);
                    backView.nBackGradientStartY = Integer.parseInt(strTokens[1]);
                    backView.nBackGradientStartR = Integer.parseInt(strTokens[2]);
                    backView.nBackGradientStartG = Integer.parseInt(strTokens[3]);
                    backView.nBackGradientStartB = Integer.parseInt(strTokens[4]);
                    backView.nBackGradientStartA = Integer.parseInt(strTokens[5]); 
                    
                    backView.nBackGradientEndX = Integer.parseInt(strTokens[6]);
                    backView.nBackGradientEndY = Integer.parseInt(strTokens[7]);
                    backView.nBackGradientEndR = Integer.parseInt(strTokens[8]);
                    backView.nBackGradientEndG = Integer.parseInt(strTokens[9]);
                    backView.nBackGradientEndB = Integer.parseInt(strTokens[10]);
                    backView.nBackGradientEndA = Integer.parseInt(strTokens[11]);
                    
                    backView.nBackGradientRectLeft = Integer.parseInt(strTokens[12]);
                    backView.nBackGradientRectTop = Integer.parseInt(strTokens[13]);
                    backView.nBackGradientRectRight = Integer.parseInt(strTokens[14]);
                    backView.nBackGradientRectBottom = Integer.parseInt(strTokens[15]);
                }
                else if(strTokens != null && strTokens.length == 17){
                    backView.nBackGradientStartX = Integer.parseInt(strTokens[0]);
                    backView.nBackGradientStartY = Integer.parseInt(strTokens[1]);
                    backView.nBackGradientStartR = Integer.parseInt(strTokens[2]);
                    backView.nBackGradientStartG = Integer.parseInt(strTokens[3]);
                    backView.nBackGradientStartB = Integer.parseInt(strTokens[4]);
                    backView.nBackGradientStartA = Integer.parseInt(strTokens[5]); 
                    
                    backView.nBackGradientEndX = Integer.parseInt(strTokens[6]);
                    backView.nBackGradientEndY = Integer.parseInt(strTokens[7]);
                    backView.nBackGradientEndR = Integer.parseInt(strTokens[8]);
                    backView.nBackGradientEndG = Integer.parseInt(strTokens[9]);
                    backView.nBackGradientEndB = Integer.parseInt(strTokens[10]);
                    backView.nBackGradientEndA = Integer.parseInt(strTokens[11]);
                    
                    backView.nBackGradientRectLeft = Integer.parseInt(strTokens[12]);
                    backView.nBackGradientRectTop = Integer.parseInt(strTokens[13]);
                    backView.nBackGradientRectRight = Integer.parseInt(strTokens[14]);
                    backView.nBackGradientRectBottom = Integer.parseInt(strTokens[15]);
                    backView.szBackGroundImage = strTokens[16];
                }
            }
            
            fis.close();
            
            JbTechFunc.glView.setVisibility(VISIBLE);
            
            JbTechFunc.glView.setFocusable(true);
            JbTechFunc.glView.setFocusableInTouchMode(true);
            
            // With a background image, or a gradient start X of 0 or more, the GL surface is put
            // on top of the window; otherwise it goes on top only when not in popup mode.
            if(backView.szBackGroundImage.length() > 0 || backView.nBackGradientStartX >= 0)
            {
                JbTechFunc.glView.setZOrderOnTop(true);
            }
            else{
                JbTechFunc.glView.setZOrderOnTop(!bPopup);
            }
            
            // The view is added after all data was parsed, so a failed parse leaves the container
            // empty.
            container.addView(JbTechFunc.glView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));   
            
            return bSuccess;
        }
        catch(Exception e){
            lastErrorMessage = e.getMessage();
            return false;
        }
    }
       
    // 파일의 이름만 추출해내는 함수(Max 텍스쳐로딩)
    public String getFileName(String strSource){
        // Returns the text after the last backslash: "C:\ad\sound\bgm.ogg" gives "bgm.ogg". A name
        // with no backslash, such as "bgm.ogg", gives "", so paths in data.nae are expected to be
        // backslash paths.
        String sRslt="";        
        int i,nLen;
        
        nLen=strSource.length();
        
        if (nLen==0) return sRslt;
        
        if (strSource.indexOf("\\")<0)
            return sRslt;
        
        for (i=nLen-1;i>=0;i--){
            if (strSource.substring(i,i+1).equals("\\")){
                sRslt= strSource.substring(i+1);
                break;
            }
        }
        return sRslt;        
    }
    
    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
       // Needs at least two pointers; for fingers at (0,0) and (3,4) the result is 5.
       float x = event.getX(0) - event.getX(1);
       float y = event.getY(0) - event.getY(1);
       return (float)Math.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
       // Stores the average of the first two pointers: (0,0) and (4,6) give (2,3).
       float x = event.getX(0) + event.getX(1);
       float y = event.getY(0) + event.getY(1);
       point.set(x / 2, y / 2);
    }
    
    // 첫번째 애니메이션을 가져온다.
    private MethodData getFirstAnimation(){
        // Returns the earliest method flagged as first, or null when none is flagged.
        for(int i=0;i<arMethods.size();i++){
            if(arMethods.get(i).isFirstAnimation)
                return arMethods.get(i);
        }
        return null;
    }
    
    
    private void playSound(Context context, Uri resId) {
        // Creates a MediaPlayer for the Uri and starts it at once; the player is not kept, so it
        // cannot be stopped or released from this class.
        MediaPlayer.create(context,resId).start();
    }
    
    /**
     * 사운드 재생 플래그를 초기화한다.
     */
    private void clearPlaySoundFlag(){
        // Re-arms every method's sound, including sound-effect methods, before an animation
        // switch.
        for(int i=0;i<arMethods.size();i++){
            arMethods.get(i).isPlaySound = false;
        }
    }
    
    // 애니메이션의 번호를 취득한다.
    private int getMethodDataPosByName(String szName){
        // Returns the index of the first method with exactly this name, or -1; names holding a
        // single space only match " ".
        int retPos = -1;
        
        for(int i=0;i<arMethods.size();i++){
            if(arMethods.get(i).name.equals(szName)){
                retPos = i;
                break;
            }
        }
        return retPos;
    }
    
    
    /**
     * 오디오 컨트롤을 지정한다.
     * @param mute 사용여부 true, false
     */
    public void mute(boolean mute)
    {
        // Unmuting restores fVolume; muting does not change fVolume, so a later setVolume also
        // unmutes.
        if(mute)
            JbTechFunc.SoundVolume(0.0f);
        else
            JbTechFunc.SoundVolume(fVolume);
    }
    
    /**
     * Volume을 지정한다.
     * @param _vol Volume 값(0~10)
     */
    public void setVolume(int _vol){
        // Values outside 0 to 10 are ignored; 7 gives 0.7, which is stored and sent to the engine
        // at once.
        if(_vol < 0 || _vol > 10)
            return;
        
        fVolume = (float)_vol / 10.0f;
        JbTechFunc.SoundVolume(fVolume);
    }
    
    /**
     * 인터페이스 선언 : Callback객체를 만든다.
     */
    public static interface LoadPackCallback{
        /**
         * Command names sent by this class are "Unzip Status", "AD Status", "Error" and "AD
         * Action", with the detail as commandData; calls from the extraction task arrive on a
         * background thread.
         */
        public void callback(String commandName, String commandData);
        public void closeButtonCallback();
        public void soundButtonCallback();
        public void replayButtonCallback();
    }
    
    /**
     * 압축 해제를 위한 Task 클래스
     */
    class UnzipPackTask extends AsyncTask<String, Void, Integer>{

        /**
         * Extraction inputs copied from loadPak; extractPath already ends with a slash.
         */
        Context context;
        String zipPath;
        String extractPath;
        boolean createFolder;
        boolean needsUnzip;
        UnzipPackTask(Context _context, String _zipPath, String _extractPath, boolean _createFolder, boolean _needsUnzip){
            context = _context;
            zipPath = _zipPath;
            extractPath = _extractPath;
            createFolder = _createFolder;
            needsUnzip = _needsUnzip;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... arg0) {
            // Runs on an AsyncTask worker thread, so the "Unzip Status" callbacks sent here do not
            // arrive on the UI thread.
            try{
                
                if(needsUnzip){
                    try{
                        AdView.unzipFileAtPath(zipPath, extractPath, createFolder);
                        
                        // The stamp is stored only after a successful extraction, so a failed one
                        // is tried again on the next load.
                        if(CHECK_FILE_LAST_MODIFY_TIME){
                            Date dt = getLastModifyDate(context, new File(zipPath));
                            updateUnzipFileModifyData(context, extractPath, dateToString(dt));
                        }
                        
                        if(packCallback != null){
                            packCallback.callback("Unzip Status", "Success");
                        }                   
                    }
                    catch(Exception e){
                        if(packCallback != null){
                            packCallback.callback("Unzip Status", "Fail. Msg : " + e.getMessage());
                        }
                    }
    
                }
                else{
                    if(packCallback != null){
                        packCallback.callback("Unzip Status", "Skip");
                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread even after a failed extraction; in that case data.nae is
            // usually missing and loading fails below.
            super.onPostExecute(result);
            
            try{
                if(packCallback != null){
                    packCallback.callback("AD Status", "Start Load");
                }
                
                // readPackData must come first: it creates glView's place in the layout and fills
                // every field the setup below depends on.
                if(!readPackData(context, extractPath + "data.nae")){
                    
                    if(packCallback != null){
                        packCallback.callback("AD Status", "Pack Data load fail. Msg : " + lastErrorMessage);
                    }
                    
                    return;
                }
                
                // glView is null after doDestroy, and the listener and engine setup below need it.
                if(JbTechFunc.glView == null || isCancelled()){
                    return;
                }
                
                // Interprets touches on the GL view. Down does a hit test against area, move and
                // zoom methods active at the current frame; a small tap inside an area runs its
                // actions on release; a drag rotates selected objects; a pinch zooms the zoom
                // area's objects.
                JbTechFunc.glView.setOnTouchListener(new View.OnTouchListener(){
                        private boolean touchingArea = false;
                        private boolean touchingObject = false; 
                        private boolean touchingZoom = false;
                        private float fTempTouchDownPosX = -1;
                        private float fTempTouchDownPosY = -1;
                        private MethodData touchedArea = null;
                        private MethodData touchedObject = null;

                        // 터치중에 컨트롤을 하거나 보정해야될 수치 항목값
                        private float fTouchDownX = -1.f;
                        private float fTouchDownY = -1.f;
                        
                        // 터치 후 이동 범위가 nMoveMargin을 넘었는지 여부
                        private boolean bMoveMargin = false;
                        // Pixels a finger may move from the down point before the touch counts as
                        // a drag.
                        private int nMoveMargin = 15;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // The detector sees every event first, so a pinch is tracked even in
                            // branches that return early.
                            mScaleDetector.onTouchEvent(event);
                            final int action = event.getAction();
                            switch (action) {
                            case MotionEvent.ACTION_DOWN: {
                                
                                // Per-gesture state is reset on each down, so nothing from the
                                // previous gesture carries over.
                                touchingArea = false;
                                touchingObject = false;
                                touchingZoom = false;
                                bMoveMargin = false;
                                bStartToZoom = false;
                                zoomMd = null;
                                final float x = event.getX();
                                final float y = event.getY();
                                
                                mLastTouchX = x;
                                mLastTouchY = y;
                                
                                // Save the ID of this pointer
                                mActivePointerId = event.getPointerId(0);
                                
                                fTempTouchDownPosX = fTouchDownX = event.getX();
                                fTempTouchDownPosY = fTouchDownY = event.getY();
                                
                                // Hit testing needs a current animation to compare baseanimation
                                // against; without one the down is not consumed.
                                if(nCurrentPlayPos >= 0){
                                    int curFrame = JbTechFunc.KeyAniCurrentFrame();
                                    MethodData md = arMethods.get(nCurrentPlayPos);
                                    boolean bConsumed = false;
                                    
                                    for(int i=0;i<arMethods.size();i++){
                                        
                                        if( arMethods.get(i).eMethod == METHOD_AREA_SET){
                                            MethodData methoddata = arMethods.get(i);
                                            // A method is active from startFrame to endFrame
                                            // inclusive, and only when its baseanimation is blank,
                                            // a single space, or the current animation's name.
                                            if(curFrame >= methoddata.startFrame && curFrame <= methoddata.endFrame){
                                                if(methoddata.baseanimation.length() == 0 || methoddata.baseanimation.equals(" ") || methoddata.baseanimation.equals(md.name)){
                                                    
                                                    // Design units become view pixels: with
                                                    // VIEWPORT_WIDTH 360 and a 1080-pixel-wide view, x
                                                    // 36 and width 72 give a span from 108 to 324
                                                    // pixels.
                                                    float startX = methoddata.x / AdView.VIEWPORT_WIDTH * (float) JbTechFunc.glView.getWidth();
                                                    float endX = (methoddata.x+methoddata.width) / AdView.VIEWPORT_WIDTH  * (float) JbTechFunc.glView.getWidth();
                                                    float startY = methoddata.y / AdView.VIEWPORT_HEIGHT  * (float) JbTechFunc.glView.getHeight();
                                                    float endY = (methoddata.y+methoddata.height) / AdView.VIEWPORT_HEIGHT  * (float) JbTechFunc.glView.getHeight();
                                                
                                                    if((startX <= fTouchDownX && endX >= fTouchDownX) && (startY <= fTouchDownY && endY >= fTouchDownY)){    
                                                        touchingArea = true;
                                                        touchedArea = methoddata;
                                                        
                                                        // 실행할 동작이 지정된 영역일 때만 터치를 소비한다.
                                                        if(methoddata.nextanimation.length() > 0 && getMethodDataPosByName(methoddata.nextanimation) >= 0){
                                                            bConsumed = true;
                                                        }
                                                        
                                                        if(methoddata.data1.length() > 1){
                                                            int pos = -1;
                                                            for(int sound=0;sound<soundFileNames.length;sound++){
                                                                if(soundFileNames[sound].equals(methoddata.data1)){
                                                                    pos = sound;
                                                                    break;
                                                                }
                                                            }
                                                            if(pos >= 0){
                                                                bConsumed = true;
                                                            }
                                                        }
                                                        
                                                        if(methoddata.data3.length() > 0){
                                                            bConsumed = true;
                                                        }
                                                        
                                                        // An empty data4 splits into one empty part, so only
                                                        // a value with one ';' counts as a texture swap.
                                                        String[] colors = methoddata.data4.split(";");
                                                        if(colors != null && colors.length == 2){
                                                            bConsumed = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        else if( arMethods.get(i).eMethod == METHOD_OBJECT_MOVE_AREA_SET){
                                            // A move area selects its objects for drag rotation:
                                            // first every object named in any move area is
                                            // deselected, then the comma-separated names in this
                                            // area's data1 are selected.
                                            MethodData methoddata = arMethods.get(i);
                                            if(curFrame >= methoddata.startFrame && curFrame <= methoddata.endFrame){
                                                if(methoddata.baseanimation.length() == 0 || methoddata.baseanimation.equals(" ") || methoddata.baseanimation.equals(md.name)){
                                                    float startX = methoddata.x / AdView.VIEWPORT_WIDTH * (float) JbTechFunc.glView.getWidth();
                                                    float endX = (methoddata.x+methoddata.width) / AdView.VIEWPORT_WIDTH  * (float) JbTechFunc.glView.getWidth();
                                                    float startY = methoddata.y / AdView.VIEWPORT_HEIGHT  * (float) JbTechFunc.glView.getHeight();
                                                    float endY = (methoddata.y+methoddata.height) / AdView.VIEWPORT_HEIGHT  * (float) JbTechFunc.glView.getHeight();
                                                
                                                    if((startX <= fTouchDownX && endX >= fTouchDownX) && (startY <= fTouchDownY && endY >= fTouchDownY)){
                                                        touchingObject = true;
                                                        touchedObject = methoddata;
                                                        
                                                        // 다른 오브젝트의 선택을 해제한다.
                                                        for(int m=0;m<arMethods.size();m++){
                                                            if(arMethods.get(m).eMethod == METHOD_OBJECT_MOVE_AREA_SET){
                                                                String[] objectMarkname = arMethods.get(m).data1.replace(" ", "").split(",");
                                                                for(int mm=0;mm<objectMarkname.length;mm++){
                                                                    JbTechFunc.ControlObjSelect(objectMarkname[mm], 0);
                                                                }
                                                            }
                                                        }
                                                        
                                                        // 터치된 Object 의 선택 상태값을 활성화 한다.
                                                        String[] objectMarkname = methoddata.data1.replace(" ", "").split(",");
                                                        for(int m=0;m<objectMarkname.length;m++){
                                                            JbTechFunc.ControlObjSelect(objectMarkname[m], 1);
                                                            JbTechFunc.ControlPosRotateSize(0, 0, 0, fRotateVertical, fRotateHorizontal, 0, mScaleFactor);
                                                        }
                                                        
                                                        bConsumed = true;
                                                    }
                                                }
                                            }
                                        }
                                        else if( arMethods.get(i).eMethod == METHOD_OBJECT_ZOOM_AREA_SET){
                                            MethodData methoddata = arMethods.get(i);
                                            
                                            if(curFrame >= methoddata.startFrame && curFrame <= methoddata.endFrame){
                                                if(methoddata.baseanimation.length() == 0 || methoddata.baseanimation.equals(" ") || methoddata.baseanimation.equals(md.name)){
                                                    float startX = methoddata.x / AdView.VIEWPORT_WIDTH * (float) JbTechFunc.glView.getWidth();
                                                    float endX = (methoddata.x+methoddata.width) / AdView.VIEWPORT_WIDTH  * (float) JbTechFunc.glView.getWidth();
                                                    float startY = methoddata.y / AdView.VIEWPORT_HEIGHT  * (float) JbTechFunc.glView.getHeight();
                                                    float endY = (methoddata.y+methoddata.height) / AdView.VIEWPORT_HEIGHT  * (float) JbTechFunc.glView.getHeight();
                                                
                                                    if((startX <= fTouchDownX && endX >= fTouchDownX) && (startY <= fTouchDownY && endY >= fTouchDownY)){
                                                        touchingZoom = true;
                                                        // Setting zoomMd lets ScaleListener act on this
                                                        // gesture with this area's limits.
                                                        zoomMd = methoddata;
                                                        bConsumed = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    
                                    // With overlapping areas the last matching method in the list
                                    // wins touchedArea or touchedObject, while every match can set
                                    // bConsumed.
                                    return bConsumed;
                                }
                                return false;
                            }
                            
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL: {
                                
                                final float x = event.getX();
                                final float y = event.getY();
                                
                                // 일정 영역내에서 터치가 끝나도 되도록 한다.(이동이 크게 없더라도 Active가 될 수 있도록 하기 위해)
                                if(!bMoveMargin && touchingArea){
                                    final int margin = 30;
                                    if((fTempTouchDownPosX - margin < x && fTempTouchDownPosX + margin > x) &&
                                        (fTempTouchDownPosY - margin < y && fTempTouchDownPosY + margin > y)){
                                        
                                        // 지정된 다음 애니메이션이 존재하는 경우
                                        if(touchedArea.nextanimation.length() > 0){
                                            int nextmdPos = getMethodDataPosByName(touchedArea.nextanimation);
                                            if(nextmdPos >= 0){
                                                // Rotation and zoom are reset and sent to the engine
                                                // before switching, so the next animation starts
                                                // from the neutral view.
                                                fRotateVertical = 0;
                                                fRotateHorizontal = 0;
                                                mScaleFactor = 1;
                                                JbTechFunc.ControlPosRotateSize(0, 0, 0, fRotateVertical, fRotateHorizontal, 0, mScaleFactor);
                                                
                                                MethodData nextmd = arMethods.get(nextmdPos);
                                                
                                                // The tapped animation is always set to play once,
                                                // whatever its own replay flag says; the frame loop
                                                // then chains from its end frame.
                                                JbTechFunc.KeyAniPause();
                                                
                                                JbTechFunc.KeyAniPlayLoop(0);
                                                JbTechFunc.KeyFrameLengthInp(nextmd.endFrame);
                                                JbTechFunc.KeyFrameStartPosition(nextmd.startFrame);                    

                                                JbTechFunc.KeyAniResume();
                                                
                                                nCurrentPlayPos = nextmdPos;
                                                
                                                // 리플레이 타이머가 이미 설정되어 있을경우 현재 지정된 타이머를 취소한다.
                                                cancelTimer();
                                                
                                                // TextureAnimation 데이터 처리
                                                if(nextmd.data1.length() > 3){
                                                    String[] aniplay = nextmd.data1.split(",");

                                                    if((!aniplay[1].equals(" ") && aniplay[1].length() > 0)){
                                                        JbTechFunc.TextureAniPlay(Integer.parseInt(aniplay[1]), 1); // 일단 플레이부터 켠다.
                                                        JbTechFunc.TextureAniLink(Integer.parseInt(aniplay[1]), aniplay[0]);
                                                        JbTechFunc.TextureAniRePlay(Integer.parseInt(aniplay[1]));
                                                    }

                                                    
                                                    // 사운드 처리 여부 처리(만약 처리되지 않았다면)
                                                    if(aniplay.length > 2 && aniplay[2].length() > 1){
                                                        nextmd.isPlaySound = true;
                                                        
                                                        int pos = -1;
                                                        for(int sound=0;sound<soundFileNames.length;sound++){
                                                            if(soundFileNames[sound].equals(aniplay[2])){
                                                                pos = sound;
                                                                break;
                                                            }
                                                        }
                                                        
                                                        if(pos >= 0){
                                                            JbTechFunc.SoundPlay(pos);
                                                            JbTechFunc.SoundVolume(fVolume);
                                                        }
                                                    }
                                                    
                                                    if(aniplay.length > 3 && !aniplay[1].equals(" ") && !aniplay[1].equals("")){
                                                        if(aniplay[3].equals("1")){
                                                            JbTechFunc.TextureAniLoop(Integer.parseInt(aniplay[1]), 1);
                                                        }
                                                        else{
                                                            JbTechFunc.TextureAniLoop(Integer.parseInt(aniplay[1]), 0);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        
                                        // Sound Data(Magenta Color로 확인한다.)
                                        if(touchedArea.data1.length() > 1){
                                            int pos = -1;
                                            for(int sound=0;sound<soundFileNames.length;sound++){
                                                if(soundFileNames[sound].equals(touchedArea.data1)){
                                                    pos = sound;
                                                    break;
                                                }
                                            }
                                            if(pos >= 0){
                                                JbTechFunc.SoundPlay(pos);
                                            }
                                        }
                                        
                                        // Call Number(Blue Color 확인한다.)
                                        if(touchedArea.data3.length() > 0){
                                            if(packCallback != null){
                                                packCallback.callback("AD Action", touchedArea.data3 + ":" + touchedArea.data2 );
                                            }
                                        }
                                        
                                        // Background Image Exception Field
                                        if(touchedArea.data4.length() > 0){
                                            String[] colors = touchedArea.data4.split(";");
                                            if(colors != null && colors.length == 2){
                                                String[] oldColor = colors[0].split(",");
                                                if(oldColor != null && oldColor.length > 0){
                                                    String objectName = getFileName(szMaxFilePath);
                                                    String[] arTextures = JbTechFunc.GetObjectTextureName(extractPath+"jba/"+objectName);
                                                    
                                                    boolean bExceptField = false;
                                                    for(int objidx=0;objidx<arTextures.length;objidx++){
                                                        for(int colorIdx=0;colorIdx<oldColor.length;colorIdx++){
                                                            if(oldColor[colorIdx].equals(arTextures[objidx])){
                                                                arTextures[objidx] = colors[1];
                                                                bExceptField = true;
                                                                break;
                                                            }
                                                        }
                                                        
                                                        if(bExceptField)
                                                            break;
                                                    }
                                                    
                                                    JbTechFunc.MaxTextureLoad(extractPath+"jba/", arTextures);
                                                }
                                            }
                                        }
                                    }
                                }            
                                
                                // Releasing ends pointer tracking, so moves are ignored until the
                                // next down.
                                mActivePointerId = INVALID_POINTER_ID;
                                return true;
                            }
                                
                            case MotionEvent.ACTION_POINTER_UP: {
                                // The index of the lifted pointer is taken from the action's index
                                // bits.
                                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                                final int pointerId = event.getPointerId(pointerIndex);
                                if (pointerId == mActivePointerId) {
                                   // This was our active pointer going up. Choose a new
                                   // active pointer and adjust accordingly.
                                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                                    mLastTouchX = event.getX(newPointerIndex);
                                    mLastTouchY = event.getY(newPointerIndex);
                                    mActivePointerId = event.getPointerId(newPointerIndex);
                                } else {
                                    mActivePointerId = INVALID_POINTER_ID;
                                }
                                break;
                            }
                                case MotionEvent.ACTION_MOVE: {
                                    // Find the index of the active pointer and fetch its position
                                    if(mActivePointerId != INVALID_POINTER_ID){
                                        
                                        if(event.getPointerCount() > mActivePointerId){
                                            final int pointerIndex = event.findPointerIndex(mActivePointerId);
                                            
                                            if(pointerIndex >= 0){
                                            
                                                final float x = event.getX(pointerIndex);
                                                final float y = event.getY(pointerIndex);
                                    
                                                if(!bMoveMargin){
                                                    // Until the finger leaves the 15-pixel margin the
                                                    // reference point follows it, so the first rotation
                                                    // step counts only movement made after the margin
                                                    // was crossed.
                                                    if((fTempTouchDownPosX - nMoveMargin > x || fTempTouchDownPosX + nMoveMargin < x) ||
                                                            (fTempTouchDownPosY - nMoveMargin > y || fTempTouchDownPosY + nMoveMargin < y)){
                                                        bMoveMargin = true;
                                                    }
                                                    else{
                                                        fTouchDownX = x;
                                                        fTouchDownY = y;
                                                    }
                                                }
                                                
                                                // Only move if the ScaleGestureDetector isn't processing a gesture.
                                                if(!mScaleDetector.isInProgress()){
                                                    // Rotation is half the pixel delta of pointer 0:
                                                    // moving 20 pixels right gives fTouchDownX - x =
                                                    // -20, adding 10 to fRotateHorizontal.
                                                    if(touchingObject && bMoveMargin){
                                                        
                                                        fRotateHorizontal -= (fTouchDownX - event.getX()) / 2.0f;
                                                        fRotateVertical -= (fTouchDownY - event.getY()) / 2.0f;

                                                        // data2 of a move area is read as two flags at
                                                        // characters 0 and 2, so it needs at least three
                                                        // characters: "1,0" keeps vertical rotation and
                                                        // zeroes horizontal.
                                                        if(touchedObject.data2.substring(0, 1).equals("0")){
                                                            fRotateVertical = 0;
                                                        }
                                                        
                                                        if(touchedObject.data2.substring(2, 3).equals("0")){
                                                            fRotateHorizontal = 0;
                                                        }
                                                        
                                                        JbTechFunc.ControlPosRotateSize(0, 0, 0, fRotateVertical, fRotateHorizontal, 0, mScaleFactor);
                                                                        
                                                        fTouchDownX = event.getX();
                                                        fTouchDownY = event.getY();
                                                    }
                                                }
                                                
                                                // The first move of a pinch moves the selection to
                                                // the zoom area's objects and clears the tap and
                                                // drag flags, so the release after a zoom triggers
                                                // no area action.
                                                if(mScaleDetector.isInProgress() && touchingZoom){
                                                    // 이전에 다른 Zoom 처리를 했던 경우 이전 객체의 포커스를 해제한다.(아직은 1개의 줌 객체만 컨트롤이 가능하다.)
                                                    if(!bStartToZoom){
                                                        touchingObject = false;
                                                        touchingArea = false;
                                                        
                                                        bStartToZoom = true;
                                                    
                                                        // 다른 오브젝트의 선택을 해제한다.
                                                        for(int m=0;m<arMethods.size();m++){
                                                            if(arMethods.get(m).eMethod == METHOD_OBJECT_MOVE_AREA_SET){
                                                                String[] objectMarkname = arMethods.get(m).data1.replace(" ", "").split(",");
                                                                for(int mm=0;mm<objectMarkname.length;mm++){
                                                                    JbTechFunc.ControlObjSelect(objectMarkname[mm], 0);
                                                                }
                                                            }
                                                        }
                                                        
                                                        // 터치된 Object 의 선택 상태값을 활성화 한다.
                                                        String[] objectMarkname = zoomMd.data1.replace(" ", "").split(",");
                                                        for(int m=0;m<objectMarkname.length;m++){
                                                            JbTechFunc.ControlObjSelect(objectMarkname[m], 1);
                                                        }
                                                    }
                                                }
                                                
                                                mLastTouchX = x;
                                                mLastTouchY = y;
                                            }
                                        }
                                    }
                                return true;
                            }
                            }

                            // Actions not handled by the switch are not consumed.
                            return false;
                        }
                    });
                
                // Background Color Setting
                JbTechFunc.AdBackGround(nBackgroundColorR, nBackgroundColorG, nBackgroundColorB, nBackgroundColorA);
                
                // A missing model file ends onPostExecute here, so none of the background image,
                // sound, camera, light, animation, texture or plane setup below runs.
                if(szMaxFilePath.length() > 0){
                    String objectName = getFileName(szMaxFilePath);
                    // extractPath comes from mExtractFolderPath, which loadPak ends with a slash,
                    // so the first branch is the one taken when loading through loadPak.
                    if(extractPath.substring(extractPath.length()-1).equals("/")){
                        if(!(new File(extractPath+"jba/"+objectName).exists())) return; 
                        
                        JbTechFunc.MaxDataLoad(extractPath+"jba/"+objectName);
                        JbTechFunc.MaxTextureAutoLoad(extractPath+"jba/");
                    }
                    else{
                        
                        if(!(new File(extractPath+"/jba/"+objectName).exists())) return;
                        
                        JbTechFunc.MaxDataLoad(extractPath+"/jba/"+objectName);
                        JbTechFunc.MaxTextureAutoLoad(extractPath+"/jba/");
                    }
                }
                
                // 배경그림 로딩 처리
                if(backView.szBackGroundImage.length() > 0){
                    // The background image is loaded only when extractPath ends with a slash, as a
                    // file named by the part after the last backslash, sized to the viewport.
                    if(extractPath.substring(extractPath.length()-1).equals("/")){
                        try{
                            backView.bmpBackground = backView.loadBitmapByFilePath(context, extractPath + getFileName(backView.szBackGroundImage), (int)VIEWPORT_WIDTH, (int)VIEWPORT_HEIGHT); 
                        }
                        catch(OutOfMemoryError e){
                            e.printStackTrace();
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                
                // 모션 텍스쳐 로딩 함수 호출
                if(szMovMappingObjectName.length() > 0)
                {
                    // The file extension is chosen by probing image 1 as .jpg, .JPG, .png, then
                    // .PNG, keeping .jpg if none exists; with prefix "f_" and count 3 the names
                    // are f_1, f_2 and f_3 with that extension.
                    String[] MovName =new String[nMovAllCount];
                    String szMovFileExtension = ".jpg";
                    
                    if(nMovAllCount > 0){
                        String szTemp = mExtractFolderPath+"mov/"+szMovFilePrefix+"1.jpg";
                        if(new File(szTemp).exists()){
                            szMovFileExtension = ".jpg";
                        }
                        else{
                            szTemp = mExtractFolderPath+"mov/"+szMovFilePrefix+"1.JPG";
                            if(new File(szTemp).exists()){
                                szMovFileExtension = ".JPG";
                            }
                            else{
                                szTemp = mExtractFolderPath+"mov/"+szMovFilePrefix+"1.png";
                                if(new File(szTemp).exists()){
                                    szMovFileExtension = ".png";
                                }
                                else{
                                    szTemp = mExtractFolderPath+"mov/"+szMovFilePrefix+"1.PNG";
                                    if(new File(szTemp).exists()){
                                        szMovFileExtension = ".PNG";
                                    }
                                }
                            }
                        }
                    }
                    
                    for(int i = 0; i < nMovAllCount; i++){              
                        MovName[i] = szMovFilePrefix+(i+1) + szMovFileExtension;
                    }
                    
                    if(szMovFileExtension.equalsIgnoreCase(".png")){
                    	// The last argument is 1 for PNG images and 0 otherwise; only the array
                    	// length is passed, so the engine builds names from the folder, prefix and
                    	// count.
                    	JbTechFunc.AniStreamingTextureLoadExt(0, mExtractFolderPath+"mov/", szMovFilePrefix, MovName.length, nMovFileCountInSec, 1);
                    }else
                    	JbTechFunc.AniStreamingTextureLoadExt(0, mExtractFolderPath+"mov/", szMovFilePrefix, MovName.length, nMovFileCountInSec, 0);
                    // Texture slot 0 belongs to the mov sequence, which is why resource textures
                    // start at slot 1.
                    JbTechFunc.TextureAniPlay(0, 1);
                    JbTechFunc.TextureAniLink(0, szMovMappingObjectName);
                }
                
                // 사운드 로딩 처리(Background Start)
                if(soundPath != null && soundPath.length() > 0){
                    JbTechFunc.SoundInit();
                    JbTechFunc.SoundFileLoad(mExtractFolderPath + "sound/" + getFileName(soundPath), soundFileNames);
                    isSoundOn = true;
                    setVolume(10);
                }
                
                
                // 자동 카메라 위치를 사용할 경우 화면 크기로 카메라를 설정한다.
                if(isAutoCameraPosition){
                    JbTechFunc.MaxCameraUseSetting(0);
                    JbTechFunc.MaxSettingScreenSize((int)(VIEWPORT_WIDTH*2), (int)(VIEWPORT_HEIGHT*2));
                    JbTechFunc.MaxCameraUseSetting(1);
                }
                else{
                    // 설정값들을 초기화 한다.
                    JbTechFunc.MaxCameraUseSetting(0);
                    JbTechFunc.CameraAttrib(CameraFov, CameraNear, CameraFar);
                    JbTechFunc.CameraPosInit(CameraInitX, CameraInitY, CameraInitZ, CameraTargetInitX, CameraTargetInitY, CameraTargetInitZ);
                }
            
                // 조명설정
                JbTechFunc.LightPosition(fLightPositionX, fLightPositionY ,fLightPositionZ);
                JbTechFunc.LightRange(fLightRangeNear, fLightRangeFar);
                JbTechFunc.LightAttrib(fLightAttribShiny, fLightAttribAmbient);
                JbTechFunc.LightColor(fLightColorR, fLightColorG, fLightColorB);
                
                // 첫번째 애니메이션을 설정한다.
                for(int i = 0; i < arMethods.size(); i++){
                    if(arMethods.get(i).isFirstAnimation){
                        firstmd = arMethods.get(i);
                        nCurrentPlayPos = i;
                    }
                }
                
                // 기존 애니메이션 Pause
                JbTechFunc.KeyAniPause();
                
                // The first animation is set up like a chained one, but its replay timer only
                // switches range and looping; it links no texture and plays no sound.
                if(firstmd != null){
                
                    JbTechFunc.KeyFrameLengthInp(firstmd.endFrame);
                    JbTechFunc.KeyFrameStartPosition(firstmd.startFrame);
                    
                    // 첫번째 애니메이션이 반복 플레이 애니메이션일 경우
                    if(firstmd.isAnimationReplay){
                        JbTechFunc.KeyAniPlayLoop(1);
                        
                        if(firstmd.nextanimation.length() > 0){
                            // 반복횟수
                            if(firstmd.replayCount > 0){
                                
                                // 몇초간 반복할 것인가를 설정한다.
                                int replayTimer = (((firstmd.endFrame-firstmd.startFrame) * firstmd.replayCount) * 1000 / 30);
                                    
                                // Same 30-frame-per-second rule: startFrame 10, endFrame 40 and
                                // replayCount 2 give (30 * 2) * 1000 / 30 = 2000 ms.
                                firstmd.timer = new Timer();
                                
                                firstmd.timer.schedule(new TimerTask(){
                                    
                                    @Override
                                    public void run() {
                                        MethodData md = arMethods.get(nCurrentPlayPos);
                                        
                                        for(int i=0;i<arMethods.size();i++){
                                            if(arMethods.get(i).name.equals(md.nextanimation)){
                                                JbTechFunc.KeyAniPause();
                                                JbTechFunc.KeyAniResume();
                                                JbTechFunc.KeyFrameLengthInp(arMethods.get(i).endFrame);
                                                JbTechFunc.KeyFrameStartPosition(arMethods.get(i).startFrame);
                                                if(arMethods.get(i).isAnimationReplay){
                                                    JbTechFunc.KeyAniPlayLoop(1);
                                                }
                                                else{
                                                    JbTechFunc.KeyAniPlayLoop(0);
                                                }
                                                nCurrentPlayPos = i;
                                                // The Timer reference is dropped after firing, so
                                                // cancelTimer skips it.
                                                firstmd.timer = null;
                                            }
                                        }
                                    }
                                }, replayTimer);
                                
                            }
                        }
                    }
                    else{
                        JbTechFunc.KeyAniPlayLoop(0);
                    }
                }
                else{
                    // 애니메이션이 존재하지 않아도 OpenGL이 멈추지 않도록 변수 설정을 바꿔준다.
                    JbTechFunc.RenderWaitSelect(0);
                }
                
                 // 지정된 텍스쳐들을 로딩한다.
                for(int i=0;i<arResources.size();i++){
                    // Resource i goes to texture slot i + 1. Kind 0 is one image: "C:\res\btn.png"
                    // gives the file btn.png, the stem "btn" after dropping four characters, and
                    // the PNG flag; it is loaded as one frame and left stopped.
                    ResourceData rd = arResources.get(i);
                            
                    if(rd.nKind == 0){
                        
                        String[] aniNames = new String[1];
                        
                        
                        aniNames[0] = getFileName(rd.imagePath);
                        
                        if((aniNames[0].indexOf(".png") > 0 || aniNames[0].indexOf(".PNG") > 0)){
                            JbTechFunc.AniStreamingTextureLoadExt(i + 1, mExtractFolderPath+"resource/", aniNames[0].substring(0, aniNames[0].length()-4), 1, 10, 1);
                        }
                        else{
                            JbTechFunc.AniStreamingTextureLoadExt(i + 1, mExtractFolderPath+"resource/", aniNames[0].substring(0, aniNames[0].length()-4), 1, 10, 0);
                        }
                        JbTechFunc.TextureAniPlay(i + 1, 0); // 일단 플레이 정지부터 켠다.
                    }
                    else if(rd.nKind == 1){
                    	
                    	// Kind 1 is a numbered image sequence in resource/<folder>/, named prefix1
                    	// to prefixN with an extension probed as for the mov sequence, played at
                    	// nMovieImageCountOnSec and left stopped.
                    	String szFoderName = getFileName(rd.movieFoderPath);
                        String[] movieFileNames =new String[rd.nMovieCount];
                        String szExtension = ".jpg";
                        
                        if(rd.nMovieCount > 0){
                            String szTemp = mExtractFolderPath+"resource/"+ szFoderName+"/"+rd.movieFilePrefix+"1.jpg";
                            if(new File(szTemp).exists()){
                                szExtension = ".jpg";
                            }
                            else{
                                szTemp = mExtractFolderPath+"resource/"+ szFoderName + "/" +rd.movieFilePrefix+"1.JPG";
                                if(new File(szTemp).exists()){
                                    szExtension = ".JPG";
                                }
                                else{
                                    szTemp = mExtractFolderPath+"resource/"+szFoderName +"/" +rd.movieFilePrefix+"1.png";
                                    if(new File(szTemp).exists()){
                                        szExtension = ".png";
                                    }
                                    else{
                                        szTemp = mExtractFolderPath+"resource/"+szFoderName +"/" +rd.movieFilePrefix+"1.PNG";
                                        if(new File(szTemp).exists()){
                                            szExtension = ".PNG";
                                        }
                                    }
                                }
                            }
                        }
                    	
                        for(int movieFileIndex = 0; movieFileIndex < rd.nMovieCount; movieFileIndex++){              
                            movieFileNames[movieFileIndex] = rd.movieFilePrefix+(movieFileIndex+1) + szExtension;
                        }
                        
                        if(szExtension.equalsIgnoreCase(".png")){
                        	JbTechFunc.AniStreamingTextureLoadExt(i + 1, mExtractFolderPath+"resource/"+szFoderName+"/", rd.movieFilePrefix, movieFileNames.length, rd.nMovieImageCountOnSec, 1);
                        }else
                        	JbTechFunc.AniStreamingTextureLoadExt(i + 1, mExtractFolderPath+"resource/"+szFoderName+"/", rd.movieFilePrefix, movieFileNames.length, rd.nMovieImageCountOnSec, 0);
                        JbTechFunc.TextureAniPlay(i + 1, 0);
                    }
                }
                
                // 이동가능한 객체 생성(User Dynamic Rendering Default Size Setting)(arMethods의 역순으로 플레인을 로딩한다)
                for(int i=arMethods.size()-1;i>=0;i--){
                    // Planes whose startFrame is 0 are created in reverse list order; the polygon
                    // index equals the method index, which hdCountFrame and drawObject use to
                    // address it.
                    if( arMethods.get(i).eMethod == METHOD_PLANE ){

                        if(arMethods.get(i).startFrame == 0){
                            JbTechFunc.UserPolygonCreate(i, 0);
                            drawObject(i, arMethods.get(i).x, arMethods.get(i).y, arMethods.get(i).z, 1, 1, 0, 0, 0);
                        }
                    }
                }
                
                // The first animation needs data1 longer than two characters, and a non-blank
                // object and texture index to link; its sound is not started here but stored for
                // the frame loop.
                if(firstmd != null){
                    // 첫번째 애니메이션의 텍스쳐 애니메이션과 사운드를 설정한다.
                    if(firstmd.data1.length() > 2){
                        String[] aniplay = firstmd.data1.split(",");

                        if((aniplay[1].length() > 0 && !aniplay[1].equals(" ")) &&
                                (aniplay[0].length() > 0 && !aniplay[0].equals(" "))){
                            JbTechFunc.TextureAniPlay(Integer.parseInt(aniplay[1]), 1); // 일단 플레이부터 켠다.
                            JbTechFunc.TextureAniLink(Integer.parseInt(aniplay[1]), aniplay[0]);
                        }
                        
                        // 사운드 처리 여부 처리(만약 처리되지 않았다면)
                        if(aniplay.length > 2 && aniplay[2].length() > 1){
                            firstmd.isPlaySound = true;
                            
                            int pos = -1;
                            for(int sound=0;sound<soundFileNames.length;sound++){
                                if(soundFileNames[sound].equals(aniplay[2])){
                                    pos = sound;
                                    break;
                                }
                            }
                            
                            if(pos >= 0){
                                nFirstSoundPos = pos;
                                bNeedToPlayFirstSound = true;
                                JbTechFunc.SoundVolume(fVolume);
                            }
                        }
                        
                        // Same loop rule as the chained path: "1" loops the texture, other values
                        // play it once.
                        if(aniplay.length > 3 && !aniplay[1].equals(" ")){
                            if(aniplay[3].equals("1")){
                                JbTechFunc.TextureAniLoop(Integer.parseInt(aniplay[1]), 1);
                            }
                            else{
                                JbTechFunc.TextureAniLoop(Integer.parseInt(aniplay[1]), 0);
                            }
                        }
                    }
                }
                
                // 애니메이션 시작
                JbTechFunc.KeyAniResume();
                
                // Invalidates the background view once, 100 ms after loading; the handler does not
                // reschedule itself.
                hdRedrawBackground = new Handler(){
    
                    @Override
                    public void handleMessage(Message msg) {
                        backView.invalidate();
                        super.handleMessage(msg);
                    }
                    
                };
                
                hdRedrawBackground.sendEmptyMessageDelayed(0, 100);
            }
            catch(IOException e){
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Set by the frame loop once rendering has advanced; doPause then waits a second before
     * destroying.
     */
    private boolean isStartFrame = false;
    private Handler hdRedrawBackground = null;
    
    /**
     * Cancels and drops every replay Timer held by a method; Timer.cancel stops further runs but
     * lets a task already running finish.
     */
    private void cancelTimer(){
        // 리플레이 타이머가 이미 설정되어 있을경우 현재 지정된 타이머를 취소한다.
        for(int i=0;i<arMethods.size();i++){
            if(arMethods.get(i).timer != null){
                arMethods.get(i).timer.cancel();
                arMethods.get(i).timer = null;
            }
        }
    }
    
    /**
     * Unzip 완료된 시간 데이터를 업데이트 시킨다.
     * @param context Context
     * @param folder 데이터 이름
     * @param lastmodifytime 데이터 변경시간
     */
    private void updateUnzipFileModifyData(Context context, String folder, String lastmodifytime){
        
        // Keeps at most four folder;stamp records. Slots are scanned in order: the first empty
        // slot takes the new record, or a slot with the same folder is overwritten. If all four
        // hold other folders, records whose stamp is over a month old are dropped, slot 0's record
        // is dropped if four remain, the new one is appended, and all slots are rewritten, unused
        // ones as "".
        ArrayList<String> arFolders = new  ArrayList<String>();
        ArrayList<String> arModifyTimes = new  ArrayList<String>();
        
        for(int i=0;i<MAX_UNZIP_CHECK_COUNT;i++){
            String tempSaveData = getLastUnzipTime(context, i);
            
            // 비어있는 자리가 있으면 그 자리에 저장한다.
            if(tempSaveData.length() == 0){
                setLastUnzipTime(context, i, folder, lastmodifytime);
                return;
            }
            
            String[] tokens = tempSaveData.split(";");
            arFolders.add(tokens[0]);
            arModifyTimes.add(tokens[1]);
            
            // 이미 Unzip한 시간 데이터가 있으면 새로 업데이트 시킨다.
            if(tokens[0].equals(folder)){
                setLastUnzipTime(context, i, folder, lastmodifytime);
                return;
            }
        }
        
        // 모든 데이터가 꽉차있는 경우
        Date currentdate = new Date();
        
        // Unzip 데이터 수행 시간이 한달이 넘은것은 일단 삭제한다.
        Calendar calendar = Calendar.getInstance(); 
        calendar.setTime(currentdate); 
        // The cutoff is one calendar month before now; the stored stamps are the zip's
        // modification times, not the times of extraction.
        calendar.add(Calendar.MONTH, -1);
        
        for(int i=0;i<arFolders.size();i++){
            String tempSaveData = arModifyTimes.get(i);
            Date tempDate = stringToDate(tempSaveData);
            if(tempDate.compareTo(calendar.getTime()) < 0){
                arFolders.remove(i);
                arModifyTimes.remove(i);
                // Stepping back keeps the loop on the element that moved into the removed
                // position.
                i--;
            }
        }
        
        // 목록이 가득 찬 경우 가장 먼저 셋팅된 폴더를 제거한다.
        if(arFolders.size() >= MAX_UNZIP_CHECK_COUNT){
            // Slot 0 holds the record that was written longest ago, so it gives way to the new
            // one.
            arFolders.remove(0);
            arModifyTimes.remove(0);
        }
        
        arFolders.add(folder);
        arModifyTimes.add(lastmodifytime);
        
        // Every slot is rewritten so records stay packed from slot 0 with no gaps.
        for(int i=0;i<MAX_UNZIP_CHECK_COUNT;i++){
            if(i < arFolders.size()){
                setLastUnzipTime(context, i, arFolders.get(i), arModifyTimes.get(i));
            }
            else{
                setLastUnzipTime(context, i, "", "");   
            }
        }
    }
    
    /**
     * 압축파일 마지막 수정일을 취득
     * @param context
     * @param folder
     * @return
     */
    private String getUnzipFileModifyDate(Context context, String folder){
        
        // Returns the stamp stored for this folder, or "" when none is found before the first
        // empty slot or the end of the slots.
        for(int i=0;i<MAX_UNZIP_CHECK_COUNT;i++){
            String tempSaveData = getLastUnzipTime(context, i);
            
            if(tempSaveData.length() == 0){
                return "";
            }
            
            String[] tokens = tempSaveData.split(";");
            
            // 일치하는 폴더가 있으면 저장된 수정 시간을 반환한다.
            if(tokens[0].equals(folder)){
                return tokens[1];
            }
        }
        
        return "";
    }
    
    /**
     * Date를 String으로 바꾼다.
     * @param datetime
     * @return
     */
    private String dateToString(Date datetime){
        
        // Formats to 14 digits in the device's time zone at second precision; the milliseconds of
        // lastModified are dropped.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String strDate = dateFormat.format(datetime);
        
        return strDate;
    }
    
    /**
     * String을 Date로 바꿔준다.
     * @param dateString
     * @return
     */
    private Date stringToDate(String dateString){
        // Returns null when the text does not match the 14-digit pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return date;
    }
    
    /**
     * Unzip 완료된 시간 데이터를 정한다.
     * @param context Context
     * @param nPos 데이터 번호(0 ~ MAX_UNZIP_CHECK_COUNT)
     * @param folder 데이터 이름
     * @param lastmodifytime 데이터 변경시간
     */
    private void setLastUnzipTime(Context context, int nPos, String folder, String lastmodifytime){
        // Stored under "unzipfolder" plus the slot number as "folder;stamp"; a blank folder or
        // stamp writes "", which marks the slot empty. commit writes synchronously.
        SharedPreferences pref = context.getSharedPreferences("saveoptiondata", context.MODE_PRIVATE); 
        SharedPreferences.Editor editor = pref.edit(); 
        
        if(folder.length() > 0 && lastmodifytime.length() > 0){
            editor.putString("unzipfolder"+nPos, folder + ";" + lastmodifytime);  
        }
        else{
            editor.putString("unzipfolder"+nPos, "");   
        }
        
        editor.commit();
    }
    
    /**
     * Unzip 완료 시간 데이터를 읽어온다.
     * @param context Context
     * @param nPos 데이터 번호(0 ~ MAX_UNZIP_CHECK_COUNT)
     * @return 데이터 이름 세미콜롱 변경시간
     */
    private String getLastUnzipTime(Context context, int nPos){
        // Returns "" for a slot that was never written.
        SharedPreferences pref = context.getSharedPreferences("saveoptiondata", context.MODE_PRIVATE); 
        String szLastTime = pref.getString("unzipfolder"+nPos, "");
        
        return szLastTime;
    }
    
    /**
     * 해당 파일의 수정시간을 구해온다.
     * @param context
     * @param file
     * @return
     */
    private Date getLastModifyDate(Context context, File file){
        // Returns null for a missing file; loadPak checks the zip exists before asking.
        Date dt = null;
        
        if(file.exists()){
            dt = new Date(file.lastModified());
            
            return dt;
        }
        else{
            return null;
        }
    }
    
    /**
     * 지정된 프레임에서 오브젝트의 위치, 크기, 회전값을 계산한다.
     */
    private ObjectDrawData getObjectDrawDataByFrame(MethodData md, int frame){
        // Turns a tick count into a pose. Time is frame times 50 ms, and each play entry starts at
        // nLaunchFrame times 33.3333 ms; time rows follow each other from that start, continuing
        // across the entry's animations. With launch frame 0 and rows of 1000 ms for 0 to 50 and
        // 1000 ms for 50 to 100 percent, frame 30 is 1500 ms, inside the second row: 50 + 500 /
        // 1000 * 50 = 75 percent.
        float curTime = frame * 50.0f;
        ObjectDrawData dd = new ObjectDrawData();
        int angleIdx = 0;
        int lastPlayIdx = 0;
        int found = 0;
        for(int p=0;p<md.arAniPlayData.size();p++){
            float startTime = md.arAniPlayData.get(p).nLaunchFrame * 33.3333f;
            for(int a=0;a<md.arAniPlayData.get(p).arAnimations.size();a++){
                AnimationData ad = md.arAniPlayData.get(p).arAnimations.get(a);
                int t = 0;
                float percent;
                while(true){
                    if(t >= ad.arTimes.size()){
                        percent = 0.0f;
                        break;
                    }
                    TimeData td = ad.arTimes.get(t);
                    // Remembers the newest entry whose start time has passed, for the fallback
                    // used after the entries' time ranges end.
                    if(curTime >= startTime){
                        lastPlayIdx = p;
                    }
                    // Both row boundaries are inclusive, so a time exactly at a row's end is still
                    // inside it.
                    if(curTime >= startTime && curTime <= td.time + startTime){
                        percent = td.startPercent + (curTime - startTime) / td.time * (td.endPercent - td.startPercent);
                        found = 1;
                        break;
                    }
                    startTime += (float)td.time;
                    t++;
                }
                if(found != 0){
                    float rate = percent / 100.0f;
                    float gapX = GetGap(ad.startx, ad.endx) * rate;
                    // Position moves in a straight line by percent: startx 0, endx 200 at 75
                    // percent gives 200 * 0.75 = 150, and with endx below startx the gap is
                    // subtracted.
                    if(ad.endx > ad.startx){
                        dd.x = ad.startx + gapX;
                    }
                    else{
                        dd.x = ad.startx - gapX;
                    }
                    float gapY = GetGap(ad.starty, ad.endy) * rate;
                    if(ad.endy > ad.starty){
                        dd.y = ad.starty + gapY;
                    }
                    else{
                        dd.y = ad.starty - gapY;
                    }
                    
                    // Z Order 계산
                    int zIdx = 0;
                    // Z, size and angle rows are picked by percent, with a running offset of the
                    // endPercent values already passed. For rows 0-50 and 50-100 at 70 percent:
                    // the first row fails (70 is not below 50), the offset becomes 50, and the
                    // second row gives rate (70 - 50) / (100 - 50) = 0.4. When the gap is zero,
                    // the start value is used as is. Each list is walked over its own rows, so a
                    // list with fewer rows than the time list (or none) leaves the defaults.
                    float zOffset = 0.0f;
                    while(zIdx < ad.arZorders.size()){
                        ZorderData zd = ad.arZorders.get(zIdx);
                        if(!(percent < zd.endPercent + zOffset)){
                            zOffset += (float)zd.endPercent;
                            zIdx++;
                            continue;
                        }
                        float zRate = (percent - zd.startPercent) / (zd.endPercent - zd.startPercent);
                        float zGap = GetGap(zd.startZorder, zd.endZorder);
                        if(zGap > 0.0f){
                            float zMove = zGap * zRate;
                            if(zd.endZorder > zd.startZorder){
                                dd.z = zd.startZorder + zMove;
                            }
                            else{
                                dd.z = zd.startZorder - zMove;
                            }
                        }
                        else{
                            dd.z = zd.startZorder;
                        }
                        break;
                    }
                    
                    // 크기 계산
                    int sIdx = 0;
                    float sOffset = 0.0f;
                    while(sIdx < ad.arSizes.size()){
                        SizeData sd = ad.arSizes.get(sIdx);
                        if(!(percent < sd.endPercent + sOffset)){
                            sOffset += (float)sd.endPercent;
                            sIdx++;
                            continue;
                        }
                        float sRate = (percent - sd.startPercent) / (sd.endPercent - sd.startPercent);
                        float wGap = GetGap(sd.zoomStartWidth, sd.zoomEndWidth);
                        float hGap = GetGap(sd.zoomStartHeight, sd.zoomEndHeight);
                        if(wGap > 0.0f){
                            float wMove = wGap * sRate;
                            if(sd.zoomEndWidth > sd.zoomStartWidth){
                                dd.wzoom = sd.zoomStartWidth + wMove;
                            }
                            else{
                                dd.wzoom = sd.zoomStartWidth - wMove;
                            }
                        }
                        else{
                            dd.wzoom = sd.zoomStartWidth;
                        }
                        if(hGap > 0.0f){
                            float hMove = hGap * sRate;
                            if(sd.zoomEndHeight > sd.zoomStartHeight){
                                dd.hzoom = sd.zoomStartHeight + hMove;
                            }
                            else{
                                dd.hzoom = sd.zoomStartHeight - hMove;
                            }
                        }
                        else{
                            dd.hzoom = sd.zoomStartHeight;
                        }
                        break;
                    }
                    
                    // 회전값 계산
                    float aOffset = 0.0f;
                    while(angleIdx < ad.arAngles.size()){
                        AngleData ag = ad.arAngles.get(angleIdx);
                        if(!(percent < ag.endPercent + aOffset)){
                            aOffset += (float)ag.endPercent;
                            angleIdx++;
                            continue;
                        }
                        float aRate = (percent - ag.startPercent) / (ag.endPercent - ag.startPercent);
                        float xGap = GetGap(ag.startXAngle, ag.endXAngle);
                        float yGap = GetGap(ag.startYAngle, ag.endYAngle);
                        float zAGap = GetGap(ag.startZAngle, ag.endZAngle);
                        if(xGap > 0.0f){
                            float move = xGap * aRate;
                            if(ag.endXAngle > ag.startXAngle){
                                dd.angleX = ag.startXAngle + move;
                            }
                            else{
                                dd.angleX = ag.startXAngle - move;
                            }
                        }
                        else{
                            dd.angleX = ag.startXAngle;
                        }
                        if(yGap > 0.0f){
                            float move = yGap * aRate;
                            if(ag.endYAngle > ag.startYAngle){
                                dd.angleY = ag.startYAngle + move;
                            }
                            else{
                                dd.angleY = ag.startYAngle - move;
                            }
                        }
                        else{
                            dd.angleY = ag.startYAngle;
                        }
                        if(zAGap > 0.0f){
                            float move = zAGap * aRate;
                            if(ag.endZAngle > ag.startZAngle){
                                dd.angleZ = ag.startZAngle + move;
                            }
                            else{
                                dd.angleZ = ag.startZAngle - move;
                            }
                        }
                        else{
                            dd.angleZ = ag.startZAngle;
                        }
                        break;
                    }
                    // Returns at the first matching time row, so later entries and animations are
                    // not looked at.
                    return dd;
                }
            }
            // 재생 구간을 지난 경우 마지막 애니메이션의 끝 위치를 사용한다.
            AnimationData lastAd = md.arAniPlayData.get(lastPlayIdx).arAnimations.get(md.arAniPlayData.get(lastPlayIdx).arAnimations.size() - 1);
            // This runs after each play entry that had no matching segment. A later entry can
            // still match and return; if none does, the fallback from the last entry stands. It
            // takes the end point of the last animation in the newest entry whose start time has
            // passed, or entry 0 if none has. That entry needs at least one animation, or get()
            // throws; without a Z-order row, z keeps its default, as in a matching segment.
            ZorderData lastZd = lastAd.arZorders.isEmpty() ? null : lastAd.arZorders.get(lastAd.arZorders.size() - 1);
            dd.x = lastAd.endx;
            dd.y = lastAd.endy;
            if(lastZd != null)
                dd.z = lastZd.endZorder;
        }
        // With no play data at all the result keeps the -1000 sentinels.
        return dd;
    }
    
    // 두 값의 차이(절대값)를 구한다.
    private float GetGap(float from, float to){
        // Absolute difference, for example (30, 10) and (10, 30) both give 20; callers add or
        // subtract it depending on direction.
        if(from > to){
            return from - to;
        }
        return to - from;
    }
    
    /*  <AlphaData> Class start */
    public class AlphaData{
        public int startPercent;
        public int endPercent;
        public float startAlpha;
        public float endAlpha;
        /**
         * A default row spans 0 to 100 percent; the MethodData constructor holds the method's
         * alpha constant over that span.
         */
        public AlphaData(){
            startPercent = 0;
            endPercent = 100;
            startAlpha = 0;
            endAlpha = 0;
        }
        public AlphaData(MethodData md){
            startPercent = 0;
            endPercent = 100;
            startAlpha = md.alpha;
            endAlpha = md.alpha;
        }
    }
    /*  <AlphaData> Class end */
    
    /* <AngleData> Class Start */
    public class AngleData{
        public int startPercent;
        public int endPercent;
        public int startXAngle;
        public int endXAngle;
        public int startYAngle;
        public int endYAngle;
        public int startZAngle;
        public int endZAngle;
        /**
         * A row parsed with only X angles keeps these zero Y and Z values.
         */
        public AngleData(){
            startPercent = 0;
            endPercent = 100;
            startXAngle = 0;
            endXAngle = 0;
            startYAngle = 0;
            endYAngle = 0;
            startZAngle = 0;
            endZAngle = 0;
        }
    }
    /* <AngleData> Class End */
    
    /* <SizeData> Class Start */
    public class SizeData{
        public int startPercent = 0;
        public int endPercent = 100;
        public float zoomStartWidth = 1.0f;
        public float zoomEndWidth = 1.0f;
        public float zoomStartHeight = 1.0f;
        public float zoomEndHeight = 1.0f;
        /**
         * A factor of 1 leaves the plane at its base size, since drawObject multiplies the base
         * size by it.
         */
        public SizeData(){
            startPercent = 0;
            endPercent = 100;
            zoomStartWidth = 1;
            zoomEndWidth = 1;
            zoomStartHeight = 1;
            zoomEndHeight = 1;
        }
    }
    /* <SizeData> Class End */
    
    /* <AnimationData> Class Start */
    public class AnimationData{
        public float startx = -1;
        public float endx = -1;
        public float starty = -1;
        public float endy = -1;
        public ArrayList<TimeData> arTimes = new ArrayList<TimeData>();
        public ArrayList<ZorderData> arZorders = new ArrayList<ZorderData>();
        public ArrayList<SizeData> arSizes = new ArrayList<SizeData>();
        public ArrayList<AngleData> arAngles = new ArrayList<AngleData>();
        public ArrayList<AlphaData> arAlphas = new ArrayList<AlphaData>();
        /**
         * The no-arg constructor replaces the -1 initialisers with 0 before the parser overwrites
         * all four values.
         */
        public AnimationData(){
            startx = 0;
            starty = 0;
            endx = 0;
            endy = 0;
        }
        /**
         * Builds a single default segment from (10,10) to the method's position over one 2000 ms
         * time row, with Z and alpha held at the method's values.
         */
        public AnimationData(MethodData md){
            startx = 10;
            starty = 10;
            endx = md.x;
            endy = md.y;
            
            // TimeData 생성
            TimeData td = new TimeData();
            arTimes.add(td);
            
            // ZorderData 생성
            ZorderData zod = new ZorderData(md);
            arZorders.add(zod);
            
            // SizeData 생성
            SizeData sizeData = new SizeData();
            arSizes.add(sizeData);
            
            // AngleData 생성
            AngleData angleData = new AngleData();
            arAngles.add(angleData);
            
            // Alpha 생성
            AlphaData alphaData = new AlphaData(md);
            arAlphas.add(alphaData);
        }
    }
    public class TimeData{
        public int startPercent;
        public int endPercent;
        public int time;
        /**
         * A default row covers the whole 0 to 100 percent in 2000 ms.
         */
        public TimeData(){
            startPercent = 0;
            endPercent = 100;
            time = 2000;
        }
    }
    public class ZorderData{
        public int startPercent;
        public int endPercent;
        public float startZorder;
        public float endZorder;
        public ZorderData(){
            startPercent = 0;
            endPercent = 100;
            startZorder = 0.0f;
            endZorder = 0.0f;
        }
        /**
         * Holds Z at the method's z for the whole span.
         */
        public ZorderData(MethodData md){
            startPercent = 0;
            endPercent = 100;
            startZorder = md.z;
            endZorder = md.z;
        }
    }
    /* <AnimationData> Class end */
    
    /* <AnimationPlayData> Class Start */
    public class AnimationPlayData{
        /**
         * nLaunchFrame is converted to a start time of nLaunchFrame times 33.3333 ms by
         * getObjectDrawDataByFrame.
         */
        public String animationName = "";
        public ArrayList<AnimationData> arAnimations = new ArrayList<AnimationData>();
        public int nLaunchFrame = 0;
    }
    
    /* <AnimationPlayData> Class End */
    
    /* <ResourceData> Class Start */
    class ResourceData{
        /**
         * 0:Image of Texture
         * 1:Movie of Texture
         */
        public int nKind = 0;               
        public String imagePath = "";
        /**
         * Number of images in a kind-1 sequence; each image's number runs from 1 to this count.
         */
        public int nMovieCount = 0;
        public int nMovieImageCountOnSec = 0;
        public String movieFilePrefix = "";
        /**
         * Only the part after the last backslash is used, as a folder under resource/.
         */
        public String movieFoderPath = "";
       
    }    
    /* <ResourceData> Class End */
    
    /* <MethodData> Class Start */
    class MethodData {
        public boolean isFirstAnimation = false;    // 첫번째로 재생될 애니메이션인가?
        public boolean isAnimationReplay = false;   // Replay 되는 애니메이션인가?
        public int replayCount = 0;                 // Replay 해야되는 횟수
        public String name = "";
        public String filePath = "";
        /**
         * Compared against the METHOD_ constants to decide how the frame loop, the touch listener
         * and loading treat this row.
         */
        public int eMethod = 0;                     // Method Code
        /**
         * Position and size are in design units of the viewport; the -1 defaults are always
         * replaced by the parser.
         */
        public float x = -1;
        public float y = -1;
        public float z = 0;
        public float alpha = 1.0f;
        public float width = -1;
        public float height = 1;
        public int startFrame = 0;                  // 해당 Method가 실행되는 시작 프레임
        public int endFrame = 0;                    // 해당 Method가 실행되는 끝 프레임
        public int actionFrame = 0;                 // 해당 Method가 시작되는 프레임
        /**
         * May hold a single space for "none", which the chaining code tests for; a tap ignores an
         * empty name and one that matches no method.
         */
        public String nextanimation = "";
        public String baseanimation = "";
        /**
         * Meaning depends on eMethod: an animation uses "object,texture[,sound[,loop]]", an area a
         * sound name, a plane "texture,loop", and move and zoom areas comma-separated object
         * names.
         */
        public String data1 = "";                   // 사용자 정의 데이터
        /**
         * For animations "1" marks the final animation, for move areas the rotation flags at
         * characters 0 and 2, for zoom areas the minimum scale; areas send it as the detail of
         * their action.
         */
        public String data2 = "";
        /**
         * Maximum scale for zoom areas, and the action name that areas report through "AD Action".
         */
        public String data3 = "";
        /**
         * For areas, a texture swap written as "old1,old2;new".
         */
        public String data4 = "";
        public String data5 = "";
        public String data6 = "";
        public ArrayList<AnimationPlayData> arAniPlayData = new ArrayList<AnimationPlayData>();
        /**
         * Set when this method's sound has started; clearPlaySoundFlag resets it on each animation
         * switch.
         */
        public boolean isPlaySound = false;
        public int nTempCount = 0;
        /**
         * Replay Timer of a looping animation, null when none is pending; cancelTimer cancels and
         * clears it.
         */
        public Timer timer = null;
    }   
    /* <MethodData> Class End */
    
    /* <ObjectDrawData> Class Start */
    public class ObjectDrawData{
        /**
         * -1000 means "not computed"; hdCountFrame falls back to the method's own position when x,
         * y or z still hold it.
         */
        public float x = -1000;
        public float y = -1000;
        public float z = -1000;
        public float alpha = 1.0f;
        public float wzoom = 1.0f;
        public float hzoom = 1.0f;
        public float angleX = 0;
        public float angleY = 0;
        public float angleZ = 0;
    } 
    /* <ObjectDrawData> Class End */
    
    LoadPackCallback packCallback = null;
    
    /**
     * Set by loadPak; the frame loop starts surface testing five seconds after it.
     */
    private long loadStartTime = 0;
    /**
     * Once true, the surface test in the frame loop is no longer run.
     */
    private boolean isSurfaceCreateFail = false;
    /**
     * Receives the background image and gradient values from readPackData before they are loaded
     * and drawn.
     */
    private AdBackground backView = null;
    // 닫기/사운드 버튼의 위치와 크기
    private int nCloseBtnPosX = 0;
    private int nCloseBtnPosY = 0;
    private int nSoundBtnPosX = 0;
    private int nSoundBtnPosY = 0;
    /**
     * Buttons default to 30 by 30 until data.nae has a six-value button line.
     */
    private int nBtnSizeWidth = 30;
    private int nBtnSizeHeight = 30;
    
}
