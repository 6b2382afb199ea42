/*
 * Settings screen for one daily push, morning or night, chosen by the "type" extra of the starting
 * intent. onCreate plays a slide-in, reads the type and the "true" string, then builds nine
 * half-hour time slots and binds the on/off switch to the matching ConfigManager key. Switch
 * changes and list taps write the setting and the time to ConfigManager and send the same values
 * as OneSignal tags. The list adapter reads the stored time on every bind to decide which row
 * shows the check mark, so a tap only needs to store the time and refresh the list. Leaving
 * through the back button or the back icon plays a slide-out.
 */
package com.selridor.restart916.houhou.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selridor.restart916.houhou.ConfigKey;
import com.selridor.restart916.houhou.ConfigManager;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.SetupPageItem;
import com.selridor.restart916.houhou.util.CustomFontManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.onesignal.OneSignal;

import java.util.ArrayList;

public class SetUpPagePushTime extends Activity{

    private static final String TAG = SetUpPagePushTime.class.getSimpleName();

    /**
     * Text of the setup_true resource, used as the stored "on" value and as the OneSignal tag
     * value; "off" is stored as the literal "false".
     */
    private String trueStr;
    /**
     * 0 selects the morning screen; any other value selects the night screen.
     */
    private int intentType;
    private Typeface juaFont;

