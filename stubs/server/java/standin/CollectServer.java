package standin;

import com.elvano.android.framework.crypt.Md5;
import com.mellerel.framework.util.StringUtil;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * Stand-in for the device-data (collect) server on both its hosts. get-token gives a token to a
 * request with app_id, game_id, op_id (400 if one is empty) signed md5(sorted params). report and get-device-id carry the
 * ids, time and sign in the query and JSON in the body, signed md5(sorted params with data=body,
 * then the token): a token past its expiry gets 507, no token fitting the sign 401.
 * get-device-id hands out one fingerprint id per client_id, in "yoozoo_id". Tests read the state.
 */
public final class CollectServer {

    /** "<endpoint> <code>" for each request, in order. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    /** client_id -> fingerprint id. */
    private static final Map<String, String> fingerprints = new ConcurrentHashMap<>();
    public static volatile String lastReport;
    /** Seconds a token stays valid, from when it was handed out. */
    public static volatile long ttl;
    /** token -> when it was handed out (s). */
    private static final Map<String, Long> tokens = new ConcurrentHashMap<>();

    /** Routes the endpoints to a server with no tokens or ids handed out yet. */
    public static void start() {
        calls.clear();
        fingerprints.clear();
        tokens.clear();
        lastReport = null;
        ttl = 3600;
        for (String host : new String[]{"saas-api.collect-cn.example", "saas-api.collect-global.example"}) {
            StandInServer.route(host, "/api/get-token/report_device_info", CollectServer::token);
            StandInServer.route(host, "/api/report/report_device_info", CollectServer::report);
            StandInServer.route(host, "/api/get-device-id/report_device_info", CollectServer::deviceId);
        }
    }

    private static void token(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.form(exchange.getRequestURI().getRawQuery());
        String sign = query.remove("sign");
        if (Stream.of("app_id", "game_id", "op_id").anyMatch(id -> query.getOrDefault(id, "").isEmpty())) {
            answer(exchange, "token", 400, "");
        } else if (!Md5.getMD5(StringUtil.sortParamMap(query)).equals(sign)) {
            answer(exchange, "token", 401, "");
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            long now = System.currentTimeMillis() / 1000;
            tokens.put(token, now);
            answer(exchange, "token", 0, ",\"data\":{\"token\":\"" + token + "\",\"expired\":" + (now + ttl) + "}");
        }
    }

    private static void report(HttpExchange exchange) throws IOException {
        String body = StandInServer.body(exchange);
        int code = check(exchange, body);
        if (code == 0) lastReport = body;
        answer(exchange, "report", code, "");
    }

    private static void deviceId(HttpExchange exchange) throws IOException {
        String body = StandInServer.body(exchange);
        int code = check(exchange, body);
        String more = "";
        if (code == 0) {
            try {
                String clientId = new JSONObject(body).getString("client_id");
                more = ",\"yoozoo_id\":\"" + fingerprints.computeIfAbsent(clientId, k -> UUID.randomUUID().toString()) + "\"";
            } catch (JSONException e) {
                code = 400;
            }
        }
        answer(exchange, "device-id", code, more);
    }

    /** 0 if the sign fits a token still valid, 507 for an expired one, 401 for none. */
    private static int check(HttpExchange exchange, String body) {
        Map<String, String> query = StandInServer.form(exchange.getRequestURI().getRawQuery());
        String sign = query.remove("sign");
        query.put("data", body);
        String signed = StringUtil.sortParamMap(query);
        for (Map.Entry<String, Long> token : tokens.entrySet()) {
            if (Md5.getMD5(signed + token.getKey()).equals(sign)) {
                return System.currentTimeMillis() / 1000 < token.getValue() + ttl ? 0 : 507;
            }
        }
        return 401;
    }

    private static void answer(HttpExchange exchange, String endpoint, int code, String more) throws IOException {
        calls.add(endpoint + " " + code);
        StandInServer.respond(exchange, 200, "{\"code\":" + code + ",\"msg\":\"" + (code == 0 ? "ok" : "refused") + "\"" + more + "}");
    }
}
