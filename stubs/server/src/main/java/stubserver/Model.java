/*
 * Plain data holders with no behavior. Content and its nested types carry the catalog, prices,
 * ads, energy rules and seed users. User, Order, WalletRecord and the other state classes carry
 * mutable per-run state that the other classes change directly. Every List, Set and Map field
 * starts empty, so callers can add to it without a null check. User's history maps keep insertion
 * order, and daySeconds stays sorted by its date keys. Model itself cannot be instantiated.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The content read from data.json, and the server's in-memory state. */
final class Model {
    private Model() {
    }

    // ---- content (data.json) ----

    static final class Content {
        JsonObject version;
        Map<String, String> texts = new HashMap<>();
        Map<String, String> vipContent = new HashMap<>();
        VipPrice vipPrice;
        Map<String, Integer> vipDays = new HashMap<>();
        String splashImage;
        String guideAudio;
        Ad launchAd;
        Ad homeAd;
        String qrCode;
        Share share;
        String autoReply;
        Energy energy;
        int[] treeLevels;
        List<Level> levels = new ArrayList<>();
        String levelRules;
        List<Tag> tags = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Meditation> meditations = new ArrayList<>();
        Today today;
        List<String> hotWords = new ArrayList<>();
        List<Bgm> bgm = new ArrayList<>();
        List<CourseBanner> courseBanners = new ArrayList<>();
        List<CourseCategory> courseCategories = new ArrayList<>();
        List<Course> courses = new ArrayList<>();
        Tutor tutor;
        List<Venue> venues = new ArrayList<>();
        List<GiftItem> gifts = new ArrayList<>();
        List<SystemNotice> notices = new ArrayList<>();
        List<Faq> faq = new ArrayList<>();
        List<SeedUser> users = new ArrayList<>();
    }

    static final class VipPrice {
        double monthlyVip;
        double quarterlyVip;
        double annualVip;
    }

    static final class Ad {
        String adName;
        String adPosition;
        String adImage;
        String externalLink;
        String appId;
        String buttonName;
        String adValue;
        int isJump;
        int popupFlag;
        int adType;
    }

    static final class Share {
        String poster;
        String qrCode;
        String rules;
        int proportion;
    }

    static final class Energy {
        int sign;
        int taskOne;
        int taskTwo;
        int taskTwoMinutes;
        int water;
    }

    static final class Level {
        int level;
        String levelName;
        int need;
        String levelIcon;
    }

    static final class Tag {
        String id;
        String tagName;
        List<String> meditationIds = new ArrayList<>();
    }

    static final class Category {
        String id;
        String categoryName;
        String description;
        String firstIconUrl;
        String secondIconUrl;
        Integer showType;
        int menuType;
        int sortNum;
    }

    static final class Track {
        String url;
        int seconds;
    }

    static final class Meditation {
        String id;
        String cateId;
        String meditationTitle;
        String coverDescription;
        String detailDescription;
        String coverUrl;
        String backgroundUrl;
        int chargeType;
        double generalPrice;
        List<Track> tracks = new ArrayList<>();
        int virtualLearnedNum;
        int sortNum;
        int sanskrit;
    }

    static final class Today {
        int isShow;
        List<String> meditationIds = new ArrayList<>();
        String imageUrl;
        String startPlayTime;
        String endPlayTime;
        MicroVideo microVideo;
    }

    static final class MicroVideo {
        String id;
        String title;
        String imageUrl;
        String videoUrl;
        String videoName;
        int videoSecond;
    }

    static final class Bgm {
        String id;
        String audioFileName;
        String audioFile;
        String imageUrl;
        String backUrl;
    }

    static final class CourseBanner {
        int id;
        String title;
        String imageUrl;
        String courseId;
        int sort;
    }

    static final class CourseCategory {
        String id;
        String name;
        String imageUrl;
    }

    static final class Chapter {
        String id;
        String chapterTitle;
        String videoUrl;
        int duration;
    }

    static final class Course {
        String id;
        String cateId;
        String courseTitle;
        String coverUrl;
        String detailUrl;
        String description;
        String briefIntroduction;
        String tutor;
        String address;
        String addressDetail;
        String wxQrCode;
        int courseType;
        int chargeType;
        int virtualCount;
        int recommend;
        int sortNum;
        double generalPrice;
        double latitude;
        double longitude;
        List<Chapter> chapters = new ArrayList<>();
    }

