// Stands for the backend's account controllers: UserController (login, profile, blocking, agent flags), UserLogController, companies (ApartmentController, ApartmentApplyController).
package backend;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import static backend.Store.b;
import static backend.Store.obj;
import static backend.Store.out;
import static backend.Store.s;

/**
 * Registers the account handlers on a Backend: SMS and picture codes, mobile login and the switch
 * of a renter account to an agent, profile edits, QR login for the web page, the face check,
 * blocking and reporting, and company applications. Each handler takes a Backend.Req, reads
 * parameters with p or need, finds the caller with me or meId, changes JsonObjects held in the
 * shared Store, and either returns the value to send or throws Backend.Fail with a code and
 * message. SMS codes and captchas are kept per mobile and removed once they match. Flags such as
 * _renter, _banned, _faceFails and _protocol are kept on the user objects.
 */
class Accounts {

    private static final Random RANDOM = new Random();
    /** User fields a caller may set on itself through the profile and application forms. */
    private static final String[] PROFILE = {"background", "avatar", "nickname", "gender", "personalProfile",
            "career", "careerName", "favorite", "constellation", "brand", "realName", "certNo", "apartmentId",
            "apartmentName", "organizationType", "mainBussinessArea", "mainCommunity", "agentLabel",
            "businessLicense", "informationCard", "privacy"};

