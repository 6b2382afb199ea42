/*
 * Shows one menu's weather and contents cards in a looping ViewPager, with a dot indicator, an
 * address header and share, notice and address buttons. The card list is filled in two rounds:
 * setCardView first puts the built-in cards for menuIndex into the list it shares with the
 * adapter, then requests server cards with OkHttp, and handler rebuilds the list from the reply
 * plus the built-in cards. initBasicCard sorts by card index, adds one wrap copy at each end and
 * adds one dot per entry; updateIndicator and the scroll-state listener depend on that layout.
 * After each rebuild, the finish listener re-centers the pager through resetPageIndex and
 * refreshes the cards already created.
 */
package com.selridor.restart916.houhou.Fragment;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selridor.restart916.houhou.ApplicationClass;
import com.selridor.restart916.houhou.CardDataSet;
import com.selridor.restart916.houhou.ConfigManager;
import com.selridor.restart916.houhou.Dialog.NoticeDialog;
import com.selridor.restart916.houhou.Dialog.SearchAddressDialog;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.util.CustomFontManager;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.HouLoadingAnimationDialog;
import com.selridor.restart916.houhou.util.ShareIntentDialog;
import com.google.android.gms.maps.model.LatLng;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegratedViewPager extends HouCommonFragment {
    private static final String TAG = IntegratedViewPager.class.getSimpleName();

    private ViewPager viewPager;

    private LinearLayout indicatorLayout;
    private ArrayList<ImageView> indicatorImage;
    private LinearLayout.LayoutParams indicatorParams;

    /**
     * Card list shared by reference with the adapter, so clearing or filling it here changes what
     * the adapter shows, including the two wrap copies.
     */
    private ArrayList<CardDataSet> cardDataSets;

    private IntegratedViewPagerAdapter adapter;
    private OnContentsCardFinishListener mContentsCardFinishListener;

    /**
     * Chooses which built-in cards apply, which server cards are kept (by their page) and which
     * card the pager starts on; read from the arguments in onCreate.
     */
    private int menuIndex = 0;
    /**
     * Only used when menuIndex is 1, where it decides whether page selection calls
     * onAfterSelectFragment; set through setSwitchValue.
     */
    private boolean isUserMotion = false;


    /**
     * The index travels in the arguments Bundle, so it is restored when the system re-creates the
     * fragment.
     */
    public static IntegratedViewPager newInstance(int index) {
        IntegratedViewPager integratedViewPager = new IntegratedViewPager();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        integratedViewPager.setArguments(bundle);

        return integratedViewPager;
    }

    /**
     * Receives the server reply from the OkHttp callback thread, so the list and view work runs on
     * the looper of the thread that created this fragment. msg.obj holds the body text, or null
     * after a network failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null) return;
            // A failed request carries no body, so the built-in cards set up by setCardView stay
            // as they are.
            if (msg.obj == null) return;
            // The reply may arrive after the fragment has left its activity; the view work is
            // skipped then.
            if (getActivity() == null) return;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
                return;
            }

            // Empties the dots and the shared card list before rebuilding, so the built-in cards
            // and wrap copies from setCardView are not kept twice.
            clearIndicatorView();

            try {
                JSONObject root = new JSONObject(String.valueOf(msg.obj));

                // The reply holds a count and objects keyed data_0 up to data_(count-1); for a
                // count of 3 these are data_0, data_1 and data_2.
                int dataCnt = (int) root.get("count");
                for (int i = 0; i < dataCnt; i++) {
                    JSONObject data = root.getJSONObject("data_" + String.valueOf(i));
                    if (data == null) return;
                    if (data.equals("")) return;

                    CardDataSet dataSet = new CardDataSet(
                            data.getString("card_index"),
                            data.getString("card_name"),
                            data.getString("card_type"),
                            data.getString("top_image"),
                            data.getString("top_link"),
                            data.getString("main_image"),
                            data.getString("main_image_gif"),
                            data.getString("main_link"),
                            data.getString("bottom_image_un"),
                            data.getString("bottom_image_ac"),
                            data.getString("bottom_link"),
                            null, null, null,
                            data.getInt("page"),
                            data.getInt("isDefultBrowser"));

                    // Only cards whose page equals this pager's menuIndex are kept; with menuIndex
                    // 1, for example, a card with page 0 is dropped.
                    if (dataSet.cardPage == menuIndex) {
                        cardDataSets.add(dataSet);
                        if (getActivity() == null) return;
                    }
                }

            } catch (JSONException e) {
                // A malformed entry stops parsing there, but the cards already added are kept and
                // the built-in cards below are still added.
                e.printStackTrace();
            }

            // Adds the built-in cards, sorts everything by card index and wraps, so server cards
            // fall between built-in ones according to their index.
            initBasicCard(cardDataSets);
            adapter.notifyDataSetChanged();
            // Runs resetPageIndex and a refresh of the created cards through the listener
            // registered in setCardView.
            mContentsCardFinishListener.finished(cardDataSets);
        }
    };
    private TextView currentAddressText;
    private ImageView noticeImageBtn;
    private ImageView settingAddressImageBtn;
    private ImageView shareImageBtn;
    private ImageView leftArrow;
    private ImageView rightArrow;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0 when no index was passed.
        menuIndex = getArguments().getInt("index", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initUI(inflater, container);
    }

    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.hou_fragment_viewpager_activity, container, false);

        viewPager = (ViewPager) root.findViewById(R.id.houFragmentViewPager);
        indicatorLayout = (LinearLayout) root.findViewById(R.id.houFragmentViewPager_indicatorLayout);
        shareImageBtn = (ImageView) root.findViewById(R.id.shareImageBtn);
        noticeImageBtn = (ImageView) root.findViewById(R.id.popupImageBtn);
        settingAddressImageBtn = (ImageView) root.findViewById(R.id.settingAddressImageBtn);
        currentAddressText = (TextView) root.findViewById(R.id.currentAddressText);
        leftArrow = (ImageView) root.findViewById(R.id.iv_left);
        rightArrow = (ImageView) root.findViewById(R.id.iv_right);

        // One shared params object is given to every dot by updateIndicator. The margins are in
        // pixels, not dp.
        indicatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.CENTER;
        indicatorParams.rightMargin = 13;
        indicatorParams.leftMargin  = 13;

        CustomFontManager.instance().setJuaFont(currentAddressText);

        // Must exist before setCardView, which clears and fills it.
        cardDataSets = new ArrayList<>();
        setCardView();
        setListener();
        // The arrows appear after a delay with a fade-in.
        showArrow();

        return root;
    }

    private void setCardView() {
        // The address text is filled in by the callback once the lookup finishes.
        FusedLocationClient.getInstance().getAddressString(4, new GetAddressListener() {
            @Override
            public void onGettingAddress(String currAddress) {
                currentAddressText.setText(currAddress);
            }
        });

        // Clears the dots and the card list together, so built-in cards are not added twice when
        // refreshCards rebuilds.
        clearIndicatorView();
        initBasicCard(cardDataSets);
        // A new adapter is built on every call over the same list object, so refreshCards also
        // drops the fragments the old adapter had recorded.
        adapter = new IntegratedViewPagerAdapter(getChildFragmentManager(), cardDataSets);
        viewPager.setAdapter(adapter);
        // Moves to the preferred start card among the built-in cards while the request is still in
        // flight.
        resetPageIndex();

        final LatLng currentLatLng = FusedLocationClient.getInstance().getLatLng();

        // Coordinates are sent as URL-safe Base64 with no padding and no line breaks, so each one
        // fits in a single path segment.
        String lat = Base64.encodeToString(String.valueOf(currentLatLng.latitude).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String lng = Base64.encodeToString(String.valueOf(currentLatLng.longitude).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String url = "https://api.weather-service.example/v3/ContentsCard/getData/"
                + lat
                + "/"
                + lng
                + "/and";

        Log.d(TAG, "setCardView: " + url);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        // enqueue runs the request off the calling thread. Both outcomes are forwarded to handler
        // with what set to 1, which handler does not check.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendMessage(Message.obtain(handler, 1, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the callback thread, so the handler only ever receives
                // a String or null.
                String res = response.body().string();
                handler.sendMessage(Message.obtain(handler, 1, res));
            }
        });

        // Each setCardView call replaces the single stored listener.
        setContentsCardFinishListener(new OnContentsCardFinishListener() {
            @Override
            public void finished(ArrayList<CardDataSet> cardDataSets) {
                if(getActivity() == null) return;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && getActivity().isDestroyed()) {
                    return;
                }

                resetPageIndex();
                IntegratedViewPagerAdapter adapter = (IntegratedViewPagerAdapter) viewPager.getAdapter();
                // Only fragments the adapter has already created are returned by getCurrItem;
                // other positions give null and are skipped.
                for (int i=0, count = adapter.getCount(); i<count; i++) {
                    HouCommonFragment fragment = adapter.getCurrItem(i);
                    if (fragment != null) {
                        fragment.callRefresh();
                    }
                }
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: left");
                int position = viewPager.getCurrentItem();
                // From a real card, one step back or forward lands at most on a wrap copy, which
                // the idle handler in setListener swaps for the real card.
                viewPager.setCurrentItem(position - 1, true);
                // Hides the arrows during the move; hideArrow schedules them to reappear.
                hideArrow();
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: right");
                int position = viewPager.getCurrentItem();
                viewPager.setCurrentItem(position + 1, true);
                hideArrow();
            }
        });
    }

    private void showArrow() {
            // Each call posts its own fade-in, which starts 1250 ms later and lasts 2000 ms;
            // repeated clicks queue several, and each one shows the arrows again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
                    fadeIn.setDuration(2000L);

                    leftArrow.setVisibility(View.VISIBLE);
                    leftArrow.setAnimation(fadeIn);

                    rightArrow.setVisibility(View.VISIBLE);
                    rightArrow.setAnimation(fadeIn);
                }
            }, 1250L);

    }

    private void hideArrow() {
        Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(250L);

        leftArrow.setVisibility(View.INVISIBLE);
        leftArrow.setAnimation(fadeOut);

        rightArrow.setVisibility(View.INVISIBLE);
        rightArrow.setAnimation(fadeOut);

        // Brings the arrows back through the delayed fade-in.
        showArrow();
    }

    /**
     * Appends this menu's built-in cards to array, sorts it, adds the wrap copies and then one dot
     * per entry. Callers clear array first; otherwise the built-in cards would be appended a
     * second time.
     */
    private void initBasicCard(ArrayList<CardDataSet> array) {
        CardDataSet firstCard = null;
        CardDataSet lastCard = null;

        switch (menuIndex) {
            case 0:
                // The built-in entries carry only card index, card name, card type as text and
                // page; the card type selects the fragment class in the adapter.
                array.add(new CardDataSet("100", YesterdayTodayTomorrowCardFragment.class.getSimpleName(), String.valueOf(0), null, null, null, null, null, null,null, null, null, null, null, 0, 0));
                array.add(new CardDataSet("200", HouFragment.class.getSimpleName(), String.valueOf(1),null, null, null, null, null, null, null, null, null, null, null, 0, 0));
                array.add(new CardDataSet("300", UltravioletCardFragment.class.getSimpleName(), String.valueOf(4), null, null, null, null, null, null, null, null, null, null, null, 0, 0));
                array.add(new CardDataSet("250", AirCardFragment.class.getSimpleName(), String.valueOf(2),null, null, null, null, null, null, null, null, null, null, null, 0, 0));
                array.add(new CardDataSet("400", PushMsgCardFragment.class.getSimpleName(), String.valueOf(3),null, null, null, null, null, null, null, null, null, null, null, 0, 0));
                break;
            case 1:
                array.add(new CardDataSet("100", TomorrowRainCardFragment.class.getSimpleName(), String.valueOf(20), null, null, null, null, null, null, null, null, null, null, null, 1, 0));
                array.add(new CardDataSet("200", InfoThreeHourlyFragment.class.getSimpleName(), String.valueOf(21), null, null, null, null, null, null, null, null, null, null, null, 1, 0));
                array.add(new CardDataSet("300", InfoWeeklyFragment.class.getSimpleName(), String.valueOf(22), null, null, null, null, null, null, null, null, null, null, null, 1, 0));
                break;
            // Any other menuIndex gets only server cards.
            default:
                break;
        }

        // Sorted by numeric card index, so menu 0 ends up in the order 100, 200, 250, 300, 400,
        // which puts the air card before the ultraviolet card although it is added after it. The
        // sort is stable, so cards with equal indexes keep insertion order, server cards first. A
        // non-numeric index throws NumberFormatException.
        Collections.sort(array, new Comparator<CardDataSet>() {
            @Override
            public int compare(CardDataSet o1, CardDataSet o2) {
                int num1 = Integer.parseInt(o1.cardIndex);
                int num2 = Integer.parseInt(o2.cardIndex);

                if (num1 > num2) {
                    return 1;

                } else if (num1 == num2){
                    return 0;

                } else if (num1 < num2) {
                    return -1;
                }

                return 0;
            }
        });

        // wrap-around: copy of the last card at the front, copy of the first card at the end.
        // With no card at all there is nothing to copy and no dot to add.
        if (array.isEmpty()) return;
        firstCard = array.get(0);
        lastCard = array.get(array.size() -1);
        // Example: the sorted list A, B, C becomes C, A, B, C, A, where positions 0 and 4 are
        // copies and positions 1 to 3 are the real cards.
        array.add(0, lastCard);
        array.add(firstCard);

        // One dot per list entry, copies included, so dot positions equal pager positions; the
        // example above gets five dots.
        for (int i=0; i<array.size(); i++) {
            initIndicatorView();
        }
    }

    private void initIndicatorView() {
        if(getActivity() == null) return;

        // Inflated without a parent and then added to indicatorLayout; its layout params are set
        // later by updateIndicator.
        ImageView img = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.image_dot_indicator, null);
        indicatorImage.add(img);
        indicatorLayout.addView(img);
    }

    private void clearIndicatorView() {
        // Makes a new list rather than clearing the old one while the old dots are removed from
        // the layout. Also empties the card list the adapter shares.
        indicatorImage = new ArrayList<>();
        indicatorLayout.removeAllViews();
        cardDataSets.clear();
    }

    /**
     * Moves the pager to the menu's default card, or to the card named by the pushMsgCard_name
     * config when that card is in the list, and marks its dot.
     */
    private void resetPageIndex() {
        int resetPosition = 0;
        int cardType = 0;

        switch (menuIndex) {
            // Menu 0 starts on card type 1 and menu 1 on card type 21; any other menu keeps type
            // 0.
            case 0: cardType = 1; break;
            case 1: cardType = 21; break;
        }

        if (cardDataSets == null) {
            GATrackerManager.addEventTracker(ApplicationClass.getContext(), "errorCollector", "resetPageIndex()", "cardDataSets is null");
            return;
        }

        // The last match wins, so if the target is also the first real card, its wrap copy at the
        // end is chosen. In the wrapped list of the five built-in menu 0 cards, type 1 sits only
        // at position 2.
        for (int i=0; i<cardDataSets.size(); i++) {
            if(cardType == Integer.parseInt(cardDataSets.get(i).cardType)) {
                resetPosition = i;
                viewPager.setCurrentItem(resetPosition);
            }
        }

        String pushMsgCardName = ConfigManager.instance().getConfig("pushMsgCard_name");
        Log.d(TAG, "resetPageIndex: " + pushMsgCardName);
        if (pushMsgCardName != null) {
            Log.d(TAG, "pushMsgCardName is not null");
            for (int i=0; i<cardDataSets.size(); i++) {
                // Built-in cards use their fragment class's simple name as card name, so the
                // config value can name one of those or a server card_name.
                if (pushMsgCardName.equals(cardDataSets.get(i).cardName)) {
                    Log.d(TAG, "pushMsgCardName : " + pushMsgCardName);
                    Log.d(TAG, "cardDataSets : " + cardDataSets.get(i).cardName);
                    resetPosition = i;
                    viewPager.setCurrentItem(resetPosition);
                }
            }
        }

        // Position 0 is used when nothing matched.
        updateIndicator(resetPosition);
    }

    /**
     * position must be within indicatorImage, which is empty only while there is no card. Every
     * dot is reset to inactive first, so only one is ever active.
     */
    private void updateIndicator(int position) {
        if (indicatorImage.isEmpty()) return;
        for (ImageView img : indicatorImage) {
            img.setImageResource(R.drawable.hou_c_card_indicator_unactive);
            // All dots share the one indicatorParams object.
            img.setLayoutParams(indicatorParams);
        }

        indicatorImage.get(0).setVisibility(View.INVISIBLE);                    // 첫번째 view invisibe 처리
        indicatorImage.get(indicatorImage.size() -1).setVisibility(View.INVISIBLE); // 마지막번째 view invisibe 처리

        indicatorImage.get(position).setImageResource(R.drawable.hou_c_card_indicator_active);
    }


    /**
     * viewPager is null until onCreateView runs, so calls made before then do nothing.
     */
    public void refreshCards() {
        if (viewPager == null) {
            return;
        }

        setCardView();
    }

    public void setContentsCardFinishListener(OnContentsCardFinishListener listener) {
        this.mContentsCardFinishListener = listener;
    }

    private void setListener() {
        ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
            // Remembers the card last told it was selected, so it can be deselected on the next
            // change.
            private HouCommonFragment selectedFragment;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Marks the dot of the left-hand visible page while dragging; on a wrap copy that
                // dot is hidden, so no visible dot is active until the idle jump.
                updateIndicator(position);
            }

            @Override
            public void onPageSelected(int position) {
                // 이전 fragment 작업 처리
                if (selectedFragment != null) {
                    selectedFragment.onDeselectFragment();
                }

                // 다음 fragment 작업 처리
                HouCommonFragment fragment = adapter.getCurrItem(position);
                // getCurrItem gives null for a position the adapter has not built yet, and the
                // selection is then not passed on.
                if(fragment == null) {
                    selectedFragment = null;
                    return;
                }
                // Menu 0 always notifies the new card, menu 1 only when isUserMotion is true, and
                // other menus never.
                if (menuIndex == 1 && isUserMotion == true)  fragment.onAfterSelectFragment();
                else if (menuIndex == 0) fragment.onAfterSelectFragment();
                selectedFragment = fragment;
                Log.d(TAG, "viewpager onPageSelected" + " position : " + String.valueOf(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once scrolling settles on a wrap copy, the pager jumps without animation to the
                // real card it copies. With five entries, position 0 jumps to 3 and position 4
                // jumps to 1.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int itemCount =  adapter.getCount();
                    int currPosition = viewPager.getCurrentItem();

                    if (currPosition == 0) {
                        viewPager.setCurrentItem(itemCount-2, false);       // 마지막 card로 넘어 가자
                    } else if (currPosition == itemCount-1) {
                        viewPager.setCurrentItem(1, false);                 // 첫 card로 넘어가자
                    }
                }
            }
        };

        View.OnClickListener imgClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loading dialog is shown on every click; the address path hides it at once and
                // the share path hides it when permission is denied.
                HouLoadingAnimationDialog.instance().show(getActivity(), TAG + " OnClick");

                switch (v.getId()) {
                    case R.id.shareImageBtn:
                        GATrackerManager.addEventTracker(getActivity(), "UX", "onClick", "shareImageBtn");

                        PermissionListener permissionlistener = new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Shares the card currently shown; fragment may be null if the
                                // adapter has not built it.
                                int currPosition = viewPager.getCurrentItem();
                                HouCommonFragment fragment = adapter.getCurrItem(currPosition);

                                new ShareIntentDialog().show(getActivity(), fragment);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                HouLoadingAnimationDialog.instance().hide(TAG + " OnClick");
                            }
                        };

                        // Sharing needs permission to write external storage; TedPermission asks
                        // for it and calls back the listener.
                        new TedPermission(getActivity())
                                .setPermissionListener(permissionlistener)
                                .setRationaleMessage("공유 기능을 사용하려면\n외부 저장소 권한이 필요합니다.")
                                .setDeniedMessage("권한이 없습니다.\n[설정] > [앱] > [호우호우] 에서\n권한을 허용해주세요.")
                                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .check();
                        break;
                    case R.id.popupImageBtn:
                        GATrackerManager.addEventTracker(getActivity(), "UX", "onClick", "popupImageBtn");
                        new NoticeDialog().setContext(getActivity()).isNoticeBtn(true).build();
                        break;
                    case R.id.settingAddressImageBtn:
                    // Both the address icon and the address text open the address search.
                    case R.id.currentAddressText:
                        HouLoadingAnimationDialog.instance().hide(TAG + " OnClick");
                        GATrackerManager.addEventTracker(getActivity(), "UX", "onClick", "settingAddressImageBtn");
                        SearchAddressDialog.instance().show(getActivity());
                }
            }
        };

        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        shareImageBtn.setOnClickListener(imgClickListener);
        noticeImageBtn.setOnClickListener(imgClickListener);
        settingAddressImageBtn.setOnClickListener(imgClickListener);
        currentAddressText.setOnClickListener(imgClickListener);
    }

    @Override
    public void onAfterSelectFragment() {
        super.onAfterSelectFragment();
        resetPageIndex();
    }

    /**
     * Ignored unless menuIndex is 1.
     */
    public void setSwitchValue(boolean motion) {
        if (menuIndex == 1) this.isUserMotion = motion;
    }

    /**
     * Called from the handler with the rebuilt list after each server reply.
     */
    interface OnContentsCardFinishListener {
        void finished(ArrayList<CardDataSet> cardDataSets);
    }
}
