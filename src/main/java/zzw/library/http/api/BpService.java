/*
 * Declares the Retrofit service through which the app makes its HTTP calls. Each abstract method
 * pairs an HTTP verb and a relative path with parameter annotations, and Retrofit's proxy turns a
 * call into a request whose response is parsed into the declared bean type. Nothing is sent until
 * the returned RxJava Observable is subscribed, and each subscription issues its own request.
 * Bodies travel three ways: converter-serialized objects via @Body, form pairs via @FormUrlEncoded
 * and @Field, and uploads via @Multipart and @Part. Most methods add a fixed Token header through
 * @Headers; some, such as the bare api/ calls, login, SMS code and order creation, send no such
 * header.
 */
package zzw.library.http.api;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import zzw.library.bean.AWeekReportBean;
import zzw.library.bean.AddressBean;
import zzw.library.bean.ArticleBean;
import zzw.library.bean.ArticleListBean;
import zzw.library.bean.BlackListBean;
import zzw.library.bean.BlackTagBean;
import zzw.library.bean.BrowseRecordBean;
import zzw.library.bean.BusinessBean;
import zzw.library.bean.CampusBean;
import zzw.library.bean.CampuslistBean;
import zzw.library.bean.CarouselListBean;
import zzw.library.bean.ChildCommentBean;
import zzw.library.bean.CircleType;
import zzw.library.bean.CodeBean;
import zzw.library.bean.CommentBean;
import zzw.library.bean.CommentListBean;
import zzw.library.bean.ConnectListBean;
import zzw.library.bean.DetailBean;
import zzw.library.bean.DeviceIdBean;
import zzw.library.bean.DeviceListBean;
import zzw.library.bean.DynamicBean;
import zzw.library.bean.FollowBean;
import zzw.library.bean.FriendBean;
import zzw.library.bean.GroupEventBean;
import zzw.library.bean.GroupIsOpenBean;
import zzw.library.bean.GroupMemberBean;
import zzw.library.bean.GroupRoleBean;
import zzw.library.bean.HomeTaskBean;
import zzw.library.bean.ImgBean;
import zzw.library.bean.LoginBean;
import zzw.library.bean.MessageReq;
import zzw.library.bean.MobileLoginBean;
import zzw.library.bean.MsgBean;
import zzw.library.bean.NearestBean;
import zzw.library.bean.NotificationBean;
import zzw.library.bean.OtherUserInfo;
import zzw.library.bean.PrivateChatBean;
import zzw.library.bean.RequiredBean;
import zzw.library.bean.SchoolBean;
import zzw.library.bean.SetPwBean;
import zzw.library.bean.SuperTopicBean;
import zzw.library.bean.SuperTopicNewRequest;
import zzw.library.bean.TablesBean;
import zzw.library.bean.TagBean;
import zzw.library.bean.TaskReq;
import zzw.library.bean.UnReadMessageBean;
import zzw.library.bean.UnreadNoticeBean;
import zzw.library.bean.UploadBean;
import zzw.library.bean.UserDeviceBean;
import zzw.library.bean.UserEntity;
import zzw.library.bean.UserInfoBean;
import zzw.library.bean.UserProfileBean;
import zzw.library.bean.UserSettingBean;

/**
 * Retrofit needs an interface because it builds the implementation as a dynamic proxy. The
 * Observable return types only work when an RxJava 2 call adapter is registered on the Retrofit
 * instance; without one, calling these methods fails instead of producing a request.
 */
public interface BpService {
    /**
     * Interface fields are implicitly public, static and final, so IO and ASYNC are shared string
     * constants. Retrofit only reads methods, so these fields take no part in building any
     * request.
     */
    String IO = "io";
    String ASYNC = "async";

    /**
     * The methods from here to home_task all post to the same bare api/ path, and none adds a
     * Token header. Since the URL is identical, only the serialized TaskReq or MessageReq body
     * differs between, say, allmsg and detail. RowsWrapper replies are parsed around a single bean
     * and RowsWrapperList replies around a list.
     */
    @POST("api/")
    Observable<RowsWrapperList<MsgBean>> allmsg(@Body TaskReq body);

