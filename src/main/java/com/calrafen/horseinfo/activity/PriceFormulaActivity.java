/*
 * Shows the service price list. onCreate sets up the header, then the private no-argument
 * findViewById() wires a ListView to PriceFormulaAdapter, and getPriceFormula1 fetches the list by
 * GET and hands it to the adapter. Tapping a row opens CommonWebActivity with the row's cname as
 * title and a document URL chosen by the row id. getPriceFormula posts to the older list URL,
 * parses daily and deep price entries into a DPBean, then calls getPriceFormula1; onCreate does
 * not call it. The flag field is cleared on request failures and set by SleepThread.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.PriceFormulaAdapter;
import com.calrafen.horseinfo.bean.DPBean;
import com.calrafen.horseinfo.bean.DailyPriceBean;
import com.calrafen.horseinfo.bean.DeepPriceBean;
import com.calrafen.horseinfo.bean.PriceFormulaBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceFormulaActivity extends BaseAct implements View.OnClickListener {
	private ImageButton spBack;
	private TextView title;
	private RelativeLayout daily;
	private RelativeLayout deepth;
	private RelativeLayout jiaquanzhili;
	private RelativeLayout pip;
	private RelativeLayout assart;
	private RelativeLayout yuesao;
	private RelativeLayout shafahuli;
	private RelativeLayout day_repair;
	private RelativeLayout whater;
	private RelativeLayout floor_dala;
	private RelativeLayout xiyi;
	private RelativeLayout window;
	private RelativeLayout machine;
	private RelativeLayout electric;
	private RelativeLayout electric_lamp;
	private RelativeLayout chumanshajun;
	private RelativeLayout kaisuo;
	private PriceFormulaAdapter priceFormulaAdapter;

	private RelativeLayout re_head;
	private List<DailyPriceBean> day = new ArrayList<DailyPriceBean>();
	private List<DeepPriceBean> deep = new ArrayList<DeepPriceBean>();
	private List<PriceFormulaBean> list;
	private DPBean bean;
	/**
	 * Set false by either request's failure handler and true by SleepThread after its 500 ms
	 * sleep.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_formula);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("价格表");
		re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this,re_head);
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);

		// Calls the private no-argument overload, not Activity's findViewById(int); it must run
		// before getPriceFormula1 so the adapter exists when the reply arrives.
		this.findViewById();
		getPriceFormula1();
	}

	// old price
	public void getPriceFormula() {
		RequestParams params = new RequestParams("UTF-8");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, URLStrings.PRICELIST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(PriceFormulaActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
				flag = false;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					// 首先得到json数组
					JSONArray jsonArray = new JSONObject(result).getJSONArray("list");
					String daily = JsonUtils.getJsonStr(result, "list");
					 Gson gson = new Gson();
					
					 list = gson.fromJson(daily, new
					 TypeToken<ArrayList<PriceFormulaBean>>() {}.getType());
					// Entry 0's price_info is itself a JSON array string, parsed again as daily
					// prices; entry 2 gives the deep prices, so fewer than three entries ends in a
					// caught JSONException.
					daily = jsonArray.getJSONObject(0).getString("price_info");
					day = gson.fromJson(daily, new TypeToken<ArrayList<DailyPriceBean>>() {
					}.getType());
					daily = jsonArray.getJSONObject(2).getString("price_info");
					deep = gson.fromJson(daily, new TypeToken<ArrayList<DeepPriceBean>>() {
					}.getType());
					bean = new DPBean();
					bean.setDaily(day);
					bean.setDeep(deep);
					getPriceFormula1();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// new price
	public void getPriceFormula1() {
		RequestParams params = new RequestParams("UTF-8");
		HttpUtils httpUtils = new HttpUtils();
		// A zero cache expiry stops xUtils from serving a stored GET response, so each visit gets
		// fresh prices.
		httpUtils.configCurrentHttpCacheExpiry(0);
		// The request options travel in the query string; params stays empty.
		httpUtils.send(HttpRequest.HttpMethod.GET, URLStrings.PRICELIST_NEW + "?lev=1&max_support_service_version=4",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(PriceFormulaActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
						flag = false;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							// The "data" field is extracted as a string and parsed by Gson; any
							// parse failure is caught and the adapter keeps its previous rows.
							String jsonStr = JsonUtils.getJsonStr(result, "data");
							Gson gson = new Gson();
							ArrayList<PriceFormulaBean> mlist = gson.fromJson(jsonStr, new TypeToken<ArrayList<PriceFormulaBean>>() {
							}.getType());
							priceFormulaAdapter.setData(mlist);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void findViewById() {
		// 价格列表
		ListView listView = (ListView) findViewById(R.id.act_price_formula_lv);
		priceFormulaAdapter = new PriceFormulaAdapter(mContext);
		listView.setAdapter(priceFormulaAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PriceFormulaBean item = priceFormulaAdapter.getItem(position);
				if(item == null){
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("title", item.getCname());
				// These seven ids map to dedicated document URLs; any other id builds a generic
				// one, e.g. id "7" gives SERVICE_DOC_F + "7&from=jinchengguanjiaapp".
				if(item.getId().equals("4")){
					intent.putExtra("url", URLStrings.DAYCLEANING_B_DOC);
				}else if(item.getId().equals("121")){
					intent.putExtra("url", URLStrings.CASCOPHEN_DOC);
				}else if(item.getId().equals("123")){
					intent.putExtra("url", URLStrings.NANNY_DOC);
				}else if(item.getId().equals("124")){
					intent.putExtra("url", URLStrings.SITTER_DOC);
				}else if(item.getId().equals("150")){
					intent.putExtra("url", URLStrings.DELIVERWATER_DOC);
				}else if(item.getId().equals("160")){
					intent.putExtra("url", URLStrings.PENSTION_DOC);
				}else if(item.getId().equals("125")){
					intent.putExtra("url", URLStrings.PARENTING_DOC);
				}else {
					intent.putExtra("url", URLStrings.SERVICE_DOC_F + item.getId() + "&from=jinchengguanjiaapp");
				}
				// The target class is set after the extras; the order of these calls does not
				// affect the launch.
				intent.setClass(PriceFormulaActivity.this, CommonWebActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Only the back button is handled; the intent built here is not used.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.ib_back:
			this.finish();
			break;
		}
	}

	/**
	 * Sleeps 500 ms on its own thread, then sets flag to true; an interrupt skips the assignment.
	 */
	class SleepThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(500);
				flag = true;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
