/*
 * Gives the rest of the app one place to reach the backend: each public method on the HttpManager
 * singleton gets an ApiService from RRetrofit and returns the resulting Flowable of ResultData
 * unchanged. Most methods forward their arguments directly. The rest add a fixed page size, build
 * a JSON request body with Gson or a JsonObject, or pick an endpoint path from a type flag before
 * calling a service method that takes a path. Nothing here maps, retries or caches results, so
 * subscribing, threading and error handling stay with the callers. The object keeps no state of
 * its own, so its methods can be called in any order.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.data.ResultData

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.garbenor.xqmuse.network.entity.AdBean
import com.garbenor.xqmuse.network.entity.BGMBean
import com.garbenor.xqmuse.network.entity.BalanceDetail
import com.garbenor.xqmuse.network.entity.BankInfo
import com.garbenor.xqmuse.network.entity.Banner
import com.garbenor.xqmuse.network.entity.Chapter
import com.garbenor.xqmuse.network.entity.CommonItemBean
import com.garbenor.xqmuse.network.entity.ConfirmOrder
import com.garbenor.xqmuse.network.entity.Coupon
import com.garbenor.xqmuse.network.entity.CourseBean
import com.garbenor.xqmuse.network.entity.CourseDetail
import com.garbenor.xqmuse.network.entity.CourseListBean
import com.garbenor.xqmuse.network.entity.CourseType
import com.garbenor.xqmuse.network.entity.Detail
import com.garbenor.xqmuse.network.entity.Dynamic
import com.garbenor.xqmuse.network.entity.FinishBean
import com.garbenor.xqmuse.network.entity.Gift
import com.garbenor.xqmuse.network.entity.Guide
import com.garbenor.xqmuse.network.entity.H5Bean
import com.garbenor.xqmuse.network.entity.HomeItem
import com.garbenor.xqmuse.network.entity.HomeListBean
import com.garbenor.xqmuse.network.entity.LevelBean
import com.garbenor.xqmuse.network.entity.LoginBean
import com.garbenor.xqmuse.network.entity.Menu
import com.garbenor.xqmuse.network.entity.MineInfo
import com.garbenor.xqmuse.network.entity.MsgDetail
import com.garbenor.xqmuse.network.entity.MsgListBean
import com.garbenor.xqmuse.network.entity.Notice
import com.garbenor.xqmuse.network.entity.Place
import com.garbenor.xqmuse.network.entity.PlaceListBean
import com.garbenor.xqmuse.network.entity.PowerDetail
import com.garbenor.xqmuse.network.entity.QABean
import com.garbenor.xqmuse.network.entity.QiDongAdBean
import com.garbenor.xqmuse.network.entity.Report
import com.garbenor.xqmuse.network.entity.SearchResult
import com.garbenor.xqmuse.network.entity.ShareInfo
import com.garbenor.xqmuse.network.entity.StudyBean
import com.garbenor.xqmuse.network.entity.TagBean
import com.garbenor.xqmuse.network.entity.ThirdPayInfo
import com.garbenor.xqmuse.network.entity.TreeInfo
import com.garbenor.xqmuse.network.entity.UserInfo
import com.garbenor.xqmuse.network.entity.VerifyBean
import com.garbenor.xqmuse.network.entity.Version
import com.garbenor.xqmuse.network.entity.VipPriceBean
import com.garbenor.xqmuse.network.entity.VoiceCommentBean
import com.garbenor.xqmuse.network.entity.VoiceDetail
import com.garbenor.xqmuse.network.entity.WalletBean
import com.garbenor.xqmuse.network.entity.WalletDetailBean
import com.garbenor.xqmuse.network.entity.WaterResult
import com.garbenor.xqmuse.network.entity.WxLoginBean
import com.garbenor.xqmuse.network.entity.req.ReqAnswer
import com.garbenor.xqmuse.network.entity.req.ReqBindWxPhone
import com.garbenor.xqmuse.network.entity.req.ReqOneClick
import com.garbenor.xqmuse.network.entity.req.ReqRegister
import com.garbenor.xqmuse.network.entity.req.ReqUpdateUser
import com.garbenor.xqmuse.network.entity.req.ReqWxLogin

import io.reactivex.Flowable

import java.util.ArrayList
import java.util.HashMap

/**
 * Holds no fields; every wrapper calls request() for itself, so nothing is kept between calls
 * inside this object.
 */
