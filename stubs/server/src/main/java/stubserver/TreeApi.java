/*
 * Registers the tree-of-life routes on the shared route table, and each handler changes the User
 * and the Store lists under the lock that StubServer holds around every route. Watering moves at
 * most s.c.energy.water energy into growth: with 5 energy and a water cost of 10, it spends 5. It
 * then raises levels while growth covers treeNeed of the current level, and caps growth once the
 * last level is reached; restart is allowed only at that level. tree() reports a tree as dry once
 * more than seven days have passed since its last watering.
 */
package stubserver;

import stubserver.Model.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Store.o;

/**
 * The tree of life: energy from the daily sign-in and from listening (saveViewingHistory), watering
 * turns energy into growth and levels (treeLevels in data.json: growth needed at each level),
 * replanting after level 10, gifts bought with energy, and the energy ledger.
 *
 * Flags as the app reads them: isSign / taskOne / taskTwo 1 done, 2 not yet; status 2 alive;
 * sowAgain 1 when the tree is full grown; gift receiveStatus 2 can exchange, 1 exchanged;
 * ledger changeType 1 gained, 2 spent (energyDetail state 1 all, 2 gained, 3 spent).
 */
final class TreeApi {
    private static final String TREE = "user/client/app-user-tree/";
    private static final long DRY_DAYS = 7;

    private TreeApi() {
    }

