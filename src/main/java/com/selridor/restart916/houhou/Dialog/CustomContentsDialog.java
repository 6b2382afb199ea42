/*
 * Shows content pop-ups from a map passed by the caller or from a server response. build either
 * shows one pop-up at once or first fetches popups for the current location. jsonParser turns each
 * "data_i" entry into a string map and opens one dialog per entry. show picks a static image
 * (Glide) or an animated one (Fresco), wires the link button and main image to open links, and
 * sends tracking events. setContext must be called before build, because every dialog is built
 * from mContext.
 */
package com.selridor.restart916.houhou.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selridor.restart916.houhou.CommonConst;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.HouCustomTextUtil;
import com.selridor.restart916.houhou.util.HouLoadingAnimationDialog;
import com.selridor.restart916.houhou.util.RandomIconLoading;
import com.selridor.restart916.houhou.util.SimpleOkHttpClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomContentsDialog {

    /**
     * Passed to HouLoadingAnimationDialog.hide once a pop-up has been set up.
     */
    private final static String TAG = CustomContentsDialog.class.getSimpleName();

    /**
     * Must be an Activity; show casts it for destroyed-state checks and tracking.
     */
    private Context mContext = null;

    /**
     * Refilled by jsonParser; reset on each build, so pop-ups from an earlier build are not shown
     * again.
     */
    private ArrayList<HashMap<String, String>> mPopupDataArr = null;

    public CustomContentsDialog setContext(@NonNull Context context) {
        this.mContext = context;

        return this;
    }

    /**
     * A null map starts the network path and returns before anything is shown. A non-null map is
     * shown right away and must hold every key jsonParser writes.
     */
    public CustomContentsDialog build(@Nullable HashMap<String, String> data) {

        mPopupDataArr = new ArrayList<>();

        if(data == null) {
            requestPopups();
        } else if(data != null) {
            show(data);
        }

        return this;
    }

    /**
     * Uses the last location from FusedLocationClient. No pop-up appears until the response
     * arrives.
     */
    private void requestPopups() {
        LatLng latLng = FusedLocationClient.getInstance().getLatLng();

        // URL_SAFE, NO_WRAP and NO_PADDING keep the text path-safe: latitude 37.5 gives the bytes
        // of "37.5", encoded as "MzcuNQ" with no trailing "=".
        String encodedLatitude = Base64.encodeToString(String.valueOf(latLng.latitude).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        String encodedLongitude = Base64.encodeToString(String.valueOf(latLng.longitude).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        // Latitude and longitude become path segments, followed by a fixed last segment.
        String url = "https://api.contents.example/v3/ContentsPopup/getData/"
                + encodedLatitude + "/"
                + encodedLongitude + "/"
                + "and";

        new SimpleOkHttpClient(). request(url, new SimpleOkHttpClient.OnOkHttpListener() {
            @Override
            public void onFinish(JSONObject jsonObj) {
                jsonParser(jsonObj);
            }

            // On timeout nothing is shown and nothing is retried.
            @Override
            public void onTimeOut() {

            }
        });
    }

    private void jsonParser(JSONObject response) {
        try {
            // "count" must be a JSON integer for this cast; it sets how many "data_i" keys are
            // read, so 2 means "data_0" and "data_1".
            int count = (int)response.get("count");
            HashMap<String, String> map = null;
            for (int i = 0; i < count; i++) {
                // A missing entry throws JSONException, which ends parsing before the show loop,
                // so no pop-up appears at all.
                JSONObject dataObj = response.getJSONObject("data_" + i);

                map = new HashMap<>();
                map.put("name", dataObj.optString("name"));
                map.put("main_location", dataObj.optString("main_location"));
                map.put("main_location_gif", dataObj.optString("main_location_gif"));
                map.put("main_link", dataObj.optString("main_link"));
                map.put("main_scheme", dataObj.optString("main_scheme"));
                map.put("button_ac_location", dataObj.optString("button_ac_location"));
                map.put("button_un_location", dataObj.optString("button_un_location"));
                map.put("button_link", dataObj.optString("button_link"));
                map.put("button_scheme", dataObj.optString("button_scheme"));
                // Stored under the shorter key that show reads back.
                map.put("defaultBrowser", dataObj.optString("isDefaultBrowser_and"));
                map.put("mainHeight", dataObj.optString("main_image_height"));

                mPopupDataArr.add(map);
            }

            // Pop-ups open only after all entries are parsed; each gets its own dialog, so several
            // can be stacked.
            for (int idx = 0; idx < mPopupDataArr.size(); idx++) {
                show(mPopupDataArr.get(idx));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void show(HashMap<String, String> data) {

        if(mContext == null) {
            return;
        }

        // Requires an Activity context, or this cast throws ClassCastException.
        Activity activity = (Activity)mContext;
        // Activity.isDestroyed exists only from API 17, so older versions skip this check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        String name = data.get("name");
        String mainLocation = data.get("main_location");
        String mainLocationGif = data.get("main_location_gif");
        final String mainLink = data.get("main_link");
        final String mainScheme = data.get("main_scheme");

        String buttonAcLocation = data.get("button_ac_location");
        String buttonUnLocation = data.get("button_un_location");
        final String buttonLink = data.get("button_link");
        final String buttonScheme = data.get("button_scheme");

        // Both values must be integer strings; Integer.parseInt throws NumberFormatException
        // otherwise, and nothing here catches it.
        final int defaultBrowser = Integer.parseInt(data.get("defaultBrowser"));
        final int mainHeight = Integer.parseInt(data.get("mainHeight"));

        final String popupName = name;

        // [TRACKING] CONTENTS POPUP SHOW
        GATrackerManager.addEventTracker((Activity) mContext, "initContentsPopup", "show", popupName);

        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_contents_popup, null, false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        RelativeLayout mainImgLayout = (RelativeLayout) view.findViewById(R.id.customPopup_imageLayout);
        final SimpleDraweeView gifImageView = (SimpleDraweeView) view.findViewById(R.id.customPopup_mainImage_gif);
        final ImageView imageView = (ImageView) view.findViewById(R.id.customPopup_mainImage);

        final ImageView linkBtnActive = (ImageView) view.findViewById(R.id.customPopup_linkBtn_ac);
        final ImageView linkBtnUnActive = (ImageView) view.findViewById(R.id.customPopup_linkBtn_un);

        final ImageView loadingIcon = (ImageView) view.findViewById(R.id.customPopup_loadingIcon);

        // With no GIF address, the static image goes into the plain ImageView and the loading icon
        // is not used.
        if(HouCustomTextUtil.isEmptyOrUndefined(mainLocationGif)) {
            Glide.with(mContext).load(Uri.parse(mainLocation)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
        else {

            // The loading icon stays up until Fresco reports the final image or a failure.
            RandomIconLoading.show(mContext, loadingIcon);
            gifImageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            gifImageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Fresco treats aspect ratio as width over height: a mainHeight of 400 gives 280/400 =
            // 0.7, so a 280-wide view becomes 400 tall.
            gifImageView.setAspectRatio(280f / mainHeight);
            final DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(mainLocationGif).setAutoPlayAnimations(true).setControllerListener(new ControllerListener<ImageInfo>() {
                @Override
                public void onSubmit(String id, Object callerContext) {

                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    // Hidden only here and in onFailure; the intermediate callbacks leave it
                    // visible.
                    RandomIconLoading.hide(loadingIcon);
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    RandomIconLoading.hide(loadingIcon);
                }

                @Override
                public void onRelease(String id) {

                }
            }).build();
            gifImageView.setController(controller);
        }

        builder.setView(view);

        // The wrapper does the destroyed-Activity check again and makes the window background
        // transparent.
        final CheckActivityAlertDialog dialog = new CheckActivityAlertDialog(mContext, builder.create());
        dialog.getAlertDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // Both button states are loaded before the touch listener swaps their visibility.
        Glide.with(mContext).load(buttonUnLocation).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(linkBtnUnActive);
        Glide.with(mContext).load(buttonAcLocation).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(linkBtnActive);

        // 링크 버튼 터치 이벤트 세팅
        linkBtnUnActive.setOnTouchListener(new View.OnTouchListener() {
            // Only the inactive image gets listeners; the active image is just shown in its place
            // while pressed.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    linkBtnUnActive.setVisibility(View.INVISIBLE);
                    linkBtnActive.setVisibility(View.VISIBLE);
                }

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    linkBtnUnActive.setVisibility(View.VISIBLE);
                    linkBtnActive.setVisibility(View.INVISIBLE);
                }

                // Returning false lets the event continue, so the click listener still fires after
                // ACTION_UP.
                return false;
            }
        });

        // Unlike the main image, this button also dismisses the dialog after opening its link.
        linkBtnUnActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scheme is only used for this emptiness check; the link opened below is
                // always buttonLink.
                if(buttonScheme.equals("") && buttonLink.equals("")) return;
                // 0 opens the link through CommonConst.finestWebView; any other value sends an
                // ACTION_VIEW intent, and the dialog still closes if no app can handle it.
                if(defaultBrowser == 0) {
                    CommonConst.finestWebView(mContext, buttonLink);
                    dialog.dismiss();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonLink));
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }

                // [TRACKING] CONTENTS POPUP onClickButton
                GATrackerManager.addEventTracker((Activity) mContext, "ContentsPopupView", "onClickButton_" + popupName, popupName);
            }
        });

        // A listener is attached unless both main values are null. Pop-ups parsed from JSON always
        // get one, because optString never returns null.
        boolean isLinkNull = false;
        if(mainLink != null || mainScheme != null) {
        } else {
            isLinkNull = true;
        }

        if(!isLinkNull) {
            mainImgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing when both values are empty. The dialog stays open after a
                    // main-image link is opened.
                    if(mainScheme.equals("") && mainLink.equals("")) return;
                    if(defaultBrowser == 0) {
                        CommonConst.finestWebView(mContext, mainLink);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mainLink));
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // [TRACKING] CONTENTS POPUP onClickMainImage
                    GATrackerManager.addEventTracker((Activity) mContext, "ContentsPopupView", "onClickMainImage_" + popupName, popupName);
                }
            });
        }

        // Reached even when the dialog itself was skipped, so the loading animation is always
        // hidden once show gets past its early checks.
        HouLoadingAnimationDialog.instance().hide(TAG);
    }
}