object HttpManager {

    /**
     * Asks RRetrofit.instance() for a fresh ApiService proxy on each call rather than storing one
     * here; any reuse of the underlying Retrofit client is up to RRetrofit.
     */
    private fun request(): ApiService = RRetrofit.instance().create(ApiService::class.java)

    fun getH5(type: Int): Flowable<ResultData<H5Bean>> = request().getH5(type)

    fun success(id: String): Flowable<ResultData<Coupon>> = request().success(id)

    fun queryPhysical(id: String): Flowable<ResultData<Report>> = request().queryPhysical(id)

    fun clockIn(courseId: String): Flowable<ResultData<FinishBean>> = request().clockIn(courseId)

    /**
     * type and search default to null, so a caller that passes only page sends no filters of its
     * own; how null filters are handled is decided by ApiService.
     */
    fun queryCourseList(
        page: Int,
        type: String? = null,
        search: String? = null
    ): Flowable<ResultData<CourseListBean>> = request().queryCourseList(page, type, search)

    fun getCoursePageList(): Flowable<ResultData<TeacherBean>> = request().getCoursePageList()

    fun getPayCourseInfoById(id: String): Flowable<ResultData<CourseDetail>> =
        request().getPayCourseInfoById(id)

    /**
     * 收藏
     */
    fun collectCourse(id: String): Flowable<ResultData<Any>> =
        request().collectCourse(id)

    /**
     * 我的发布
     */
    fun myFind(page: Int): Flowable<ResultData<ArrayList<Dynamic>>> =
        request().myFind(page)

    /**
     * 分享
     */
    fun shareInfo(): Flowable<ResultData<ShareInfo>> = request().shareInfo()

    /**
     * 历史记录
     */
    fun lookHistory(type: Int, page: Int, state: Int): Flowable<ResultData<List<CourseBean>>> {
        // Chooses which list endpoint serves the history screen: type 1 is viewing history, 2 is
        // collected courses, and any other value, including 0 or 3, falls through to purchased
        // courses. For example, lookHistory(2, 1, 0) targets the myCollect path.
        val value = when (type) {
            1 -> "user/user/app-user-viewing-history/lookHistory"
            2 -> "course/client/course/course/myCollect"
            else -> "order/client/order/order/myOrderCourse"
        }
        // A second when over the same type values pairs each path with its own key string. The two
        // when blocks must stay in step, so a new type needs a branch in both or it will get the
        // fallback key.
        val key = when(type){
            1 -> "361bdf123992fb"
            2 -> "365e099bb9988b"
            else -> "365f4fc1b99030"
        }
        // Page size is fixed at 10 here; state is forwarded unchanged, and the key travels with
        // the path to the service method that takes a path.
        return request().lookHistory(value, page, 10, state, key)
    }

    /**
     * VIP价格
     */
    fun getVipPrice(): Flowable<ResultData<VipPriceBean>> = request().getVipPrice()

    /**
     * 关于会员
     */
    fun getVipContent(type: Int): Flowable<ResultData<String>> = request().getVipContent(type)

    /**
     * 公众号二维码
     */
    fun getQrCode(): Flowable<ResultData<String>> = request().getQrCode()

    /**
     * Question list pages are fixed at 10 items, while the wallet, energy, gift and
     * exchange-record lists use 20.
     */
    fun commonQuestion(page: Int): Flowable<ResultData<QABean>> =
        request().commonQuestion(page, 10)

    /**
     * 用户疗愈等级
     */
    fun healingLevel(): Flowable<ResultData<LevelBean>> = request().healingLevel()

