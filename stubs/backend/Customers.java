// Stands for the backend's customer controllers: renters' requests (HouseRequestController), recommendations, the agent's dashboard, delivered leads and matching orders (Match, PackageAccountController/clues) and grab orders (ActivityController purchase endpoints).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.b;
import static backend.Store.l;
import static backend.Store.newest;
import static backend.Store.obj;
import static backend.Store.out;
import static backend.Store.s;
import static backend.Store.where;

class Customers {

    static final long RESERVE_MS = 15 * 60 * 1000L;

    static void register(Backend b) {
        // renters' requests and recommending houses to renters
        b.on("HouseRequestController/findById", r -> {
            JsonObject q = request(r.store, r.need("id"));
            JsonObject me = r.caller();
            String meId = s(me, "id");
            r.store.view(meId, s(q, "userId"), null, s(q, "id"));
            List<JsonObject> images = new ArrayList<>();
            for (String url : Store.split(s(q, "images"))) {
                images.add(obj("id", images.size() + 1, "url", url));
            }
            return obj("houseRequest", out(q), "user", r.store.pubUser(s(q, "userId")), "image", images,
                    "seen", r.store.seen(where(r.store.views, v -> s(q, "id").equals(s(v, "_requestId")))),
                    "messages", Social.thread(r.store, "HOUSE_REQUEST", s(q, "id")),
                    "isRecommend", r.store.recommends.getOrDefault(meId + ">" + s(q, "userId"), 0) < 2,
                    "liked", false, "isBroker", me != null && "1".equals(s(me, "organizationType")));
        });
        b.on("HouseRequestController/getHouseRequestByIds", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : Store.split(r.p("ids"))) {
                JsonObject q = Store.byId(r.store.requests, id);
                if (q != null) {
                    JsonObject o = out(q);
                    o.add("user", r.store.pubUser(s(q, "userId")));
                    out.add(o);
                }
            }
            return out;
        });
        b.on("UserController/checkRecommend", r -> {
            String me = r.meId();
            String houseId = r.p("houseId");
            List<JsonObject> shelf = Houses.onShelf(r.store, me);
            JsonObject h = houseId != null ? Houses.mine(r, houseId) : shelf.isEmpty() ? null : shelf.get(0);
            if (h == null) {
                return obj("house", null, "ids", new ArrayList<>(), "msg", "您还没有在线房源，发布房源后才能推荐给租客");
            }
            List<String> ids = new ArrayList<>();
            for (String id : Store.split(r.p("ids"))) {
                if (r.store.recommends.getOrDefault(me + ">" + id, 0) < 2) {
                    ids.add(id);
                }
            }
            return obj("house", Houses.full(h), "ids", ids, "msg", ids.isEmpty() ? "每位租客最多只能推荐2次" : "");
        });
        b.on("UserController/recommendSuccess", r -> {
            String me = r.meId();
            for (String id : Store.split(r.p("ids"))) {
                r.store.recommends.merge(me + ">" + id, 1, Integer::sum);
            }
            return null;
        });
        b.on("ActivityController/getPoster", r -> {
            JsonObject q = request(r.store, r.need("id"));
            r.me();
            return Cos.poster(r.backend, r.p("type", "1") + "/" + s(q, "id"), s(r.store.pubUser(s(q, "userId")), "nickname") + "的求租",
                    "区域：" + locations(q), "预算：" + priceRange(q) + "元/月", "方式：" + s(q, "rentType", ""), s(q, "description", ""));
        });

        // the agent's dashboard
        b.on("Application/agentIndex", r -> {
            JsonObject me = r.me();
            String meId = s(me, "id");
            List<JsonObject> mine = newest(where(r.store.leads, x -> meId.equals(s(x, "_owner"))), "deliveryTime");
            List<JsonObject> houses = new ArrayList<>();
            for (JsonObject h : Backend.Req.slice(Houses.onShelf(r.store, meId), 0, 3)) {
                houses.add(Houses.myPublish(h));
            }
            List<JsonObject> latest = new ArrayList<>();
            for (JsonObject x : Backend.Req.slice(mine, 0, 3)) {
                latest.add(out(x));
            }
            boolean pkg = b(me, "hasPackage");
            return obj("role", s(me, "_role", s(me, "apartmentId") == null ? "" : "2"), "hasPackage", pkg, "isQudaikan", pkg,
                    "myHouses", Houses.onShelf(r.store, meId).size(), "requestCountUsed", l(me, "requestCountUsed"),
                    "requestCountRemained", l(me, "requestCountRemained"),
                    "unReadCount", where(mine, x -> !b(x, "hasContacted")).size(),
                    "salesman", pkg ? r.store.seed.get("salesman") : null, "banners", r.store.seedList("banners"),
                    "indexDeliveries", latest, "houses", houses, "purchase", "");
        });

        // leads delivered to the agent
        b.on("Match/deliveriesV2", r -> r.page(leads(r, 0), 20));
        b.on("Match/deliveriesToday", r -> {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            return r.page(leads(r, c.getTimeInMillis()), 20);
        });
        b.on("Match/deliverieItemToast", r -> {
            JsonObject x = lead(r, r.need("requestId"));
            x.addProperty("hasContacted", true);
            return obj("id", s(x, "id"), "title", "联系租客", "wechatNumber", s(x, "wechatNumber", ""),
                    "desc", "租客手机：" + mask(renterMobile(r.store, x)), "remark", "请在看房后上传成交记录",
                    "mobileCountDown", 3, "wxCountDown", 3);
        });
        b.on("Match/members", r -> {
            JsonObject me = r.me();
            String team = s(me, "apartmentId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : r.store.users) {
                if (team != null && team.equals(s(u, "apartmentId")) && !s(u, "id").equals(s(me, "id"))) {
                    JsonObject m = Store.pub(u);
                    m.addProperty("houseCount", String.valueOf(Houses.onShelf(r.store, s(u, "id")).size()));
                    out.add(m);
                }
            }
            return out;
        });
        b.on("Match/transferRequest", r -> {
            JsonObject x = lead(r, r.need("id"));
            JsonObject to = r.store.user(r.need("userId"));
            if (to == null || !s(to, "apartmentId", "").equals(s(r.me(), "apartmentId"))) {
                throw new Backend.Fail(10013, "只能转给团队成员");
            }
            if (b(x, "transferred")) {
                throw new Backend.Fail(10002, "该客户已转出");
            }
            x.addProperty("transferred", true);
            x.addProperty("canTransfer", false);
            x.addProperty("transferToNickname", s(to, "nickname"));
            JsonObject copy = x.deepCopy();
            copy.addProperty("id", r.store.nextId());
            copy.addProperty("_owner", s(to, "id"));
            copy.addProperty("fromTeam", true);
            copy.addProperty("transferred", false);
            copy.addProperty("transferToNickname", "");
            copy.addProperty("hasContacted", false);
            copy.addProperty("deliveryTime", Store.now());
            copy.addProperty("packageTransactionReviewStatus", "");     // a new lead: no deal record, no calls
            copy.remove("_dealImages");
            copy.remove("_calls");
            r.store.leads.add(copy);
            return null;
        });
        b.on("PackageAccountController/clues", r -> {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            Map<String, List<JsonObject>> byDay = new LinkedHashMap<>();
            for (JsonObject x : leads(r, 0)) {
                byDay.computeIfAbsent(day.format(new Date(l(x, "deliveryTime"))), k -> new ArrayList<>())
                        .add(Store.pick(x, "id", "title", "transferToNickname", "deliveryTime", "hasContacted"));
            }
            List<JsonObject> groups = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : byDay.entrySet()) {
                groups.add(obj("date", e.getKey(), "count", String.valueOf(e.getValue().size()), "clues", e.getValue()));
            }
            return r.page(groups, 10);
        });
        b.on("UserController/findSecureMobileNumberPackageDeliveryItemId", r -> renterMobile(r.store, lead(r, r.need("id"))));
        b.on("Application/getTelephoneV2", r -> {
            JsonObject x = lead(r, r.need("id"));
            x.addProperty("hasContacted", true);
            return obj("mobileNumber", renterMobile(r.store, x), "isVirtual", false, "toast", "");
        });
        b.on("Application/telephone", r -> {
            JsonObject x = lead(r, r.need("id"));
            x.addProperty("_calls", l(x, "_calls") + 1);
            x.addProperty("hasContacted", true);
            return null;
        });
        b.on("UserController/brokerUploadDealRecord", r -> {
            JsonObject x = lead(r, r.need("packageDeliveryItemId"));
            if (r.p("image1") == null && r.p("image2") == null && r.p("image3") == null) {
                throw new Backend.Fail(10013, "请上传成交凭证");
            }
            x.addProperty("_dealImages", r.p("image1", "") + "," + r.p("image2", "") + "," + r.p("image3", ""));
            x.addProperty("packageTransactionReviewStatus", "1");     // CustomerMatchAdapter shows it while isCanUploadDealRecord
            return null;
        });

        // matching orders (renters matched to a published house)
        b.on("Match/matchList", r -> r.page(matchOrders(r), 10));
        b.on("Match/orders", Customers::matchOrders);
        b.on("Match/detail", r -> {
            JsonObject m = matchOrder(r, r.need("requestDeliveryId"));
            if (!"_2".equals(s(m, "status"))) {
                throw new Backend.Fail(10013, "订单未支付");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : m.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject q = Store.byId(r.store.requests, s(it, "requestId"));
                out.add(obj("id", s(it, "id"), "user", r.store.pubUser(s(q, "userId")), "similar", it.get("similar"),
                        "locations", locations(q), "communities", s(m, "communityName"), "price", priceRange(q),
                        "expectedTime", l(q, "expectedTime"), "requirement", s(q, "description", ""), "home", s(q, "home", ""),
                        "description", s(q, "description", ""), "feedback", l(it, "feedback"), "rentType", s(q, "rentType", ""),
                        "numberOfPersons", l(q, "numberOfPersons"), "businessAreas", s(q, "expectedLocations", "")));
            }
            return out;
        });
        b.on("Match/feedback", r -> {
            String itemId = r.need("requestDeliveryItemId");
            for (JsonObject m : matchOrders(r)) {
                for (JsonElement e : Store.byId(r.store.matches, s(m, "id")).getAsJsonArray("items")) {
                    if (itemId.equals(s(e.getAsJsonObject(), "id"))) {
                        e.getAsJsonObject().addProperty("feedback", r.i("type", 0));
                        return null;
                    }
                }
            }
            throw new Backend.Fail(10013, "匹配记录不存在");
        });
        b.on("Match/generateOrder", r -> {
            JsonObject m = matchOrder(r, r.need("requestDeliveryId"));
            if (!"_0".equals(s(m, "status"))) {
                throw new Backend.Fail(10002, "该订单无需支付");
            }
            JsonObject o = Money.order(r.store, r.meId(), "match", s(m, "id"), "匹配租客" + s(m, "itemCount") + "位",
                    s(m, "desc"), s(m, "price"), s(m, "price"));
            return Money.wxPay(r, o);
        });

        // grab orders
        b.on("ActivityController/requestsForPurchase", r -> {
            String me = r.meId();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : r.page(r.store.grabs, 20)) {
                String st = grabStatus(r.store, me, g);
                JsonObject o = Store.pick(g, "id", "title", "timeDesc", "tag", "price", "purchaseType");
                // the hall's own coding (QiangDanAdapter): "1" sold out, "2" ended, anything else still open
                o.addProperty("purchaseStatus", "4".equals(st) ? "1" : "6".equals(st) ? "2" : "0");
                o.addProperty("soldOut", "4".equals(st));
                out.add(o);
            }
            return out;
        });
        b.on("ActivityController/checkPurchase", r -> {
            JsonObject g = grab(r, r.need("id"));
            String st = grabStatus(r.store, r.meId(), g);
            if ("4".equals(st)) {
                throw new Backend.Fail(10150, "手慢了，该客源已被抢完");
            }
            if ("5".equals(st)) {
                throw new Backend.Fail(10150, "每天只能抢两次，明天再来吧");
            }
            return null;
        });
        b.on("ActivityController/purchaseDetail", r -> {
            JsonObject g = grab(r, r.need("id"));
            String me = r.meId();
            JsonObject state = r.store.grabStates.get(me + ">" + s(g, "id"));
            String st = grabStatus(r.store, me, g);
            JsonObject o = out(g);
            o.addProperty("price", priceRange(request(r.store, s(g, "_requestId"))));   // the renter's budget (期望价格)
            o.addProperty("status", st);
            o.addProperty("remained", String.valueOf("2".equals(st) ? remained(state) : 0));
            o.addProperty("deliveryId", s(state, "deliveryId", ""));
            return o;
        });
        b.on("ActivityController/choosePurchasePaymentMode", r -> {
            JsonObject me = r.me();
            JsonObject g = grab(r, r.need("id"));
            String st = grabStatus(r.store, s(me, "id"), g);
            if (!"1".equals(st) && !"2".equals(st)) {
                throw new Backend.Fail(10150, "3".equals(st) ? "您已抢到该客源" : "该客源暂不可抢");
            }
            String key = s(me, "id") + ">" + s(g, "id");
            JsonObject state = r.store.grabStates.get(key);
            if (!"2".equals(st)) {
                JsonObject o = Money.order(r.store, s(me, "id"), "grab", s(g, "id"), s(g, "title"), s(g, "description", ""),
                        String.valueOf(l(g, "originalPrice")), s(g, "discountPrice"));
                o.addProperty("requestId", s(g, "id"));
                state = obj("status", "2", "reservedAt", Store.now(), "orderId", s(o, "id"));
                r.store.grabStates.put(key, state);
            }
            List<JsonObject> usable = Money.usableCoupons(r.store, s(me, "id"));
            return obj("couponId", usable.isEmpty() ? "" : s(usable.get(0), "id"), "couponCount", usable.size(),
                    "hasPackage", b(me, "hasPackage"), "requestCountRemained", s(me, "requestCountRemained", "0"),
                    "expireTime", usable.isEmpty() ? 0 : l(usable.get(0), "expireTime"), "remained", remained(state));
        });
        b.on("ActivityController/generateOrder", r -> Money.wxPay(r, grabOrder(r)));
        b.on("ActivityController/submitOrder", r -> {
            JsonObject me = r.me();
            JsonObject o = grabOrder(r);
            if ("0".equals(r.p("type"))) {
                JsonObject c = Store.byId(Money.usableCoupons(r.store, s(me, "id")), r.p("userCouponId"));
                if (c == null) {
                    throw new Backend.Fail(10013, "优惠券不可用");
                }
                c.addProperty("status", 2);
                Money.pay(r.store, s(o, "id"), "免费抢单券");
            } else {
                long left = l(me, "requestCountRemained");
                if (!b(me, "hasPackage") || left <= 0) {
                    throw new Backend.Fail(10013, "套餐余额不足，请先购买套餐");
                }
                me.addProperty("requestCountRemained", String.valueOf(left - 1));
                me.addProperty("requestCountUsed", String.valueOf(l(me, "requestCountUsed") + 1));
                Money.pay(r.store, s(o, "id"), "套餐余额");
            }
            return null;
        });
    }

    /** Matching: open requests wanting the house's area become a matching order and a "matching" push. */
    static void match(Backend.Req r, JsonObject h, JsonObject result) {
        Store st = r.store;
        JsonObject me = r.me();
        List<JsonObject> hits = where(st.requests, q -> l(q, "status") == 1 && wants(q, h));
        result.addProperty("conformHouseRequestCount", String.valueOf(hits.size()));
        JsonObject cfg = st.seed.getAsJsonObject("config");
        if (!hits.isEmpty()) {
            JsonArray items = new JsonArray();
            List<String> avatars = new ArrayList<>(), genders = new ArrayList<>(), ids = new ArrayList<>();
            for (JsonObject q : hits) {
                JsonObject u = st.pubUser(s(q, "userId"));
                double rent = l(h, "rent");
                double similar = (rent >= l(q, "startRent") && (l(q, "endRent") > 8000 || rent <= l(q, "endRent"))) ? 0.95 : 0.7;
                items.add(obj("id", st.nextId(), "requestId", s(q, "id"), "requestUserId", s(u, "id"),
                        "requestUserNickname", s(u, "nickname"), "requestUserAgeLabel", l(u, "ageLabel"),
                        "requestUserAvatar", s(u, "avatar", ""), "requestUserGender", s(u, "gender", "0"),
                        "requestUserCareer", s(u, "careerName", ""), "deliveryTime", String.valueOf(Store.now()),
                        "price", s(cfg, "_matchItemPrice"), "houseId", s(h, "id"), "houseUserId", s(me, "id"), "similar", similar,
                        "gender", s(u, "gender", "0"), "feedback", 0,
                        "request", obj("priceRange", priceRange(q), "businessAreaNames", s(q, "expectedLocations", ""),
                                "businessSource", "APP")));
                avatars.add(s(u, "avatar", ""));
                genders.add(s(u, "gender", "0"));
                ids.add(s(q, "id"));
            }
            String desc = hits.size() + "位租客正在找" + s(h, "businessAreaName") + "附近的房子";
            JsonObject m = obj("id", st.nextId(), "_owner", s(me, "id"), "houseId", s(h, "id"), "houseUserId", s(me, "id"),
                    "communityId", s(h, "communityId"), "communityName", s(h, "communityName"), "desc", desc,
                    "price", String.valueOf(hits.size() * Integer.parseInt(s(cfg, "_matchItemPrice"))),
                    "deadline", Store.now() + 24L * 3600 * 1000, "status", "_0", "category", "1",
                    "keywords", s(h, "businessAreaName"), "itemCount", hits.size(), "items", items,
                    "deliveryTime", String.valueOf(Store.now()));
            st.matches.add(m);
            result.add("delivery", out(m));
            st.push(s(me, "id"), "matching", desc, obj("avatars", avatars, "gender", genders,
                    "communityName", s(h, "communityName"), "houseRequestIds", String.join(",", ids), "houseId", s(h, "id")));
        }
        if (!b(me, "hasPackage")) {
            JsonObject pkg = st.packages.isEmpty() ? null : out(st.packages.get(0));
            result.addProperty("popType", "qudaikan");
            result.addProperty("customerInfo", "已为您匹配到<font color='#F06E5E'>" + hits.size() + "</font>位意向租客");
            result.addProperty("availableInfo", s(cfg, "_discountAvailable", ""));
            result.addProperty("onDiscount", b(cfg, "_onDiscount"));
            result.addProperty("discountTitle", s(cfg, "_discountTitle", ""));
            result.addProperty("discountSubTitle", s(cfg, "_discountSubTitle", ""));
            result.add("packageInfo", pkg);
        }
    }

    /** Whether the request wants a house in that district and business area. */
    private static boolean wants(JsonObject q, JsonObject h) {
        String[] areas = s(q, "expectedAreaNames", "").split(" ");
        String[] places = s(q, "expectedLocations", "").split(" ");
        for (int i = 0; i < areas.length && i < places.length; i++) {
            if (areas[i].equals(s(h, "areaName")) && places[i].equals(s(h, "businessAreaName"))) {
                return true;
            }
        }
        return false;
    }

    static String priceRange(JsonObject q) {
        return l(q, "endRent") > 8000 ? l(q, "startRent") + "以上" : l(q, "startRent") + "-" + l(q, "endRent");
    }

    private static String locations(JsonObject q) {
        String[] areas = s(q, "expectedAreaNames", "").split(" ");
        String[] places = s(q, "expectedLocations", "").split(" ");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < areas.length && i < places.length; i++) {
            out.add(areas[i] + "-" + places[i]);
        }
        return String.join(" / ", out);
    }

    static JsonObject request(Store st, String id) {
        JsonObject q = Store.byId(st.requests, id);
        if (q == null) {
            throw new Backend.Fail(10013, "求租信息不存在");
        }
        return q;
    }

    private static List<JsonObject> leads(Backend.Req r, long since) {
        String me = r.meId();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : newest(where(r.store.leads, x -> me.equals(s(x, "_owner")) && l(x, "deliveryTime") >= since), "deliveryTime")) {
            out.add(out(x));
        }
        return out;
    }

    /** One of the caller's leads, by its id or its request id. */
    static JsonObject lead(Backend.Req r, String id) {
        String me = r.meId();
        for (JsonObject x : newest(r.store.leads, "deliveryTime")) {
            if (me.equals(s(x, "_owner")) && (id.equals(s(x, "id")) || id.equals(s(x, "requestId")))) {
                return x;
            }
        }
        throw new Backend.Fail(10013, "客户不存在");
    }

    static String renterMobile(Store st, JsonObject lead) {
        JsonObject q = Store.byId(st.requests, s(lead, "requestId"));
        JsonObject u = st.user(s(q, "userId"));
        return s(u, "mobileNumber", "");
    }

    private static String mask(String m) {
        return m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m;
    }

    private static List<JsonObject> matchOrders(Backend.Req r) {
        String me = r.meId();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : newest(where(r.store.matches, m -> me.equals(s(m, "_owner"))), "deliveryTime")) {
            if ("_0".equals(s(m, "status")) && l(m, "deadline") < Store.now()) {
                m.addProperty("status", "_99");
            }
            out.add(out(m));
        }
        return out;
    }

    private static JsonObject matchOrder(Backend.Req r, String id) {
        JsonObject m = Store.byId(r.store.matches, id);
        if (m == null || !r.meId().equals(s(m, "_owner"))) {
            throw new Backend.Fail(10013, "匹配订单不存在");
        }
        return m;
    }

    static JsonObject grab(Backend.Req r, String id) {
        JsonObject g = Store.byId(r.store.grabs, id);
        if (g == null) {
            throw new Backend.Fail(10013, "抢单不存在");
        }
        return g;
    }

    /** The caller's pending order for the grab order of parameter id (made by choosePurchasePaymentMode). */
    private static JsonObject grabOrder(Backend.Req r) {
        JsonObject state = r.store.grabStates.get(r.meId() + ">" + r.need("id"));
        JsonObject o = state == null ? null : Store.byId(r.store.orders, s(state, "orderId"));
        if (o == null || !"2".equals(grabStatus(r.store, r.meId(), grab(r, r.need("id"))))) {
            throw new Backend.Fail(10150, "抢单已失效，请重新抢单");
        }
        return o;
    }

    private static long remained(JsonObject state) {
        return state == null ? 0 : Math.max(0, (l(state, "reservedAt") + RESERVE_MS - Store.now()) / 1000);
    }

    /** The caller's status of a grab order: 1 can grab, 2 awaiting payment, 3 bought, 4 sold out, 5 daily limit, 6 ended. */
    static String grabStatus(Store st, String me, JsonObject g) {
        JsonObject state = st.grabStates.get(me + ">" + s(g, "id"));
        if (state != null && "3".equals(s(state, "status"))) {
            return "3";
        }
        if (state != null && remained(state) > 0) {
            return "2";
        }
        if (l(g, "endTime") > 0 && l(g, "endTime") < Store.now()) {
            return "6";
        }
        int sold = 0, today = 0;
        long dayStart = Store.now() - Store.now() % (24L * 3600 * 1000);
        for (Map.Entry<String, JsonObject> e : st.grabStates.entrySet()) {
            boolean bought = "3".equals(s(e.getValue(), "status"));
            if (bought && e.getKey().endsWith(">" + s(g, "id"))) {
                sold++;
            }
            if (bought && e.getKey().startsWith(me + ">") && l(e.getValue(), "paidAt") >= dayStart) {
                today++;
            }
        }
        if (sold >= l(g, "stock")) {
            return "4";
        }
        return today >= 2 ? "5" : "1";
    }

    /** A bought grab order becomes a lead of the buyer (called when its order is paid). */
    static void grabBought(Store st, String user, String grabId) {
        JsonObject g = Store.byId(st.grabs, grabId);
        JsonObject state = st.grabStates.get(user + ">" + grabId);
        JsonObject x = Store.pick(g, "title", "communities", "businessAreas", "subways", "rentType",
                "numberOfPersons", "gender", "checkInTime", "checkHouseTime", "description", "recommend", "wechatNumber", "category");
        x.addProperty("id", st.nextId());
        x.addProperty("_owner", user);
        x.addProperty("requestId", s(g, "_requestId"));
        x.addProperty("price", priceRange(request(st, s(g, "_requestId"))));
        x.addProperty("status", "_2");
        x.addProperty("type", "purchase");
        x.addProperty("deliveryTime", Store.now());
        x.addProperty("hasContacted", false);
        x.addProperty("canTransfer", true);
        x.addProperty("transferred", false);
        x.addProperty("transferToNickname", "");
        x.addProperty("fromTeam", false);
        x.addProperty("isCanUploadDealRecord", true);
        x.addProperty("isClueVisible", true);
        x.addProperty("packageTransactionReviewStatus", "");   // no deal record yet (CustomerMatchAdapter: 1 in review, 2 done, 3 refused)
        st.leads.add(x);
        state.addProperty("status", "3");
        state.addProperty("paidAt", Store.now());
        state.addProperty("deliveryId", s(x, "id"));
    }
}