    static final class Tutor {
        String id;
        String coverUrl;
        String videoUrl;
        String tutorIntroduction;
        String createTime;
        List<String> courseIds = new ArrayList<>();
    }

    static final class Venue {
        String id;
        String hallName;
        String address;
        String addressDetail;
        String briefIntroduction;
        String businessHours;
        String contactNumber;
        String coverUrl;
        String detailBannerUrl;
        double latitude;
        double longitude;
        int sortNum;
    }

    static final class GiftItem {
        String id;
        String name;
        String coverUrl;
        int energyValue;
        int sortNum;
        double worth;
    }

    static final class SystemNotice {
        String id;
        String title;
        String content;
        String publishTime;
    }

    static final class Faq {
        String questionName;
        String questionDescription;
        String content;
        int type;
    }

    static final class SeedUser {
        String id;
        String cellPhone;
        String password;
        String nickname;
        String avatar;
        String inviterId;
        Integer gender;
        double balance;
    }

    // ---- state ----

    static final class User {
        String id;
        String cellPhone;
        String password;
        String nickname;
        String avatar;
        String realname;
        String signature;
        String birthday;
        String education;
        String industry;
        String company;
        String occupation;
        String location;
        String hometown;
        String email;
        Integer gender;
        String wxOpenId;
        String wxName;
        String inviterId;
        double balance;
        double recharge;
        double income;
        long vipExpire;
        long createTime;
        final Set<String> boughtMeditations = new LinkedHashSet<>();
        final Set<String> boughtCourses = new LinkedHashSet<>();
        final Set<String> favMeditations = new LinkedHashSet<>();
        final Set<String> favCourses = new LinkedHashSet<>();
        final Set<String> readNotices = new HashSet<>();
        /** meditation id -> time of the last listen, in the order first listened. */
        final Map<String, Long> medHistory = new LinkedHashMap<>();
        final Map<String, Integer> medSeconds = new HashMap<>();
        /** course id -> time of the last study. */
        final Map<String, Long> courseHistory = new LinkedHashMap<>();
        /** chapter id -> progress. */
        final Map<String, Progress> chapters = new HashMap<>();
        /** yyyy-MM-dd -> seconds listened that day. */
        final TreeMap<String, Integer> daySeconds = new TreeMap<>();
        final List<String> tagIds = new ArrayList<>();
        JsonObject answers;
        String bgmId;
        // the tree
        int treeLevel = 1;
        int growth;
        int energy;
        int totalEnergy;
        String signDay;
        String taskOneDay;
        String taskTwoDay;
        boolean treeSeen;
        long lastWater;
    }

    static final class Progress {
        int isOver = 2;
        int secondLook;
        long time;
    }

    static final class Order {
        String id;
        String orderNo;
        String userId;
        int orderFrom;
        String targetId;
        String receiverId;
        Integer vipType;
        double price;
        int payType;
        int balanceFlag;
        /** 1 pending, 2 paid, 3 cancelled. */
        int status = 1;
        long createTime;
        long payTime;
    }

    static final class WalletRecord {
        String id;
        String userId;
        String reason;
        String type;
        String payOrderNo;
        String remark;
        String relatedUserId;
        double amount;
        /** 1 income, 2 expense. */
        int changeType;
        long time;
    }

    static final class EnergyRecord {
        String id;
        String userId;
        String reason;
        /** 1 gained, 2 spent. */
        int changeType;
        int value;
        long time;
    }

    static final class Exchange {
        String id;
        String userId;
        String giftId;
        String code;
        long time;
    }

    static final class Question {
        String id;
        String meditationId;
        String userId;
        String content;
        String replyContent;
        long time;
        long replyTime;
        final Set<String> likes = new HashSet<>();
    }

    static final class Report {
        String id;
        String questionId;
        String userId;
        String reason;
        long time;
    }

    static final class Bank {
        String id;
        String userId;
        String bankName;
        String cardNo;
        String cardholder;
        String cellPhone;
        String identityCard;
    }

    static final class Withdrawal {
        String id;
        String userId;
        String bankId;
        double amount;
        String state;
        long time;
    }

    static final class Captcha {
        String code;
        long expires;
    }

    static final class Secret {
        String phone;
        long expires;
    }

    static final class WxSession {
        String openId;
        String nickname;
        String avatar;
        Integer sex;
    }

    static final class Upload {
        byte[] bytes;
        String type;
    }
}
