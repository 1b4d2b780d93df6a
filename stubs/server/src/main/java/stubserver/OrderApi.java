/*
 * Registers the order routes on a shared Store. The confirm-order routes reuse a pending order
 * from Store.pending. placeOrder either resumes an order named by orderId or prices a new one
 * through price(); VIP and recharge orders are always created new. It then takes the balance
 * share, which recharge never uses, and completes the order at once when nothing is left to pay.
 * gvieCourse always completes the order. queryPayment maps status 2 to succeeded, 3 to failed and
 * anything else to pending. cancel sets status 3 unless the order is paid, and the successOrder
 * routes return up to four other items.
 */
package stubserver;

import stubserver.Model.Course;
import stubserver.Model.Meditation;
import stubserver.Model.Order;
import stubserver.Model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Store.o;

/**
 * Orders and paying. orderFrom: 1 meditation, 2 course, 3 VIP, 4 recharge. payType: 1 WeChat
 * (mini-program), 2 Alipay (a web page). balanceFlag: 1 take what the balance covers, 2 not.
 *
 * A balance payment (gvieCourse) is paid at once and moves the balance. A WeChat or Alipay order
 * stays pending: no request here can pay it; only test code can (StubServer.markOrderPaid).
 */
final class OrderApi {
    private static final String ORDER = "order/client/order/order/";

    private OrderApi() {
    }

    static void register(Map<String, StubServer.Route> routes, Store s) {
        routes.put("course/client/course/course/confirmOrder", r -> {
            User u = s.user(r);
            Course x = s.needCourse(r.str("courseId"));
            return s.confirm(r, u, 2, x.id, s.pending(u, 2, x.id, null));
        });

        routes.put("meditation/client/meditation/meditation/confirmOrder", r -> {
            User u = s.user(r);
            Meditation m = s.needMed(r.str("meditationId"));
            return s.confirm(r, u, 1, m.id, s.pending(u, 1, m.id, null));
        });

        // an unpaid order of mine, to go on paying it
        routes.put(ORDER + "payOrder", r -> {
            User u = s.user(r);
            Order o = s.order(u, r.str("id"));
            if (o == null) throw ApiError.biz("订单不存在");
            if (o.status == 2) throw ApiError.biz("订单已支付");
            if (o.status == 3) throw ApiError.biz("订单已取消");
            if (o.orderFrom != 1 && o.orderFrom != 2) throw ApiError.biz("该订单无法在此支付");
            return s.confirm(r, u, o.orderFrom, o.targetId, o);
        });

        routes.put(ORDER + "placeOrder", r -> {
            User u = s.user(r);
            int orderFrom = r.i("orderFrom", 0);
            int payType = r.i("payType", 0);
            if (payType != 1 && payType != 2) throw ApiError.biz("请选择支付方式");
            int balanceFlag = r.i("balanceFlag", 2);
            String targetId = r.p("targetId");
            String receiverId = emptyToNull(r.p("receiverId"));
            Integer vipType = r.intOrNull("vipType");
            String orderId = emptyToNull(r.p("orderId"));
            Order o;
            if (orderId != null) {
                o = s.order(u, orderId);
                if (o == null) throw ApiError.biz("订单不存在");
                if (o.status == 2) throw ApiError.biz("订单已支付");
                if (o.status == 3) throw ApiError.biz("订单已取消");
            } else {
                double price = price(s, u, orderFrom, targetId, receiverId, vipType, r.dblOrNull("amount"));
                o = s.pending(u, orderFrom, targetId == null ? "" : targetId, receiverId);
                if (o == null || orderFrom >= 3) {
                    o = new Order();
                    o.id = s.nextId();
                    o.orderNo = s.orderNo();
                    o.userId = u.id;
                    o.orderFrom = orderFrom;
                    o.targetId = targetId == null ? "" : targetId;
                    o.receiverId = receiverId;
                    o.vipType = vipType;
                    o.createTime = Store.now();
                    s.orders.add(o);
                }
                o.price = price;
            }
            o.payType = payType;
            o.balanceFlag = o.orderFrom == 4 ? 2 : balanceFlag;
            double fromBalance = o.balanceFlag == 1 ? Math.min(u.balance, o.price) : 0;
            double payAmt = Store.money(o.price - fromBalance);
            if (payAmt <= 0) {
                s.complete(o, true);
            }
            return o("id", o.id,
                    "orderId", o.id,
                    "orderNo", o.orderNo,
                    "payAmt", Store.m2(payAmt),
                    "payInfo", payType == 1 ? "wechat-mini-program" : "alipay-page",
                    "appId", "",
                    "orgId", "gh_0000000000",
                    "path", "pages/pay/index?orderNo=" + o.orderNo + "&amount=" + Store.m2(payAmt),
                    "qrcodeUrl", r.base + "pay/alipay?orderNo=" + o.orderNo + "&amount=" + Store.m2(payAmt),
                    "zeroFlag", payAmt <= 0 ? 1 : 0);
        });

        // balance payment (also the free case): paid at once from the balance; a course may go to a friend
        routes.put(ORDER + "gvieCourse", r -> {
            User u = s.user(r);
            int orderFrom = r.i("orderFrom", 0);
            if (orderFrom != 1 && orderFrom != 2) throw ApiError.biz("订单类型错误");
            String targetId = r.str("targetId");
            String receiverId = emptyToNull(r.p("receiverId"));
            double price = price(s, u, orderFrom, targetId, receiverId, null, null);
            if (u.balance + 1e-9 < price) throw ApiError.biz("余额不足");
            Order o = s.pending(u, orderFrom, targetId, receiverId);
            if (o == null) {
                o = new Order();
                o.id = s.nextId();
                o.orderNo = s.orderNo();
                o.userId = u.id;
                o.orderFrom = orderFrom;
                o.targetId = targetId;
                o.receiverId = receiverId;
                o.createTime = Store.now();
                s.orders.add(o);
            }
            o.price = price;
            o.payType = 3;
            s.complete(o, true);
            return new StubServer.Ok(null, "支付成功");
        });

        routes.put(ORDER + "queryPayment", r -> {
            User u = s.user(r);
            Order o = s.order(u, r.str("orderId"));
            if (o == null) throw ApiError.biz("订单不存在");
            return o.status == 2 ? "succeeded" : o.status == 3 ? "failed" : "pending";
        });

        routes.put("order/mgt/order/order/cancel", r -> {
            User u = s.user(r);
            Order o = s.order(u, r.str("uid"));
            if (o == null) throw ApiError.biz("订单不存在");
            if (o.status == 2) throw ApiError.biz("订单已支付，无法取消");
            o.status = 3;
            return new StubServer.Ok(null, "订单已取消");
        });

        // recommendations after a purchase
        routes.put("meditation/client/meditation/meditation/successOrder", r -> {
            User u = s.user(r);
            String id = r.str("meditationId");
            Meditation bought = s.med(id);
            List<Object> list = new ArrayList<>();
            for (Meditation m : s.c.meditations) {
                if (m.id.equals(id) || list.size() >= 4) continue;
                if (bought == null || m.cateId.equals(bought.cateId)) list.add(s.bean(r, u, m));
            }
            for (Meditation m : s.c.meditations) {
                if (m.id.equals(id) || list.size() >= 4) continue;
                if (bought != null && !m.cateId.equals(bought.cateId)) list.add(s.bean(r, u, m));
            }
            return list;
        });

        routes.put("course/client/course/course/successOrder", r -> {
            User u = s.user(r);
            String id = r.str("courseId");
            List<Object> list = new ArrayList<>();
            for (Course x : CourseApi.sorted(s)) {
                if (!x.id.equals(id) && list.size() < 4) list.add(s.bean(r, u, x));
            }
            return list;
        });

        routes.put("user/client/app-user/getUserByPhone", r -> {
            s.user(r);
            String phone = r.need("phone", "请输入手机号");
            User f = s.byPhone(phone);
            if (f == null) throw ApiError.biz("未查询到账户信息");
            return o("id", f.id, "nickname", f.nickname, "avatar", r.url(f.avatar), "cellPhone", f.cellPhone);
        });
    }

