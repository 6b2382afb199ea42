/*
 * Keeps one shared instance that records, for the current session, recent pairs of product ID and
 * a second ID, plus a separate map of initial session values. noteExhibit appends pairs to a
 * bounded first-in-first-out queue, and getExhibit returns the stored second ID for each requested
 * product ID in order, or an empty string when none is stored. putInitSessionData collects values
 * that applySessionData later copies into the Profiler for a context. init must run before
 * noteExhibit or getExhibit, because both read sessionData.
 */
package kr.co.cyviro.insight.lib.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import kr.co.cyviro.insight.lib.tracker.Profiler;

public class SessionForWise {

    private static SessionForWise sessionForWise = null;
    private Map<String, Object> sessionData = null;

    private final String DATA_TP_EXHIBIT = "exhibit";
    private final int MAX_COUNT_FOR_EXHIBIT_QUEUE_SIZE = 40;
    private Map<String, Object> sessionInitData = null;

    Profiler profiler;

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static SessionForWise getInstance() {
        if (sessionForWise == null) {
            sessionForWise = new SessionForWise();
        }
        return sessionForWise;
    }

    /**
     * Reuses the existing map, so the exhibit queue is dropped and a new one starts empty;
     * sessionInitData is left as is.
     */
    public void init() {
        if (sessionData != null) {
            sessionData.clear();
        } else {
            sessionData = new HashMap<String, Object>();
        }
    }

    /**
     * Any exception, such as sessionData still being null before init, is caught, and the pair is
     * not recorded.
     */
    public void noteExhibit(String productID, String brID) {
        try {
            if (!sessionData.containsKey(DATA_TP_EXHIBIT)) {
                sessionData.put(DATA_TP_EXHIBIT, new LinkedList<String[]>());
            }
            Queue<String[]> exhibitQueue = (Queue<String[]>) sessionData.get(DATA_TP_EXHIBIT);
            exhibitQueue.offer(new String[]{productID, brID});
            /** if exhibitQueue size is greater than MAX_COUNT_FOR_EXHIBIT_QUEUE_SIZE, remove oldest data **/
            if (exhibitQueue.size() > MAX_COUNT_FOR_EXHIBIT_QUEUE_SIZE) {
                exhibitQueue.poll();
            }
        } catch (Exception e) {

        }

    }

    public String[] getExhibit(List<String> productIDList) {

        String result[];
        try {

            List<String> exhibitData = new ArrayList<String>();

            if (productIDList != null && productIDList.size() > 0) {
                Queue<String[]> exhibitQueue = (Queue<String[]>) sessionData.get(DATA_TP_EXHIBIT);
                HashMap<String, String> exhibitMap = new HashMap<>();
                if (exhibitQueue != null && exhibitQueue.size() > 0) {

                    Object[] exhibitData_objectArray = exhibitQueue.toArray();

                    if (exhibitData_objectArray != null && exhibitData_objectArray.length > 0) {

                        // The array runs from oldest to newest, so for a repeated product ID the
                        // newest pair wins.
                        for (Object objData : exhibitData_objectArray) {
                            try {
                                String stringData[] = (String[]) objData;
                                exhibitMap.put(stringData[0], stringData[1]);
                            } catch (Exception e) {

                            }

                        }
                    }
                }

                // Example: for requested IDs [A, C] and a queue holding (A,x) and (B,y), the
                // result is ["x", ""].
                for (String id : productIDList) {

                    if (exhibitMap.containsKey(id)) {
                        exhibitData.add(exhibitMap.get(id));
                    } else {
                        exhibitData.add("");
                    }

                }

            }

            BSDebugger.log("DEBUG_CYVIRO_EXHIBIT", "EXHIBIT DATA : " + exhibitData.toString());
            result = new String[exhibitData.size()];

            for (int i = 0; i < exhibitData.size(); i++) {
                result[i] = exhibitData.get(i);
            }

        } catch (Exception e) {
            // Fallback that gives one empty string for each requested ID.
            result = new String[productIDList.size()];
            for (int i = 0; i < productIDList.size(); i++) {
                result[i] = "";
            }

        }

        return result;
    }

    
    public void applySessionData(Context context){

        profiler = Profiler.getInstance(context);

        // sessionInitData is not cleared here, so each call applies the same values again.
        if(sessionInitData != null && sessionInitData.size() > 0){

            for(String key : sessionInitData.keySet()){
                profiler.putSessionData(key,(String)sessionInitData.get(key));
            }
        }
        BSDebugger.log("DEBUG_CYVIRO_INIT_DATA","APPLY_SESSION_DATA END");

    }

    public void putInitSessionData(String key, String value){

        if(sessionInitData == null){
            sessionInitData = new HashMap<String, Object>();
        }
        sessionInitData.put(key,value);
    }

}
