package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ThinkingData analytics SDK (its collection server can't be had): one instance
 * per app id; track builds the event with the identified distinct id and keeps it in events
 * (which tests read) and in the log, instead of sending it.
 */
public class ThinkingAnalyticsSDK {
    private static final Map<String, ThinkingAnalyticsSDK> sInstances = new HashMap<String, ThinkingAnalyticsSDK>();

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
        ThinkingAnalyticsSDK instance = sInstances.get(appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(appId, serverUrl);
            sInstances.put(appId, instance);
        }
        return instance;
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
                    .put("properties", properties == null ? new JSONObject() : properties);
            events.add(event.toString());
            Log.i("ThinkingAnalytics", mAppId + " -> " + mServerUrl + ": " + event);
        } catch (JSONException e) {
            Log.e("ThinkingAnalytics", "track " + eventName, e);
        }
    }
}
