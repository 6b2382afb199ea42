/*
 * Shows a content card made of a main image and a link button with separate pressed and unpressed
 * images. The main image is either a static picture drawn through Glide or an animated one drawn
 * through Fresco. The CardDataSet is held only in a field, so onSaveInstanceState serializes it
 * into a Base64 string and onViewStateRestored reads it back and redraws. refreshImage does all
 * the binding: it loads the images and attaches the touch and click listeners that open links and
 * log tracking events. It needs the views from initUI and a non-null data set.
 */
package com.selridor.restart916.houhou.Fragment;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selridor.restart916.houhou.CardDataSet;
import com.selridor.restart916.houhou.CommonConst;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.RandomIconLoading;
import com.selridor.restart916.houhou.util.ScalableLayout;
import com.selridor.restart916.houhou.util.SetCardBackgroundImage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

public class ContentFullImageFragment extends HouCommonFragment {
    private static final String TAG = ContentFullImageFragment.class.getSimpleName();

    private SimpleDraweeView mainGifImage;
    private ImageView mainImage;

    private ImageView linkButtonNonClick;
    private ImageView linkButtonClick;

    private ScalableLayout shareView;
    private ImageView loadingIconView;
    private CardDataSet cardDataSet;

    /**
     * The argument bundle stays empty and the data set lives only in the field, which is why it
     * has to be written into the saved state.
     */
    public static ContentFullImageFragment newInstance(CardDataSet dataSet) {
        ContentFullImageFragment fragment = new ContentFullImageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setCardDataSet(dataSet);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = initUI(inflater, container);
        // This does nothing while the data set is still null, as when the system recreates the
        // fragment; onViewStateRestored then redraws after restoring it.
        refreshImage();

        return layout;
    }

    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View layout = inflater.inflate(R.layout.card_full_image_contents, container, false);
        SetCardBackgroundImage.instance().set(layout, getActivity());

        shareView = (ScalableLayout) layout.findViewById(R.id.card_background);

        mainImage = (ImageView) layout.findViewById(R.id.fullImage_mainImage);
        mainGifImage = (SimpleDraweeView) layout.findViewById(R.id.fullImage_mainGifImage);

        linkButtonClick = (ImageView) layout.findViewById(R.id.fullImage_linkButton_ac);
        linkButtonNonClick = (ImageView) layout.findViewById(R.id.fullImage_linkButton_un);

        loadingIconView = (ImageView) layout.findViewById(R.id.fullImage_loadingIcon);

