/*
 * Holds app-wide constants: server base URLs, log and preference names, cache sizes and paths,
 * response codes, service types, request codes, order field keys and signing key names, plus one
 * mutable Context slot. Response codes come as int and String pairs with the same values.
 * ZhifubaoRequest and JsonHelper compare the String form against a response's "code" field.
 */
package com.calrafen.horseinfo.util;

import android.content.Context;

import java.io.File;

/**
 * 需要配置的地方
 */
public class CommonConfig {
    public final static String PROJECT = "";
    /** 轻后台地址 作用：登陆，支付宝，测试发现接口 **/
    public final static String SERVER_URL = URLStrings.IP;
    /** 轻后台地址   作用：修改密码，及以上接口，其余接口请用这里边的    **/
    public final static String SERVER_URL_NEW = URLStrings.IP_NEW;

	/**
	 * Compile-time constants like this are inlined into the code that reads them, so a change
	 * needs that code rebuilt.
	 */
	public final static boolean SHOW_LOG = false;
    public final static String LOG_TAG = "xmkp";

    public final static String SP_NAME = "hbyc_setting";

    public final static int TIMEOUT = 30;

    public final static String TAG_CODE = "code";
    public final static String TAG_MSG = "datas";

    public static String CACHE_DIR = "com.calrafen.cache";
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes; CACHE_MAX_SIZE below is 62,914,560 bytes.
     */
    public final static int CACHE_SIZE = 50 * 1024 * 1024;//50M 缓存
    public final static int CACHE_MAX_SIZE = 60 * 1024 * 1024;//60M 缓存
    public static String CROP_PICS = "crop_pics";
    /**
     * Computed once, at class initialization, from CACHE_DIR and CROP_PICS joined with the
     * platform separator. Both are non-final, so reassigning either later leaves this path
     * unchanged. The result is a relative path with no storage root.
     */
    public static String ABSOLUTE_CROP_PICS_PATH = CommonConfig.CACHE_DIR + File.separator + CROP_PICS;

    /**
     * Service type numbers run from 1 to 8 with no gaps.
     */
    public static final int DAILY_CLEANING = 1;   //日常保洁
    public static final int HOUSE_CLEANING = 2;   //家庭保洁
    public static final int DEEP_CLEANING = 3;   //深度保洁
    public static final int WINDOW_CLEANING = 4;   //擦玻璃
    public static final int HOOD_CLEANING = 5;   //烟机清洗
    public static final int PIPE_RUSH = 6;   //疏通下水管道
    public static final int PLUNBING_MAINTENANCE = 7;   //修马桶
    public static final int ELECTRICIAN_MAINTENANCE = 8;   //电工维修
    //前台版本太低，请稍微更新app版本
    public static final int ACTION_VERSION = 4;
    //新的订单标识
    public static final int ORDER_VERSION = 2;
    /**	请求结果-成功 **/
    public final static int CODE_SUCCESS = 200;
    /**	请求结果-失败 **/
    public final static int CODE_ERROR = 400;

