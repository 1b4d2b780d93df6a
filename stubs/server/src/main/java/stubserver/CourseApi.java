package stubserver;

import stubserver.Model.Chapter;
import stubserver.Model.Course;
import stubserver.Model.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Store.o;

/** Courses: banner, categories, the paged list and search, details, favourites, study and progress, the tutor. */
final class CourseApi {
    private static final String COURSE = "course/client/course/course/";

    private CourseApi() {
    }

    static void register(Map<String, StubServer.Route> routes, Store s) {
        routes.put(COURSE + "getBannerList", r -> {
            List<Object> list = new ArrayList<>();
            for (Model.CourseBanner b : s.c.courseBanners) {
                list.add(o("id", b.id, "title", b.title, "imageUrl", r.url(b.imageUrl), "courseId", b.courseId,
                        "jumpType", 1, "jumpPage", "", "sort", b.sort, "isOpen", 1, "type", "course"));
            }
            return list;
        });

        routes.put(COURSE + "getCourseCategoryList", r -> {
            List<Object> list = new ArrayList<>();
            for (Model.CourseCategory c : s.c.courseCategories) {
                list.add(o("id", c.id, "imageUrl", r.url(c.imageUrl), "name", c.name));
            }
            return list;
        });

        // by category and/or title, paged
        routes.put(COURSE + "getCoursePageList", r -> {
            User u = s.optUser(r);
            String cateId = r.str("cateId");
            String title = r.str("courseTitle").toLowerCase(Locale.ROOT);
            List<Course> list = new ArrayList<>();
            for (Course x : sorted(s)) {
                if (!cateId.isEmpty() && !cateId.equals(x.cateId)) continue;
                if (!title.isEmpty() && !(x.courseTitle + " " + x.description + " " + x.tutor)
                        .toLowerCase(Locale.ROOT).contains(title)) continue;
                list.add(x);
            }
            return Store.pageOf(list, r.i("pageCurr", 1), r.i("pageSize", 10), x -> s.bean(r, u, (Course) x));
        });

        routes.put(COURSE + "getPayCourseInfoById", r -> {
            User u = s.optUser(r);
            return s.courseDetail(r, u, s.needCourse(r.str("id")));
        });

        routes.put(COURSE + "collectCourse", r -> {
            User u = s.user(r);
            Course x = s.needCourse(r.str("id"));
            if (!u.favCourses.remove(x.id)) {
                u.favCourses.add(x.id);
                return new StubServer.Ok(null, "收藏成功");
            }
            return new StubServer.Ok(null, "已取消收藏");
        });

        // my courses: the bought ones, and the free ones
        routes.put(COURSE + "studyPage", r -> {
            User u = s.user(r);
            List<Object> mine = new ArrayList<>();
            List<Object> free = new ArrayList<>();
            for (Course x : sorted(s)) {
                if (u.boughtCourses.contains(x.id)) {
                    Map<String, Object> b = s.bean(r, u, x);
                    b.put("paymentStatus", 2);
                    mine.add(b);
                } else if (x.chargeType == 1) {
                    free.add(s.bean(r, u, x));
                }
            }
            return o("courseList", mine, "freeCourseList", free);
        });

        // all chapters of the chapter's course, for a user the course is open to
        routes.put(COURSE + "studyPageByChapterId", r -> {
            User u = s.user(r);
            Course x = s.courseOfChapter(r.str("chapterId"));
            if (x == null) throw ApiError.biz("章节不存在");
            if (!s.owns(u, x)) throw ApiError.biz(x.chargeType == 2 ? "开通会员后即可学习该课程" : "请先购买该课程");
            List<Object> list = new ArrayList<>();
            for (Chapter ch : x.chapters) list.add(s.chapter(r, u, x, ch));
            return list;
        });

        routes.put("user/user/app-user-viewing-history/saveCourseStudyHistory", r -> {
            User u = s.user(r);
            String chapterId = r.str("chapterId");
            Course x = s.courseOfChapter(chapterId);
            if (x == null) throw ApiError.biz("章节不存在");
            if (!s.owns(u, x)) throw ApiError.biz("请先购买该课程");
            Model.Progress p = u.chapters.computeIfAbsent(chapterId, k -> new Model.Progress());
            if (r.i("isOver", 2) == 1) p.isOver = 1;
            p.secondLook = Math.max(0, r.i("secondLook", 0));
            p.time = Store.now();
            u.courseHistory.remove(x.id);
            u.courseHistory.put(x.id, p.time);
            return null;
        });

        routes.put("course/client/course/tutor-special-column/getCoursePageList", r -> {
            User u = s.optUser(r);
            Model.Tutor t = s.c.tutor;
            if (t == null) return null;
            List<Object> list = new ArrayList<>();
            for (String id : t.courseIds) {
                Course x = s.course(id);
                if (x != null) list.add(s.bean(r, u, x));
            }
            return o("coverUrl", r.url(t.coverUrl), "createTime", t.createTime, "delFlag", 0, "id", t.id,
                    "list", list, "tutorIntroduction", t.tutorIntroduction, "videoUrl", r.url(t.videoUrl));
        });
    }

    static List<Course> sorted(Store s) {
        List<Course> list = new ArrayList<>(s.c.courses);
        list.sort(Comparator.comparingInt(x -> x.sortNum));
        return list;
    }
}
