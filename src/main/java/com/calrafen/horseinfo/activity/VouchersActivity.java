/*
 * Shows the user's vouchers, lets them redeem a new six-character code and, when opened for an
 * order, returns the voucher they pick. onCreate reads "type", "typeid" and "time" from the
 * extras, wires the views and calls getVouchers, which loads the list into totalList using the
 * stored access token. Only when type is "request" do row taps select a voucher and the no-voucher
 * option appear. Before a pick returns REQUEST_VOUCHER_OK with the voucher in the launching
 * intent, the voucher's type and expiry are checked against the order. exchange posts the typed
 * code and, on success, replaces totalList with the vouchers the server returns.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.VouchersAdapter;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.bean.Voucherbean;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.view.LoadingView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VouchersActivity extends BaseAct implements View.OnClickListener {
	private RelativeLayout re_head;
	private TextView title;
	private ListView list_v;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private List<Voucherbean> totalList;
	private VouchersAdapter adapter;
	private ImageButton spBack;
	private Button exchange_vouchers,tv_right_button;
	private EditText vouchers_input;
	private LinearLayout layout_novouchers,nonuse_vounchers_layout;
	private TextView nonuse_vounchers;
	private RelativeLayout re_voucher;
	private UserInfo user;
	private LoadingView loading;
	private Intent intent;
	/**
	 * The service date in yyyy-MM-dd form, compared with each voucher's expiry when one is picked.
	 */
	private String time;
	/**
	 * r_type "request" turns on selection mode, and typeid is the voucher type the order accepts.
	 */
	private String r_type,typeid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vouchers);
		intent = getIntent();
		re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(VouchersActivity.this);
		StatusBarUtil.setPaddingSmart(VouchersActivity.this, re_head);
		loading = (LoadingView) findViewById(R.id.voucherloading);
		re_voucher = (RelativeLayout) findViewById(R.id.re_voucher);
		vouchers_input = (EditText) findViewById(R.id.vouchers_input);
		exchange_vouchers = (Button) findViewById(R.id.exchange_vouchers);
		exchange_vouchers.setOnClickListener(this);
		tv_right_button = (Button) findViewById(R.id.tv_right_button);
		tv_right_button.setText("使用说明");
		tv_right_button.setOnClickListener(this);
		tv_right_button.setVisibility(View.VISIBLE);
		nonuse_vounchers = (TextView) findViewById(R.id.nonuse_vounchers);
		nonuse_vounchers.setOnClickListener(this);
		layout_novouchers = (LinearLayout) findViewById(R.id.layout_novouchers);
		list_v = (ListView) findViewById(R.id.listview_vounchers);
		totalList = new ArrayList<Voucherbean>();
		adapter = new VouchersAdapter(this, totalList);
		Bundle b = intent.getExtras();
		// getExtras() is used directly and r_type is later compared with equals, so callers must
		// launch with a bundle that holds these keys.
		r_type=b.getString("type");
		typeid=b.getString("typeid");
		time=b.getString("time");
		list_v.setAdapter(adapter);
		list_v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Voucherbean vb = totalList.get(position);
				// Outside request mode a tap does nothing, so the list is view-only.
				if (r_type.equals("request")) {
					String date = vb.getJtime();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// A voucher qualifies when its type matches the order's typeid or is "0",
					// which any order accepts.
					if (vb.getType().equals(typeid)||vb.getType().equals("0")) {
						try {
							Date t_date=sdf.parse(time);
							// jtime is treated as seconds and scaled to milliseconds so it can be
							// compared with Date.getTime().
							long this_date=Long.parseLong(date)*1000;
							// The difference is positive when the service day's midnight falls
							// after the voucher's expiry instant. For example, a jtime equal to
							// that midnight in seconds gives 0, so the voucher is still accepted.
							long reuslt=t_date.getTime()-this_date;
								if (reuslt > 0) {
									Toast.makeText(VouchersActivity.this, "您预约的服务时间已超出此代金券有效日期", Toast.LENGTH_SHORT).show();
								} else {
									Bundle data=new Bundle();
									data.putSerializable("voucher", vb);
									// The voucher goes into the launching intent, which is reused
									// as the result, so the caller reads it under "voucher".
									intent.putExtras(data);
									setResult(CommonConfig.REQUEST_VOUCHER_OK, intent);
									finish();
								}

						} catch (ParseException e) {
							// An unparseable time only logs the error, so the tap has no visible
							// effect.
							e.printStackTrace();
						}
					}else {
						Toast.makeText(VouchersActivity.this, "请选择正确类型代金券", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("代金券");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		getVouchers();
		vouchers_input.addTextChangedListener(new TextWatcher() {
			private CharSequence tmp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tmp = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// tmp holds the text from the last onTextChanged, so the redeem button is enabled
				// only while exactly 6 characters are entered; 5 or 7 characters grey it out.
				if (tmp.length()==6) {
					exchange_vouchers.setEnabled(true);
					exchange_vouchers.setBackground(getResources().getDrawable(R.drawable.bg_defaultbg));
				}else {
					exchange_vouchers.setEnabled(false);
					exchange_vouchers.setBackground(getResources().getDrawable(R.drawable.bg_defaultbg_gray));
				}
			}
		});
		nonuse_vounchers_layout= (LinearLayout) findViewById(R.id.nonuse_vounchers_layout);
		if (r_type.equals("request")) {
			nonuse_vounchers_layout.setVisibility(View.VISIBLE);
		}else {
			nonuse_vounchers_layout.setVisibility(View.GONE);
		}
	}

	private void getVouchers() {
		user=AppGlobal.getInstance().getUserInfo();
		RequestParams params = new RequestParams();
		// This needs a logged-in user, because the list request is authorised with that user's
		// bearer token.
		params.addHeader("Authorization", "Bearer " + user.getAccess_token());
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 makes each visit fetch the current list.
		http.configCurrentHttpCacheExpiry(0l);//不做缓存
		http.send(HttpRequest.HttpMethod.GET, URLStrings.VOUCHERS, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loading.setStatus(0);
						Toast.makeText(mContext, "数据请求异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// Vouchers are parsed from the "data" array, and a null or empty result
						// shows the no-voucher layout.
						List<Voucherbean> vList = JsonUtils.fromJson(info.result, Voucherbean.class, "data");
						if (vList != null && vList.size() > 0) {
							totalList.clear();
							totalList.addAll(vList);
							adapter.notifyDataSetChanged();
							// setStatus(0) is called in both branches and on failure, so the
							// loading view is dismissed whatever the outcome.
							loading.setStatus(0);
							re_voucher.setVisibility(View.VISIBLE);
							layout_novouchers.setVisibility(View.GONE);
						}else {
							loading.setStatus(0);
							re_voucher.setVisibility(View.GONE);
							layout_novouchers.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	public void response(MessageBean messageBean) {
		loading.setStatus(0);
		re_voucher.setVisibility(View.VISIBLE);
		if ("request_vouchers".equals(messageBean.tag)
				&& messageBean.state.equals("1001")) {
			List<Voucherbean> vList = (List<Voucherbean>) messageBean.obj;
			if (vList.size() > 0) {
				totalList.clear();
				totalList.addAll(vList);
				adapter.notifyDataSetChanged();
				layout_novouchers.setVisibility(View.GONE);
			}else {
				layout_novouchers.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.exchange_vouchers:
			// The button is disabled before the request so repeated taps cannot submit the code
			// twice, and the callbacks re-enable it.
			exchange_vouchers.setEnabled(false);
			exchange_vouchers.setBackground(getResources().getDrawable(R.drawable.bg_defaultbg_gray));
			user=AppGlobal.getInstance().getUserInfo();
			if (user!=null) {
				exchange();
			}else {
				// Without a user the button stays disabled until the text changes again and
				// afterTextChanged sees 6 characters.
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.nonuse_vounchers:
			// Tells the caller to go on with the order without a voucher.
			setResult(CommonConfig.REQUEST_VOUCHER_NONUSE, intent);
			finish();
			break;
		case R.id.tv_right_button:
            Intent in = new Intent(VouchersActivity.this,
                    CommonWebActivity.class);
            Bundle request_data = new Bundle();
            request_data.putString("url", URLStrings.VOUCHERS_DOC);
            request_data.putString("title", "代金券使用说明");
            in.putExtras(request_data);
            startActivity(in);
            break;		
		default:
			break;
		}
	}

    @Override
    public void onBackPressed() {
    	setResult(RESULT_CANCELED, intent);
    	super.onBackPressed();
    }
    private void exchange(){
    	// The UTF-8 charset makes the code and user id go into the POST body encoded as UTF-8.
    	RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("vcode", vouchers_input.getText().toString());
		params.addBodyParameter("uid", user.getId());
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, URLStrings.EXCHANGE,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(VouchersActivity.this, "网络不给力!", Toast.LENGTH_SHORT).show();
						exchange_vouchers.setEnabled(true);
						exchange_vouchers.setBackground(getResources().getDrawable(R.drawable.bg_defaultbg));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						try {
							JSONObject obj = new JSONObject(result);
							// "1001" marks success, and on success the response's "vouchers" array
							// replaces the whole list.
							if (obj.optString("code").equals("1001")) {
								Toast.makeText(VouchersActivity.this,"兑换成功!", Toast.LENGTH_SHORT).show();
								List<Voucherbean> vList = JsonUtils.fromJson(result, Voucherbean.class, "vouchers");
								if (vList != null && vList.size() > 0) {
									totalList.clear();
									totalList.addAll(vList);
									adapter.notifyDataSetChanged();
									loading.setStatus(0);
									re_voucher.setVisibility(View.VISIBLE);
									layout_novouchers.setVisibility(View.GONE);
								}else {
									loading.setStatus(0);
									re_voucher.setVisibility(View.GONE);
									layout_novouchers.setVisibility(View.VISIBLE);
								}
							}else {
								// Any other code shows the server's "msg" text.
								Toast.makeText(VouchersActivity.this,obj.optString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs after the code check and after a JSON parse failure alike, so
						// the button is enabled again after any server reply.
						exchange_vouchers.setEnabled(true);
						exchange_vouchers.setBackground(getResources().getDrawable(R.drawable.bg_defaultbg));
					}
				});
    }
}
