/*
 * Shows the weather card: a character image loaded with Fresco from stored web data, the
 * temperature, wind, humidity and headline texts, and one event animation over the card.
 * onCreateView builds the views, reads the screen size and calls newRefreshImage, which
 * callRefresh also reaches. That method shows placeholder texts and starts the image load. The
 * load's final-image callback fills in the real texts and the click handler, and then the card
 * animation is requested. The event code from HouAnimDataManager picks falling drops, sakura
 * petals, a cloud, or an air-quality check that shows or hides six dust views and an edition
 * image. Endless path animators are kept in a list and cancelled in onDestroyView, which also
 * resets the once-per-view flag, so a new view gets a fresh animation.
 */
package com.selridor.restart916.houhou.Fragment;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selridor.restart916.houhou.ApplicationClass;
import com.selridor.restart916.houhou.Dialog.CustomContentsDialog;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.WebCharDataSet;
import com.selridor.restart916.houhou.data.AirDataManager;
import com.selridor.restart916.houhou.data.HouAnimDataManager;
import com.selridor.restart916.houhou.util.CustomFontManager;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.HouFileManager;
import com.selridor.restart916.houhou.util.HouLoadingAnimationDialog;
import com.selridor.restart916.houhou.util.ScalableLayout;
import com.selridor.restart916.houhou.util.SetCardBackgroundImage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class HouFragment extends HouCommonFragment{

    /**
     * Used as the log tag, as the tracked screen name, and as the key passed when hiding the
     * loading dialog.
     */
    public static final String TAG = "HouFragment";
    /**
     * Both fields end up pointing at the same HouAnimation_layout view, set by the drop and petal
     * events respectively; each stays null until its event runs.
     */
    private RelativeLayout houAnimationLayout, fullLayout;

    /**
     * Bottom sakura decoration, made visible only by the sakura event.
     */
    private ImageView houCustomSakuraBottom;

    private View rootView;

    /**
     * Kept from onCreateView so that callRefresh, which receives no inflater, can still hand one
     * to setCardAnimation and the event methods.
     */
    private LayoutInflater inflater;

    /**
     * Callback receiving an int event; at most one is held, in mOnAnimFinishListener.
     */
    interface OnAnimFinishListener {
        void finished(int pEvent);
    }

    private OnAnimFinishListener mOnAnimFinishListener;
    private ScalableLayout shareView;

    /**
     * Creates the fragment with an empty argument Bundle; no arguments are read in this class.
     */
    public static HouFragment newInstance() {
        HouFragment frag = new HouFragment();
        Bundle args = new Bundle();

        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must exist before newRefreshImage writes placeholder texts into them, so
        // initUI runs first.
        this.inflater = inflater;
        rootView = initUI(inflater, container);
        // Screen size in pixels, read before newRefreshImage because the event handlers depend on
        // it: random.nextInt(displayWidth) throws IllegalArgumentException if the width is 0, and
        // every path is scaled by these values.
        displayWidth = getResources().getDisplayMetrics().widthPixels;
        displayHeight = getResources().getDisplayMetrics().heightPixels;
        newRefreshImage();

        // Sends one screen-view hit named TAG each time the view is created.
        Tracker t = ((ApplicationClass) getActivity().getApplication()).getTracker(ApplicationClass.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        return rootView;
    }

    /**
     * Filled from WebCharDataSet once the image is shown, and hold placeholders until then.
     */
    private TextView mainText, subText, feelTemp, wsText, rehText;

    private SimpleDraweeView gifImageView;

    private ImageView editionText;

    private ArrayList<ImageView> dustImageList = new ArrayList<ImageView>();

    // The endless drop and petal animators of the shown event, cancelled with their view.
    private ArrayList<ValueAnimator> eventAnimators = new ArrayList<ValueAnimator>();

    /**
     * Zero until onCreateView reads the display metrics.
     */
    private int displayWidth, displayHeight;

    private View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to container, because the fragment framework adds the
        // returned view itself.
        View parentView = inflater.inflate(R.layout.hou_main, container, false);
        SetCardBackgroundImage.instance().set(parentView, getActivity());

        shareView = (ScalableLayout) parentView.findViewById(R.id.card_background);
        feelTemp = (TextView) parentView.findViewById(R.id.houMain_feelTemp);
        mainText = (TextView) parentView.findViewById(R.id.houMain_mainText);
        subText = (TextView) parentView.findViewById(R.id.houMain_subText);
        gifImageView = (SimpleDraweeView) parentView.findViewById(R.id.houMainCharacter2);
        wsText = (TextView) parentView.findViewById(R.id.houMain_wsText);
        rehText = (TextView) parentView.findViewById(R.id.houMain_rehText);

        // Every text in this array gets the Jua font, the label views included; feelTemp alone
        // gets Gotham.
        TextView[] textViews = {
                (TextView) parentView.findViewById(R.id.houMain_tempTextView),
                (TextView) parentView.findViewById(R.id.houMain_detailTextView),
                (TextView) parentView.findViewById(R.id.houMain_wsTextView),
                (TextView) parentView.findViewById(R.id.houMain_rehTextView),
                wsText,
                rehText,
                mainText,
                subText
        };
        CustomFontManager.instance().setJuaFont(textViews);
        CustomFontManager.instance().setGothamFont(feelTemp);

        editionText = (ImageView) parentView.findViewById(R.id.edition_txt);
        // Views hou_1p_motion_dust1 to 6 are looked up by name. If one is missing, getIdentifier
        // gives 0 and the following setVisibility fails. The show and hide loops also assume
        // exactly 6 entries, so the views of an earlier view are dropped first.
        dustImageList.clear();
        for (int i = 0; i < 6; i++) {
            String name = "hou_1p_motion_dust" + (i + 1);
            ImageView dust = (ImageView) parentView.findViewById(getResources().getIdentifier(name, "id", getActivity().getPackageName()));
            dust.setVisibility(View.INVISIBLE);
            dustImageList.add(dust);
        }

        return parentView;
    }

    @Override
    public void callRefresh() {
        newRefreshImage();
    }

    private void newRefreshImage() {
        // The stored object is read again on every refresh and cast to WebCharDataSet; any other
        // type throws ClassCastException at that cast.
        HouFileManager manager = new HouFileManager();
        Object object = manager.getWebDataObject(getActivity());
        // With no stored data, the method returns before the placeholders, the image request, the
        // card animation request and the loading-dialog hide.
        if (object == null) {
            Log.d(TAG, "newRefreshImage: object is null");
            return;
        }
        final WebCharDataSet webData = (WebCharDataSet) object;
        // gifURL is parsed as given; Fresco loads it below with animations auto-played.
        Uri uri = Uri.parse(webData.gifURL);

        // Only onFinalImageSet acts. If loading fails, the placeholder texts set below stay on
        // screen.
        ControllerListener controllerListener = new ControllerListener() {
            @Override
            public void onSubmit(String id, Object callerContext) {
            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                // The texts change only once the final image is displayed, so the words and the
                // picture appear together.
                feelTemp.setText(webData.feelTemp);
                mainText.setText(webData.topWord);
                subText.setText(webData.bottomWord);
                wsText.setText(webData.wsd);
                rehText.setText(webData.reh);

                // clickType "1" makes the character a tappable ad: a show event is sent now, and a
                // tap opens CustomContentsDialog and sends an onClick event. The null check keeps
                // equals from throwing.
                if (webData.clickType != null && webData.clickType.equals("1")) {
                    gifImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Keys read by CustomContentsDialog.build. The popup image, its link,
                            // the active and inactive button images and the button link come from
                            // webData. The scheme entries are empty, and defaultBrowser and
                            // mainHeight are fixed strings.
                            HashMap<String, String> result = new HashMap<>();
                            result.put("name", webData.mainImage);
                            result.put("main_location", webData.clickPopupImage);
                            result.put("main_link", webData.clickPopupMainLink);
                            result.put("main_scheme", "");
                            result.put("button_ac_location", webData.clickPopupButtonActive);
                            result.put("button_un_location", webData.clickPopupButton);
                            result.put("button_link", webData.clickPopupButtonLink);
                            result.put("button_scheme", "");
                            result.put("defaultBrowser", "0");
                            result.put("mainHeight", "328");
                            new CustomContentsDialog().setContext(getActivity()).build(result);
                            GATrackerManager.addEventTracker(getActivity(), "adMainImage_" + webData.mainImage, "onClick", "");
                        }
                    });
                    GATrackerManager.addEventTracker(getActivity(), "adMainImage_" + webData.mainImage, "show", "");
                } else {
                    // Clears a listener set by an earlier refresh whose data had clickType "1", so
                    // the character stops being tappable.
                    gifImageView.setOnClickListener(null);
                }
            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }

            @Override
            public void onRelease(String id) {
            }
        };

        // Placeholder texts shown while the image loads; onFinalImageSet overwrites them.
        feelTemp.setText("-");
        mainText.setText("지금은");
        subText.setText("날씨 찾는중...!");
        wsText.setText("-");
        rehText.setText("-");

        // Each refresh builds a new controller, which replaces the previous one on the same view.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        gifImageView.setController(controller);
        // Requested right after the image load starts, not after the image arrives.
        setCardAnimation(inflater);
        // The loading dialog is hidden without waiting for the image to finish.
        HouLoadingAnimationDialog.instance().hide(TAG);
    }

    /**
     * Limits the card animation to one run per view; setCardAnimation reads it and onDestroyView
     * resets it.
     */
    private boolean isShowAnim = false;

    private void setCardAnimation(final LayoutInflater inflater) {
        // The flag is set only after an event code has been handled. From then on, refreshes of
        // this view never request the card animation again; onDestroyView clears it.
        if (isShowAnim) return;
        HouAnimDataManager.getInstance().request(new HouAnimDataManager.OnAnimFinishListener() {
            @Override
            public void onFinish(String pEventCode) {
                // The code arrives as a string, and parseInt throws NumberFormatException on null
                // or non-numeric text before the flag is set. Codes 1, 2 and 3 pick sakura, cloud
                // and drops; 4 and 5 show nothing; every other number, 0 included, goes to the
                // air-quality check.
                int eventCode = Integer.parseInt(pEventCode);
                switch (eventCode) {
                    case 1:
                        Log.i(TAG, "Show Sakura Animation");
                        showCustomEventSakura(inflater);
                        break;
                    case 2:
                        Log.i(TAG, "Show Cloud Animation");
                        showCustomEventCloud(inflater);
                        break;
                    case 3:
                        Log.i(TAG, "Show Houhou Animation");
                        showCustomEventHou(inflater);
                        break;
                    case 4:
                    case 5:
                        break;
                    default:
                        Log.i(TAG, "Show Air Animation");
                        showDustAnimationView();
                        break;
                }
                // Set for every parsed code, including 4 and 5, so no code leads to a second
                // request from this view.
                isShowAnim = true;
            }
        });
    }

    /**
     * Shows the two rain images with typhoon_anim and adds a frame-animated image to
     * TyphoonThunderAnimation_layout.
     */
    public void showCustomEventTyphoon(LayoutInflater inflater) {
        RelativeLayout houAnimationLayout = (RelativeLayout) rootView.findViewById(R.id.HouAnimation_layout);
        RelativeLayout motionLayout = (RelativeLayout) rootView.findViewById(R.id.TyphoonThunderAnimation_layout);

        ImageView iv1 = (ImageView) houAnimationLayout.findViewById(R.id.storm_rain_01);
        ImageView iv2 = (ImageView) houAnimationLayout.findViewById(R.id.storm_rain_02);
        iv1.setVisibility(View.VISIBLE);
        iv2.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.typhoon_anim);
        // One Animation object drives both rain views, so they move with the same timing.
        iv1.setAnimation(animation);
        iv2.setAnimation(animation);

        // The view is detached from any parent before it is added, since addView throws
        // IllegalStateException for a view that already has one.
        ImageView imageView = (ImageView) inflater.inflate(R.layout.event_image, null);
        ViewGroup parent = (ViewGroup) imageView.getParent();
        if (parent != null) {
            parent.removeView(imageView);
        }
        motionLayout.addView(imageView);
        // The drawable must be an Animatable, such as an animation-list, or the cast on the next
        // line throws ClassCastException; start() then plays its frames.
        imageView.setImageResource(R.drawable.typhoon_anim_motion);
        ((Animatable) imageView.getDrawable()).start();
    }

    public void showCustomEventHou(LayoutInflater inflater) {
        houAnimationLayout = (RelativeLayout) rootView.findViewById(R.id.HouAnimation_layout);

        // Adds 30 falling drops, each with its own random start, image, path, size and speed. Each
        // one repeats until onDestroyView cancels it.
        for (int i = 0; i < 30; i++) {
            int x;
            // A new Random for each drop; it picks the start x in [0, displayWidth), one of five
            // images, the scale and the duration.
            Random random = new Random();
            ImageView imageView = (ImageView) inflater.inflate(R.layout.event_image, null);
            ViewGroup parent = (ViewGroup) imageView.getParent();
            if (parent != null) {
                parent.removeView(imageView);
            }
            houAnimationLayout.addView(imageView);

            x = random.nextInt(displayWidth);
            PathMeasure measure;
            Path path;

            // Each of the five images is equally likely, and all of them use the same path
            // arguments, starting displayHeight/64 down.
            switch (random.nextInt(5) + 1) {
                case 1:
                    imageView.setImageResource(R.drawable.hou_1p_special_rain_one_1);
                    path = makePathHou(x, displayHeight / 64, displayWidth, displayHeight);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.hou_1p_special_rain_one_2);
                    path = makePathHou(x, displayHeight / 64, displayWidth, displayHeight);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.hou_1p_special_rain_one_3);
                    path = makePathHou(x, displayHeight / 64, displayWidth, displayHeight);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.hou_1p_special_rain_one_4);
                    path = makePathHou(x, displayHeight / 64, displayWidth, displayHeight);
                    break;
                default:
                    imageView.setImageResource(R.drawable.hou_1p_special_rain_one_5);
                    path = makePathHou(x, displayHeight / 64, displayWidth, displayHeight);
                    break;
            }

            imageView.setPivotX(imageView.getWidth() / 2);
            imageView.setPivotY(imageView.getHeight() / 2);
            // nextInt(15)+3 gives 3 to 17, so the scale runs from 0.3 to 1.7.
            float ratio = (float) (random.nextInt(15) + 3) / 10;
            imageView.setScaleX(ratio);
            imageView.setScaleY(ratio);

            // The path is measured open (forceClosed false), and the animator runs the distance
            // along it from 0 to its full length.
            measure = new PathMeasure(path, false);
            ValueAnimator valueObj = ValueAnimator.ofFloat(0, measure.getLength());

            // Each pass takes 8000 to 13999 ms at constant speed, then restarts from the top of
            // the path.
            valueObj.setDuration(random.nextInt(6000) + 8000);
            valueObj.setInterpolator(new LinearInterpolator());
            valueObj.setStartDelay(0);
            valueObj.setRepeatCount(ValueAnimator.INFINITE);
            valueObj.setRepeatMode(ValueAnimator.RESTART);
            valueObj.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame turns the distance into a point and a tangent on the path. The
                    // view is moved to that point and turned to the tangent's angle: a tangent of
                    // (0, 1), straight down, gives atan2(1, 0) = 90 degrees.
                    float value = (Float) animation.getAnimatedValue();
                    float[] pos = new float[2];
                    float[] tan = new float[2];
                    measure.getPosTan(value, pos, tan);

                    float degree = (float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI);
                    imageView.setRotation(degree);
                    imageView.setTranslationX(pos[0]);
                    imageView.setTranslationY(pos[1]);
                }
            });
            valueObj.start();
            // Kept so onDestroyView can cancel it, because an infinite animator keeps running
            // otherwise.
            eventAnimators.add(valueObj);
        }
    }

    public void showCustomEventCloud(LayoutInflater inflater) {
        // Returns early when the fragment is detached, since loading the animation below needs the
        // Activity.
        if (getActivity() == null) {
            Log.d(TAG, "getActivity is null");
            return;
        }
        RelativeLayout cloudLayout = (RelativeLayout) rootView.findViewById(R.id.cloud_layout);

        ImageView imageView = (ImageView) inflater.inflate(R.layout.event_image_2, null);
        ViewGroup parent = (ViewGroup) imageView.getParent();
        if (parent != null) {
            parent.removeView(imageView);
        }
        cloudLayout.addView(imageView);
        // The drawable must be an Animatable, or the cast on the next line throws
        // ClassCastException.
        imageView.setImageResource(R.drawable.cloud_anim_motion);
        ((Animatable) imageView.getDrawable()).start();

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.cloud_anim);
        // The interpolator set here replaces the one the cloud_anim resource would use.
        animation.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator));
        imageView.setAnimation(animation);
    }

    public void showCustomEventSakura(LayoutInflater inflater) {
        // Petals go into the same HouAnimation_layout that the drop event uses.
        fullLayout = (RelativeLayout) rootView.findViewById(R.id.HouAnimation_layout);

        houCustomSakuraBottom = (ImageView) rootView.findViewById(R.id.customSakuraBottom);
        houCustomSakuraBottom.setVisibility(View.VISIBLE);

        // The sakura edition image replaces whatever editionText showed before.
        editionTextManager(R.drawable.hou_1p_custom_sakura_txt);

        for (int i = 0; i < 30; i++) {
            int x;
            Random random = new Random();
            ImageView imageView = (ImageView) inflater.inflate(R.layout.event_image, null);
            ViewGroup parent = (ViewGroup) imageView.getParent();
            if (parent != null) {
                parent.removeView(imageView);
            }
            fullLayout.addView(imageView);

            x = random.nextInt(displayWidth);
            PathMeasure measure;
            // Starts null, but each value 1 to 5 of the switch assigns it, so PathMeasure always
            // receives a path.
            Path path = null;

            switch (random.nextInt(5) + 1) {
                case 1:
                    imageView.setImageResource(R.drawable.hou_1p_custom_sakura_falling1);
                    path = makePathSakura(x, 0, displayWidth, displayHeight);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.hou_1p_custom_sakura_falling2);
                    path = makePathSakura(x, 0, displayWidth, displayHeight);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.hou_1p_custom_sakura_falling3);
                    path = makePathSakura(x, 0, displayWidth, displayHeight);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.hou_1p_custom_sakura_falling4);
                    path = makePathSakura(x, 0, displayWidth, displayHeight);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.hou_1p_custom_sakura_falling5);
                    path = makePathSakura(x, 0, displayWidth, displayHeight);
                    break;
            }

            imageView.setPivotX(imageView.getWidth() / 2);
            imageView.setPivotY(imageView.getHeight() / 2);
            // nextInt(20)+1 gives 1 to 20, so the scale runs from 0.1 to 2.0, a wider spread than
            // the drops.
            float ratio = (float) (random.nextInt(20) + 1) / 10;
            imageView.setScaleX(ratio);
            imageView.setScaleY(ratio);

            measure = new PathMeasure(path, false);
            ValueAnimator valueObj = ValueAnimator.ofFloat(0, measure.getLength());

            // Petals fall faster than drops, taking 3000 to 6999 ms per pass.
            valueObj.setDuration(random.nextInt(4000) + 3000);
            valueObj.setInterpolator(new LinearInterpolator());
            valueObj.setStartDelay(0);
            valueObj.setRepeatCount(ValueAnimator.INFINITE);
            valueObj.setRepeatMode(ValueAnimator.RESTART);
            valueObj.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    float[] pos = new float[2];
                    float[] tan = new float[2];
                    measure.getPosTan(value, pos, tan);

                    float degree = (float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI);
                    imageView.setRotation(degree);
                    imageView.setTranslationX(pos[0]);
                    imageView.setTranslationY(pos[1]);
                }
            });
            valueObj.start();
            eventAnimators.add(valueObj);
        }
    }

    /**
     * Builds a zigzag falling path: it starts displayHeight/8 above startY and adds eight
     * quadratic segments, each dropping 8 × (displayHeight/64) with its control point one lane
     * width to the side. Example on 1080×1920 with startY 30: the start is (x, -210), and segment
     * i ends at y = (8i+8)·30+30, so the last segment ends at 1950.
     */
    private Path makePathHou(int startX, int startY, int displayWidth, int displayHeight) {
        Random random = new Random();
        int laneWidth;
        int laneCount;
        Path pathObj = new Path();
        pathObj.reset();
        pathObj.moveTo(startX, startY - displayHeight / 8);

        // 10 to 14 lanes; with 12 lanes on a 1080 px screen, each lane is 90 px wide.
        laneCount = random.nextInt(5) + 10;
        laneWidth = displayWidth / laneCount;

        // The two cases mirror each other. Case 1 puts its first control point at startX -
        // laneWidth (x-90 in the example) and then alternates to x+90; case 2 starts on the right.
        switch (random.nextInt(2) + 1) {
            case 1:
                int m = -1;
                for (int i = 0; i < 8; i++) {
                    pathObj.quadTo(startX + laneWidth * m, (8 * i + 4) * (displayHeight / 64) + startY,
                            startX, (8 * i + 8) * (displayHeight / 64) + startY);
                    m *= -1;
                }
                break;
            case 2:
                m = -1;
                for (int i = 0; i < 8; i++) {
                    pathObj.quadTo(startX - laneWidth * m, (8 * i + 4) * (displayHeight / 64) + startY,
                            startX, (8 * i + 8) * (displayHeight / 64) + startY);
                    m *= -1;
                }
                break;
            default:
                break;
        }

        return pathObj;
    }

    /**
     * Builds one of eight petal paths from (startX, startY). Cases 0 and 1, 2 and 3, and 6 and 7
     * are identical pairs, so five shapes occur: 4 and 5 each with 1/8 odds, the others 1/4. Every
     * case ends displayHeight/16*9 below the start, which is 1080 px on a 1920 px screen.
     */
    private Path makePathSakura(int startX, int startY, int displayWidth, int displayHeight) {
        Random random = new Random();
        Path pathObj = new Path();
        pathObj.reset();
        pathObj.moveTo(startX, startY);

        switch (random.nextInt(8)) {
            case 0:
                // A single curve bowing right: on 1080×1920 the control point is (x+540, 384) and
                // the end is (x+360, 1080).
                pathObj.quadTo(startX + displayWidth / 2, startY + displayHeight / 5,
                        startX + displayWidth / 3, startY + displayHeight / 16 * 9);
                break;
            case 1:
                pathObj.quadTo(startX + displayWidth / 2, startY + displayHeight / 5,
                        startX + displayWidth / 3, startY + displayHeight / 16 * 9);
                break;
            case 2:
                // The mirror of cases 0 and 1, bowing left to end at (x-360, 1080).
                pathObj.quadTo(startX - displayWidth / 2, startY + displayHeight / 5,
                        startX - displayWidth / 3, startY + displayHeight / 16 * 9);
                break;
            case 3:
                pathObj.quadTo(startX - displayWidth / 2, startY + displayHeight / 5,
                        startX - displayWidth / 3, startY + displayHeight / 16 * 9);
                break;
            case 4:
                // Two segments forming an S to the left: first down through (x, 270) to (x-360,
                // 540), then swinging via (x-810, 810) to end at (x-540, 1080), on 1080×1920.
                pathObj.quadTo(startX, startY + displayHeight / 64 * 9,
                        startX - displayWidth / 3, startY + displayHeight / 32 * 9);
                pathObj.quadTo(startX - displayWidth / 4 * 3, startY + displayHeight / 64 * 27,
                        startX - displayWidth / 2, startY + displayHeight / 16 * 9);
                break;
            case 5:
                // The mirror of case 4, swinging right to end at (x+540, 1080).
                pathObj.quadTo(startX, startY + displayHeight / 64 * 9,
                        startX + displayWidth / 3, startY + displayHeight / 32 * 9);
                pathObj.quadTo(startX + displayWidth / 4 * 3, startY + displayHeight / 64 * 27,
                        startX + displayWidth / 2, startY + displayHeight / 16 * 9);
                break;
            case 6:
                // Falls straight at first, with its control point at (x, 270), then curves right
                // to (x+360, 1080).
                pathObj.quadTo(startX, startY + displayHeight / 64 * 9,
                        startX + displayWidth / 3, startY + displayHeight / 16 * 9);
                break;
            case 7:
                pathObj.quadTo(startX, startY + displayHeight / 64 * 9,
                        startX + displayWidth / 3, startY + displayHeight / 16 * 9);
                break;
            default:
                break;
        }

        return pathObj;
    }

    public void showDustAnimationView() {
        // Only the realTimePm10 callback acts, and only its PM10 grade is checked; the PM2.5 value
        // is logged nowhere.
        AirDataManager.getInstance().request(new AirDataManager.OnDustDataFinishListener() {
            @Override
            public void realTimePm10(String pPM10, String pPM25) {
                Log.d(TAG, "미세먼지 실황 수치 : " + pPM10);
                // A null grade leaves the dust views and the edition image as they were.
                if (pPM10 == null) {
                    Log.e(TAG, "Dust value is null !!");
                    return;
                }
                // Only the two exact grade strings for the bad and very-bad levels show dust, each
                // with its own edition image; any other grade hides both the dust and editionText.
                if (pPM10.equals("나쁨")) {
                    editionTextManager(R.drawable.hou_1p_editiontxt_dust_bad);
                    showDustAnimation();
                } else if (pPM10.equals("매우나쁨")) {
                    editionTextManager(R.drawable.hou_1p_editiontxt_dust_verybad);
                    showDustAnimation();
                } else {
                    hideDustAnimation();
                }
            }

            @Override
            public void forecastPm10(String pPM10) {
            }
        });
    }

    /**
     * Swaps the edition image and always makes editionText visible.
     */
    public void editionTextManager(int resId) {
        editionText.setImageResource(resId);
        editionText.setVisibility(View.VISIBLE);
    }

    private void hideDustAnimation() {
        // Hides the edition image and all six dust views, and removes each dust view's animation.
        editionText.setVisibility(View.INVISIBLE);

        for (int i = 0; i < 6; i++) {
            ImageView dustImage = dustImageList.get(i);
            dustImage.setAnimation(null);
            dustImage.setVisibility(View.INVISIBLE);
        }
    }

    private void showDustAnimation() {
        // Skips when the fragment is detached or the Activity is destroyed, since the animations
        // are loaded with the Activity as context; isDestroyed is called only on API levels that
        // pass the version check.
        if (getActivity() == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (getActivity().isDestroyed()) return;
        }
        // Three Animation objects are shared: dust views 1 and 4 run dust_anim_1, 2 and 5 run
        // dust_anim_2, and 3 and 6 run dust_anim_3, so each pair moves in step.
        Animation dustAnimation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.dust_anim_1);
        Animation dustAnimation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.dust_anim_2);
        Animation dustAnimation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.dust_anim_3);

        // Apply dust animation & show up
        for (int i = 0; i < 6; i++) {
            ImageView dustImage = dustImageList.get(i);
            dustImage.setVisibility(View.VISIBLE);
            switch (i % 3) {
                case 0:
                    dustImage.setAnimation(dustAnimation1);
                    break;
                case 1:
                    dustImage.setAnimation(dustAnimation2);
                    break;
                case 2:
                    dustImage.setAnimation(dustAnimation3);
                    break;
                default:
                    dustImage.setAnimation(dustAnimation1);
                    break;
            }
        }
    }

    @Override
    public void onAfterSelectFragment() {
        super.onAfterSelectFragment();
        // Logs a show event for the card each time this fragment becomes the selected one.
        GATrackerManager.addEventTracker(getActivity(), "initView","show", "busHouCardViewCell");
    }

    @Override
    public void onDeselectFragment() {
        super.onDeselectFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every drop and petal animator so none keeps moving views of the old hierarchy;
        // clearing the list and the flag lets the next view start its own card animation.
        for (ValueAnimator animator : eventAnimators) animator.cancel();
        eventAnimators.clear();
        isShowAnim = false;
    }

    @Override
    public View getShareView() {
        // The card background used as the share view; null before onCreateView runs.
        return shareView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stores the listener in mOnAnimFinishListener, replacing any earlier one.
     */
    private void setAnimFinishListener(OnAnimFinishListener listener) {
        mOnAnimFinishListener = listener;
    }
}
