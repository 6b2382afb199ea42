/*
 * Works out a dust grade for the device's current province-level area. It either reuses the cached
 * grade or starts a WebDustForecastRequestTask. The address comes from FusedLocationClient and is
 * mapped to a region id 1–16. The saved region id and save time are then read one after another
 * through nested background config callbacks, so each step can see the values before it. A
 * matching region saved less than ten minutes ago sends the saved grade to the listener. Otherwise
 * the network task runs, and its result is forwarded through dustListener. The finish listener has
 * to be set before the callbacks finish.
 */
package com.selridor.restart916.houhou.util;

import com.selridor.restart916.houhou.ConfigKey;
import com.selridor.restart916.houhou.ConfigManager;
import com.selridor.restart916.houhou.Fragment.GetAddressListener;

import java.text.ParseException;

public class WebDustForecastRequester {

    /**
     * Shared by the cached path and by dustListener, so both results reach the same receiver.
     */
    private OnFinishListener mOnRequestFinished;

    public void showDust() {
        FusedLocationClient.getInstance().getAddressString(FusedLocationClient.ADDRESS_ADMIN_AREA, new GetAddressListener() {
            @Override
            public void onGettingAddress(final String address) {
                ConfigManager.instance().getConfigInBackground(ConfigKey.WEB_DUST_REGION_KEY.getKeyValue(), new ConfigManager.OnGetConfigFinishListener() {
                    @Override
                    public void done(String savedRegionId) {


                        ConfigManager.instance().getConfigInBackground(ConfigKey.WEB_DUST_TIME_KEY.getKeyValue(), new ConfigManager.OnGetConfigFinishListener() {
                            @Override
                            public void done(String savedTime) {
                                // The id is compared as a string because the task stores it with
                                // String.valueOf.
                                int regionId = getRegId(address);

                                // For example, an address containing "부산광역시" gives 2. If the saved
                                // region is "2" and it was saved five minutes ago, the cached
                                // grade is used.
                                if(String.valueOf(regionId).equals(savedRegionId) && !isCacheExpired(savedTime)){ //저장된 것과 같다면 저장된 것을 사용한다.

                                    ConfigManager.instance().getConfigInBackground(ConfigKey.WEB_DUST_DATA_KEY.getKeyValue(), new ConfigManager.OnGetConfigFinishListener() {
                                        @Override
                                        public void done(String savedGrade) {

                                            if (mOnRequestFinished != null) {
                                                try {
                                                    // savedGrade is passed through unchanged, even when the
                                                    // stored grade is missing.
                                                    mOnRequestFinished.setFinish(savedGrade);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });

                                } else { //저장된게 없거나 10분이 지나있으면
                                    // The task writes the fresh region, grade and time to the
                                    // cache itself when it succeeds.
                                    WebDustForecastRequestTask task = new WebDustForecastRequestTask(regionId);
                                    task.setRequestFinishListener(dustListener);
                                    // An empty array is passed because the task ignores its
                                    // parameters.
                                    task.execute(new String[0]);
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    private boolean isCacheExpired(String time) {
        // A missing saved time is treated as 0, so the elapsed time is large and the cache counts
        // as expired.
        boolean isTimeEnd = false;
        String savedTime = "0";

        if(time != null) {
            savedTime = time;
        }

        // 60 * 10 * 1000 = 600000 ms, which is ten minutes. Exactly 600000 ms elapsed still counts
        // as fresh, because the test is strictly greater.
        if ((System.currentTimeMillis() - Long.parseLong(savedTime)) > 60 * 10 * 1000) { // 10분이 지나면 다시 체크하게
            isTimeEnd = true;
        }
        return isTimeEnd;
    }

    /**
     * Forwards the task's result, including null, to this class's listener.
     */
    WebDustForecastRequestTask.OnRequestFinishListener dustListener = new WebDustForecastRequestTask.OnRequestFinishListener() {
        @Override
        public void setDustData(String dustInfo) {
            if (mOnRequestFinished != null) {
                try {
                    mOnRequestFinished.setFinish(dustInfo);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void setFinishListener(OnFinishListener onFinishListener) {
        this.mOnRequestFinished = onFinishListener;
    }

    public interface OnFinishListener {
        /**
         * Declared to throw ParseException, so both callers wrap the call and print the exception.
         */
        void setFinish(String dustInfo) throws ParseException;
    }

    private int getRegId(String address) {
        // An address that is null or matches none of the names falls back to 1.
        int regionId = 1;
        if (address == null) {
            return regionId;
        }

        // Matching is by substring, tested in the order listed; the first match wins. The numbers
        // line up with the AREA_n keys that the task reads.
        if (address.contains("서울특별시")) {
            regionId = 1;
        } else if (address.contains("부산광역시")) {
            regionId = 2;
        } else if (address.contains("대구광역시")) {
            regionId = 3;
        } else if (address.contains("인천광역시")) {
            regionId = 4;
        } else if (address.contains("광주광역시")) {
            regionId = 5;
        } else if (address.contains("대전광역시")) {
            regionId = 6;
        } else if (address.contains("울산광역시")) {
            regionId = 7;
        } else if (address.contains("경기도")) {
            regionId = 8;
        } else if (address.contains("강원도")) {
            regionId = 9;
        } else if (address.contains("충청북도")) {
            regionId = 10;
        } else if (address.contains("충청남도")) {
            regionId = 11;
        } else if (address.contains("전라북도")) {
            regionId = 12;
        } else if (address.contains("전라남도")) {
            regionId = 13;
        } else if (address.contains("경상북도")) {
            regionId = 14;
        } else if (address.contains("경상남도")) {
            regionId = 15;
        } else if (address.contains("제주특별자치도")) {
            regionId = 16;
        }

        return regionId;
    }
}
