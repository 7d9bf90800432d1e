/*
 * Keeps the latest GSM signal strength and pushes every change to Unity by calling
 * UnitySendMessage on the SDKHandler object.
 */
package com.zenvorio.gamety;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.unity3d.player.UnityPlayer;

public class LRPhoneStateListener extends PhoneStateListener
{
    int mSignalStrength;

    public LRPhoneStateListener()
    {
        super();
        // getSingalStrength reports 100 until the first callback arrives.
        mSignalStrength = 100;
    }

    public int getSingalStrength()
    {
        return mSignalStrength;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength)
    {
        mSignalStrength = signalStrength.getGsmSignalStrength();
        UnityPlayer.UnitySendMessage("SDKHandler", "ActionSingalStrenthChanged", Integer.toString(mSignalStrength));
    }
}
