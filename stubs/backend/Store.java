// Stands for the backend server's database: its collections in memory, seeded from seed.json beside it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The data, grouped as the server keeps it. Records are JSON objects in the shape the app reads;
 * keys starting with "_" are the server's own and are never sent.
 */
class Store {

    // users and login codes
    final List<JsonObject> users = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>();      // token -> user id
    final Map<String, String> codes = new HashMap<>();       // mobile -> SMS code
    final Map<String, String> captchas = new HashMap<>();    // mobile -> picture code
    final Map<String, String> pendingC2b = new HashMap<>();  // mobile -> consumer account id (verified)
    final Set<String> blocks = new HashSet<>();              // "blocker>blocked"
    final List<JsonObject> reports = new ArrayList<>();
    final Map<String, String> webLogins = new HashMap<>();   // PC login code -> user id
    final Map<String, Long> webLoginCodes = new HashMap<>(); // PC login code waiting for a scan -> expiry

    // company (apartment) applications
    final List<JsonObject> companies = new ArrayList<>();
    final List<JsonObject> applications = new ArrayList<>();

    // houses and communities
    final List<JsonObject> houses = new ArrayList<>();
    final List<JsonObject> communities = new ArrayList<>();
    final Map<String, String> fingerprints = new HashMap<>(); // image sha1 -> house id
    final List<JsonObject> shares = new ArrayList<>();
    final Map<String, byte[]> objects = new HashMap<>();     // uploaded pictures: "cos/bucket/key" -> bytes

    // renters' requests and the leads delivered to agents
    final List<JsonObject> requests = new ArrayList<>();
    final Map<String, Integer> recommends = new HashMap<>(); // "agent>renter" -> times recommended
    final List<JsonObject> leads = new ArrayList<>();        // CustomerItem records (owner "_owner")
    final List<JsonObject> matches = new ArrayList<>();      // matching orders (MyMatchItem, owner "_owner")

    // grab orders
    final List<JsonObject> grabs = new ArrayList<>();
    final Map<String, JsonObject> grabStates = new HashMap<>(); // "user>grab" -> {status, reservedAt, orderId, deliveryId}

    // notices and visitor tracking
    final List<JsonObject> pushes = new ArrayList<>();       // SystemInfoItem records (owner "_owner")
    final Map<String, Long> readTimes = new HashMap<>();     // "user>goType" -> last read
    final List<JsonObject> views = new ArrayList<>();        // {_viewer, _owner, _houseId, _requestId, time, platform}
    final List<JsonObject> likes = new ArrayList<>();        // Collection records (owner likedUserId)
    final Map<String, JsonObject> visitors = new HashMap<>(); // "agent>visitor" -> {contacted, notContact, trackTimeId, trackDue}
    final List<JsonObject> messagesSent = new ArrayList<>();

    // comments
    final List<JsonObject> comments = new ArrayList<>();

    // contracts
    final List<JsonObject> contracts = new ArrayList<>();

    // packages, orders, coupons, refunds
    final List<JsonObject> packages = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> coupons = new ArrayList<>();
    final List<JsonObject> refunds = new ArrayList<>();

    // config, cities, banners, version and the other fixed texts
    final JsonObject seed;
    final List<JsonObject> logs = new ArrayList<>();

