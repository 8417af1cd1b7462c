/*
 * Turns each server operation of the community app into a static method that sends one POST and
 * reports back through an OnGetDataCallback. Plain calls build a form body with a single field,
 * params, whose value is JSON text shaped as {"method":...,"params":{...}}; paged lists add a
 * top-level pageNow. They then add a Volley StringRequest to the shared AppContext.requestQueue.
 * Calls that carry files pass the same params map and a list of FileUploadUtils.EntityFile to
 * FileUploadUtils.upload, against one of the multipart endpoints below. Every reply goes through
 * analysisResp, and only respCode 0 leads to Gson decoding of respData and onSuccess. Any other
 * code becomes a RuntimeException carrying respMsg, and a transport error becomes NetWorkException
 * or the uploader's own Throwable.
 */
package com.community.app.http;

import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.community.app.AppContext;
import com.community.app.bean.ActiveApply;
import com.community.app.bean.ActiveBean;
import com.community.app.bean.ActiveTypeBean;
import com.community.app.bean.AreaBean;
import com.community.app.bean.CarouselBean;
import com.community.app.bean.CityBean;
import com.community.app.bean.NoticeBean;
import com.community.app.bean.PhoneBean;
import com.community.app.bean.PostBean;
import com.community.app.bean.ProvinceBean;
import com.community.app.bean.ReplyBean;
import com.community.app.bean.ServiceBean;
import com.community.app.bean.UserBean;
import com.community.app.bean.VillageBean;
import com.community.app.utils.FileType;
import com.community.app.utils.FileUploadUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * http请求
 */
public class HttpUtils {

    private static String TAG = "httputils";

    /**
     * Server root, read from the community.base_url system property when it is set, otherwise the
     * built-in default. The endpoint names below are appended with plain string concatenation, so
     * the root must end with a slash: a root ending in api/ gives api/app.do, while a root without
     * the slash would produce apiapp.do. It is read once when the class loads, so setting the
     * property later has no effect on these constants.
     */
    private static final String base_url = System.getProperty("community.base_url", "http://203.0.113.1/");
    /**
     * Shared by every call that carries no file. Those calls all post to this one path and differ
     * only in the method value inside the posted JSON, so a new operation needs a new method
     * string, not a new URL.
     */
    private static final String app_url = base_url + "app.do";
    /**
     * Multipart endpoint used by register and updateHeadimg, each of which attaches exactly one
     * image part named headimg.
     */
    private static final String app_with_file_url = base_url + "appWithFile.do";
    /**
     * Multipart endpoint used by addPost, which attaches one part per entry of its image list, all
     * under the same part name post_imgs.
     */
    private static final String app_with_files_url = base_url + "appWithFiles.do";
    /**
     * Multipart endpoint used by addPostWithVideo, which always attaches exactly two files: the
     * video first, then its cover image.
     */
    private static final String app_with_double_file_url = base_url + "appWithDoubleFile.do";
    /**
     * Multipart endpoint used by addActive: one main image part followed by zero or more detail
     * image parts.
     */
    private static final String app_with_single_file_and_files_url = base_url + "appWithSingleFileAndFiles.do";
    /**
     * 解析http返回数据
     * @param resp  返回的响应
     * @return  解析的实体类
     */
    static ResponseEntity analysisResp(String resp){
        // Package-private, so other classes in this package can call it too. It expects a
        // top-level JSON object holding all four keys respCode, respTime, respData and respMsg. A
        // missing key, a value of the wrong type, or text that is not a JSON object at all (an
        // HTML error page, an empty body, a bare array) lands in the catch below. It never returns
        // null and never throws, so every caller in this class can branch on getRespCode() alone.
        ResponseEntity entity;
        try {
            // Any exception raised while parsing, including one caused by null input, is caught
            // below and never reaches the caller.
            JSONObject jsonObject = new JSONObject(resp);
            // Android's org.json getInt also accepts a numeric string such as "0" or a whole
            // double such as 0.0 and coerces it; a non-numeric value throws and triggers the
            // fallback.
            int respCode = jsonObject.getInt("respCode");
            long respTime = jsonObject.getLong("respTime");
            // On Android's org.json, getString renders a nested object or array as its JSON text.
            // That is why respData can hold a list or an object that callers later hand to Gson as
            // a string. A JSON null here becomes the four-letter text null, which Gson then
            // decodes to a null result rather than failing.
            String respData = jsonObject.getString("respData");
            String respMsg = jsonObject.getString("respMsg");
            // The entity keeps all four values, including respTime, though the callers in this
            // class read only the code, the message and the data.
            entity = new ResponseEntity(respCode,respTime,respMsg,respData);
        }catch (Exception e){
            // Fallback used whenever the reply cannot be read.
            entity = new ResponseEntity();
            // Code -1 is non-zero, so every caller in this class routes it to onFailure with the
            // message set next.
            entity.setRespCode(-1);
            // Fixed user-facing text, roughly "server error, please try again later", which
            // callers receive as the message of a RuntimeException.
            entity.setRespMsg("服务器异常 请稍后再试");
        }
        return entity;
    }

