/*
 * Shows the invite page for the signed-in user: an explanation text, a list of invited friends and
 * a share button. onCreate reads the user's id once, then fires three independent POSTs through
 * post, each carrying that uid. Their callbacks fill tv_explain, the share_content field and the
 * adapter in whatever order the replies arrive. Sharing builds the invite link from
 * INVITATION_SHARE_URL plus the uid. It falls back to a default text when share_content is null or
 * empty.
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.InvitationListBean;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.ShareUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友：邀请说明(INVITATION_EXPLAIN)、邀请奖励列表(INVITATION_LIST)、
 * 分享文案(INVITATION_SHARE)与分享链接(INVITATION_SHARE_URL)
 */
public class InvitationActivity extends BaseAct implements View.OnClickListener {

	private RelativeLayout re_head;
	private ImageButton spBack;
	private TextView title;
	private TextView tv_explain;
	private TextView tv_empty;
	private Button btn_share;
	private ListView lv_invitation;
	private InvitationAdapter adapter;
	private BottomSheetDialog shareDialog;
	/**
	 * Id of the inviting user, read once in onCreate. Every request body and the share link carry
	 * it.
	 */
	private String uid;
	/**
	 * Stays null until the share-text reply arrives with code "1001" and a share_content value.
	 */
	private String share_content;// 分享文案

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation);
		uid = AppGlobal.getInstance().getUserInfo().getId();
		initView();
		getExplain();
		getShareContent();
		getInvitationList();
	}

	private void initView() {
		re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("邀请好友");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		tv_explain = (TextView) findViewById(R.id.tv_invitation_explain);
		tv_empty = (TextView) findViewById(R.id.tv_invitation_empty);
		btn_share = (Button) findViewById(R.id.btn_invitation_share);
		btn_share.setOnClickListener(this);
		lv_invitation = (ListView) findViewById(R.id.lv_invitation);
		adapter = new InvitationAdapter();
		lv_invitation.setAdapter(adapter);
	}

	/**
	 * 以 uid 为参数 POST 到旧接口
	 */
	private void post(String url, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("uid", uid);
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 keeps no cached reply for this request.
		http.configCurrentHttpCacheExpiry(0L);
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * 取接口 list 对象中的 key，失败时为 null
	 */
	private String getListString(String result, String key) {
		try {
			JSONObject object = new JSONObject(result);
			// Any code other than "1001", a missing "list" object or unparsable text yields null.
			// Callers treat null as no data.
			if (!"1001".equals(object.optString("code"))) {
				return null;
			}
			return object.getJSONObject("list").optString(key, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 邀请说明
	 */
	private void getExplain() {
		post(URLStrings.INVITATION_EXPLAIN, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String content = getListString(responseInfo.result, "content");
				// On a null or empty result, the text already in the layout stays.
				if (!TextUtils.isEmpty(content)) {
					tv_explain.setText(content);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(InvitationActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 分享文案
	 */
	private void getShareContent() {
		post(URLStrings.INVITATION_SHARE, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				share_content = getListString(responseInfo.result, "share_content");
			}

			// A failed share-text request is silent, and share then uses the default wording.
			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}

	/**
	 * 邀请奖励列表
	 */
	private void getInvitationList() {
		post(URLStrings.INVITATION_LIST, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				InvitationListBean bean = JsonUtils.fromJson(responseInfo.result, InvitationListBean.class);
				List<InvitationListBean.ListData> list = new ArrayList<InvitationListBean.ListData>();
				// The list is shown only for code 1001 with a non-null list. Any other reply falls
				// to the empty state, the same as a network failure.
				if (bean != null && bean.code == 1001 && bean.list != null) {
					list.addAll(bean.list);
				}
				adapter.setData(list);
				tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				lv_invitation.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				tv_empty.setVisibility(View.VISIBLE);
				lv_invitation.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 显示分享
	 */
	private void showShareDialog() {
		shareDialog = new BottomSheetDialog(this);
		View view = getLayoutInflater().inflate(R.layout.act_share_dialog, null);
		view.findViewById(R.id.iv_share_weixin).setOnClickListener(this);
		view.findViewById(R.id.iv_share_friend).setOnClickListener(this);
		view.findViewById(R.id.iv_share_qq).setOnClickListener(this);
		view.findViewById(R.id.iv_share_weibo).setOnClickListener(this);
		shareDialog.setContentView(view);
		shareDialog.show();
	}

	/**
	 * 分享邀请链接(带上邀请人 uid)
	 */
	private void share(SHARE_MEDIA media) {
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		// Example: with no share text, the content is "邀请您使用" followed by the app name.
		String content = TextUtils.isEmpty(share_content) ? "邀请您使用" + getString(R.string.app_name) : share_content;
		// No image is passed. The link is the base share URL plus "&uid=" and the uid, so it
		// relies on the base URL already containing a query string.
		new ShareUtils(this, URLStrings.INVITATION_SHARE_URL + "&uid=" + uid, null, content).performShare(media);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_invitation_share:
			showShareDialog();
			break;
		case R.id.iv_share_weixin:
			share(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.iv_share_friend:
			share(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.iv_share_qq:
			share(SHARE_MEDIA.QQ);
			break;
		case R.id.iv_share_weibo:
			share(SHARE_MEDIA.SINA);
			break;
		default:
			break;
		}
	}

	/**
	 * 邀请记录：被邀请人电话、状态、奖励
	 */
	private class InvitationAdapter extends BaseAdapter {

		/**
		 * Starts empty, so getCount is 0 before the list reply arrives. setData swaps in the
		 * caller's list itself rather than a copy.
		 */
		private List<InvitationListBean.ListData> data = new ArrayList<InvitationListBean.ListData>();

		public void setData(List<InvitationListBean.ListData> list) {
			data = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, so ids are not stable across setData calls.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView is reused. Each call rewrites all three texts, so values from
			// an earlier row do not carry over.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_invitation_list, parent, false);
			}
			InvitationListBean.ListData item = data.get(position);
			((TextView) convertView.findViewById(R.id.tv_invitation_mobile)).setText(item.mobile);
			((TextView) convertView.findViewById(R.id.tv_invitation_status)).setText(item.status);
			((TextView) convertView.findViewById(R.id.tv_invitation_reward)).setText(item.reward);
			return convertView;
		}
	}
}
