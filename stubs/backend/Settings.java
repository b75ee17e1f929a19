// Stands for the backend's app-wide controllers: Application config/alerts/cities, LocationController, ProfileController version and feedback, the fixed broker texts, and the analytics endpoints log and click.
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
        b.on("UserController/brokerUsefulExpressions", r -> r.store.seedList("expressions"));
        b.on("UserController/brokerSeeRecordTimeTrackerList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : r.store.seedList("trackTimes")) {
                out.add(out(e.getAsJsonObject(), "minutes"));
            }
            return out;
        });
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
