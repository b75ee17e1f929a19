// Stands for the backend's app-wide controllers: Application config/alerts/cities, LocationController, ProfileController version and feedback, the fixed broker texts, the analytics endpoints log and click, and the H5 reward page (makeMoney).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.Store.obj;
import static backend.Store.out;
import static backend.Store.s;

class Settings {

    static void register(Backend b) {
        b.on("Application/config", r -> out(r.store.seed.getAsJsonObject("config")));
        b.on("Application/alert", r -> r.store.seedList("alerts"));
        b.on("Application/mixAlert", r -> r.store.seedList("mixAlerts"));
        b.on("LocationController/cities", r -> {
            List<JsonObject> hot = new ArrayList<>();
            Map<String, List<JsonObject>> byLetter = new TreeMap<>();
            for (JsonElement e : r.store.seedList("cities")) {
                JsonObject c = out(e.getAsJsonObject());
                if (Store.b(c, "hot")) {
                    hot.add(c);
                }
                byLetter.computeIfAbsent(s(c, "listName").substring(0, 1).toUpperCase(), k -> new ArrayList<>()).add(c);
            }
            return obj("hot", hot, "cities", byLetter);
        });
        b.on("Application/getCityByLocation", r -> {
            double lat = Double.parseDouble(r.need("lat")), lon = Double.parseDouble(r.need("lon"));
            JsonObject best = null;
            double bestD = Double.MAX_VALUE;
            for (JsonElement e : r.store.seedList("cities")) {
                JsonObject c = e.getAsJsonObject();
                double d = Math.hypot(lat - c.get("_lat").getAsDouble(), lon - c.get("_lon").getAsDouble());
                if (d < bestD) {
                    bestD = d;
                    best = c;
                }
            }
            return out(best);
        });
        b.on("ProfileController/bVersion", r -> r.store.seed.get("version"));
        b.on("ProfileController/feedback", r -> log(r, "feedback"));
        b.on("log", r -> log(r, "log"));
        b.on("click", r -> log(r, "click"));
        b.on("makeMoney", Settings::makeMoney);
        b.on("UserController/brokerUsefulExpressions", r -> r.store.seedList("expressions"));
        b.on("UserController/brokerSeeRecordTimeTrackerList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : r.store.seedList("trackTimes")) {
                out.add(out(e.getAsJsonObject(), "minutes"));
            }
            return out;
        });
    }

    /**
     * The H5 reward page (拉新赚钱) the app's WebView shows, for the agent of the token cookie. Its links are the
     * pullNew/* addresses the app catches: the agent's page, the invite poster, publishing a house.
     */
    private static Object makeMoney(Backend.Req r) {
        JsonObject me = r.caller();
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>拉新赚钱</title></head><body>");
        if (me == null) {
            return new Backend.Html(h.append("<p>请先登录趣租房商家</p></body></html>").toString());
        }
        String base = r.backend.baseUrl();
        String poster = Cos.poster(r.backend, "invite/" + s(me, "id"), s(me, "nickname", "") + "邀请您入驻",
                s(me, "apartmentName", ""), "主营商圈：" + s(me, "mainBussinessArea", ""), s(me, "personalProfile", ""));
        h.append("<h2>邀请同行，一起赚奖励</h2>");
        h.append("<p>").append(s(me, "nickname", "")).append("，邀请经纪人注册并完成认证，发布真实房源，即可获得现金奖励。</p>");
        h.append("<p><a href=\"").append(base).append("pullNew/personal\">我的主页</a></p>");
        try {
            h.append("<p><a href=\"").append(base).append("pullNew/invite?url=").append(java.net.URLEncoder.encode(poster, "UTF-8")).append("\">邀请好友</a></p>");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        h.append("<p><a href=\"").append(base).append("pullNew/pub\">发布房源</a></p>");
        return new Backend.Html(h.append("</body></html>").toString());
    }

    /** Analytics events and feedback are only kept. */
    private static Object log(Backend.Req r, String kind) {
        if ("feedback".equals(kind)) {
            r.need("content");
        }
        JsonObject e = obj("kind", kind, "user", s(r.caller(), "id"), "time", Store.now());
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            e.addProperty(p.getKey(), p.getValue());
        }
        r.store.logs.add(e);
        return null;
    }
}
