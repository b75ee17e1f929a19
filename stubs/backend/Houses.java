// Stands for the backend's house controllers: HouseController, the house lists of SignController/housePageList, communities, upload configs and house sharing.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.b;
import static backend.Store.l;
import static backend.Store.newest;
import static backend.Store.obj;
import static backend.Store.out;
import static backend.Store.s;
import static backend.Store.where;

class Houses {

    static final int ON = 1, VIOLATION = 3, SIGNED = 4, EXPIRED = 5, OFF = 8;
    private static final String[] PAYMENT = {"不限", "押一付一", "押一付三", "押一付六", "年付", "面议", "押一付二", "押二付三"};
    private static final String[] RENT_TYPE = {"", "主卧", "次卧", "整租", "开间"};
    /** Publish-form parameters kept on the house as given. */
    private static final String[] FORM = {"identity", "readyTime", "payment", "otherPayment", "rentType", "images",
            "listImageUrl", "video", "description", "contractPlan", "isShort"};
    private static final String[] NUMBERS = {"rent", "room", "parlor", "toiletCount", "buildArea"};
    private static final String[] AMENITIES = {"hasWIFI", "hasFridge", "hasAirConditioning", "hasWasher", "hasToilet",
            "hasShower", "hasGas", "hasWardrobe", "hasKitchen", "hasTV", "hasSofa", "hasBalcony", "hasElevator", "hasBed", "hasHeating"};

