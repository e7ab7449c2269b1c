/*
 * Holds the server addresses, phone numbers and endpoint URLs used elsewhere as string constants.
 * A static initializer picks three base addresses once, when the class is loaded. If the system
 * property homeservice.server is non-empty, all three are built under that server; otherwise fixed
 * remote hosts are used. Every endpoint below is concatenated from one of those bases, so all of
 * them switch together, and setting the property after class load changes nothing. Constants
 * containing positional %1$s-style markers must have them filled, for example with String.format,
 * before use.
 */
package com.calrafen.horseinfo.util;

public class URLStrings {

	public static final String IP;
	public static final String IP_NEW;
	public static final String IP_VERSION;

	/**
	 * These are compile-time constants, so any code testing them has the value inlined and must be
	 * recompiled if they change.
	 */
	public static final boolean ISDEV = false;
	public static final boolean ISONLINE = true;

	static {
		// 系统属性 homeservice.server（如 http://127.0.0.1:8080）设置时指向该服务器（后台替代服务器），未设置时用下面的地址
		String server = System.getProperty("homeservice.server");
		// Drops a single trailing slash so that appending paths that start with '/' does not
		// produce a double slash; only one is removed, so a value ending in two slashes keeps one.
		if (server != null && server.endsWith("/")) server = server.substring(0, server.length() - 1);
		// A property of just "/" becomes empty after stripping, so local is false and the remote
		// defaults are used, the same as when the property is unset.
		boolean local = server != null && !server.isEmpty();

		// Worked example: property "S/" is stripped to "S", so IP becomes "S/xmkp/home" and IP_NEW
		// becomes "S/new".
		IP = local ? server + "/xmkp/home" : "https://www.homeservice.example/xmkp/home";

		IP_NEW = local ? server + "/new" : "https://www.homeservice.example/new";

		IP_VERSION = local ? server + "/versionforuseronline.json" : "https://apk.homeservice.example/versionforuseronline.json";
	}

	/**
	 * TELL is the display form with dashes; TELLS is the same digits without them; the suffixed
	 * variants append a comma and one more digit.
	 */
	public static final String TELL = "400-0000-000";
	public static final String TELLS = "4000000000";
	public static final String TELLS_NANNY = "4000000000,4";
	public static final String TELLS_CASCOPHEN = "4000000000,5";
	public static final String TELLS_UNLOCK = "4000000000,6";
	/**
	 * These ACTION paths carry no base address, so a caller has to prepend one before requesting
	 * them.
	 */
	public static final String ACTION_LISTS = "/services/subservices";
	public static final String ACTION_LOGIN_NEW = "/login";

	public static final String ACTION_RECOMMAND = "/services/recommand";

	// 参数添加
	public static final String SERVICE_DOC_L = "&from=homeserviceapp";

	/**
	 * IP and IP_NEW are blank finals assigned in the static block, and Java runs static
	 * initializers in textual order, so these initializers must stay below that block or reading
	 * IP fails to compile.
	 */
	public static final String ORDER = IP
			+ "/index.php?m=MobileApi&c=Pony&a=getmyorderlist";// 订单列表
	/**
	 * IP-based endpoints put their parameters in an index.php query string, so extra parameters
	 * must be appended with '&'; IP_NEW endpoints are path-style instead.
	 */
	public static final String ORDER_WAIT = IP_NEW + "/api/order/uncommented_count";// 待评价订单数
	public static final String CANCEL = IP
			+ "/index.php?m=MobileApi&c=pony&a=qxorder";// 取消订单

