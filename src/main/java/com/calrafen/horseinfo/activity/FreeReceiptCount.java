/*
 * Collects invoice details for the orders passed in the starting intent and posts an invoice
 * application to the server. initView sums the orders into all_money_count, which is both the
 * starting value and the cap of the editable total. The radio buttons set type, which drives two
 * things: showView hides or shows the company fields, and onClick picks which fields it validates
 * and which type code it sends. Submission checks the fields in a fixed order, adds one entry per
 * order id and an optional bearer token, then posts asynchronously. Both back paths reopen
 * FreeReceiptActivity and close this screen.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.base.MyApplication;
import com.calrafen.horseinfo.bean.FreeReceiptBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.request.InvoiceRequest;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 发票录入界面
 */
public class FreeReceiptCount extends BaseAct implements View.OnClickListener {
   
    private Button bt_select_all;
    /**
     * Sum of real_money over the passed orders, rounded to two decimals in initView. It must be
     * set before the watcher is attached, because the watcher uses it as the upper limit.
     */
    private double all_money_count=0;

    private TextView tv_money_count;

    private List<FreeReceiptBean.Receipt> receipt;

    private EditText et_fapiao_taitou;

    private EditText et_send_address;
    private EditText et_lianxi_count;
	private RadioButton act_free_receipt_count_personage_rg;
	private RadioButton act_free_receipt_count_common_rg;
	private RadioButton act_free_receipt_count_dedicated_rg;
	/**
	 * Invoice kind chosen by the radio buttons: 0, 1 or 2. As an int field it starts at 0, so
	 * until a radio button is clicked onClick takes the personal branch.
	 */
	private int type;
	private TextView title;
	private ImageButton spBack;
	private UserInfo userInfo;
	private View company_duty_num_cut;
	private View bank_name_cut;
	private View bank_num_cut;
	private View company_phone_cut;
	private View register_address_cut;
	private EditText et_fapiao_zonge;
	private EditText company_duty_num;
	private EditText bank_name;
	private EditText bank_num;
	private EditText register_address;
	private EditText company_phone;
	private LinearLayout company_duty_num_layout;
	private LinearLayout bank_name_layout;
	private LinearLayout bank_num_layout;
	private LinearLayout register_address_layout;
	private LinearLayout company_phone_layout;
	 private RelativeLayout re_head;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_receipt_count);
		re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("发票内容");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		// initView calls receipt.size() right after this, so the starting intent has to carry
		// receipt_list.
		receipt = (List<FreeReceiptBean.Receipt>) getIntent().getSerializableExtra("receipt_list");
		userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
		initView();
	}

	private void initView() {
		tv_money_count = (TextView) findViewById(R.id.tv_money_count);//总额
		et_fapiao_taitou = (EditText) findViewById(R.id.et_fapiao_taitou);
		et_send_address = (EditText) findViewById(R.id.et_send_address);
		et_lianxi_count = (EditText) findViewById(R.id.et_lianxi_count);
		
		bt_select_all = (Button) findViewById(R.id.bt_select_all);
		bt_select_all.setOnClickListener(this);

		// Adds up each order's real_money. An empty list leaves the total at 0.
		for(int i=0;i<receipt.size();i++){
			double real_money = receipt.get(i).real_money;
			all_money_count +=real_money;
		}
		// Round-trips through a two-decimal string: 0.1 + 0.2 = 0.30000000000000004 formats to
		// "0.30" and parses back to 0.3. Locale.US fixes the decimal point as '.', so parseDouble
		// can read the string even where the device locale uses a comma.
		all_money_count = Double.parseDouble(new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(all_money_count));
		act_free_receipt_count_personage_rg = (RadioButton) findViewById(R.id.act_free_receipt_count_personage_rg);
		act_free_receipt_count_common_rg = (RadioButton) findViewById(R.id.act_free_receipt_count_common_rg);
		act_free_receipt_count_dedicated_rg = (RadioButton) findViewById(R.id.act_free_receipt_count_dedicated_rg);

		act_free_receipt_count_personage_rg.setOnClickListener(this);
		act_free_receipt_count_common_rg.setOnClickListener(this);
		act_free_receipt_count_dedicated_rg.setOnClickListener(this);
		
		company_duty_num_cut = findViewById(R.id.company_duty_num_cut);
		bank_name_cut = findViewById(R.id.bank_name_cut);
		bank_num_cut = findViewById(R.id.bank_num_cut);
		company_phone_cut = findViewById(R.id.company_phone_cut);
		register_address_cut = findViewById(R.id.register_address_cut);
		et_fapiao_zonge = (EditText) findViewById(R.id.et_fapiao_zonge);
		company_duty_num = (EditText) findViewById(R.id.company_duty_num);
		bank_name = (EditText) findViewById(R.id.bank_name);
		bank_num = (EditText) findViewById(R.id.bank_num);
		register_address = (EditText) findViewById(R.id.register_address);
		company_phone = (EditText) findViewById(R.id.company_phone);
		et_fapiao_zonge = (EditText) findViewById(R.id.et_fapiao_zonge);
		company_duty_num_layout = (LinearLayout) findViewById(R.id.company_duty_num_layout);
		bank_name_layout = (LinearLayout) findViewById(R.id.bank_name_layout);
		bank_num_layout = (LinearLayout) findViewById(R.id.bank_num_layout);
		register_address_layout = (LinearLayout) findViewById(R.id.register_address_layout);
		company_phone_layout = (LinearLayout) findViewById(R.id.company_phone_layout);
		
		// Both use Double's text form of the rounded sum, so 0.3 shows as "0.3", not "0.30".
		tv_money_count.setText("" + all_money_count);
		et_fapiao_zonge.setText(all_money_count+"");
		et_fapiao_zonge.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Keeps the amount between 0 and the order total. Each setText here fires this watcher
			// again, but that second pass finds nothing to change and so stops. With a total of
			// 30.5, typing 40 resets the field to "30.5", and the next pass sees that 30.5 is not
			// greater than 30.5. Clearing the field writes "0" the same way.
			public void afterTextChanged(Editable s) {
				String limit = et_fapiao_zonge.getText().toString().trim();
				String text = Double.toString(all_money_count);
				if (TextUtils.isEmpty(limit)) {
					et_fapiao_zonge.setText("0");
				} else {
					try {
						if (Double.parseDouble(limit) > all_money_count) {
							et_fapiao_zonge.setText(text);
						}
					} catch (NumberFormatException e) {
						// A number still being typed (".", "1e") is left as it is.
					}
				}
				// Moves the cursor to the end of the current text, so typing continues after any
				// text that was replaced above.
				et_fapiao_zonge.setSelection(et_fapiao_zonge.getText().toString().trim().length());
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, FreeReceiptActivity.class);
		startActivity(intent);
		MyApplication.clearZi();
		finish();
	}
	private StringBuffer up_id = new StringBuffer();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			Intent intent = new Intent(this, FreeReceiptActivity.class);
			startActivity(intent);
			MyApplication.clearZi();
			finish();
			break;
		case R.id.bt_select_all:
			// Checks run in this order: total, title, then the five company fields when type is
			// not 0, then address and phone. The first empty field shows a toast and returns,
			// dropping the params built so far.
			String total_money = et_fapiao_zonge.getText().toString().trim();
			String title = et_fapiao_taitou.getText().toString().trim();
			String address = et_send_address.getText().toString().trim();
			String mobile = et_lianxi_count.getText().toString().trim();
			if (android.text.TextUtils.isEmpty(total_money)) {
				Toast.makeText(this, "请输入需开发票总额", Toast.LENGTH_SHORT).show();
				return;
			} else if (android.text.TextUtils.isEmpty(title)) {
				Toast.makeText(this, "请输入发票抬头", Toast.LENGTH_SHORT).show();
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("total_money", total_money);
			params.addBodyParameter("title", title);
			// The code sent differs from the field: type 0 sends "3", type 1 sends "1", and type 2
			// sends "2".
			if(type == 0){//个人
				params.addBodyParameter("type", "3");
			}else{
				String company_duty_num_ = company_duty_num.getText().toString().trim();
				String bank_name_ = bank_name.getText().toString().trim();
				String bank_num_ = bank_num.getText().toString().trim();
				String register_address_ = register_address.getText().toString().trim();
				String company_phone_ = company_phone.getText().toString().trim();
				if (android.text.TextUtils.isEmpty(company_duty_num_)) {
					Toast.makeText(this, "请输入公司税号", Toast.LENGTH_SHORT).show();
					return;
				} else if (android.text.TextUtils.isEmpty(bank_name_)) {
					Toast.makeText(this, "请输入开户行", Toast.LENGTH_SHORT).show();
					return;
				} else if (android.text.TextUtils.isEmpty(bank_num_)) {
					Toast.makeText(this, "请输入开户行账号", Toast.LENGTH_SHORT).show();
					return;
				}else if (android.text.TextUtils.isEmpty(register_address_)) {
					Toast.makeText(this, "请输入公司注册地址", Toast.LENGTH_SHORT).show();
					return;
				}else if (android.text.TextUtils.isEmpty(company_phone_)) {
					Toast.makeText(this, "请输入公司电话号码", Toast.LENGTH_SHORT).show();
					return;
				}
				if(type == 1){//普票
					params.addBodyParameter("type", "1");
				}else{//专票
					params.addBodyParameter("type", "2");
				}
				params.addBodyParameter("company_tax_code", company_duty_num_);
				params.addBodyParameter("bank_name", bank_name_);
				params.addBodyParameter("bank_account",bank_num_);
				params.addBodyParameter("company_address",register_address_);
				params.addBodyParameter("company_mobile",company_phone_);
			}
			if (android.text.TextUtils.isEmpty(address)) {
				Toast.makeText(this, "请输入邮寄地址", Toast.LENGTH_SHORT).show();
				return;
			} else if (android.text.TextUtils.isEmpty(mobile)) {
				Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
				return;
			}
			params.addBodyParameter("address", address);
			params.addBodyParameter("mobile", mobile);
			// 申请开发票的所有订单
			
			if(receipt == null){
				Toast.makeText(this, "数据异常请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			// Repeats the orderids[] key once per order, so three orders give three orderids[]
			// body values.
			for(FreeReceiptBean.Receipt receip:receipt){
				params.addBodyParameter("orderids[]", receip.id );
			}
			//Bearer+UserInfo.access_token
			UserInfo userInfo = AppGlobal.getInstance().getUserInfo();
			// Sets the Authorization header only when a user and token are present. Otherwise the
			// request goes out without it.
			if(userInfo != null && userInfo.getAccess_token() != null){
				params.addHeader("Authorization","Bearer "+AppGlobal.getInstance().userInfo.getAccess_token());
			}
			params.addBodyParameter("mobile", mobile);
			HttpUtils http = new HttpUtils();
			// Asynchronous. An HTTP success shows the toast and closes this screen, unless the reply
			// carries a code other than 1001. A failure keeps the form filled so the user can
			// resubmit.
			http.send(HttpRequest.HttpMethod.POST, URLStrings.INVOICES_SUBMIT,params,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(mContext, "申请提交失败,请检查网络", Toast.LENGTH_SHORT).show();
				}
		
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					String code = JsonUtils.getJsonStr(response.result, "code");
					if (!TextUtils.isEmpty(code) && !"1001".equals(code)) {
						Toast.makeText(mContext, "申请提交失败", Toast.LENGTH_SHORT).show();
						return;
					}
					Toast.makeText(mContext, "申请提交成功", Toast.LENGTH_SHORT).show();
					// Only finishes this screen on this path; no result code is set.
					finish();
				}
			});
			
			break;

		// Each radio click stores the kind and reapplies visibility. Text typed into company
		// fields stays in their EditTexts while hidden and is read again if a company kind is
		// chosen later.
		case R.id.act_free_receipt_count_personage_rg:
			type = 0;
			showView();
			break;
		case R.id.act_free_receipt_count_common_rg:
			type = 1;
			showView();
			break;
		case R.id.act_free_receipt_count_dedicated_rg:
			type = 2;
			showView();
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the five company rows and their divider views together. Any type other than 0 shows
	 * all of them, so types 1 and 2 look the same.
	 */
	private void showView() {
		if(type == 0){
			company_duty_num_cut.setVisibility(View.GONE);
			bank_name_cut.setVisibility(View.GONE);
			bank_num_cut.setVisibility(View.GONE);
			company_phone_cut.setVisibility(View.GONE);
			register_address_cut.setVisibility(View.GONE);
			company_duty_num_layout.setVisibility(View.GONE);
			bank_name_layout.setVisibility(View.GONE);
			bank_num_layout.setVisibility(View.GONE);
			register_address_layout.setVisibility(View.GONE);
			company_phone_layout.setVisibility(View.GONE);
		}else{
			company_duty_num_cut.setVisibility(View.VISIBLE);
			bank_name_cut.setVisibility(View.VISIBLE);
			bank_num_cut.setVisibility(View.VISIBLE);
			company_phone_cut.setVisibility(View.VISIBLE);
			register_address_cut.setVisibility(View.VISIBLE);
			company_duty_num_layout.setVisibility(View.VISIBLE);
			bank_name_layout.setVisibility(View.VISIBLE);
			bank_num_layout.setVisibility(View.VISIBLE);
			register_address_layout.setVisibility(View.VISIBLE);
			company_phone_layout.setVisibility(View.VISIBLE);
		}
	}
	private void applyReceipt(UserInfo userInfo,String title,String address,String mobile) {
		Map<String, String> map = new HashMap<>();
		map.put("userid", userInfo.getId());//申请人id
		map.put("total_money", all_money_count + "");
		map.put("title", title);
		map.put("mobile", mobile);
		map.put("address", address);
		map.put("orderids", up_id.toString());
		InvoiceRequest.applyInvoice(map, "apply_invoice");
	}
	@Override
	public void response(MessageBean t) {
		// Acts only on replies tagged apply_invoice. On state 1001 it shows t.obj's text, sets
		// result code 10086 and closes. Any other state keeps the form open for correction.
		if ("apply_invoice".equals(t.tag)) {
			if ("1001".equals(t.state)) {
				Toast.makeText(this, t.obj.toString(), Toast.LENGTH_SHORT).show();
				setResult(10086);
				finish();
			} else {
				Toast.makeText(this, "开发票失败,请检查输入信息", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