    // the captcha as a picture: each digit drawn in seven segments (a b c d e f g), black on white
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /**
     * Each digit gets a 30-pixel cell plus 10 pixels in all, so a four-digit code gives a 130 by
     * 50 image. A character that is not a digit indexes outside SEGMENTS and throws.
     */
    static byte[] picture(String code) {
        BufferedImage img = new BufferedImage(30 * code.length() + 10, 50, BufferedImage.TYPE_INT_RGB);
        // One rectangle per segment, as x, y, width and height within a digit's cell, in the order
        // of the mask's bits.
        int[][] rects = {{4, 0, 14, 4}, {18, 4, 4, 18}, {18, 24, 4, 18}, {4, 42, 14, 4}, {0, 24, 4, 18}, {0, 4, 4, 18}, {4, 21, 14, 4}};
        // A new TYPE_INT_RGB image starts with every pixel 0, which is black, so it is painted
        // white first.
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int on = SEGMENTS[code.charAt(i) - '0'];
            for (int seg = 0; seg < 7; seg++) {
                // Bit seg of the digit's mask says whether rects[seg] is drawn.
                if ((on >> seg & 1) == 0) {
                    continue;
                }
                int[] r = rects[seg];
                for (int x = 0; x < r[2]; x++) {
                    for (int y = 0; y < r[3]; y++) {
                        // Each digit is shifted 8 + 30 × i pixels right and 2 down; 0 paints the
                        // pixel black.
                        img.setRGB(8 + 30 * i + r[0] + x, 2 + r[1] + y, 0);
                    }
                }
            }
        }
        return Cos.png(img);
    }

    static void register(Backend b) {
        // This path sends an SMS code with no captcha; Application/generateCode below asks for one
        // first.
        b.on("UserController/generateCode", r -> sendCode(r.store, mobile(r)));
        b.on("Application/captcha", r -> {
            String m = mobile(r);
            // 1000 plus a value in 0..8999 gives 1000 to 9999, so the code always has four digits
            // and picture only ever sees digits.
            String c = String.valueOf(1000 + RANDOM.nextInt(9000));
            r.store.captchas.put(m, c);
            Backend.LOG.info("图形验证码 " + m + ": " + c);
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(picture(c));
        });
        b.on("Application/generateCode", r -> {
            String m = mobile(r);
            String c = r.store.captchas.get(m);
            // The captcha is removed only after it matches, so a wrong guess leaves the same
            // picture valid for another try.
            if (c == null || !c.equals(r.p("captcha"))) {
                throw new Backend.Fail(10001, "图形验证码错误");
            }
            r.store.captchas.remove(m);
            return sendCode(r.store, m);
        });
        b.on("UserController/loginByMobile", r -> {
            String m = mobile(r);
            // checkCode throws before any user is looked up, so a wrong code never creates an
            // account.
            checkCode(r.store, m, r.p("code"));
            JsonObject u = r.store.userByMobile(m);
            // For a renter account the mobile is remembered with the user id, and the 10000 reply
            // carries that id as tsid for the follow-up c2b call.
            if (u != null && b(u, "_renter")) {
                r.store.pendingC2b.put(m, s(u, "id"));
                throw new Backend.Fail(10000, "该手机号已注册为租客账号，是否将其转为经纪人账号登录？",
                        obj("tsid", s(u, "id")));
            }
            // Checked after the renter case, so a banned renter still gets the 10000 offer first.
            if (u != null && b(u, "_banned")) {
                throw new Backend.Fail(10078, "账号已被封禁");
            }
            // An unknown mobile gets a new agent account before the session starts.
            return r.startSession(r.store.login(u != null ? u : r.store.newAgent(m)));
        });
        b.on("UserController/c2b", r -> {
            String m = mobile(r);
            String tsid = r.need("tsid");
            // remove drops the pending entry even when tsid doesn't match, so after a mismatch c2b
            // fails until loginByMobile runs again.
            if (!tsid.equals(r.store.pendingC2b.remove(m))) {
                throw new Backend.Fail(10001, "验证码已失效，请重新获取");
            }
            JsonObject u = r.store.user(tsid);
            u.remove("_renter");
            u.addProperty("migrate", 2);
            u.addProperty("organizationType", "1");
            u.addProperty("administratorStatus", "0");
            u.addProperty("isAdministrators", true);
            u.addProperty("isBroker", true);
            // fill writes a default only where s gives null for the key, so values the renter
            // already had are kept.
            fill(u, "apartmentCityId", "1", "apartmentCityName", "北京", "requestCountRemained", "0",
                    "requestCountUsed", "0", "serviceCount", "0", "privacy", "0", "gender", "0");
            return r.startSession(r.store.login(u));
        });
        b.on("UserController/logout", r -> {
            // Without a token, logout changes nothing and still answers null.
            String t = r.p("token");
            if (t != null) {
                r.store.tokens.remove(t);
            }
            return null;
        });
        b.on("UserController/me", r -> {
            JsonObject u = out(r.me());
            u.add("menus", r.store.seedList("menus"));     // the 我的 tab's list (User.menus)
            return u;
        });
        b.on("UserController/findById", r -> {
            JsonObject me = r.me();
            // userId defaults to the caller's own id; the caller is answered through out, anyone
            // else through Store.pub.
            String id = r.p("userId", s(me, "id"));
            if (id.equals(s(me, "id"))) {
                return out(me);
            }
            JsonObject u = r.store.user(id);
            if (u == null) {
                throw new Backend.Fail(10013, "用户不存在");
            }
            return Store.pub(u);
        });
        b.on("UserController/updateProfile", r -> {
            JsonObject me = r.me();
            // Only these seven keys are taken; a parameter that is absent leaves its field as it
            // was.
            for (String k : new String[]{"background", "avatar", "nickname", "gender", "personalProfile", "career", "favorite"}) {
                if (r.p(k) != null) {
                    me.addProperty(k, r.p(k));
                }
            }
            if (r.p("ageLabel") != null) {
                // ageLabel is stored as a number, with 0 as r.i's fallback.
                me.addProperty("ageLabel", r.i("ageLabel", 0));
            }
            if (r.p("birthDay") != null) {
                // The parameter birthDay is stored under the key birthday.
                me.addProperty("birthday", r.p("birthDay"));
            }
            if (r.p("nickname") != null) {
                me.addProperty("nicknameModified", "true");
            }
            return null;
        });
        b.on("UserController/updatePersonalInfo", r -> {
            JsonObject me = r.me();
            for (String k : new String[]{"mainCommunity", "personalProfile", "agentLabel", "businessLicense", "informationCard"}) {
                // Here the key's presence in params decides, not whether p gives null.
                if (r.params.containsKey(k)) {
                    me.addProperty(k, r.params.get(k));
                }
            }
            return null;
        });
        b.on("UserController/updatePersonalInfoAlert", r -> {
            r.me();     // asked only when a picture changed: the pictures are kept after the screen's 确认修改
            return obj("isAlert", true, "content", "更换营业执照或名片后需要重新审核，审核期间将无法展示，确定更换吗？");
        });
        // set stores through Gson, so the two flags below become JSON booleans and
        // receivePurchasePush is true only for exactly "true".
        b.on("UserController/updatePushToken", r -> set(r, "pushToken", r.p("pushToken", "")));
        b.on("UserController/setAgentMissort", r -> set(r, "isMissort", true));
        b.on("UserController/setAgentMissorted", r -> set(r, "isMissorted", true));
        b.on("UserController/setReceivePurchasePush", r -> set(r, "receivePurchasePush", "true".equals(r.p("receive"))));
        b.on("OperationController/bindWechat", r -> {
            JsonObject me = r.me();
            me.addProperty("openId", "wx-" + r.need("code"));
            me.addProperty("isWeiXin", true);
            return null;
        });
        // PC web login: the web page shows zufang/qrcode's url as a QR code, the app GETs it (zufang/authorize), the page polls zufang/status
        b.on("zufang/qrcode", r -> {
            // A random 64-bit hex code, valid for five minutes (5 × 60000 ms) from now.
            String code = Long.toHexString(RANDOM.nextLong());
            r.store.webLoginCodes.put(code, Store.now() + 5 * 60000L);
            return obj("code", code, "url", r.backend.baseUrl() + "zufang/authorize?code=" + code);
        });
        Backend.Handler authorize = r -> {
            String me = r.meId();
            Long expiry = r.store.webLoginCodes.get(r.need("code"));
            // An unknown or expired code gives 10013; a valid one is removed and mapped to the
            // approving user, so each code authorizes once.
            if (expiry == null || expiry < Store.now()) {
                throw new Backend.Fail(10013, "二维码已失效，请刷新网页后重新扫码");
            }
            r.store.webLoginCodes.remove(r.p("code"));
            r.store.webLogins.put(r.p("code"), me);
            return null;
        };
        b.on("zufang/authorize", authorize);
        // Both paths run the same handler.
        b.on("Application/authorize", authorize);
        b.on("zufang/status", r -> {
            // confirmed is true once the code maps, through webLogins, to a user the store finds.
            JsonObject u = r.store.user(r.store.webLogins.get(r.need("code")));
            return obj("confirmed", u != null, "nickname", u == null ? "" : s(u, "nickname", ""));
        });
        b.on("UserController/facePerception", r -> {
            JsonObject me = r.me();
            // Every picture that is not a JPEG raises _faceFails by one: the first failure gives
            // 10077, and reaching 2 bans the user, drops each of their session tokens and gives
            // 10078. The count is not reset by a later success.
            if (!isJpeg(r.p("image"))) {
                int fails = (int) Store.l(me, "_faceFails") + 1;
                me.addProperty("_faceFails", fails);
                if (fails >= 2) {
                    me.addProperty("_banned", true);
                    r.store.tokens.values().removeIf(id -> id.equals(s(me, "id")));
                    throw new Backend.Fail(10078, "人脸识别失败次数过多，账号已被封禁");
                }
                throw new Backend.Fail(10077, "人脸识别失败，您还有1次机会");
            }
            // A passing picture marks the account as checked and sets administratorStatus to "2".
            me.addProperty("isFacePerception", true);
            me.addProperty("authenticationStatus", 2);
            me.addProperty("infoCompleted", true);
            me.addProperty("administratorStatus", "2");
            return out(me);
        });
        b.on("UserController/administratorApply", r -> {
            JsonObject me = r.me();
            // Takes the PROFILE fields that were sent and marks the application as pending ("1",
            // authenticationStatus 1).
            copyProfile(r, me);
            me.addProperty("administratorStatus", "1");
            me.addProperty("authenticationStatus", 1);
            return out(me);
        });
        // isAccept turns true once acceptCheckInProtocol has stored _protocol for the caller.
        b.on("UserController/checkAgentProtocol", r -> obj("isAccept", r.me().has("_protocol"),
                "domain", r.backend.baseUrl(), "protocolPath", s(r.store.seed.getAsJsonObject("config"), "_protocolPath", "")));
        b.on("UserLogController/acceptCheckInProtocol", r -> set(r, "_protocol", r.p("_protocolPath", "")));
        // blocks holds "blocker>blocked" strings; this reports whether userId has blocked the
        // caller.
        b.on("UserController/hasLoggedIn", r -> obj("blocked", r.store.blocks.contains(r.need("userId") + ">" + r.meId())));
        b.on("UserController/blockUser", r -> {
            r.store.blocks.add(r.meId() + ">" + r.need("blockUserId"));
            return null;
        });
        b.on("UserController/report", r -> {
            // reason defaults to "-1" when not sent.
            r.store.reports.add(obj("from", r.meId(), "userId", r.need("userId"), "reason", r.p("reason", "-1"), "time", Store.now()));
            return null;
        });
        b.on("UserController/filterForbiddenUser", r -> {
            String me = r.meId();
            List<String> out = new ArrayList<>();
            for (String id : Store.split(r.p("destUserIds"))) {
                JsonObject u = r.store.user(id);
                // Returns the ids to hide: banned users and anyone blocked in either direction.
                if ((u != null && b(u, "_banned")) || r.store.blocks.contains(me + ">" + id) || r.store.blocks.contains(id + ">" + me)) {
                    out.add(id);
                }
            }
            return out;
        });
        b.on("UserController/brokerDftLabel", r -> r.store.seedList("agentLabels"));

        // companies (apartments) and applications to join them
        b.on("Application/apartmentApplyAgreedAlert", r -> {
            JsonObject me = r.me();
            // True only on a user's first call; every later call gives false.
            boolean first = !me.has("_agreedAlert");
            me.addProperty("_agreedAlert", true);
            return first;
        });
        b.on("ApartmentController/getApartment", r -> {
            String name = r.p("name", "");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : r.store.companies) {
                // A substring match on name or brand; an empty name matches every company.
                if (s(c, "name", "").contains(name) || s(c, "brand", "").contains(name)) {
                    items.add(out(c, "accountNo", "accountName", "bankName", "bankId"));
                }
            }
            return obj("count", items.size(), "showCount", items.size(), "items", items, "extraItems", new ArrayList<>());
        });
        b.on("ApartmentController/apartmentApply", r -> {
            JsonObject me = r.me();
            copyProfile(r, me);
            // The company comes from apartmentId, else id; when none is found the user's company
            // fields stay as they were, yet the status is still "1" and an application is still
            // added.
            JsonObject c = Store.byId(r.store.companies, r.p("apartmentId", r.p("id")));
            if (c != null) {
                me.addProperty("apartmentId", s(c, "id"));
                me.addProperty("apartmentName", s(c, "name"));
                me.addProperty("brand", s(c, "brand"));
                me.addProperty("organizationType", "2");
            }
            me.addProperty("administratorStatus", "1");
            r.store.applications.add(obj("id", r.store.nextId(), "_user", s(me, "id"), "apartmentId", s(me, "apartmentId"),
                    "status", 0, "createTime", Store.now()));
            return null;
        });
        b.on("ApartmentController/findApartmentByUserId", r -> {
            JsonObject me = r.me();
            JsonObject c = Store.byId(r.store.companies, s(me, "apartmentId"));
            // apartment is null while the caller has no company.
            return obj("apartment", c == null ? null : out(c, "accountNo", "accountName", "bankName", "bankId"), "user", out(me));
        });
        b.on("ApartmentController/companyAccount", r -> {
            JsonObject c = Store.byId(r.store.companies, s(r.me(), "apartmentId"));
            if (c == null) {
                throw new Backend.Fail(10013, "您还没有加入公司");
            }
            return out(c);
        });
        b.on("ApartmentApplyController/add", r -> {
            String name = r.need("name");
            r.store.applications.add(obj("id", r.store.nextId(), "_user", r.meId(), "name", name, "brand", r.p("brand", ""),
                    "status", 0, "createTime", Store.now()));
            return "提交成功，请等待审核";
        });
        b.on("ApartmentApplyController/checkPendingReview", r -> {
            String me = r.meId();
            // True while any application by the caller, withdrawals included, is still at status
            // 0.
            return !Store.where(r.store.applications, a -> me.equals(s(a, "_user")) && "0".equals(s(a, "status"))).isEmpty();
        });
        b.on("OperationController/gongyuWithdraw", r -> {
            JsonObject me = r.me();
            // Withdrawals share the applications list, so checkPendingReview counts them as
            // pending too.
            r.store.applications.add(obj("id", r.store.nextId(), "_user", s(me, "id"), "type", "withdraw",
                    "apartmentId", s(me, "apartmentId"), "image", r.need("image"), "status", 0, "createTime", Store.now()));
            return null;
        });
    }

    private static String mobile(Backend.Req r) {
        String m = r.p("mobileNumber", "").trim();
        // After trimming, exactly 11 digits starting with 1: " 13800000001 " passes, the 10-digit
        // "1380000000" fails with 10013.
        if (!m.matches("1\\d{10}")) {
            throw new Backend.Fail(10013, "请输入正确的手机号");
        }
        return m;
    }

    /** Makes a 4-digit code for the mobile and "sends" it: the SMS goes to the log. */
    static Object sendCode(Store store, String mobile) {
        // Same range as the captcha, so 1000 to 9999; a new code replaces any earlier one for that
        // mobile.
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        store.codes.put(mobile, code);
        Backend.LOG.info("短信 " + mobile + ": 您的验证码是" + code + "，5分钟内有效。");
        return null;
    }

    /** Checks and uses up the SMS code sent to the mobile. */
    static void checkCode(Store store, String mobile, String code) {
        // A missing or wrong code gives 10001 and leaves the stored code in place; only a match
        // removes it.
        if (code == null || !code.equals(store.codes.get(mobile))) {
            throw new Backend.Fail(10001, "验证码错误");
        }
        store.codes.remove(mobile);
    }

    private static Object set(Backend.Req r, String key, Object value) {
        // Stored through Gson's tree, so a boolean stays a JSON boolean and a string a string; an
        // existing value is replaced.
        r.me().add(key, Backend.GSON.toJsonTree(value));
        return null;
    }

    private static void fill(JsonObject u, String... kv) {
        // Reads key-value pairs; a last key without a value is ignored.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (s(u, kv[i]) == null) {
                u.addProperty(kv[i], kv[i + 1]);
            }
        }
    }

    private static void copyProfile(Backend.Req r, JsonObject me) {
        for (String k : PROFILE) {
            if (r.p(k) != null) {
                me.addProperty(k, r.p(k));
            }
        }
    }

    /** The face check: the picture must be a JPEG (base64, possibly as a data URL). */
    private static boolean isJpeg(String image) {
        if (image == null) {
            return false;
        }
        try {
            // Drops everything up to the first comma, the data URL header; with no comma indexOf
            // gives -1 and the whole string is decoded. The MIME decoder skips line breaks.
            byte[] d = Base64.getMimeDecoder().decode(image.substring(image.indexOf(',') + 1));
            // Every JPEG file starts with the bytes FF D8, so more than two decoded bytes
            // beginning with them count as a JPEG.
            return d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