	public static final String EXCHANGE = IP
			+ "/index.php?m=MobileApi&c=my&a=dhvouchers";// 兑换代金券
	public static final String LISTPRICE = IP
			+ "/index.php?m=MobileApi&c=order&a=getserviceprice";// 产品列表
	public static final String GETFLAG = IP
			+ "/index.php?m=MobileApi&c=order&a=getorderstatus";// 获取flag
	public static final String REMAINING = IP
			+ "/index.php?m=MobileApi&c=pay&a=getmymoney";// 获取剩余金额和赠送金额
	public static final String XIAOFEI = IP
			+ "/index.php?m=MobileApi&c=pay&a=consumptionhistory";// 消费历史
	public static final String CHONGZHI = IP
			+ "/index.php?m=MobileApi&c=pay&a=rechargehistory";// 充值历史
	/**
	 * Resolves to exactly the same URL as GETFLAG.
	 */
	public static final String ORDERDETAIL = IP
			+ "/index.php?m=MobileApi&c=order&a=getorderstatus";// 订单详情
	public static final String PIC = IP
			+ "/index.php?m=MobileApi&c=Acti&a=getlb";// 主页轮播信息
	public static final String NEW_PIC = IP_NEW + "/api/homebanners";// 首页推荐图片
	public static final String PICDETAIL = IP
			+ "/index.php?m=MobileApi&c=pony&a=lb_detail";// 轮播详情
	public static final String PRICELIST = IP
			+ "/index.php?m=MobileApi&c=my&a=priceformula";// 价格表
	public static final String PRICELIST_NEW = IP_NEW + "/services/servicesoflev";// 价格表
	public static final String SEND_DUI_HUAN_MA = IP
			+ "/index.php?m=MobileApi&c=er&a=paycardRecharge";// 发送兑换码
	public static final String INVITATION_LIST = IP
			+ "/index.php?m=MobileApi&c=Pony&a=recommendReward";// 邀请好友提供的奖励信息
	public static final String INVITATION_EXPLAIN = IP
			+ "/index.php?m=MobileApi&c=Pony&a=recommendExplain";// 邀请好友的说明信息
	public static final String INVITATION_SHARE = IP
			+ "/index.php?m=MobileApi&c=Pony&a=recommendShare";// 邀请好友的分享网址
	public static final String INVITATION_SHARE_URL = IP
			+ "/index.php?m=MobileApi&c=Pony&a=recommend";// 邀请好友的分享网址
	public static final String ORDER_FINISHA_SHARE_URL = IP
			+ "/index.php?m=MobileApi&c=Pony&a=orderfinish";// 订单完成后的分享
	public static final String ORDER_FINISHA_SHARE = IP
			+ "/index.php?m=MobileApi&c=Pony&a=orderfinishShare"; // 完成订单后的分享说明
	public static final String INVOICE_URL = IP
			+ "/index.php?m=MobileApi&c=my&a=getmyinvoicelist";// 发票列表
	public static final String INVOICE_APPLY_URL = IP
			+ "/index.php?m=MobileApi&c=my&a=invoicepost";// 申请发票
	public static final String VOUCHERS_DOC = IP_NEW + "/daijq-rule.html?from=homeserviceapp";
	public static final String DAILY_DOC = IP_NEW + "/baojie.html?from=homeserviceapp";
	/**
	 * Ends in "service_id=" so an id can be appended directly, and SERVICE_DOC_L starts with '&'
	 * so it can follow: SERVICE_DOC_F + "12" + SERVICE_DOC_L ends in
	 * "service_id=12&from=homeserviceapp".
	 */
	public static final String SERVICE_DOC_F = IP
			+ "/index.php?m=weixin1&c=order&a=fuwu&service_id=";
	public static final String UNLOCK_DOC = IP_NEW + "/kaisuo.html?from=homeserviceapp";
	public static final String CASCOPHEN_DOC = IP_NEW + "/jiaquan.html?from=homeserviceapp";
	/**
	 * Same page as CASCOPHEN_DOC, but without the from parameter.
	 */
	public static final String JIAQUAN_DOC = IP_NEW + "/jiaquan.html";
	public static final String NANNY_DOC = IP_NEW + "/yuesao.html?from=homeserviceapp";
	public static final String NANNY_NEW_DOC = IP_NEW + "/Maternitymatron.html";
	public static final String WASH_DOC = IP_NEW + "/xiyi.html?from=homeserviceapp";
	public static final String DAYCLEANING_B_DOC = IP_NEW + "/daycleaning_b.html";
	public static final String DAYCLEANING_A_DOC = IP_NEW + "/daycleaning_a.html";
	public static final String SITTER_DOC = IP_NEW + "/Nanny.html";
	public static final String PENSTION_DOC = IP_NEW + "/penstion.html";
	public static final String PARENTING_DOC = IP_NEW + "/sisterlaw.html";

