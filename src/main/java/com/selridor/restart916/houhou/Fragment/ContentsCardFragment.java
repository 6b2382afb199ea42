/*
 * Shows one content card from a CardDataSet: a title image, a main image loaded either as a static
 * picture through Glide or as an auto-playing animation through Fresco, and a link button with
 * separate pressed and unpressed images. newInstance keeps the data set only in a field.
 * onCreateView inflates the layout and calls refreshImage, which loads the images and binds
 * listeners that open the card's links and record tracker events. Because the field does not
 * survive recreation, onSaveInstanceState serializes the data set into the state Bundle as a
 * Base64 string, and onViewStateRestored reads it back and calls refreshImage again.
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

public class ContentsCardFragment extends HouCommonFragment {
    private static final String TAG = "ContentsCardFragment";

    /**
     * Set by newInstance or restored from saved state; while it is null, refreshImage draws
     * nothing.
     */
    private CardDataSet cardDataSet;

    private ScalableLayout shareView;

    private ImageView titleImage;
    private ImageView mainImage;
    private SimpleDraweeView mainGifImage;
    private ImageView linkButtonClick;
    private ImageView linkButtonNonClick;

    private ImageView loadingIconView;

    /**
     * The arguments Bundle stays empty, so the data set lives only in the field; a recreated
     * fragment gets it back solely through the saved-state round trip below.
     */
    public static ContentsCardFragment newInstance(CardDataSet cardDataSet) {
        ContentsCardFragment fragment = new ContentsCardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setCardDataSet(cardDataSet);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // initUI must run first because refreshImage writes into the views it looks up.
        final View rootView = initUI(inflater, container);

        // Returns early when the system recreated the fragment, since the field is then still
        // null; onViewStateRestored repeats this call once the data set is decoded.
        refreshImage();

        return rootView;
    }

    private View initUI(LayoutInflater inflater, final ViewGroup container) {
        View rootView = inflater.inflate(R.layout.card_contents, container, false);

        SetCardBackgroundImage.instance().set(rootView, getActivity());

        // Returned by getShareView as the view that represents this card.
        shareView = (ScalableLayout) rootView.findViewById(R.id.card_background);
        titleImage = (ImageView) rootView.findViewById(R.id.contents_titleImage);
        mainImage = (ImageView) rootView.findViewById(R.id.contents_mainImage);
        mainGifImage = (SimpleDraweeView) rootView.findViewById(R.id.contents_mainGifImage);

        linkButtonClick = (ImageView) rootView.findViewById(R.id.contents_linkButton_ac);
        linkButtonNonClick = (ImageView) rootView.findViewById(R.id.contents_linkButton_un);

        loadingIconView = (ImageView) rootView.findViewById(R.id.contents_loadingIcon);

        return rootView;
    }

    @Override
    public View getShareView() {
        return shareView;
    }

    /**
     * Each call reloads every image and rebinds all listeners, and setting a listener replaces the
     * earlier one, so a second call after a restore does not stack handlers.
     */
    private void refreshImage() {
        if(cardDataSet == null) return;

        String mainImageStr = cardDataSet.mainImage;
        String mainGifStr = cardDataSet.mainGifImage;
        // A null or empty GIF string selects the static path. For example, mainImage set and
        // mainGifImage empty shows mainImage through Glide, while any non-empty GIF string shows
        // the Fresco view and leaves mainImage unused.
        if(TextUtils.isEmpty(mainGifStr)){
            mainImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(mainImageStr).diskCacheStrategy(DiskCacheStrategy.ALL).into(mainImage);
        } else {
            mainGifImage.setVisibility(View.VISIBLE);
            // The loading icon is shown only on the animated path and is hidden in onFinalImageSet
            // once Fresco delivers the final image.
            RandomIconLoading.show(getActivity(), loadingIconView);

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(mainGifStr)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(new ControllerListener<ImageInfo>() {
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
                        public void onFailure(String id, Throwable throwable) {
                        }

                        @Override
                        public void onRelease(String id) {
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                        }
                    })
                    .build();
            mainGifImage.setController(controller);
        }

        // Final so the anonymous click listener can read it when building action names such as
        // onClickTopButton_ followed by the card name.
        final String cardName = cardDataSet.cardName;

        Glide.with(this).load(cardDataSet.topImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(titleImage);
        Glide.with(this).load(cardDataSet.buttonUnActiveImage).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(linkButtonNonClick);
        Glide.with(this).load(cardDataSet.buttonActiveImage).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(linkButtonClick);

        // Swaps the pressed and unpressed button images on down and on up or cancel. Returning
        // false leaves the event unconsumed so the click listener still fires.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    linkButtonNonClick.setVisibility(View.INVISIBLE);
                    linkButtonClick.setVisibility(View.VISIBLE);
                }

                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    linkButtonNonClick.setVisibility(View.VISIBLE);
                    linkButtonClick.setVisibility(View.INVISIBLE);
                }

                return false;
            }
        };

        // Dispatches on the clicked view's id. A null link for that view ends the click with no
        // navigation and no tracker event. An isDefaultBrowser value of 0 opens the link through
        // CommonConst.finestWebView, and any other value sends an ACTION_VIEW intent.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.contents_titleImage:
                        if(cardDataSet.topLink == null){
                            return;
                        }

                        String topLink = cardDataSet.topLink;
                        if(cardDataSet.isDefaultBrowser == 0) {
                            CommonConst.finestWebView(getActivity(), topLink);
                        } else {
                            Intent intent2Window = new Intent(Intent.ACTION_VIEW, Uri.parse(cardDataSet.topLink));
                            startActivity(intent2Window);
                        }

                        GATrackerManager.addEventTracker(getActivity(),
                                "busContentsCardView", "onClickTopButton_" + cardName, cardName);
                        break;

                    // Both main views share one case, so the static image and the animation open
                    // the same mainLink.
                    case R.id.contents_mainImage:
                    case R.id.contents_mainGifImage:
                        if(cardDataSet.mainLink == null){
                            return;
                        }

                        String mainLink = cardDataSet.mainLink;
                        if(cardDataSet.isDefaultBrowser == 0) {
                            CommonConst.finestWebView(getActivity(), mainLink);
                        } else {
                            Intent intent2Window = new Intent(Intent.ACTION_VIEW, Uri.parse(cardDataSet.mainLink));
                            startActivity(intent2Window);
                        }

                        GATrackerManager.addEventTracker(getActivity(),
                                "busContentsCardView", "onClickMainButton_" + cardName, cardName);
                        break;

                    // Only the unpressed button has listeners; the pressed image is merely made
                    // visible by the touch listener while a finger is down.
                    case R.id.contents_linkButton_un:
                        if(cardDataSet.buttonLink == null){
                            return;
                        }

                        String buttonLink = cardDataSet.buttonLink;
                        if(cardDataSet.isDefaultBrowser == 0) {
                            CommonConst.finestWebView(getActivity(), buttonLink);
                        } else {
                            Intent intent2Window = new Intent(Intent.ACTION_VIEW, Uri.parse(cardDataSet.buttonLink));
                            startActivity(intent2Window);
                        }

                        GATrackerManager.addEventTracker(getActivity(),
                                "busContentsCardView", "onClickButton_" + cardName, cardName);
                        break;
                }
            }
        };

        titleImage.setOnClickListener(clickListener);
        mainImage.setOnClickListener(clickListener);
        mainGifImage.setOnClickListener(clickListener);

        linkButtonNonClick.setOnTouchListener(touchListener);
        linkButtonNonClick.setOnClickListener(clickListener);
    }

    public void setCardDataSet(CardDataSet cardDataSet) {
        this.cardDataSet = cardDataSet;
    }

    @Override
    public void onAfterSelectFragment() {
        super.onAfterSelectFragment();

        String label = "busContentsCardViewCell_" + cardDataSet.cardName;
        GATrackerManager.addEventTracker(getActivity(), "initView", "show", label);
    }

    @Override
    public void onDeselectFragment() {
        super.onDeselectFragment();
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);

        // A null bundle means there is no saved state, as on first creation, so the data set given
        // to newInstance is kept.
        if(bundle == null){
            return;
        }

        String encodedDataSet = bundle.getString("CardDataSet");
        if(encodedDataSet == null){
            return;
        }

        // The flags must match those used in onSaveInstanceState, or the URL-safe, unpadded string
        // will not decode to the same bytes.
        byte [] dataSetBytes = Base64.decode(encodedDataSet, Base64.NO_PADDING | Base64.URL_SAFE);

        // The specific stream exceptions are caught before IOException, their common superclass,
        // as Java requires. Each failure is only printed, and cardDataSet keeps whatever value it
        // had before.
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(dataSetBytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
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

        String labelTmp = "busContentsCardViewCell_" + cardDataSet.cardName;

        Log.d(TAG, "onViewStateRestored : " + labelTmp);

        refreshImage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(cardDataSet);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] dataSetBytes = baos.toByteArray();
        // URL_SAFE with NO_PADDING produces a string using '-' and '_' instead of '+' and '/',
        // with no trailing '='.
        String encodedDataSet = Base64.encodeToString(dataSetBytes, Base64.NO_PADDING | Base64.URL_SAFE);
        // The key must match the one read in onViewStateRestored.
        outState.putString("CardDataSet", encodedDataSet);

        String labelTmp = "busContentsCardViewCell_" + cardDataSet.cardName;

        Log.d(TAG, "onSaveInstanceState : " + labelTmp);
    }
}