    /**	消息传值表标识 **/
    /**	成功标识 **/
    public final static String MSG_SUCCESS = "200";
    /**	失败标识 **/
    public final static String MSG_ERROR = "400";
    /**	轻后台成功标识 **/
    public final static int CODE_SUCCESS_NEW = 1001;
    /**	轻后台失败标识 **/
    public final static int CODE_ERROR_NEW = 1002;
    /**	轻后台消息传值表标识 **/
    /**	成功标识 **/
    public final static String MSG_SUCCESS_NEW = "1001";
    /**	失败标识 **/
    public final static String MSG_ERROR_NEW = "1002";
    /**	load_dir_state 完美状态 **/
    public final static String CLEAN_DAILY_ORDERAGAIN_STATE_AVAILABLE = "Available";
    /**	load_dir_state 时间过短 **/
    public final static String CLEAN_DAILY_ORDERAGAIN_STATE_OUTOFTIME = "OutOfTime";
    /**	load_dir_state 距离过远 **/
    public final static String CLEAN_DAILY_ORDERAGAIN_STATE_OUTOFDISTANCE = "OutOfDistance";
    //request code
    public static final int REQUEST_TIME = 1;
    /**
     * Each result code is its request code plus one, except REQUEST_VOUCHER_NONUSE, which is a
     * second result for REQUEST_VOUCHER; values 1 to 11 are all distinct here.
     */
    public static final int REQUEST_TIME_OK = 2;
    public static final int REQUEST_CLEANER = 3;
    public static final int REQUEST_CLEANER_OK = 4;
    public static final int REQUEST_LOCATION = 5;
    public static final int REQUEST_LOCATION_OK = 6;
    public static final int REQUEST_VOUCHER = 7;
    public static final int REQUEST_VOUCHER_OK = 8;
    public static final int REQUEST_VOUCHER_NONUSE = 9;//不使用代金券
    public static final int REQUEST_ADDRESS = 10;//选择地址
    public static final int REQUEST_ADDRESS_OK = 11;//选择地址

    //招人保洁  订单常量
    public static final int REQUEST_WASH_TIME = 10001;

    //服务项目的各种属性
    public static final int CHUMAN_SHAJUN = 18;       //杀菌
    /**
     * FLOOR_MAX sits among these item numbers but is a floor limit of 9.
     */
    public static final int ACTION_CASCOPHEN = 20;    //苯酚皂液喷洒
    public static final int SHAFA_HULI = 10;          //沙发护理
    public static final int ACTION_WASH = 105;        //家政服务,具体
    public static final int ACTION_WASH_SUBTYPE = 126; //家政服务，子类别
    public static final int DAY_REPAIR = 12;          //日常维修
    public static final int ELECTRICIAN_LAMP = 11;    //电工灯具安装服务
    public static final int FLOOR_MAX = 9;    //楼层最大值：9楼

    //订单参数名称
    public static final String CLEAN_CNAME_ACTION_WASH = "预约下单";//招人保洁代表原来的日常保洁
    public static final String CLEAN_ID = "id";
    public static final String UID = "uid";
    public static final String SUBTYPE = "subtype";
    public static final String STIME = "stime";
    public static final String ADDRESS = "address";
    public static final String QNUM = "qnum";
    public static final String LEADERNAME = "leadername";
    public static final String CANME = "cname";
    /**
     * Matches the 11 digits that the isMobile pattern requires.
     */
    public static final int PHONE_LENGTH = 11; //手机号长度
    //----------------------------审核数据------------------------------//
    public static final String CLEAN_BID = "bid";
    //home保洁 (招人保洁)主键
    public static final String CLEAN_HOMEID = "homeid";
    public static final String CLEAN_HOMENAME = "homename";
    /**
     * Mutable and never assigned here, so it stays null until other code sets it.
     */
    public static Context CONTEXT;
    public static final String CLEAN_HOMEID_ACTION_WASH = "action_wash";
    //------------------------------前台使用字段-------------------------------
    //服务提供者标识
    public static final String OAUTH_TYPE = "type";
    //apikey标识
    public static final String OAUTH_API_KEY = "api_key";
    //md5
    public static final String OAUTH_SIGN_METHOD = "method";
    //timestamp
    public static final String OAUTH_TIMESTAMP = "timestamp";
    //nonce
    public static final String OAUTH_NONCE = "nonce";
    //sign
    public static final String OAUTH_SIGN = "sign";
    //requestParam版本类型
    public static final String FLAG = "code";
    /**
     * The signing key names above match the literal keys that FormatParamsUtils.get writes
     * ("type", "api_key", "method", "timestamp", "nonce", "sign"), though get uses literals
     * instead of these constants and writes no version field.
     */
    public static final String OAUTH_VERSION = "version";
}