    fun queryNotice(): Flowable<ResultData<Boolean>> = request().queryNotice()

    /**
     * 我的余额，智慧能量，收入记录、支出记录
     */
    fun balanceList(page: Int, state: Int): Flowable<ResultData<WalletDetailBean>> =
        request().balanceList(page, state, 20)

    /**
     * 我的余额，智慧能量，收入记录、支出记录
     */
    fun energyDetail(page: Int, state: Int): Flowable<ResultData<List<PowerDetail>>> =
        request().energyDetail(page, state, 20)

    /**
     * 获取商品列表
     */
    fun goodsList(page: Int): Flowable<ResultData<List<Gift>>> = request().goodsList(page, 20)

    /**
     * 礼品兑换记录
     */
    fun exchangeRecordList(page: Int): Flowable<ResultData<List<Gift>>> = request().exchangeRecordList(page, 20)

    /**
     * 重新开始
     */
    fun restart(): Flowable<ResultData<Any>> = request().restart()

    /**
     * 获取智慧能量
     */
    fun getTotalEnergyValue(): Flowable<ResultData<Int>> = request().getTotalEnergyValue()

    /**
     * 兑换
     */
    fun exchange(id: String): Flowable<ResultData<String>> = request().exchange(id)

    /**
     * 余额详情
     */
    fun balanceDetail(id: String): Flowable<ResultData<BalanceDetail>> =
        request().balanceDetail(id)

    /**
     * 银行卡列表
     */
    fun bankList(): Flowable<ResultData<List<BankInfo>>> = request().bankList()

    /**
     * 绑定银行卡
     */
    fun addBank(
        bank: String,
        name: String,
        phone: String,
        idCard: String,
        num: String,
        code: String,
    ): Flowable<ResultData<Any>> {
        // The BankInfo constructor receives values positionally as bank, num, name, phone, idCard,
        // code, which is not the parameter order of addBank. Reordering either side would quietly
        // put a value into the wrong field. The object is serialized with a new Gson instance and
        // sent as a JSON string.
        return request().addBank(Gson().toJson(BankInfo(bank, num, name, phone, idCard, code)))
    }

    fun deleteBank(id: String): Flowable<ResultData<Any>> =
        request().deleteBank(id)

    /**
     * 提现余额
     */
    fun withdraw(id: String, money: Double): Flowable<ResultData<Any>> =
        request().withdraw(id, money)

    /**
     * 点击消息查看消息
     */
    fun noticeDetail(id: String): Flowable<ResultData<MsgDetail>> =
        request().noticeDetail(id)

    /**
     * 修改手机
     */
    fun changePhone(code: String, phone: String): Flowable<ResultData<Any>> {
        return request().changePhone(code, phone)
    }


    /**
     * 删除账号
     */
    fun deleteUser(): Flowable<ResultData<Any>> =
        request().deleteUser()
    fun studyPage(): Flowable<ResultData<StudyBean>> =
        request().studyPage()
    fun detailVersion(): Flowable<ResultData<Version>> = request().detailVersion()
    /**
     * 提现
     */
    fun withdrawal(money: Double): Flowable<ResultData<Any>> = request().withdrawal(money)

    /**
     * 绑定微信
     */
    fun bindVx(openid: String, wxName: String): Flowable<ResultData<Any>> =
        request().bindVx(openid, wxName)

    /**
     * 提现记录
     */
    fun withdrawalRecord(page: Int, year: Int?, month: Int?): Flowable<ResultData<List<Detail>>> =
        request().withdrawalRecord(page, month, year)

    /**
     * 获取验证码
     */
    fun getCode(phone: String, type: Int): Flowable<ResultData<Any>> = request().getCode(phone, type)

    /**
     * 广告位图片
     */
    fun getAdInfo(): Flowable<ResultData<AdBean>> = request().getAdInfo()

    /**
     * 首次启动广告位图片
     */
    fun getQiDongInfo(): Flowable<ResultData<QiDongAdBean>> = request().getQiDongInfo()

