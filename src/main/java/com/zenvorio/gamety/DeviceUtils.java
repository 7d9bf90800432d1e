/*
 * Classifies the device by Build.MANUFACTURER, which is upper-cased and tested by substring for
 * four vendor names in a fixed order; NONE is returned when none match.
 */
package com.zenvorio.gamety;

import android.os.Build;

public class DeviceUtils {

	private static String GetManufature()
	{
		return Build.MANUFACTURER;
	}

    public enum AndroidPhoneType {
        NONE,
        HuaWei,
        XiaoMi,
		OPPO,
		VIVO
    }

	/**
	 * For example, manufacturer "Xiaomi" becomes XIAOMI and yields XiaoMi. The first matching
	 * branch wins.
	 */
	public static AndroidPhoneType GetAndroidPhoneType()
	{
		AndroidPhoneType apt = AndroidPhoneType.NONE;

		final String deviceMan = GetManufature();
		final String deviceManUpper = deviceMan.toUpperCase();
		Utils.log("GetAndroidPhoneType " + deviceManUpper);

		if(deviceManUpper.contains("HUAWEI"))
		{
			apt = AndroidPhoneType.HuaWei;
		}
		else if(deviceManUpper.contains("XIAOMI"))
		{
			apt = AndroidPhoneType.XiaoMi;
		}
		else if(deviceManUpper.contains("OPPO"))
		{
			apt = AndroidPhoneType.OPPO;
		}
		else if(deviceManUpper.contains("VIVO"))
		{
			apt = AndroidPhoneType.VIVO;
		}

		return apt;
	}
}
