/*
 * Card fragment that shows a mosquito image, a grade image and a title image, all chosen by a
 * grade index. onCreateView inflates the card_mosquito layout and keeps its views in fields
 * through initUI, then refreshImage shows a random loading icon and asks MosquitoDataManager for
 * two index strings. The listener parses them, and setImageData builds drawable names from the
 * grade index. It loads the main drawable through a Fresco controller and sets the other two
 * directly; the loading icon is hidden when Fresco reports the final image. callRefresh repeats
 * the request, and getShareView exposes the card background layout.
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

import com.selridor.restart916.houhou.CommonConst;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.data.MosquitoDataManager;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.RandomIconLoading;
import com.selridor.restart916.houhou.util.ScalableLayout;
import com.selridor.restart916.houhou.util.SetCardBackgroundImage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class MosquitoCardFragment extends HouCommonFragment {
    private static final String TAG = MosquitoCardFragment.class.getSimpleName();

    /**
     * Root of the inflated card; kept so the fragment returns the same view it filled.
     */
    private View rootView;
    /**
     * The card_background layout, handed out by getShareView as the view to share.
     */
    private ScalableLayout shareView;

    private SimpleDraweeView mainImg;
    private ImageView gradeImg;
    private ImageView titleImg;
    private ImageView iconLoading;

    public MosquitoCardFragment() { }

    /**
     * Arguments are an empty Bundle; the card takes no parameters and gets its data from
     * MosquitoDataManager.
     */
    public static MosquitoCardFragment newInstance() {
        MosquitoCardFragment fragment = new MosquitoCardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must run first: refreshImage shows the loading icon in iconLoading, and its
        // listener writes into mainImg, titleImg and gradeImg.
        rootView = initUI(inflater, container);
        refreshImage();
        return rootView;
    }

    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.card_mosquito, container, false);
        // The inflated root and the activity go to SetCardBackgroundImage before any child view is
        // looked up.
        SetCardBackgroundImage.instance().set(rootView, getActivity());

        shareView = (ScalableLayout) rootView.findViewById(R.id.card_background);
        iconLoading = (ImageView) rootView.findViewById(R.id.mosquito_iconLoading);
        mainImg = (SimpleDraweeView) rootView.findViewById(R.id.mosquito_mainImage);
        gradeImg = (ImageView) rootView.findViewById(R.id.mosquito_subImage);
        titleImg = (ImageView) rootView.findViewById(R.id.mosquito_textImage);

        // Tapping the main image passes a fixed web address and the activity to
        // CommonConst.finestWebView.
        mainImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonConst.finestWebView(getActivity(), "http://bit.ly/29HviKr");
            }
        });

        return rootView;
    }

    @Override
    public View getShareView() {
        return shareView;
    }

    /**
     * Without an attached activity it returns before the loading icon is shown or data is
     * requested, so nothing is left spinning.
     */
    private void refreshImage() {
        if(getActivity() == null)
            return;

        // The icon shown here is hidden only in the Fresco listener's onFinalImageSet in
        // setImageData.
        RandomIconLoading.show(getActivity(), iconLoading);

        MosquitoDataManager.OnMsqFinishListener listener = new MosquitoDataManager.OnMsqFinishListener() {
            @Override
            public void onFinish(String imageIndex_str, String gradeIndex_str) {
                // Integer.parseInt throws NumberFormatException on null or non-numeric text; for
                // example "3" gives 3.
                int imageIndex = Integer.parseInt(imageIndex_str);
                int gradeIndex = Integer.parseInt(gradeIndex_str);
                setImageData(imageIndex, gradeIndex);
            }
        };

        // Each call registers a new listener, so every callRefresh triggers its own request and
        // its own setImageData.
        MosquitoDataManager.getInstance().request(listener);
    }

    private void setImageData(int imageIndex, int gradeIndex) {
        // getActivity is null when the fragment is not attached; every resource lookup below needs
        // it, so the method logs and stops.
        if(getActivity() == null) {
            Log.e(TAG, "getActivity is null !!");
            return;
        }

        // The drawable name ends in the grade index; for grade 2 it is hou_card_mosquito_main_2.
        // getIdentifier returns 0 when no drawable has that name.
        String mainImg_name = "hou_card_mosquito_main_" + gradeIndex;
        int mainImg_id = getActivity().getResources().getIdentifier(mainImg_name, "drawable", getActivity().getPackageName());
        // A res-scheme URI whose path is the numeric resource id lets Fresco load the local
        // drawable, animated ones included.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(mainImg_id))
                .build();

        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {}

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        RandomIconLoading.hide(iconLoading);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {}

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {}

                    @Override
                    public void onFailure(String id, Throwable throwable) {}

                    @Override
                    public void onRelease(String id) {
                    }
                })
                .build();
        // Setting a new controller replaces the previous one, so a refresh swaps in the image for
        // the new grade.
        mainImg.setController(draweeController);

        // Same naming scheme as the main image, for example hou_card_mosquito_text_2 for grade 2.
        String titleImg_name = "hou_card_mosquito_text_" + gradeIndex;
        int titleImg_id = getActivity().getResources().getIdentifier(titleImg_name, "drawable", getActivity().getPackageName());
        titleImg.setImageResource(titleImg_id);

        // Grade image follows the same pattern, for example hou_card_mosquito_grade_2.
        String gradeImg_name = "hou_card_mosquito_grade_" + gradeIndex;
        int gradeImg_id = getActivity().getResources().getIdentifier(gradeImg_name, "drawable", getActivity().getPackageName());
        gradeImg.setImageResource(gradeImg_id);
    }

    @Override
    public void callRefresh() {
        // Reruns the full request path: loading icon, data request, then the image update.
        refreshImage();
    }

    @Override
    public void onAfterSelectFragment() {
        super.onAfterSelectFragment();

        // Each time the card is selected, a show event labelled busMosquitoCardViewCell goes to
        // GATrackerManager.
        GATrackerManager.addEventTracker(getActivity(),
                "initView",
                "show",
                "busMosquitoCardViewCell");
    }

    @Override
    public void onDeselectFragment() {
        super.onDeselectFragment();
    }
}
