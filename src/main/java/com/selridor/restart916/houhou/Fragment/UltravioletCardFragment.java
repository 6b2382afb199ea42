/*
 * Shows the ultraviolet card. On creation and on callRefresh it shows a loading icon and asks
 * UltravioletDataManager for three numeric strings. Those strings become drawable names for a main
 * image, a text image and a next-period forecast image, plus a flag that toggles a sub-text image.
 * The main image goes through a Fresco controller so animated drawables autoplay, and the
 * controller's callbacks remove the loading icon. Both refreshImage and setImageData return early
 * when the fragment has no activity, which covers data arriving after the fragment detaches.
 */
package com.selridor.restart916.houhou.Fragment;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.data.UltravioletDataManager;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.RandomIconLoading;
import com.selridor.restart916.houhou.util.ScalableLayout;
import com.selridor.restart916.houhou.util.SetCardBackgroundImage;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class UltravioletCardFragment extends HouCommonFragment {
    private static final String TAG = "UltravioletCardFragment";
    private View rootView;
    private ImageView iconLoading;
    private SimpleDraweeView mainImg;
    private ImageView nextImg;
    private ImageView subTextImage;
    private ImageView textImg;
    /**
     * The card background layout, returned by getShareView for callers that capture the card.
     */
    private ScalableLayout shareView;

    public static UltravioletCardFragment newInstance(){
        UltravioletCardFragment f = new UltravioletCardFragment();
        Bundle args = new Bundle(); f.setArguments(args); return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = initUI(inflater,container);
        // The data request starts right after the views are bound, because the callback writes
        // into these view fields.
        refreshImage();

        return rootView;
    }

    private View initUI(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.card_ultraviolet, container, false);

        SetCardBackgroundImage.instance().set(rootView, getActivity());

        shareView = (ScalableLayout)rootView.findViewById(R.id.card_background);

        iconLoading = (ImageView)rootView.findViewById(R.id.ultraviolet_iconLoading);
        mainImg = (SimpleDraweeView)rootView.findViewById(R.id.ultraviolet_mainImage);
        nextImg = (ImageView)rootView.findViewById(R.id.ultraviolet_nextImage);
        textImg = (ImageView)rootView.findViewById(R.id.ultraviolet_textImage);
        subTextImage = (ImageView)rootView.findViewById(R.id.ultraviolet_subTextImage);

        return rootView;
    }

    public View getShareView(){
        return shareView;
    }

    private void refreshImage() {

        if(getActivity() == null) return;

        // The loading icon is hidden from onFinalImageSet or onFailure in setImageData.
        RandomIconLoading.show(getActivity(), iconLoading);
        UltravioletDataManager.OnUvFinishListener listener = new UltravioletDataManager.OnUvFinishListener() {
            @Override
            public void onFinish(String mainIndex, String nextIndex, String subFlag) {
                // The main index from the manager is raised by one before it names drawables,
                // while the next index and the flag are used as given. For example, "2", "1" and
                // "0" give hou_card_sun_main_3, hou_card_sun_text_3, hou_card_sun_forecast_1 and a
                // hidden sub-text image.
                int mainNum = Integer.parseInt(mainIndex)+1;
                int nextNum = Integer.parseInt(nextIndex);
                int subNum = Integer.parseInt(subFlag);

                setImageData(mainNum,nextNum,subNum);
            }
        };
        UltravioletDataManager.getInstance().request(listener);
    }

    private void setImageData(int mainIndex, int nextIndex, int subFlag) {

        if(getActivity() == null) {
            Log.e(TAG, "getActivity is null !!");
            return;
        }


        String mainResName = "hou_card_sun_main_" + mainIndex;
        // getIdentifier returns 0 when no drawable has the built name.
        int mainImageRes = getActivity().getResources().getIdentifier(mainResName,"drawable",getActivity().getPackageName());

        // Fresco loads an app drawable through a local-resource URI whose path is the numeric
        // resource id.
        Uri imgUri = new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                .path(String.valueOf(mainImageRes))
                .build();

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        // Autoplay starts an animated drawable as soon as it is set.
        DraweeController controller = controllerBuilder.setUri(imgUri)
                .setAutoPlayAnimations(true)
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override public void onSubmit(String id, Object callerContext) {}
                    @Override public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        RandomIconLoading.hide(iconLoading);
                    }
                    @Override public void onIntermediateImageSet(String id, ImageInfo imageInfo) {}
                    @Override public void onIntermediateImageFailed(String id, Throwable throwable) {}
                    @Override public void onFailure(String id, Throwable throwable) { RandomIconLoading.hide(iconLoading); }
                    @Override public void onRelease(String id) {}
                }).build();
        // Setting the controller starts the load, and its final-image or failure callback then
        // removes the loading icon.
        mainImg.setController(controller);

        String textResName = "hou_card_sun_text_" + mainIndex;
        int textImageRes = getActivity().getResources().getIdentifier(textResName,"drawable",getActivity().getPackageName());
        // The text and forecast images are set directly on plain ImageViews, outside the
        // controller's callbacks.
        textImg.setImageResource(textImageRes);

        String nextResName = "hou_card_sun_forecast_"+ nextIndex;
        int nextImageRes = getActivity().getResources().getIdentifier(nextResName,"drawable",getActivity().getPackageName());
        nextImg.setImageResource(nextImageRes);

        // The sub-text image shows only while the flag is 1.
        subTextImage.setVisibility(subFlag == 1 ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Public entry so other code can request fresh UV data and redraw the card.
     */
    public void callRefresh() { refreshImage(); }

    public void onAfterSelectFragment() {
        super.onAfterSelectFragment();
        // Each time the card is selected, a "show" event is logged with a fixed card label.
        GATrackerManager.addEventTracker(getActivity(), "initView", "show", "busUltravioletCardViewCell");
    }

    @Override
    public void onDeselectFragment() {
        super.onDeselectFragment();
    }
}
