package llkj.washcar.bean;

import java.util.List;

/**
 * Order list response. The nested classes are non-static inner classes, so each one needs an
 * enclosing OrderBean instance.
 */
public class OrderBean {
	public List<Order> list;
	public int state;// 登录后返回的
	public String message;// 错误信息

	/**
	 * Every value, prices and counts included, is a String; parse before doing arithmetic and
	 * expect empty or null strings.
	 */
	public class Order {
		public String id;// 微车id
		public String userInfoId;// 用户id
		public String carnumber;// 车牌号
		public String indentNum;// 订单号
		public String one_price;// 服务金额
		public String after_image;// 处理后的图片
		public String before_image;// 处理前的图片
		public String num;// 靶洞数
		public String bar;// 轮胎类型
		public String carindentId;// 订单Id
		public String price;// 标志价格，为空下一单
		public String sellWashId;// sellWashId
		public String eval;// 评价
		public String time;// 时间
		public String restPrice;// 价格
		public String appStore;// 是否需要评价
		public String walletId;
		public String washId;// 微车id
		public String name;// 服务名称
		public String startTime;// 预约开始时间
		public String lastTime;// 预约结束时间
		/**
		 * Dates come split into _year and _time halves; a full timestamp needs both fields of a
		 * pair.
		 */
		public String indentTime_year;// 服务时间年
		public String indentTime_year1;// 微车时间年
		public String indentTime_time;// 服务时间的时：分： 秒
		public String carTime_year;// 车辆修理时间年
		public String carTime_time;// 车辆修理时间
		public String washtime_year;// 服务下单时间年
		public String washtime_time;// 服务下单时间
		public String finishtime_year;// 服务完成时间年
		public String finishtime_time;// 服务完成时间
		public String undoTime_year;// 服务终止单时间
		public String undoTime_time;// 服务终止时间
		public String washer_name;// 洗车师傅的名字
		public String washer_iphone;// 洗车师傅的电话
		public String washer_image;// 洗车师傅的图片
	}

	/**
	 * Here list is a single Details object, while in OrderBean list is a List of Order.
	 */
	public class OrderDetails {
		public String message;// 错误信息
		public int state;// 登录后返回的
		public Details list;
	}

	/**
	 * Evaluation data appears twice: flat fields (evalId, evaltime, speed, wash, server, content)
	 * and the nested eval; the two copies are independent fields.
	 */
	public class Details {
		public String washUserId;// 师傅的id
		public String carindentId;// 订单id
		public String user_iphone;// 用户的电话
		public String username;// 用户名
		public String abc;
		public String car_carColor;// 车颜色
		public String car_carnumber;// 车牌号
		public String car_carDepositName;
		public String price;// 服务金额
		public String indentNum;// 订单号
		public String evalId;
		public String evaltime;// 评估时间
		public String speed;// 评估快慢
		public String wash;// 评估洗车师傅
		public String server;// 评估服务水平
		public String content;// 备注
		public String infomation;
		public String type;// 时间段
		public String carTime_time;// 车辆修理时间
		public String carTime_year;// 车辆修理时间年
		public String washtime_year;// 服务下单时间年
		public String washtime_time;// 服务下单时间
		public String finishtime_year;// 服务完成时间年
		public String finishtime_time;// 服务完成时间
		public String undoTime_year;// 服务终止单时间
		public String undoTime_time;// 服务终止时间
		public String indentTime_year1;// 预约时间
		public String before_image;// 服务前图片
		public String after_image;// 服务后图片
		public String wash_name;// 服务公司名称
		public String wash_addr;// 服务公司地址
		public String washer_name;// 洗车师傅的名字
		public String washer_iphone;// 洗车师傅的电话
		public String washer_image;// 洗车师傅的图片
		public String indentTime_time;// 预约时间
		public String indentTime_day;// 服务时间的年月日
		public String indentTime_year2;// 保养时间的时：分
		public Eval eval;
		public List<SystemMessage> message;// 系统消息
	}

	public class SystemMessage {
		public String messageId;// 服务消息表id
		public String time;// 当前消息时间
		public String title;// 消息标题
		public String type_name;// 消息类型
	}

	public class Eval {// 评价
		public String evalId;// 评价表id
		public String carindentId;// 订单表id
		public String washUserId;// 师傅id
		public String evaltime;// 评价时间
		public String speed;// 速度
		public String wash;// 洗车
		public String server;// 服务
		public String content;// 评价内容
	}
}
