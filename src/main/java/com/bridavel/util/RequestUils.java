/*
 * Static helpers that wrap the app's backend service calls for circle membership, post likes,
 * comment likes and media uploads, plus WeChat web-page sharing and small path and URL helpers.
 * Each request goes through App.app().getBpService(), is composed with RxUtil.io2main() and is
 * consumed by an anonymous BaseObserver. Results go back to callers through the OnResult,
 * OnRequestFinish or OnUpload callbacks. The role and like calls set the static
 * ErrorProcessInterceptor.enable flag to true before sending. Several of them read their outcome
 * from the content of an ApiException passed to onError rather than from onNext. The share methods
 * build a page URL from an id and hand it, with a title suffix, to shareWebUrl.
 */
package com.bridavel.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.bridavel.R;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;

import zzw.library.App;
import zzw.library.bean.ErrorBean;
import zzw.library.bean.GroupIsOpenBean;
import zzw.library.bean.GroupJoinBean;
import zzw.library.bean.GroupRoleBean;
import zzw.library.bean.UploadBean;
import zzw.library.http.configuration.ApiException;
import zzw.library.http.configuration.ErrorProcessInterceptor;
import zzw.library.util.RxUtil;
import zzw.library.util.ToastUtil;

/**
 * Holds no state except the public static lectureId; every other member is a static method or a
 * callback interface.
 */
