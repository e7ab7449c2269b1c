/*
 * Shows the current user's past invoice applications in a list. It reuses the
 * activity_free_receipt layout and hides its bottom bar. Every onResume fetches the list again
 * when a user is logged in, or offers a login dialog otherwise. That means returning from
 * BindingMobileActivity after logging in triggers the load. The request goes out under the tag
 * "get_invoice", and response() feeds a non-empty result into the adapter.
 */
package com.calrafen.horseinfo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.HistoryReceiptAdapter;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.FreeReceiptBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.request.InvoiceRequest;
import com.calrafen.horseinfo.util.StatusBarUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 查询发票界面，可以查看已经申请的和 历史申请的发票
 */
public class HistoryInvoiceActivity extends BaseAct implements View.OnClickListener {

    private ListView lv_free_receipt;
    private List<FreeReceiptBean.Receipt> data;
    private HistoryReceiptAdapter free_adapter;
    private UserInfo userInfo;
	private TextView title;
	private ImageButton spBack;
	private RelativeLayout re_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_receipt);
		re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("历史发票");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		lv_free_receipt = (ListView) findViewById(R.id.lv_free_receipt);
		RelativeLayout rl_buttom_ok = (RelativeLayout) findViewById(R.id.rl_buttom_ok);
		rl_buttom_ok.setVisibility(View.GONE);
		free_adapter = new HistoryReceiptAdapter(this);
		lv_free_receipt.setAdapter(free_adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, not just the first, so the list is re-requested each
		// time the screen becomes visible.
		userInfo = AppGlobal.getInstance().getUserInfo();
        if (userInfo!=null) {
        	getReceiptList(userInfo);
		}else{
			showLoginDialog();
		}
	}
	
	 //dialog*************************
	private void showLoginDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
        AlertDialogUtil.showForTwoButton(dialog, "您需要先登录!", 3,
                 new View.OnClickListener() {

	          @Override
	          public void onClick(View v) {
	              dialog.dismiss();
	              Intent intent = new Intent(HistoryInvoiceActivity.this,BindingMobileActivity.class);
	              startActivity(intent);
                      }
			});
	}
  
  /**
   * 获取已经申请的发票列表
   */
  private void getReceiptList(UserInfo userInfo) {
		Map<String, String> map = new HashMap<>();
		// act=history tells the list request which set to return. The tag must match the one
		// response() checks.
		map.put("uid", userInfo.getId());
		map.put("act", "history");
		InvoiceRequest.getList(map, "get_invoice");
	}
  
  @Override
	public void response(MessageBean t) {
		if ("get_invoice".equals(t.tag)) {
			if ("1001".equals(t.state)) {
				data = (List<FreeReceiptBean.Receipt>) t.obj;
				// Updates the adapter only when the list has rows. An empty or missing list leaves
				// any rows already shown in place.
				if (data != null && data.size() > 0) {
					free_adapter.setDatas(data);
					free_adapter.notifyDataSetChanged();
				}
			}
		}
	}
  
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
			
		default:
			break;
		}
	}
}
