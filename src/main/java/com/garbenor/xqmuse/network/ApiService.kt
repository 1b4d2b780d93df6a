/*
 * Declares the Retrofit endpoints the app calls for login, courses, meditation content, orders and
 * payment, profile, wallet and the user-tree feature. Each method maps to a relative path, or a
 * caller-supplied @Url, resolved against the base URL of the Retrofit instance that builds the
 * implementation. Each method returns a Flowable that emits a ResultData wrapper around the typed
 * payload, and the request runs only when that Flowable is subscribed. Arguments travel as a raw
 * String @Body, as query parameters, or as form fields; most base/ paths use form fields. Many
 * methods give `apipost_id` a fixed default value, so Kotlin callers can omit it while it is still
 * sent on every request.
 */
package com.garbenor.xqmuse.network

import cn.sinata.xldutils.data.ResultData

import com.garbenor.xqmuse.network.entity.AdBean
import com.garbenor.xqmuse.network.entity.BGMBean
import com.garbenor.xqmuse.network.entity.BalanceDetail
import com.garbenor.xqmuse.network.entity.BankInfo
import com.garbenor.xqmuse.network.entity.Banner
import com.garbenor.xqmuse.network.entity.Chapter
import com.garbenor.xqmuse.network.entity.Comment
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
import com.garbenor.xqmuse.network.entity.ReplyComment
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

import io.reactivex.Flowable

