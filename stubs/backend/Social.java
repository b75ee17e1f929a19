// Stands for the backend's social controllers: comments (ProfileController), likes and views, notices (UserController push endpoints, PrivateMsgController), visitor tracking (UserController brokerSee*) and personal pages.
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

class Social {

    static final String DELETED = "该评论已删除";

    static void register(Backend b) {
        // comments
        b.on("ProfileController/comment", r -> {
            JsonObject me = r.me();
            String type = r.need("messageInfoType"), infoId = r.need("messageInfoId");
            String to = r.p("toUserId", owner(r.store, type, infoId));
            String parent = r.p("parentId");
            if (parent != null && b(Store.byId(r.store.comments, parent), "_deleted")) {
                throw new Backend.Fail(10013, DELETED);
            }
            r.store.comments.add(obj("id", r.store.nextId(), "fromUserId", s(me, "id"), "toUserId", to,
                    "messageInfoType", type, "messageInfoId", infoId, "context", r.need("context"),
                    "sentTime", Store.now(), "parentId", parent == null ? "" : parent,
                    "isReply", "true".equals(r.p("isReply")), "baseId", r.p("baseId", "")));
            return null;
        });
        b.on("ProfileController/replyMessageByParent", r -> {
            String parent = r.need("parentId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : where(r.store.comments, c -> parent.equals(s(c, "parentId")))) {
                out.add(comment(r.store, c));
            }
            return out;
        });
        b.on("ProfileController/removeMessage", r -> {
            JsonObject c = Store.byId(r.store.comments, r.need("messageId"));
            if (c == null || !r.meId().equals(s(c, "fromUserId"))) {
                throw new Backend.Fail(10013, "只能删除自己的评论");
            }
            c.addProperty("context", DELETED);
            c.addProperty("_deleted", true);
            return null;
        });
        b.on("ProfileController/messageByLoginUserId", r -> {
            String me = r.meId();
            read(r, "notificationComment");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : r.page(newest(where(r.store.comments, c -> me.equals(s(c, "toUserId"))
                    && !me.equals(s(c, "fromUserId"))), "sentTime"), 20)) {
                JsonObject o = comment(r.store, c);
                JsonObject base = Store.byId(r.store.comments, s(c, "baseId"));
                if (base != null) {
                    o.add("baseMessage", comment(r.store, base));
                }
                o.addProperty("replyCount", where(r.store.comments, x -> s(c, "id").equals(s(x, "parentId"))).size());
                out.add(o);
            }
            return out;
        });
        b.on("ProfileController/messageForBEnd", r -> {
            String me = r.meId();
            read(r, "notificationComment");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : r.page(newest(where(r.store.comments, c -> !me.equals(s(c, "fromUserId"))
                    && !b(c, "_deleted") && me.equals(owner(r.store, s(c, "messageInfoType"), s(c, "messageInfoId")))), "sentTime"), 20)) {
                String houseId = "HOUSE".equals(s(c, "messageInfoType")) ? s(c, "messageInfoId") : null;
                out.add(ownMsg(r.store, s(c, "id"), s(c, "fromUserId"), houseId, l(c, "sentTime"), s(c, "messageInfoType")));
            }
            return out;
        });

        // views and likes
        b.on("ProfileController/seenHouse", r -> {
            String me = r.meId();
            read(r, "seenHouse");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : r.page(newest(where(r.store.views, v -> me.equals(s(v, "_owner")) && s(v, "_houseId") != null), "time"), 20)) {
                out.add(ownMsg(r.store, String.valueOf(r.store.views.indexOf(v) + 1), s(v, "_viewer"), s(v, "_houseId"), l(v, "time"), "HOUSE"));
            }
            return out;
        });
        b.on("UserController/housesLikedList", r -> {
            String me = r.meId();
            read(r, "notificationCollection");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject k : r.page(newest(where(r.store.likes, k -> me.equals(s(k, "likedUserId"))
                    && "HOUSE".equals(s(k, "likeInfoType"))), "likeTime"), 20)) {
                out.add(ownMsg(r.store, s(k, "id"), s(k, "userId"), s(k, "likeInfoId"), l(k, "likeTime"), "HOUSE"));
            }
            return out;
        });
        b.on("UserController/passiveLikeList", r -> {
            read(r, "notificationCollection");
            return likes(r);
        });
        b.on("UserController/getLikeNotifications", Social::likes);
        b.on("ProfileController/seen", r -> {
            String user = r.p("userId"), house = r.p("houseId");
            return r.page(viewers(r.store, where(r.store.views, v -> house != null ? house.equals(s(v, "_houseId"))
                    : user != null && user.equals(s(v, "_owner")))), 20);
        });
        b.on("CommunityController/joinUsers", r -> {
            String info = r.need("infoId");
            return r.page(viewers(r.store, where(r.store.views, v -> info.equals(s(v, "_houseId")) || info.equals(s(v, "_requestId")))), 20);
        });

        // notices
        b.on("UserController/getPushList", r -> {
            String me = r.meId(), type = r.p("goType");
            int size = r.i("pageSize", 20);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : Backend.Req.slice(newest(where(r.store.pushes, p -> me.equals(s(p, "_owner"))
                    && (type == null || type.equals(s(p, "goType")))), "pushTime"), Math.max(0, r.i("page", 0)) * size, size)) {
                out.add(out(p));
            }
            return out;
        });
        b.on("UserController/getMsgCountList", r -> {
            String me = r.meId();
            Store st = r.store;
            List<JsonObject> cs = newest(where(st.comments, c -> me.equals(s(c, "toUserId")) && !me.equals(s(c, "fromUserId"))), "sentTime");
            List<JsonObject> ks = newest(where(st.likes, k -> me.equals(s(k, "likedUserId"))), "likeTime");
            List<JsonObject> vs = newest(where(st.views, v -> me.equals(s(v, "_owner"))), "time");
            return obj("commentMe", summary(st, me, "notificationComment", cs, "sentTime", "fromUserId", "评论了你"),
                    "likeMe", summary(st, me, "notificationCollection", ks, "likeTime", "userId", "收藏了你的房源"),
                    "seenHouse", summary(st, me, "seenHouse", vs, "time", "_viewer", "看过你的房源"));
        });
        b.on("UserController/readPush", r -> {
            String me = r.meId();
            r.store.readTimes.put(me + ">" + r.p("goType", "*"), Store.now());
            for (JsonObject p : r.store.pushes) {
                if (me.equals(s(p, "_owner")) && (r.p("goType") == null || r.p("goType").equals(s(p, "goType")))) {
                    p.addProperty("status", 1);
                }
            }
            return null;
        });
        b.on("UserController/hasNewMessages", r -> {
            String me = r.meId();
            long sent = Long.parseLong(r.p("lastSentTime", "0")), like = Long.parseLong(r.p("lastLikeTime", "0")),
                    coll = Long.parseLong(r.p("lastCollectTime", "0"));
            return obj("newComment", where(r.store.comments, c -> me.equals(s(c, "toUserId")) && l(c, "sentTime") > sent).size(),
                    "newLike", where(r.store.likes, k -> me.equals(s(k, "likedUserId")) && "LIKE".equals(s(k, "likeType")) && l(k, "likeTime") > like).size(),
                    "newCollect", where(r.store.likes, k -> me.equals(s(k, "likedUserId")) && "HOUSE".equals(s(k, "likeInfoType")) && l(k, "likeTime") > coll).size());
        });
        b.on("PrivateMsgController/sendMessage", r -> {
            String me = r.meId(), to = r.need("toUserId");
            r.store.messagesSent.add(obj("from", me, "to", to, "time", Store.now()));
            visitor(r.store, me, to).addProperty("contacted", true);
            return null;
        });

        // visitor tracking
        b.on("UserController/brokerSeeDynamic", r -> {
            String me = r.meId();
            List<JsonObject> vs = newest(where(r.store.views, v -> me.equals(s(v, "_owner"))), "time");
            List<JsonObject> list = new ArrayList<>();
            int fresh = 0;
            for (JsonObject v : Backend.Req.slice(vs, 0, 20)) {
                JsonObject u = r.store.pubUser(s(v, "_viewer"));
                boolean contacted = b(visitor(r.store, me, s(u, "id")), "contacted");
                fresh += contacted ? 0 : 1;
                JsonObject h = Store.byId(r.store.houses, s(v, "_houseId"));
                JsonObject d = Store.pick(u, "nickname", "avatar", "gender", "organizationType", "mobileNumber");
                d.addProperty("userId", s(u, "id"));
                d.addProperty("icon", s(u, "avatar", ""));
                d.addProperty("platform", s(v, "platform", "APP"));
                d.addProperty("actionStr", h != null ? "浏览了你的房源 " + s(h, "communityName") : "查看了你的主页");
                d.addProperty("isContact", contacted);
                list.add(d);
            }
            return obj("platformVisitCount", where(vs, v -> "APP".equals(s(v, "platform"))).size(),
                    "wxVisitCount", where(vs, v -> !"APP".equals(s(v, "platform"))).size(),
                    "interactCount", where(new ArrayList<>(r.store.visitors.entrySet()), e -> e.getKey().startsWith(me + ">")
                            && b(e.getValue(), "contacted")).size(),
                    "newDynamicCount", String.valueOf(fresh), "dynmicList", list);
        });
        b.on("UserController/brokerSeeRecord", r -> {
            String me = r.meId();
            Map<String, List<JsonObject>> byVisitor = new LinkedHashMap<>();
            for (JsonObject v : newest(where(r.store.views, v -> me.equals(s(v, "_owner"))), "time")) {
                byVisitor.computeIfAbsent(s(v, "_viewer"), k -> new ArrayList<>()).add(v);
            }
            List<JsonObject> records = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : byVisitor.entrySet()) {
                records.add(record(r.store, me, e.getKey(), e.getValue()));
            }
            return obj("recordList", r.page(records, 5), "count", String.valueOf(records.size()),
                    "page", r.p("page", "1"), "pageSize", r.p("pageSize", "5"));
        });
        b.on("UserController/brokerSeeDynamicConnectClick", r -> flag(r, "contacted", true));
        b.on("UserController/brokerNotConnectUser", r -> flag(r, "notContact", true));
        b.on("UserController/brokerRemoveNotConnectUser", r -> flag(r, "notContact", false));
        b.on("UserController/brokerSetTrackTime", r -> {
            String id = r.need("trackTimeId");
            JsonObject opt = null;
            for (com.google.gson.JsonElement e : r.store.seedList("trackTimes")) {
                if (id.equals(s(e.getAsJsonObject(), "id"))) {
                    opt = e.getAsJsonObject();
                }
            }
            if (opt == null) {
                throw new Backend.Fail(10013, "请选择跟进时间");
            }
            JsonObject v = visitor(r.store, r.meId(), r.need("userId"));
            v.addProperty("trackDue", Store.now() + l(opt, "minutes") * 60000L);
            return obj("trackTime", trackText(v));
        });
        b.on("UserController/brokerRemoveTrackTime", r -> {
            visitor(r.store, r.meId(), r.need("userId")).remove("trackDue");
            return null;
        });

        // personal pages
        b.on("UserController/personalHomePage", Social::personalPage);
        b.on("UserController/brokerPersonalHomePage", r -> {
            JsonObject u = r.store.user(r.need("userId"));
            if (u == null) {
                throw new Backend.Fail(10013, "用户不存在");
            }
            r.store.view(s(r.caller(), "id"), s(u, "id"), null, null);
            return obj("user", Store.pub(u), "housePages", obj("count", Houses.onShelf(r.store, s(u, "id")).size()));
        });
    }

    /** The owner of what a comment is about. */
    static String owner(Store st, String type, String infoId) {
        if ("HOUSE".equals(type)) {
            return s(Store.byId(st.houses, infoId), "userId");
        }
        if ("HOUSE_REQUEST".equals(type)) {
            return s(Store.byId(st.requests, infoId), "userId");
        }
        return infoId;
    }

    static JsonObject comment(Store st, JsonObject c) {
        JsonObject o = out(c);
        o.add("fromUser", st.pubUser(s(c, "fromUserId")));
        if (s(c, "toUserId") != null) {
            o.add("toUser", st.pubUser(s(c, "toUserId")));
        }
        return o;
    }

    /** Top-level comments on a thing, newest first, each with its first three replies. */
    static List<JsonObject> thread(Store st, String type, String infoId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newest(where(st.comments, c -> type.equals(s(c, "messageInfoType"))
                && infoId.equals(s(c, "messageInfoId")) && s(c, "parentId", "").isEmpty()), "sentTime")) {
            JsonObject o = comment(st, c);
            List<JsonObject> replies = new ArrayList<>();
            for (JsonObject x : where(st.comments, x -> s(c, "id").equals(s(x, "parentId")))) {
                replies.add(comment(st, x));
            }
            o.add("reply", Backend.arr(Backend.Req.slice(replies, 0, 3)));
            o.addProperty("replyCount", replies.size());
            out.add(o);
        }
        return out;
    }

    private static JsonObject ownMsg(Store st, String id, String userId, String houseId, long time, String type) {
        JsonObject h = Store.byId(st.houses, houseId);
        return obj("id", id, "userId", userId, "intervalTime", ago(time), "messageInfoType", type,
                "user", Store.pick(st.pubUser(userId), "id", "avatar", "nickname", "mobileNumber", "gender", "organizationType"),
                "house", h == null ? null : Store.pick(h, "id", "areaName", "businessAreaName", "communityName", "listImageUrl"));
    }

    static String ago(long time) {
        long min = (Store.now() - time) / 60000;
        return min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前";
    }

    /** The caller has now seen the notices of that kind (their unread count in getMsgCountList drops to 0). */
    private static void read(Backend.Req r, String goType) {
        r.store.readTimes.put(r.meId() + ">" + goType, Store.now());
    }

    private static Object likes(Backend.Req r) {
        String me = r.meId();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : r.page(newest(where(r.store.likes, k -> me.equals(s(k, "likedUserId"))), "likeTime"), 20)) {
            JsonObject o = out(k);
            o.add("user", r.store.pubUser(s(k, "userId")));
            out.add(o);
        }
        return out;
    }

    /** Distinct viewers, newest first, as SeenHistory. */
    private static List<JsonObject> viewers(Store st, List<JsonObject> vs) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject v : newest(vs, "time")) {
            String id = s(v, "_viewer");
            if (!out.containsKey(id)) {
                JsonObject u = st.pubUser(id);
                u.addProperty("isPublishHouse", !where(st.houses, h -> id.equals(s(h, "userId"))).isEmpty());
                u.addProperty("isPublishHouseRequest", !where(st.requests, q -> id.equals(s(q, "userId"))).isEmpty());
                out.put(id, u);
            }
        }
        return new ArrayList<>(out.values());
    }

    private static JsonObject summary(Store st, String me, String goType, List<JsonObject> items, String timeKey,
                                      String whoKey, String verb) {
        long read = Math.max(st.readTimes.getOrDefault(me + ">" + goType, 0L), st.readTimes.getOrDefault(me + ">*", 0L));
        if (items.isEmpty()) {
            return obj("id", goType, "title", "", "text", "", "pushTime", 0, "unReadCount", 0, "avatar", "");
        }
        JsonObject last = items.get(0);
        JsonObject u = st.pubUser(s(last, whoKey));
        String text = s(u, "nickname") + verb + (last.has("context") ? "：" + s(last, "context") : "");
        return obj("id", goType, "title", verb, "text", text, "pushTime", l(last, timeKey),
                "unReadCount", where(items, x -> l(x, timeKey) > read).size(), "avatar", s(u, "avatar", ""));
    }

    static JsonObject visitor(Store st, String agent, String visitor) {
        return st.visitors.computeIfAbsent(agent + ">" + visitor, k -> new JsonObject());
    }

    private static Object flag(Backend.Req r, String key, boolean value) {
        visitor(r.store, r.meId(), r.need("userId")).addProperty(key, value);
        return null;
    }

    private static String trackText(JsonObject v) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(l(v, "trackDue"))) + " 跟进";
    }

    private static JsonObject record(Store st, String me, String visitorId, List<JsonObject> vs) {
        JsonObject u = st.pubUser(visitorId);
        JsonObject v = visitor(st, me, visitorId);
        List<String> houses = new ArrayList<>();
        for (JsonObject x : vs) {
            JsonObject h = Store.byId(st.houses, s(x, "_houseId"));
            if (h != null && !houses.contains(s(h, "communityName"))) {
                houses.add(s(h, "communityName"));
            }
        }
        List<JsonObject> reqs = where(st.requests, q -> visitorId.equals(s(q, "userId")));
        int track = !v.has("trackDue") ? 3 : l(v, "trackDue") <= Store.now() ? 2 : 1;
        JsonObject o = Store.pick(u, "nickname", "mobileNumber", "privacy", "gender", "organizationType", "avatar");
        o.addProperty("userId", visitorId);
        o.addProperty("budget", reqs.isEmpty() ? "" : Customers.priceRange(reqs.get(0)));
        o.addProperty("intentionCommunity", String.join(" ", houses));
        o.addProperty("consultCount", String.valueOf(where(st.comments, c -> visitorId.equals(s(c, "fromUserId")) && me.equals(s(c, "toUserId"))).size()));
        o.addProperty("visitCount", String.valueOf(vs.size()));
        o.addProperty("browseHouseCount", String.valueOf(houses.size()));
        o.addProperty("platform", s(vs.get(0), "platform", "APP"));
        o.addProperty("origin", "APP".equals(s(vs.get(0), "platform", "APP")) ? "趣租房APP" : "微信分享");
        o.addProperty("lastVisitTime", l(vs.get(0), "time"));
        o.addProperty("trackStatus", track);
        o.addProperty("trackTime", track == 3 ? "" : trackText(v));
        o.addProperty("isShowNotContact", !b(v, "contacted"));
        o.addProperty("isNotContact", b(v, "notContact"));
        return o;
    }

    /** A17: a person's page, seen by the caller (the visit is recorded). */
    private static Object personalPage(Backend.Req r) {
        Store st = r.store;
        JsonObject u = st.user(r.need("userId"));
        if (u == null) {
            throw new Backend.Fail(10013, "用户不存在");
        }
        String id = s(u, "id");
        JsonObject me = r.caller();
        String meId = s(me, "id");
        st.view(meId, id, null, null);
        List<JsonObject> shelf = Houses.onShelf(st, id);
        List<JsonObject> reqs = newest(where(st.requests, q -> id.equals(s(q, "userId")) && l(q, "status") == 1), "createTime");
        JsonObject req = reqs.isEmpty() ? null : reqs.get(0);
        List<JsonObject> myHouses = meId == null ? new ArrayList<>() : Houses.onShelf(st, meId);
        List<String> commonFavorite = new ArrayList<>(Store.split(s(u, "favorite")));
        commonFavorite.retainAll(Store.split(s(me, "favorite")));
        List<String> places = new ArrayList<>();
        int conform = 0;
        if (req != null) {
            for (JsonObject h : myHouses) {
                if ((" " + s(req, "expectedLocations", "") + " ").contains(" " + s(h, "businessAreaName") + " ")) {
                    conform++;
                    if (!places.contains(s(h, "businessAreaName"))) {
                        places.add(s(h, "businessAreaName"));
                    }
                }
            }
        }
        List<JsonObject> dynamics = new ArrayList<>();
        dynamics.add(obj("dynamicId", id, "dynamicType", "REGISTER", "content", "加入了平台", "createTime", l(u, "createTime"), "url", ""));
        for (JsonObject h : shelf) {
            dynamics.add(obj("dynamicId", s(h, "id"), "dynamicType", "PUBLISH_HOUSE", "content", "发布了房源 " + s(h, "communityName"),
                    "createTime", l(h, "createTime"), "url", s(h, "listImageUrl", "")));
        }
        for (JsonObject q : reqs) {
            dynamics.add(obj("dynamicId", s(q, "id"), "dynamicType", "PUBLISH_HOUSE_REQUEST", "content", "发布了求租 " + s(q, "expectedLocations", ""),
                    "createTime", l(q, "createTime"), "url", ""));
        }
        List<JsonObject> houses = new ArrayList<>();
        for (JsonObject h : shelf) {
            houses.add(Houses.full(h));
        }
        float degree = places.isEmpty() ? 0f : 0.6f + (commonFavorite.isEmpty() ? 0f : 0.2f);
        return obj("user", Store.pub(u), "isRecommend", st.recommends.getOrDefault(meId + ">" + id, 0) < 2,
                "house", shelf.isEmpty() ? null : Houses.full(shelf.get(0)), "houseRequest", req == null ? null : out(req),
                "photoAlbum", new ArrayList<>(), "seen", st.seen(where(st.views, v -> id.equals(s(v, "_owner")))),
                "loginUserIsPublishHouse", !myHouses.isEmpty(), "loginUserIsPublishHouseRequest", false,
                "conformPublishHouse", conform > 0, "conformExpectedLocation", conform > 0, "matchDegree", degree,
                "matchFavorite", commonFavorite, "matchExpectedLocation", places, "conformHouseCount", String.valueOf(conform),
                "dynamicProfiles", dynamics, "messages", thread(st, "PERSONAL_HOME_PAGE", id), "houses", houses,
                "isBroker", "1".equals(s(u, "organizationType")));
    }
}