    /**
     * 验证
     */
    fun verifyPhone(phone: String, code: String): Flowable<ResultData<VerifyBean>> =
        request().verifyPhone(JsonObject().apply {
            // The body is a hand-built JSON string with keys captcha and cellPhone; the service
            // receives the string, not an object, so the key spelling here is exactly what the
            // backend sees.
            addProperty("captcha", code)
            addProperty("cellPhone", phone)
        }.toString())

    /**
     * 提交问卷
     */
    fun saveUserAnswers(answer: ReqAnswer): Flowable<ResultData<Any>> =
        request().saveUserAnswers(Gson().toJson(answer))

    /**
     * 获取计划
     */
    fun getPlan(): Flowable<ResultData<String>> = request().getPlan()

    /**
     * 手机号绑定
     */
    fun verifyCellPhone(
        token: String,
        phone: String,
        code: String,
        openid: String,
    ): Flowable<ResultData<LoginBean>> {
        // The body is a ReqBindWxPhone built from code, phone and openid and serialized to JSON;
        // the token goes to the service as a separate argument.
        return request().verifyCellPhone(
            " " + token, Gson().toJson(
                ReqBindWxPhone(code, phone, openid)
            )
        )
    }

    /**
     * 疗愈标签
     */
    fun getTagList(): Flowable<ResultData<ArrayList<TagBean>>> = request().getTagList()

    /**
     * 重置密码
     */
    fun forgetPassword(phone: String, pwd: String, secret: String): Flowable<ResultData<Any>> {
        return request()
            .forgetPassword(JsonObject().apply {
                // The password-reset body carries cellPhone, password and secret, with secret
                // passed through unchanged from the caller.
                addProperty("cellPhone", phone)
                addProperty("password", pwd)
                addProperty("secret", secret)
            }.toString())
    }

    /**
     * 注册
     */
    fun register(
        type: Int,
        phone: String,
        pwd: String,
        code: String,
        inviteUserId: String = "",
    ): Flowable<ResultData<LoginBean>> {
        // One registration body serves three flows, chosen by path: type 4 goes to changePassword,
        // 5 to setPhone, and anything else to register. For example, register(5, phone, pwd, code)
        // posts a ReqRegister to base/appUser/setPhone and still expects a LoginBean back.
        val url = when (type) {
            4 -> "auth/app/changePassword"
            5 -> "base/appUser/setPhone"
            else -> "auth/app/register"
        }
        // ReqRegister gets code, phone, pwd and inviteUserId in that order. inviteUserId defaults
        // to an empty string rather than null, so the field is still serialized when no inviter is
        // given.
        return request().register(
            url, Gson().toJson(
                ReqRegister(code, phone, pwd, inviteUserId)
            )
        )
    }

    /**
     * 一键登录
     */
    fun oneClickLogin(accessToken: String, token: String, inviteUserId: String = ""): Flowable<ResultData<LoginBean>> {
        // Reuses the register service method with a fixed one-click path, so it shares register's
        // LoginBean result type; the body is a ReqOneClick holding accessToken, token and
        // inviteUserId.
        return request().register("auth/app/OneClickLogin", Gson().toJson(ReqOneClick(accessToken, token, inviteUserId)))
    }

    /**
     * 绑定手机
     */
    fun bindPhone(phone: String, code: String, invitationCode: String?): Flowable<ResultData<String>> {
        // invitationCode may be null and is forwarded as it is.
        return request().bindPhone(phone, code, invitationCode)
    }

    /**
     * 登录
     */
    fun userLogin(password: String, phone: String): Flowable<ResultData<LoginBean>> {
        // Password login sends cellPhone and password as a JSON string built with JsonObject, in
        // the same style as captchaLogin and forgetPassword.
        return request().userLogin(JsonObject().apply {
            addProperty("cellPhone", phone)
            addProperty("password", password)
        }.toString())
    }

    /**
     * 更新密码
     */
    fun updatePassword(
        password: String,
        newPassword: String,
        code: String,
    ): Flowable<ResultData<Any>> {
        return request().updatePassword(password, newPassword, code)
    }

