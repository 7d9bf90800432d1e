/*
 * Sets the Build manufacturer through ShadowBuild and checks which phone type GetAndroidPhoneType
 * returns for it. The makers are given in all caps, capitalised and lower case, and a maker
 * outside the known ones gives NONE.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.assertEquals;

import com.zenvorio.gamety.DeviceUtils.AndroidPhoneType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void phoneTypeFollowsTheManufacturerInAnyCase() {
        String[] makers = {"HUAWEI", "Xiaomi", "OPPO", "vivo", "Google"};
        AndroidPhoneType[] types = {AndroidPhoneType.HuaWei, AndroidPhoneType.XiaoMi, AndroidPhoneType.OPPO,
                AndroidPhoneType.VIVO, AndroidPhoneType.NONE};
        // The two arrays are read in pairs by index, so they must keep the same length and order.
        for (int i = 0; i < makers.length; i++) {
            ShadowBuild.setManufacturer(makers[i]);
            assertEquals(types[i], DeviceUtils.GetAndroidPhoneType());
        }
    }
}