	/**
	 * The %1$s marker sits inside the query string as the buid value and is filled with
	 * String.format.
	 */
	public static final String BAOJIE_DOC = IP
			+ "/index.php?m=MobileApi&c=pony&a=pbView&buid=%1$s";

	public static final String BAOJIE_ZHOUQI_DOC = IP_NEW
			+ "/api/cleaner/%1$s/cycle_schedules";
	public static final String DELIVERWATER_DOC = IP_NEW + "/deliverwater.html";
	public static final String HOMEADVS = IP_NEW + "/api/homeadvs";
	/**
	 * Takes three positional arguments in order: service id, latitude, longitude. For example,
	 * format(CLEANERS, "3", "39.9", "116.4") ends in "cleaners?service_id=3&&lat=39.9&&lng=116.4",
	 * with the doubled ampersands exactly as written.
	 */
	public static final String CLEANERS = IP_NEW + "/cleaners?service_id=%1$s&&lat=%2$s&&lng=%3$s";// 查询保洁师列表
	public static final String JIANGZUO = IP_NEW + "/lecture";// 首页讲座
	public static final String COMMENT_TAGS = IP_NEW + "/api/cleaner/%1$s/comment_tags";// 评论标签
	public static final String VOUCHERS = IP_NEW + "/api/my/vouchers";// 获取代金券列表

	public static final String CLEANER_TITLES = IP_NEW + "/api/cleaner_titles?service_id=%1$s";// 获取保洁师职称
	public static final String CLEANER_TITLES_CLEANERS = IP_NEW + "/api/cleaner_titles/%1$s/cleaners";// 获取清洁师职称对应的保洁师

	public static final String TABLE_INFO = IP_NEW + "/api/yuesao_info_collection/table_info";// 获取月嫂信息
	public static final String NANNY_SUBMIT = IP_NEW + "/api/yuesao_info_collection/submit";// 提交月嫂信息

	public static final String PARENTING_TABLE_INFO = IP_NEW
			+ "/api/yuersao_info_collection/table_info";// 获取育儿嫂信息
	public static final String PARENTING_SUBMIT = IP_NEW + "/api/yuersao_info_collection/submit";// 提交育儿嫂信息
	public static final String SERVICE_TIME_IN_WEEK = IP_NEW + "/api/bucket_water/service_time_in_week";
	public static final String BABYSITTER_TABLE_INFO = IP_NEW + "/api/babysitter_info_collection/table_info";// 获取小时工信息
	public static final String BABYSITTER_SUBMIT = IP_NEW + "/api/babysitter_info_collection/submit";// 提交小时工信息

	public static final String MY = IP_NEW +"/api/my";
	public static final String RECOMMEND = IP_NEW + "/api/recommend";
	public static final String RECHARGEOPTIONS = IP_NEW + "/api/rechargeoptions/index";
	public static final String INVOICES_SUBMIT = IP_NEW + "/api/invoices/submit";
	public static final String COMMENT_SUBMIT = IP_NEW +"/api/orders/%1$s/comment";
	public static final String SERVICE_URL = IP_NEW + "/Order.html?service_id=%1$s";
	public static final String RECHARGEPROTOCOL_URL = IP_NEW + "/Rechargeprotocol.html";

	public static final String PROVINCES_URL = IP_NEW + "/api/provinces";
	public static final String SERIVICE_ADDRESS_URL = IP_NEW + "/api/service_address";
	/**
	 * Holds the same string as SERIVICE_ADDRESS_URL.
	 */
	public static final String SAVE_SERVICES_ADDRESS_URL = IP_NEW + "/api/service_address";
	/**
	 * The address id goes into the path, before "/delete".
	 */
	public static final String DELETE_SERVICES_ADDRESS_URL = IP_NEW + "/api/service_address/%1$s/delete";
	public static final String DEFAULT_ADDRESS_URL = IP_NEW + "/api/service_address/default_address";
	
}
