// Stands for the backend's contract controllers: SignController (online and offline contracts, the contract lists, discounts, refusals) and sign/save, sign/preview.
package backend;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static backend.Store.b;
import static backend.Store.l;
import static backend.Store.newest;
import static backend.Store.obj;
import static backend.Store.out;
import static backend.Store.s;
import static backend.Store.where;

/** Contract status: 1 in progress, 2 signed, 4 closed. contractType: "1" online (started by a renter), "2" offline. */
class Contracts {

    static void register(Backend b) {
        b.on("SignController/contractList", r -> {
            String type = r.p("type", "0");
            return transList(r, "0".equals(type) ? c -> "1".equals(s(c, "contractType")) && l(c, "status") == 2
                    : "1".equals(type) ? c -> "2".equals(s(c, "contractType")) && l(c, "status") == 2
                    : c -> l(c, "status") == 1);
        });
        b.on("SignController/queryContract", r -> {
            JsonObject c = mine(r, r.need("contractId"));
            JsonObject h = Store.byId(r.store.houses, s(c, "houseId"));
            List<JsonObject> images = new ArrayList<>();
            for (String url : Store.split(s(h, "images"))) {
                images.add(obj("url", url));
            }
            return obj("contract", out(c), "house", h == null ? obj("room", 0, "parlor", 0, "toiletCount", 0, "rentType", "3", "hasToilet", false)
                    : Store.pick(h, "room", "parlor", "toiletCount", "rentType", "hasToilet"), "houseImages", images);
        });
        b.on("SignController/newOffOnlineSave", Contracts::offlineSave);
        b.on("SignController/notifyLessee", r -> {
            JsonObject c = mine(r, r.need("id"));
            if ("true".equals(r.p("isCheck")) && l(c, "_notified") >= 3) {
                c.addProperty("isMsgLimit", true);
                throw new Backend.Fail(10003, "今日提醒次数已用完，明天再试");
            }
            c.addProperty("_notified", l(c, "_notified") + 1);
            sms(c, "您的房东" + s(c, "lessorName", "") + "已为您登记了" + s(c, "communityName", "") + "的租房合同，请登录趣租房确认签约。");
            return null;
        });
        b.on("SignController/offLineSign", r -> {
            JsonObject c = mine(r, r.need("contractId"));
            if (l(c, "authenticationStatus") != 1) {
                throw new Backend.Fail(10014, "身份信息未通过校验，暂不能领取奖励");
            }
            if (l(c, "lessorPromotionStatus") == 2) {
                throw new Backend.Fail(10002, "奖励已领取");
            }
            c.addProperty("lessorPromotionStatus", 2);
            signed(r.store, c);
            r.store.push(r.meId(), "account", "线下签约奖励到账", obj("tips", "+" + s(c, "lessorBonus") + "元",
                    "money", s(c, "lessorBonus"), "send", "趣租房", "receive", "账户余额", "contractId", s(c, "id"),
                    "url", r.backend.baseUrl() + "account/detail?contractId=" + s(c, "id")));
            return null;
        });
        b.on("SignController/notifyPay", r -> {
            JsonObject c = mine(r, r.need("id"));
            c.addProperty("isNotifyLessee", true);
            sms(c, "房东提醒您支付" + s(c, "communityName", "") + "的房租" + s(c, "total") + "元。");
            return null;
        });
        b.on("SignController/rentDiscount", r -> {
            JsonObject c = mine(r, r.need("id"));
            long rent = Long.parseLong(r.need("payPrice")), deposit = Long.parseLong(r.p("deposit", "0"));
            long total = rent * Math.max(1, Long.parseLong(s(c, "signMonth", "1"))) + deposit;   // monthly rent over the lease, as the form shows it
            c.addProperty("isDiscount", true);
            c.addProperty("discountRent", String.valueOf(rent));
            c.addProperty("discountDeposit", String.valueOf(deposit));
            c.addProperty("discountTotal", String.valueOf(total));
            sms(c, "房东为您优惠了房租，应付" + total + "元。");
            return null;
        });
        b.on("SignController/refuseDeal", r -> {
            JsonObject c = mine(r, r.need("id"));
            c.addProperty("status", 4);
            c.addProperty("closeReason", r.need("reason"));
            return null;
        });
        b.on("SignController/matchPromotion", r -> {
            Houses.mine(r, r.need("houseId"));
            return r.store.seed.get("plan");
        });
        b.on("Application/contractPlanDetail", r -> r.store.seed.get("plan"));
        b.on("sign/save", r -> {
            JsonObject c = mine(r, r.need("id"));
            if (l(c, "status") != 1) {
                throw new Backend.Fail(10002, "该合同已处理");
            }
            if (!validId(r.p("certNo"), r.p("name"))) {
                throw new Backend.Fail(10013, "身份证号码与姓名不匹配");
            }
            JsonObject me = r.me();
            c.add("lessor", obj("userId", s(me, "id"), "type", "LESSOR", "name", r.p("name"), "nickname", s(me, "nickname"),
                    "certNo", r.p("certNo"), "mobile", r.p("mobile", s(me, "mobileNumber")), "address", r.p("address", "")));
            c.addProperty("lessorName", r.p("name"));
            c.addProperty("lessorCertNo", r.p("certNo"));
            for (String k : new String[]{"address", "payment"}) {
                if (r.p(k) != null) {
                    c.addProperty(k, r.p(k));
                }
            }
            signed(r.store, c);
            c.addProperty("url", r.backend.baseUrl() + "sign/preview?id=" + s(c, "id"));
            return transac(r.store, c);
        });
        b.on("sign/preview", r -> {
            JsonObject c = Store.byId(r.store.contracts, r.p("id"));
            return page("房屋租赁合同", "出租方（甲方）", r.p("name", s(c, "lessorName", "")), "身份证号", r.p("certNo", s(c, "lessorCertNo", "")),
                    "联系电话", r.p("mobile", ""), "承租方（乙方）", s(c, "lesseeName", ""),
                    "小区", r.p("communityName", s(c, "communityName", "")), "房屋地址", r.p("address", s(c, "address", "")),
                    "月租金（元）", r.p("rentPrice", s(c, "rentPrice", "")), "押金（元）", r.p("deposit", s(c, "deposit", "")),
                    "付款方式", Houses.payment(r.p("payment", s(c, "payment", ""))),
                    "租期", day(Long.parseLong(r.p("startTime", String.valueOf(l(c, "startTime"))))) + " 至 "
                            + day(Long.parseLong(r.p("endTime", String.valueOf(l(c, "endTime"))))));
        });
        // the H5 page of an income notice (MoneyInNotifyActivity): the offline-deal reward of the contract
        b.on("account/detail", r -> {
            JsonObject c = Store.byId(r.store.contracts, r.need("contractId"));
            if (c == null) {
                throw new Backend.Fail(10013, "收入记录不存在");
            }
            return page("收入详情", "收入", "+" + s(c, "lessorBonus") + "元", "来源", "趣租房 线下签约奖励", "存入", "账户余额",
                    "小区", s(c, "communityName", ""), "房屋地址", s(c, "address", ""), "承租方", s(c, "lesseeName", ""),
                    "到账日期", day(l(c, "signDate")));
        });
    }