    @POST("api/")
    Observable<RowsWrapperList<ConnectListBean>> connect_hist(@Body TaskReq body);

    /**
     * readMessage takes a MessageReq rather than a TaskReq but posts to the same path as its
     * neighbours, so only the body type and its fields set it apart.
     */
    @POST("api/")
    Observable<RowsWrapperList<MsgBean>> readMessage(@Body MessageReq body);

    @POST("api/")
    Observable<RowsWrapper<UserInfoBean>> userinfo(@Body TaskReq body);

    @POST("api/")
    Observable<RowsWrapper<DetailBean>> detail(@Body TaskReq body);

    @POST("api/")
    Observable<RowsWrapper<BusinessBean>> business(@Body TaskReq body);

    @POST("api/")
    Observable<RowsWrapper<UnReadMessageBean>> unreadMessageNum(@Body TaskReq body);

    @POST("api/")
    Observable<RowsWrapper<HomeTaskBean>> home_task(@Body TaskReq body);


    /**
     * login, mobileLogin and the JSON register take a fastjson JSONObject whose keys the caller
     * fills in, so the field names the server receives are decided at the call site, not here.
     * Their replies are parsed straight into beans, with no RowsWrapper around them.
     */
    @POST("api/user/login")
    Observable<LoginBean> login(@Body JSONObject body);

    @POST("api/user/mobileLogin")
    Observable<MobileLoginBean> mobileLogin(@Body JSONObject body);

    /**
     * register is overloaded. This variant posts a JSON body to api/user/register, while the other
     * sends phone, password and code as form fields to app/user/register. Java picks the variant
     * from the argument types, and Retrofit treats the two as unrelated endpoints.
     */
    @POST("api/user/register")
    Observable<LoginBean> register(@Body JSONObject body);

    @Headers("Token: 1")
    @GET("api/user/personalInfo")
    Observable<UserInfoBean> personalInfo(@Query(value = "id") String id);

    @Headers("Token: 1")
    @GET("business/device/list")
    Observable<RowsWrapper<DeviceListBean>> device_list();

    @Headers("Token: 1")
    @PUT("business/device")
    Observable<RowsWrapper<String>> device(@Query("userId") String userId,
                                           @Query("friendlyName") String friendlyName,
                                           @Query("deviceId") String deviceId);

    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("business/userDevice/bind")
    Observable<RowsWrapper<DeviceIdBean>> userDevice_bind(@Field("mac") String mac,
                                                          @Field("userId") String userId,
                                                          @Field("deviceTypes") String deviceTypes,
                                                          @Field("deviceVersion") String deviceVersion);

    @Headers("Token: 1")
    @GET("business/userDevice/list")
    Observable<RowsWrapper<UserDeviceBean>> userDevice_list();

    /**
     * The converter parses the reply into exactly the generic type written here. getUserDevices
     * expects a RowsWrapperList while userDevice_list expects a RowsWrapper, so swapping the
     * wrapper changes the JSON shape the call accepts.
     */
    @Headers("Token: 1")
    @GET("business/device/getUserDevices")
    Observable<RowsWrapperList<UserDeviceBean>> getUserDevices(@Query("userId") String userId);

    /**
     * date is a plain String, so its format is whatever the caller produces. Retrofit only
     * URL-encodes it before appending date and deviceId to the query string.
     */
    @Headers("Token: 1")
    @GET("business/sleepReport/getAWeekReport")
    Observable<RowsWrapperList<AWeekReportBean>> getAWeekReport(@Query("date") String date,
                                                                @Query("deviceId") String deviceId);

    @Headers("Token: 1")
    @GET("business/article/{articleId}")
    Observable<RowsWrapper<ArticleBean>> article(@Path("articleId") int articleId);

    @Headers("Token: 1")
    @GET("business/article/list")
    Observable<RowsWrapper<ArticleListBean>> article_list();

    /**
     * This form carries a single field. Retrofit omits a null value, so browseHistory(null) posts
     * a form with no articleId key at all.
     */
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("business/browseHistory")
    Observable<RowsWrapper<String>> browseHistory(@Field("articleId") String articleId);

    @Headers("Token: 1")
    @GET("business/browseHistory/list")
    Observable<RowsWrapper<BrowseRecordBean>> browseHistory_list();

