package stubserver;

import stubserver.Model.Meditation;
import stubserver.Model.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.o;

/**
 * Meditations: the home lists, today's meditation, the personal plan, details, favourites, the
 * questions on a meditation, categories, search, background music, the questionnaire, listening
 * time; and the venues ("meditation/meditation/getMeditationPage|Info").
 */
final class MeditationApi {
    private static final String HOME = "meditation/client/meditation/home/";

    private MeditationApi() {
    }

    static void register(Map<String, StubServer.Route> routes, Store s) {
        // type 1: the top menu, type 2: the menu strip among the rows
        routes.put(HOME + "getCategoryListByType", r -> {
            int type = r.i("type", 1);
            List<Object> list = new ArrayList<>();
            List<Model.Category> cats = new ArrayList<>(s.c.categories);
            cats.sort(Comparator.comparingInt(x -> x.sortNum));
            for (Model.Category c : cats) if (c.menuType == type) list.add(category(r, c));
            return list;
        });

        routes.put(HOME + "getMeditationAndCateList", r -> {
            List<Object> rows = new ArrayList<>();
            List<Model.Category> cats = new ArrayList<>(s.c.categories);
            cats.sort(Comparator.comparingInt(x -> x.sortNum));
            for (Model.Category c : cats) {
                if (c.showType == null) continue;
                List<Object> items = new ArrayList<>();
                for (Meditation m : sorted(s)) if (m.cateId.equals(c.id)) items.add(s.item(r, m));
                rows.add(o("clientMeditationCategoryVO", category(r, c), "clientMeditationVOList", items));
            }
            return rows;
        });

        // one of today.meditationIds by day of the year; isShow 1 shows the microfilm instead
        routes.put(HOME + "getTodayMeditation", r -> {
            Model.Today t = s.c.today;
            if (t == null || t.meditationIds.isEmpty()) return null;
            LocalDate day = LocalDate.now(Store.ZONE);
            Meditation m = s.needMed(t.meditationIds.get((day.getDayOfYear() - 1) % t.meditationIds.size()));
            Model.MicroVideo v = t.microVideo;
            Map<String, Object> video = v == null ? null : o("id", v.id, "imageUrl", r.url(v.imageUrl),
                    "title", v.title, "isShow", t.isShow, "updateBy", "", "videoName", v.videoName,
                    "videoSecond", v.videoSecond, "videoUrl", r.url(v.videoUrl));
            return o("clientMeditationVO", s.item(r, m),
                    "endPlayTime", t.endPlayTime,
                    "id", day.toString(),
                    "time", s.seconds(m),
                    "imageUrl", r.url(t.imageUrl),
                    "meditationId", m.id,
                    "startPlayTime", t.startPlayTime,
                    "meditationVideo", video,
                    "isShow", t.isShow);
        });

        // the meditations of the tags the user chose in the questionnaire
        routes.put(HOME + "getPersonalityPlan", r -> {
            User u = s.optUser(r);
            List<Object> list = new ArrayList<>();
            if (u == null) return list;
            Set<String> ids = new LinkedHashSet<>();
            for (String tagId : u.tagIds) {
                for (Model.Tag t : s.c.tags) if (t.id.equals(tagId)) ids.addAll(t.meditationIds);
            }
            for (String id : ids) {
                Meditation m = s.med(id);
                if (m != null) list.add(s.item(r, m));
            }
            return list;
        });

        routes.put(HOME + "getMeditationDetails", r -> {
            User u = s.optUser(r);
            return s.voiceDetail(r, u, s.needMed(r.str("id")));
        });

        routes.put(HOME + "favorite", r -> {
            User u = s.user(r);
            Meditation m = s.needMed(r.str("id"));
            if (!u.favMeditations.remove(m.id)) {
                u.favMeditations.add(m.id);
                return new StubServer.Ok(null, "收藏成功");
            }
            return new StubServer.Ok(null, "已取消收藏");
        });

        routes.put(HOME + "getMeditationQuestionPage", r -> {
            User u = s.optUser(r);
            Meditation m = s.needMed(r.str("id"));
            List<Model.Question> list = new ArrayList<>();
            for (int i = s.questions.size() - 1; i >= 0; i--) {
                if (s.questions.get(i).meditationId.equals(m.id)) list.add(s.questions.get(i));
            }
            return Store.pageOf(list, r.i("pageCurr", 1), r.i("pageSize", 20), x -> {
                Model.Question q = (Model.Question) x;
                User a = s.users.get(q.userId);
                return o("appUserId", q.userId,
                        "avatar", a == null ? r.url("media/img/avatar_default.png") : r.url(a.avatar),
                        "content", q.content,
                        "id", q.id,
                        "like", u != null && q.likes.contains(u.id) ? 1 : 2,
                        "likeCount", q.likes.size(),
                        "nickname", a == null ? "已注销用户" : a.nickname,
                        "publishTime", Store.time(q.time),
                        "replyContent", q.replyContent == null ? "" : q.replyContent,
                        "replyTime", Store.time(q.replyTime));
            });
        });

        // the platform answers each question at once; the answer reaches the asker as a message
        routes.put(HOME + "addQuestion", r -> {
            User u = s.user(r);
            Meditation m = s.needMed(r.str("meditationId"));
            String content = r.need("content", "请输入问题内容");
            Model.Question q = new Model.Question();
            q.id = s.nextId();
            q.meditationId = m.id;
            q.userId = u.id;
            q.content = content;
            q.time = Store.now();
            q.replyContent = String.format(s.c.autoReply, m.meditationTitle);
            q.replyTime = q.time;
            s.questions.add(q);
            return new StubServer.Ok(null, "提问成功");
        });

        routes.put(HOME + "likeQuestion", r -> {
            User u = s.user(r);
            Model.Question q = question(s, r.str("id"));
            if (!q.likes.remove(u.id)) q.likes.add(u.id);
            return null;
        });

        routes.put(HOME + "report", r -> {
            User u = s.user(r);
            Model.Question q = question(s, r.str("id"));
            Model.Report rep = new Model.Report();
            rep.id = s.nextId();
            rep.questionId = q.id;
            rep.userId = u.id;
            rep.reason = r.need("reason", "请选择举报原因");
            rep.time = Store.now();
            s.reports.add(rep);
            return new StubServer.Ok(null, "举报成功，我们会尽快处理");
        });

        routes.put(HOME + "getMeditationPageByCateId", r -> {
            String cateId = r.str("cateId");
            List<Meditation> list = new ArrayList<>();
            for (Meditation m : sorted(s)) if (m.cateId.equals(cateId)) list.add(m);
            return Store.pageOf(list, r.i("pageCurr", 1), r.i("pageSize", 20), x -> s.item(r, (Meditation) x));
        });

        routes.put(HOME + "getHotWordList", r -> new ArrayList<>(s.c.hotWords));

        routes.put(HOME + "search", r -> {
            String key = r.str("condition").toLowerCase(Locale.ROOT);
            List<Meditation> list = new ArrayList<>();
            for (Meditation m : sorted(s)) {
                Model.Category c = s.category(m.cateId);
                String text = (m.meditationTitle + " " + m.coverDescription + " " + m.detailDescription + " "
                        + (c == null ? "" : c.categoryName)).toLowerCase(Locale.ROOT);
                if (text.contains(key)) list.add(m);
            }
            return Store.pageOf(list, r.i("pageCurr", 1), r.i("pageSize", 20), x -> s.item(r, (Meditation) x));
        });

        routes.put(HOME + "getHomeBackgroundMusicList", r -> {
            List<Object> list = new ArrayList<>();
            for (Model.Bgm b : s.c.bgm) list.add(bgm(r, b));
            return list;
        });

        routes.put(HOME + "saveUserHomeBackgroundMusic", r -> {
            User u = s.user(r);
            Model.Bgm b = bgmById(s, r.str("id"));
            if (b == null) throw ApiError.biz("背景音乐不存在");
            u.bgmId = b.id;
            return new StubServer.Ok(null, "保存成功");
        });

        // the user's choice, or the first one
        routes.put(HOME + "getHomeBackgroundMusicByUserId", r -> {
            User u = s.optUser(r);
            Model.Bgm b = u == null || u.bgmId == null ? null : bgmById(s, u.bgmId);
            if (b == null && !s.c.bgm.isEmpty()) b = s.c.bgm.get(0);
            return b == null ? null : bgm(r, b);
        });

        routes.put("user/client/app-user/saveUserAnswers", r -> {
            User u = s.user(r);
            String tagIds = r.need("tagIds", "请选择标签");
            u.tagIds.clear();
            for (String id : tagIds.split(",")) if (!id.trim().isEmpty()) u.tagIds.add(id.trim());
            u.answers = r.json;
            return new StubServer.Ok(null, "保存成功");
        });

        // time listened (seconds): history, daily minutes, the tree's listening tasks
        routes.put("user/user/app-user-viewing-history/saveViewingHistory", r -> {
            User u = s.user(r);
            Meditation m = s.needMed(r.str("id"));
            int secs = Math.max(0, r.i("timeLook", 0));
            long now = Store.now();
            u.medHistory.remove(m.id);
            u.medHistory.put(m.id, now);
            u.medSeconds.merge(m.id, secs, Integer::sum);
            String today = Store.today();
            int todaySecs = u.daySeconds.merge(today, secs, Integer::sum);
            if (secs > 0 && !today.equals(u.taskOneDay)) {
                u.taskOneDay = today;
                s.gainEnergy(u, s.c.energy.taskOne, "完成一次冥想");
            }
            if (todaySecs >= s.c.energy.taskTwoMinutes * 60 && !today.equals(u.taskTwoDay)) {
                u.taskTwoDay = today;
                s.gainEnergy(u, s.c.energy.taskTwo, "当日冥想满" + s.c.energy.taskTwoMinutes + "分钟");
            }
            return null;
        });

        // venues: by name, nearest first when lat/lon are given, paged
        routes.put("meditation/client/meditation/meditation/getMeditationPage", r -> {
            String name = r.str("name");
            Double lat = r.dblOrNull("lat");
            Double lon = r.dblOrNull("lon");
            boolean located = lat != null && lon != null && !(lat == 0.0 && lon == 0.0);
            List<Object[]> list = new ArrayList<>();
            for (Model.Venue v : s.c.venues) {
                if (!name.isEmpty() && !(v.hallName + v.address).contains(name)) continue;
                double d = located ? distance(lat, lon, v.latitude, v.longitude) : 0.0;
                list.add(new Object[]{v, d});
            }
            if (located) list.sort(Comparator.comparingDouble(x -> (Double) x[1]));
            else list.sort(Comparator.comparingInt(x -> ((Model.Venue) x[0]).sortNum));
            return Store.pageOf(list, r.i("pageCurr", 1), r.i("pageSize", 10),
                    x -> venue(r, (Model.Venue) ((Object[]) x)[0], (Double) ((Object[]) x)[1]));
        });

        routes.put("meditation/client/meditation/meditation/getMeditationInfo", r -> {
            String id = r.str("id");
            for (Model.Venue v : s.c.venues) if (v.id.equals(id)) return venue(r, v, 0.0);
            throw ApiError.biz("疗愈馆不存在");
        });
    }