public class RequestUils {
    /**
     * Joins a circle in two chained requests: it first asks whether the group is open and only
     * then sends the join request. On a successful join it opens the group chat and then calls
     * onRequestFinish.
     */
    public static void groupMemberJoin(final String circleId, final Activity activity, final String circleTitle,final OnRequestFinish onRequestFinish) {
        App.app().getBpService().groupIsOpen(circleId).compose(RxUtil.<GroupIsOpenBean>io2main())
                .subscribe(new BaseObserver<GroupIsOpenBean>() {
                    @Override
                    public void onNext(GroupIsOpenBean response) {
                        // When the group is not open, only a toast is shown, so onRequestFinish is
                        // not called on this path.
                        if (response.isIsOpen()) {
                            // Set right before the join request; the value is shared by every
                            // caller of this static flag.
                            ErrorProcessInterceptor.enable=true;
                            App.app().getBpService().groupMemberJoin(circleId).compose(RxUtil.<String>io2main())
                                    .subscribe(new BaseObserver<String>() {
                                        @Override
                                        public void onNext(String s) {
                                            IMUtils.toGroupChat(activity, circleId, circleTitle);
                                            if(onRequestFinish!=null)onRequestFinish.finish();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A non-ApiException error shows nothing and opens no
                                            // chat, but still reaches the finish call below.
                                            if (e instanceof ApiException) {
                                                final ApiException apiException = (ApiException) e;
                                                ToastUtil.showMessage(apiException.getMessage());
                                                // Error codes 0 and -2 still lead into the group
                                                // chat after the message toast. Any other code only
                                                // shows the message.
                                                if(apiException.getCode()==0||apiException.getCode()==-2)IMUtils.toGroupChat(activity, circleId, circleTitle);
                                            }
                                            // Runs on every join error, so a caller waiting on
                                            // onRequestFinish is released whether or not the chat
                                            // was opened.
                                            if(onRequestFinish!=null)onRequestFinish.finish();
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        } else {
                            ToastUtil.showMessage("已经满员");
                        }

                    }

                    // A failure of the open check is swallowed, so neither a toast nor
                    // onRequestFinish follows it.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Looks up the current user's role in the circle. Any role other than 3 reports true to
     * onResult and opens the group chat; role 3 reports false. The same decision is made whether
     * the role arrives through onNext or inside an ApiException body.
     */
    public static void groupMemberRole(final String circleId, final FragmentActivity activity, final String circleTitle, final OnResult onResult) {
        ErrorProcessInterceptor.enable=true;
        App.app().getBpService().groupMemberRole(circleId).compose(RxUtil.<GroupRoleBean>io2main())
                .subscribe(new BaseObserver<GroupRoleBean>() {
                    @Override
                    public void onNext(GroupRoleBean roleBean) {
                        // For example, role 2 reports true and opens the chat, while role 3
                        // reports false and stays on the current screen.
                        if (roleBean.getRole()!= 3) {
                            if(onResult!=null)onResult.result(true);
                            IMUtils.toGroupChat(activity, circleId, circleTitle);
                        }else {
                            if(onResult!=null)onResult.result(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String message = e.getMessage();
                        if (e instanceof ApiException) {
                            final ApiException apiException = (ApiException) e;
                            // The "code" check comes first, so a body containing both "code" and
                            // "role" is treated as an error message. It is parsed as
                            // GroupJoinBean, and its message is shown as a toast.
                            if(apiException.content.contains("code")){
                                Gson gson=new Gson();
                                GroupJoinBean joinBean=gson.fromJson(apiException.content,GroupJoinBean.class);
                                ToastUtil.showMessage(joinBean.getMessage());
                                if(onResult!=null)onResult.result(false);
                            }else if(apiException.content.contains("role")){
                                Gson gson=new Gson();
                                GroupRoleBean groupRoleBean = gson.fromJson(apiException.content, GroupRoleBean.class);
                                if (groupRoleBean.getRole()!= 3) {
                                    if(onResult!=null)onResult.result(true);
                                    IMUtils.toGroupChat(activity, circleId, circleTitle);
                                }else {
                                    if(onResult!=null)onResult.result(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Sent straight after the role request is subscribed, without waiting for its result, so
        // it runs whatever role comes back.
        RequestUils.click_add(circleId);
    }
    /**
     * Reports whether the user is the group's leader, meaning role 2. The answer is read only from
     * an ApiException body: "code" gives false, and "role" is parsed so that role 2 gives true and
     * any other role false. An onNext emission or a body matching neither word triggers no
     * callback.
     */
    public static void isGroupLeader(final String circleId,final OnResult onResult) {
        ErrorProcessInterceptor.enable=true;
        App.app().getBpService().groupMemberRole(circleId).compose(RxUtil.<GroupRoleBean>io2main())
                .subscribe(new BaseObserver<GroupRoleBean>() {
                    @Override
                    public void onNext(GroupRoleBean s) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String message = e.getMessage();
                        if (e instanceof ApiException) {
                            final ApiException apiException = (ApiException) e;
                            if(apiException.content.contains("code")){
                                if(onResult!=null)onResult.result(false);
                            }else if(apiException.content.contains("role")){
                                Gson gson=new Gson();
                                GroupRoleBean groupRoleBean = gson.fromJson(apiException.content, GroupRoleBean.class);
                                if (groupRoleBean.getRole() == 2) {
                                    if(onResult!=null)onResult.result(true);
                                }else {
                                    if(onResult!=null)onResult.result(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Sends a fire-and-forget request for the given group id. Its response and errors are ignored.
     */
    public static void click_add(String group_id){
        App.app().getBpService().click_add(group_id).compose(RxUtil.<String>io2main()).subscribe(new BaseObserver<String>() {
            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sets a like at the given level on item id. A level of 0 is routed to cancelLike, so callers
     * use one entry point for both setting and removing a like.
     */
    public static void like(final int id, int level,final OnResult onResult) {
        if(level == 0){
            cancelLike(id,onResult);
        }else{
            ErrorProcessInterceptor.enable=true;
            // The request body is a fastjson object holding "id" and "level", for example
            // {"id":12,"level":2}.
            JSONObject param = new JSONObject();
            param.put("id",id );
            param.put("level", level);
            App.app().getBpService().like(param).compose(RxUtil.<String>io2main()).subscribe(new BaseObserver<String>() {
                @Override
                public void onNext(String s) {

                }

                @Override
                public void onError(Throwable e) {
                    // The outcome is decided here. An ApiException whose body contains "error" is
                    // parsed as ErrorBean, its message is shown, and false is reported. Any other
                    // ApiException body counts as success and reports true. A non-ApiException
                    // error and an onNext emission call no callback.
                    if (e instanceof ApiException) {
                        final ApiException apiException = (ApiException) e;
                        if(apiException.content.contains("error")){
                            Gson gson=new Gson();
                            ErrorBean errorBean=gson.fromJson(apiException.content,ErrorBean.class);
                            ToastUtil.showMessage(errorBean.getMessage());
                            if(onResult!=null)onResult.result(false);
                        }else {
                            if(onResult!=null)onResult.result(true);
                        }
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
    /**
     * Removes the like on item id, sending only {"id": id}. It uses the same error-body rule as
     * like: "error" shows the message and reports false, and any other ApiException body reports
     * true.
     */
    public static void cancelLike(int id,final OnResult onResult){
        ErrorProcessInterceptor.enable=true;
        JSONObject param = new JSONObject();
        param.put("id", id);
        App.app().getBpService().likeCancel(param).compose(RxUtil.<String>io2main()).subscribe(new BaseObserver<String>() {
            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {

                if (e instanceof ApiException) {
                    final ApiException apiException = (ApiException) e;
                    if(apiException.content.contains("error")){
                        Gson gson=new Gson();
                        ErrorBean errorBean=gson.fromJson(apiException.content,ErrorBean.class);
                        ToastUtil.showMessage(errorBean.getMessage());
                        if(onResult!=null)onResult.result(false);
                    }else {
                        if(onResult!=null)onResult.result(true);
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Dispatches to comment_like when like is true and to comment_cancelLike otherwise.
     */
    public static void commentLikeOrNot(final int id, boolean like,final OnResult onResult){
        if(like){
            comment_like(id,onResult);
        }else {
            comment_cancelLike(id,onResult);
        }
    }

    /**
     * Likes a comment by id. An ApiException body containing "error" reports false and any other
     * ApiException body reports true. Unlike the post-like calls, no toast is shown.
     */
    public static void comment_like(final int id,final OnResult onResult) {
        ErrorProcessInterceptor.enable=true;
        JSONObject param = new JSONObject();
        param.put("id",id );
        App.app().getBpService().comment_like(param).compose(RxUtil.<String>io2main()).subscribe(new BaseObserver<String>() {
            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException) {
                    final ApiException apiException = (ApiException) e;
                    if(apiException.content.contains("error")){
                        Gson gson=new Gson();
                        ErrorBean errorBean=gson.fromJson(apiException.content,ErrorBean.class);
                        if(onResult!=null)onResult.result(false);
                    }else {
                        if(onResult!=null)onResult.result(true);
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Removes a comment like by id, with the same silent false/true rule as comment_like.
     */
    public static void comment_cancelLike(int id,final OnResult onResult){
        ErrorProcessInterceptor.enable=true;
        JSONObject param = new JSONObject();
        param.put("id", id);
        App.app().getBpService().comment_cancelLike(param).compose(RxUtil.<String>io2main()).subscribe(new BaseObserver<String>() {
            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {

                if (e instanceof ApiException) {
                    final ApiException apiException = (ApiException) e;
                    if(apiException.content.contains("error")){
                        Gson gson=new Gson();
                        ErrorBean errorBean=gson.fromJson(apiException.content,ErrorBean.class);
                        if(onResult!=null)onResult.result(false);
                    }else {
                        if(onResult!=null)onResult.result(true);
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 上传图片
     */
    public static void uploadImg(String path, OnUpload onUpload) {
        upload(path, onUpload, "image");
    }

    /**
     * 上传视频
     */
    public static void uploadVideo(String path, OnUpload onUpload) {
        upload(path, onUpload, "video");
    }

    /**
     * @param uploadType 上传类型 image、video
     */
    public static void upload(String path, OnUpload onUpload,String uploadType) {
        // An empty path, or a path that is missing or not a regular file, is reported to onUpload
        // as a failed upload.
        if (TextUtils.isEmpty(path)) {
            Log.v("upload", "路径为空");
            if (onUpload != null) onUpload.upload(false, null);
            return;
        }
        // Only an existing regular file is sent; a directory path or a missing file is reported as
        // a failure.
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            Log.v("upload", "文件不存在");
            if (onUpload != null) onUpload.upload(false, null);
            return;
        }
        // The whole file becomes a multipart part named "file", carrying the file's own name.
        // uploadType is passed next to it as a separate argument.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        App.app().getBpService().uploadoss(body, uploadType)
                .compose(RxUtil.<UploadBean>io2main())
                .subscribe(new BaseObserver<UploadBean>() {
                    @Override
                    public void onNext(UploadBean uploadBean) {
                        // A success toast is shown on every successful upload, before onUpload
                        // receives the returned data.
                        ToastUtil.showMessage("上传成功");
                        if (onUpload != null)
                            onUpload.upload(true, uploadBean.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, including a network error, reaches onUpload as
                        // success=false with null data.
                        if (onUpload != null)
                            onUpload.upload(false, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Receives the upload outcome. bean is the data object of the response on success and null on
     * every failure path.
     */
    public interface OnUpload {
        void upload(boolean success, UploadBean.DataBean bean);
    }

    /**
     * 上传图片
     */
    public static void uploadImg(Context context, Uri uri, OnUpload onUpload){
        uploadUri(context, uri, onUpload, "image");
    }

    /**
     * 上传视频
     */
    public static void uploadVideo(Context context, Uri uri, OnUpload onUpload){
        uploadUri(context, uri, onUpload, "video");
    }

    /**
     * Uploads the content behind a content Uri, such as one from a picker. The bytes are read
     * through the ContentResolver, because the Uri may not map to a readable file path.
     */
    public static void uploadUri(Context context, Uri uri, OnUpload onUpload, String uploadType){
        // A null context or uri returns silently, without calling onUpload.
        if (context == null) {
            return;
        }
        if (uri == null) {
            return;
        }

        // Starting empty means an IOException while opening or reading leaves length 0, so the
        // method returns below without uploading or calling back. The stream is read to its end,
        // since available() may report less than its size.
        byte[] input = new byte[]{};
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            input = Okio.buffer(Okio.source(inputStream)).readByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (input.length == 0) {
            return;
        }

        // The entire content is held in memory as one byte array before being wrapped in the
        // request body.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), input);
        // The multipart filename comes from uri.getPath(), which for a content Uri is its path
        // segment rather than a name on disk.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", uri.getPath(), requestFile);
        App.app().getBpService().uploadoss(body, uploadType)
                .compose(RxUtil.<UploadBean>io2main())
                .subscribe(new BaseObserver<UploadBean>() {
                    @Override
                    public void onNext(UploadBean uploadBean) {
                        ToastUtil.showMessage("上传成功");
                        if (onUpload != null)
                            onUpload.upload(true, uploadBean.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onUpload != null)
                            onUpload.upload(false, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 根据不同的选择情况获取图片的最终地址
     * 这个地方会有是否压缩，是否原图，Android 10 的适配
     */
    public static String getPath(LocalMedia localMedia){
        // A null media entry yields an empty string, not null.
        if (localMedia == null){
            return "";
        }
        String path;
        // The path is chosen in order: compressed path if compressed, then original path if
        // original, then on Android 10 and later the Android Q copy path, and finally the real
        // path. Each of the first three is used only when it is non-empty.
        if (localMedia.isCompressed() && !TextUtils.isEmpty(localMedia.getCompressPath())){
            path = localMedia.getCompressPath();
        }else if (localMedia.isOriginal() && !TextUtils.isEmpty(localMedia.getOriginalPath())){
            path = localMedia.getOriginalPath();
        }else {
            //Android 10 优先使用这个
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !TextUtils.isEmpty(localMedia.getAndroidQToPath())) {
                path = localMedia.getAndroidQToPath();
            } else {
                path = localMedia.getRealPath();
            }
        }
        return path;
    }

    /**
     * Public and mutable, so isLecture compares against whatever value it currently holds, 5 by
     * default.
     */
    public static int lectureId = 5;
    /**
     * @return 是否是讲座圈子 5号
     */
    public static boolean isLecture(int id) {
        // Each check logs the id at verbose level under the tag "circle".
        Log.v("circle",id+"");
        return id == lectureId;
    }

    /**
     * 分享到微信
     * @param context
     * @param url 要打开的链接
     * @param title 标题
     * @param description 详细描述
     * @param scene 分享的目标场景 SendMessageToWX.Req.WXScene
     */
    public static void shareWebUrl(Context context, String url, String title, String description, int scene) {
        // A new API handle is created on every share, with signature checking turned off by the
        // false argument.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // The thumbnail is always the app's green logo, decoded from resources and converted to
        // bytes for thumbData.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo_green);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "webpage" followed by the current time in milliseconds, which
        // makes the requests of separate shares differ.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // scene picks the target, for example a chat session or moments, using the
        // SendMessageToWX.Req scene constants.
        req.scene = scene;

        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * A null type yields just the millisecond time; otherwise the type is prefixed to it.
     */
    private static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void shareCircle(Context context, int circleId, String circleName, String description,int scene) {
        // The shared title is the circle name followed by a fixed suffix, and the link is the
        // circle page for circleId.
        shareWebUrl(context, getCircleUrl(circleId), circleName + "-半亩校圈", description, scene);
    }

    public static void shareDynamic(Context context, int dynamicId, String content, String description,int scene) {
        shareWebUrl(context, getDynamicUrl(dynamicId), content + "-半亩校圈", description, scene);
    }

    public static void shareLamp(Context context, int lampId, String content,String description, int scene) {
        shareWebUrl(context, getLampUrl(lampId), content + "-半亩校圈", description, scene);
    }

    /**
     * The id is appended as the last query parameter of the share page URL. The circle and lamp
     * variants below differ only in the route.
     */
    public static String getDynamicUrl(int dynamicId) {
        return "https://share-site.example/share/#/dynamic?id="+dynamicId;
    }

    public static String getLampUrl(int lampId) {
        return "https://share-site.example/share/#/spotlight?id="+lampId;
    }

    public static String getCircleUrl(int circleId) {
        return "https://share-site.example/share/#/circle?id="+circleId;
    }

    /**
     * Called by groupMemberJoin after the join request either succeeds or fails.
     */
    public interface OnRequestFinish{
        void finish();
    }

    /**
     * success carries the boolean outcome that each request helper decides; its meaning depends on
     * the caller.
     */
    public interface OnResult{
        void result(boolean success);
    }

}
