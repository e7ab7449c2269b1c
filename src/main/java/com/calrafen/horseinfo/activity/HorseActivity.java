/*
 * Hosts a four-tab bottom bar whose radio buttons swap fragments inside one container, and runs an
 * in-app update check. onCreate lays out the views, commits the home fragment, starts the version
 * request and registers a receiver that forces the orders tab; onResume honours a global flag to
 * jump to orders and asks for denied permissions. Tab switches share the tr field: the caller
 * begins a transaction, hideFragment hides every created fragment, setFragment adds or shows one,
 * and the caller commits. A newer server version leads through updateAlert and update, which
 * download an APK, compare its signatures with this app's and then open the installer.
 */
package com.calrafen.horseinfo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.pay.ToastUtil;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.MyApplication;
import com.calrafen.horseinfo.bean.VersionInfo;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.fragment.DoohickeyPagerFragment;
import com.calrafen.horseinfo.fragment.HomePagerFragment;
import com.calrafen.horseinfo.fragment.MyPagerFragment;
import com.calrafen.horseinfo.fragment.OrderListFragment;
import com.calrafen.horseinfo.util.JsonHelper;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 主界面
 */
public class HorseActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Tab buttons; all four clicks are routed through onClick by view id.
	 */
	private RadioButton home_pager_Layout;// 首页
	private RadioButton indent_pager_Layout;// 订单
	private RadioButton doohickey_pager_Layout;// 工具
	private RadioButton my_pager_Layout;// 我的
	private FrameLayout layout_container;

	/**
	 * manager is obtained in findViewById; tr holds the transaction in progress and is replaced on
	 * each switch, and setFragment writes into it, so it must already be begun.
	 */
	private FragmentManager manager;
	private FragmentTransaction tr;

	/**
	 * Each fragment is created on first selection and kept for reuse; null means it has not been
	 * added yet, or the orders fragment was dropped after clear().
	 */
	private HomePagerFragment homePagerFragment;
	private OrderListFragment orderListFragment;
	private MyPagerFragment myPagerFragment;
	private DoohickeyPagerFragment doohickeyPagerFragment;

	/**
	 * Matched in onRequestPermissionsResult to recognise this activity's own request.
	 */
	private static final int PERMISSON_REQUESTCODE = 0;

	/**
	 * 判断是否需要检测，防止不停的弹框
	 */
	private boolean isNeedCheck = true;

	/**
	 * Requested again on each resume while isNeedCheck stays true.
	 */
	protected String[] needPermissions = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CALL_PHONE };

	/**
	 * Set from the version response in checkVersion and read by updateAlert and update.
	 */
	private VersionInfo versionInfo;

	/** Switches to the orders tab on "dailyroundsuccess"; unregistered in onDestroy. */
	private BroadcastReceiver roundReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_horse);
		initStatusBar();

		// Also commits the first fragment and starts the version check, so the layout must be set
		// before it.
		findViewById();

		try {

			IntentFilter filter = new IntentFilter();
			filter.addAction("dailyroundsuccess");
			// Assigning inside the call keeps the reference for onDestroy; if registration throws,
			// the field is reset to null so onDestroy skips unregistering.
			registerReceiver(roundReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					try {

						// Same steps as tapping the orders tab, but with no login check and
						// without checking the orders radio button.
						HorseActivity.this.tr = manager.beginTransaction();
						hideFragment(HorseActivity.this.tr);
						HorseActivity.this.setFragment(1);
						HorseActivity.this.tr.commit();

					} catch (Exception e) {
					}
				}
			}, filter);
		} catch (Exception e) {
			roundReceiver = null;
		}

		// A pending ad click stored in application state opens once in the web activity; both
		// fields are cleared only when the link is non-empty, so the page is not reopened.
		if (MyApplication.clickad) {
			if (!TextUtils.isEmpty(MyApplication.ad_link)) {

				Intent intent = new Intent(HorseActivity.this,
						CommonWebActivity.class);
				intent.putExtra("url", MyApplication.ad_link);
				startActivity(intent);

				MyApplication.ad_link = null;
				MyApplication.clickad = false;
			}
		}

	}

	/**
	 * 初始化状态栏
	 */
	private void initStatusBar() {
		// Applies only above API level 21: the status bar becomes transparent and content is laid
		// out beneath it; any exception is ignored.
		if (Build.VERSION.SDK_INT > 21) {
			try {
				View decorView = getWindow().getDecorView();// 透明状态栏
				getWindow().setStatusBarColor(
						getResources().getColor(android.R.color.transparent));

				decorView
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * ifintent is set in onClick before sending a user who is not logged in to the login screen;
	 * on return it selects orders, clears the flag so this happens once, and checks the radio
	 * button that the code-driven switch leaves unchecked.
	 */
	private void ifintent() {
		// 如果从详情页面跳过来的,把页面选在订单页面
		if (AppGlobal.getInstance().ifintent) {
			tr = manager.beginTransaction();
			hideFragment(tr);
			setFragment(1);
			tr.commit();

			AppGlobal.getInstance().ifintent = false;
			indent_pager_Layout.setChecked(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs before the permission check so the tab switch happens on every resume.
		ifintent();

		MobclickAgent.onResume(this);

		// Becomes false after any request result with a denial, so later resumes stop prompting
		// for this activity's lifetime.
		if (isNeedCheck) {
			checkPermissions(needPermissions);
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; null when that registration failed.
		if (roundReceiver != null) {
			unregisterReceiver(roundReceiver);
		}
	}

	/**
	 * 实例化控件
	 */
	private void findViewById() {
		home_pager_Layout = (RadioButton) findViewById(R.id.home_pager_layout);
		indent_pager_Layout = (RadioButton) findViewById(R.id.indent_pager_layout);
		doohickey_pager_Layout = (RadioButton) findViewById(R.id.doohickey_pager_layout);
		my_pager_Layout = (RadioButton) findViewById(R.id.my_pager_layout);

		home_pager_Layout.setOnClickListener(this);
		indent_pager_Layout.setOnClickListener(this);
		doohickey_pager_Layout.setOnClickListener(this);
		my_pager_Layout.setOnClickListener(this);

		layout_container = (FrameLayout) findViewById(R.id.layout_container);

		// The first transaction adds only the home fragment; the other tabs are added on their
		// first tap.
		manager = this.getSupportFragmentManager();
		tr = manager.beginTransaction();

		setFragment(0);
		tr.commit();

		checkVersion();

		/** 获取屏幕的高度和宽度 */
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen size is stored in application statics for use elsewhere.
		MyApplication.screen_width = windowManager.getDefaultDisplay()
				.getWidth();
		MyApplication.screen_height = windowManager.getDefaultDisplay()
				.getHeight();

	}

	@Override
	public void onClick(View v) {
		// A transaction is begun for every click and committed at the end, even when nothing was
		// added to it, as in the not-logged-in branch.
		tr = manager.beginTransaction();
		switch (v.getId()) {
		case R.id.home_pager_layout:// 首页
			hideFragment(tr);
			setFragment(0);
			break;
		case R.id.indent_pager_layout:// 订单
			// When ifclear is set, the existing orders fragment's clear() runs and its reference
			// is dropped, so setFragment(1) creates a new one; the flag is reset only if a
			// fragment existed.
			if (AppGlobal.getInstance().ifclear) {
				if (orderListFragment != null) {
					orderListFragment.clear();

					orderListFragment = null;
					AppGlobal.getInstance().ifclear = false;
				}
			}
			// 如果没有登录，跳转到登录界面
			if ((AppGlobal.getInstance().getUserInfo()) == null) {
				// Remembered so that onResume opens the orders tab after the user returns from
				// logging in.
				AppGlobal.getInstance().ifintent = true;

				Intent intent = new Intent(HorseActivity.this,
						BindingMobileActivity.class);
				startActivity(intent);

			} else {// 如果登陆了，显示订单页面
				hideFragment(tr);
				setFragment(1);
			}
			break;
		case R.id.doohickey_pager_layout:// 工具
			hideFragment(tr);
			setFragment(2);
			break;
		case R.id.my_pager_layout:// 我的
			hideFragment(tr);
			setFragment(3);
			break;
		default:
			break;
		}
		tr.commit();
	}

	/**
	 * 隐藏所有frgament
	 */
	private void hideFragment(FragmentTransaction tr) {
		// Only fragments already created are hidden, since hide needs a fragment that has been
		// added.
		if (homePagerFragment != null) {
			tr.hide(homePagerFragment);
		}
		if (orderListFragment != null) {
			tr.hide(orderListFragment);
		}
		if (myPagerFragment != null) {
			tr.hide(myPagerFragment);
		}
		if (doohickeyPagerFragment != null) {
			tr.hide(doohickeyPagerFragment);
		}
	}

	/**
	 * 显示frgament
	 */
	private void setFragment(int index) {
		// Index 0 to 3 maps to home, orders, tools and my; other values do nothing. The first
		// selection adds the fragment to layout_container and later ones show it again with its
		// state kept.
		switch (index) {
		case 0:// 首页
			if (homePagerFragment == null) {
				homePagerFragment = new HomePagerFragment();
				tr.add(R.id.layout_container, homePagerFragment);
			} else {
				tr.show(homePagerFragment);
			}
			break;
		case 1:// 订单
			if (orderListFragment == null) {
				orderListFragment = new OrderListFragment();
				tr.add(R.id.layout_container, orderListFragment);
			} else {
				tr.show(orderListFragment);
			}
			break;
		case 2:// 工具
			if (doohickeyPagerFragment == null) {
				doohickeyPagerFragment = new DoohickeyPagerFragment();
				tr.add(R.id.layout_container, doohickeyPagerFragment);
			} else {
				tr.show(doohickeyPagerFragment);
			}
			break;
		case 3:// 我的
			if (myPagerFragment == null) {
				myPagerFragment = new MyPagerFragment();
				tr.add(R.id.layout_container, myPagerFragment);
			} else {
				tr.show(myPagerFragment);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of leaving; the activity finishes only from the
		// dialog's listener. The argument 1 is passed to AlertDialogUtil as it stands.
		AlertDialogUtil.showForTwoButton(
				(new AlertDialog.Builder(HorseActivity.this)).create(),
				"确认退出金城管家吗", 1,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						HorseActivity.this.finish();
					}

				});

	}

	private void checkVersion() {
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry 0 makes each check reach the server rather than reuse a stored response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, URLStrings.IP_VERSION,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						versionInfo = JsonHelper.getVersionInfo(result);
						
				        try {
				            // Compares the installed versionCode with the server's code: installed
				            // 12 and server 13 shows the alert, while equal or lower shows
				            // nothing. Request failures are ignored.
				            if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode< versionInfo.code) {
				            	updateAlert();
				            	}
					    } catch (PackageManager.NameNotFoundException e) {
					    	
					    }
						
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
	protected void updateAlert() {

        // Any missing field suppresses the prompt.
        if( versionInfo == null || versionInfo.name == null || versionInfo.url == null)
        	return;

        final Dialog alertDialog = new Dialog(this,R.style.dialog1);
        final View v = LayoutInflater.from(this).inflate(R.layout.update_alert, null);

        TextView title = (TextView)v.findViewById(R.id.title);
        Button positiveButton = (Button) v.findViewById(R.id.positive_button);
        Button negativeButton = (Button) v.findViewById(R.id.negative_button);


        title.setText("发现新版本" + versionInfo.name);
        // The positive button only dismisses; the negative button dismisses and then starts the
        // download.
        positiveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        negativeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                update();
            }
        });

        // Outside taps do not close it, so the user must pick a button.
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setContentView(v);
        alertDialog.show();
    }
	protected void update() {
        // This progress dialog stays up until onPostExecute dismisses it.
        final Dialog alertDialog = new Dialog(this,R.style.dialog1);
        final View v = LayoutInflater.from(this).inflate(R.layout.updating_alert, null);

        final ProgressBar progressBar1;
        final TextView pr_text;

        progressBar1 = (ProgressBar)v.findViewById(R.id.progressBar1);
        pr_text = (TextView)v.findViewById(R.id.pr_text);

        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setContentView(v);
        alertDialog.show();

        AsyncTask<String , Integer , String> task = new AsyncTask<String, Integer, String>(){

            @Override
            protected String doInBackground(String... params) {
                URL url;
                InputStream is = null;
                OutputStream os = null;

                try {
                    // params[0] is versionInfo.url, passed by execute.
                    url = new URL(params[0]);

                    HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                    connection.setConnectTimeout(60*1000);
                    connection.setReadTimeout(60*1000);

                    // Target file in the external storage root; an existing file is deleted first
                    // and the stream opened with append false writes it anew.
                    File file = new File(Environment.getExternalStorageDirectory(), "jinchengguanjia.apk");

                    // Length from the response header, used below as the percentage denominator.
                    int contentLength = connection.getContentLength();

                    // A 404 response throws, reaching the catch that reports -1 and returns
                    // "fail".
                    if(connection.getResponseCode() == 404)
                        throw new Exception("fail!");

                    is = connection.getInputStream();

                    if (file.exists()) {
                        file.delete();
                    } else {
                        file.createNewFile();
                    }

                    os = new FileOutputStream(file, false);
                    byte[] buffer = new byte[1024];

                    int totalReaded = 0, len = -1, lastProgress = 0;

                    while (-1 != (len = is.read(buffer))) {

                        os.write(buffer, 0, len);

                        totalReaded += len;
                        // Percent downloaded, published only on a jump of more than 5 points or at
                        // 100; with 1,000,000 bytes, 70,000 read gives 7, which is published, and
                        // the next publish then needs 13 or more.
                        int progress = (int)(((float)totalReaded / contentLength) * 100);
                        if((progress - lastProgress > 5) || (progress == 100)) {
                            publishProgress(progress);
                            lastProgress = progress;
                        }
                    }

                    if(connection != null)
                        connection.disconnect();

                    return "success";
                } catch(Exception e) {
                    e.printStackTrace();
                    // -1 tells onProgressUpdate that the download failed.
                    publishProgress(-1);
                }
                finally {
                    // Both streams are closed here on both the success and the failure path.
                    if(is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if(os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return "fail";
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // -1 fills the bar and leaves the percentage text unchanged.
                if(values[0] != -1){
                    progressBar1.setProgress(values[0]);
                    pr_text.setText("已下载 " + values[0] + "%");
                }
                else{
                    progressBar1.setProgress(100);	//下载失败
                }
            }

            @Override
            protected void onPostExecute(String result) {
                if(result == null)
                    ToastUtil.longToast(HorseActivity.this,"下载失败！");
                else {
                    if(result.equals("success"))
                    {
                        // The same path is reopened; the signature check runs before the
                        // installer, and a mismatch deletes the file and shows the failure toast.
                        File apkfile = new File(Environment.getExternalStorageDirectory(), "jinchengguanjia.apk");
                        if (!apkfile.exists()) {
                            return;
                        }
                        if (!isSignedLikeThisApp(apkfile)) {
                            apkfile.delete();
                            ToastUtil.longToast(HorseActivity.this,"下载失败！");
                        } else {
                            Uri uri = Uri.fromFile(apkfile);
                            Intent myIntent = new Intent(Intent.ACTION_VIEW);
                            // NEW_TASK is set and the installer is chosen by the APK MIME type
                            // with a file uri.
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            myIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                            startActivity(myIntent);
                        }
                    }
                    else
                        ToastUtil.longToast(HorseActivity.this,"下载失败！");	//下载失败
                }
                alertDialog.dismiss();
            }
        };

        task.execute(versionInfo.url);
    }

	/**
	 * True only when the archive parses, names this app's package and carries exactly the
	 * installed signature set; the HashSets ignore order and duplicates. A lookup failure returns
	 * false.
	 */
	private boolean isSignedLikeThisApp(File apkfile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 权限处理
	 * 
	 * @param permissions
	 */
	private void checkPermissions(String... permissions) {

		// Only permissions found by findDeniedPermissions are requested; when the list is empty
		// nothing is asked.
		List<String> needRequestPermissionList = findDeniedPermissions(permissions);
		if (null != needRequestPermissionList
				&& needRequestPermissionList.size() > 0) {
			ActivityCompat.requestPermissions(this,
					needRequestPermissionList.toArray(new String[needRequestPermissionList
							.size()]), PERMISSON_REQUESTCODE);
		}
	}

	/**
	 * 权限处理
	 * 
	 * @param permissions
	 */
	private List<String> findDeniedPermissions(String[] permissions) {
		List<String> needRequestPermissionList = new ArrayList<String>();
		for (String perm : permissions) {
			// A permission is listed when it is not granted, or when the platform says a rationale
			// should be shown.
			if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.shouldShowRequestPermissionRationale(
							this, perm)) {
				needRequestPermissionList.add(perm);
			}
		}
		return needRequestPermissionList;
	}

	/**
	 * 检查是否所有权限都已授予
	 */
	private boolean verifyPermissions(int[] grantResults) {
		// An empty result array returns true because the loop never runs; any single denial
		// returns false.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/***
	 * 权限分配回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only a denial changes state, turning off further checks; a full grant does nothing here.
		if (requestCode == PERMISSON_REQUESTCODE) {
			if (!verifyPermissions(grantResults)) {
				isNeedCheck = false;
			}
		}
	}
}
