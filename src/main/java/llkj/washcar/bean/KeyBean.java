/*
 * Collects shared constants: string keys that name values in preferences and bundles, integer
 * request codes for picking photos, login platform codes and a static autologin flag. UserInfoBean
 * reads and writes its preferences through several of these keys, so their values must stay equal
 * to the literals it uses elsewhere. Instances also carry a code, msg and result.
 */
package llkj.washcar.bean;

public class KeyBean {
	/***** 键的值 *****/
	public static final String PAGE = "page";
	public static final String TAG = "tag";// 标记
	public static final String FILE = "file";// 文件
	public static final String NAME = "name";// 姓名
	public static final String INFO_ID = "info_id";// 信息ID
	public static final String DATA_KEY = "data";// 数据
	public static final String IMG = "img";// 图片
	/**
	 * Spelled "scroe" here and in UserInfoBean.setScroe; both must change together or saved scores
	 * stop loading.
	 */
	public static final String SCROE = "scroe";// 分数
	public static final String CODE = "code";// 代码
	public static final String TYPE = "type";// 类型
	public static final String PHONE = "phone";
	public static final String EMAIL = "email";
	public static final String USERS = "users";
	public static final String TOKEN = "token";
	public static final String DEVICEID = "deviceId";
	public static final String INDENTITY_CARD = "indentity_card";// 身份证
	/**
	 * setSex and setGender in UserInfoBean both write to this key, so the sex and gender fields
	 * read back one stored value.
	 */
	public static final String SEX = "sex";// 性别
	public static final String BIRTH = "birth";// 生日
	public static final String CITY = "city";// 城市
	public static final String CONSTELLATION = "constellation";// 星座
	public static final String HOBBY = "hobby";// 兴趣爱好
	public static final String NICKNAME = "nickname";// 昵称
	public static final String USER_ID = "userId";
	public static final String USER_NAME = "user_name";// 用户名
	public static final String FROM_NAME = "from_name";// 来自谁
	public static final String TO_ID = "to_id";// 接受者的ID
	public static final String CONTENT = "content";// 内容
	public static final String USERLOGO = "userlogo";
	public static final String ISUSED = "isused";
	public static final String AGE = "age";
	public static final String PHONENUMBER = "phoneNumber";
	public static final String ADDRESS = "address";
	public static final String ACCESS_TOKEN = "access_token";
	/***** 键的值 *****/
	public static final int ACCOUNT = 0;
	public static final int SELECT_PICTURE = 1;// 相册
	public static final int SELECT_CAMER = 2;// 相机
	public static final int PHOTORESOULT = 3;// 结果

	/**
	 * These use the values 1 to 3, as SELECT_PICTURE and its neighbours do, so one switch cannot
	 * tell the two groups apart.
	 */
	public static final int QQ = 1;
	public static final int WECHAT = 2;
	public static final int WEIBO = 3;

	/**
	 * Not final: a mutable static shared by all code in the process, starting as false.
	 */
	public static boolean isautologin = false;
	public static final String ISLOGIN = "isLogin";// 是否登录
	public static final String GENDER = "gender";// 性别
	public static final String IMAGES = "images";// 头像
	public static final String SIGN = "sign";// 个性签名

	public static final String ACTIVITYID = "activityId";// 活动测评ID

	public static final String ADDRESSID = "addressId";
	public static final String MOBILE = "mobile";

	public static final String OLDPASSWORD = "oldpassword";
	public static final String PASSWORD = "password";

	public static final int CODE_GALLERY_REQUEST = 0xa0;
	public static final int CODE_CAMERA_REQUEST = 0xa1;
	public static final int CODE_RESULT_REQUEST = 0xa2;
	public static final String COMPANYID = "companyId";
	public static final String ORDERID = "orderId";

	public int code;
	public String msg;
	public int result;
}