    /** The price of a new order, refusing what can't be bought. */
    private static double price(Store s, User u, int orderFrom, String targetId, String receiverId, Integer vipType, Double amount) {
        switch (orderFrom) {
            case 1: {
                Meditation m = s.needMed(targetId == null ? "" : targetId);
                if (m.chargeType == 2) throw ApiError.biz("该音频为会员专享，请开通会员");
                if (u.boughtMeditations.contains(m.id)) throw ApiError.biz("您已购买过该音频");
                return m.generalPrice;
            }
            case 2: {
                Course x = s.needCourse(targetId == null ? "" : targetId);
                User owner = receiverId == null ? u : s.users.get(receiverId);
                if (owner == null) throw ApiError.biz("未查询到账户信息");
                if (owner.boughtCourses.contains(x.id)) {
                    throw ApiError.biz(owner == u ? "您已购买过该课程" : "好友已拥有该课程");
                }
                return x.generalPrice;
            }
            case 3: {
                Model.VipPrice p = s.c.vipPrice;
                if (vipType == null) throw ApiError.biz("请选择会员套餐");
                switch (vipType) {
                    case 1:
                        return p.monthlyVip;
                    case 2:
                        return p.quarterlyVip;
                    case 3:
                        return p.annualVip;
                    default:
                        throw ApiError.biz("请选择会员套餐");
                }
            }
            case 4:
                if (amount == null || amount <= 0) throw ApiError.biz("请输入充值金额");
                return Store.money(amount);
            default:
                throw ApiError.biz("订单类型错误");
        }
    }

    private static String emptyToNull(String v) {
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }
}
