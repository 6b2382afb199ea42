/*
 * Renders one tutorial page. The page index travels in the fragment arguments and picks the
 * drawable named hou_c_tutorial_<index>. That image is loaded through Fresco with animation
 * autoplay, and a random loading icon stays visible until the final image is set. The page at
 * index 5 also shows a finish button that records the tutorial as done and opens the main tabs.
 */
package com.selridor.restart916.houhou;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selridor.restart916.houhou.util.HouLoadingAnimationDialog;
import com.selridor.restart916.houhou.util.RandomIconLoading;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class TutorialImagePage extends Fragment
{

    private int index = 0;
    private View rootView;

    /**
     * Passing the index through setArguments lets the framework restore it when it recreates the
     * fragment, which a constructor argument would not survive.
     */
    public static TutorialImagePage newInstance(int index)
    {
        TutorialImagePage fragment = new TutorialImagePage();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the index back from the arguments; 0 is used if the key is missing.
        index = getArguments().getInt("index", 0);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tutorial_image, container, false);

        SimpleDraweeView gifView = (SimpleDraweeView)rootView.findViewById(R.id.tutorialImage_gifView);

        ImageView finishImage = (ImageView)rootView.findViewById(R.id.tutorialImage_finishImage);
        ImageView finishBtn = (ImageView)rootView.findViewById(R.id.tutorialImage_finishBtn);


        final ImageView loadingIcon = (ImageView)rootView.findViewById(R.id.tutorialImage_iconLoading);
        RandomIconLoading.show(getActivity(), loadingIcon);

        String tutorialImageName = "hou_c_tutorial_" + index;
        // getIdentifier looks the drawable up by name at run time and returns 0 when no such
        // resource exists; for example, index 2 becomes hou_c_tutorial_2.
        int imageID = getActivity().getResources().getIdentifier(tutorialImageName, "drawable", getActivity().getPackageName());

        // Fresco loads local resources through a res scheme URI whose path is the numeric resource
        // id.
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(imageID)).build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true);
        controllerBuilder.setControllerListener(new ControllerListener<ImageInfo>()
        {
            @Override
            public void onSubmit(String id, Object callerContext)
            {

            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable)
            {
                // The loading icon is hidden only once the final image is set; the other callbacks
                // do nothing.
                RandomIconLoading.hide(loadingIcon);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo)
            {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable)
            {

            }

            @Override
            public void onFailure(String id, Throwable throwable)
            {

            }

            @Override
            public void onRelease(String id)
            {

            }
        });
        gifView.setController(controllerBuilder.build());

        // Index 5 is the last of the six pages that TutorialActivity's adapter creates.
        if(index == 5)
        {
            finishImage.setVisibility(View.VISIBLE);
            finishBtn.setVisibility(View.VISIBLE);
            finishBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    HouLoadingAnimationDialog.instance().show(getActivity(),"TutorialImagePage");
                    // Storing a non-null TUTORIAL value is what makes StartActivity open the main
                    // tabs instead of this tutorial on later launches.
                    ConfigManager.instance().putConfig(ConfigKey.TUTORIAL.getKeyValue(), "true");
                    Intent intent = new Intent(getActivity(), HouTabViewPager.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    // Finishing the host activity keeps Back from returning into the tutorial once
                    // the main tabs are open.
                    getActivity().finish();
                }
            });
        }

        return rootView;
    }
}
