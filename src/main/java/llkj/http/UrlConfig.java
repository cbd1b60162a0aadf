/*
 * Holds the server addresses the app calls, as compile-time string constants. Each endpoint is the
 * base address in URL_IP followed by index.php with an r query parameter naming a route of the
 * form default/<controller>/<action>, where the controller is one of carwash, login, userinfo or
 * coupon. URL_UPLOAD differs from the rest: it is a plain folder path under the same base.
 */
package llkj.http;

/**网址配置
 */
public class UrlConfig {
	/**
	 * This is the base for every address below, and each one appends to it directly, so it must
	 * keep its trailing slash. Without the slash, URL_IP+"index.php" would run the host and the
	 * file name together. Each field is a constant expression, so Java inlines its value into
	 * every class that reads it. After this line changes, those classes must be recompiled too.
	 */
	public static final  String URL_IP="http://api.carwash.example/";
	/**
	 * Routes follow index.php?r=default/<controller>/<action>. This one, for example, names the
	 * index action of the carwash controller.
	 */
	public static final String STARTINDEX=URL_IP+"index.php?r=default/carwash/index";//初始化
	public static final String INDEX=URL_IP+"index.php?r=default/login/index";
	public static final String REGISTER=URL_IP+"index.php?r=default/login/register";//注册
	public static final String SYSTEM=URL_IP+"index.php?r=default/carwash/system";
	public static final String BRAND=URL_IP+"index.php?r=default/userinfo/brand";//品牌
	public static final String CARINFO=URL_IP+"index.php?r=default/userinfo/carInfo";
	public static final String INTRODUCE=URL_IP+"index.php?r=default/login/introduce";
	public static final String CHANGEPWORD=URL_IP+"index.php?r=default/login/changePword";
	public static final String SENDCODE=URL_IP+"index.php?r=default/login/sendCode";
	public  static final String TEL=URL_IP+"index.php?r=default/login/tel";//登录除余额
	public static final String TICKETSHOW=URL_IP+"index.php?r=default/coupon/show";//卡券页面
	public static final String GET=URL_IP+"index.php?r=default/coupon/get";
	public static final String SERVER_RANGE=URL_IP+"index.php?r=default/coupon/server_range";//获得优惠券列表
	public static final String UPDATENAME=URL_IP+"index.php?r=default/userinfo/updatename";//修改资料
	public static final String CARTYPE=URL_IP+"index.php?r=default/userinfo/cartype";//添加到车库。。。
	public static final String NUM=URL_IP+"index.php?r=default/carwash/num";
	public static final String LEFT_NUM=URL_IP+"index.php?r=default/carwash/left_num";//点击车库列表初始化
	public static final String ASSESS=URL_IP+"index.php?r=default/carwash/assess";//评论
	public static final String CITY=URL_IP+"index.php?r=default/carwash/city";//门店列表
	public static final String CAR=URL_IP+"index.php?r=default/carwash/car";//洗车。。。
	public static final String WASH=URL_IP+"index.php?r=default/carwash/wash";//添加洗车记录
	public static final String CHOOSE_WASH=URL_IP+"index.php?r=default/carwash/choose_wash";//获得洗车内容
	public static final String LOOK_WASH=URL_IP+"index.php?r=default/carwash/look_wash";//查看洗车记录
	public static final String MAP=URL_IP+"index.php?r=default/carwash/map";//汽车服务店铺列表
	public static final String MESS=URL_IP+"index.php?r=default/carwash/mess";//获取预约信息
	public static final String OUT=URL_IP+"index.php?r=default/login/out";//退出用户
	public static final String PAYTEST=URL_IP+"index.php?r=default/carwash/paytest";//支付
	public static final String SERVER=URL_IP+"index.php?r=default/carwash/server";//店家
	public static final String USERINDEX=URL_IP+"index.php?r=default/userinfo/index";//个人中心
	public static final  String WASHVOUCHER=URL_IP+"index.php?r=default/login/washvoucher";//余额支付
	public static final  String VOUCHER=URL_IP+"index.php?r=default/carwash/voucher";//查询代金券
	public static final String MESSAGE=URL_IP+"index.php?r=default/carwash/message";//通知信息
	public static final String SELECT=URL_IP+"index.php?r=default/userinfo/select";//查询车辆
	public static final String LOOK_MESSAGE=URL_IP+"index.php?r=default/carwash/look_message";//查询最后一单服务情况
	public static final String BINDPHONE=URL_IP+"index.php?r=default/login/bindPhone";
	public static final String WAYSLOGIN=URL_IP+"index.php?r=default/login/waysLogin";//第三方登录
	public static final String CONFIRM=URL_IP+"index.php?r=default/carwash/confirm";//星级评论
	public static final String SUCCESS=URL_IP+"index.php?r=default/carwash/success";//查询结果	
	public static final String START_MAP=URL_IP+"index.php?r=default/carwash/start_map";//寻址
	public static final String APPSTORE=URL_IP+"index.php?r=default/coupon/appStore";//appstore	
	public static final String BUY_WASH=URL_IP+"index.php?r=default/coupon/buy_wash";//店内购买
	/**
	 * The route text is part of the address itself. Any change to an action name here, such as
	 * cancal or delete_carindent, changes which server route is reached.
	 */
	public static final String CANCAL=URL_IP+"index.php?r=default/carwash/cancal";//取消服务查询
	public static final String LESS=URL_IP+"index.php?r=default/carwash/less";//减次
	public static final String DELETE_CAR=URL_IP+"index.php?r=default/userinfo/delete_car";//删除车
	public static final String DETAILS=URL_IP+"index.php?r=default/carwash/details";//进入订单详情
	public static final String DELETE_CARINDENT=URL_IP+"index.php?r=default/carwash/delete_carindent";//删除订单记录
	
	/**
	 * Unlike the routes, this carries no query and ends in a slash, so a relative file name can be
	 * appended directly, as in URL_UPLOAD + name.
	 */
	public static final String URL_UPLOAD=URL_IP+"upload/";//图片路径	
}
