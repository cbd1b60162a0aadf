/*
 * Provides one static call per server route. Each passes the caller's map, a fixed route on the
 * same host, POST mode and the queue from MyApplication.getRequestQueue() to
 * AnsynHttpRequest.requestGetOrPost. Each also passes its own HttpStaticApi tag, which comes back
 * as whichHttp, so one ObserverCallBack can start several calls and switch on the tag. A method
 * returns once its request is queued, and the callback runs later, or at once with FAILURE_HTTP
 * when there is no connection. Routes fall into login, carwash, coupon and userinfo groups, and
 * the tag numbers do not follow these groups.
 */
package llkj.http;

import android.content.Context;

import java.util.Map;

import llkj.http.AnsynHttpRequest.ObserverCallBack;
import llkj.washcar.MyApplication;

/**
 * http执行工具
 */
public class HttpMethodUtil {
    /**
     * Posts para as form fields to the login group's index route; the reply comes back tagged
     * HTTP_INDEX (10001), or null with FAILURE_HTTP on failure.
     */
    public static void index(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/login/index",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_INDEX);
    }

    /**
     * Works the same way for the register route; the status code is shared by every call, so
     * replies are told apart only by whichHttp HTTP_REGISTER (10002).
     */
    public static void register(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/login/register",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_REGISTER);
    }

    /**
     * Posts to the changePword route of the login group, tagged HTTP_CHANGEPWORD (10003); only the
     * URL is logged, not these form fields.
     */
    public static void changePword(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/login/changePword",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_CHANGEPWORD);
    }
    /**
     * Posts to the login group's introduce route; the reply carries HTTP_INTRODUCE (10004).
     */
    public static void introduce(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/login/introduce",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_INTRODUCE);
    }
    /**
     * Posts to the sendCode route tagged HTTP_SENDCODE (10005); when offline the callback fires
     * before this method returns.
     */
    public static void sendCode(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/login/sendCode",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_SENDCODE);
    }
    /**
     * Posts to the waysLogin route in the login group; the reply is tagged HTTP_WAYSLOGIN (10006).
     */
    public static void waysLogin(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/login/waysLogin",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_WAYSLOGIN);
    }
    /**
     * Posts to the login group's bindPhone route; the reply is tagged HTTP_BINDPHONE (10007).
     */
    public static void bindPhone(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/login/bindPhone",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_BINDPHONE);
    }
    /**
     * Posts to the login group, but its tag HTTP_WASHVOUCHER is 10412, outside the 10001–10007 run
     * above, so callers should match the constant rather than a numeric range.
     */
    public static void washvoucher(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/login/washvoucher",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_WASHVOUCHER);
    }
    /**
     * First of the carwash-group calls; it posts to that group's index route with HTTP_STARTINDEX
     * (10008), a tag distinct from HTTP_INDEX although both routes end in index.
     */
    public static void startIndex(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/index",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_STARTINDEX);
    }
    /**
     * Posts to the carwash group's wash route; the reply is tagged HTTP_WASH (10009).
     */
    public static void wash(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/wash",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_WASH);
    }
    /**
     * Posts to the confirm route, tagged HTTP_CONFIRM (10010).
     */
    public static void confirm(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/confirm",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_CONFIRM);
    }
    /**
     * HTTP_SUCCESS (10011) arrives as whichHttp and names this request; whether the transport
     * succeeded is told separately by statuCode, SUCCESS_HTTP (10000).
     */
    public static void success(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/success",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_SUCCESS);
    }
    /**
     * Posts to the carwash group's less route; the reply is tagged HTTP_LESS (10012).
     */
    public static void less(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/less",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_LESS);
    }
    /**
     * The route name cancal is sent exactly as written, and the reply is tagged HTTP_CANCAL
     * (10013).
     */
    public static void cancal(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/cancal",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_CANCAL);
    }
    /**
     * Posts to the details route; the reply is tagged HTTP_DETAILS (10014).
     */
    public static void details(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/details",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_DETAILS);
    }
    /**
     * Posts to the carwash group's message route, tagged HTTP_MESSAGE (10015); this is a different
     * route and tag from mess.
     */
    public static void message(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/message",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_MESSAGE);
    }
    /**
     * Posts to look_message, tagged HTTP_LOOK_MESSAGE (10016).
     */
    public static void look_message(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/look_message",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_LOOK_MESSAGE);
    }
    /**
     * Posts to the carwash group's car route; the reply is tagged HTTP_CAR (10017).
     */
    public static void car(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/car",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_CAR);
    }
    /**
     * Posts to the city route; the reply is tagged HTTP_CITY (10018).
     */
    public static void city(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/city",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_CITY);
    }
    /**
     * Posts to the assess route; the reply is tagged HTTP_ASSESS (10019).
     */
    public static void assess(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/assess",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_ASSESS);
    }
    /**
     * Posts to the mess route, tagged HTTP_MESS (10020), separate from message's 10015.
     */
    public static void mess(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/mess",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_MESS);
    }
    
