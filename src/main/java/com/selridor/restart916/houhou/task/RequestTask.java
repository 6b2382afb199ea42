/*
 * Downloads a weather document over HTTP on a background thread, optionally hands the raw body to
 * a local store, and then, back on the main thread, parses it according to the request type and
 * pushes the results to a listener. JSON bodies become seven dated day entries (sky text or
 * min/max temperatures) counted from the tmfc date. XML bodies become short-range forecast entries
 * keyed by forecast time, either a list around the present or one current entry. The task
 * parameters are stored in doInBackground and read afterwards by every parser, so they must not be
 * used before the task has run.
 */
package com.selridor.restart916.houhou.task;

import android.os.AsyncTask;
import android.util.Log;

import com.selridor.restart916.houhou.CommonConst;
import com.selridor.restart916.houhou.MainCharWeatherData;
import com.selridor.restart916.houhou.WeekData;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RequestTask extends AsyncTask<MyTaskParams, String, String> {
	private static final String TAG = RequestTask.class.getSimpleName();

	/**
	 * Written by doInBackground and read by onPostExecute and the parsers; AsyncTask runs
	 * doInBackground before onPostExecute, so it is set by the time any parser reads it.
	 */
	private MyTaskParams taskParams;
	/**
	 * Receiver of every parsed result and of the network alert; when it is null the JSON and
	 * WEB_FORECAST results and the alert are dropped.
	 */
	private OnRequestFinishListener mOnRequestFinished;
	/**
	 * Request type codes matched against taskParams.requestType in onPostExecute; types 1 and 3
	 * are matched as bare literals there.
	 */
	public static final int MIDDLE_FORECAST = 2;
	public static final int WEB_FORECAST = 4;
	public static final int MAP_FORECAST = 5;
	public static final int MIDDLE_TEMPERATURE = 6;

	@Override
	protected String doInBackground(MyTaskParams... myTaskParams) {

		String responseString = null;
		// Only the first parameter is used; any further ones passed to execute are ignored.
		taskParams = myTaskParams[0];
		String url = taskParams.url;
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(url).build();

		try {
			// execute() blocks, which is acceptable because doInBackground runs off the main
			// thread.
			Response response = client.newCall(request).execute();
			responseString = response
					.body().string();
		} catch (IOException e) {
			// The exception is only printed, so responseString stays null and the null branch
			// below reports the failure.
			e.printStackTrace();
		}

		if(responseString == null){
			Log.e(TAG, "doInBackground responseString is null" + url);
			return null;
		}


		// The raw body is stored before any parsing, so a body that later fails to parse is still
		// saved.
		if (taskParams.localStorageParam != null) {
			taskParams.localStorageParam.save(responseString, taskParams.time);
		}
		Log.d(TAG, "getValue by web : " + url);
		return responseString;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		int requestType = taskParams.requestType;

		// A null result means the fetch failed; the listener shows an alert with a fixed message
		// and button label, and nothing is parsed.
		if (result == null) {
			Log.e(TAG, "Critical! : result is NULL!");
			if (mOnRequestFinished != null) {
				mOnRequestFinished.showAlert("네트워크 상태가 불안정해요 :(", "미안해");
			}
			return;
		}

		// Dispatches on the request type; a type with no branch here is received and silently
		// discarded.
		if (requestType == 1) {
			parseItem1(result);
		} else if (requestType == MIDDLE_FORECAST) {
			parseItem_MIDDLE_FORECAST(result);
		} else if (requestType == 3) {
			parseItem3(result);
		} else if (requestType == WEB_FORECAST) {
			parseItem_WEB_FORECAST(result);
		} else if (requestType == MAP_FORECAST) {
			parseItem_MAP_FORECAST(result);
		} else if (requestType == MIDDLE_TEMPERATURE) {
			parseItem_MIDDLE_TEMPERATURE(result);
		}
	}

	/**
	 * Reads response.body.items.item from the JSON and builds seven WeekData entries holding only
	 * max and min temperatures. Entry i (3 to 9) takes taMin<i> and taMax<i> and is dated tmfc
	 * plus i days, so with tmfc on day D the entries run from D+3 to D+9. Parse errors are printed
	 * and no callback is made.
	 */
	private void parseItem_MIDDLE_TEMPERATURE(String result) {
		JSONObject jsonObject = null;
		ArrayList<WeekData> weekDatas = new ArrayList<>();
		try {
			jsonObject = new JSONObject(result);
			JSONObject responseObj = jsonObject.getJSONObject("response");
			JSONObject bodyObj = responseObj.getJSONObject("body");
			// An empty string in place of the items object means there is no data; the method
			// returns without calling the listener.
			if (bodyObj.get("items").equals("")) {
				Log.e(TAG, "parseItem_MIDDLE_TEMPERATURE return");
				return;
			}

			JSONObject itemObj = bodyObj.getJSONObject("items");
			JSONObject item = itemObj.getJSONObject("item");
			String tmfc = taskParams.tmfc;
			Date date = null;
			// parse throws ParseException on a bad tmfc, which the outer catch takes, so no
			// entries are delivered in that case.
			date = CommonConst.SimpleDateFormatyyyyMMdd.parse(tmfc);
			if(date == null) {
				return;
			}
			Log.e(TAG, "parseItem_MIDDLE_TEMPERATURE tmfc " + tmfc);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.DATE, 3);

			// The calendar already stands at tmfc+3, matching i = 3; each pass advances it one day
			// to keep the date aligned with the index.
			for (int i = 3; i < 10; i++) {
				String minT = item.getString("taMin" + String.valueOf(i));
				String maxT = item.getString("taMax" + String.valueOf(i));
				String strDate = CommonConst.SimpleDateFormatyyyyMMdd.format(cal.getTime());
				WeekData mWeekData = new WeekData(strDate, "", maxT, minT, "", "");
				weekDatas.add(mWeekData);
				Log.e(TAG, "parseItem_MIDDLE_TEMPERATURE : " + mWeekData.toString() );
				cal.add(Calendar.DATE, 1);
			}
			Log.e(TAG, "parseItem_MIDDLE_TEMPERATURE finish");
			if (mOnRequestFinished != null) {
				mOnRequestFinished.setWeekIcons(weekDatas, taskParams.tmfc, taskParams.destination);
			}
		} catch (JSONException | ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the XML with a pull parser, collecting one map of values per data element, keyed by
	 * the forecast time reached via the tm and hour elements. It then turns complete maps into
	 * MainCharWeatherData and passes those falling in a window around now to setTodayDatas. A
	 * parse failure stops the walk but the entries already collected are still used.
	 */
	private void parseItem_WEB_FORECAST(String result) {
		XmlPullParserFactory parserFactory;
		Map<String, Map<String, String>> map = new HashMap<>();
		XmlPullParser parser = null;
		String startTime = "";
		try {
			parserFactory = XmlPullParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			parser = parserFactory.newPullParser();
			parser.setInput(new StringReader(result));
			int eventType = parser.getEventType();
			// The name of the last start or end tag seen; TEXT events are attributed to it, so it
			// must be paired with isForecastData.
			String tag = "";
			String reftime = "";
			Map<String, String> subMap = null;
			// Cleared at each value tag's end, so whitespace text after a closing tag, which still
			// sees the same tag name, is not stored as a value.
			boolean isForecastData = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
				} else if (eventType == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if (tag.equals("data")) {
						// A fresh map per data element; the value tags write into it, so values
						// outside a data element would have no map to go into.
						subMap = new HashMap<>();
						isForecastData = true;
					}
					if (tag.equals("temp") || tag.equals("pop") || tag.equals("sky") || tag.equals("pty") ||
							tag.equals("ws") || tag.equals("r06") || tag.equals("reh")) {
						isForecastData = true;
					}

					if (tag.equals("tm") || tag.equals("hour")) {
						isForecastData = true;
					}


				} else if (eventType == XmlPullParser.TEXT) {
					if (isForecastData && tag.equals("tm")) {
						String dateString = parser.getText();
						reftime = dateString;
						Log.d(TAG, "parseItem_WEB_FORECAST" + " startTime : " + reftime);
						// startTime keeps the unshifted tm value and becomes the first constructor
						// argument of every entry built below.
						startTime = reftime;
					}

					// shift the reference time to the forecast hour of this entry
					if (isForecastData && tag.equals("hour")) {
						String hour = parser.getText();
						SimpleDateFormat df = CommonConst.SimpleDateFormatyyyyMMddHHmm;
						Date date = df.parse(reftime);
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);
						int currHour = cal.get(Calendar.HOUR_OF_DAY);
						int offsetHour = Integer.valueOf(hour);
						// Moves reftime to the given hour while keeping its minutes. Because
						// reftime is overwritten each time, hours build on the previous shift:
						// from 21:00, hour 24 adds 3 and lands on 00:00 next day, then hour 3 adds
						// 3 more to 03:00 that day.
						cal.add(Calendar.HOUR, offsetHour - currHour);
						reftime = df.format(cal.getTime());
						Log.d(TAG, "parseItem_WEB_FORECAST" + " dataTime : " + reftime);
					}

					if (isForecastData && tag.equals("temp")) {
						subMap.put("T3H", parser.getText());
					}

					if (isForecastData && tag.equals("pop")) {
						subMap.put("POP", parser.getText());
					}

					if (isForecastData && tag.equals("sky")) {
						subMap.put("SKY", parser.getText());
					}

					if (isForecastData && tag.equals("pty")) {
						subMap.put("PTY", parser.getText());
					}

					if (isForecastData && tag.equals("ws")) {
						subMap.put("WS", parser.getText());
					}

					if (isForecastData && tag.equals("reh")) {
						subMap.put("REH", parser.getText());
					}

					if (isForecastData && tag.equals("r06")) {
						subMap.put("R06", parser.getText());
					}

				} else if (eventType == XmlPullParser.END_TAG) {
					tag = parser.getName();
					if (tag.equals("data")) {
						// Keyed by the shifted time; a later data element with the same time
						// replaces the earlier one.
						map.put(reftime, subMap);
					}

					if (tag.equals("temp") || tag.equals("pop") || tag.equals("sky") || tag.equals("pty") ||
							tag.equals("ws") || tag.equals("reh") || tag.equals("r06") || tag.equals("hour") || tag.equals("tm")) {
						isForecastData = false;
					}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		ArrayList<MainCharWeatherData> tDatas = new ArrayList<>();
		MainCharWeatherData yMin = null;
		MainCharWeatherData yMax = null;
		MainCharWeatherData tMax = null;
		MainCharWeatherData tMin = null;
		// HashMap iteration order is unspecified, so tDatas is filled in no particular time order.
		for (Map.Entry<String, Map<String, String>> e : map.entrySet()) {
			String dateKey =  e.getKey();
			Date date = null;
			SimpleDateFormat df = CommonConst.SimpleDateFormatyyyyMMddHHmm;
			try {
				date = df.parse(dateKey);
				long serverTime = date.getTime();
				// Positive diff means the forecast time lies in the future, in milliseconds.
				long diff = serverTime - new Date().getTime();
				Map<String, String> starr = e.getValue();

				// An entry missing any of the seven values is skipped entirely.
				if (starr.get("T3H") == null) continue;
				if (starr.get("POP") == null) continue;
				if (starr.get("SKY") == null) continue;
				if (starr.get("PTY") == null) continue;
				if (starr.get("WS") == null) continue;
				if (starr.get("R06") == null) continue;
				if (starr.get("REH") == null) continue;
				MainCharWeatherData mainCharWeatherData = new MainCharWeatherData(startTime, dateKey,
						starr.get("T3H"), starr.get("POP"), starr.get("SKY"), starr.get("PTY"),
						starr.get("WS"), starr.get("REH"), starr.get("R06"), "0", "0");

				// within 1.5 hours of now
				if(diff > - 1000 * 60 * 60 * 3 * 0.5 && diff <= 1000 * 60 * 60 * 3 * 0.5){
					if (mOnRequestFinished != null) {
						Log.e(TAG, "setCurrMoreInfo : " + dateKey + " : " + mainCharWeatherData
								.toString());
					}
				}

				// from 4.5 hours ago up to 19.5 hours ahead
				if(diff > - 1000 * 60 * 60 * 3 * 1.5 && diff <= 1000 * 60 * 60 * 3 * 6.5){
					tDatas.add(mainCharWeatherData);
					Log.d(TAG, "addTodayDatas : " + dateKey + " " + mainCharWeatherData.t3h);
				}

				// Formatting and reparsing both dates with the day-only format drops the time of
				// day, so their difference is a whole-day gap such as 24 hours for yesterday.
				String today = CommonConst.SimpleDateFormatyyyyMMdd.format(new Date());
				String datestr = CommonConst.SimpleDateFormatyyyyMMdd.format(date);
				Date todayDate = CommonConst.SimpleDateFormatyyyyMMdd.parse(today);
				Date dataDate = CommonConst.SimpleDateFormatyyyyMMdd.parse(datestr);

				float diffDate = todayDate.getTime() - dataDate.getTime();
				// A gap in (0, 24h] puts the entry on the previous calendar day; (-24h, 0] below
				// puts it on today. Within each day the lowest and highest t3h entries are kept.
				if (diffDate > 0 && diffDate <= 1000 * 60 * 60 * 24) {
					if (yMin == null) {
						yMin = mainCharWeatherData;
					}

					if (yMax == null) {
						yMax = mainCharWeatherData;
					}

					if (Float.valueOf(yMin.t3h) > Float.valueOf(mainCharWeatherData.t3h)) {
						yMin = mainCharWeatherData;
					}

					if (Float.valueOf(yMax.t3h) < Float.valueOf(mainCharWeatherData.t3h)) {
						yMax = mainCharWeatherData;
					}

				} else if (diffDate > -1000 * 60 * 60 * 24 && diffDate <= 0) {
					if (tMin == null) {
						tMin = mainCharWeatherData;
					}

					if (tMax == null) {
						tMax = mainCharWeatherData;
					}

					if (Float.valueOf(tMin.t3h) > Float.valueOf(mainCharWeatherData.t3h)) {
						tMin = mainCharWeatherData;
					}

					if (Float.valueOf(tMax.t3h) < Float.valueOf(mainCharWeatherData.t3h)) {
						tMax = mainCharWeatherData;
					}
				}
			} catch (ParseException pex) {
				pex.printStackTrace();
			}
		}

		// With no entry in the window the listener is not called at all.
		if(tDatas.size() == 0){
			return;
		}

		if (mOnRequestFinished != null) {
			mOnRequestFinished.setTodayDatas(tDatas);
			Log.e(TAG, "setTodayDatas : " + "count : " + String.valueOf(tDatas.size()));
		}
	}

	/**
	 * Parses the XML forecast, assigning consecutive data elements to 3-hour slots that start at
	 * the tm time rounded up to a multiple of 3 hours. The first slot within 1.5 hours of now, in
	 * strict bounds, is delivered through setMapCurrInfo and the method stops; if none qualifies
	 * nothing is delivered.
	 */
	private void parseItem_MAP_FORECAST(String result) {
		String tag = "";
		XmlPullParserFactory parserFactory;
		Map<String, Map<String, String>> map = new HashMap<>();
		Map<String, String> starr = null;
		XmlPullParser parser = null;
		// Holds the raw tm text and becomes the first constructor argument of the delivered entry.
		String reftime = "";
		try {
			parserFactory = XmlPullParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			parser = parserFactory.newPullParser();
			parser.setInput(new StringReader(result));
			int eventType = parser.getEventType();
			// Starts empty, so a data element seen before any tm is filed under the empty key,
			// which later fails to parse as a date.
			String dataTime = "";
			boolean isForecastData = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
				} else if (eventType == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if (tag.equals("data")) {
						// The slot may already exist because each closing data tag creates the
						// next one in advance.
						if (map.get(dataTime) == null) {
							map.put(dataTime, new HashMap<String, String>());
						}
						isForecastData = true;
					}
					if (tag.equals("temp") || tag.equals("pop") || tag.equals("sky") || tag.equals("pty") ||
							tag.equals("ws") || tag.equals("reh")) {
						isForecastData = true;
					}

					if (tag.equals("tm")) {
						isForecastData = true;
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// round the reference time up to the next 3-hour slot
					if (isForecastData && tag.equals("tm")) {
						String dateString = parser.getText();
						reftime = dateString;
						SimpleDateFormat df = CommonConst.SimpleDateFormatyyyyMMddHHmm;
						Date date = df.parse(reftime);
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);
						// HOUR is the 12-hour field, but since 12 is a multiple of 3 the remainder
						// equals that of the 24-hour value: 14:00 gives HOUR 2, so 1 hour is added
						// for 15:00; 16:00 gives 4, adding 2 for 18:00.
						int currHour = cal.get(Calendar.HOUR);
						if(currHour % 3 != 0){
							cal.add(Calendar.HOUR, 3 - currHour % 3);
						}
						dataTime = df.format(cal.getTime());
					}

					if (isForecastData && tag.equals("hour")) {
						String hour = parser.getText();
					}

					if (isForecastData && tag.equals("temp")) {
						map.get(dataTime).put("T3H", parser.getText());
					}

					if (isForecastData && tag.equals("pop")) {
						map.get(dataTime).put("POP", parser.getText());
					}

					if (isForecastData && tag.equals("sky")) {
						map.get(dataTime).put("SKY", parser.getText());
					}

					if (isForecastData && tag.equals("pty")) {
						map.get(dataTime).put("PTY", parser.getText());
					}

					if (isForecastData && tag.equals("ws")) {
						map.get(dataTime).put("WS", parser.getText());
					}

					if (isForecastData && tag.equals("reh")) {
						map.get(dataTime).put("REH", parser.getText());
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					tag = parser.getName();
					// each following data block is 3 hours later
					if (tag.equals("data")) {
						// The next data element belongs to the slot 3 hours later; the empty slot
						// left after the last data element is skipped later by the null checks.
						Date date = null;
						SimpleDateFormat df = CommonConst.SimpleDateFormatyyyyMMddHHmm;
						date = df.parse(dataTime);
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);
						cal.add(Calendar.HOUR, 3);

						dataTime = df.format(cal.getTime());
						if (map.get(dataTime) == null) {
							map.put(dataTime, new HashMap<String, String>());
						}
					}
					// Clears the flag so whitespace text after a closing value tag is not written
					// into the current slot.
					if (tag.equals("temp") || tag.equals("pop") || tag.equals("sky") || tag.equals("pty") ||
							tag.equals("ws") || tag.equals("reh") || tag.equals("tm")) {
						isForecastData = false;
					}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException pox) {
			pox.printStackTrace();
		}

		for (Map.Entry<String, Map<String, String>> e : map.entrySet()) {
			String dateKey =  e.getKey();
			Date date = null;
			SimpleDateFormat df = CommonConst.SimpleDateFormatyyyyMMddHHmm;
			try {
				date = df.parse(dateKey);
				long serverTime = date.getTime();
				long diff = serverTime - new Date().getTime();

				starr = e.getValue();
				// A slot lacking any of the six values is skipped; R06 is not required here and is
				// passed as "0".
				if (starr.get("T3H") == null) continue;
				if (starr.get("POP") == null) continue;
				if (starr.get("SKY") == null) continue;
				if (starr.get("PTY") == null) continue;
				if (starr.get("WS") == null) continue;
				if (starr.get("REH") == null) continue;
				MainCharWeatherData currInfo = new MainCharWeatherData(
						reftime, dateKey, starr.get("T3H"), starr.get
						("POP"), starr.get("SKY"), starr.get("PTY"),
						starr.get("WS"), starr.get("REH"), "0", "0", "0");

				// within 1.5 hours of now
				if(diff > - 1000 * 60 * 60 * 3/2 && diff < 1000 * 60 * 60 * 3/2){
					mOnRequestFinished.setMapCurrInfo(currInfo);
					return;
				}
			} catch (ParseException pex) {
				pex.printStackTrace();
			}
		}
	}

	/**
	 * Buckets a value into 0 to 4 with lower bounds excluded: above 5 gives 4, (3, 5] gives 3,
	 * (-3, 3] gives 2, (-5, -3] gives 1, and -5 or below gives 0. For example 3.0 gives 2.
	 */
	private int getPoint(float value) {
		int point = 0;

		if (value > 5.0f) {
			point = 4;
		} else if (value > 3.0f) {
			point = 3;
		} else if (value > -3.0f) {
			point = 2;
		} else if (value > -5.0f) {
			point = 1;
		}
		return point;
	}

	/**
	 * Reads seven sky descriptions from the JSON item (wf3Am to wf7Am, then wf8 and wf9) and pairs
	 * them with the dates tmfc+3 to tmfc+9 as WeekData entries with no temperatures. Only
	 * JSONException ends the method early.
	 */
	private void parseItem_MIDDLE_FORECAST(String result) {
		JSONObject jsonObject = null;
		ArrayList<WeekData> weekDatas = new ArrayList<>();
		try {
			jsonObject = new JSONObject(result);
			JSONObject responseObj = jsonObject.getJSONObject("response");
			JSONObject bodyObj = responseObj.getJSONObject("body");
			if (bodyObj.get("items").equals("")) {
				Log.e(TAG, "parseItem_MIDDLE_FORECAST return");
				return;
			}

			JSONObject itemObj = bodyObj.getJSONObject("items");
			JSONObject item = itemObj.getJSONObject("item");
			String firstDatawf = item.getString("wf3Am");
			String secondDatawf = item.getString("wf4Am");
			String thirdDatawf = item.getString("wf5Am");
			String fourDatawf = item.getString("wf6Am");
			String fiveDatawf = item.getString("wf7Am");

			String sixDatawf = item.getString("wf8");
			String senvenDatawf = item.getString("wf9");
			String tmfc = taskParams.tmfc;
			Log.e(TAG, "parseItem_MIDDLE_FORECAST tmfc " + tmfc);
			Date date = null;
			// Unlike the temperature parser, a bad tmfc is only printed here; the calendar then
			// keeps the current time, so the dates count from today instead.
			try {
				date = CommonConst.SimpleDateFormatyyyyMMdd.parse(tmfc);
			} catch (ParseException pox) {
				pox.printStackTrace();
			}
			Calendar cal = Calendar.getInstance();
			if (date != null) {
				cal.setTime(date);
			}

			// The first description belongs to day 3, matching the digit in wf3Am; each following
			// call adds one day for the next key.
			cal.add(Calendar.DATE, 3);
			String strDate = CommonConst.SimpleDateFormatyyyyMMdd.format(cal.getTime());
			weekDatas.add(new WeekData(strDate, firstDatawf, null, null, null, null));

			cal.add(Calendar.DATE, 1);
			strDate = CommonConst.SimpleDateFormatyyyyMMdd.format(cal.getTime());
			weekDatas.add(new WeekData(strDate, secondDatawf, null, null, null, null));

			cal.add(Calendar.DATE, 1);
			strDate = CommonConst.SimpleDateFormatyyyyMMdd.format(cal.getTime());
			weekDatas.add(new WeekData(strDate, thirdDatawf, null, null, null, null));

			cal.add(Calendar.DATE, 1);
			strDate = CommonConst.SimpleDateFormatyyyyMMdd.format(cal.getTime());
			weekDatas.add(new WeekData(strDate, fourDatawf, null, null, null, null));

			cal.add(Calendar.DATE, 1);
			strDate = CommonConst.SimpleDateFormatyyyyMMdd.format(cal.getTime());
			weekDatas.add(new WeekData(strDate, fiveDatawf, null, null, null, null));

			cal.add(Calendar.DATE, 1);
			strDate = CommonConst.SimpleDateFormatyyyyMMdd.format(cal.getTime());
			weekDatas.add(new WeekData(strDate, sixDatawf, null, null, null, null));

			cal.add(Calendar.DATE, 1);
			strDate = CommonConst.SimpleDateFormatyyyyMMdd.format(cal.getTime());
			weekDatas.add(new WeekData(strDate, senvenDatawf, null, null, null, null));


			Log.e(TAG, "parseItem_MIDDLE_FORECAST finish");
			if (mOnRequestFinished != null) {
				mOnRequestFinished.setWeekIcons(weekDatas, taskParams.tmfc, taskParams.destination);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	private void parseItem3(String result) {
	}

	private void parseItem1(String result) {
	}

	/**
	 * Results reach the caller only through this listener, so it must be set before the task
	 * finishes.
	 */
	public void setRequestFinishListener(OnRequestFinishListener onRequestFinishListener) {
		mOnRequestFinished = onRequestFinishListener;
	}

	/**
	 * Callbacks made from onPostExecute, so they run on the main thread.
	 */
	public interface OnRequestFinishListener {
		void showAlert(String message, String buttonText);

		void setForecastInfo(MainCharWeatherData loadMainWeather);

		void setTodayDatas(ArrayList<MainCharWeatherData> tWeatherDatas);

		void setWeekIcons(ArrayList<WeekData> weekDatas, String tmfc, String destination);

		void setDiffYesterDay(int abs);

		void setMapCurrInfo(MainCharWeatherData currInfo);
	}
}
