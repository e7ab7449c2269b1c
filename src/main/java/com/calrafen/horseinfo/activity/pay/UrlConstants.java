/*
 * Builds the app's server endpoint addresses as string constants, each made by appending a path
 * fragment to the base address held in URLStrings.IP. Most fragments end in a question mark, so a
 * caller can append name=value query pairs directly after the constant. The two payment addresses
 * already carry a query string and end in an ampersand for the same purpose. Several constants
 * resolve to the same address, such as the two order-detail entries built from "successorder2?"
 * and the integrity and sincerity entries built from "cerityinfo?", so editing one fragment leaves
 * its twin unchanged.
 */
package com.calrafen.horseinfo.activity.pay;

import com.calrafen.horseinfo.util.URLStrings;

/**
 * Has only static final fields and no instance state, so none of its values need an object to be
 * read, and each value is fixed once the class is initialized.
 */
public class UrlConstants
    {
        /**
         * Copies the shared base address once, and every endpoint below except the two payment
         * ones is built from this copy; those two read URLStrings.IP directly, which gives the
         * same text. Fragments are joined by plain concatenation with no separator inserted here,
         * so any slash the final address needs must come from the base value or the fragment
         * itself, as the payment fragments that begin with a slash show.
         */
        public static final String IP =URLStrings.IP;
        		// 获取验证码接口
        public static final String USER_GETVC_URL = IP
        		+ "sendcode?";
        // 验证验证码接口
        public static final String USER_VVC_URL = IP
        		+ "rightcode?";
        // 登录接口
        public static final String USER_LOGIN_URL = IP
        		+ "login?";
        // 基本信息注册接口
        public static final String USER_REGIST_URL = IP
        		+ "basicregist?";
        // 更换手机号
        public static final String USER_MODIFYMOBILE_URL = IP
        		+ "updatemobile?";
        // 获取城市列表
        public static final String USER_GETCITYLIST_URL = IP
        		+ "citylist?";
        // 忘记密码
        public static final String USER_FORGETPWD_URL = IP
        		+ "forget?";
        // 用户信息
        public static final String USER_USERINFO_URL = IP
        		+ "userinfo?";
        // 收入明细记录
        public static final String USER_INCOME_URL = IP
        		+ "mypaylist?";
        // 我的消息
        public static final String USER_MYNEWS_URL = IP
        		+ "mymessage?";
        // 我的账户
        public static final String USER_MYACCOUNT_URL = IP
        		+ "mymoney?";
        // 充值接口
        public static final String USER_RECHARGE_URL = IP
        		+ "pay?";
        // 提现接口
        public static final String USER_EXTRACTIONCASH_URL = IP
        		+ "getmoney?";
        // 实名认证接口
        public static final String USER_AUTHENTICATION_URL = IP
        		+ "realname?";
        // 意见反馈
        public static final String USER_FEEDBACK_URL = IP
        		+ "fankui?";
        // 验证旧密码
        public static final String USER_V_OLDPWD_URL = IP
        		+ "pwdiftrue?";
        // 修改原密码
        public static final String USER_MODIFYPWD_URL = IP
        		+ "updatepwd?";
        // 个人信息完整度
        public static final String USER_PERSONINTEGRITY_URL = IP
        		+ "cerityinfo?";
        // 附近列表
        public static final String USER_NEARBY_URL = IP
        		+ "indexlist?";
        // 意见徽商详情
        public static final String USER_YJHXQY_URL = IP
        		+ "indexinfo?";
        // 进行抢单接口
        public static final String USER_GRABBILL_URL = IP
        		+ "createmark?";
        // 进行竞价
        public static final String USER_JXR_URL = IP
        		+ "indexinfo2";
        // 咨询列表接口
        public static final String USER_REPLY_URL = IP
        		+ "replayinfo?";
        // 修改用户信息
        public static final String USER_MODIFYUSERINFO_URL = IP
        		+ "updateuserinfo?";

        // 扩散企业列表
        public static final String DIFFUSE_COMPANY_URL = IP
        		+ "topiclist?";
        // 扩散任务详情
        public static final String DIFFUSE_COMPANY_DETAILS_URL = IP
        		+ "topicinfo?";
        // 扩散记录
        public static final String DIFFUSE_SUCCESSFUL_URL = IP
        		+ "successlist?";
        // 发起紧急寻人马订单
        public static final String ISSUE_EMERGENCY_URL = IP
        		+ "careateorder?";
        // 发布普通寻马
        public static final String ISSUE_SEARCH_URL = IP
        		+ "careateorder1?";
        // 得到用户的进行中订单
        public static final String INDENT_URL = IP
        		+ "myorderlist?";
        // 根据订单id 得到竞价信息
        public static final String INDENT_PROCESSING_URL = IP
        		+ "myorderinfo?";
        // 没人抢的订单或者已经完成的订单(失败的，宝贝管家手动操作的)
        public static final String INDENT_FAILURE_URL = IP
        		+ "orderedinfo?";
        // 寻马成功
        public static final String INDENT_TRANSACTION_URL = IP
        		+ "successorder?";
        // 根据订单id获取意见徽商信息
        public static final String INDENT_SINGLE_URL = IP
        		+ "successorder2?";
        // 获取订单信息
        public static final String INDENT_SINGLE_TRANSACTION_URL = IP
        		+ "successorder2?";
        // 寻找失败
        public static final String INDENT_SINGLE_FAILURE_URL = IP
        		+ "failorderinfo?";
        // 意见徽商咨询接口
        public static final String INDENT_REPLAY_URL = IP
        		+ "replayinfo2?";
        // 查找真诚度 点评
        public static final String INDENT_CERITYINFO_URL = IP
        		+ "cerityinfo?";
        // 发送真诚度
        public static final String INDENT_SEND_SINCERITY_URL = IP
        		+ "commentother?";
        // 举报他人
        public static final String INDENT_REPORT_URL = IP
        		+ "reportsb?";
        // 回复别人咨询接口
        public static final String INDENT_HANDREPLAY_URL = IP
        		+ "handlereply?";
        // 订单结束，同意徽商报酬给派发马者
        public static final String INDENT_ENDORDER_URL = IP
        		+ "endorder?";
        // 订单取消
        public static final String INDENT_CANCEL_URL = IP
        		+ "canclemorder?";
        // 根据订单id获取订单推送时间
        public static final String INDENT_PUSHTIME_URL = IP
        		+ "pushtime?";
        // 修改推送开关状态
        public static final String USER_MODIFYPUSHSTYLE_URL = IP
        		+ "setpushstyle?";
        // 清空我的信息
        public static final String USER_CLEANMYNEWS_URL = IP
        		+ "delmymessage?";
        // 微信支付
        public static final String USER_WEIXINZHIFU_URL = URLStrings.IP + "/index.php?m=MobileApi&c=pay&a=wxpay&";
        // 支付宝支付
        public static final String USER_ZHIFUBAO_URL = URLStrings.IP + "/index.php?m=MobileApi&c=pay&a=alipay&";

		/**
		 * Logout uses the same pattern as the user endpoints above, the base address plus
		 * "loginout?", so any query pairs go straight after the question mark.
		 */
		public static final String USER_LOGOUT_URL = IP
				+ "loginout?";

    }