    static void register(Backend b) {
        b.on("HouseController/publishOrUpdate", Houses::publish);
        b.on("HouseController/byId", r -> full(mine(r, r.need("id"))));
        b.on("HouseController/findById", r -> {
            JsonObject h = house(r, r.need("id"));
            JsonObject me = r.caller();
            String owner = s(h, "userId");
            if (me != null) {
                r.store.view(s(me, "id"), owner, s(h, "id"), null);
            }
            List<JsonObject> images = new ArrayList<>();
            for (String url : Store.split(s(h, "images"))) {
                images.add(obj("id", images.size() + 1, "url", url, "houseId", s(h, "id"), "createTime", l(h, "createTime")));
            }
            String meId = s(me, "id");
            boolean contracted = !where(r.store.contracts, c -> s(h, "id").equals(s(c, "houseId")) && "4".equals(s(c, "status"))).isEmpty();
            return obj("house", full(h), "image", images, "user", r.store.pubUser(owner),
                    "liked", !where(r.store.likes, k -> s(k, "userId").equals(meId) && s(h, "id").equals(s(k, "likeInfoId"))).isEmpty(),
                    "isRecommend", false, "isBroker", "1".equals(s(r.store.pubUser(owner), "organizationType")),
                    "promotions", new ArrayList<>(), "seen", r.store.seen(where(r.store.views, v -> s(h, "id").equals(s(v, "_houseId")))),
                    "houseIsContract", contracted, "loginUserIsContract", false, "loginUserIsBuyInsurance", false,
                    "contractUrl", "", "brightPoints", "", "messages", Social.thread(r.store, "HOUSE", s(h, "id")));
        });
        b.on("HouseController/off", r -> status(mine(r, r.need("houseId")), OFF, "outTime"));
        b.on("HouseController/on", r -> status(mine(r, r.need("houseId")), ON, "updateTime"));
        b.on("HouseController/findNearbyHouses", r -> {
            double lat = Double.parseDouble(r.p("lat", "39.9")), lon = Double.parseDouble(r.p("lon", "116.4"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : onShelf(r.store, null)) {
                if (Math.abs(lat - Double.parseDouble(s(h, "lat", "0"))) < 0.05 && Math.abs(lon - Double.parseDouble(s(h, "lon", "0"))) < 0.05) {
                    JsonObject m = full(h);
                    m.add("user", r.store.pubUser(s(h, "userId")));
                    out.add(m);
                }
            }
            return out;
        });
        b.on("HouseController/queryHouses", r -> {
            List<JsonObject> all = onShelf(r.store, r.need("userId"));
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject h : r.page(all, 20)) {
                page.add(myPublish(h));
            }
            return obj("count", String.valueOf(all.size()), "houses", page);
        });
        b.on("HouseController/limitRepeatedImg", r -> {
            String me = r.meId(), houseId = r.p("houseId");
            String mark = houseId != null ? houseId : "u:" + me;
            List<String> repeated = new ArrayList<>();
            for (String f : Store.split(r.p("fingers"))) {
                String at = r.store.fingerprints.get(f);
                if (at == null || at.equals(mark) || at.equals("u:" + me)) {
                    r.store.fingerprints.put(f, mark);
                } else {
                    repeated.add(f);
                }
            }
            return obj("isRepeated", !repeated.isEmpty(), "hint", repeated.isEmpty() ? "" : "有" + repeated.size()
                    + "张图片已被其他房源使用，请更换", "repeatedImages", repeated);
        });
        b.on("UserController/myPublication", r -> {
            String me = r.meId();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : newest(where(r.store.houses, h -> me.equals(s(h, "userId"))), "createTime")) {
                out.add(myPublish(h));
            }
            return out;
        });
        b.on("SignController/housePageList", r -> {
            String me = r.meId();
            String type = r.p("type", "0");
            if ("1".equals(type)) {
                return Contracts.transList(r, c -> !"4".equals(s(c, "status")) && !"5".equals(s(c, "status")));
            }
            List<JsonObject> all = newest(where(r.store.houses, h -> me.equals(s(h, "userId"))
                    && ("0".equals(type) ? l(h, "status") == ON : l(h, "status") != ON && l(h, "status") != SIGNED)), "updateTime");
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject h : r.page(all, 20)) {
                page.add(myPublish(h));
            }
            return obj("houses", page, "showCount", onShelf(r.store, me).size());
        });
        b.on("ProfileController/communities", r -> {
            String name = r.p("communityName");
            List<JsonObject> hits = new ArrayList<>(name == null ? r.store.communities
                    : where(r.store.communities, c -> s(c, "name", "").contains(name) || s(c, "listName", "").contains(name)));
            if (r.p("lat") != null && r.p("lon") != null) {
                double lat = Double.parseDouble(r.p("lat")), lon = Double.parseDouble(r.p("lon"));
                hits.sort((x, y) -> Double.compare(dist(x, lat, lon), dist(y, lat, lon)));
            }
            return obj("communitys", Backend.Req.slice(hits, 0, 20));
        });
        b.on("ProfileController/checkPublish", r -> {
            JsonObject me = r.me();
            String st = s(me, "administratorStatus", "0");
            if (!"1".equals(st) && !"2".equals(st)) {
                throw new Backend.Fail(10013, "请先完成经纪人认证后再发布房源");
            }
            int quota = r.store.seed.getAsJsonObject("config").get("_houseQuota").getAsInt();
            if (onShelf(r.store, s(me, "id")).size() >= quota) {
                throw new Backend.Fail(10013, "在线房源已达上限" + quota + "套，请先下架部分房源");
            }
            return obj("administratorsIsPublishHouse", !where(r.store.houses, h -> s(me, "id").equals(s(h, "userId"))).isEmpty());
        });
        b.on("Application/qcloudCosConfig", r -> {
            String me = r.meId();
            // The sign here is the hex String.hashCode of the user id and the current time, not a
            // COS request signature. The region is the fixed value local and the appid is 0.
            return obj("sign", Integer.toHexString((me + Store.now()).hashCode()), "bucket", "prilavia",
                    "filepath", "/house/" + me + "/", "region", "local", "appid", "0");
        });
        // This answers a plain text of the user id and the hex time, not a Qiniu upload token,
        // which is a signed and encoded upload policy.
        b.on("application/qiniuConfig", r -> "upload:" + r.meId() + ":" + Long.toHexString(Store.now()));
        b.on("UserController/brokerShareHouses", r -> share(r, false));
        b.on("UserController/brokerShareHousesH5", r -> share(r, true));
    }

    /** Publish a new house or update one of the caller's; a new one is matched against the renters' requests. */
    private static Object publish(Backend.Req r) {
        JsonObject me = r.me();
        Store st = r.store;
        boolean bound = false;
        if (r.p("phone") != null && !r.p("phone").equals(s(me, "mobileNumber"))) {
            Accounts.checkCode(st, r.p("phone"), r.p("code"));
            me.addProperty("mobileNumber", r.p("phone"));
            bound = true;
        }
        String bad = r.p("images") == null ? "图片不能为空" : r.p("rent") == null ? "租金不能为空"
                : r.i("room", 0) < 1 ? "卧室至少一间" : r.p("description") == null ? "描述不能为空" : null;
        JsonObject c = Store.byId(st.communities, r.p("communityId"));
        if (bad == null && c == null) {
            bad = "请选择小区";
        }
        if (bad != null) {
            throw new Backend.Fail(bound ? 10016 : 90001, bound ? "手机号已绑定，" + bad : bad);
        }
        String id = r.p("id");
        boolean isNew = id == null;
        long now = Store.now();     // a new house: created and updated at one time (the lists show 发布, not 更新)
        JsonObject h = isNew ? obj("id", st.nextId(), "userId", s(me, "id"), "createTime", now, "status", ON) : mine(r, id);
        for (String k : FORM) {
            if (r.params.containsKey(k)) {
                h.addProperty(k, r.params.get(k));
            }
        }
        for (String k : NUMBERS) {
            h.add(k, Store.num(r.p(k, "0")));
        }
        for (String k : AMENITIES) {
            h.addProperty(k, "true".equals(r.p(k)));
        }
        h.add("cityId", Store.num(s(c, "cityId", "1")));
        for (String k : new String[]{"areaId", "businessAreaId"}) {
            h.add(k, Store.num(s(c, k, "0")));
        }
        h.add("communityId", Store.num(s(c, "id")));
        for (String k : new String[]{"areaName", "businessAreaName", "lat", "lon", "nearbySubways"}) {
            h.addProperty(k, s(c, k, ""));
        }
        h.addProperty("communityName", s(c, "name"));
        h.addProperty("pictureCount", Store.split(r.p("images")).size());
        h.addProperty("updateTime", now);
        if (isNew) {
            st.houses.add(h);
            st.fingerprints.replaceAll((f, at) -> at.equals("u:" + s(me, "id")) ? s(h, "id") : at);
            st.coupons.add(obj("id", st.nextId(), "_owner", s(me, "id"), "_houseId", s(h, "id"), "name", "发房奖励免费抢单券",
                    "status", 0, "expireTime", Store.now() + 7L * 24 * 3600 * 1000, "usableTime", "7天内有效", "createTime", Store.now()));
        }
        JsonObject result = obj("conformHouseRequestCount", "0", "reward", isNew && b(st.seed.getAsJsonObject("config"), "_publishReward"),
                "image", s(h, "listImageUrl", ""), "house", full(h));
        if (isNew) {
            Customers.match(r, h, result);
        }
        return result;
    }

    static Object status(JsonObject h, int status, String timeKey) {
        h.addProperty("status", status);
        h.addProperty(timeKey, Store.now());
        h.addProperty("updateTime", Store.now());
        return null;
    }

    static JsonObject house(Backend.Req r, String id) {
        JsonObject h = Store.byId(r.store.houses, id);
        if (h == null) {
            throw new Backend.Fail(10010, "房源不存在");
        }
        return h;
    }

    static JsonObject mine(Backend.Req r, String id) {
        JsonObject h = house(r, id);
        if (!r.meId().equals(s(h, "userId"))) {
            throw new Backend.Fail(10010, "房源不存在");
        }
        return h;
    }

    static List<JsonObject> onShelf(Store st, String userId) {
        return newest(where(st.houses, h -> l(h, "status") == ON && (userId == null || userId.equals(s(h, "userId")))), "updateTime");
    }

    /** The house record as the detail, map and form models read it (codes for payment and rentType). */
    static JsonObject full(JsonObject h) {
        JsonObject o = out(h);
        o.add("price", h.get("rent"));
        return o;
    }

    /** MyPublish: payment and rentType as display text, times as ms. */
    static JsonObject myPublish(JsonObject h) {
        JsonObject o = full(h);
        o.addProperty("paymentStr", payment(s(h, "payment")));
        o.addProperty("rentTypeStr", rentType(s(h, "rentType")));
        o.addProperty("payment", payment(s(h, "payment")));
        o.addProperty("rentType", rentType(s(h, "rentType")));
        o.addProperty("isEdit", l(h, "status") != SIGNED);
        for (String k : new String[]{"createTime", "updateTime", "outTime"}) {
            o.addProperty(k, String.valueOf(l(h, k) == 0 ? l(h, "createTime") : l(h, k)));
        }
        return o;
    }

    static String payment(String codes) {
        List<String> names = new ArrayList<>();
        for (String c : Store.split(codes)) {
            int i = c.matches("[0-7]") ? Integer.parseInt(c) : -1;
            names.add(i < 0 ? c : PAYMENT[i]);
        }
        return String.join(",", names);
    }

    static String rentType(String code) {
        return code != null && code.matches("[1-4]") ? RENT_TYPE[Integer.parseInt(code)] : code == null ? "" : code;
    }

    private static double dist(JsonObject c, double lat, double lon) {
        return Math.hypot(Double.parseDouble(s(c, "lat", "0")) - lat, Double.parseDouble(s(c, "lon", "0")) - lon);
    }

    /** A share bundle of the caller's houses, as a mini-program card or an H5 page. */
    private static Object share(Backend.Req r, boolean h5) {
        JsonObject me = r.me();
        List<String> ids = Store.split(r.need("houseIds"));
        JsonObject first = house(r, ids.get(0));
        String id = r.store.nextId();
        r.store.shares.add(obj("id", id, "_owner", s(me, "id"), "houseIds", ids, "h5", h5, "createTime", Store.now()));
        String title = s(me, "nickname", "") + "为您精选了" + ids.size() + "套房源";
        Map<String, Object> m = new HashMap<>();
        m.put("title", title);
        m.put("desc", s(first, "communityName", "") + "等" + ids.size() + "套房源，点击查看");
        m.put("imgUrl", s(first, "listImageUrl", ""));
        m.put("img", s(first, "listImageUrl", ""));
        m.put("path", "pages/broker/houses?shareId=" + id + "&brokerId=" + s(me, "id"));
        m.put("url", r.backend.baseUrl() + "share/houses?shareId=" + id + "&brokerId=" + s(me, "id"));
        return m;
    }
}