    static void register(Map<String, StubServer.Route> routes, Store s) {
        routes.put(TREE + "getUserTree", r -> tree(s, s.user(r)));

        // true the first time the user opens the tree
        routes.put(TREE + "isFirst", r -> {
            User u = s.user(r);
            boolean first = !u.treeSeen;
            u.treeSeen = true;
            return first;
        });

        routes.put(TREE + "sign", r -> {
            User u = s.user(r);
            String today = Store.today();
            if (today.equals(u.signDay)) throw ApiError.biz("今日已签到");
            u.signDay = today;
            s.gainEnergy(u, s.c.energy.sign, "每日签到");
            return new StubServer.Ok(null, "签到成功，能量值+" + s.c.energy.sign);
        });

        routes.put(TREE + "watering", r -> {
            User u = s.user(r);
            if (u.energy <= 0) throw ApiError.biz("能量值不足");
            if (s.mature(u)) throw ApiError.biz("树苗已成熟，请重新播种");
            int spend = Math.min(u.energy, s.c.energy.water);
            u.energy -= spend;
            s.energyRecord(u, 2, spend, "浇水");
            u.growth += spend;
            boolean next = false;
            int max = s.c.treeLevels.length;
            while (u.treeLevel < max && u.growth >= s.treeNeed(u.treeLevel)) {
                u.growth -= s.treeNeed(u.treeLevel);
                u.treeLevel++;
                next = true;
            }
            if (u.treeLevel >= max) u.growth = Math.min(u.growth, s.treeNeed(max));
            u.lastWater = Store.now();
            return o("growthValue", u.growth, "treeLevelType", u.treeLevel, "isNext", next,
                    "nextLevel", s.treeNeed(u.treeLevel), "energyValue", u.energy, "status", 2);
        });

        routes.put(TREE + "restart", r -> {
            User u = s.user(r);
            if (u.treeLevel < s.c.treeLevels.length) throw ApiError.biz("生命之树还未长成，暂不能重新播种");
            u.treeLevel = 1;
            u.growth = 0;
            u.lastWater = Store.now();
            return new StubServer.Ok(null, "已重新播种");
        });

        routes.put("user/client/app-user/getTotalEnergyValue", r -> s.user(r).energy);

        routes.put(TREE + "goodsList", r -> {
            User u = s.optUser(r);
            List<Model.GiftItem> gifts = new ArrayList<>(s.c.gifts);
            gifts.sort(Comparator.comparingInt(g -> g.sortNum));
            List<Object> list = new ArrayList<>();
            for (Model.GiftItem g : Store.page(gifts, r.i("pageCurr", 1), r.i("pageSize", 20))) {
                boolean mine = false;
                int count = 0;
                for (Model.Exchange e : s.exchanges) {
                    if (!e.giftId.equals(g.id)) continue;
                    count++;
                    if (u != null && e.userId.equals(u.id)) mine = true;
                }
                list.add(gift(r, g, "", "", mine ? 1 : 2, count, ""));
            }
            return list;
        });

        // answers the pickup code
        routes.put(TREE + "exchange", r -> {
            User u = s.user(r);
            Model.GiftItem g = null;
            for (Model.GiftItem x : s.c.gifts) if (x.id.equals(r.str("prizeId"))) g = x;
            if (g == null) throw ApiError.biz("礼品不存在");
            for (Model.Exchange e : s.exchanges) {
                if (e.giftId.equals(g.id) && e.userId.equals(u.id)) throw ApiError.biz("该礼品已兑换");
            }
            if (u.energy < g.energyValue) throw ApiError.biz("兑换能量值不足");
            u.energy -= g.energyValue;
            s.energyRecord(u, 2, g.energyValue, "兑换礼品《" + g.name + "》");
            Model.Exchange e = new Model.Exchange();
            e.id = s.nextId();
            e.userId = u.id;
            e.giftId = g.id;
            e.code = s.pickupCode();
            e.time = Store.now();
            s.exchanges.add(e);
            return new StubServer.Ok(e.code, "兑换成功");
        });

        routes.put(TREE + "exchangeRecordList", r -> {
            User u = s.user(r);
            List<Model.Exchange> mine = new ArrayList<>();
            for (int i = s.exchanges.size() - 1; i >= 0; i--) {
                if (s.exchanges.get(i).userId.equals(u.id)) mine.add(s.exchanges.get(i));
            }
            List<Object> list = new ArrayList<>();
            for (Model.Exchange e : Store.page(mine, r.i("pageCurr", 1), r.i("pageSize", 20))) {
                Model.GiftItem g = null;
                for (Model.GiftItem x : s.c.gifts) if (x.id.equals(e.giftId)) g = x;
                if (g == null) continue;
                Map<String, Object> item = gift(r, g, e.code, Store.time(e.time), 1, 1, u.id);
                item.put("id", e.id);
                list.add(item);
            }
            return list;
        });

        routes.put(TREE + "energyDetail", r -> {
            User u = s.user(r);
            int state = r.i("state", 1);
            List<Model.EnergyRecord> mine = new ArrayList<>();
            for (int i = s.energy.size() - 1; i >= 0; i--) {
                Model.EnergyRecord e = s.energy.get(i);
                if (!e.userId.equals(u.id)) continue;
                if (state == 2 && e.changeType != 1 || state == 3 && e.changeType != 2) continue;
                mine.add(e);
            }
            List<Object> list = new ArrayList<>();
            for (Model.EnergyRecord e : Store.page(mine, r.i("pageCurr", 1), r.i("pageSize", 20))) {
                list.add(o("changeType", e.changeType, "createTime", Store.time(e.time), "energyValue", e.value,
                        "id", e.id, "name", u.nickname, "phone", u.cellPhone, "reason", e.reason));
            }
            return list;
        });
    }

    static Map<String, Object> tree(Store s, User u) {
        String today = Store.today();
        boolean dry = u.lastWater > 0 && Store.now() - u.lastWater > DRY_DAYS * 86_400_000L;
        return o("energyValue", u.energy,
                "total", u.totalEnergy,
                "totalEnergyValue", u.totalEnergy,
                "growthValue", u.growth,
                "isSign", today.equals(u.signDay) ? 1 : 2,
                "nextLevel", s.treeNeed(u.treeLevel),
                "sowAgain", s.mature(u) ? 1 : 2,
                "status", dry ? 1 : 2,
                "taskOne", today.equals(u.taskOneDay) ? 1 : 2,
                "taskTwo", today.equals(u.taskTwoDay) ? 1 : 2,
                "treeLevelType", u.treeLevel);
    }

    private static Map<String, Object> gift(Req r, Model.GiftItem g, String code, String time, int receiveStatus,
                                            int count, String uid) {
        return o("coverUrl", r.url(g.coverUrl), "createTime", time, "energyValue", g.energyValue, "id", g.id,
                "code", code, "name", g.name, "receiveCount", count, "receiveStatus", receiveStatus,
                "sortNum", g.sortNum, "status", 1, "uid", uid, "worth", g.worth);
    }
}
