package stubserver;

import com.google.gson.JsonElement;
import stubserver.Model.Course;
import stubserver.Model.Meditation;
import stubserver.Model.Order;
import stubserver.Model.User;
import stubserver.Model.WalletRecord;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Store.o;

/**
 * Mine: profile and avatar, healing level, wallet and its ledger, bank cards and withdrawals,
 * messages, and the history / favourites / purchases lists behind HttpManager.lookHistory.
 *
 * Flags as the app reads them: isVip 1 member, 2 not; message noticeType 1 system, 2 reply to my
 * question, readStatus 1 unread, 2 read; wallet changeType 1 income, 2 expense (balanceList state
 * 1 all, 2 income, 3 expense); purchase paymentStatus 1 unpaid, 2 paid.
 */
final class MineApi {
    private static final String USER = "user/client/app-user/";
    private static final String NOTICE = "user/client/user/notice-record/";

    private MineApi() {
    }

    static void register(Map<String, StubServer.Route> routes, Store s) {
        routes.put(USER + "getUserInfo", r -> {
            User u = s.user(r);
            Model.Level level = s.level(u);
            Integer todaySecs = u.daySeconds.get(Store.today());
            return o("id", u.id,
                    "nickname", u.nickname,
                    "avatar", r.url(u.avatar),
                    "cellPhone", u.cellPhone,
                    "isVip", s.isVip(u) ? 1 : 2,
                    "vipExpireTime", s.isVip(u) ? Store.time(u.vipExpire) : "",
                    "level", level.level,
                    "levelName", level.levelName,
                    "levelIcon", r.url(level.levelIcon),
                    "cumulative", String.valueOf(u.daySeconds.values().stream().filter(v -> v > 0).count()),
                    "continuity", String.valueOf(streak(u)),
                    "today", todaySecs == null ? 0 : todaySecs / 60,
                    "balance", u.balance,
                    "energyValue", u.energy);
        });

        routes.put(USER + "getUserDetail", r -> {
            User u = s.user(r);
            return o("id", u.id, "nickname", u.nickname, "avatar", r.url(u.avatar), "cellPhone", u.cellPhone,
                    "realname", nz(u.realname), "signature", nz(u.signature), "gender", u.gender,
                    "birthday", nz(u.birthday), "education", nz(u.education), "industry", nz(u.industry),
                    "company", nz(u.company), "occupation", nz(u.occupation), "location", nz(u.location),
                    "hometown", nz(u.hometown), "email", nz(u.email), "wxOpenId", nz(u.wxOpenId),
                    "wxName", nz(u.wxName));
        });

        // fields left out or null keep their value
        routes.put(USER + "updateUserDetail", r -> {
            User u = s.user(r);
            if (r.json == null) throw ApiError.biz("参数错误");
            String nick = text(r, "nickname");
            if (nick != null) {
                if (nick.trim().isEmpty()) throw ApiError.biz("昵称不能为空");
                u.nickname = nick.trim();
            }
            String v;
            if ((v = text(r, "realname")) != null) u.realname = v;
            if ((v = text(r, "signature")) != null) u.signature = v;
            if ((v = text(r, "birthday")) != null) u.birthday = v;
            if ((v = text(r, "education")) != null) u.education = v;
            if ((v = text(r, "industry")) != null) u.industry = v;
            if ((v = text(r, "company")) != null) u.company = v;
            if ((v = text(r, "occupation")) != null) u.occupation = v;
            if ((v = text(r, "location")) != null) u.location = v;
            if ((v = text(r, "hometown")) != null) u.hometown = v;
            if ((v = text(r, "email")) != null) u.email = v;
            Integer gender = r.intOrNull("gender");
            if (gender != null) u.gender = gender;
            return new StubServer.Ok(null, "保存成功");
        });

        routes.put(USER + "updateUserAvatar", r -> {
            User u = s.user(r);
            u.avatar = r.need("avatar", "请上传头像");
            return new StubServer.Ok(null, "头像已更新");
        });

        routes.put(USER + "healingLevel", r -> {
            User u = s.user(r);
            int exp = s.totalMinutes(u);
            Model.Level level = s.level(u);
            Model.Level next = null;
            for (Model.Level l : s.c.levels) if (l.level == level.level + 1) next = l;
            int nextNeed = next == null ? level.need : next.need;
            return o("content", s.c.levelRules, "differenceLevel", Math.max(0, nextNeed - exp), "growthValue", exp,
                    "level", level.level, "levelIcon", r.url(level.levelIcon), "levelName", level.levelName,
                    "nextLevel", nextNeed);
        });

        routes.put(USER + "wallet", r -> {
            User u = s.user(r);
            return o("balance", u.balance, "income", u.income, "recharge", u.recharge);
        });

        routes.put("user/client/app-user-wallet-record/balanceList", r -> {
            User u = s.user(r);
            int state = r.i("state", 1);
            List<WalletRecord> mine = new ArrayList<>();
            for (int i = s.wallet.size() - 1; i >= 0; i--) {
                WalletRecord w = s.wallet.get(i);
                if (!w.userId.equals(u.id)) continue;
                if (state == 2 && w.changeType != 1 || state == 3 && w.changeType != 2) continue;
                mine.add(w);
            }
            return Store.pageOf(mine, r.i("pageCurr", 1), r.i("pageSize", 20), x -> {
                WalletRecord w = (WalletRecord) x;
                return o("amount", w.amount, "changeType", w.changeType, "createTime", Store.time(w.time),
                        "id", w.id, "reason", w.reason);
            });
        });

        // a commission row names the invited user who paid
        routes.put("user/client/app-user-wallet-record/balanceDetail", r -> {
            User u = s.user(r);
            String id = r.str("id");
            for (WalletRecord w : s.wallet) {
                if (!w.id.equals(id) || !w.userId.equals(u.id)) continue;
                User other = w.relatedUserId == null ? null : s.users.get(w.relatedUserId);
                return o("amount", w.amount, "avatar", other == null ? "" : r.url(other.avatar),
                        "changeType", w.changeType, "payOrderNo", w.payOrderNo, "paymentTime", Store.time(w.time),
                        "remark", w.remark, "type", w.type, "userName", other == null ? "" : other.nickname);
            }
            throw ApiError.biz("记录不存在");
        });

        routes.put("user/client/app-user-withdraw/bankList", r -> {
            User u = s.user(r);
            List<Object> list = new ArrayList<>();
            for (Model.Bank b : s.banks) {
                if (b.userId.equals(u.id)) {
                    list.add(o("bankName", b.bankName, "cardNo", b.cardNo, "cardholder", b.cardholder,
                            "cellPhone", b.cellPhone, "identityCard", b.identityCard, "code", "", "id", b.id));
                }
            }
            return list;
        });

        // the SMS code (type 6) goes to the card's phone
        routes.put("user/client/app-user-withdraw/addBank", r -> {
            User u = s.user(r);
            String bankName = r.need("bankName", "请输入开户行");
            String cardNo = r.need("cardNo", "请输入卡号");
            String holder = r.need("cardholder", "请输入持卡人姓名");
            String idCard = r.need("identityCard", "请输入身份证号");
            String phone = r.str("cellPhone");
            Store.checkPhone(phone);
            s.useCode(phone, r.str("code"), 6);
            for (Model.Bank b : s.banks) {
                if (b.userId.equals(u.id) && b.cardNo.equals(cardNo)) throw ApiError.biz("该银行卡已绑定");
            }
            Model.Bank b = new Model.Bank();
            b.id = s.nextId();
            b.userId = u.id;
            b.bankName = bankName;
            b.cardNo = cardNo;
            b.cardholder = holder;
            b.identityCard = idCard;
            b.cellPhone = phone;
            s.banks.add(b);
            return new StubServer.Ok(null, "添加成功");
        });

        routes.put("user/client/app-user-withdraw/deleteBank", r -> {
            User u = s.user(r);
            Model.Bank b = bank(s, u, r.str("id"));
            s.banks.remove(b);
            return new StubServer.Ok(null, "删除成功");
        });

        routes.put("user/client/app-user-withdraw/withdraw", r -> {
            User u = s.user(r);
            Model.Bank b = bank(s, u, r.str("bankId"));
            Double money = r.dblOrNull("money");
            if (money == null || money <= 0) throw ApiError.biz("提现金额有误");
            double amount = Store.money(money);
            if (amount > u.balance + 1e-9) throw ApiError.biz(String.format("余额不足，最多可提现%.2f元", u.balance));
            u.balance = Store.money(u.balance - amount);
            String tail = b.cardNo.length() > 4 ? b.cardNo.substring(b.cardNo.length() - 4) : b.cardNo;
            s.record(u, 2, amount, "提现到" + b.bankName + "(" + tail + ")", "提现", null);
            Model.Withdrawal w = new Model.Withdrawal();
            w.id = s.nextId();
            w.userId = u.id;
            w.bankId = b.id;
            w.amount = amount;
            w.state = "审核中";
            w.time = Store.now();
            s.withdrawals.add(w);
            return new StubServer.Ok(null, "提现申请已提交");
        });

        // withdrawal records (WithdrawRecordActivity), by year and month when given
        routes.put("base/appUser/withdrawal", r -> {
            User u = s.user(r);
            Integer year = r.intOrNull("year");
            Integer month = r.intOrNull("month");
            List<Model.Withdrawal> mine = new ArrayList<>();
            for (int i = s.withdrawals.size() - 1; i >= 0; i--) {
                Model.Withdrawal w = s.withdrawals.get(i);
                if (!w.userId.equals(u.id)) continue;
                LocalDate d = LocalDate.parse(Store.time(w.time).substring(0, 10));
                if (year != null && d.getYear() != year || month != null && d.getMonthValue() != month) continue;
                mine.add(w);
            }
            List<Object> list = new ArrayList<>();
            for (Model.Withdrawal w : Store.page(mine, r.i("pageNum", 1), r.i("pageSize", 20))) {
                list.add(o("amount", Store.m2(w.amount), "insertTime", Store.time(w.time), "reason", "",
                        "state", w.state, "type", "提现"));
            }
            return list;
        });

        routes.put(NOTICE + "noticeList", r -> {
            User u = s.user(r);
            return Store.pageOf(messages(s, u), r.i("pageCurr", 1), r.i("pageSize", 20), x -> {
                Msg m = (Msg) x;
                return o("id", m.id, "noticeType", m.type, "title", m.title, "content", m.content,
                        "createTime", Store.time(m.time), "readStatus", u.readNotices.contains(m.id) ? 2 : 1);
            });
        });

        // opening a message marks it read
        routes.put(NOTICE + "noticeDetail", r -> {
            User u = s.user(r);
            String id = r.p("id");
            if (id == null) id = r.str("noId");
            for (Msg m : messages(s, u)) {
                if (!m.id.equals(id)) continue;
                u.readNotices.add(m.id);
                Map<String, Object> d = o("id", m.id, "noticeType", m.type, "title", m.title,
                        "content", m.content, "publishTime", Store.time(m.time),
                        "noticeId", m.id, "noticeTitle", m.title, "noticeContents", m.content,
                        "noticeTime", Store.time(m.time));
                d.put("avatar", "");
                d.put("nickname", "");
                d.put("replyContent", "");
                d.put("iconUrl", "");
                d.put("meditationTitle", "");
                d.put("coverDescription", "");
                if (m.question != null) {
                    Meditation med = s.med(m.question.meditationId);
                    d.put("avatar", r.url(u.avatar));
                    d.put("nickname", u.nickname);
                    d.put("content", m.question.content);
                    d.put("replyContent", m.question.replyContent);
                    d.put("questionId", m.question.id);
                    if (med != null) {
                        d.put("iconUrl", r.urls(med.coverUrl));
                        d.put("meditationTitle", med.meditationTitle);
                        d.put("coverDescription", med.coverDescription);
                        d.put("meditationId", med.id);
                    }
                }
                return d;
            }
            throw ApiError.biz("消息不存在");
        });

        // whether there is an unread message
        routes.put(NOTICE + "queryNotice", r -> {
            User u = s.user(r);
            for (Msg m : messages(s, u)) if (!u.readNotices.contains(m.id)) return true;
            return false;
        });

        // history (state 1 meditations, 2 courses), latest first
        routes.put("user/user/app-user-viewing-history/lookHistory", r -> {
            User u = s.user(r);
            int state = r.i("state", 1);
            List<Map<String, Object>> list = new ArrayList<>();
            if (state == 2) {
                for (Map.Entry<String, Long> e : u.courseHistory.entrySet()) {
                    Course x = s.course(e.getKey());
                    if (x != null) list.add(0, s.bean(r, u, x));
                }
            } else {
                for (Map.Entry<String, Long> e : u.medHistory.entrySet()) {
                    Meditation m = s.med(e.getKey());
                    if (m != null) list.add(0, s.bean(r, u, m));
                }
            }
            return new ArrayList<>(Store.page(list, r.i("pageCurr", 1), r.i("pageSize", 10)));
        });

        // favourites (state 1 meditations, 2 courses), latest first
        routes.put("course/client/course/course/myCollect", r -> {
            User u = s.user(r);
            int state = r.i("state", 1);
            List<Map<String, Object>> list = new ArrayList<>();
            if (state == 2) {
                for (String id : u.favCourses) {
                    Course x = s.course(id);
                    if (x != null) list.add(0, s.bean(r, u, x));
                }
            } else {
                for (String id : u.favMeditations) {
                    Meditation m = s.med(id);
                    if (m != null) list.add(0, s.bean(r, u, m));
                }
            }
            return new ArrayList<>(Store.page(list, r.i("pageCurr", 1), r.i("pageSize", 10)));
        });

        // purchases (state 1 meditations, 2 courses): my unpaid orders and what was paid for me; the
        // item's id is the order id, businessId the meditation or course
        routes.put("order/client/order/order/myOrderCourse", r -> {
            User u = s.user(r);
            int orderFrom = r.i("state", 1) == 2 ? 2 : 1;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = s.orders.size() - 1; i >= 0; i--) {
                Order o = s.orders.get(i);
                if (o.orderFrom != orderFrom) continue;
                boolean mineUnpaid = o.status == 1 && o.userId.equals(u.id);
                boolean paidForMe = o.status == 2 && u.id.equals(o.receiverId == null ? o.userId : o.receiverId);
                if (!mineUnpaid && !paidForMe) continue;
                Map<String, Object> b;
                if (orderFrom == 1) {
                    Meditation m = s.med(o.targetId);
                    if (m == null) continue;
                    b = s.bean(r, u, m);
                } else {
                    Course x = s.course(o.targetId);
                    if (x == null) continue;
                    b = s.bean(r, u, x);
                }
                b.put("id", o.id);
                b.put("businessId", o.targetId);
                b.put("paymentStatus", o.status == 2 ? 2 : 1);
                b.put("generalPrice", o.price);
                list.add(b);
            }
            return new ArrayList<>(Store.page(list, r.i("pageCurr", 1), r.i("pageSize", 10)));
        });
    }

    /** A message: a system notice (type 1) or the answer to one of my questions (type 2). */
    private static final class Msg {
        String id;
        int type;
        String title;
        String content;
        long time;
        Model.Question question;
    }

    private static List<Msg> messages(Store s, User u) {
        List<Msg> list = new ArrayList<>();
        for (Model.SystemNotice n : s.c.notices) {
            Msg m = new Msg();
            m.id = "n" + n.id;
            m.type = 1;
            m.title = n.title;
            m.content = n.content;
            m.time = parse(n.publishTime);
            list.add(m);
        }
        for (Model.Question q : s.questions) {
            if (!q.userId.equals(u.id) || q.replyContent == null) continue;
            Meditation med = s.med(q.meditationId);
            Msg m = new Msg();
            m.id = "q" + q.id;
            m.type = 2;
            m.title = "平台回复了你关于《" + (med == null ? "" : med.meditationTitle) + "》的提问";
            m.content = q.replyContent;
            m.time = q.replyTime;
            m.question = q;
            list.add(m);
        }
        list.sort(Comparator.comparingLong((Msg m) -> m.time).reversed());
        return list;
    }

    private static long parse(String time) {
        try {
            return java.time.LocalDateTime.parse(time.replace(' ', 'T')).atZone(Store.ZONE).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int streak(User u) {
        LocalDate d = LocalDate.now(Store.ZONE);
        if (!u.daySeconds.containsKey(d.toString())) d = d.minusDays(1);
        int n = 0;
        while (u.daySeconds.getOrDefault(d.toString(), 0) > 0) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    private static Model.Bank bank(Store s, User u, String id) {
        for (Model.Bank b : s.banks) if (b.id.equals(id) && b.userId.equals(u.id)) return b;
        throw ApiError.biz("银行卡不存在");
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    /** A text field of the JSON body; null when absent or null. */
    private static String text(Req r, String name) {
        JsonElement e = r.json.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
