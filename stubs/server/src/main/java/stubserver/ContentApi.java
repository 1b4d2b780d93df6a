package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Store.o;

/**
 * Texts and settings from data.json: agreement texts by key, version, ads, splash image, guide audio,
 * service QR code, FAQ, invite rules, VIP prices and texts. These answer without looking at the token.
 */
final class ContentApi {
    private ContentApi() {
    }

    static void register(Map<String, StubServer.Route> routes, Store s) {
        // getH5: 1 user agreement, 2 privacy, 3 about, 4 beginner's guide, 5 purchase agreement, 6 tree rules
        routes.put("system/public/getContent", r -> {
            String key = r.str("key");
            String text = s.c.texts.get(key);
            if (text == null) throw ApiError.biz("内容不存在");
            return o("id", key, "content", text, "contentType", 1);
        });

        routes.put("system/system/version/detailVersionApp", r -> {
            JsonObject v = s.c.version;
            if (v == null) return null;
            return o("versionNo", str(v, "versionNo"), "remark", str(v, "remark"), "androidFile", r.url(str(v, "androidFile")));
        });

        routes.put("system/system/ad-config/getQiDongInfo", r -> {
            Model.Ad a = s.c.launchAd;
            if (a == null) return null;
            return o("adName", a.adName, "adPosition", a.adPosition, "adImage", r.url(a.adImage),
                    "isJump", a.isJump, "externalLink", a.externalLink == null ? "" : a.externalLink,
                    "appId", a.appId == null ? "" : a.appId, "popupFlag", a.popupFlag, "adType", a.adType,
                    "adValue", a.adType == 1 ? r.url(a.adValue) : a.adValue);
        });

        routes.put("system/system/ad-config/getInfo", r -> {
            Model.Ad a = s.c.homeAd;
            if (a == null) return null;
            return o("adName", a.adName, "adPosition", a.adPosition, "adImage", r.url(a.adImage),
                    "isJump", a.isJump, "buttonName", a.buttonName == null ? "" : a.buttonName,
                    "appId", a.appId == null ? "" : a.appId, "popupFlag", a.popupFlag, "adType", a.adType,
                    "adValue", a.adType == 1 ? r.url(a.adValue) : a.adValue);
        });

        routes.put("system/system/page/getPage", r -> r.url(s.c.splashImage));

        // the guide's background audio (MainActivity.startGuide)
        routes.put("system/system/page/getPlan", r -> r.url(s.c.guideAudio));

        routes.put("system/system/common-question/getQrCode", r -> r.url(s.c.qrCode));

        routes.put("system/system/common-question/commonQuestion", r ->
                Store.pageOf(s.c.faq, r.i("pageCurr", 1), r.i("pageSize", 10), x -> {
                    Model.Faq f = (Model.Faq) x;
                    return o("questionName", f.questionName, "questionDescription", f.questionDescription,
                            "content", f.content, "customerServiceQrCode", r.url(s.c.qrCode), "type", f.type);
                }));

        routes.put("system/system/common-question/getCommissionRule", r -> {
            Model.Share sh = s.c.share;
            return o("poster", r.url(sh.poster), "proportion", sh.proportion, "qrCode", r.url(sh.qrCode), "rules", sh.rules);
        });

        routes.put("system/system/vip-setting/getVipPrice", r -> {
            Model.VipPrice p = s.c.vipPrice;
            return o("monthlyVip", p.monthlyVip, "quarterlyVip", p.quarterlyVip, "annualVip", p.annualVip);
        });

        // 1 member benefits, 2 member agreement
        routes.put("system/system/vip-setting/getVipContent", r -> {
            String text = s.c.vipContent.get(r.str("type"));
            if (text == null) throw ApiError.biz("内容不存在");
            return text;
        });

        routes.put("user/client/app-user/getTagList", r -> {
            List<Object> list = new ArrayList<>();
            for (Model.Tag t : s.c.tags) list.add(o("id", t.id, "tagName", t.tagName));
            return list;
        });
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