    @Headers("Token: 1")
    @GET("business/carousel/list")
    Observable<RowsWrapper<CarouselListBean>> carousel_list();

    @Headers("Token: 1")
    @GET("business/collectArticle/list")
    Observable<RowsWrapper<String>> collectArticle_list();

    /**
     * All four values travel in the form body rather than the URL. Any one passed as null is left
     * out instead of being sent as an empty string.
     */
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("business/feedback")
    Observable<RowsWrapper<String>> feedback(@Field("contactType") String contactType,
                                             @Field("content") String content,
                                             @Field("type") String type,
                                             @Field("userId") String userId);

    //手机号注册
    @FormUrlEncoded
    @POST("app/user/register")
    Observable<RowsWrapper<String>> register(@Field("phone") String phone,
                                             @Field("password") String password,
                                             @Field("code") String verifyNum);

    /**
     * sendSms adds no Token header. Phone and type go in the query string, and a null type is
     * dropped from the URL.
     */
    @GET("yzm/code/sendSms")
    Observable<RowsWrapper<String>> sendSms(@Query("phone") String phone, @Query("type") String type);

    /**
     * Unlike sendSms, sendEmail adds the Token header, although it takes the same kind of
     * arguments.
     */
    @Headers("Token: 1")
    @GET("yzm/code/sendEmail")
    Observable<RowsWrapper<String>> sendEmail(@Query("email") String email, @Query("type") String type);


    /**
     * A null argument removes that key from the form entirely. nickName null, for instance, sends
     * only userId, sex and remark.
     */
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("system/user/profile/updateUser")
    Observable<RowsWrapper<String>> updateUser(@Field("userId") String userId,
                                               @Field("nickName") String nickName,
                                               @Field("sex") String sex,
                                               @Field("remark") String remark);

    @FormUrlEncoded
    @Headers("Token: 1")
    @PUT("system/user/profile/updatePwd")
    Observable<RowsWrapper<String>> updatePwd(@Field("newPassword") String newPassword,
                                              @Field("oldPassword") String oldPassword);


    @Headers("Token: 1")
    @Multipart
    @POST("api/uploadoss")
    Observable<UploadBean> uploadoss(@Part MultipartBody.Part part, @Query("type") String type);


    /**
     * avatar is overloaded. This variant uploads a multipart part to system/user/profile/avatar
     * and parses an ImgBean; the JSONObject variant posts to api/user/avatar and yields a String.
     */
    @Headers("Token: 1")
    @Multipart
    @POST("system/user/profile/avatar")
    Observable<ImgBean> avatar(@Part MultipartBody.Part part);

    /**
     * An Observable<String> result depends on the registered converter being able to turn the
     * response body into a String.
     */
    @Headers("Token: 1")
    @POST("api/user/avatar")
    Observable<String> avatar(@Body JSONObject body);

    @Headers("Token: 1")
    @GET("system/user/profile")
    Observable<RowsWrapper<UserProfileBean>> user_profile();

