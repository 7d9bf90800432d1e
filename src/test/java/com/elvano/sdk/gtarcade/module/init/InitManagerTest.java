/*
 * Checks that the config InitManager fetches from the server is parsed into SdkConfig: the
 * register protocol URL, the Korea URL list, the activation-code flag, and guestVisibility "1"
 * turning the local guest switch off even though the test set it on first. The await polls the
 * protocol config because that stays null until the fetch has been parsed.
 */
package com.elvano.sdk.gtarcade.module.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.SdkTestCase;
import com.elvano.sdk.gtarcade.config.SdkConfig;

import org.junit.Test;

public class InitManagerTest extends SdkTestCase {

    @Test
    public void fetchedConfigIsParsed() throws Exception {
        server.config("guestVisibility", "1").config("newContractUrl", "https://sdk.platform.example/terms.html");
        SdkManager.getInstance().getConfig().setEnableGuest(true);
        InitManager.getInstance().getConfig(app);
        await(() -> SdkConfig.getInstance().getRegisterProtocalConfig() != null);
        assertEquals("https://sdk.platform.example/contract.html", SdkConfig.getInstance().getRegisterProtocalConfig().getValue());
        assertEquals("https://sdk.platform.example/terms.html", SdkConfig.getInstance().getKoreaUrlConfig().get(0).getValue());
        assertEquals("0", SdkConfig.getInstance().getIsOpenActivationCode().getValue());
        assertFalse(SdkManager.getInstance().getConfig().isEnableGuest());
    }
}
