/*
 * Sets up the process and holds shared state. onCreate initializes the map and speech SDKs, both
 * request layers, analytics, preferences and a crash handler. It then picks a cache directory on
 * external storage or in internal files and configures the image loader with it. Static fields
 * expose the application context, screen size and open activities. They also hold two in-memory
 * lists: one of receipts, and one capped at the three most recent location entries.
 */
package com.calrafen.horseinfo.base;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.android.http.RequestManager;
import com.baidu.mapapi.SDKInitializer;
import com.calrafen.horseinfo.activity.BaseAct;
import com.calrafen.horseinfo.bean.FreeReceiptBean;
import com.calrafen.horseinfo.bean.MyPoninfo;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.MyExceptionHandler;
import com.calrafen.horseinfo.util.MySharedPreferences;
import com.calrafen.horseinfo.util.SdcardUtil;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
    public static final String TAG = "HBYC";
    public static File HBYC_CACHEDIR;
    public static File CROP_PICS;
    /**
     * Null until the end of onCreate; BaseRequest's connectivity check and toasts read it.
     */
    public static  Context contex ;
    public static boolean clickad;
	public static List<FreeReceiptBean.Receipt> receiptList = new LinkedList<>();
	public static List<MyPoninfo> myPoninfotList = new LinkedList<>();
    public static String ad_link;
    /**
     * Searched in list order by getActivityByName.
     */
    public static ArrayList<BaseAct> allActivity = new ArrayList<>();
    public static int screen_width;
    public static int screen_height;

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(this);
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_APP_ID");
        // RequestController must be initialized before any BaseRequest helper queues a request.
        RequestController.init(this);   //初始化RequestController
        RequestManager.getInstance().init(this);
        // Set before the preferences and crash handler below receive it.
        CommonConfig.CONTEXT = getApplicationContext();
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setDebugMode(true);//设置调试模式
        MySharedPreferences.getInstance().init(CommonConfig.CONTEXT);//初始化SharedPreferences
        Thread.setDefaultUncaughtExceptionHandler(MyExceptionHandler.getInstance(CommonConfig.CONTEXT));  //捕获crash信息
        // Sets HBYC_CACHEDIR and CROP_PICS as a side effect, so it must run before the directory
        // checks that follow.
        boolean mExternalStorageAvailable = getCacheFileAcilible();
        if(!HBYC_CACHEDIR.exists()){
            HBYC_CACHEDIR.mkdirs();
        }else if(HBYC_CACHEDIR.isFile()){
            CommonConfig.CACHE_DIR += "_1";
            if(mExternalStorageAvailable){
                HBYC_CACHEDIR = new File(Environment.getExternalStorageDirectory(), CommonConfig.CACHE_DIR);
            }else{
                HBYC_CACHEDIR = new File(getFilesDir(), CommonConfig.CACHE_DIR);
            }
            HBYC_CACHEDIR.mkdirs();
        }
        // Must follow getCacheFileAcilible, which is what sets CROP_PICS.
        mkCropPicsDirs();
        // The image loader's disk cache writes into HBYC_CACHEDIR, so this runs only after that
        // directory is settled.
        initImageLoader(getApplicationContext());
        contex = getApplicationContext();
    }


    public static void mkCropPicsDirs(){
        if(CROP_PICS != null && !CROP_PICS.exists()){
            CROP_PICS.mkdirs();
        }
    }


    public static BaseAct getActivityByName(String name){
        for (BaseAct act : MyApplication.allActivity) {
            // Matches any substring of the fully qualified class name, so a short name can match
            // several activities and the first in list order wins; returns null when none match.
            if(act.getClass().getName().indexOf(name) >= 0){
                return act ;
            }
        }
        return null ;
    }

    public static void initImageLoader(Context context) {

        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .diskCache(new UnlimitedDiskCache(HBYC_CACHEDIR))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public boolean getCacheFileAcilible(){
        boolean mExternalStorageAvailable = false;  // SD卡是否可用标志
        // 60 * 1024 * 1024 is 62,914,560 bytes; external storage is chosen only when mounted and
        // with more free space than that.
        if(SdcardUtil.isSdcardMounted() && (SdcardUtil.getSdcardFreeSize() > 60 * 1024 * 1024)){//SD卡可用并且SD卡可用空间大于60M则使用SD卡缓存
            mExternalStorageAvailable = true;
        }
        if(mExternalStorageAvailable){
            HBYC_CACHEDIR = new File(Environment.getExternalStorageDirectory(), CommonConfig.CACHE_DIR);
            CROP_PICS = new File(Environment.getExternalStorageDirectory(), CommonConfig.ABSOLUTE_CROP_PICS_PATH);
        }else{
            HBYC_CACHEDIR = new File(getFilesDir(), CommonConfig.CACHE_DIR);
            CROP_PICS = new File(getFilesDir(), CommonConfig.ABSOLUTE_CROP_PICS_PATH);
        }
        return mExternalStorageAvailable;
    }


	public static List<FreeReceiptBean.Receipt> getReceiptList(){
		return receiptList;
	}

	public static void addReceipt(FreeReceiptBean.Receipt receipt){
		receiptList.add(receipt);
	}
	public static void removeReceipt(FreeReceiptBean.Receipt receipt){
		// Removes only the first receipt that equals the argument; nothing happens if none does.
		receiptList.remove(receipt);
	}
	public static void clearZi(){
		receiptList.clear();
	}
	public static List<MyPoninfo> getMyPoninfoList(){
		return myPoninfotList;
	}

	public static void addMyPoninfo(MyPoninfo poininfo){
		// Keeps at most three entries: adding a fourth first drops the oldest at index 0, so the
		// list always holds the newest three.
		if (myPoninfotList.size() >=3){
			myPoninfotList.remove(0);
		}
		myPoninfotList.add(poininfo);
	}
}
