/*
 * Holds the server base URLs and the relative endpoint paths used with Retrofit. Paths have no
 * leading slash, so Retrofit appends them to the path of BASE_URL; login, for example, resolves to
 * BASE_URL followed by app/login. BASE_URL must keep its trailing slash, which Retrofit's builder
 * requires.
 */
package zzw.library.http.api;

public class Api {
    /**
     * Not final, so it can be reassigned, but AppModule reads it only while building a Retrofit,
     * so services already built keep the value they were built with.
     */
    public static String BASE_URL =  "http://203.0.113.10:5433/";//base_url

    /**
     * Has no trailing slash, so any path joined to it needs its own leading slash.
     */
    public static String IMGURL =   "http://api.images.example";//图片base_url
    /**
     * Final, with the same value as BASE_URL starts with; reassigning BASE_URL does not change it.
     */
    public static final String URL = "http://203.0.113.10:5433/";
    public static final String business = "api/";
    //文章列表
    public static final String article="business/article/";
    public static final String article_list="business/article/list";
    //我的浏览
    public static final String browseHistory="business/browseHistory";
    public static final String browseHistory_list="business/browseHistory/list";
    //轮播列表
    public static final String carousel_list="business/carousel/list";
    //我的收藏
    public static final String collectArticle_list="business/collectArticle/list";
    //设备列表
    public static final String device_list="business/device/list";
    //更新个人信息
    public static final String updateUser="system/user/profile/updateUser";
    //头像
    public static final String avatar="system/user/profile/avatar";
    //更新密码
    public static final String updatePwd="system/user/profile/updatePwd";
    //获取个人信息
    public static final String user_profile="system/user/profile";
    public static final String tables="tables/";
    public static final String pos_create_order="pos_create_order";
    public static final String pos_required_dishes="pos_required_dishes";
    //发送邮箱
    public static final String sendEmail="yzm/code/sendEmail";

    //发送短信
    public static final String sendSms="yzm/code/sendSms";
    //注册
    public static final String register="app/user/register";
    //登录
    public static final String login="app/login";
    //获取用户信息
    public static final String getUserInfo="app/getUserInfo";
    //反馈
    public static final String feedback="business/feedback";
    //设备
    public static final String device="business/device";
    //获取用户绑定的设备信息
    public static final String getUserDevices="business/device/getUserDevices";
    //查询周对比
    public static final String getAWeekReport="business/sleepReport/getAWeekReport";
    //用户与设备绑定列表查询
    public static final String userDevice_list="business/userDevice/list";
    //用户与设备绑定
    public static final String userDevice_bind="business/userDevice/bind";
    // 蓝牙设备的权限设置
    public static final String setBleJurisdiction="hardware/device/setBleJurisdiction";
    // 发送枕头 数据
    public static final String setUserdata="hardware/device/setUserdata";
    // 电机力度
    public static final String setMotorStrength="hardware/device/setMotorStrength";
    // 发送单个枕头字段
    public static final String setHot="hardware/device/setHot";
    public static final String setMode="hardware/device/setMode";
    public static final String setStopSnoring="hardware/device/setStopSnoring";
    public static final String setPressureMemory="hardware/device/setPressureMemory";
    public static final String setWakeupTime="hardware/device/setWakeupTime";
    public static final String setPressure="hardware/device/setPressure";
    public static final String setVibrationTime="hardware/device/setVibrationTime";
    public static final String setAutoPTime="hardware/device/setAutoPTime";
    public static final String setHeight="hardware/device/setHeight";
    // 询问设备状态
    public static final String askState="hardware/device/askState";


    //H5页面
    public static final String H5="http://203.0.113.10:5433/app_h5/news_detail.html?id=";

    //文章列表
    public static final String ARTICLE ="article/list/0/json";




}
