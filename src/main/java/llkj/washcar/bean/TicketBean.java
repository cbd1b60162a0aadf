package llkj.washcar.bean;

import java.util.List;

public class TicketBean {
	public int state;// 登录后返回的
	public String message;// 错误信息

	public List<Price> list;
	public List<Introduce> introduce;

	public class Introduce {
		public String introduceId;// 介绍id
		public String type;// 类型
		public String content;// 内容
	}

	/**
	 * Prices and coupon values are Strings, so parse them before comparing or adding. Single is
	 * capitalised, unlike the other fields.
	 */
	public class Price {
		public String sellWashId;// 微车id
		public String type;// 服务项目
		public String Single;// 原价
		public String addr;// 地址
		public String coupon;// 抵用券
		public String number;// 编号
		public String validity;// 可用时间
		public String price;// 售价
		public String sprice;// 入股价格
	}
}
