package llkj.washcar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response body. The nested classes are non-static inner classes, so each instance is tied to an
 * enclosing DataBean and creating one needs an outer instance.
 */
public class DataBean {
	public int code;
	public String message;
	public int state;// 登录后返回的
	public UserBean list;
	public String telephone;// 客服
	public String serevTime;// 服务热线
	public String carindentId;// 订单id
	public String teleId;// 客服id

	/**
	 * Serializable without a serialVersionUID, so changing its fields changes the computed id and
	 * older serialized copies stop reading back.
	 */
	public class UserBean implements Serializable {
		public String userInfoId;// 用户信息表id
		public String username;// 用户名
		public String image;// 图片
		public String iphone;// 手机号码
		public String sex;// 性别
		public int wallet;// 我的钱包
		public int state;// 是否登陆
		public String assoc_token;// Token
		public String messages;// 未读消息
		public String washId;// 微车现用户车id
		public String message;// 消息
		/**
		 * carinfo here and carInfo below are separate fields that differ only in letter case; a
		 * value set on one is never visible through the other.
		 */
		public List<Carinfobean> carinfo;
		public List<User> list;
		public List<Carinfobean> carInfo;// 车辆标志
		public List<Object> money;
		public List<Server> serve;// 服务信息表
		public List<Loca> street;
	}

	/**
	 * Holds both user and washer details; state and message sit beside the data, so check state
	 * before trusting the other fields.
	 */
	public class User {// 用户信息列表
		public String username;// 用户名
		public String name;
		public String image;// 图片
		public String iphone;// 手机号
		public String cName;// 洗车师傅名
		public String latitude;// 纬度
		public String Longitude;// 经度
		public String sex;// 性别
		public String cityId;
		public String assoc_token;// token
		public int state; // 是否有用户信息数据
		public String message;// 错误信息
		public Server list;// 服务
		public List<Carinfobean> carinfo;// 车辆信息
		public List<Server> serve;
		public List<Object> money;// 钱包部分

	}

	public class Server {// 服务信息
		public String num; // 服务时间/洞
		public String teleId;// 客服id
		public String serevTime;// 服务时间
		public String telephone;// 服务热线
		public String left;// 内胎、外胎
		public String right;// 内胎、外胎
		public String time;// 服务时间
		public Carinfobean carinfo;// 车辆信息表
		public List<Image> image;// 轮胎信息
	}

	/**
	 * Keeps both longitude and Longitude as separate fields differing only in case, the same way
	 * UserBean does with carinfo.
	 */
	public class Loca {
		public String handleId;// 处理id
		public String longitude;// 经度
		public String latitude;// 纬度
		public String range;// 范围
		public String name;// 地址
		public String cityname;
		public String pid;
		public String spotId;
		public String district;
		public String streetname;// 街道名称
		public String Longitude;// 经度
	}

	public class Carinfobean implements Serializable {
		public String carInfoId;// 车辆信息id
		public String carnumber;// 车牌号
		public String carimage;// 车辆图片
		public String carpositId;// 位置id
		public String carTypeId;// 车型id
		public String carColor;// 车颜色
		public String carDetypeId;// 款型id
		public String userInfoId;// 用户信息id
		public String time;// 创建时间
		public String carNote;// 备注
		public String carDepositName;// 车型名称
		public String carDepositId;// 车型id
		public String carTypeName;// 车型名称
	}

	public class Image {// 图片
		public String messageId;// 消息id
		public String image;// 图片
		public String states;// 状态：正常
	}

}