    @Headers("Token: 1")
    @POST("api/user/notification/list")
    Observable<CommentListBean<NotificationBean>> notificationList(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/superTopic/list/searchFollowing")
    Observable<CommentListBean<SuperTopicBean>> superTopicFollowing(@Body JSONObject body);

    /**
     * This call mixes a JSON body with a query parameter. A null searchSchool is dropped, giving
     * api/school/list, while "abc" gives api/school/list?searchSchool=abc.
     */
    @Headers("Token: 1")
    @POST("api/school/list")
    Observable<CommentListBean<SchoolBean>> school_list(@Body JSONObject body,@Query("searchSchool") String searchSchool);

    @Headers("Token: 1")
    @POST("api/user/info/update")
    Observable<String> infoUpdate(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/user/schoolRoll/update")
    Observable<String> schoolRollUpdate(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/user/changePassword")
    Observable<SetPwBean> changePassword(@Body JSONObject body);

    /**
     * reportUser_new and the next method, reportUserNew, build identical requests: same path,
     * header and body type.
     */
    @Headers("Token: 1")
    @POST("api/reportUser/new")
    Observable<String> reportUser_new(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/reportUser/new")
    Observable<String> reportUserNew(@Body JSONObject body);


    @Headers("Token: 1")
    @POST("api/blackList/list")
    Observable<CommentListBean<BlackListBean>> blackList(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/blackList/remove")
    Observable<String> blackListRemove(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/blackList/add")
    Observable<String> blackListAdd(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/moments/new")
    Observable<String> moments_new(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/moments/changePublicity")
    Observable<String> changePublicity(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/userSetting/privacy/save")
    Observable<String> userSettingSave(@Body UserSettingBean body);


    /**
     * The id goes into the path and a JSON body is still posted. id "12" gives
     * api/userSetting/get/12. A "/" inside id is encoded as %2F, so it stays one segment, and a
     * null id makes Retrofit throw.
     */
    @Headers("Token: 1")
    @POST("api/userSetting/get/{id}")
    Observable<UserSettingBean> userSettingGet(@Path("id") String id,@Body JSONObject body);

    /**
     * Both blackTags calls use a raw List. The converter reads a JSON array for blackTagsGet and
     * writes the list as a JSON array body for blackTagsSave, taking the element type from the
     * method signature.
     */
    @Headers("Token: 1")
    @POST("api/userSetting/blackTags/get")
    Observable<List<BlackTagBean>> blackTagsGet(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/userSetting/blackTags/save")
    Observable<String> blackTagsSave(@Body List<BlackTagBean> body);

    @Headers("Token: 1")
    @POST("api/user/report/new")
    Observable<String> reportNew(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/user/collection/new")
    Observable<String> collectionNew(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/user/collection/delete")
    Observable<String> collectionDelete(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/user/follow")
    Observable<String> follow(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/user/follow/cancel")
    Observable<String> followCancel(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/user/follow/fansList")
    Observable<CommentListBean<FollowBean>> fansList(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/user/follow/followList")
    Observable<CommentListBean<FollowBean>> followList(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/user/report/group")
    Observable<String> report_group(@Body JSONObject body);


    /**
     * friendList and friendlist post to the same path and differ only in the bean each item is
     * parsed into, FriendBean or PrivateChatBean. Java tells them apart by letter case.
     */
    @Headers("Token: 1")
    @POST("api/friend/list")
    Observable<CommentListBean<FriendBean>> friendList(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/friend/list")
    Observable<CommentListBean<PrivateChatBean>> friendlist(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/friend/privateChat")
    Observable<PrivateChatBean> privateChat(@Body JSONObject body);

    /**
     * privateChat parses one PrivateChatBean, while privateChatList expects a bare JSON array of
     * them with no wrapper.
     */
    @Headers("Token: 1")
    @POST("api/friend/privateChat/info/list")
    Observable<List<PrivateChatBean>> privateChatList(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/friend/remarkName")
    Observable<String> remarkName(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/homepage/view/add")
    Observable<String> viewAdd(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/homepage/view/list")
    Observable<CommentListBean<UserEntity>> viewlist(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/circle/new")
    Observable<String> circle_new(@Body JSONObject body);

    /**
     * A POST with only a path value: id 5 gives api/circle/close/5, and Retrofit sends an empty
     * body because POST requires one.
     */
    @Headers("Token: 1")
    @POST("api/circle/close/{id}")
    Observable<String> circle_close(@Path("id") int id);

    /**
     * An int query is always present, so from 0 still appears as ?from=0 rather than being
     * dropped.
     */
    @Headers("Token: 1")
    @GET("api/circle/type/list")
    Observable<List<CircleType>> typelist(@Query("from") int from);

    @Headers("Token: 1")
    @POST("api/moments/like")
    Observable<String> like(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/moments/like/cancel")
    Observable<String> likeCancel(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/moments/comment")
    Observable<String> moments_comment(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/moments/comment/cancelLike")
    Observable<String> comment_cancelLike(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/moments/comment/like")
    Observable<String> comment_like(@Body JSONObject body);


    @Headers("Token: 1")
    @POST("api/moments/comment/listChild")
    Observable<CommentListBean<ChildCommentBean>> comment_listChild(@Body JSONObject body);

    /**
     * The nested generic CommentListBean<CommentBean<ChildCommentBean>> reaches the converter
     * intact, so each page item is a CommentBean whose child entries are built as
     * ChildCommentBean.
     */
    @Headers("Token: 1")
    @POST("api/moments/comment/list")
    Observable<CommentListBean<CommentBean<ChildCommentBean>>> comment_list(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/moments/delete")
    Observable<String> momentsDelete(@Body JSONObject body);


    /**
     * hotlist, latestlist and todaylist share body and response types and differ only in the path.
     */
    @Headers("Token: 1")
    @POST("api/circle/hot/list")
    Observable<CommentListBean<CampuslistBean>> hotlist(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/circle/latest/list")
    Observable<CommentListBean<CampuslistBean>> latestlist(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/circle/today/list")
    Observable<CommentListBean<CampuslistBean>> todaylist(@Body JSONObject body);


    @Headers("Token: 1")
    @POST("api/campus/list/search")
    Observable<CommentListBean<CampusBean>> campus_list_search(@Body JSONObject body,@Query("schoolName") String schoolName);


    /**
     * schoolList is overloaded. The variant with search adds a query parameter, and a null search
     * is dropped, so it then sends the same request as this one.
     */
    @Headers("Token: 1")
    @POST("api/moments/schools/list")
    Observable<CommentListBean<DynamicBean>> schoolList(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/moments/schools/list")
    Observable<CommentListBean<DynamicBean>> schoolList(@Body JSONObject body,@Query("search")String search);

    @Headers("Token: 1")
    @POST("api/superTopic/list/search")
    Observable<CommentListBean<SuperTopicBean>> superTopicList(@Body JSONObject body);

    /**
     * Neither this call nor commonTags takes parameters, so each request carries only the Token
     * header.
     */
    @Headers("Token: 1")
    @GET("api/superTopic/banner/list")
    Observable<List<SuperTopicBean>> superTopicBannerList();

    @Headers("Token: 1")
    @POST("api/moments/followed/list")
    Observable<CommentListBean<DynamicBean>> followed_list(@Body JSONObject body);

    /**
     * The int id fills the path, so 3 gives api/moments/superTopicId/list/hot/3. The next two
     * methods both target the non-hot path and build identical requests.
     */
    @Headers("Token: 1")
    @POST("api/moments/superTopicId/list/hot/{id}")
    Observable<CommentListBean<DynamicBean>> superTopicId_hot(@Path("id") int id,@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/moments/superTopicId/list/{id}")
    Observable<CommentListBean<DynamicBean>> superTopicId_list(@Path("id") int id, @Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/moments/superTopicId/list/{id}")
    Observable<CommentListBean<DynamicBean>> superTopicId(@Path("id") int id, @Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/superTopic/getById")
    Observable<SuperTopicBean> superTopic_getById(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/superTopic/follow")
    Observable<String> superTopic_follow(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/superTopic/cancelFollow")
    Observable<String> superTopic_cancelFollow(@Body JSONObject body);

    /**
     * Unlike its JSONObject neighbours, superTopic_new takes a typed request object, so the JSON
     * keys come from how the converter serializes SuperTopicNewRequest.
     */
    @Headers("Token: 1")
    @POST("api/superTopic/new")
    Observable<String> superTopic_new(@Body SuperTopicNewRequest body);


    @Headers("Token: 1")
    @POST("api/superTopic/latest/list")
    Observable<CommentListBean<SuperTopicBean>> superTopic_latest_list(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/superTopic/hottest/list")
    Observable<CommentListBean<SuperTopicBean>> superTopic_hottest_list(@Body JSONObject body);


    @Headers("Token: 1")
    @POST("api/userPage/info")
    Observable<OtherUserInfo> userPageInfo(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/userPage/plant")
    Observable<CommentListBean<DynamicBean>> plant(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/userPage/post/moment")
    Observable<CommentListBean<DynamicBean>> post_moment(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/userPage/post/activity")
    Observable<CommentListBean<CampuslistBean>> post_activity(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/userPage/collection/circle")
    Observable<CommentListBean<CampuslistBean>> collection_circle(@Body JSONObject body);

    @Headers("Token: 1")
    @POST("api/userPage/collection/moment")
    Observable<CommentListBean<DynamicBean>> collection_moment(@Body JSONObject body);


    /**
     * id 9 gives api/moments/9. The reply is parsed directly as a DynamicBean, with no list
     * wrapper.
     */
    @Headers("Token: 1")
    @GET("api/moments/{id}")
    Observable<DynamicBean> moments(@Path("id") int id);

    @Headers("Token: 1")
    @GET("api/superTopic/commonTags")
    Observable<List<TagBean>> commonTags();

    /**
     * The id query is dropped when null. The reply is a single CampuslistBean rather than a page.
     */
    @Headers("Token: 1")
    @GET("api/circle/conversationId")
    Observable<CampuslistBean> conversationId(@Query(value = "id") String id);

    @Headers("Token: 1")
    @GET("api/click/add")
    Observable<String> click_add(@Query("conversationId") String conversationId);

    @Headers("Token: 1")
    @GET("api/chat/setOnTop")
    Observable<String> setOnTop(@Query("conversationId") String conversationId);


    //搜索地点
    @Headers("Token: 1")
    @GET("api/system/location/text")
    Observable<List<AddressBean>> location_text(@Query(value = "keyword") String keyword);

    //搜索最近
    @Headers("Token: 1")
    @GET("api/system/location/nearest")
    Observable<NearestBean> location_nearest(@Query(value = "lat") String lat, @Query(value = "lng") String lng);

    //选择地点
    @Headers("Token: 1")
    @GET("api/system/location/geocode")
    Observable<List<AddressBean>> location_geocode(@Query(value = "lat") String lat, @Query(value = "lng") String lng);

    /**
     * greeting takes no arguments, and its body must be convertible to a String.
     */
    @Headers("Token: 1")
    @GET("api/system/greeting")
    Observable<String> greeting();

    //banner
    @Headers("Token: 1")
    @POST("api/circle/banner/list")
    Observable<List<CampuslistBean>> bannerlist(@Body JSONObject body);

    /**
     * This bannerlist overload is a GET to api/come/banner/list, not a POST to
     * api/circle/banner/list, yet both parse the same List<CampuslistBean>. A null campusId leaves
     * the URL without a query.
     */
    @Headers("Token: 1")
    @GET("api/come/banner/list")
    Observable<List<CampuslistBean>> bannerlist(@Query("campusId") String campusId);

    //获取验证码
    @GET("api/system/verifyCode")
    Observable<CodeBean> verifyCode(@Query(value = "mobile") String mobile);


    /**
     * A path starting with "/" resolves against the host root. With a base URL ending in app/, the
     * request goes to /pos_check_merchant/{merchant_id} at the root, not under app/. The merchant
     * id is percent-encoded into one segment.
     */
    @Headers("Token: 1")
    @GET("/pos_check_merchant/{merchant_id}")
    Observable<RowsWrapper<Object>> pos_check_merchant(@Path("merchant_id") String merchantId);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/pos_create_order/{merchant_id}")
    Observable<RowsWrapper<Object>> pos_create_order(@Path("merchant_id") String merchantId,
                                                     @Body RequestBody body);

    /**
     * Like the other root-relative merchant calls, this path drops any base-URL path prefix. The
     * reply is read as a RowsWrapperList of RequiredBean.
     */
    @Headers("Token: 1")
    @GET("/pos_required_dishes/{merchant_id}")
    Observable<RowsWrapperList<RequiredBean>> pos_required_dishes(@Path("merchant_id") String merchantId);

    /**
     * merchantId fills the template, so "m1" requests /tables/m1 at the host root.
     */
    @Headers("Token: 1")
    @GET("/tables/{merchant_id}")
    Observable<RowsWrapper<TablesBean>> tables(@Path("merchant_id") String merchantId);


    // 与群内容相关

    //离开群
    @Headers("Token: 1")
    @POST("api/group/ungroup")
    Observable<String> ungroup(@Body JSONObject body);

    /**
     * leave and join are GETs that carry only the conversationId query. A null id sends the
     * request with no query string.
     */
    @Headers("Token: 1")
    @GET("api/group/member/leave")
    Observable<String> group_member_leave(@Query("conversationId") String conversationId);

    @Headers("Token: 1")
    @GET("api/group/member/join")
    Observable<String> groupMemberJoin(@Query("conversationId") String conversationId);

    /**
     * The role comes back as a single GroupRoleBean parsed from the reply.
     */
    @Headers("Token: 1")
    @GET("api/group/member/role")
    Observable<GroupRoleBean> groupMemberRole(@Query("conversationId") String conversationId);

    /**
     * The conversation id goes into the URL while the JSON body is posted. "c1" gives
     * api/group/member/list?conversationId=c1.
     */
    @Headers("Token: 1")
    @POST("api/group/member/list")
    Observable<CommentListBean<GroupMemberBean>> group_member_list(@Query("conversationId") String conversationId,
                                                                   @Body JSONObject body);

    //获取用户群消息未读
    @Headers("Token: 1")
    @POST("api/group/notification/readRecord/userUnread")
    Observable<CommentListBean<UserEntity>> userUnread(@Body JSONObject body,@Query("id") String id);

    //群禁言或取消禁言
    @Headers("Token: 1")
    @POST("api/group/open")
    Observable<String> group_open(@Body JSONObject body);

    //修改用户群消息未读
    @Headers("Token: 1")
    @POST("api/group/notification/readRecord/update")
    Observable<String> readRecord_update(@Body JSONObject body);

    //获取群禁言
    @Headers("Token: 1")
    @GET("api/group/isOpen")
    Observable<GroupIsOpenBean> groupIsOpen(@Query(value = "conversationId") String conversationId);

    //新的群活动
    @Headers("Token: 1")
    @POST("api/group/notification/new")
    Observable<String> group_notification_new(@Body JSONObject body);

    //群账号注销
    @Headers("Token: 1")
    @POST("api/group/close")
    Observable<String> group_close(@Body JSONObject body);


    //查询群活动
    @Headers("Token: 1")
    @POST("api/group/notification/list")
    Observable<CommentListBean<GroupEventBean>> group_notification_list(@Query("pageSize") int pageSize,
                                                                        @Query("pageNumber") int pageNumber,
                                                                        @Query(value = "conversationId") String conversationId);


    //查询未读取群活动
    @Headers("Token: 1")
    @GET("api/group/notification/readRecord/unread")
    Observable<UnreadNoticeBean> group_notification_unread(@Query(value = "conversationId") String conversationId);


    //更新推送token
    @Headers("Token: 1")
    @POST("api/user/installation")
    Observable<String> userInstallation(@Body JSONObject body);


    //设置硬件模式
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setMode")
    Observable<RowsWrapper<String>> setMode(@Field("MODES") String MODES,
                                            @Field("mac") String mac);

    //修改动态翻身参数
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setAutoPTime")
    Observable<RowsWrapper<String>> setAutoPTime(@Field("PATHS") String PATHS,
                                                 @Field("PATMS") String PATMS,
                                                 @Field("PATWS") String PATWS,
                                                 @Field("deviceId") String deviceId,
                                                 @Field("mac") String mac
    );

    //    可调部位力量
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setMotorStrength")
    Observable<RowsWrapper<String>> setMotorStrengthMS1S(@Field("MS1S") String MS1S,
                                                         @Field("MSHDS") String MSHDS,
                                                         @Field("MSTDS") String MSTDS,
                                                         @Field("mac") String mac);


    /**
     * This variant posts to the same endpoint as the MS1S variant with the same MSHDS, MSTDS and
     * mac keys. Only its first key differs, so the key names in the form are what separate one
     * variant from another.
     */
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setMotorStrength")
    Observable<RowsWrapper<String>> setMotorStrengthMS2S(@Field("MS2S") String MS2S,
                                                         @Field("MSHDS") String MSHDS,
                                                         @Field("MSTDS") String MSTDS,
                                                         @Field("mac") String mac);


    /**
     * Same endpoint and shared keys as the other variants, with MS3S as the first key.
     */
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setMotorStrength")
    Observable<RowsWrapper<String>> setMotorStrengthMS3S(@Field("MS3S") String MS3S,
                                                         @Field("MSHDS") String MSHDS,
                                                         @Field("MSTDS") String MSTDS,
                                                         @Field("mac") String mac);


    /**
     * Same endpoint and shared keys as the other variants, with MS4S as the first key.
     */
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setMotorStrength")
    Observable<RowsWrapper<String>> setMotorStrengthMS4S(@Field("MS4S") String MS4S,
                                                         @Field("MSHDS") String MSHDS,
                                                         @Field("MSTDS") String MSTDS,
                                                         @Field("mac") String mac);


    /**
     * Sends up to seven keys, and Retrofit drops those passed as null. setMotorStrength(null, "5",
     * null, null, "1", "2", mac) thus posts MS2S=5&MSHDS=1&MSTDS=2&mac=..., the same body as
     * setMotorStrengthMS2S("5", "1", "2", mac). Key order follows parameter order. The setPressure
     * methods below follow the same pattern: all keys in one call, or one key plus mac.
     */
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setMotorStrength")
    Observable<RowsWrapper<String>> setMotorStrength(@Field("MS1S") String MS1S,
                                                     @Field("MS2S") String MS2S,
                                                     @Field("MS3S") String MS3S,
                                                     @Field("MS4S") String MS4S,
                                                     @Field("MSHDS") String MSHDS,
                                                     @Field("MSTDS") String MSTDS,
                                                     @Field("mac") String mac
    );


    //    止鼾  微动  振动  PATH  启动时
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setStopSnoring")
    Observable<RowsWrapper<String>> setStopSnoringLeft(@Field("SSHL") String SSHL,
                                                       @Field("SSSL") String SSSL,
                                                       @Field("SSTL") String SSTL,
                                                       @Field("mac") String mac);

    //    止鼾  微动  振动  PATH  启动时
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setStopSnoring")
    Observable<RowsWrapper<String>> setStopSnoringRight(@Field("SSHR") String SSHR,
                                                        @Field("SSSR") String SSSR,
                                                        @Field("SSTR") String SSTR,
                                                        @Field("mac") String mac);


    //保护压力

    // 保护压力设置全部数据-----------------》
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setPressure")
    Observable<RowsWrapper<String>> setPressure(@Field("PSBLS") String PSBLS,
                                                @Field("PSBRS") String PSBRS,
                                                @Field("PSWLS") String PSWLS,
                                                @Field("PSWRS") String PSWRS,
                                                @Field("mac") String mac);

    //保护压力设置左腿-----------------》
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setPressure")
    Observable<RowsWrapper<String>> setPressurePSBLS(@Field("PSBLS") String PSBLS,
                                                     @Field("mac") String mac);

    //保护压力设置右腿-----------------》
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setPressure")
    Observable<RowsWrapper<String>> setPressurePSBRS(@Field("PSBRS") String PSBRS,
                                                     @Field("mac") String mac);

    //保护压力设置左手-----------------》
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setPressure")
    Observable<RowsWrapper<String>> setPressurePSWLS(@Field("PSWLS") String PSWLS,
                                                     @Field("mac") String mac);

    //保护压力设置右手-----------------》
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setPressure")
    Observable<RowsWrapper<String>> setPressurePSWRS(@Field("PSWRS") String PSWRS,
                                                     @Field("mac") String mac);

    //            起床时间
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setWakeupTime")
    Observable<RowsWrapper<String>> setWakeupTimeRight(@Field("WUHSR") String WUHSR,
                                                       @Field("WUMSR") String WUMSR,
                                                       @Field("WUWSR") String WUWSR,
                                                       @Field("WUSHR") String WUSHR,
                                                       @Field("mac") String mac);

    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setWakeupTime")
    Observable<RowsWrapper<String>> setWakeupTimeLeft(@Field("WUHSL") String WUHSL,
                                                      @Field("WUMSL") String WUMSL,
                                                      @Field("WUWSL") String WUWSL,
                                                      @Field("WUSHL") String WUSHL,
                                                      @Field("mac") String mac);

    //   随心头枕
    @FormUrlEncoded
    @Headers("Token: 1")
    @POST("hardware/device/setHot")
    Observable<RowsWrapper<String>> setHot(@Field("HOTS") String HOTS,
                                           @Field("mac") String mac);


}