        return layout;
    }

    @Override
    public View getShareView() {
        return shareView;
    }

    /**
     * The main image source is chosen by whether mainGifImageUrl is empty. Null or "" uses Glide
     * with mainImage, and anything else uses Fresco with mainGifImage. Only the chosen view is
     * made visible here; the other keeps whatever visibility the layout gives it.
     */
    private void refreshImage() {
        if (cardDataSet == null) {
            return;
        }

        // The name is copied into a local so the anonymous click listener can read it; it keeps
        // the value the data set had when this call ran.
        String cardName = cardDataSet.cardName;

        String mainImageUrl = cardDataSet.mainImage;
        String mainGifImageUrl = cardDataSet.mainGifImage;

        if (TextUtils.isEmpty(mainGifImageUrl)) {
            mainImage.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.ALL keeps both the source and the resized result on disk, so
            // revisiting the card avoids a new download.
            Glide.with(this)
                    .load(mainImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mainImage);
        } else {
            mainGifImage.setVisibility(View.VISIBLE);
            // The loading icon is hidden when the final image is set; the listener's other
            // callbacks do nothing.
            RandomIconLoading.show(getActivity(), loadingIconView);

            ControllerListener controllerListener = new ControllerListener<ImageInfo>() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    RandomIconLoading.hide(loadingIconView);
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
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

            // setAutoPlayAnimations starts an animated image as soon as it is ready, with no tap
            // needed.
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setUri(mainGifImageUrl)
                    .setAutoPlayAnimations(true);
            AbstractDraweeController controller = builder.setControllerListener(controllerListener).build();
            mainGifImage.setController(controller);
        }

        // Both button images are loaded up front so the touch handler can swap them at once;
        // dontAnimate stops Glide from fading each one in.
        Glide.with(this)
                .load(cardDataSet.buttonUnActiveImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(linkButtonNonClick);

        Glide.with(this)
                .load(cardDataSet.buttonActiveImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(linkButtonClick);

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the unpressed button receives touches. Down shows the pressed image in its
                // place, and up or cancel restores the unpressed one.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    linkButtonNonClick.setVisibility(View.INVISIBLE);
                    linkButtonClick.setVisibility(View.VISIBLE);
                }

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    linkButtonNonClick.setVisibility(View.VISIBLE);
                    linkButtonClick.setVisibility(View.INVISIBLE);
                }
                // Returning false leaves the event unconsumed, so the click listener on the same
                // view still receives the tap.
                return false;
            }
        };

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and both main image views share this listener and are told apart by
                // id; the pressed-button view has no listener, so it needs no case.
                switch (v.getId()) {
                    case R.id.fullImage_linkButton_un: {
                        // A null link ends the click early, so no page opens and no event is
                        // tracked.
                        if (cardDataSet.buttonLink == null) {
                            return;
                        }

                        String url = cardDataSet.buttonLink;
                        // Only the value 0 selects the in-app path; every other value, such as 1,
                        // goes out through an ACTION_VIEW intent to whichever app handles the
                        // link.
                        if (cardDataSet.isDefaultBrowser == 0) {
                            // 인앱 브라우저로 열자.
                            CommonConst.finestWebView(getActivity(), url);
                        } else {
                            // 아웃앱 외부 브라우저로 열자.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cardDataSet.buttonLink));
                            startActivity(intent);
                        }

                        // Event names carry the card name, so a card named "news" logs
                        // onClickButton_news under the category busContentsCardView.
                        String eventName = "onClickButton_" + cardName;
                        GATrackerManager.addEventTracker(getActivity(), "busContentsCardView", eventName, cardName);
                        break;
                    }
                    case R.id.fullImage_mainImage:
                    // The static and animated main images both lead to mainLink, so the tap
                    // behaves the same whichever one is shown.
                    case R.id.fullImage_mainGifImage: {
                        if (cardDataSet.mainLink == null) {
                            return;
                        }

                        String url = cardDataSet.mainLink;
                        if (cardDataSet.isDefaultBrowser == 0) {
                            // 인앱 브라우저로 열자.
                            CommonConst.finestWebView(getActivity(), url);
                        } else {
                            // 아웃앱 외부 브라우저로 열자.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }

                        String eventName = "onClickMainButton_" + cardName;
                        GATrackerManager.addEventTracker(getActivity(), "busContentsCardView", eventName, cardName);
                        break;
                    }
                }
            }
        };

        // setOnClickListener and setOnTouchListener replace any earlier listener, so running
        // refreshImage again does not stack up handlers.
        mainImage.setOnClickListener(onClickListener);
        mainGifImage.setOnClickListener(onClickListener);

        linkButtonNonClick.setOnTouchListener(onTouchListener);
        linkButtonNonClick.setOnClickListener(onClickListener);
    }

    /**
     * This must be called before onCreateView for the first draw to happen; onViewStateRestored
     * overwrites the field when saved state holds a data set.
     */
    public void setCardDataSet(CardDataSet cardDataSet) {
        this.cardDataSet = cardDataSet;
    }

    @Override
    public void onAfterSelectFragment() {
        super.onAfterSelectFragment();
        // This reads cardDataSet.cardName, so the data set must be set by the time the card is
        // selected.
        String eventName = "busContentsCardViewCell_" + cardDataSet.cardName;
        GATrackerManager.addEventTracker(getActivity(), "initView", "show", eventName);
    }

    @Override
    public void onDeselectFragment() {
        super.onDeselectFragment();
    }

    /**
     * 복원됨
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState == null) {
            return;
        }

        // The key must match the one written in onSaveInstanceState.
        String encodedDataSet = savedInstanceState.getString("CardDataSet");

        if (encodedDataSet == null) {
            return;
        }


        // The flags match the encoder's, so the URL-safe alphabet without padding decodes back to
        // the same bytes.
        byte[] dataSetBytes = Base64.decode(encodedDataSet, Base64.NO_PADDING | Base64.URL_SAFE);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(dataSetBytes));
            // The cast needs the stream to hold a CardDataSet. Any read failure below is only
            // printed, which leaves the field as it was before.
            cardDataSet = (CardDataSet) ois.readObject();
            ois.close();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Nothing was read back and no earlier data set exists, so there is nothing to draw.
        if (cardDataSet == null) return;

        String eventName = "onViewStateRestored : busContentsCardViewCell_" + cardDataSet.cardName;
        Log.d(TAG, eventName);

        // Redraws with the restored data, which covers the case where onCreateView found no data
        // set and drew nothing.
        refreshImage();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        ObjectOutputStream oos = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            // writeObject needs CardDataSet to be Serializable; a write failure is only printed,
            // and the string below is built from whatever bytes reached the buffer.
            oos = new ObjectOutputStream(baos);
            oos.writeObject(cardDataSet);
            // Closing flushes the buffered object data into baos, so it has to happen before
            // toByteArray reads the bytes.
            oos.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Base64 turns the bytes into a string a Bundle can hold, and URL_SAFE with NO_PADDING
        // pairs with the decoder in onViewStateRestored.
        String encodedDataSet = Base64.encodeToString(baos.toByteArray(), Base64.NO_PADDING | Base64.URL_SAFE);
        outState.putString("CardDataSet", encodedDataSet);

        String eventName = "onSaveInstanceState : busContentsCardViewCell_" + cardDataSet.cardName;
        Log.d(TAG, eventName);
    }



}