import java.util.ArrayList
import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("auth/app/login")
    fun userLogin(@Body body: String): Flowable<ResultData<LoginBean>>

    /**
     * Sends a GET with both values in the query string. For example, phone "123" and type 1
     * produce `?cellPhone=123&type=1`. The Int type has no range check here.
     */
    @GET("auth/app/sendCaptchaCode")
    fun getCode(@Query("cellPhone") phone: String, @Query("type") type: Int): Flowable<ResultData<Any>>

    /**
     * Returns the same LoginBean wrapper as userLogin, so callers can handle the result of a
     * password login or a captcha login the same way.
     */
    @POST("auth/app/captchaLogin")
    fun captchaLogin(@Body body: String): Flowable<ResultData<LoginBean>>

    //验证手机号码
    @POST("auth/app/verifyCellPhone")
    fun verifyCellPhone(@Header("Authorization") token: String, @Body body: String): Flowable<ResultData<LoginBean>>

    /**
     * Returns a VerifyBean rather than a LoginBean, unlike verifyCellPhone, and sends no
     * Authorization header.
     */
    @POST("auth/app/verifyPhone")
    fun verifyPhone(@Body body: String): Flowable<ResultData<VerifyBean>>

    /**
     * Although this is a POST, code and phone go in the query string and the request has no body.
     */
    @POST("user/client/app-user/changePhone")
    fun changePhone(@Query("code") code: String, @Query("phone") phone: String): Flowable<ResultData<Any>>

    //注册
    @POST
    fun register(@Url url: String, @Body body: String): Flowable<ResultData<LoginBean>>

    //忘记密码
    @POST("auth/app/changePassword")
    fun forgetPassword(@Body body: String): Flowable<ResultData<Any>>

    //修改密码
    @FormUrlEncoded
    @POST("base/appUser/updatePassword")
    fun updatePassword(@Field("password") password: String, @Field("newPassword") newPassword: String,
                       @Field("code") code: String): Flowable<ResultData<Any>>


    //获取公告
    @POST("user/client/user/notice-record/queryNotice")
    fun queryNotice(@Query("apipost_id") apipost_id: String = "37771d0cf0e312"): Flowable<ResultData<Boolean>>

    //根据id查询富文本
    @GET("system/public/getContent")
    fun getH5(@Query("key") type: Int, @Query("apipost_id") apipost_id: String = "2478a330b0e0e3"):
            Flowable<ResultData<H5Bean>>

    //首页banner
    @GET("course/client/course/course/getBannerList")
    fun queryBanner(): Flowable<ResultData<ArrayList<Banner>>>

    //精选课程首页
    @GET("course/client/course/course/studyPage")
    fun studyPage(): Flowable<ResultData<StudyBean>>

    // 伴修课程页
    @POST("meditation/client/meditation/home/getCategoryListByType")
    fun getCategoryListByType(@Query("type") type: Int, @Query("apipost_id") apipost_id: String = "25c3e3d070e154"):
            Flowable<ResultData<ArrayList<Menu>>>

    // 伴修课程页及分类
    @GET("meditation/client/meditation/home/getMeditationAndCateList")
    fun getMeditationAndCateList(@Query("apipost_id") apipost_id: String = "25c3e3d0b0e157"):
            Flowable<ResultData<List<HomeListBean>>>

    //查询课程分类
    @GET("course/client/course/course/getCourseCategoryList")
    fun getCourseCategoryList(@Query("apipost_id") apipost_id: String = "2d2eb9d1f993bb"):
            Flowable<ResultData<ArrayList<CourseType>>>

    //研学课详情
    @POST("course/client/course/course/studyPageByChapterId")
    fun studyPageByChapterId(@Query("chapterId") chapterId: String): Flowable<ResultData<List<Chapter>>>

    //查询研学课
    @POST("course/client/course/tutor-special-column/getCoursePageList")
    fun getCoursePageList(): Flowable<ResultData<TeacherBean>>

    //查询可使用优惠卷列表
    @FormUrlEncoded
    @POST("base/appUser/couponList")
    fun queryCouponPackage(@Field("type") couponType: Int, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int = 20): Flowable<ResultData<List<Coupon>>>


    //查询课程列表
    @POST("course/client/course/course/getCoursePageList")
    fun queryCourseList(@Query("pageCurr") page: Int, @Query("cateId") typeId: String?,
                        @Query("courseTitle") search: String?, @Query("pageSize") pageSize: Int = 10): Flowable<ResultData<CourseListBean>>

    @POST
    fun queryString(@Url url: String, @QueryMap map: HashMap<String, Any>): Flowable<ResultData<String>>


    /**
     * Unlike the other order calls, this one is a GET under `order/mgt`. The order id is sent
     * under the query name `uid`, not `id` or `orderId`.
     */
    @GET("order/mgt/order/order/cancel")
    fun cancel(@Query("uid") orderId: String): Flowable<ResultData<Any>>

    //确认付款
    @POST("course/client/course/course/confirmOrder")
    fun confirmOrder(@Query("courseId") courseId: String): Flowable<ResultData<ConfirmOrder>>

    //确认付款
    @POST("meditation/client/meditation/meditation/confirmOrder")
    fun confirmOrderVoice(@Query("meditationId") meditationId: String): Flowable<ResultData<ConfirmOrder>>

    //查询付费课程详情
    @POST("course/client/course/course/getPayCourseInfoById")
    fun getPayCourseInfoById(@Query("id") id: String, @Query("apipost_id") apipost_id: String = "2d2eb9d23993bd"):
            Flowable<ResultData<CourseDetail>>

    //赠送订单
    @POST("order/client/order/order/gvieCourse")
    fun gvieCourse(@Query("targetId") courseId: String, @Query("orderFrom") orderFrom: Int,
                   @Query("receiverId") receiverId: String?, @Query("payType") payType: Int = 1): Flowable<ResultData<Any>>

    //查询订单状态
    @POST("order/client/order/order/queryPayment")
    fun queryPayment(@Query("orderId") orderId: String): Flowable<ResultData<String>>


    /**
     * `type` defaults to 1 when omitted. The call returns the same ConfirmOrder payload as
     * confirmOrder and confirmOrderVoice.
     */
    @POST("order/client/order/order/payOrder")
    fun payOrder(@Query("id") orderId: String, @Query("type") type: Int = 1): Flowable<ResultData<ConfirmOrder>>


    //下单
    @POST("order/client/order/order/placeOrder")
    fun placeOrder(@Query("orderFrom") orderFrom: Int, @Query("payType") payType: Int,
                   @Query("balanceFlag") balanceFlag: Int, @Query("amount") amount: Double?,
                   @Query("receiverId") receiverId: String?, @Query("targetId") targetId: String?,
                   @Query("vipType") vipType: Int?, @Query("orderId") orderId: String?): Flowable<ResultData<ThirdPayInfo>>

    //查询vip价格
    @POST("system/system/vip-setting/getVipPrice")
    fun getVipPrice(@Query("apipost_id") apipost_id: String = "2fcbf1db399709"): Flowable<ResultData<VipPriceBean>>


    //订单提交成功
    @POST
    fun successOrder(@Url url: String, @Query("courseId") courseId: String,
                     @Query("meditationId") meditationId: String): Flowable<ResultData<List<CourseBean>>>

    //查询个人信息
    @POST("user/client/app-user/getUserDetail")
    fun getUserDetail(@Query("apipost_id") apipost_id: String = "2fc350e9799588"): Flowable<ResultData<UserInfo>>

    //查询个人信息
    @POST("user/client/app-user/getUserByPhone")
    fun getUserByPhone(@Query("phone") phone: String): Flowable<ResultData<UserInfo>>

    //根据id查询就伴修详情
    @GET("meditation/client/meditation/home/getMeditationDetails")
    fun getMeditationDetails(@Query("id") id: String): Flowable<ResultData<VoiceDetail>>

    //就伴修查询问题和答案
    @GET("meditation/client/meditation/home/getMeditationQuestionPage")
    fun getMeditationQuestionPage(@Query("id") id: String, @Query("pageCurr") pageCurr: Int, @Query("pageSize") pageSize: Int):
            Flowable<ResultData<VoiceCommentBean>>

    //就伴修添加问题
    @POST("meditation/client/meditation/home/addQuestion")
    fun addQuestion(@Query("meditationId") id: String, @Query("content") content: String): Flowable<ResultData<Any>>

    //伴修点赞
    @POST("meditation/client/meditation/home/likeQuestion")
    fun doLike(@Query("id") findId: String, @Query("apipost_id") apipost_id: String = "2aa4e14b30e165"): Flowable<ResultData<Any>>

    //查询就伴修品牌卡片
    @POST("meditation/client/meditation/home/getMeditationPageByCateId")
    fun getMeditationPageByCateId(@Query("cateId") cateId: String, @Query("pageCurr") pageCurr: Int,
                                  @Query("pageSize") pageSize: Int,
                                  @Query("apipost_id") apipost_id: String = "25c3e3d0b0e15a"): Flowable<ResultData<SearchResult>>


    //热点搜索
    @GET("meditation/client/meditation/home/getHotWordList")
    fun getHotWordList(): Flowable<ResultData<List<String>>>

    //查询标签
    @GET("user/client/app-user/getTagList")
    fun getTagList(): Flowable<ResultData<ArrayList<TagBean>>>

    //搜索
    @POST("meditation/client/meditation/home/search")
    fun search(@Query("condition") condition: String, @Query("pageCurr") pageCurr: Int, @Query("pageSize") pageSize: Int):
            Flowable<ResultData<SearchResult>>

    //我的动态列表
    @FormUrlEncoded
    @POST("base/appUser/myFind")
    fun myFind(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int = 20):
            Flowable<ResultData<ArrayList<Dynamic>>>

    //发现详情
    @FormUrlEncoded
    @POST("base/find/findDetail")
    fun findDetail(@Field("id") id: String): Flowable<ResultData<Dynamic>>

    //发现评论
    @FormUrlEncoded
    @POST("base/find/findCommentList")
    fun findCommentList(@Field("id") id: String, @Field("pageNum") page: Int, @Field("pageSize") pageSize: Int = 20):
            Flowable<ResultData<List<Comment>>>

    /**
     * Takes the same id, page number and default page size of 20 as findCommentList, but decodes
     * each element as a ReplyComment instead of a Comment.
     */
    @FormUrlEncoded
    @POST("base/find/findCommentListOne")
    fun findCommentListOne(@Field("id") id: String, @Field("pageNum") page: Int, @Field("pageSize") pageSize: Int = 20):
            Flowable<ResultData<List<ReplyComment>>>

    //  删除发现
    @FormUrlEncoded
    @POST("base/appUser/deleteFind")
    fun deleteFind(@Field("findId") findId: String): Flowable<ResultData<Any>>


    //  通知详情
    @FormUrlEncoded
    @POST
    fun noticeDetail(@Url url: String, @Field("noId") noId: String, @Field("quesId") quesId: String): Flowable<ResultData<Notice>>


    //  发现评论
    @FormUrlEncoded
    @POST("base/find/addComment")
    fun addComment(@Field("findId") findId: String, @Field("content") content: String,
                   @Field("pid") pid: String, @Field("replyCommentId") replyCommentId: String?,
                   @Field("replyUserId") replyUserId: String?): Flowable<ResultData<Any>>

    //  伴修收藏
    @POST("meditation/client/meditation/home/favorite")
    fun favorite(@Query("id") id: String): Flowable<ResultData<Any>>

    //查询就伴修地点详情
    @GET("meditation/client/meditation/meditation/getMeditationInfo")
    fun getMeditationInfo(@Query("id") id: String, @Query("apipost_id") apipost_id: String = "2d2eb5e7b991aa"):
            Flowable<ResultData<Place>>

    //查询就伴修地址
    @GET("meditation/client/meditation/meditation/getMeditationPage")
    fun getMeditationPage(@Query("name") name: String?, @Query("lat") lat: Double?,
                          @Query("lon") lon: Double?, @Query("pageCurr") pageCurr: Int, @Query("pageSize") pageSize: Int,
                          @Query("apipost_id") apipost_id: String = "2d2eb5e7f991ab"):
            Flowable<ResultData<PlaceListBean>>

    //查询报告
    @FormUrlEncoded
    @POST("account/api/startCource/queryPhysical")
    fun queryPhysical(@Field("stuID") id: String): Flowable<ResultData<Report>>

    //查询所有问题
    @GET("system/system/common-question/commonQuestion")
    fun commonQuestion(@Query("pageCurr") pageNum: Int, @Query("pageSize") size: Int,
                       @Query("apipost_id") apipost_id: String = "36618045f991c4"): Flowable<ResultData<QABean>>

    //查询消息列表
    @POST("user/client/user/notice-record/noticeList")
    fun messageList(@Query("pageCurr") pageCurr: Int, @Query("pageSize") pageSize: Int,
                    @Query("apipost_id") apipost_id: String = "361bdf123992f9"): Flowable<ResultData<MsgListBean>>

    //查询消息详情
    @POST("user/client/user/notice-record/noticeDetail")
    fun noticeDetail(@Query("id") id: String, @Query("apipost_id") apipost_id: String = "361bdf123992f8"):
            Flowable<ResultData<MsgDetail>>

    //查询个人信息
    @POST("user/client/app-user/getUserInfo")
    fun getUserInfo(@Query("apipost_id") apipost_id: String = "300079e039993f"): Flowable<ResultData<MineInfo>>

    //查询二维码
    @POST("system/system/common-question/getQrCode")
    fun getQrCode(@Query("apipost_id") apipost_id: String = "2fcbf1daf99704"):
            Flowable<ResultData<String>>

    //修改个人信息
    @POST("user/client/app-user/updateUserDetail")
    fun updateInfo(@Body body: String): Flowable<ResultData<Any>>

    //修改头像
    @POST("user/client/app-user/updateUserAvatar")
    fun updateUserAvatar(@Query("avatar") avatar: String): Flowable<ResultData<Any>>

    //微信登陆
    @POST("auth/app/wxLogin")
    fun wxLogin(@Body body: String): Flowable<ResultData<WxLoginBean>>

    //    绑定微信
    @POST("user/client/app-user/bindVx")
    fun bindVx(@Query("openId") openId: String, @Query("wxName") wxName: String):
            Flowable<ResultData<Any>>

    //发布发现
    @FormUrlEncoded
    @POST("base/find/addFind")
    fun addFind(@Field("title") title: String, @Field("content") content: String, @Field("img") img: String?,
                @Field("coverImage") coverImage: String?, @Field("video") video: String?): Flowable<ResultData<Any>>

    //开屏广告
    @GET("system/system/ad-config/getQiDongInfo")
    fun getQiDongInfo(): Flowable<ResultData<QiDongAdBean>>

    /**
     * Takes no parameters. It reads a separate ad config path from getQiDongInfo and returns an
     * AdBean instead of a QiDongAdBean.
     */
    @GET("system/system/ad-config/getInfo")
    fun getAdInfo(): Flowable<ResultData<AdBean>>

    /**
     * Returns a single HomeItem, not a list, and takes no parameters.
     */
    @GET("meditation/client/meditation/home/getTodayMeditation")
    fun getTodayMeditation():
            Flowable<ResultData<HomeItem>>

    /**
     * Plain GET with no arguments. The decoded Version payload is the only input a caller gets for
     * comparing app versions.
     */
    @GET("system/system/version/detailVersionApp")
    fun detailVersion(): Flowable<ResultData<Version>>

    /**
     * Starts the `app-user-tree` group. Every call in this group is a POST and sends no body. This
     * one takes no arguments and returns the TreeInfo snapshot.
     */
    @POST("user/client/app-user-tree/getUserTree")
    fun getUserTree(): Flowable<ResultData<TreeInfo>>

    /**
     * Paged with pageCurr and pageSize, and filtered by `state`. For example, (1, 0, 20) sends
     * `pageCurr=1&state=0&pageSize=20`, in parameter order.
     */
    @POST("user/client/app-user-tree/energyDetail")
    fun energyDetail(@Query("pageCurr") pageNum: Int, @Query("state") state: Int, @Query("pageSize") size: Int):
            Flowable<ResultData<List<PowerDetail>>>

    /**
     * Takes no arguments, and the result payload is untyped (Any), so callers can only react to
     * success or failure.
     */
    @POST("user/client/app-user-tree/restart")
    fun restart(): Flowable<ResultData<Any>>

    /**
     * Unlike restart and sign, the result is decoded into a typed WaterResult.
     */
    @POST("user/client/app-user-tree/watering")
    fun watering(): Flowable<ResultData<WaterResult>>

    /**
     * No arguments, and the result payload is Any.
     */
    @POST("user/client/app-user-tree/sign")
    fun sign(): Flowable<ResultData<Any>>

    /**
     * The payload is a Boolean. Because it sits inside ResultData, a caller still has to check the
     * wrapper before it uses the value.
     */
    @POST("user/client/app-user-tree/isFirst")
    fun isFirst(): Flowable<ResultData<Boolean>>

    /**
     * Shares the Gift element type with goodsList, so one list adapter can render both the
     * exchange records and the goods catalogue.
     */
    @POST("user/client/app-user-tree/exchangeRecordList")
    fun exchangeRecordList(@Query("pageCurr") pageNum: Int, @Query("pageSize") size: Int):
            Flowable<ResultData<List<Gift>>>

    /**
     * Paged the same way as exchangeRecordList: pageCurr and pageSize in the query string.
     */
    @POST("user/client/app-user-tree/goodsList")
    fun goodsList(@Query("pageCurr") pageNum: Int, @Query("pageSize") size: Int):
            Flowable<ResultData<List<Gift>>>

    /**
     * Sends a single prizeId, and the result payload is read as a raw String.
     */
    @POST("user/client/app-user-tree/exchange")
    fun exchange(@Query("prizeId") prizeId: String): Flowable<ResultData<String>>

    /**
     * No arguments. The WalletBean summary is the only payload.
     */
    @POST("user/client/app-user/wallet")
    fun wallet(): Flowable<ResultData<WalletBean>>

    /**
     * Only the default `apipost_id` is sent, so a Kotlin call with no arguments is valid.
     */
    @POST("user/client/app-user/healingLevel")
    fun healingLevel(@Query("apipost_id") apipost_id: String = "34d924b4b991f0"): Flowable<ResultData<LevelBean>>

    /**
     * The payload is a bare Int inside ResultData.
     */
    @POST("user/client/app-user/getTotalEnergyValue")
    fun getTotalEnergyValue(): Flowable<ResultData<Int>>

    /**
     * The caller builds the whole body String, as with the other raw-body methods.
     */
    @POST("user/client/app-user-withdraw/addBank")
    fun addBank(@Body body: String): Flowable<ResultData<Any>>

    /**
     * Returns the list of BankInfo entries. The `id` values passed to withdraw and deleteBank are
     * taken as plain strings.
     */
    @POST("user/client/app-user-withdraw/bankList")
    fun bankList(@Query("apipost_id") apipost_id: String = "361bdf11f992d2"):
            Flowable<ResultData<List<BankInfo>>>

    /**
     * Looks up one record by `id`. The default `apipost_id` is also sent.
     */
    @POST("user/client/app-user-wallet-record/balanceDetail")
    fun balanceDetail(@Query("id") id: String, @Query("apipost_id") apipost_id: String = "361bdf11b992cf"):
            Flowable<ResultData<BalanceDetail>>

    /**
     * money is a Double sent as a query parameter. With Retrofit's default string conversion,
     * 100.0 is sent as `money=100.0`. Compare withdrawal below, which sends money as a form field
     * to a different path.
     */
    @POST("user/client/app-user-withdraw/withdraw")
    fun withdraw(@Query("bankId") id: String, @Query("money") money: Double):
            Flowable<ResultData<Any>>

    /**
     * Takes the bank id only and returns an untyped result.
     */
    @POST("user/client/app-user-withdraw/deleteBank")
    fun deleteBank(@Query("id") id: String):
            Flowable<ResultData<Any>>

    /**
     * Sends only the default `apipost_id`. This is a different path from cancellation, which posts
     * to `base/appUser/deleteAppUser`.
     */
    @POST("user/client/app-user/deleteUser")
    fun deleteUser(@Query("apipost_id") apipost_id: String = "361bdf11f992e7"):
            Flowable<ResultData<Any>>

    /**
     * Paged list filtered by `state`. Unlike the other paged wallet calls, it returns a
     * WalletDetailBean wrapper instead of a bare List.
     */
    @POST("user/client/app-user-wallet-record/balanceList")
    fun balanceList(@Query("pageCurr") pageNum: Int, @Query("state") state: Int, @Query("pageSize") size: Int, @Query("apipost_id") apipost_id: String = "361bdf11b992d0"):
            Flowable<ResultData<WalletDetailBean>>

    /**
     * Form-encoded, with courseId as the only field. It returns the same FinishBean as
     * completeInfo.
     */
    @FormUrlEncoded
    @POST("base/sports/clockIn")
    fun clockIn(@Field("courseId") id: String): Flowable<ResultData<FinishBean>>

    /**
     * beforeTime is a Long and realTime an Int, so the two values can differ in range. All four
     * fields are required and none can be null.
     */
    @FormUrlEncoded
    @POST("base/sports/exit")
    fun exit(@Field("courseId") id: String, @Field("courseVideoId") courseVideoId: String, @Field("beforeTime") beforeTime: Long, @Field("realTime") realTime: Int): Flowable<ResultData<Any>>

    /**
     * Same form shape and return type as clockIn, but it posts to `completeInfo`.
     */
    @FormUrlEncoded
    @POST("base/sports/completeInfo")
    fun completeInfo(@Field("courseId") id: String): Flowable<ResultData<FinishBean>>

    /**
     * Posts an order id under the field name `orderId` and decodes a Coupon.
     */
    @FormUrlEncoded
    @POST("base/sports/success")
    fun success(@Field("orderId") id: String): Flowable<ResultData<Coupon>>

    /**
     * If `title` is null, Retrofit drops the field and the form body is empty, so the call still
     * works with no filter.
     */
    @FormUrlEncoded
    @POST("base/appUser/useGuide")
    fun useGuide(@Field("title") search: String?): Flowable<ResultData<List<Guide>>>

    /**
     * A null invitationCode is dropped from the form, while phone and code are always sent. The
     * result payload is read as a String.
     */
    @FormUrlEncoded
    @POST("base/appUser/setPhone")
    fun bindPhone(@Field("phone") phone: String, @Field("code") code: String, @Field("invitationCode") invitationCode: String?): Flowable<ResultData<String>>

    /**
     * This method has no parameters. Because it is not form-encoded, the POST carries no body.
     */
    @POST("base/appUser/deleteAppUser")
    fun cancellation(): Flowable<ResultData<Any>>

    /**
     * `img` is optional. When it is null, only `content` is posted.
     */
    @FormUrlEncoded
    @POST("base/appUser/feedBack")
    fun feedBack(@Field("content") content: String, @Field("img") img: String?): Flowable<ResultData<Any>>

    /**
     * month and year are optional filters that are omitted when null. For example, (1, null, 2)
     * sends `pageNum=1&year=2&pageSize=20`.
     */
    @FormUrlEncoded
    @POST("base/appUser/withdrawal")
    fun withdrawalRecord(@Field("pageNum") pageNum: Int, @Field("month") month: Int?, @Field("year") year: Int?,
                         @Field("pageSize") pageSize: Int = 20): Flowable<ResultData<List<Detail>>>

    /**
     * GET that sends only the default `apipost_id` and returns a list of CommonItemBean.
     */
    @GET("meditation/client/meditation/home/getPersonalityPlan")
    fun getPersonalityPlan(@Query("apipost_id") apipost_id: String = "25c3e3d0b0e15c"): Flowable<ResultData<List<CommonItemBean>>>

    /**
     * Saves one background music choice by id. This call takes the id of a BGMBean entry.
     */
    @POST("meditation/client/meditation/home/saveUserHomeBackgroundMusic")
    fun saveUserHomeBackgroundMusic(@Query("id") id: String): Flowable<ResultData<Any>>

    /**
     * Takes no user id argument and returns a single BGMBean, the same type as the entries in
     * getHomeBackgroun.
     */
    @GET("meditation/client/meditation/home/getHomeBackgroundMusicByUserId")
    fun getHomeBackgroundMusicByUserId(): Flowable<ResultData<BGMBean>>

    /**
     * Returns the list of BGMBean entries, from which an id can be passed to
     * saveUserHomeBackgroundMusic.
     */
    @GET("meditation/client/meditation/home/getHomeBackgroundMusicList")
    fun getHomeBackgroun(@Query("apipost_id") apipost_id: String = "25c3e3d0b0e155"): Flowable<ResultData<List<BGMBean>>>

    /**
     * The method name differs from withdraw only by case, and the path differs from
     * `base/appUser/withdrawal` only by its capital letter. Here money is sent as a form field.
     */
    @FormUrlEncoded
    @POST("base/appUser/Withdrawal")
    fun withdrawal(@Field("money") money: Double): Flowable<ResultData<Any>>

    /**
     * No arguments. The payload is a raw String.
     */
    @POST("system/system/page/getPlan")
    fun getPlan(): Flowable<ResultData<String>>

    /**
     * The method name differs from the path it calls. It decodes a ShareInfo object.
     */
    @POST("system/system/common-question/getCommissionRule")
    fun shareInfo(): Flowable<ResultData<ShareInfo>>

    /**
     * `type` selects the content. The default `apipost_id` value is the same one getVipPrice uses.
     */
    @POST("system/system/vip-setting/getVipContent")
    fun getVipContent(@Query("type") type: Int, @Query("apipost_id") apipost_id: String = "2fcbf1db399709"): Flowable<ResultData<String>>

    /**
     * timeLook is an Int and id a String, both sent in the query string of a bodiless POST.
     */
    @POST("user/user/app-user-viewing-history/saveViewingHistory")
    fun saveViewingHistory(@Query("timeLook") timeLook: Int, @Query("id") id: String): Flowable<ResultData<Any>>

    /**
     * minuteLook defaults to 0, so a call such as (id, 1, 90) sends
     * `isOver=1&secondLook=90&minuteLook=0`.
     */
    @POST("user/user/app-user-viewing-history/saveCourseStudyHistory")
    fun saveCourseStudyHistory(@Query("chapterId") chapterId: String, @Query("isOver") isOver: Int,
                               @Query("secondLook") secondLook: Int, @Query("minuteLook") minuteLook: Int = 0): Flowable<ResultData<Any>>

    /**
     * The caller builds the whole answer payload as one String body.
     */
    @POST("user/client/app-user/saveUserAnswers")
    fun saveUserAnswers(@Body body: String): Flowable<ResultData<Any>>

    /**
     * The path comes from the caller, and `apipost_id` has no default here, so every caller must
     * pass it explicitly. It returns the same List<CourseBean> type as successOrder.
     */
    @POST
    fun lookHistory(@Url url: String, @Query("pageCurr") pageCurr: Int,
                    @Query("pageSize") pageSize: Int, @Query("state") state: Int, @Query("apipost_id") apipost_id: String): Flowable<ResultData<List<CourseBean>>>

    /**
     * Posts a course id together with the default `apipost_id`, and the result payload is untyped.
     */
    @POST("course/client/course/course/collectCourse")
    fun collectCourse(@Query("id") id: String, @Query("apipost_id") apipost_id: String = "365e099b799885"): Flowable<ResultData<Any>>

    /**
     * The Kotlin parameter `content` is sent under the query name `reason`, next to the target
     * `id`.
     */
    @POST("meditation/client/meditation/home/report")
    fun report(@Query("id") id: String, @Query("reason") content: String): Flowable<ResultData<Any>>
}