    /** The caller's contracts matching a filter, newest first, as AdminiTransList. */
    static Object transList(Backend.Req r, Predicate<JsonObject> filter) {
        String me = r.meId();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : r.page(newest(where(r.store.contracts, c -> me.equals(s(c, "_owner")) && filter.test(c)), "createTime"), 20)) {
            list.add(transac(r.store, c));
        }
        return obj("list", list);
    }

    /** MyTransac: the contract with its house, lessee and users filled. */
    static JsonObject transac(Store st, JsonObject c) {
        JsonObject o = out(c);
        JsonObject h = Store.byId(st.houses, s(c, "houseId"));
        o.add("house", h == null ? obj("id", "", "rentType", "3", "payment", "1", "communityName", s(c, "communityName", "")) : Houses.full(h));
        JsonObject lessee = c.has("lessee") ? c.getAsJsonObject("lessee") : obj("name", s(c, "lesseeName", ""),
                "nickname", s(c, "lesseeName", ""), "certNo", s(c, "lesseeCertNo", ""), "mobile", s(c, "lesseeMobile", ""), "userId", "");
        o.add("lessee", lessee);
        JsonObject lu = st.user(s(lessee, "userId"));
        o.add("lesseeUser", lu != null ? Store.pub(lu) : obj("id", "", "nickname", s(lessee, "name"), "avatar", "",
                "gender", "0", "mobileNumber", s(lessee, "mobile"), "isAdministrators", false));
        o.add("lessorUser", st.pubUser(s(c, "_owner")));
        if (!c.has("lessor")) {
            o.add("lessor", obj("name", s(c, "lessorName", ""), "certNo", s(c, "lessorCertNo", ""), "userId", s(c, "_owner")));
        }
        return o;
    }

    /** F4: the agent reports an offline deal; both identities are checked. */
    private static Object offlineSave(Backend.Req r) {
        JsonObject me = r.me();
        Store st = r.store;
        JsonObject c;
        if (r.p("id") != null) {
            c = mine(r, r.p("id"));
            if (l(c, "status") == 4) {
                throw new Backend.Fail(10014, "该合同已关闭");
            }
        } else {
            String houseId = r.p("houseId");
            if (houseId == null) {
                houseId = newHouse(r, me);
            }
            JsonObject h = Houses.mine(r, houseId);
            long start = date(r.need("startTime")), end = date(r.need("endTime"));
            long rent = Store.num(r.need("rentPrice")).getAsLong(), deposit = Store.num(r.p("deposit", "0")).getAsLong();
            c = obj("id", st.nextId(), "_owner", s(me, "id"), "contractType", "2", "showContractType", "线下签约",
                    "status", 1, "type", 2, "houseId", Store.num(houseId), "isHasHouse", r.p("houseId") != null ? "1" : "0",
                    "communityName", s(h, "communityName"), "address", r.p("address", ""), "rentPrice", rent, "deposit", deposit,
                    "payment", r.p("payment", ""), "paymentType", r.p("paymentType", ""), "startTime", start, "endTime", end,
                    "signDate", Store.now(), "expireDate", end, "signMonth", String.valueOf(Math.max(1, (end - start) / (30L * 86400000))),
                    "total", String.valueOf(rent + deposit), "lesseeMobile", r.p("lesseeMobile", ""), "contractUrl", r.p("contractUrl", ""),
                    "lessorBonus", st.seed.getAsJsonObject("config").get("rewardSwitchByHousekeeperMax").getAsInt(), "lessorPromotionStatus", 0,
                    "dealPlatform", 2, "userId", s(me, "id"), "createTime", Store.now(),
                    "overdue", String.valueOf(Store.now() + 3L * 86400000), "isNotifyLessee", false, "isMsgLimit", false,
                    "isDiscount", false, "payStatus", "_0", "extend", "");
            st.contracts.add(c);
        }
        c.addProperty("lessorName", r.p("name", s(c, "lessorName")));
        c.addProperty("lessorCertNo", r.p("certNo", s(c, "lessorCertNo")));
        c.addProperty("lesseeName", r.p("lesseeName", s(c, "lesseeName")));
        c.addProperty("lesseeCertNo", r.p("lesseeCertNo", s(c, "lesseeCertNo")));
        boolean lessorOk = validId(s(c, "lessorCertNo"), s(c, "lessorName"));
        boolean lesseeOk = validId(s(c, "lesseeCertNo"), s(c, "lesseeName"));
        String msg = "";
        int failType = 0;
        if (lessorOk && lesseeOk) {
            c.addProperty("authenticationStatus", 1);
            me.addProperty("realName", s(c, "lessorName"));
            me.addProperty("certNo", s(c, "lessorCertNo"));
        } else {
            long fails = l(c, "_fails") + 1;
            c.addProperty("_fails", fails);
            c.addProperty("authenticationStatus", 2);
            failType = lessorOk ? 2 : 1;
            msg = (lessorOk ? "承租人" : "出租人") + "姓名与身份证号不一致，请核对后重新提交";
            if (fails >= 3) {
                c.addProperty("status", 4);
                c.addProperty("closeReason", "身份校验失败次数过多");
                msg = "身份校验失败次数过多，本次登记已关闭";
            }
        }
        return obj("msg", msg, "failType", failType, "contract", out(c));
    }

    /** A house record for an offline deal reported without one of the agent's houses (isHasHouse "0"). */
    private static String newHouse(Backend.Req r, JsonObject me) {
        JsonObject cm = Store.byId(r.store.communities, r.need("communityId"));
        if (cm == null) {
            throw new Backend.Fail(10013, "请选择小区");
        }
        String id = r.store.nextId();
        JsonObject h = obj("id", id, "userId", s(me, "id"), "status", Houses.SIGNED, "createTime", Store.now(), "updateTime", Store.now(),
                "room", Store.num(r.p("room", "1")), "parlor", Store.num(r.p("parlor", "0")), "toiletCount", Store.num(r.p("toiletCount", "0")),
                "rentType", r.p("rentType", "3"), "rent", Store.num(r.p("rentPrice", "0")), "payment", r.p("paymentType", ""),
                "hasToilet", "true".equals(r.p("hasToilet")), "images", r.p("images", ""), "listImageUrl", r.p("listImageUrl", ""),
                "communityId", Store.num(s(cm, "id")), "communityName", s(cm, "name"), "areaId", Store.num(s(cm, "areaId", "0")),
                "areaName", s(cm, "areaName", ""), "businessAreaId", Store.num(s(cm, "businessAreaId", "0")),
                "businessAreaName", s(cm, "businessAreaName", ""), "cityId", Store.num(s(cm, "cityId", "1")),
                "lat", s(cm, "lat", ""), "lon", s(cm, "lon", ""), "_offline", true);
        r.store.houses.add(h);
        return id;
    }

    private static void signed(Store st, JsonObject c) {
        c.addProperty("status", 2);
        c.addProperty("signDate", Store.now());
        JsonObject h = Store.byId(st.houses, s(c, "houseId"));
        if (h != null) {
            h.addProperty("status", Houses.SIGNED);
            h.addProperty("signedTime", Store.now());
        }
    }

    private static JsonObject mine(Backend.Req r, String id) {
        JsonObject c = Store.byId(r.store.contracts, id);
        if (c == null || !r.meId().equals(s(c, "_owner"))) {
            throw new Backend.Fail(10014, "合同信息不存在");
        }
        return c;
    }

    private static void sms(JsonObject c, String text) {
        String to = s(c.has("lessee") ? c.getAsJsonObject("lessee") : c, c.has("lessee") ? "mobile" : "lesseeMobile");
        Backend.LOG.info("短信 " + to + ": " + text);
    }

    /** A mainland id number with a good check digit, and a name of 2 to 15 characters. */
    static boolean validId(String certNo, String name) {
        if (certNo == null || name == null || name.trim().length() < 2 || name.trim().length() > 15
                || !certNo.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (certNo.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(certNo.charAt(17));
    }

    private static long date(String v) {
        if (v.matches("\\d{10,}")) {
            return Long.parseLong(v);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(v).getTime();
        } catch (ParseException e) {
            throw new Backend.Fail(10013, "日期格式不正确");
        }
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    /** A plain H5 page: the title, then a row for each label and value. */
    static Backend.Html page(String title, String... rows) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>");
        h.append("<h2>").append(title).append("</h2>");
        for (int i = 0; i + 1 < rows.length; i += 2) {
            h.append("<p><b>").append(rows[i]).append("：</b>").append(rows[i + 1].replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
        }
        return new Backend.Html(h.append("</body></html>").toString());
    }
}
