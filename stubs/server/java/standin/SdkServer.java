/*
 * Answers the SDK's HTTP calls from in-memory accounts and sessions: start builds a server, seeds
 * its config entries and registers one handler per host and path with StandInServer, each wrapped
 * by route. route parses the form body and then, holding the server's lock, looks up the session
 * named by sessionId for session calls, checks app_id and the signature with that session's key or
 * the app key, and runs the handler only if both pass, so handlers and the synchronized public
 * methods all touch the maps under one monitor. Accounts made by otherAuth live only in
 * identities, so login, guestLogin and accountRestore, which search byName, never find them. Every
 * login path except accountRestore goes through loginAnswer, which opens a session unless the
 * account holds a restore token. A session call therefore needs a sessionId from an earlier login,
 * and verify needs a sequence above the last one that session accepted.
 */
package standin;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.elvano.android.framework.crypt.Md5;
import com.mellerel.framework.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the account SDK's server (sdk.platform.example, sdk.vendor.example,
 * sdk.game-platform.example; no public service). Every call is a form POST signed as
 * Tools.completeRequest signs it: sign = MD5(the other parameters sorted by name as name=value
 * joined by '&', then the key), the key being the app key, or the session key for calls that name
 * a sessionId. It keeps the accounts it creates (guest passwords it issues, GTA passwords as the
 * client's MD5), the sessions it opens and the last sequence each one verified. Answers are JSON
 * {status, desc, ...}: 0 success, 11 device already bound, 101 name taken, 102 wrong username or
 * password, 103 empty username, 104 identity bound to another account, 201 no such guest, 203
 * wrong guest password, 204 no guest on this device, 301 unknown session, 302 sequence not above
 * the last one, 303 bad restore token, 310 account deleted but restorable, 311 account being
 * deleted, 312 and 313 risk control, 401 bad signature.
 */
public final class SdkServer {
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "standin-app-key";
    private static final String PLATFORM = "sdk.platform.example";

    private static final class Account {
        String uuid = UUID.randomUUID().toString();
        String username;
        String password;
        int type;
        boolean activated;
        String restoreToken;
        int daysLeft;
    }

    private static final class Session {
        String id = UUID.randomUUID().toString();
        String key = UUID.randomUUID().toString();
        Account account;
        int sequence;
    }

    private interface Call {
        JSONObject answer(Map<String, String> params, Session session);
    }

    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> identities = new HashMap<>();
    private final Map<String, Account> devices = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Integer> risk = new HashMap<>();
    private final Set<String> codes = new HashSet<>();
    private final Map<String, String> config = new LinkedHashMap<>();

    /** A fresh server (no accounts, no sessions) answering every SDK call. */
    public static SdkServer start() {
        SdkServer s = new SdkServer();
        s.config("contractUrl", "https://sdk.platform.example/contract.html");
        s.config("forgotpwdUrl", "https://sdk.platform.example/forgot.html");
        s.config("useActivationCode", "0");
        s.route(PLATFORM, "/sdk/v6/config", false, s::config);
        s.route(PLATFORM, "/sdk/v6/login", false, s::login);
        s.route(PLATFORM, "/sdk/v6/tLogin", false, s::guestLogin);
        s.route(PLATFORM, "/sdk/v6/otherAuth", false, s::otherAuth);
        s.route(PLATFORM, "/sdk/v6/deviceLogin", false, s::deviceLogin);
        s.route(PLATFORM, "/sdk/v6/deviceGuest", false, s::deviceGuest);
        s.route(PLATFORM, "/sdk/v6/accountRestore", false, s::accountRestore);
        s.route(PLATFORM, "/sdk/v6/verify", true, s::verify);
        s.route(PLATFORM, "/sdk/v6/checkActivation", true, (p, session) -> activation(session.account.activated));
        s.route(PLATFORM, "/sdk/v6/useActivationCode", true, s::useActivationCode);
        s.route(PLATFORM, "/sdk/v6/otherBind", true, s::otherBind);
        s.route(PLATFORM, "/sdk/v6/logout", true, (p, session) -> {
            s.sessions.remove(session.id);
            return status(0, "logged out");
        });
        s.route("sdk.vendor.example", "/sdk/v6/register", false, s::register);
        s.route("sdk.game-platform.example", "/sdk/v6/register", false, s::register);
        s.route("sdk.vendor.example", "/sdk/v4/checkAccount", false,
                (p, session) -> p.getOrDefault("username", "").isEmpty() ? status(103, "empty username")
                        : status(0, "").fluentPut("accountStatus", new JSONObject().fluentPut("exist", s.byName.containsKey(p.get("username")))));
        return s;
    }

    public synchronized SdkServer config(String key, String value) {
        config.put(key, value);
        return this;
    }

    /** Registrations from this device_id are answered with that status (312 or 313). */
    public synchronized SdkServer risk(String deviceId, int status) {
        risk.put(deviceId, status);
        return this;
    }

    public synchronized SdkServer activationCode(String code) {
        codes.add(code);
        return this;
    }

    public synchronized SdkServer gtaAccount(String username, String password) {
        Account account = new Account();
        account.username = username;
        account.password = Md5.getMD5(password);
        account.type = 1;
        byName.put(username, account);
        return this;
    }

    /** The account is deleted; it can be restored for that many days. */
    public synchronized void deleteAccount(String username, int daysLeft) {
        Account account = byName.get(username);
        account.restoreToken = UUID.randomUUID().toString();
        account.daysLeft = daysLeft;
    }

    public synchronized boolean hasSession(String sessionId) {
        return sessions.containsKey(sessionId);
    }

    public synchronized boolean hasAccount(String username) {
        return byName.containsKey(username);
    }

    private void route(String host, String path, boolean inSession, Call call) {
        StandInServer.route(host, path, exchange -> {
            Map<String, String> params = StandInServer.form(StandInServer.body(exchange));
            JSONObject answer;
            synchronized (this) {
                Session session = inSession ? sessions.get(params.get("sessionId")) : null;
                if (inSession && session == null) {
                    answer = status(301, "unknown session");
                } else if (!signed(params, inSession ? session.key : APP_KEY)) {
                    answer = status(401, "bad signature");
                } else {
                    answer = call.answer(params, session);
                }
            }
            StandInServer.respond(exchange, 200, answer.toJSONString());
        });
    }

    private static boolean signed(Map<String, String> params, String key) {
        Map<String, String> signed = new HashMap<>(params);
        String sign = signed.remove("sign");
        return APP_ID.equals(params.get("app_id")) && Md5.getMD5(StringUtil.sortParamMap(signed) + key).equals(sign);
    }

    private static JSONObject status(int status, String desc) {
        return new JSONObject().fluentPut("status", status).fluentPut("desc", desc);
    }

    private static JSONObject activation(boolean ok) {
        return status(0, ok ? "activated" : "not activated").fluentPut("data", new JSONObject().fluentPut("ok", ok));
    }

    private JSONObject config(Map<String, String> params, Session none) {
        JSONArray list = new JSONArray();
        config.forEach((key, value) -> list.add(new JSONObject().fluentPut("key", key).fluentPut("value", value).fluentPut("menu", false)));
        return status(0, "").fluentPut("config", list);
    }

    private Session open(Account account) {
        Session session = new Session();
        session.account = account;
        sessions.put(session.id, session);
        return session;
    }

    /** A login's answer: a new session, unless the account is deleted. */
    private JSONObject loginAnswer(Account account) {
        if (account.restoreToken != null) {
            return status(310, "account deleted").fluentPut("session", new JSONObject()
                    .fluentPut("restoreToken", account.restoreToken).fluentPut("endTime", String.valueOf(account.daysLeft)));
        }
        Session session = open(account);
        return status(0, "").fluentPut("session", new JSONObject().fluentPut("sessionId", session.id)
                .fluentPut("sessionKey", session.key).fluentPut("token", UUID.randomUUID().toString())
                .fluentPut("uuid", account.uuid).fluentPut("loginTs", System.currentTimeMillis() / 1000)
                .fluentPut("sequence", session.sequence));
    }

    private JSONObject login(Map<String, String> p, Session none) {
        Account account = byName.get(p.get("username"));
        if (account == null || account.type != 1 || !account.password.equals(p.get("password"))) {
            return status(102, "wrong username or password");
        }
        return loginAnswer(account);
    }

    private JSONObject guestLogin(Map<String, String> p, Session none) {
        Account account = byName.get(p.get("username"));
        if (account == null || account.type != 0) {
            return status(201, "no such guest");
        }
        return account.password.equals(p.get("password")) ? loginAnswer(account) : status(203, "wrong guest password");
    }

    private static int oauthType(String openName) {
        return "facebook".equals(openName) ? 2 : "twitter".equals(openName) ? 3 : 4;
    }

    private JSONObject otherAuth(Map<String, String> p, Session none) {
        String identity = p.get("open_name") + ":" + p.get("open_id");
        Account account = identities.get(identity);
        if (account == null) {
            account = new Account();
            account.username = identity;
            account.type = oauthType(p.get("open_name"));
            identities.put(identity, account);
        }
        return loginAnswer(account);
    }

    private JSONObject deviceGuest(Map<String, String> p, Session none) {
        Account account = byName.get(p.get("username"));
        if (account == null || account.type != 0 || !account.password.equals(p.get("password"))) {
            return status(203, "wrong guest password");
        }
        return devices.putIfAbsent(p.get("third_device_id"), account) == null ? status(0, "bound") : status(11, "device already bound");
    }

    private JSONObject deviceLogin(Map<String, String> p, Session none) {
        Account account = devices.get(p.get("third_device_id"));
        return account == null ? status(204, "no guest on this device") : loginAnswer(account);
    }

    private JSONObject accountRestore(Map<String, String> p, Session none) {
        for (Account account : byName.values()) {
            if (p.get("restore_token").equals(account.restoreToken)) {
                account.restoreToken = null;
                Session session = open(account);
                return status(0, "restored").fluentPut("data", new JSONObject().fluentPut("login_data", new JSONObject()
                        .fluentPut("sessionId", session.id).fluentPut("sessionKey", session.key)
                        .fluentPut("token", UUID.randomUUID().toString()).fluentPut("uuid", account.uuid)
                        .fluentPut("loginTs", System.currentTimeMillis() / 1000).fluentPut("username", account.username)
                        .fluentPut("is_reset_lock", 0)));
            }
        }
        return status(303, "bad restore token");
    }

    private JSONObject verify(Map<String, String> p, Session session) {
        int sequence = Integer.parseInt(p.get("sequence"));
        if (sequence <= session.sequence) {
            return status(302, "sequence not above the last one");
        }
        session.sequence = sequence;
        if (session.account.restoreToken != null) {
            return loginAnswer(session.account);
        }
        return status(0, "").fluentPut("session", new JSONObject().fluentPut("token", UUID.randomUUID().toString())
                .fluentPut("uuid", session.account.uuid).fluentPut("loginTs", System.currentTimeMillis() / 1000));
    }

    private JSONObject useActivationCode(Map<String, String> p, Session session) {
        if (codes.remove(p.get("code"))) {
            session.account.activated = true;
        }
        return activation(session.account.activated);
    }

    private JSONObject otherBind(Map<String, String> p, Session session) {
        String identity = p.get("open_name") + ":" + p.get("open_id");
        if (identities.containsKey(identity)) {
            return status(104, "identity bound to another account");
        }
        identities.put(identity, session.account);
        session.account.type = oauthType(p.get("open_name"));
        return status(0, "bound");
    }

    /** type 6: a guest, whose name and password the server makes; type 2: a GTA account. */
    private JSONObject register(Map<String, String> p, Session none) {
        Integer refused = risk.get(p.get("device_id"));
        if (refused != null) {
            return status(refused, "refused by risk control");
        }
        Account account = new Account();
        if ("6".equals(p.get("type"))) {
            account.username = "guest" + UUID.randomUUID().toString().substring(0, 6);
            account.password = UUID.randomUUID().toString().substring(0, 8);
        } else if (p.getOrDefault("username", "").isEmpty()) {
            return status(103, "empty username");
        } else if (byName.containsKey(p.get("username"))) {
            return status(101, "name taken");
        } else {
            account.username = p.get("username");
            account.password = p.get("password");
            account.type = 1;
        }
        byName.put(account.username, account);
        return status(0, "registered").fluentPut("user", new JSONObject()
                .fluentPut("username", account.username).fluentPut("password", account.password));
    }
}
