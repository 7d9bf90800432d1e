/*
 * Checks that CollectHttp answers each failing request through its callback with code -1. The
 * three cases are a 200 reply whose JSON has no code, a path the test server has no route for, and
 * a token request to port 1.
 */
package com.elvano.bcore.module.collect.utils;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CollectHttpTest {

    private static final String HOST = "saas-api.collect-global.example";

    @Test
    public void aFailedRequestIsAnsweredWithACode() throws Exception {
        StandInServer.route(HOST, "/no-code", exchange -> StandInServer.respond(exchange, 200, "{\"msg\":\"ok\"}"));
        // The callbacks arrive on other threads, so the list must be safe for concurrent adds.
        List<JSONObject> replies = new CopyOnWriteArrayList<>();
        CollectHttp.httpPost("https://" + HOST + "/no-code", "{}", replies::add);
        CollectHttp.httpPost("https://" + HOST + "/unknown", "{}", replies::add);
        CollectHttp.getToken("https://" + HOST + ":1/", new HashMap<>(), replies::add);
        // up to 40 s: a request that stalls is answered once its 15 s connect and read timeouts pass
        for (int i = 0; i < 2000 && replies.size() < 3; i++) {
            Thread.sleep(20);
        }
        assertEquals(3, replies.size());
        for (JSONObject reply : replies) {
            assertEquals(-1, reply.getInt("code"));
        }
    }
}
