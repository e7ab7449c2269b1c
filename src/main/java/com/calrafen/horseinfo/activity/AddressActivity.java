/*
 * Lists the signed-in user's service addresses from the server in a swipe list, and shows a
 * placeholder when there are none. Swiping a row hides its edit icon and reveals a delete item.
 * Confirming sends a delete request whose reply carries the updated list, and it also clears that
 * address from the calling screen named in from. The create button opens CreateAddressActivity
 * with address_id 0. When the screen is launched from single, round, choose or water, tapping a
 * row returns that address to the caller with REQUEST_ADDRESS_OK and closes.
 */
package com.calrafen.horseinfo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.AddressListAdapter;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.ServiceAddressBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.fragment.OrderDailyRoundFragment;
import com.calrafen.horseinfo.fragment.OrderDailySingleFragment;
import com.calrafen.horseinfo.util.BaseUtils;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: (地址管理)
 */
 public class AddressActivity extends BaseAct implements View.OnClickListener {

	/**
	 * Backing rows shared by the adapter, the delete handler and the row click. Each successful
	 * reply replaces the contents in place and rebinds the adapter, so row positions index this
	 * list.
	 */
	private List<ServiceAddressBean> list = new ArrayList<ServiceAddressBean>();
	private BaseAdapter baseAdapter;
	private SwipeMenuListView service_address_list;
	private Intent intent;
	private Activity context;
	/**
	 * Names the calling screen. It stays empty when the intent has no address_bundle, which turns
	 * off row selection and cache clearing.
	 */
	private String from = "";
	private Button createAddress;
	private LinearLayout no_services_address;
	/**
	 * Edit icon of the row last swiped, which stays hidden while its menu is open. showCurEditView
	 * makes it visible again.
	 */
	private ImageView iv_curedit;
	//ActionBar替换
	private TextView title;
	private RelativeLayout re_head;
	private ImageButton spBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_address);
		re_head=(RelativeLayout)findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("地址管理");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		// Kept so that the chosen address or the cancel result is returned on this same intent.
		intent = getIntent();
		Bundle bundle = intent.getBundleExtra("address_bundle");
		if (bundle != null)
			from = bundle.getString("from");
		// Binds the create button and the empty-state view that onResume and the fetch callbacks
		// use.
		findViewById();
		initView();
	}

	//检测权限
	private void checkAuth() {
		RequestParams params = new RequestParams("UTF-8");
		if (AppGlobal.getInstance().userInfo != null && AppGlobal.getInstance().userInfo.getAccess_token() != null) {
			params.addHeader("Authorization", "Bearer " + AppGlobal.getInstance().userInfo.getAccess_token());
			createAddress.setVisibility(View.VISIBLE);
		} else {
			Intent intent = new Intent(AddressActivity.this, BindingMobileActivity.class);
			startActivity(intent);
		}
	}


	private void findViewById() {
		createAddress = (Button) findViewById(R.id.create_address);
		createAddress.setOnClickListener(this);
		no_services_address = (LinearLayout) findViewById(R.id.no_services_address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.create_address:
				Bundle bundle = new Bundle();
				bundle.putString("address_id","0"); //初始化，设置addressId为0，表示新增地址
				tempActivity(CreateAddressActivity.class, bundle);
				break;
			case R.id.ib_back:
				// The caller gets no chosen address.
				setResult(RESULT_CANCELED, intent);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Puts the optional bundle under the extra key bundle. A null bundle starts the target with no
	 * extras.
	 */
	public void tempActivity(Class target, Bundle src) {
		Intent intent = new Intent(this, target);
		if(src!=null){
			intent.putExtra("bundle", src);
		}
		startActivity(intent);
	}

	// 获取服务地址信息
	private void getAddressData() {
		// The bearer header is added only when a token exists; without one the request goes out
		// with no Authorization header.
		RequestParams params = new RequestParams();
		UserInfo mUserInfo = AppGlobal.getInstance().getUserInfo();
		if (mUserInfo != null && mUserInfo.getAccess_token() != null) {
			params.addHeader("Authorization", "Bearer " + AppGlobal.getInstance().userInfo.getAccess_token());
		}
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 makes each call fetch again, so an address just created or deleted
		// appears.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				URLStrings.SERIVICE_ADDRESS_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getBaseContext(), "请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						String data = JsonUtils.getJsonStr(result, "data");
						Gson gson = new Gson();
						@SuppressWarnings("unchecked")
						List<ServiceAddressBean> mAddressList = gson.fromJson(
								data, new TypeToken<ArrayList<ServiceAddressBean>>() {}.getType());
						// A null or empty list, including a reply with no data, switches to the
						// placeholder and shows a toast. Otherwise the shared list is refilled and
						// rebound.
						if (mAddressList != null && mAddressList.size() > 0) {
							service_address_list.setVisibility(View.VISIBLE);
							list.clear();
							list.addAll(mAddressList);
							((AddressListAdapter) baseAdapter).bindData(list);
							baseAdapter.notifyDataSetChanged();
							no_services_address.setVisibility(View.GONE);
						} else {
							no_services_address.setVisibility(View.VISIBLE);
							service_address_list.setVisibility(View.GONE);
							Toast.makeText(mContext, "暂无服务地址", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void showDialog(String content) {
		final Dialog alertDialog = new Dialog(this, R.style.dialog1);
		// 绑定布局文件
		View view = LayoutInflater.from(this).inflate(R.layout.order_alertdialog, null);

		// 内容
		TextView alert_content = (TextView) view.findViewById(R.id.alert_content);
		// 确定按钮
		Button bt_sure = (Button) view.findViewById(R.id.bt_sure);
		alert_content.setText(content);
		bt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setContentView(view);
		alertDialog.show();
	}

	private void initView() {
		// The adapter must exist before getAddressData runs, because the reply casts it and
		// rebinds it.
		baseAdapter = new AddressListAdapter(this);
		service_address_list = (SwipeMenuListView) findViewById(R.id.service_address_list);
		service_address_list.setAdapter(baseAdapter);
		getAddressData();
		//删除
		bindSwiperMenu();
		addSwiperClickListener();
	}

	/**
	 * Restores any hidden edit icon, then asks for confirmation. The listener passed here deletes
	 * the same row position and dismisses the dialog.
	 */
	private void deleteAddressConfirm(final int position) {
		showCurEditView();
		final AlertDialog d = new AlertDialog.Builder(this).create();
		AlertDialogUtil.showForTwoButton(d,"您确定要删除该地址吗?", 1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAddress(position);
				d.dismiss();
			}
		});
	}

	private void deleteAddress(final int position) {
		RequestParams params = new RequestParams();
		UserInfo mUserInfo = AppGlobal.getInstance().getUserInfo();
		if (mUserInfo != null && mUserInfo.getAccess_token() != null) {
			params.addHeader("Authorization", "Bearer " + AppGlobal.getInstance().userInfo.getAccess_token());
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		// The row is captured before the request, so its id is still known for cache clearing
		// after the reply has replaced the list.
		final ServiceAddressBean bean = list.get(position);
		String url = String.format(URLStrings.DELETE_SERVICES_ADDRESS_URL, bean.getId());
		httpUtils.send(HttpRequest.HttpMethod.POST,
				url, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getBaseContext(), "请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;// 返回的数据
						System.out.println("请求后的数据-----:" + result);
						String data = JsonUtils.getJsonStr(result, "data");
						// The server's message is shown as a toast whatever data comes back.
						String message = JsonUtils.getJsonStr(result, "message");
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						Gson gson = new Gson();
						@SuppressWarnings("unchecked")
						List<ServiceAddressBean> mAddressList = gson.fromJson(
								data, new TypeToken<ArrayList<ServiceAddressBean>>() {}.getType());
						// 清空地址缓存-----------
						if (from.equals("round")) {
							OrderDailyRoundFragment.ClearAddress(bean.getId());
						} else if (from.equals("single")) {
							OrderDailySingleFragment.ClearAddress(bean.getId());
						} else if (from.equals("choose")) {
							OrderSubmitActivity.ClearAddress(bean.getId());
						} else if (from.equals("water")) {
							WaterHomeActivity.ClearAddress(bean.getId());
						}
						// The reply's data holds the remaining addresses, so the list refreshes
						// without a second request. Deleting the last address shows the
						// placeholder.
						if (mAddressList != null && mAddressList.size() > 0) {
							no_services_address.setVisibility(View.GONE);
							service_address_list.setVisibility(View.VISIBLE);
							list.clear();
							list.addAll(mAddressList);
							((AddressListAdapter) baseAdapter).bindData(list);
							baseAdapter.notifyDataSetChanged();
						} else {
							no_services_address.setVisibility(View.VISIBLE);
							service_address_list.setVisibility(View.GONE);
							Toast.makeText(mContext, "暂无服务地址", Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	private void bindSwiperMenu() {
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Builds the single red delete item, 55dp wide converted to pixels for the screen
				// density. It becomes menu index 0.
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FD0000")));
				deleteItem.setWidth(BaseUtils.dip2px(getBaseContext(), 55));
				deleteItem.setIcon(R.drawable.delete);

				menu.addMenuItem(deleteItem);
			}

		};

		service_address_list.setMenuCreator(creator);
	}

	private void addSwiperClickListener() {
		service_address_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only item bindSwiperMenu adds: the delete item.
				switch (index) {
					case 0:
						deleteAddressConfirm(position);
						break;
				}
				return false;
			}
		});
		// Row taps return an address only for these four callers; any other launch just lists
		// addresses.
		if (from.equals("single") || from.equals("round")
				|| from.equals("choose")|| from.equals("water")) {
			service_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The shared list is indexed like the adapter rows, so position picks the
					// tapped address.
					ServiceAddressBean bean = list.get(position);
					Bundle bundle = new Bundle();
					bundle.putString("address", bean.getAddress());
					bundle.putString("detail_address", bean.getDetail_address());
					bundle.putString("mobile", bean.getMobile());
					// 经度 维度
					bundle.putDouble("lat", bean.getLat());
					bundle.putDouble("lng", bean.getLng());
					bundle.putString("is_default", bean.getIs_default());
					bundle.putString("address_id", bean.getId());
					intent.putExtras(bundle);
					// The result code is REQUEST_ADDRESS_OK, and the address fields travel in the
					// launching intent's extras.
					setResult(CommonConfig.REQUEST_ADDRESS_OK, intent);
					finish();
				}
			});
		}

		service_address_list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// Restores the previously hidden icon before another row's menu opens.
				showCurEditView();
				service_address_list.smoothOpenMenu(position);
			}

			@Override
			public void onSwipeEnd(int position) {
				// A position of -1 only restores the remembered icon and hides no other.
				if (position == -1) {
					showCurEditView();
				} else {
					// child views are indexed from the first visible row
					iv_curedit = (ImageView) service_address_list
							.getChildAt(position - service_address_list.getFirstVisiblePosition()).findViewById(
									R.id.edit_address);
					// Kept in iv_curedit so that closing the menu, or the next swipe, can show it
					// again.
					iv_curedit.setVisibility(View.GONE);
				}
			}
		});

		service_address_list
		.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
			@Override
			public void onMenuClose(int position) {
				// Closing a menu brings the swiped row's edit icon back.
				showCurEditView();
			}

			@Override
			public void onMenuOpen(int position) {
			}
		});
	}

	private void showCurEditView() {
		if (iv_curedit != null)
			iv_curedit.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 用户已经登录 后显示创建按钮
		if (AppGlobal.getInstance().getUserInfo() != null) {
			createAddress.setVisibility(View.VISIBLE);
			// The list is fetched again on every resume, so addresses added in
			// CreateAddressActivity appear on return. On first start this follows the fetch
			// already made in initView.
			getAddressData();
		} else {
			// Signed-out users get no create button and no fetch, so the list already shown stays
			// as it is.
			createAddress.setVisibility(View.GONE);
		}
	}
}
