/*
 * Implements the push plugin on Firebase. onCreate initializes Firebase, fetches the registration
 * token and loads the saved topics. It must run before the other calls, since it creates the
 * Handler used for retries and the saved-topic code needs mActivity. subscribe and unsubscribe
 * first update the local topic list and its saved copy, then call Firebase, and every 30 seconds
 * they retry a failed call while the local list still agrees with the request.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

/**
 * Firebase Cloud Messaging plugin. Subscribed topics are kept in memory and in the "Zenvorio"
 * shared preferences under "FCMTopics" as a comma-joined string.
 */
public class Push extends PushBase {
	// interface
	public Push() {
		mToken		= "";
		mSB			= new StringBuilder();
		// The key is final, so the language requires it to be set here.
		mPrefKey	= "FCMTopics";

		mSubcribedTopics	= new ArrayList<String>();
	}

	public void onApplicationCreate(Application app) {
		log("push onApplicationCreate ");
	}

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);
		log("push onCreate ");

		mHandler = new Handler();
		FirebaseApp.initializeApp(mActivity);
		// The token arrives asynchronously, and getRegId returns an empty string until it does.
		requestToken();
		loadCurTopics();
	}

	public void subscribe(final String topic, final String fromStr) {
		log("push subscribe " + topic);
		// The list changes before the network call, so getAllTopic reports the topic while the
		// subscription is still pending or failing.
		addTopic(topic);

		FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>(){
				@Override
				public void onComplete(Task<Void> task) {
					if(task.isSuccessful()) {
						log("push subscribe Success. topic " + topic);
					}else {
						log("push subscribe Failure. topic " + topic);
						// Retries only while the topic is still wanted; an unsubscribe in the
						// meantime removes it and stops the loop.
						if(isStringInListString(mSubcribedTopics, topic)) {
							log("push subscribe Failure. start subscribe " + topic);
							mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										subscribe(topic, fromStr);
									}}, 30 * 1000);
						}
					}
				}});
	}
	
	public void unsubscribe(final String topic, final String fromStr) {
		log("push unsubscribe " + topic);
		removeTopic(topic);

		FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>(){
				@Override
				public void onComplete(Task<Void> task) {
					if(task.isSuccessful()) {
						log("push unsubscribe Success. topic " + topic);
					}else {
						log("push unsubscribe Failure. topic " + topic);
						// Mirrors the subscribe check: retries only if the topic has not been
						// subscribed again since.
						if(!isStringInListString(mSubcribedTopics, topic)) {
							log("push unsubscribe Failure. start unsubscribe " + topic);
							mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										unsubscribe(topic, fromStr);
									}}, 30 * 1000);
						}
					}
				}});
	}

	public String getAllTopic() {
		String ans = listString2String(mSubcribedTopics);
		Utils.log("push getAllTopic " + ans);
		return ans;
	}

	public String getRegId() {
		Utils.log("push getRegId");
		return mToken;
	}

	// local
	Handler mHandler;
	final String mPrefKey;

	String mToken = "";
	List<String> mSubcribedTopics = new ArrayList<String>();

	void requestToken() {
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>(){
				@Override
				public void onComplete(Task<InstanceIdResult> task) {
					if(task.isSuccessful()) {
						mToken = task.getResult().getToken();
						log("push RequestToken Success. mToken = " + mToken);
					}else {
						log("push RequestToken Failure");
						// Retries every 30 seconds with no limit until a token is obtained.
						mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									requestToken();
								}}, 30 * 1000);
					}
				}});
	}

	void loadCurTopics() {
		mSubcribedTopics.clear();
		SharedPreferences pref = mActivity.getSharedPreferences("Zenvorio", Context.MODE_PRIVATE);
		String topics = pref.getString(mPrefKey, "");
		// The length check drops empty pieces, so "a,,b" loads as [a, b] and an empty stored value
		// loads as an empty list.
		String[] topicArray = topics.split(",");
		for(int i = 0; i < topicArray.length; ++i) {
			if(topicArray[i].length() != 0) {
				mSubcribedTopics.add(topicArray[i]);
			}
		}

		log("push loadCurTopics " + topics);
	}

	void addTopic(String topic) {
		// Duplicates are ignored, so saving happens only when the list actually changes.
		if(isStringInListString(mSubcribedTopics, topic)) {
			return;
		}

		mSubcribedTopics.add(topic);
		saveTopics(mSubcribedTopics);
	}

	void removeTopic(String topic) {
		// Removes only the first match, and saves only when a match was found.
		for(int i = 0; i < mSubcribedTopics.size(); ++i) {
			if(mSubcribedTopics.get(i).equals(topic)) {
				mSubcribedTopics.remove(i);
				saveTopics(mSubcribedTopics);
				return;
			}
		}
	}

	void saveTopics(List<String> topics) {
		String str = listString2String(topics);
		SharedPreferences pref = mActivity.getSharedPreferences("Zenvorio", Context.MODE_PRIVATE);
		SharedPreferences.Editor pre = pref.edit();
		pre.putString(mPrefKey, str);
		// commit writes synchronously, so the stored copy is updated before the method returns.
		pre.commit();

		log("push saveTopics " + str);
	}

	StringBuilder mSB;
	String listString2String(List<String> topics) {
		if(topics == null) {
			return "";
		}

		// Reuses the one shared builder, so each call overwrites its contents; toString copies the
		// result out. For example, [a, b] gives "a,b" with no trailing comma.
		mSB.setLength(0);
		for(int i = 0; i < topics.size(); ++i) {
			mSB.append(topics.get(i));
			if(i != topics.size() - 1) {
				mSB.append(',');
			}
		}

		return mSB.toString();
	}

	boolean isStringInListString(List<String> list, String str) {
		if(list == null) {
			return false;
		}

		for(String s : list) {
			// Exact, case-sensitive comparison.
			if(str.equals(s)) {
				return true;
			}
		}
		return false;
	}
}