    /**
     * The carwash tags jump here from 10020 to HTTP_LOOK_WASH (10033), so the group's codes are
     * not contiguous.
     */
    public static void look_wash(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/look_wash",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_LOOK_WASH);
    }
    /**
     * Posts to the carwash group's delete_carindent route, tagged HTTP_DELETE_CARINDENT (10034),
     * distinct from delete_car's 10032 in the userinfo group.
     */
    public static void delete_carindent(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/delete_carindent",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_DELETE_CARINDENT);
    }
    /**
     * Posts to left_num; the reply is tagged HTTP_LEFT_NUM (10035).
     */
    public static void left_num(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/left_num",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_LEFT_NUM);
    }
    /**
     * Posts to the carwash group's system route; the reply is tagged HTTP_SYSTEM (10036).
     */
    public static void system(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/system",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_SYSTEM);
    }
    /**
     * Posts to the map route, tagged HTTP_MAP (10037), a different tag from start_map's 10061.
     */
    public static void map(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/map",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_MAP);
    }
    /**
     * Posts to the num route; the reply is tagged HTTP_NUM (10038).
     */
    public static void num(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/num",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_NUM);
    }
    /**
     * Posts to choose_wash, tagged HTTP_CHOOSE_WASH (10039).
     */
    public static void choose_wash(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/choose_wash",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_CHOOSE_WASH);
    }
    /**
     * Posts to the carwash group's voucher route, tagged HTTP_VOUCHER (10040), separate from
     * washvoucher's 10412.
     */
    public static void voucher(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/voucher",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_VOUCHER);
    }
    /**
     * Posts to start_map, tagged HTTP_START_MAP (10061).
     */
    public static void start_map(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/start_map",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_START_MAP);
    }
    /**
     * Posts to the carwash group's server route; the reply is tagged HTTP_SERVER (10062).
     */
    public static void server(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/carwash/server",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_SERVER);
    }
    
    /**
     * Switches to the coupon group although it sits after the carwash calls; the reply is tagged
     * HTTP_SERVER_RANGE (10070).
     */
    public static void server_range(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, "http://api.washcar.example/index.php?r=default/coupon/server_range",
                para, callBack, MyApplication.getRequestQueue(),
                HttpStaticApi.HTTP_SERVER_RANGE);
    }
    
    /**
     * Sends POST like every other call here; the name and HTTP_GET (10071) refer to the coupon
     * group's get route, not to AnsynHttpRequest.GET.
     */
    public static void get(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST,
                "http://api.washcar.example/index.php?r=default/coupon/get", para, callBack,
                MyApplication.getRequestQueue(), HttpStaticApi.HTTP_GET);
    }

    
    /**
     * The method name differs from its route, the coupon group's show; its tag HTTP_TICKETSHOW
     * (30001) opens the 3000x range.
     */
    public static void ticketShow(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST,
                "http://api.washcar.example/index.php?r=default/coupon/show", para, callBack,
                MyApplication.getRequestQueue(), HttpStaticApi.HTTP_TICKETSHOW);
    }
    
    /**
     * Posts to the carwash group even though its tag HTTP_PAYTEST (30002) sits with the coupon
     * codes.
     */
    public static void paytest(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST,
                "http://api.washcar.example/index.php?r=default/carwash/paytest", para, callBack,
                MyApplication.getRequestQueue(), HttpStaticApi.HTTP_PAYTEST);
    }
    
    /**
     * Posts to the coupon group's appStore route; the reply is tagged HTTP_APPSTORE (30003).
     */
    public static void appStore(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST,
                "http://api.washcar.example/index.php?r=default/coupon/appStore", para, callBack,
                MyApplication.getRequestQueue(), HttpStaticApi.HTTP_APPSTORE);
    }
    
    /**
     * Posts to buy_wash in the coupon group; the reply is tagged HTTP_BUY_WASH (30004).
     */
    public static void buy_wash(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST,
                "http://api.washcar.example/index.php?r=default/coupon/buy_wash", para, callBack,
                MyApplication.getRequestQueue(), HttpStaticApi.HTTP_BUY_WASH);
    }
    
    /**
     * Posts to the userinfo group's index route, the third index route here, each with its own
     * tag; this one is HTTP_USERINDEX (10025).
     */
    public static void userindex(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST,
                "http://api.washcar.example/index.php?r=default/userinfo/index", para, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_USERINDEX);
    }
    
    /**
     * Posts to updatename; the reply is tagged HTTP_UPDATENAME (10026).
     */
    public static void updatename(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST,
                "http://api.washcar.example/index.php?r=default/userinfo/updatename", para, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_UPDATENAME);
    }
    
    /**
     * Posts to the userinfo group's carInfo route; the reply is tagged HTTP_CARINFO (10027).
     */
    public static void carInfo(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST,
                "http://api.washcar.example/index.php?r=default/userinfo/carInfo", para, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_CARINFO);
    }
    
    /**
     * Posts to the brand route; the reply is tagged HTTP_BRAND (10028).
     */
    public static void brand(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST,
                "http://api.washcar.example/index.php?r=default/userinfo/brand", para, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_BRAND);
    }
    
    /**
     * Posts to the select route; the reply is tagged HTTP_SELECT (10029).
     */
    public static void select(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST,
                "http://api.washcar.example/index.php?r=default/userinfo/select", para, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_SELECT);
    }
    /**
     * Sits among the userinfo calls but posts to the login group's out route; the reply is tagged
     * HTTP_OUT (10030).
     */
    public static void out(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST,
                "http://api.washcar.example/index.php?r=default/login/out", para, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_OUT);
    }
    /**
     * Posts to the userinfo group's cartype route; the reply is tagged HTTP_CARTYPE (10031).
     */
    public static void cartype(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST,
                "http://api.washcar.example/index.php?r=default/userinfo/cartype", para, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_CARTYPE);
    }
    /**
     * Posts to delete_car in the userinfo group; the reply is tagged HTTP_DELETE_CAR (10032).
     */
    public static void delete_car(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST,
                "http://api.washcar.example/index.php?r=default/userinfo/delete_car", para, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_DELETE_CAR);
    }
    /**
     * Posts to the login group's tel route; HTTP_TEL is 10413, next to washvoucher's 10412 rather
     * than the other login codes.
     */
    public static void tel(Context context, ObserverCallBack callBack,
            Map<String, String> para) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST,
                "http://api.washcar.example/index.php?r=default/login/tel", para, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_TEL);
    }
}
