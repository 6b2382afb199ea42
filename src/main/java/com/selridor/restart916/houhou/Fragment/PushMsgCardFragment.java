/*
 * Card fragment that fills in today's date and then shows a push message fetched from
 * PushCardDataManager. onCreateView inflates card_push through initUI, which keeps the views and
 * sets their fonts. initParseData then requests the message, and initDateText writes the day
 * number and the weekday line from the device calendar. When the data arrives, setMainData sets
 * the message text and, while the activity is alive, chooses today or tomorrow title and icon
 * images from the day index.
 */
package com.selridor.restart916.houhou.Fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.data.PushCardDataManager;
import com.selridor.restart916.houhou.util.CustomFontManager;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.ScalableLayout;
import com.selridor.restart916.houhou.util.SetCardBackgroundImage;

import java.util.Calendar;

/**
 * Card that shows today's date, its Nth weekday of the month, and a push message with a today or
 * tomorrow title.
 */
public class PushMsgCardFragment extends HouCommonFragment {
    private static final String TAG = PushMsgCardFragment.class.getSimpleName();

    /**
     * Callback type a caller can register through setCardMsgFinishListener; it carries a message
     * and a numeric day index.
     */
    interface OnCardMsgFinishListener {
        void finished(String msg, int dayIndex);
    }
    /**
     * Holds the listener passed to setCardMsgFinishListener; a later call replaces it.
     */
    private OnCardMsgFinishListener mOnCardMsgFinishListener;

    private View rootView;
    private ScalableLayout shareView;

    private TextView dateText;
    private TextView dayOfMonthText;
    private TextView pushMsgText;
    private ImageView dateIconImage;
    private ImageView titleImage;

    public PushMsgCardFragment() { }

    public static PushMsgCardFragment newInstance() {
        PushMsgCardFragment fragment = new PushMsgCardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must come first because both later steps write into the views it looks up.
        rootView = initUI(inflater, container);
        initParseData();
        initDateText();
        return rootView;
    }

    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.card_push, container, false);
        SetCardBackgroundImage.instance().set(rootView, getActivity());

        shareView = (ScalableLayout) rootView.findViewById(R.id.card_background);
        titleImage = (ImageView) rootView.findViewById(R.id.push_titleImage);
        dateIconImage = (ImageView) rootView.findViewById(R.id.push_dateIcon);
        dateText = (TextView) rootView.findViewById(R.id.push_date);
        dayOfMonthText = (TextView) rootView.findViewById(R.id.push_dayOfMonth);
        pushMsgText = (TextView) rootView.findViewById(R.id.push_mainPushMsg);

        // Jua font for the weekday line and the message, Gotham for the day number.
        CustomFontManager.instance().setJuaFont(dayOfMonthText, pushMsgText);
        CustomFontManager.instance().setGothamFont(dateText);

        return rootView;
    }

    private void initDateText() {
        // Calendar.getInstance gives the current moment in the device's default time zone and
        // locale.
        Calendar calendar = Calendar.getInstance();

        // Only the day of the month is shown, for example "15".
        dateText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

        String weekOrdinal = "";
        String dayOfWeek = "";
        // Calendar.DAY_OF_WEEK_IN_MONTH counts this weekday in the month, 1 to 5. 2–5 get their
        // Korean ordinal, and 1 falls to "첫". For example, Wednesday the 15th reads "세번째 수요일".
        switch(calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH)) {
            case 2: weekOrdinal = "두"; break;
            case 3: weekOrdinal = "세"; break;
            case 4: weekOrdinal = "네"; break;
            case 5: weekOrdinal = "다섯"; break;
            case 6: weekOrdinal = "여섯"; break;
            default: weekOrdinal = "첫"; break;
        }
        // Sunday falls to the default branch, which also turns the day number the h_E06961 color;
        // every other weekday keeps the layout's color.
        switch(calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY: dayOfWeek = "월"; break;
            case Calendar.TUESDAY: dayOfWeek = "화"; break;
            case Calendar.WEDNESDAY: dayOfWeek = "수"; break;
            case Calendar.THURSDAY: dayOfWeek = "목"; break;
            case Calendar.FRIDAY: dayOfWeek = "금"; break;
            case Calendar.SATURDAY: dayOfWeek = "토"; break;
            default: dateText.setTextColor(ContextCompat.getColor(getActivity(), R.color.h_E06961)); dayOfWeek = "일"; break;
        }

        // For the first Monday the line reads "첫번째 월요일".
        dayOfMonthText.setText(weekOrdinal + "번째 " + dayOfWeek + "요일");
    }

    /**
     * Registers a listener with PushCardDataManager; the day index arrives as text and is parsed
     * to an int before setMainData.
     */
    private void initParseData() {
        PushCardDataManager.OnPushCardFinishListener finishListener = new PushCardDataManager.OnPushCardFinishListener() {
            @Override
            public void onFinish(String msg, String dayIndex) {
                // Integer.parseInt throws NumberFormatException for null or non-numeric text, for
                // example anything other than digits like "1".
                int input_dayIndex = Integer.parseInt(dayIndex);
                setMainData(msg, input_dayIndex);
            }
        };

        PushCardDataManager.getInstance().request(finishListener);
    }

    private void setMainData(String msg, int dayIndex) {
        // The message is set before the lifecycle checks, so the text still updates when the image
        // swap below is skipped.
        pushMsgText.setText(msg);

        if(getActivity() == null)
            return;

        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1); older devices skip this
        // check and go on to the image swap.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())
            return;

        // Only a day index of 1 picks the tomorrow images; 0, 2 or any other value picks the today
        // images.
        if(dayIndex == 1) {
            titleImage.setImageResource(R.drawable.hou_card_push_title_tomorrow);
            dateIconImage.setImageResource(R.drawable.hou_card_push_image_tomorrow);
        }
        else {
            titleImage.setImageResource(R.drawable.hou_card_push_title_today);
            dateIconImage.setImageResource(R.drawable.hou_card_push_image_today);
        }
    }

    @Override
    public View getShareView() {
        // The card_background layout is the view offered for sharing.
        return shareView;
    }

    @Override
    public void onAfterSelectFragment() {
        super.onAfterSelectFragment();

        // Each time the card is selected, a show event labelled busPushCardViewCell goes to
        // GATrackerManager.
        GATrackerManager.addEventTracker(getActivity(),
                "initView",
                "show",
                "busPushCardViewCell");
    }

    @Override
    public void onDeselectFragment() {
        super.onDeselectFragment();
    }

    public void setCardMsgFinishListener(OnCardMsgFinishListener listener) {
        mOnCardMsgFinishListener = listener;
    }
}