    /**
     * 登录接口
     * 返回用户信息
     * @param user_phone
     * @param user_password
     * @param callback
     */
    public static void login(final String user_phone, final String user_password,@NonNull final OnGetDataCallback<UserBean> callback){
        // Sends method login with user_phone and user_password inside params. On respCode 0 it
        // decodes respData into a UserBean and passes it to the one-argument onSuccess. The
        // request object is only built here; nothing goes over the network until it is added to
        // the queue at the end. A null phone or password is written by Gson's addProperty as JSON
        // null, not dropped.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Runs only when the HTTP exchange itself succeeded. A business failure such as a
                // wrong password still arrives here and is told apart only by respCode.
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    // Gson maps respData fields onto UserBean by field name. Keys absent from the
                    // reply leave fields at their Java defaults, and unknown keys are ignored.
                    UserBean bean = new Gson().fromJson(entity.getRespData(),UserBean.class);
                    callback.onSuccess(bean);
                }else {
                    // Wraps the server's respMsg so the UI can show it directly. For the
                    // analysisResp fallback it is the fixed retry text, so the callback cannot
                    // tell a malformed reply from an ordinary refusal by message alone.
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Timeouts, missing connectivity and non-2xx statuses all reach this listener.
                // Each is replaced by a fresh NetWorkException, so the VolleyError detail, such as
                // the status code, is not passed on.
                callback.onFailure(new NetWorkException());
            }
        }){
            // Volley calls getParams when it builds the POST body and form-encodes the map, so the
            // body has exactly one field, params. For login its value is
            // {"method":"login","params":{"user_phone":...,"user_password":...}}. The captured
            // final arguments are read at that moment, not when login was called, and again if
            // Volley rebuilds the body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","login");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("user_phone",user_phone);
                jsonParams.addProperty("user_password",user_password);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        // Adding to the queue is what starts the exchange. AppContext.requestQueue is dereferenced
        // here, so it must already be set up, or this throws NullPointerException in the caller.
        AppContext.requestQueue.add(request);
    }

    /**
     * 删除活动接口
     * @param active_id
     * @param callback
     */
    public static void deleteActive(final int active_id,@NonNull final OnGetDataCallback<Void> callback){
        // Sends method deleteActive with the numeric active_id and reports only success or
        // failure, through the no-argument onSuccess.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    // respData is never read on this path, so whatever the server places there is
                    // discarded.
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","deleteActive");
                JsonObject jsonParams = new JsonObject();
                // addProperty with an int writes a JSON number, so 42 goes out as 42 rather than
                // "42"; the server must accept a number for active_id.
                jsonParams.addProperty("active_id",active_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 删除帖子接口
     * @param post_id
     * @param callback
     */
    public static void deletePost(final int post_id,@NonNull final OnGetDataCallback<Void> callback){
        // Sends method deletePost with the numeric post_id; like deleteActive, it signals only
        // success or failure.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","deletePost");
                JsonObject jsonParams = new JsonObject();
                // post_id is the only field inside params; nothing identifies the requesting user
                // in this body.
                jsonParams.addProperty("post_id",post_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 删除个人小区信息
     * @param uv_id
     * @param callback
     */
    public static void deleteVillage(final int uv_id,@NonNull final OnGetDataCallback<Void> callback){
        // Removes one user-to-village link identified by uv_id. The method value sent is
        // deleteUserVillage, which differs from this Java name, so match calls by that string
        // rather than by deleteVillage.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","deleteUserVillage");
                JsonObject jsonParams = new JsonObject();
                // uv_id is the id of the link itself, not a village id, so passing a village_id
                // here targets a different record.
                jsonParams.addProperty("uv_id",uv_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());

                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取用户小区列表
     * @param user_id
     * @param callback
     */
    public static void getUserVillageList(final int user_id,@NonNull final OnGetDataCallback<List<VillageBean>> callback){
        // Requests method getUserVillgeList for one user_id and decodes respData as a JSON array
        // of VillageBean. The method value must stay exactly as written to match the server.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    // The anonymous TypeToken subclass keeps List<VillageBean> available at
                    // runtime despite erasure; with a raw List type Gson would build maps instead
                    // of beans. A respData of [] gives an empty list, and the text null gives a
                    // null list passed to onSuccess.
                    List<VillageBean> beans = new Gson().fromJson(beans_list,new TypeToken<List<VillageBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getUserVillgeList");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("user_id",user_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());

                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取当前小区轮播信息
     * @param village_id
     * @param callback
     */
    public static void getCarousel(final int village_id,@NonNull final OnGetDataCallback<List<CarouselBean>> callback){
        // Sends method getCarouselList with village_id and returns the decoded carousel entries in
        // the order the array arrives.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    // Gson keeps array order, so the first element of respData becomes index 0 of
                    // the list handed to the callback.
                    List<CarouselBean> beans = new Gson().fromJson(beans_list,new TypeToken<List<CarouselBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getCarouselList");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("village_id",village_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());

                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取帖子列表
     * @param user_id
     * @param village_id
     * @param pagenow
     * @param callback
     */
    public static void getPostList(final int user_id, final int village_id, final int pagenow, @NonNull final OnGetDataCallback<List<PostBean>> callback){
        // Fetches one page of posts for a village as seen by user_id. pagenow is sent as a
        // top-level pageNow beside method, not inside params, and the village goes under the key
        // post_village. For example, (7, 3, 2) yields
        // {"method":"getPostList","pageNow":2,"params":{"user_id":7,"post_village":3}}.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    List<PostBean> beans = new Gson().fromJson(beans_list,new TypeToken<List<PostBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getPostList");
                JsonObject jsonParams = new JsonObject();
                // Putting pageNow on the outer object is part of the request shape here and in
                // every paged call below; moving it into jsonParams changes what the server
                // receives.
                jsonObject.addProperty("pageNow",pagenow);
                jsonParams.addProperty("user_id",user_id);
                // The key is post_village, not village_id as used by most village-scoped calls in
                // this class.
                jsonParams.addProperty("post_village",village_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());

                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }


    /**
     * 获取个人收藏帖子列表
     * @param user_id
     * @param pagenow
     * @param callback
     */
    public static void getMineCollectPostList(final int user_id, final int pagenow, @NonNull final OnGetDataCallback<List<PostBean>> callback){
        // Pages through the posts user_id has collected, using method getUserCollectPostList.
        // pageNow sits at the top level and only user_id is inside params. The result is decoded
        // into the same List<PostBean> type that getPostList produces.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    List<PostBean> beans = new Gson().fromJson(beans_list,new TypeToken<List<PostBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getUserCollectPostList");
                JsonObject jsonParams = new JsonObject();
                // Example body for (4, 1):
                // {"method":"getUserCollectPostList","pageNow":1,"params":{"user_id":4}}.
                jsonObject.addProperty("pageNow",pagenow);
                jsonParams.addProperty("user_id",user_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());

                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取首页物业通知和服务电话
     * @param village_id
     * @param callback
     */
    public static void getTopNoticeService(final int village_id,@NonNull final OnGetDataCallback<NoticeBean> callback){
        // Fetches two NoticeBean values in one call, using method getHomeNoticeAndService, and
        // hands both to the two-argument onSuccess, with the notice first and the service notice
        // second.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    // Unlike the list calls, respData must be a JSON object here, not an array.
                    // JsonParser turns the text into a tree so each half can be decoded on its
                    // own.
                    JsonObject jsonObject = new JsonParser().parse(entity.getRespData()).getAsJsonObject();
                    Gson gson = new Gson();
                    // get returns null for an absent key, and Gson's fromJson of a null element
                    // returns null. So a reply containing only notice results in onSuccess(notice,
                    // null), and the callback must allow either argument to be null.
                    NoticeBean notice = gson.fromJson(jsonObject.get("notice"), NoticeBean.class);
                    // The second bean comes from the key serviceNotice, not service; the key must
                    // match exactly, or the value arrives as null.
                    NoticeBean service = gson.fromJson(jsonObject.get("serviceNotice"), NoticeBean.class);
                    callback.onSuccess(notice,service);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getHomeNoticeAndService");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("village_id",village_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 请求服务通知列表
     * @param village_id
     * @param pagenow
     * @param callback
     */
    public static void getServiceNoticeList(final int village_id, final int pagenow, @NonNull final OnGetDataCallback<List<NoticeBean>> callback){
        // Pages the service notices of a village with method getServiceNoticeList; pageNow goes
        // outside params and village_id inside.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    // Each element of the respData array becomes one NoticeBean, the same type
                    // used by getNoticeList and getNoticeDetail.
                    List<NoticeBean> beans = new Gson().fromJson(beans_list,new TypeToken<List<NoticeBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getServiceNoticeList");
                JsonObject jsonParams = new JsonObject();
                jsonObject.addProperty("pageNow",pagenow);
                jsonParams.addProperty("village_id",village_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 请求物业通知列表
     * @param pagenow
     * @param village_id
     * @param callback
     */
    public static void getNoticeList(final int pagenow, final int village_id,@NonNull final OnGetDataCallback<List<NoticeBean>> callback){
        // The argument order is (pagenow, village_id), the reverse of getServiceNoticeList. Both
        // are int, so swapped arguments at a call site compile without complaint and send the
        // wrong values.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    List<NoticeBean> beans = new Gson().fromJson(beans_list,new TypeToken<List<NoticeBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getNoticeList");
                JsonObject jsonParams = new JsonObject();
                jsonObject.addProperty("pageNow",pagenow);
                // jsonParams is attached before village_id is set. That still works because
                // JsonObject.add stores a reference, so properties added afterwards appear in the
                // text produced by toString.
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("village_id",village_id);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 点赞和取消点赞
     * @param user_id
     * @param post_id
     * @param flag
     * @param callback
     */
    public static void perfectPost(final int user_id, final int post_id, final boolean flag,@NonNull final OnGetDataCallback<Void> callback){
        // Likes or unlikes a post depending on flag, which goes out as JSON true or false. The
        // post id travels under the key perfect_to, the same key that replyPerfect and
        // perfectActive use for their targets.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                // The callback learns only that the toggle was accepted; the new like count is not
                // read from respData.
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","perfectPost");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("flag",flag);
                // perfect_to here carries a post id; the server distinguishes post, reply and
                // activity likes only by the method value.
                jsonParams.addProperty("perfect_to",post_id);
                jsonParams.addProperty("user_id",user_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());

                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 收藏帖子和取消收藏
     * @param user_id
     * @param post_id
     * @param flag
     * @param callback
     */
    public static void collectPost(final int user_id, final int post_id, final boolean flag,@NonNull final OnGetDataCallback<Void> callback){
        // Collects or uncollects a post according to flag. Unlike perfectPost, the target key here
        // is post_id.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","collectPost");
                JsonObject jsonParams = new JsonObject();
                // true and false are sent as JSON booleans, not as 1 and 0.
                jsonParams.addProperty("flag",flag);
                jsonParams.addProperty("post_id",post_id);
                jsonParams.addProperty("user_id",user_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());

                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 举报
     * @param user_id
     * @param post_id
     * @param cause
     * @param callback
     */
    public static void reportPost(final int user_id,final int post_id,final String cause,@NonNull final OnGetDataCallback<Void> callback){
        // Files a report on a post with the free-text cause. Gson escapes cause as a JSON string,
        // so quotes or line breaks in it stay inside the value and do not break the surrounding
        // JSON.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","reportPost");
                JsonObject jsonParams = new JsonObject();
                // A null cause is written as JSON null; no length or emptiness check happens in
                // this class.
                jsonParams.addProperty("cause",cause);
                jsonParams.addProperty("post_id",post_id);
                jsonParams.addProperty("user_id",user_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 分享
     * @param user_id
     * @param post_id
     * @param callback
     */
    public static void sharePost(final int user_id, final int post_id, @NonNull final OnGetDataCallback<Void> callback){
        // Records a share of post_id by user_id. Only success or failure comes back; respData is
        // ignored.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","sharePost");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("post_id",post_id);
                jsonParams.addProperty("user_id",user_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());

                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取评论列表
     * @param user_id
     * @param post_id
     * @param pagenow
     * @param callback
     */
    public static void getPostComments(final int user_id, final int post_id, final int pagenow, @NonNull final OnGetDataCallback<List<ReplyBean>> callback){
        // Pages the replies under a post, passing user_id along with post_id. respData is decoded
        // directly into a List<ReplyBean> without an intermediate variable.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    // An empty page arrives as [] and becomes an empty list, which callers can use
                    // to detect the end of paging.
                    List<ReplyBean> beans = new Gson().fromJson(entity.getRespData(),new TypeToken<List<ReplyBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getPostComments");
                JsonObject jsonParams = new JsonObject();
                // Example body for (1, 9, 3):
                // {"method":"getPostComments","pageNow":3,"params":{"post_id":9,"user_id":1}}.
                jsonObject.addProperty("pageNow",pagenow);
                jsonParams.addProperty("post_id",post_id);
                jsonParams.addProperty("user_id",user_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());

                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取活动评论列表
     * @param user_id
     * @param active_id
     * @param pagenow
     * @param callback
     */
    public static void getActiveComments(final int user_id, final int active_id, final int pagenow, @NonNull final OnGetDataCallback<List<ReplyBean>> callback){
        // Same contract as getPostComments but keyed by active_id under method getActiveComments;
        // both return ReplyBean, so post and activity comments share one bean type.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    List<ReplyBean> beans = new Gson().fromJson(entity.getRespData(),new TypeToken<List<ReplyBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getActiveComments");
                JsonObject jsonParams = new JsonObject();
                jsonObject.addProperty("pageNow",pagenow);
                jsonParams.addProperty("active_id",active_id);
                jsonParams.addProperty("user_id",user_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());

                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 回复点赞
     * @param user_id
     * @param reply_id
     * @param flag
     * @param callback
     */
    public static void replyPerfect(final int user_id, final int reply_id, final boolean flag,@NonNull final OnGetDataCallback<Void> callback){
        // Likes or unlikes a single reply. reply_id is sent under perfect_to, and method
        // replyPerfect tells it apart from post and activity likes.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","replyPerfect");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("flag",flag);
                jsonParams.addProperty("perfect_to",reply_id);
                jsonParams.addProperty("user_id",user_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());

                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取指定的帖子
     * @param user_id
     * @param post_id
     * @param callback
     */
    public static void getPostDetail(final int user_id, final int post_id, @NonNull final OnGetDataCallback<PostBean> callback){
        // Loads one post by post_id, passing user_id too. respData must be a single JSON object,
        // which is decoded into one PostBean.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    // If respData is the text null, bean is null and onSuccess receives null even
                    // though respCode was 0.
                    PostBean bean = new Gson().fromJson(entity.getRespData(),PostBean.class);
                    callback.onSuccess(bean);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getPostDetail");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("post_id",post_id);
                jsonParams.addProperty("user_id",user_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 添加评论
     * @param user_id
     * @param post_id
     * @param reply_content
     * @param callback
     */
    public static void addPostComment(final int user_id, final int post_id, final String reply_content, @NonNull final OnGetDataCallback<Void> callback){
        // Adds a top-level comment to a post. reply_content is sent exactly as given, with
        // escaping done by Gson.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","addPostComment");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("post_id",post_id);
                jsonParams.addProperty("user_id",user_id);
                // The key is reply_content, shared with the activity comment and both reply
                // methods below.
                jsonParams.addProperty("reply_content",reply_content);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 添加活动评论
     * @param user_id
     * @param active_id
     * @param reply_content
     * @param callback
     */
    public static void addActiveComment(final int user_id, final int active_id, final String reply_content, @NonNull final OnGetDataCallback<Void> callback){
        // Adds a top-level comment to an activity; the body matches addPostComment, with active_id
        // in place of post_id.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","addActiveComment");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("active_id",active_id);
                jsonParams.addProperty("user_id",user_id);
                jsonParams.addProperty("reply_content",reply_content);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 回复评论
     * @param user_id
     * @param post_id
     * @param reply_id
     * @param reply_content
     * @param callback
     */
    public static void addPostCommentReply(final int user_id, final int post_id, final int reply_id,final String reply_content,@NonNull final OnGetDataCallback<Void> callback){
        // Answers an existing comment. reply_id names the comment being answered and post_id the
        // post it belongs to, so both must refer to the same thread.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","addPostCommentReply");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("post_id",post_id);
                jsonParams.addProperty("user_id",user_id);
                // Including reply_id is the only difference in body from addPostComment, apart
                // from the method value.
                jsonParams.addProperty("reply_id",reply_id);
                jsonParams.addProperty("reply_content",reply_content);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 添加活动评论回复
     * @param user_id
     * @param active_id
     * @param reply_id
     * @param reply_content
     * @param callback
     */
    public static void addActiveCommentReply(final int user_id, final int active_id, final int reply_id, final String reply_content, @NonNull final OnGetDataCallback<Void> callback){
        // Activity version of addPostCommentReply: active_id, user_id, reply_id and reply_content
        // under method addActiveCommentReply.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","addActiveCommentReply");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("active_id",active_id);
                jsonParams.addProperty("user_id",user_id);
                jsonParams.addProperty("reply_id",reply_id);
                jsonParams.addProperty("reply_content",reply_content);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取验证码
     * @param user_phone
     * @param type
     * @param callback
     */
    public static void sendVerfiyCode(final String user_phone, final int type, @NonNull final OnGetDataCallback<Void> callback) {
        // Asks the server to send a verification code to user_phone. The Java name sendVerfiyCode
        // differs from the method value sendVerifyCode. type is passed through as a number, and
        // this class attaches no meaning to its values.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","sendVerifyCode");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("user_phone",user_phone);
                // type is the only thing that separates different code requests for the same phone
                // in this body.
                jsonParams.addProperty("type",type);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 找回密码
     * @param user_phone
     * @param user_password
     * @param code
     * @param callback
     */
    public static void findPassword(final String user_phone, final String user_password,final String code,@NonNull final OnGetDataCallback<Void> callback){
        // Sends user_phone, the new user_password and the code from a previous sendVerfiyCode call
        // under method findPassword; only success or failure comes back.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","findPassword");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("user_phone",user_phone);
                jsonParams.addProperty("user_password",user_password);
                // The code travels as a string, so leading zeros typed by the user are preserved.
                jsonParams.addProperty("code",code);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());

                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 验证验证码
     * @param user_phone
     * @param code
     * @param callback
     */
    public static void verfiyCode(final String user_phone,final String code,@NonNull final OnGetDataCallback<Void> callback){
        // Checks a code against user_phone under method verifyCode. Success means only respCode 0;
        // no data is returned.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","verifyCode");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("user_phone",user_phone);
                jsonParams.addProperty("code",code);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 注册接口
     * @param user_phone
     * @param user_password
     * @param user_nickname
     * @param user_sex
     * @param code
     * @param user_headimg
     * @param callback
     */
    public static void register(String user_phone,
                                String user_password,
                                String user_nickname,
                                int user_sex,
                                String code,
                                File user_headimg,
                                final OnGetDataCallback<Void> callback){
        // Unlike the Volley calls, the params map is built right away on the caller's thread, and
        // the request goes through FileUploadUtils.upload as multipart to app_with_file_url. The
        // form field params still carries the same {"method":"register","params":{...}} JSON as
        // the plain calls.
        Map<String,String> params = new HashMap<String,String>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method","register");
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("user_phone",user_phone);
        jsonParams.addProperty("user_password",user_password);
        jsonParams.addProperty("user_nickname",user_nickname);
        // user_sex is turned into text first, so 1 is sent as the JSON string "1". updateSex sends
        // the same field as a JSON number.
        jsonParams.addProperty("user_sex",user_sex+"");
        jsonParams.addProperty("code",code);
        jsonObject.add("params",jsonParams);
        params.put("params",jsonObject.toString());
        List<FileUploadUtils.EntityFile> files = new ArrayList<>();
        // Exactly one file part, named headimg and marked as an image. user_headimg is passed on
        // as given, without an existence check in this class.
        files.add(new FileUploadUtils.EntityFile("headimg",user_headimg,FileType.IMAGE));
        // The uploader reports through FileUploadUtils.onResponse. A completed transfer still has
        // to pass the respCode check below before the callback sees success.
        FileUploadUtils.upload(app_with_file_url,params,files,new FileUploadUtils.onResponse() {
            @Override
            public void onSuccess(String response) {
                ResponseEntity entity = analysisResp(response);
                // Registration returns nothing to the caller on success; a later login is needed
                // to obtain the UserBean.
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Upload failures pass the uploader's Throwable through unchanged. The Volley
                // methods always substitute NetWorkException, so code that checks for that type
                // sees it here only if the uploader itself produced one.
                callback.onFailure(t);
            }
        });
    }

    /**
     * 获取省列表
     * @param callback
     */
    public static void getProvinceList(@NonNull final OnGetDataCallback<List<ProvinceBean>> callback){
        // Loads all provinces with method getProvinceList. No arguments are needed, and the result
        // is the first level of the province, city, area and village lookups that follow.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    List<ProvinceBean> beans = new Gson().fromJson(beans_list,new TypeToken<List<ProvinceBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getProvinceList");
                JsonObject jsonParams = new JsonObject();
                // params is still sent, as an empty object, giving
                // {"method":"getProvinceList","params":{}}, so the body keeps the same shape as
                // every other call.
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取市列表
     * @param province_id
     * @param callback
     */
    public static void getCityList(final int province_id, @NonNull final OnGetDataCallback<List<CityBean>> callback){
        // Lists the cities of one province_id; the result feeds getAreaList through the city ids
        // it contains.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    List<CityBean> beans = new Gson().fromJson(beans_list,new TypeToken<List<CityBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getCityList");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                // Added after jsonParams was attached to the outer object; the shared reference
                // means the key still appears in the body.
                jsonParams.addProperty("province_id",province_id);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取区县列表
     * @param city_id
     * @param callback
     */
    public static void getAreaList(final int city_id, @NonNull final OnGetDataCallback<List<AreaBean>> callback){
        // Lists the areas of one city_id, the level that getVillageList and addCustomVillage take
        // as area_id.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    List<AreaBean> beans = new Gson().fromJson(beans_list,new TypeToken<List<AreaBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getAreaList");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("city_id",city_id);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取小区列表
     * 根据输入的关键字
     * @param area_id
     * @param pagenow
     * @param keywords
     * @param callback
     */
    public static void getVillageList(final int area_id,final String keywords, final int pagenow,@NonNull final OnGetDataCallback<List<VillageBean>> callback){
        // Searches villages in area_id by keywords, one page at a time. The parameters come in the
        // order (area_id, keywords, pagenow). A null keywords is sent as JSON null, not left out.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    List<VillageBean> beans = new Gson().fromJson(beans_list,new TypeToken<List<VillageBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getVillageList");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                // Example body for (12, "park", 1):
                // {"method":"getVillageList","params":{"area_id":12,"keywords":"park"},"pageNow":1}.
                // Here params comes before pageNow because it was added first.
                jsonObject.addProperty("pageNow",pagenow);
                jsonParams.addProperty("area_id",area_id);
                jsonParams.addProperty("keywords",keywords);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 个人小区信息添加
     * @param user_id
     * @param village_id
     * @param callback
     */
    public static void addUserVillage(final int user_id, final int village_id, @NonNull final OnGetDataCallback<Void> callback) {
        // Links village_id to user_id with method addUserVillage. deleteVillage removes such a
        // link by its own uv_id, not by these two ids.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","addUserVillage");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("user_id",user_id);
                jsonParams.addProperty("village_id",village_id);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 添加帖子
     * @param user_id
     * @param village_id
     * @param post_content
     * @param post_phone
     * @param imgs
     * @param callback
     */
    public static void addPost(int user_id,
                               int village_id,
                               String post_content,
                               String post_phone,
                               List<String> imgs,
                               final OnGetDataCallback<Void> callback) {
        // Builds the post fields, plus one post_imgs part per path in imgs, and uploads them to
        // app_with_files_url. Everything up to the upload call runs on the caller's thread, so a
        // null imgs throws NullPointerException there before anything is sent. An empty list
        // produces an upload with no file parts.
        Map<String,String> params = new HashMap<String,String>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method","addPost");
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("user_id",user_id);
        jsonParams.addProperty("village_id",village_id);
        jsonParams.addProperty("post_content",post_content);
        // post_phone is a string, so any formatting the user typed is kept as is.
        jsonParams.addProperty("post_phone",post_phone);
        jsonObject.add("params",jsonParams);
        params.put("params",jsonObject.toString());
        List<FileUploadUtils.EntityFile> files = new ArrayList<>();
        for (String url :
                imgs) {
            // Each entry is treated as a local file path. For ["a.jpg","b.jpg"] two parts are
            // sent, both named post_imgs, in list order, and existence is not checked here.
            files.add(new FileUploadUtils.EntityFile("post_imgs",new File(url), FileType.IMAGE));
        }
        // The endpoint differs from register's even with a single image, because this one accepts
        // repeated parts under one name.
        FileUploadUtils.upload(app_with_files_url, params, files, new FileUploadUtils.onResponse() {
            @Override
            public void onSuccess(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * 获取活动列表类型
     * @param callback
     */
    public static void getActiveType(@NonNull final OnGetDataCallback<List<ActiveTypeBean>> callback){
        // Loads the activity types with method getActiveType and an empty params object; there are
        // no inputs.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    List<ActiveTypeBean> beans = new Gson().fromJson(beans_list,new TypeToken<List<ActiveTypeBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getActiveType");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 根据小区id获取城市信息
     * @param village_id
     * @param callback
     */
    public static void getCityByVillage(final int village_id,@NonNull final OnGetDataCallback<CityBean> callback){
        // Looks up the city of one village with method getCityByVillage. respData is expected to
        // be a single object and is decoded into one CityBean.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    // If the reply holds an array instead of an object, Gson throws while
                    // decoding, inside this listener.
                    CityBean bean = new Gson().fromJson(beans_list,CityBean.class);
                    callback.onSuccess(bean);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getCityByVillage");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("village_id",village_id);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取活动列表
     * @param user_id
     * @param city_id
     * @param type
     * @param pagenow
     * @param callback
     */
    public static void getActiveList(final int user_id, final int city_id, final int type, final int pagenow, @NonNull final OnGetDataCallback<List<ActiveBean>> callback){
        // Pages activities for one city, filtered by type, as seen by user_id. For example, (5,
        // 10, 2, 1) sends
        // {"method":"getActiveList","pageNow":1,"params":{"user_id":5,"city_id":10,"type":2}}.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    List<ActiveBean> beans = new Gson().fromJson(beans_list,new TypeToken<List<ActiveBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getActiveList");
                JsonObject jsonParams = new JsonObject();
                jsonObject.addProperty("pageNow",pagenow);
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("user_id",user_id);
                jsonParams.addProperty("city_id",city_id);
                // type is a number; this class attaches no meaning to its values.
                jsonParams.addProperty("type",type);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 收藏活动
     * @param user_id
     * @param active_id
     * @param flag
     * @param callback
     */
    public static void collectActive(final int user_id, final int active_id, final boolean flag, @NonNull final OnGetDataCallback<Void> callback){
        // Collects or uncollects an activity according to flag. The target key is active_id,
        // matching collectPost's use of post_id rather than perfect_to.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","collectActive");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("flag",flag);
                jsonParams.addProperty("active_id",active_id);
                jsonParams.addProperty("user_id",user_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 点赞活动
     * @param user_id
     * @param active_id
     * @param flag
     * @param callback
     */
    public static void perfectActive(int user_id,int active_id,boolean flag,@NonNull final OnGetDataCallback<Void> callback){
        // Likes or unlikes an activity, with the target under perfect_to as in perfectPost. Its
        // parameters are not declared final but are never reassigned, so Java still lets the
        // anonymous getParams capture them.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","perfectActive");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("flag",flag);
                jsonParams.addProperty("perfect_to",active_id);
                jsonParams.addProperty("user_id",user_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取活动详细信息
     * @param user_id
     * @param active_id
     * @param callback
     */
    public static void getActiveDetail(int user_id,int active_id,@NonNull final OnGetDataCallback<ActiveBean> callback){
        // Loads one activity as a single ActiveBean; user_id goes along with active_id, both as
        // numbers.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    // A respData of null text gives a null bean on the success path, just as in
                    // getPostDetail.
                    ActiveBean bean = new Gson().fromJson(beans_list,ActiveBean.class);
                    callback.onSuccess(bean);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getActiveDetail");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("active_id",active_id);
                jsonParams.addProperty("user_id",user_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 添加活动
     * @param active_type
     * @param active_starttime
     * @param active_endtime
     * @param active_address
     * @param active_title
     * @param active_phone
     * @param active_user
     * @param active_city
     * @param active_money
     * @param active_content
     * @param active_total
     * @param active_mainimg
     * @param active_img
     * @param callback
     */
    public static void addActive(int active_type,
                                 String active_starttime,
                                 String active_endtime,
                                 String active_address,
                                 String active_title,
                                 String active_phone,
                                 int active_user,
                                 int active_city,
                                 String active_money,
                                 String active_content,
                                 String active_total,
                                 File active_mainimg,
                                 List<String> active_img,
                                 final OnGetDataCallback<Void> callback){
        // Sends every activity field, and uploads the main image and the detail images to
        // app_with_single_file_and_files_url. active_money and active_total are strings, so their
        // formatting is left to the caller, while active_type, active_user and active_city go out
        // as numbers.
        Map<String,String> params = new HashMap<String,String>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method","addActive");
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("active_type",active_type);
        // Start and end times are passed through as the caller formatted them; no parsing or
        // ordering check happens here.
        jsonParams.addProperty("active_starttime",active_starttime);
        jsonParams.addProperty("active_endtime",active_endtime);
        jsonParams.addProperty("active_address",active_address);
        jsonParams.addProperty("active_title",active_title);
        jsonParams.addProperty("active_phone",active_phone);
        jsonParams.addProperty("active_user",active_user);
        jsonParams.addProperty("active_city",active_city);
        jsonParams.addProperty("active_money",active_money);
        jsonParams.addProperty("active_content",active_content);
        jsonParams.addProperty("active_total",active_total);
        jsonObject.add("params",jsonParams);
        params.put("params",jsonObject.toString());
        List<FileUploadUtils.EntityFile> files = new ArrayList<>();
        // The main image is always the first part and uses the part name headimg. A null
        // active_mainimg is still added as an entry and left to the uploader.
        files.add(new FileUploadUtils.EntityFile("headimg",active_mainimg,FileType.IMAGE));
        // Each detail path becomes one active_img part after the main image, so two paths make
        // three parts in all. A null active_img list throws here, before the upload starts.
        for (String path :
                active_img) {
            File file = new File(path);
            files.add(new FileUploadUtils.EntityFile("active_img",file,FileType.IMAGE));
        }
        // Callback wiring matches register: a respCode check on completion, and the raw Throwable
        // on transfer failure.
        FileUploadUtils.upload(app_with_single_file_and_files_url, params, files, new FileUploadUtils.onResponse() {
            @Override
            public void onSuccess(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * 添加报名信息
     * @param user_id
     * @param apply_active
     * @param apply_name
     * @param apply_phone
     * @param apply_sex
     * @param callback
     */
    public static void addApply(final int user_id, final int apply_active, final String apply_name, final String apply_phone, final String apply_sex, @NonNull final OnGetDataCallback<Void> callback){
        // Signs user_id up for activity apply_active with a name, phone and sex. apply_sex is a
        // string here, unlike the numeric user_sex used by updateSex.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","addApply");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("user_id",user_id);
                jsonParams.addProperty("apply_active",apply_active);
                jsonParams.addProperty("apply_name",apply_name);
                jsonParams.addProperty("apply_phone",apply_phone);
                jsonParams.addProperty("apply_sex",apply_sex);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 取消报名
     * @param user_id
     * @param apply_active
     * @param callback
     */
    public static void removeApply(final int user_id, final int apply_active, @NonNull final OnGetDataCallback<Void> callback){
        // Cancels a signup, identified by the same user_id and apply_active pair that addApply
        // sent rather than by a separate id.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","removeApply");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("user_id",user_id);
                jsonParams.addProperty("apply_active",apply_active);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取报名信息列表
     * @param active_id
     * @param callback
     */
    public static void getApplyList(int active_id, @NonNull final OnGetDataCallback<List<ActiveApply>> callback){
        // Lists the signups of one activity, sent as active_id, and decodes them into ActiveApply
        // beans. active_id is not final but is only read, which Java allows inside the anonymous
        // class.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    List<ActiveApply> beans = new Gson().fromJson(beans_list,new TypeToken<List<ActiveApply>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getApplyList");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("active_id",active_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取动态服务列表
     * @param village
     * @param callback
     */
    public static void getDynamicServiceList(final int village,@NonNull final OnGetDataCallback<List<ServiceBean>> callback){
        // Loads the dynamic services of a village. The parameter village is sent under the key
        // village_id, and the method value is getDynamicService, without List.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    List<ServiceBean> beans = new Gson().fromJson(beans_list,new TypeToken<List<ServiceBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getDynamicService");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("village_id",village);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取动态服务电话列表
     * @param service_id
     * @param callback
     */
    public static void getDynamicServicePhone(final int service_id,@NonNull final OnGetDataCallback<List<PhoneBean>> callback){
        // Lists phone entries for one service_id under method getDynamicServicePhone, decoding
        // them into PhoneBean.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    List<PhoneBean> beans = new Gson().fromJson(beans_list,new TypeToken<List<PhoneBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getDynamicServicePhone");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("service_id",service_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取静态服务信息
     * @param village
     * @param fix_id
     * @param callback
     */
    public static void getStaticServicePhone(final int village,final int fix_id,@NonNull final OnGetDataCallback<List<PhoneBean>> callback){
        // Lists phone entries for fix_id within a village. The result uses the same PhoneBean list
        // type as getDynamicServicePhone, and village again goes out as village_id.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    String beans_list = entity.getRespData();
                    List<PhoneBean> beans = new Gson().fromJson(beans_list,new TypeToken<List<PhoneBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getStaticServicePhone");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("village_id",village);
                jsonParams.addProperty("fix_id",fix_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取个人基本信息
     * @param user_id
     * @param callback
     */
    public static void getUserInfo(final int user_id,@NonNull final OnGetDataCallback<UserBean> callback){
        // Loads a user's profile by user_id. It decodes into the same UserBean type as login, so
        // both results can be handled alike.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    UserBean bean = new Gson().fromJson(entity.getRespData(),UserBean.class);
                    callback.onSuccess(bean);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getUserInfo");
                JsonObject jsonParams = new JsonObject();
                jsonParams.addProperty("user_id",user_id);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取个人收藏活动列表
     * @param user_id
     * @param pagenow
     * @param callback
     */
    public static void getMineCollectActiveList(final int user_id,final int pagenow, @NonNull final OnGetDataCallback<List<ActiveBean>> callback){
        // Pages the activities user_id has collected with method getUserCollectActiveList; pageNow
        // goes outside params.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    List<ActiveBean> beans = new Gson().fromJson(entity.getRespData(),new TypeToken<List<ActiveBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getUserCollectActiveList");
                JsonObject jsonParams = new JsonObject();
                jsonObject.addProperty("pageNow",pagenow);
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("user_id",user_id);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取我的发帖列表
     * @param user_id
     * @param pagenow
     * @param callback
     */
    public static void getMinePost(final int user_id,final int pagenow,@NonNull final OnGetDataCallback<List<PostBean>> callback){
        // Pages the posts written by user_id with method getUserPosts, decoding into PostBean as
        // the other post lists do.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    List<PostBean> beans = new Gson().fromJson(entity.getRespData(),new TypeToken<List<PostBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getUserPosts");
                JsonObject jsonParams = new JsonObject();
                jsonObject.addProperty("pageNow",pagenow);
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("user_id",user_id);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 获取个人活动列表
     * @param user_id
     * @param type
     * @param pagenow
     * @param callback
     */
    public static void getUserActiveList(final int user_id,final int type,final int pagenow,@NonNull final OnGetDataCallback<List<ActiveBean>> callback){
        // Pages activities related to user_id, filtered by type, with method getUserActivities.
        // Example body for (2, 1, 1):
        // {"method":"getUserActivities","pageNow":1,"params":{"user_id":2,"type":1}}.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    List<ActiveBean> beans = new Gson().fromJson(entity.getRespData(),new TypeToken<List<ActiveBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getUserActivities");
                JsonObject jsonParams = new JsonObject();
                jsonObject.addProperty("pageNow",pagenow);
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("user_id",user_id);
                jsonParams.addProperty("type",type);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 添加视频帖子
     * @param user_id
     * @param village_id
     * @param post_content
     * @param post_phone
     * @param video
     * @param video_img
     * @param callback
     */
    public static void addPostWithVideo(int user_id,
                               int village_id,
                               String post_content,
                               String post_phone,
                               File video,
                               File video_img,
                               final OnGetDataCallback<Void> callback) {
        // Uploads a post with one video and its cover image to app_with_double_file_url. The text
        // fields are the same ones addPost sends, under method addPostWithVideo.
        Map<String,String> params = new HashMap<String,String>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method","addPostWithVideo");
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("user_id",user_id);
        jsonParams.addProperty("village_id",village_id);
        jsonParams.addProperty("post_content",post_content);
        jsonParams.addProperty("post_phone",post_phone);
        jsonObject.add("params",jsonParams);
        params.put("params",jsonObject.toString());
        List<FileUploadUtils.EntityFile> files = new ArrayList<>();
        // The video is the first part, sent under the name headimg and marked FileType.BINARY.
        files.add(new FileUploadUtils.EntityFile("headimg",video,FileType.BINARY));
        // The cover image follows as post_video_img, marked as an image; the server receives the
        // parts in this order.
        files.add(new FileUploadUtils.EntityFile("post_video_img",video_img,FileType.IMAGE));
        FileUploadUtils.upload(app_with_double_file_url, params, files, new FileUploadUtils.onResponse() {
            @Override
            public void onSuccess(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * 修改昵称
     * @param user_id
     * @param nickname
     * @param callback
     */
    public static void updateNickname(final int user_id,final String nickname,@NonNull final OnGetDataCallback<Void> callback){
        // Changes the nickname with method updateNickname. The parameter nickname is sent under
        // the key user_nickname.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","updateNickname");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("user_id",user_id);
                jsonParams.addProperty("user_nickname",nickname);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 修改性别
     * @param user_id
     * @param sex
     * @param callback
     */
    public static void updateSex(final int user_id,final int sex,@NonNull final OnGetDataCallback<Void> callback){
        // Changes the sex of user_id. sex goes out as a JSON number under user_sex, so 1 is sent
        // as 1, not "1" as in register.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","updateSex");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("user_id",user_id);
                jsonParams.addProperty("user_sex",sex);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 修改密码
     * @param user_id
     * @param password_before
     * @param passsword_now
     * @param callback
     */
    public static void updatePassword(final int user_id,final String password_before,final String passsword_now,@NonNull final OnGetDataCallback<Void> callback){
        // Sends the old and the new password for user_id with method updatePassword. The parameter
        // passsword_now is sent under the key password_now.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","updatePassword");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("user_id",user_id);
                jsonParams.addProperty("password_before",password_before);
                // The JSON key is password_now; the spelling of the Java parameter does not reach
                // the server.
                jsonParams.addProperty("password_now",passsword_now);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 修改个人头像
     * @param user_id
     * @param headimg
     * @param callback
     */
    public static void updateHeadimg(final int user_id,final File headimg,final OnGetDataCallback<Void> callback){
        // Replaces the avatar of user_id by uploading one headimg part to app_with_file_url, the
        // same endpoint and part name that register uses.
        Map<String,String> params = new HashMap<String,String>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("method","updateHeadimg");
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("user_id",user_id);
        jsonObject.add("params",jsonParams);
        params.put("params",jsonObject.toString());
        List<FileUploadUtils.EntityFile> files = new ArrayList<>();
        files.add(new FileUploadUtils.EntityFile("headimg",headimg,FileType.IMAGE));
        FileUploadUtils.upload(app_with_file_url, params, files, new FileUploadUtils.onResponse() {
            @Override
            public void onSuccess(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // As in the other uploads, the uploader's Throwable reaches the caller unchanged.
                callback.onFailure(t);
            }
        });
    }

    /**
     * 通讯录联系人
     * @param user_phone
     * @param contacts_phone
     * @param callback
     */
    public static void addContacts(String user_phone,String contacts_phone,@NonNull final OnGetDataCallback<Void> callback){
        // Sends one pair of numbers, user_phone and contacts_phone, under method addContacts. The
        // parameters are not final but are only read, which Java allows in the anonymous
        // getParams.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","addContacts");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("user_phone",user_phone);
                jsonParams.addProperty("contacts_phone",contacts_phone);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * Sends a whole list of phone numbers under method getContactsList and receives the matching
     * users as a List<UserBean>.
     */
    public static void getContacts(final List<String> phone_list,@NonNull final OnGetDataCallback<List<UserBean>> callback){
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    List<UserBean> beans = new Gson().fromJson(entity.getRespData(),new TypeToken<List<UserBean>>(){}.getType());
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getContactsList");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                // Gson's toJsonTree turns the Java list into a JSON array, so ["a","b"] is
                // embedded as an array under phone_list, not as one string. A null list becomes
                // JSON null, and an empty list becomes [].
                jsonParams.add("phone_list",new Gson().toJsonTree(phone_list));
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * 转发帖子
     * @param user_id
     * @param post_id
     * @param comment
     * @param callback
     */
    public static void transmitPost(final int user_id,final int post_id,final String comment,@NonNull final OnGetDataCallback<Void> callback){
        // Forwards post_id on behalf of user_id, with an optional comment string, under method
        // transmitPost.
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","transmitPost");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("user_id",user_id);
                jsonParams.addProperty("post_id",post_id);
                jsonParams.addProperty("comment",comment);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * Activity counterpart of transmitPost: user_id, active_id and comment under method
     * transmitActive, reporting only success or failure.
     */
    public static void transmitActive(final int user_id,final int active_id,final String comment,@NonNull final OnGetDataCallback<Void> callback){
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","transmitActive");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("user_id",user_id);
                jsonParams.addProperty("active_id",active_id);
                jsonParams.addProperty("comment",comment);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * Submits a village that was not found, giving its name and address inside area_id for
     * user_id. All four values are sent under method addCustomVillage.
     */
    public static void addCustomVillage(final int user_id,final int area_id,final String village_name,final String village_address,@NonNull final OnGetDataCallback<Void> callback){
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","addCustomVillage");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("user_id",user_id);
                jsonParams.addProperty("area_id",area_id);
                jsonParams.addProperty("village_name",village_name);
                jsonParams.addProperty("village_address",village_address);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * Sends the app's current version number and hands respData back as raw text, without Gson.
     * The caller must parse whatever it contains and receives it through onSuccess(String).
     */
    public static void updateApp(final int cur_version,@NonNull final OnGetDataCallback<String> callback){
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    // Passing the string through unchanged keeps this method independent of the
                    // shape of the update data.
                    callback.onSuccess(entity.getRespData());
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","updateApp");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("cur_version",cur_version);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * Sends free-text feedback for user_id under method addSuggestion; the content is escaped as a
     * JSON string by Gson.
     */
    public static void addSuggestion(final int user_id,final String suggestion_content,@NonNull final OnGetDataCallback<Void> callback){
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","addSuggestion");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("suggestion_content",suggestion_content);
                jsonParams.addProperty("user_id",user_id);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * Sends phone_id and user_id under method addPhoneErr and reports only success or failure.
     */
    public static void addPhoneErr(final int phone_id,final int user_id,@NonNull final OnGetDataCallback<Void> callback){
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    callback.onSuccess();
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","addPhoneErr");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("phone_id",phone_id);
                jsonParams.addProperty("user_id",user_id);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * Loads one notice by notice_id, decoding respData into a single NoticeBean, the same type the
     * notice lists return.
     */
    public static void getNoticeDetail(final int notice_id,@NonNull final OnGetDataCallback<NoticeBean> callback){
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    NoticeBean bean = new Gson().fromJson(entity.getRespData(),NoticeBean.class);
                    callback.onSuccess(bean);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getNoticeDetail");
                JsonObject jsonParams = new JsonObject();
                jsonObject.add("params",jsonParams);
                jsonParams.addProperty("notice_id",notice_id);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

    /**
     * Sends area_code under method getProvinceDetailByAreaCode and decodes respData into an
     * untyped map.
     */
    public static void getProvinceDetailByCityCode(@NonNull final String area_code,@NonNull final OnGetDataCallback<Map<String,Object>> callback){
        StringRequest request = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity entity = analysisResp(response);
                if (entity.getRespCode() == 0){
                    // With Map.class, Gson builds its own map type, with nested objects as maps,
                    // arrays as lists and every number as Double. An id of 12 therefore comes back
                    // as 12.0, and callers must convert before comparing with ints.
                    Map<String,Object> beans = new Gson().fromJson(entity.getRespData(),Map.class);
                    callback.onSuccess(beans);
                }else {
                    callback.onFailure(new RuntimeException(entity.getRespMsg()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(new NetWorkException());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method","getProvinceDetailByAreaCode");
                JsonObject jsonParams = new JsonObject();
                // area_code is marked non-null; a null would still be written as JSON null by
                // addProperty.
                jsonParams.addProperty("area_code",area_code);
                jsonObject.add("params",jsonParams);
                params.put("params",jsonObject.toString());
                return params;
            }
        };
        AppContext.requestQueue.add(request);
    }

}