    private static List<Meditation> sorted(Store s) {
        List<Meditation> list = new ArrayList<>(s.c.meditations);
        list.sort(Comparator.comparingInt(m -> m.sortNum));
        return list;
    }

    private static Map<String, Object> category(Req r, Model.Category c) {
        Map<String, Object> m = o("categoryName", c.categoryName, "description", c.description,
                "firstIconUrl", r.url(c.firstIconUrl), "id", c.id, "secondIconUrl", r.url(c.secondIconUrl));
        if (c.showType != null) m.put("showType", c.showType);
        return m;
    }

    private static Map<String, Object> bgm(Req r, Model.Bgm b) {
        return o("audioFile", r.url(b.audioFile), "audioFileName", b.audioFileName, "id", b.id,
                "imageUrl", r.url(b.imageUrl), "backUrl", r.url(b.backUrl));
    }

    private static Model.Bgm bgmById(Store s, String id) {
        for (Model.Bgm b : s.c.bgm) if (b.id.equals(id)) return b;
        return null;
    }

    private static Model.Question question(Store s, String id) {
        for (Model.Question q : s.questions) if (q.id.equals(id)) return q;
        throw ApiError.biz("问题不存在");
    }

    private static Map<String, Object> venue(Req r, Model.Venue v, double distance) {
        StringBuilder banners = new StringBuilder();
        for (String part : v.detailBannerUrl.split(",")) {
            if (part.trim().isEmpty()) continue;
            if (banners.length() > 0) banners.append(',');
            banners.append(r.url(part.trim()));
        }
        return o("address", v.address, "addressDetail", v.addressDetail, "briefIntroduction", v.briefIntroduction,
                "businessHours", v.businessHours, "contactNumber", v.contactNumber, "coverUrl", r.url(v.coverUrl),
                "createBy", "", "createTime", "", "detailBannerUrl", banners.toString(),
                "distance", Math.round(distance * 10.0) / 10.0, "hallName", v.hallName, "id", v.id,
                "latitude", v.latitude, "listingStatus", 1, "longitude", v.longitude, "sortNum", v.sortNum,
                "updateBy", "", "updateTime", "");
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = Math.toRadians(lat2 - lat1);
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6_371_000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
