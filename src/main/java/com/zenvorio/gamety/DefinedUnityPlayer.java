/*
 * UnityPlayer subclass that logs its construction and overrides addPhoneCallListener so that it
 * only logs; because super is not called there, the superclass registration of a phone-call
 * listener does not happen.
 */
package com.zenvorio.gamety;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class DefinedUnityPlayer  extends UnityPlayer  {
    /**
     * 构造方法
     *
     * @param context
     */
    public DefinedUnityPlayer(Context context)
    {
        super(context);
        Log.i(Defines.SDK_LOG_TAG, "morgan===============DefinedUnityPlayer init");
    }

    @Override
    protected void addPhoneCallListener()
    {
        Log.i(Defines.SDK_LOG_TAG, "morgan===============addPhoneCallListener");
    }
}