    /**
     * 验证码登录
     */
    fun captchaLogin(device: String, code: String, phone: String): Flowable<ResultData<LoginBean>> {
        // Captcha login adds a device field alongside cellPhone and captcha. The parameter order
        // is device, code, phone, while the JSON keys are filled by name, so callers must pass
        // code before phone.
        return request()
            .captchaLogin(JsonObject().apply {
                addProperty("device", device)
                addProperty("cellPhone", phone)
                addProperty("captcha", code)
            }.toString())
    }

    /**
     * 微信登录
     */
    fun wxLogin(
        device: String,
        openid: String?,
        name: String?,
        sex: Int?,
        avatar: String?
    ): Flowable<ResultData<WxLoginBean>> {
        // ReqWxLogin receives device, avatar, name, sex, openid in that order, unlike the
        // parameter list. Every value except device may be null, and a default Gson drops null
        // fields from the JSON.
        return request().wxLogin(
            Gson().toJson(
                ReqWxLogin(device, avatar, name, sex, openid)
            )
        )
    }

    /**
     * 广告位
     */
    fun queryBanner(): Flowable<ResultData<ArrayList<Banner>>> = request().queryBanner()

    /**
     * 疗愈分类 首页
     */
    fun getCourseCategoryList(): Flowable<ResultData<ArrayList<CourseType>>> =
        request().getCourseCategoryList()

    /**
     * 课程分类
     */
    fun getCategoryListByType(type: Int): Flowable<ResultData<ArrayList<Menu>>> =
        request().getCategoryListByType(type)

    /**
     * 首页精选
     */
    fun getTodayMeditation(): Flowable<ResultData<HomeItem>> = request().getTodayMeditation()

    /**
     * 个性化方案
     */
    fun getPersonalityPlan(): Flowable<ResultData<List<CommonItemBean>>> =
        request().getPersonalityPlan()

    /**
     * 所有分区列表的内容
     */
    fun getMeditationAndCateList(): Flowable<ResultData<List<HomeListBean>>> =
        request().getMeditationAndCateList()

    /**
     * 音乐背景
     */
    fun getHomeBackgroun(): Flowable<ResultData<List<BGMBean>>> = request().getHomeBackgroun()

    /**
     * 按分类分页获取冥想
     */
    fun getMeditationPageByCateId(typeId: String, page: Int): Flowable<ResultData<SearchResult>> =
        request().getMeditationPageByCateId(typeId, page, 20)


    /**
     * 冥想详情
     */
    fun getMeditationDetails(id: String): Flowable<ResultData<VoiceDetail>> =
        request().getMeditationDetails(id)

    /**
     * 收藏取消收藏
     */
    fun favorite(id: String): Flowable<ResultData<Any>> = request().favorite(id)

    /**
     * 冥想提问列表
     */
    fun getMeditationQuestionPage(
        id: String,
        page: Int,
    ): Flowable<ResultData<VoiceCommentBean>> {
        // Question pages for a meditation use a fixed size of 20.
        return request().getMeditationQuestionPage(id, page, 20)
    }

    /**
     * Unlike the other paged calls, search lets the caller choose the page size.
     */
    fun search(key: String, page: Int, size: Int): Flowable<ResultData<SearchResult>> =
        request().search(key, page, size)

    fun getHotWordList(): Flowable<ResultData<List<String>>> = request().getHotWordList()

    /**
     * Takes both the path and a parameter map from the caller, so any endpoint whose result is a
     * string can be reached without a dedicated method.
     */
    fun queryString(url: String, map: HashMap<String, Any>): Flowable<ResultData<String>> =
        request().queryString(url, map)

    fun queryCouponPackage(type: Int, page: Int): Flowable<ResultData<List<Coupon>>> =
        request().queryCouponPackage(type, page)

