/*
 * Shows an AdView as a full-screen layer over an activity's content and passes its events on to an
 * AdCallback as key and value pairs. k1OnCreate finds or adds a RelativeLayout tagged "k1overlay"
 * in the content frame and replaces any earlier AdView inside it. It then posts the loading of a
 * package file on the main looper. k1OnDestory empties that layout and pauses and destroys the
 * AdView, while onResume, onPause and onDestroy forward the activity's lifecycle to it. Each of
 * the two entry points ignores a call that arrives within 700 ms of its own previous run.
 */
package com.soldevia.k1.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class AdOverlay {
    
    /**
     * This tag marks the overlay layout among the content frame's children; both lookups match it
     * to find the layout again.
     */
    private final String mTag = "k1overlay";
    
    /**
     * This is the shared instance handed out by getObject, created on first use.
     */
    private static AdOverlay    mObject                 = null;
    private Activity            mActivity               = null;
    private AdView              mAdView                 = null;
    private RelativeLayout      mRelativeLayout         = null;
    private FrameLayout         mFrameLayout            = null;
    private ViewGroup.LayoutParams mLayoutParams        = null;
    private AdCallback          mAdCallback             = null;
    private AdView.LoadPackCallback mLoadPackCallback   = null;
    
    private String mKey                = "";
    private String mValue              = "";
    
    public static AdOverlay getObject() {
        
        if (mObject == null) {
            mObject = new AdOverlay();
        }
        return mObject;
    }

    // mActivity.onResume() 함수를 호출하면서 이 함수도 꼭 호출 해 주셔야 합니다.
    public void onResume() {
        
        // This does nothing when no AdView exists, which is the case before the first k1OnCreate
        // or after k1OnDestory.
        if (mAdView != null) { mAdView.doResume(); }
    }

    // mActivity.onPause() 함수를 호출하면서 이 함수도 꼭 호출 해 주셔야 합니다.
    public void onPause() {
        
        if (mAdView != null) { mAdView.doPause(); }
    }

    // mActivity.onDestroy() 함수를 호출하면서 이 함수도 꼭 호출 해 주셔야 합니다.
    public void onDestroy() {
        
        if (mAdView != null) { mAdView.doDestroy(); }
    }
    
    /**
     * 태그가 k1overlay 인 오버레이 뷰를 반환, 없을 경우 null 을 반환한다.
     */
    private RelativeLayout getK1OverlayView() {
        
        try{
            ViewGroup _RootView = (ViewGroup)mActivity.findViewById(android.R.id.content);
            // The parent of the content view's first child is the content container itself. If no
            // child is set, or a child's tag is not a String, the exception is caught and null is
            // returned.
            FrameLayout _FrameLayout = (FrameLayout)((ViewGroup)_RootView.getChildAt(0)).getParent();
            boolean _isOverlayFound = false;
            int i;
            
            for (i=0; i<_FrameLayout.getChildCount(); i++) {
                
                String szTag = (String)_FrameLayout.getChildAt(i).getTag();
                if(szTag != null && szTag.equals(mTag)){
                    
                    _isOverlayFound = true;
                    break;
                }
            }
            
            // The loop stops at the first match, so i indexes it; otherwise i equals the child
            // count and is not used.
            if(_isOverlayFound){
                
                return (RelativeLayout)_FrameLayout.getChildAt(i);
            }
            return null;
            
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces whatever ad the overlay shows with a new AdView and posts loading of the package at
     * the Bundle's EXTRA_FILE_PATH. It needs the activity's content view to be set, since the
     * content frame is found through its first child.
     */
    public void k1OnCreate(Activity activity, AdCallback adCallback, final Bundle data) {
        
        // The callback is stored before the 700 ms check, so even an ignored call replaces the
        // callback that the current AdView's events reach.
        mAdCallback = adCallback;

        // 직전 호출 후 700ms 가 지나지 않았으면 return
        long    lCurrTime = System.currentTimeMillis();
        // With a previous run at 1000 ms, a call at 1700 is ignored because the test uses <=, and
        // a call at 1701 proceeds.
        if(lCurrTime <= (mExecutStart+700)) return;
        
        mExecutStart    = lCurrTime;
        mActivity       = activity;

        ViewGroup _RootView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        mFrameLayout = (FrameLayout) ((ViewGroup) _RootView.getChildAt(0)).getParent();

        int  nIdx           = 0;
        boolean isOverlayFound  = false;                

        for (nIdx=0; nIdx<mFrameLayout.getChildCount(); nIdx++) {

            String szTag = (String) mFrameLayout.getChildAt(nIdx).getTag();
            if(szTag != null && szTag.equals(mTag)){

                // 이미 등록되어있으면 스택에 추가하지 않는다.
                isOverlayFound = true;
                break;
            }
        }

        // The same MATCH_PARENT params serve both the overlay layout and the AdView, so both fill
        // the content frame.
        mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if(isOverlayFound) {

            mRelativeLayout = (RelativeLayout) mFrameLayout.getChildAt(nIdx);
        }else {

            // relative layout for ad view
            mRelativeLayout = new RelativeLayout(mActivity.getApplicationContext());
            mRelativeLayout.setTag(mTag);

            mFrameLayout.addView(mRelativeLayout, mLayoutParams);
        }

		// 혹시 K1이 중복으로 호출될 경우를 대비함 ( 이미 떠있으면 지우고 다시 생성 ) 
        // An AdView still shown is paused and destroyed first, as k1OnDestory does.
        if (mAdView != null) { onPause(); onDestroy(); }
		// A reused overlay layout may still hold the old view, so it is emptied before the new
		// AdView is added.
		mRelativeLayout.removeAllViews();

        // K1 ad view
        mAdView = new AdView(mActivity.getApplicationContext());
        mRelativeLayout.addView(mAdView, mLayoutParams);

        mLoadPackCallback = new AdView.LoadPackCallback() {

            @Override
            public void callback(String id, String value) {

                mKey = valueOrDefault(id ,"");
                mValue = valueOrDefault(value ,"");
                // The values are copied into finals so that a later callback overwriting mKey and
                // mValue cannot change the arguments of a call already posted. Posting with no
                // delay runs onTrigger after the main thread's current work, and its exceptions
                // are only printed.
                final String key = mKey, val = mValue;
                
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            mAdCallback.onTrigger(key, val);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0 );
            }

            @Override
            public void closeButtonCallback() {
                
                // The button callbacks call onTrigger directly on whatever thread invokes them,
                // without the post or the catch used in callback.
                mAdCallback.onTrigger("Click", "Close");
            }

            @Override
            public void soundButtonCallback() {
                
                mAdCallback.onTrigger("Click", "Sound");
            }

            @Override
            public void replayButtonCallback() {
                
                mAdCallback.onTrigger("Click", "Replay");
            }
        };

        // Loading is posted to the main looper, so it starts only after k1OnCreate has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {

                try {

                    String szPakPath = data.getString("EXTRA_FILE_PATH");
                    // For "/files/promo.pak", the name is "/promo.pak" with its slash; cutting
                    // four characters gives "/promo", and the folder becomes the files directory
                    // plus "/pil//promo". A path with no slash, a name shorter than four
                    // characters or a missing EXTRA_FILE_PATH throws. That exception is only
                    // printed, so nothing is loaded.
                    String szPakName  = szPakPath.substring(szPakPath.lastIndexOf("/"));
                    String szPakFolder = mActivity.getFilesDir().getAbsolutePath() + "/pil" + "/" + szPakName.substring(0, szPakName.length()-4);
                    mAdView.loadPak(mActivity, szPakPath, szPakFolder, false, mLoadPackCallback);   // 컨텐츠 생성.
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0 );
    }

    // 마지막 k1OnDestory / k1OnCreate 실행 시각 (700ms 이내의 중복 호출을 무시하기 위함)
    static private long mExecutEnd = 0;
    /**
     * The timestamps are static, so the 700 ms window applies across every instance, not only the
     * shared one.
     */
    static private long mExecutStart = 0;
    
    /**
     * Clears the overlay and pauses, destroys and drops the AdView. It is throttled on its own
     * timestamp, so a destroy right after a create still runs.
     */
    public void k1OnDestory(Context context) {
        
        long    lCurrTime = System.currentTimeMillis();
        if(lCurrTime <= (mExecutEnd+700)) return;
        
        mExecutEnd    = lCurrTime;
        
        // The timestamp is updated even when there is no AdView, so a second call within 700 ms is
        // ignored either way.
        if (mAdView != null) {
            
            // runOnUiThread runs the removal at once on the UI thread but queues it otherwise.
            // When queued, the removal happens after the pause, the destroy and the clearing of
            // mAdView below.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    try {
                        if(mRelativeLayout!=null) {
                            mRelativeLayout.removeView(mAdView);
                        }
                        
                        if (mRelativeLayout != null) {
                            mRelativeLayout.removeView(mAdView);
                        }
                        
                        // This empties the overlay found by tag, which removes any other children
                        // it holds as well.
                        RelativeLayout layout = getK1OverlayView();
                        if(layout != null){

                            layout.removeAllViews();
                        }
                    } catch(NullPointerException e) {
                        e.printStackTrace();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            onPause();
            onDestroy();
            
            // Once this is null, onResume, onPause and onDestroy do nothing, and k1OnDestory skips
            // the removal until the next k1OnCreate.
            mAdView = null;
        }
    }
    
    /**
     * Returns fallback when value is null or empty: (null, "x") gives "x", and ("a", "x") gives "a".
     */
    private String valueOrDefault(String value, String fallback){
        
        String _str = value;
        // Null becomes "" so that a single equals check covers both null and empty.
        if(_str==null) _str = "";
        return _str.equals("")?fallback:_str;
    }
}