    private SwitchButton pushSwitch;
    /**
     * Built in initView and read by both the adapter and the item click handler, so it must exist
     * before the adapter is bound.
     */
    private ArrayList<SetupPageItem> setupPageItems;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setup_push_time);
        activityInAnimation();
        initData();
        initView();
    }

    private void initData() {
        // Needs the intent to carry extras; a missing "type" key reads as 0 and opens the morning
        // screen.
        intentType = getIntent().getExtras().getInt("type");
        trueStr = getApplicationContext().getText(R.string.setup_true).toString();
    }

    private void initView() {
        TextView setupTitleText = (TextView) findViewById(R.id.setup_title);
        ListView setupList = (ListView) findViewById(R.id.setup_push_listView);
        ImageView backBtn = (ImageView) findViewById(R.id.setup_push_backBtn);

        pushSwitch = (SwitchButton) findViewById(R.id.setup_push_switch);

        CustomFontManager.instance().setJuaFont(setupTitleText);

        setupPageItems = new ArrayList<>();

        if (intentType == 0) {
            setupTitleText.setText("아침 푸쉬 설정");

            // Nine slots from 05:30 to 09:30 in 30-minute steps, list positions 0 to 8.
            setupPageItems.add(new SetupPageItem("오전", "05", "30"));
            setupPageItems.add(new SetupPageItem("오전", "06", "00"));
            setupPageItems.add(new SetupPageItem("오전", "06", "30"));
            setupPageItems.add(new SetupPageItem("오전", "07", "00"));
            setupPageItems.add(new SetupPageItem("오전", "07", "30"));
            setupPageItems.add(new SetupPageItem("오전", "08", "00"));
            setupPageItems.add(new SetupPageItem("오전", "08", "30"));
            setupPageItems.add(new SetupPageItem("오전", "09", "00"));
            setupPageItems.add(new SetupPageItem("오전", "09", "30"));

            String key = ConfigKey.MORNING_PUSH.getKeyValue();
            String configValue = ConfigManager.instance().getConfig(key);
            // On the first visit no value is stored, so "on" is written and returned, and the
            // switch starts checked.
            if (configValue == null) configValue = switchConfigInsert(trueStr, key);
            // Any stored value other than trueStr, "false" included, leaves the switch as the
            // layout set it.
            if (configValue.equals(trueStr)) {
                pushSwitch.setChecked(true);
            }

            // The listener is attached after setChecked, so restoring the saved state does not
            // write config or send tags.
            pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        ConfigManager.instance().putConfig(ConfigKey.MORNING_PUSH.getKeyValue(), trueStr);
                        OneSignal.sendTag("userDefaultMorningPush", trueStr);
                    } else {
                        ConfigManager.instance().putConfig(ConfigKey.MORNING_PUSH.getKeyValue(), "false");
                        showTextDialog(getText(R.string.setup_popup_morning_off).toString());
                        OneSignal.sendTag("userDefaultMorningPush", "false");
                    }
                }
            });
        } else {
            setupTitleText.setText("저녁 푸쉬 설정");

            // Night slots run from 22:30 past midnight to 02:30, each carrying its own 오후 or 오전
            // label.
            setupPageItems.add(new SetupPageItem("오후", "22", "30"));
            setupPageItems.add(new SetupPageItem("오후", "23", "00"));
            setupPageItems.add(new SetupPageItem("오후", "23", "30"));
            setupPageItems.add(new SetupPageItem("오전", "00", "00"));
            setupPageItems.add(new SetupPageItem("오전", "00", "30"));
            setupPageItems.add(new SetupPageItem("오전", "01", "00"));
            setupPageItems.add(new SetupPageItem("오전", "01", "30"));
            setupPageItems.add(new SetupPageItem("오전", "02", "00"));
            setupPageItems.add(new SetupPageItem("오전", "02", "30"));

            String key = ConfigKey.NIGHT_PUSH.getKeyValue();
            String configValue = ConfigManager.instance().getConfig(key);
            if (configValue == null) configValue = switchConfigInsert(trueStr, key);
            if (configValue.equals(trueStr)) {
                pushSwitch.setChecked(true);
            }

            pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        ConfigManager.instance().putConfig(ConfigKey.NIGHT_PUSH.getKeyValue(), trueStr);
                        OneSignal.sendTag("userDefaultNightPush", trueStr);
                    } else {
                        ConfigManager.instance().putConfig(ConfigKey.NIGHT_PUSH.getKeyValue(), "false");
                        showTextDialog(getText(R.string.setup_popup_night_off).toString());
                        OneSignal.sendTag("userDefaultNightPush", "false");
                    }
                }
            });
        }
        // baseAdapter is a field created with the activity, but getCount is only called once it is
        // bound here, after setupPageItems is filled.
        setupList.setAdapter(baseAdapter);

        setupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes setupPageItems directly; the time value read here is also
                // what getView compares against the stored time.
                String pushTime = setupPageItems.get(i).getTimeValue();

                String tagName;

                // Picking a time also stores the push as on, alongside the chosen time for this
                // screen's type.
                if (intentType == 0) {
                    ConfigManager.instance().putConfig(ConfigKey.MORNING_PUSH.getKeyValue(), trueStr);
                    ConfigManager.instance().putConfig(ConfigKey.MORNING_PUSH_TIME.getKeyValue(), pushTime);
                    tagName = "userDefaultMorningPushTime";
                } else {
                    ConfigManager.instance().putConfig(ConfigKey.NIGHT_PUSH.getKeyValue(), trueStr);
                    ConfigManager.instance().putConfig(ConfigKey.NIGHT_PUSH_TIME.getKeyValue(), pushTime);
                    tagName = "userDefaultNightPushTime";
                }

                OneSignal.sendTag(tagName, pushTime);

                view.setSelected(true);
                // Rebinding every row lets getView recompute the check mark from the stored time,
                // so the old row clears and the new one shows.
                baseAdapter.notifyDataSetChanged();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slide-out is set right after finish so it applies to this activity's closing
                // transition.
                finish();
                activityOutAnimation();
            }
        });
    }

    /**
     * Rows come from setupPageItems; which row looks selected is decided from ConfigManager, not
     * from list state.
     */
    private BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return setupPageItems.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem returns the position itself; callers here read setupPageItems directly
            // instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // A row is inflated only when no recycled view is passed in; otherwise its ViewHolder
            // is taken from the tag.
            if(view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.setup_time_item, null);
                holder.checkImage = (ImageView) view.findViewById(R.id.setup_item_checked);
                holder.amPmText = (TextView) view.findViewById(R.id.setup_item_ampm);
                holder.timeText = (TextView) view.findViewById(R.id.setup_item_time);
                view.setTag(holder);
            }
            else
                holder = (ViewHolder) view.getTag();

            // The font is applied on every bind, to new and recycled rows alike.
            CustomFontManager.instance().setJuaFont(holder.amPmText, holder.timeText);

            holder.timeText.setText(setupPageItems.get(i).getTimeForView());
            holder.amPmText.setText(setupPageItems.get(i).getAmPm());

            // Reused rows must not keep the check mark of a previously chosen time
            view.setSelected(false);

            if (intentType == 0) {
                // The highlighted row is the one whose time value equals the stored push time for
                // this screen's type. With no time stored yet, no row is highlighted.
                if (setupPageItems.get(i).getTimeValue().equals(ConfigManager.instance().getConfig(ConfigKey.MORNING_PUSH_TIME.getKeyValue()))) {
                    view.setSelected(true);
                }
            } else {
                if (setupPageItems.get(i).getTimeValue().equals(ConfigManager.instance().getConfig(ConfigKey.NIGHT_PUSH_TIME.getKeyValue()))) {
                    view.setSelected(true);
                }
            }

            // Selected rows get the h_7D747F color and a visible check; others get h_B39B9B9B and
            // an INVISIBLE check, which still takes its space in the row.
            if (view.isSelected()) {
                holder.timeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.h_7D747F));
                holder.amPmText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.h_7D747F));
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.timeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.h_B39B9B9B));
                holder.amPmText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.h_B39B9B9B));
                holder.checkImage.setVisibility(View.INVISIBLE);
            }

            return view;
        }
    };

    /**
     * Caches a row's three child views in its tag so getView skips findViewById on reuse.
     */
    class ViewHolder {
        public ImageView checkImage;
        public TextView amPmText;
        public TextView timeText;
    }

    /**
     * Shows a message with one OK button that dismisses it; used when a push is switched off.
     */
    private void showTextDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.setup_popup_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage(message);
        builder.show();
    }

    /**
     * Stores the default value under the key and returns it, so the caller can store and assign in
     * one step.
     */
    private String switchConfigInsert(String trueStr, String configKey) {
        ConfigManager.instance().putConfig(configKey, trueStr);
        return trueStr;
    }

    @Override
    public void onBackPressed() {
        // Plays the same slide-out as the back icon after closing.
        super.onBackPressed();
        finish();
        activityOutAnimation();
    }

    /**
     * Called from onCreate so the slide-in applies to this activity's opening transition.
     */
    private void activityInAnimation() {
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    /**
     * Must run right after finish for the slide-out to apply to the closing transition.
     */
    private void activityOutAnimation() {
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