    /**
     * Looks up a user by phone and yields UserInfo, the same result type as getUserDetail.
     */
    fun getUserByPhone(phone: String): Flowable<ResultData<UserInfo>> =
        request().getUserByPhone(phone)

    /**
     * 确认订单
     */
    fun confirmOrder(id: String): Flowable<ResultData<ConfirmOrder>> = request().confirmOrder(id)

    /**
     * 支付订单
     */
    fun payOrder(id: String): Flowable<ResultData<ConfirmOrder>> = request().payOrder(id)

    /**
     * 取消
     */
    fun cancel(id: String): Flowable<ResultData<Any>> = request().cancel(id)

    /**
     * 确认订单（冥想）
     */
    fun confirmOrderVoice(id: String): Flowable<ResultData<ConfirmOrder>> = request().confirmOrderVoice(id)

    /**
     * 赠送课程
     */
    fun gvieCourse(
        id: String,
        type: Int,
        receiveId: String? = null,
    ): Flowable<ResultData<Any>> {
        // receiveId defaults to null for calls that name no recipient; id and type are forwarded
        // unchanged.
        return request().gvieCourse(id, type, receiveId)
    }

    /**
     * 保存播放历史
     */
    fun saveViewingHistory(id: String, time: Int): Flowable<ResultData<Any>> =
        request().saveViewingHistory(time, id)

    /**
     * 保存首页背景音乐
     */
    fun saveUserHomeBackgroundMusic(id: String): Flowable<ResultData<Any>> =
        request().saveUserHomeBackgroundMusic(id)

    /**
     * 获取首页背景音乐
     */
    fun getHomeBackgroundMusicByUserId(): Flowable<ResultData<BGMBean>> =
        request().getHomeBackgroundMusicByUserId()

    /**
     * 购买成功
     */
    fun successOrder(id: String, isVoice: Boolean): Flowable<ResultData<List<CourseBean>>> {
        // isVoice selects the meditation success path and otherwise the course one. For example,
        // successOrder(id, false) goes to course/client/course/course/successOrder.
        val s = if (isVoice) "meditation/client/meditation/meditation/successOrder"
        else "course/client/course/course/successOrder"
        // The same id fills two argument positions of the service call; keep both when changing
        // this call.
        return request().successOrder(s,id, id)
    }

    /**
     * 根据章节id获取学习页面信息
     */
    fun studyPageByChapterId(id: String): Flowable<ResultData<List<Chapter>>> {
        return request().studyPageByChapterId(id)
    }

    /**
     * 保存课程进入记录
     */
    fun saveCourseStudyHistory(
        id: String,
        isOver: Int,
        secondLook: Int,
    ): Flowable<ResultData<Any>> = request().saveCourseStudyHistory(id, isOver, secondLook)

    /**
     * 查询支付结果
     */
    fun queryPayment(id: String): Flowable<ResultData<String>> =
        request().queryPayment(id)

    /**
     * 是否首次
     */
    fun isFirst(): Flowable<ResultData<Boolean>> = request().isFirst()

    /**
     * 树
     */
    fun getUserTree(): Flowable<ResultData<TreeInfo>> = request().getUserTree()

    /**
     * 浇水
     */
    fun watering(): Flowable<ResultData<WaterResult>> = request().watering()

    /**
     * 签到
     */
    fun sign(): Flowable<ResultData<Any>> = request().sign()

    /**
     * 注销
     */
    fun cancellation(): Flowable<ResultData<Any>> = request().cancellation()

    /**
     * 反馈
     */
    fun feedBack(content: String, img: String?): Flowable<ResultData<Any>> =
        request().feedBack(content, img)

    /**
     * search is nullable and is forwarded as it is.
     */
    fun useGuide(search: String?): Flowable<ResultData<List<Guide>>> =
        request().useGuide(search)

    /**
     * Message list pages are fixed at 20.
     */
    fun messageList(page: Int): Flowable<ResultData<MsgListBean>> =
        request().messageList(page, 20)

    fun deleteFind(id: String): Flowable<ResultData<Any>> = request().deleteFind(id)

