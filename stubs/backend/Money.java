// Stands for the backend's money controllers: Orders (packages, orders, refunds), PackageAccountController/consumeRecords, the publish-house coupon activity (ActivityController) and the payment side; orders stay unpaid until Backend.markPaid.
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.Store.l;
import static backend.Store.newest;
import static backend.Store.obj;
import static backend.Store.out;
import static backend.Store.s;
import static backend.Store.where;

class Money {

    static void register(Backend b) {
        b.on("Orders/packages", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : r.store.packages) {
                out.add(out(p));
            }
            return out;
        });
        b.on("Orders/recommendMessages", r -> {
            List<String> out = new ArrayList<>();
            for (JsonObject o : newest(where(r.store.orders, o -> "package".equals(s(o, "_kind")) && "_2".equals(s(o, "status"))), "paymentTime")) {
                JsonObject u = r.store.user(s(o, "_owner"));
                out.add(s(u, "nickname", "经纪人") + Social.ago(l(o, "paymentTime")) + "购买了" + s(o, "title"));
            }
            for (com.google.gson.JsonElement e : r.store.seedList("recommendMessages")) {
                out.add(e.getAsString());
            }
            return out;
        });
        b.on("Orders/availablePaymentTypes", r -> {
            package_(r);
            return r.store.seedList("paymentTypes");
        });
        b.on("Orders/createOrder", r -> {
            JsonObject p = package_(r);
            String type = r.need("orderType");
            JsonObject o = order(r.store, r.meId(), "package", s(p, "id"), s(p, "name"), s(p, "desc", ""),
                    s(p, "originalPrice"), s(p, "discountPrice"));
            o.addProperty("_method", type);
            if ("ALI".equals(type)) {
                // The string only looks like an Alipay app-pay request. Its sign is a hex
                // String.hashCode of the order id, it has no sign_type, and out_trade_no,
                // total_amount and subject sit as top-level parameters instead of inside the
                // biz_content field that Alipay reads.
                return "app_id=" + s(r.store.seed.getAsJsonObject("config"), "_aliAppId") + "&method=alipay.trade.app.pay&charset=utf-8"
                        + "&out_trade_no=" + s(o, "id") + "&total_amount=" + s(o, "discountPrice") + "&subject=" + s(o, "title")
                        + "&timestamp=" + Store.now() + "&sign=" + Integer.toHexString(("ali" + s(o, "id")).hashCode());
            }
            return wxPay(r, o);
        });
        b.on("Orders/refundApplies", r -> {
            String me = r.meId();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : newest(where(r.store.orders, o -> me.equals(s(o, "_owner")) && "package".equals(s(o, "_kind"))
                    && "_2".equals(s(o, "status")) && !s(o, "refundApplyId", "").isEmpty()), "paymentTime")) {
                out.add(out(o));
            }
            return out;
        });
        // the H5 page of a refund application (RefundApplyActivity's row)
        b.on("refund/detail", r -> {
            JsonObject a = Store.byId(r.store.refunds, r.need("refundApplyId"));
            if (a == null) {
                throw new Backend.Fail(10013, "退款申请不存在");
            }
            JsonObject o = Store.byId(r.store.orders, s(a, "orderId"));
            return Contracts.page("退款详情", "订单号", s(o, "id"), "套餐", s(o, "title"), "实付金额", "¥ " + s(o, "discountPrice"),
                    "退款金额", "¥ " + s(a, "amount"), "退款原因", s(a, "reason"), "申请日期", Contracts.day(l(a, "createTime")),
                    "退款状态", s(a, "status"));
        });
        b.on("PackageAccountController/consumeRecords", r -> {
            String me = r.meId();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : r.page(newest(where(r.store.orders, o -> me.equals(s(o, "_owner"))), "createTime"), 20)) {
                out.add(out(o));
            }
            return out;
        });

        // the publish-house coupon activity: each house published earns a free grab-order coupon
        b.on("ActivityController/queryPubHouseActivityCouponCount", r -> obj("couponCount", usableCoupons(r.store, r.meId()).size(),
                "rule", s(r.store.seed.getAsJsonObject("config"), "_couponRule")));
        b.on("ActivityController/queryPubHouseAndCoupon", r -> {
            String me = r.meId();
            List<JsonObject> all = where(r.store.coupons, c -> me.equals(s(c, "_owner")));
            List<JsonObject> usable = usableCoupons(r.store, me);
            // the app shows "最快" + expireSoon + "过期": the date the first usable coupon expires
            long soon = Long.MAX_VALUE;
            for (JsonObject c : usable) {
                soon = Math.min(soon, l(c, "expireTime"));
            }
            JsonObject cfg = r.store.seed.getAsJsonObject("config");
            return obj("couponCount", String.valueOf(all.size()),
                    "houseCount", String.valueOf(where(r.store.houses, h -> me.equals(s(h, "userId")) && !Store.b(h, "_offline")).size()),
                    "usableCouponCount", String.valueOf(usable.size()), "expireSoon", usable.isEmpty() ? "" : new SimpleDateFormat("M月d日").format(new Date(soon)),
                    "notice", s(cfg, "_couponRule"), "simpleNotice", s(cfg, "_couponNotice"));
        });
        b.on("ActivityController/queryPubHouseActivityCoupons", r -> {
            String me = r.meId();
            List<JsonObject> all = newest(where(r.store.coupons, c -> me.equals(s(c, "_owner"))), "createTime");
            int page = Math.max(1, r.i("page", 1)), size = Math.max(1, r.i("pageSize", 3));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : r.page(all, 3)) {
                long st = l(c, "status");
                items.add(obj("name", s(c, "name"), "status", st == 0 && l(c, "expireTime") < Store.now() ? 3 : st,
                        "usableTime", s(c, "usableTime", "")));
            }
            int pages = (all.size() + size - 1) / size;
            return obj("page", page, "pageSize", size, "prev", page > 1, "next", page < pages, "totalCount", all.size(),
                    "totalPage", pages, "userCoupons", items);
        });
    }

    private static JsonObject package_(Backend.Req r) {
        JsonObject p = Store.byId(r.store.packages, r.need("packageId"));
        if (p == null) {
            throw new Backend.Fail(10013, "套餐不存在");
        }
        return p;
    }

    /** A new unpaid order ("_0") of the user. */
    static JsonObject order(Store st, String user, String kind, String ref, String title, String desc, String original, String price) {
        JsonObject o = obj("id", st.nextId(), "_owner", user, "_kind", kind, "_ref", ref, "title", title, "desc", desc,
                "originalPrice", original, "discountPrice", price, "status", "_0", "useCoupon", "", "paymentTime", 0,
                "requestId", "", "refundApplyId", "", "createTime", Store.now());
        st.orders.add(o);
        return o;
    }

    /** The WeChat prepay answer for an order; paying it is the payment provider's part (see Backend.markPaid). */
    static JsonObject wxPay(Backend.Req r, JsonObject o) {
        // The nonce is made from the bits of Math.random, and the prepay id below is built from
        // the order id and the time instead of being issued by WeChat Pay.
        String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
        String prepay = "wx" + s(o, "id") + Long.toHexString(Store.now());
        o.addProperty("_prepayId", prepay);
        o.addProperty("_method", "WECHAT");
        JsonObject cfg = r.store.seed.getAsJsonObject("config");
        // The sign is the uppercase hex String.hashCode of the prepay id plus the nonce. WeChat
        // Pay signs the fields with MD5 or HMAC-SHA256 and the merchant key.
        return obj("appId", s(cfg, "_wxAppId"), "mchId", s(cfg, "_wxMchId"), "prepayId", prepay, "nonceStr", nonce,
                "packageValue", "Sign=WXPay", "timestamp", String.valueOf(Store.now() / 1000),
                "sign", Integer.toHexString((prepay + nonce).hashCode()).toUpperCase(), "tradeType", "APP",
                "resultCode", "SUCCESS", "data", s(o, "id"));
    }

    /** Pays an order and delivers what it bought. False for an unknown or already paid order. */
    static boolean pay(Store st, String orderId, String method) {
        JsonObject o = Store.byId(st.orders, orderId);
        if (o == null || !"_0".equals(s(o, "status"))) {
            return false;
        }
        o.addProperty("status", "_2");
        o.addProperty("paymentTime", Store.now());
        o.addProperty("useCoupon", method != null ? method : "ALI".equals(s(o, "_method")) ? "支付宝支付" : "微信支付");
        if (method != null) {
            o.addProperty("discountPrice", "0");     // a coupon or the package balance: nothing paid in money
        }
        String user = s(o, "_owner");
        String kind = s(o, "_kind");
        if ("package".equals(kind)) {
            JsonObject u = st.user(user);
            JsonObject p = Store.byId(st.packages, s(o, "_ref"));
            u.addProperty("hasPackage", true);
            u.addProperty("packageType", s(p, "packageType", "0"));
            u.addProperty("requestCountRemained", String.valueOf(l(u, "requestCountRemained") + l(p, "requestCount")));
        } else if ("grab".equals(kind)) {
            Customers.grabBought(st, user, s(o, "_ref"));
        } else if ("match".equals(kind)) {
            Store.byId(st.matches, s(o, "_ref")).addProperty("status", "_2");
        }
        return true;
    }

    /** The user's coupons that can still be used, soonest expiry first. */
    static List<JsonObject> usableCoupons(Store st, String user) {
        List<JsonObject> out = where(st.coupons, c -> user.equals(s(c, "_owner")) && l(c, "status") == 0 && l(c, "expireTime") > Store.now());
        out.sort((x, y) -> Long.compare(l(x, "expireTime"), l(y, "expireTime")));
        return out;
    }
}
