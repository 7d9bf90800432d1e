package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ThinkingData analytics SDK (its collection server can't be had): one instance;
 * track builds the event with the identified distinct id and keeps it in events (which tests
 * read) and in the log, instead of sending it.
 */
public class ThinkingAnalyticsSDK {
    private static ThinkingAnalyticsSDK sInstance;

    /** Every event tracked, as JSON text, in order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final String mAppId;
    private final String mServerUrl;
    private String mDistinctId;

    private ThinkingAnalyticsSDK(String appId, String serverUrl) {
        mAppId = appId;
        mServerUrl = serverUrl;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (sInstance == null) {
            sInstance = new ThinkingAnalyticsSDK(appId, serverUrl);
        }
        return sInstance;
    }

    public void identify(String distinctId) {
        mDistinctId = distinctId;
    }

    public void track(String eventName, JSONObject properties) {
        try {
            JSONObject event = new JSONObject()
                    .put("#type", "track")
                    .put("#event_name", eventName)
                    .put("#distinct_id", mDistinctId)
                    .put("#time", System.currentTimeMillis())
                    .put("properties", properties);
            events.add(event.toString());
            Log.i("ThinkingAnalytics", mAppId + " -> " + mServerUrl + ": " + event);
        } catch (JSONException e) {
            Log.e("ThinkingAnalytics", "track " + eventName, e);
        }
    }
}