    private long nextId = 10000;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("backend/seed.json is not on the classpath");
            }
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        load("users", users);
        load("companies", companies);
        load("communities", communities);
        load("houses", houses);
        load("requests", requests);
        load("leads", leads);
        load("matches", matches);
        load("grabs", grabs);
        load("likes", likes);
        load("views", views);
        load("comments", comments);
        load("contracts", contracts);
        load("packages", packages);
        load("coupons", coupons);
        load("orders", orders);
        load("refunds", refunds);
    }

    /** Copies a seed list; its times are minutes relative to now. */
    private void load(String name, List<JsonObject> into) {
        JsonArray a = seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
        long now = now();     // one now: times seeded equal stay equal
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (String k : new ArrayList<>(o.keySet())) {
                JsonElement v = o.get(k);
                boolean time = (k.endsWith("Time") && !k.equals("expectedTime")) || k.matches("time|overdue|deadline|signDate|expireDate");
                if (time && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && Math.abs(v.getAsLong()) < 100000000L) {
                    o.addProperty(k, now + v.getAsLong() * 60000L);
                }
            }
            into.add(o);
        }
    }

    String nextId() {
        return String.valueOf(nextId++);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    // ---- JSON helpers ----

    static String s(JsonObject o, String k) {
        if (o == null) {
            return null;
        }
        JsonElement v = o.get(k);
        return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static String s(JsonObject o, String k, String dflt) {
        String v = s(o, k);
        return v == null ? dflt : v;
    }

    static long l(JsonObject o, String k) {
        try {
            return Long.parseLong(s(o, k, "0"));
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(s(o, k, "0"));
        }
    }

    static boolean b(JsonObject o, String k) {
        return "true".equals(s(o, k));
    }

    /** A JSON object from key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : Backend.GSON.toJsonTree(v));
        }
        return o;
    }

    /** The object with its "_" keys (and the named ones) left out. */
    static JsonObject out(JsonObject o, String... drop) {
        JsonObject c = new JsonObject();
        Set<String> skip = new HashSet<>();
        Collections.addAll(skip, drop);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_") && !skip.contains(e.getKey())) {
                c.add(e.getKey(), e.getValue());
            }
        }
        return c;
    }

    /** Picks the named keys of o (those present). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            if (o != null && o.has(k)) {
                c.add(k, o.get(k));
            }
        }
        return c;
    }

    static <T> List<T> where(List<T> all, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : all) {
            if (p.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /** Newest first by a time key. */
    static List<JsonObject> newest(List<JsonObject> list, String timeKey) {
        List<JsonObject> c = new ArrayList<>(list);
        c.sort((x, y) -> Long.compare(l(y, timeKey), l(x, timeKey)));
        return c;
    }

    static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject o : list) {
            if (id != null && id.equals(s(o, "id"))) {
                return o;
            }
        }
        return null;
    }

    static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) {
            for (String x : csv.split("[,\\s]+")) {
                if (!x.isEmpty()) {
                    out.add(x);
                }
            }
        }
        return out;
    }

    static JsonPrimitive num(String v) {
        try {
            return new JsonPrimitive(Math.round(Double.parseDouble(v.trim())));
        } catch (RuntimeException e) {
            return new JsonPrimitive(0);
        }
    }

    // ---- users ----

    JsonObject user(String id) {
        return byId(users, id);
    }

    JsonObject userByMobile(String mobile) {
        for (JsonObject u : users) {
            if (mobile.equals(s(u, "mobileNumber"))) {
                return u;
            }
        }
        return null;
    }

    /** A new agent account: every field the app reads without a check is filled. */
    JsonObject newAgent(String mobile) {
        String id = nextId();
        JsonObject u = obj("id", id, "nickname", "经纪人" + mobile.substring(Math.max(0, mobile.length() - 4)),
                "avatar", "", "background", "", "gender", "0", "ageLabel", 0, "mobileNumber", mobile,
                "organizationType", "1", "administratorStatus", "0", "authenticationStatus", 0,
                "apartmentCityId", "1", "apartmentCityName", "北京", "favorite", "", "career", "", "careerName", "",
                "constellation", "", "agentLabel", "", "mainCommunity", "", "mainBussinessArea", "",
                "personalProfile", "", "serviceCount", "0", "privacy", "0", "requestCountRemained", "0",
                "requestCountUsed", "0", "hasPackage", false, "isAdministrators", true, "isBroker", true,
                "migrate", 0, "createTime", now());
        users.add(u);
        return u;
    }

    /** Starts a session: a fresh token and IM signature. */
    JsonObject login(JsonObject u) {
        String token = "tk" + nextId() + Long.toHexString(Double.doubleToLongBits(Math.random()));
        tokens.put(token, s(u, "id"));
        u.addProperty("token", token);
        u.addProperty("IMSignature", "sig-" + s(u, "id") + "-" + token.hashCode());
        return out(u);
    }

    /** A user as others see it; the screens show "career" as text, so the career's name is there. */
    static JsonObject pub(JsonObject u) {
        JsonObject o = out(u, "token", "IMSignature", "certNo", "pushToken", "openId", "unionId");
        o.addProperty("career", s(u, "careerName", ""));
        if ("1".equals(s(u, "privacy"))) {
            o.remove("mobileNumber");
        }
        return o;
    }

    JsonObject pubUser(String id) {
        JsonObject u = user(id);
        return u == null ? obj("id", id, "nickname", "用户" + id, "avatar", "", "gender", "0", "organizationType", "0") : pub(u);
    }

    // ---- views (who saw what) ----

    void view(String viewer, String owner, String houseId, String requestId) {
        if (viewer != null && owner != null && !viewer.equals(owner)) {
            views.add(obj("_viewer", viewer, "_owner", owner, "_houseId", houseId, "_requestId", requestId,
                    "time", now(), "platform", "APP"));
        }
    }

    /** Seen summary {seenCount, avatar, gender, userType, isAdministrators}: lists of the latest 5 viewers. */
    JsonObject seen(List<JsonObject> viewEvents) {
        List<String> ids = new ArrayList<>();
        for (JsonObject v : newest(viewEvents, "time")) {
            if (!ids.contains(s(v, "_viewer"))) {
                ids.add(s(v, "_viewer"));
            }
        }
        List<String> av = new ArrayList<>(), ge = new ArrayList<>(), ty = new ArrayList<>(), ad = new ArrayList<>();
        for (String id : Backend.Req.slice(ids, 0, 5)) {
            JsonObject u = pubUser(id);
            av.add(s(u, "avatar", ""));
            ge.add(s(u, "gender", "0"));
            ty.add(String.valueOf(!"0".equals(s(u, "organizationType", "0"))));
            ad.add(String.valueOf(b(u, "isAdministrators")));
        }
        return obj("seenCount", String.valueOf(ids.size()), "avatar", String.join(",", av),
                "gender", String.join(",", ge), "userType", String.join(",", ty), "isAdministrators", String.join(",", ad));
    }

    void push(String owner, String goType, String text, JsonObject extra) {
        JsonObject p = obj("id", nextId(), "_owner", owner, "userId", owner, "goType", goType, "text", text,
                "title", text, "pushTime", now(), "status", 0);
        if (extra != null) {
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
                p.add(e.getKey(), e.getValue());
            }
        }
        pushes.add(p);
    }

    JsonArray seedList(String name) {
        return seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
    }
}