    /**
     * Arguments are reordered for the service as name, lat, lon, page and a fixed size of 10;
     * name, lat and lon are all nullable.
     */
    fun getMeditationPage(
        page: Int,
        name: String?,
        lat: Double?,
        lon: Double?,
    ): Flowable<ResultData<PlaceListBean>> = request().getMeditationPage(name, lat, lon, page, 10)

    fun getMeditationInfo(id: String): Flowable<ResultData<Place>> = request().getMeditationInfo(id)

    /**
     * Overloads the one-argument noticeDetail; the extra type chooses between two paths, and the
     * result is a Notice rather than a MsgDetail.
     */
    fun noticeDetail(id: String, type: Int): Flowable<ResultData<Notice>> {
        // type 1 reads a user notice record; any other value, such as 2, reads the exceptionDetail
        // path.
        val s = if (type == 1) {
            "user/client/user/notice-record/noticeDetail"
        } else {
            "account/base/exploreWP/exceptionDetail"
        }
        // As in successOrder, id fills two argument positions of the service call that takes a
        // path.
        return request().noticeDetail(s, id, id)
    }

    fun updateInfo(
        birthday: String?,
        company: String?,
        education: String?,
        email: String?,
        gender: Int?,
        hometown: String?,
        industry: String?,
        location: String?,
        nickname: String?,
        occupation: String?,
        signature: String?,
        name: String?,
    ): Flowable<ResultData<Any>> {
        // ReqUpdateUser is built positionally and takes name before signature, the reverse of this
        // method's parameters. Every field may be null, and a default Gson leaves null fields out
        // of the JSON, so only the values supplied are sent.
        val f = ReqUpdateUser(
            birthday,
            company,
            education,
            email,
            gender,
            hometown,
            industry,
            location,
            nickname,
            occupation,
            name,
            signature
        )
        return request().updateInfo(Gson().toJson(f))
    }

    /**
     * 下单
     */
    fun placeOrder(
        orderFrom: Int,
        payType: Int,
        balanceFlag: Int,
        amount: Double?,
        receiverId: String?,
        targetId: String?,
        vipType: Int?,
        orderId: String? = null
    ): Flowable<ResultData<ThirdPayInfo>> =
        request().placeOrder(
            orderFrom,
            payType,
            balanceFlag,
            amount,
            receiverId,
            targetId,
            vipType,
            orderId
        )

    fun updateUserAvatar(avatar: String): Flowable<ResultData<Any>> =
        request().updateUserAvatar(avatar)

    fun wallet(): Flowable<ResultData<WalletBean>> =
        request().wallet()

    fun report(id: String, content: String): Flowable<ResultData<Any>> =
        request().report(id, content)

    fun addQuestion(id: String, content: String): Flowable<ResultData<Any>> =
        request().addQuestion(id, content)

    /**
     * The service receives content before pid, unlike the parameter order here; replyCommentId and
     * replyUserId are nullable.
     */
    fun addComment(
        findId: String,
        pid: String,
        content: String,
        replyCommentId: String?,
        replyUserId: String?,
    ): Flowable<ResultData<Any>> =
        request().addComment(findId, content, pid, replyCommentId, replyUserId)

    fun findDetail(id: String): Flowable<ResultData<Dynamic>> = request().findDetail(id)

    fun doLike(id: String): Flowable<ResultData<Any>> = request().doLike(id)

    /**
     * img, cover and video are nullable and are forwarded in that order after title and content.
     */
    fun addFind(
        title: String,
        content: String,
        img: String?,
        cover: String?,
        video: String?,
    ): Flowable<ResultData<Any>> = request().addFind(title, content, img, cover, video)

    /**
     * getUserInfo yields a MineInfo, while getUserDetail below calls a separate service method and
     * yields a UserInfo.
     */
    fun getUserInfo(): Flowable<ResultData<MineInfo>> = request().getUserInfo()

    fun getUserDetail(): Flowable<ResultData<UserInfo>> = request().getUserDetail()
}
