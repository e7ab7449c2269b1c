/*
 * Binds a list of OrdersBean records to order rows. For each row it picks which buttons and panels
 * to show from the order's numeric status and subtype, and sends taps to cancel, review, call,
 * rebook and share actions. getView reads the bean at the position, fills the recycled ViewHolder,
 * then attaches fresh click listeners that capture that bean, so each tap acts on the order the
 * row now shows. Sharing starts in showShareDialog, which inflates a bottom sheet, builds
 * share_url and starts a POST whose success sets isShare, share_content and the per-platform
 * content. The adapter's own onClick checks isShare before calling performShare. The share fields
 * are shared by all rows, so the most recently opened sheet decides the URL used.
 */
package com.calrafen.horseinfo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.BindingMobileActivity;
import com.calrafen.horseinfo.activity.OrderCancelActivity;
import com.calrafen.horseinfo.activity.OrderSubmitDailyActivity;
import com.calrafen.horseinfo.activity.ReViewActivity;
import com.calrafen.horseinfo.activity.SuccessOrderAct;
import com.calrafen.horseinfo.activity.WaterHomeActivity;
import com.calrafen.horseinfo.activity.pay.ImageLoader;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.OrdersBean;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.GetJson;
import com.calrafen.horseinfo.util.ShareUtils;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.util.CommonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the four share icons in the bottom sheet; the row buttons
 * use their own anonymous listeners instead.
 */
public class OrderListChildAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Used for inflation, starting activities, toasts and dialogs; addQQQZonePlatform casts it to
	 * Activity, so sharing needs an Activity context.
	 */
	private Context context;
	/**
	 * Backing list read by position in getCount, getItem and getView; it is kept as the reference
	 * the caller passed.
	 */
	private List<OrdersBean> list;
	private ImageLoader loader;
	private GetJson getjson;
	private ShareUtils share;

	public OrderListChildAdapter(Context context, List<OrdersBean> list) {
		this.context = context;
		this.list = list;
		getjson = new GetJson(context);
		// Loads each row's avatar URL into the cleaner image view in getView.
		loader = ImageLoader.getInstance(context);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when the list is reordered.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View rowView;

		// Views are inflated and looked up only when no recycled row is offered; on reuse the
		// holder stored as the tag saves the findViewById calls.
		if (convertView == null) {
			rowView = LayoutInflater.from(context).inflate(
					R.layout.order_list_child_item, parent, false);
			holder = new ViewHolder();
			holder.type = (TextView) rowView
					.findViewById(R.id.textview_order_cleantype);
			holder.states = (TextView) rowView
					.findViewById(R.id.textview_order_state);
			holder.time = (TextView) rowView.findViewById(R.id.textview_order_time);
			holder.address = (TextView) rowView.findViewById(R.id.textview_order_address);
			holder.cancel = (TextView) rowView.findViewById(R.id.textview_order_info);
			holder.orderAgain = (TextView) rowView.findViewById(R.id.textview_order_left);
			holder.callOrComment = (TextView) rowView.findViewById(R.id.textview_order_right);
			holder.cleaner = (TextView) rowView.findViewById(R.id.textView_order_cleaner);
			holder.img_cleaner = (ImageView) rowView.findViewById(R.id.imageview_order_cleaner);
			holder.share = (LinearLayout) rowView.findViewById(R.id.ll_share);
			holder.layout_cleaner = (LinearLayout) rowView.findViewById(R.id.layout_order_cleaner);
			holder.textview_order_round = (TextView) rowView.findViewById(R.id.textview_order_round);
			holder.ll_bot= (LinearLayout) rowView.findViewById(R.id.ll_bootom);
			rowView.setTag(holder);
		} else {
			// A recycled row keeps the text and visibility left by its last order, which is why
			// the status branches below set each view's visibility explicitly.
			holder = (ViewHolder) convertView.getTag();
			rowView = convertView;
		}

		final int num;
		final String order_id;
		final String states;
		final String cleaner_name;
		final String avatar;
		final OrdersBean bean;
		
		bean=list.get(position);
		// status_num must parse as an integer; a null or non-numeric value throws
		// NumberFormatException while the row is being built.
		num = Integer.parseInt(bean.getStatus_num());
		order_id = bean.getId();
		states = bean.getStatus();
		cleaner_name=bean.getName();
		avatar = bean.getAvatar();

		holder.type.setText(bean.getSubtype_name());
		holder.states.setText(bean.getStatus());
		holder.address.setText(bean.getAddress());
		// The plain cancel label is reset on every bind, since a recycled row may still carry the
		// cycle-order label set below.
		holder.cancel.setText("取消订单");
		holder.cleaner.setText(bean.getName());
		loader.displayImage(avatar, holder.img_cleaner);
		// An isgo of "0" shows the scheduled start time; any other value shows the immediate-visit
		// label. getIsgo must not return null here.
		if (bean.getIsgo().equals("0")) {
			holder.time.setText(bean.getStime());
		}else {
			holder.time.setText("立即上门");
		}
		
		// A cycle order id counts as present only when it is non-null, non-empty and not "0"; e.g.
		// "57" shows the round badge and the single-visit cancel label, while "0" or "" hides the
		// badge.
		if (bean.getCycle_order_id()!=null
				&&!bean.getCycle_order_id().equals("")
				&&!bean.getCycle_order_id().equals("0")) {
			holder.textview_order_round.setVisibility(View.VISIBLE);
			holder.cancel.setText("取消本次订单");
		}else {
			holder.textview_order_round.setVisibility(View.GONE);
		}
		
		// Maps status_num to the controls the row shows; a status not listed, such as 5, goes to
		// default and leaves visibility as the row's previous use set it.
		switch (num) {
		case 1:// 等待接单
		case 2://等待保洁师确认
		case 10:// 等待订单派发
		case 8: //重新派单
			holder.layout_cleaner.setVisibility(View.GONE);
			holder.orderAgain.setVisibility(View.GONE);
			holder.cancel.setVisibility(View.VISIBLE);
			holder.ll_bot.setVisibility(View.VISIBLE);
			holder.callOrComment.setVisibility(View.GONE);
			holder.share.setVisibility(View.GONE);
			break;
		case 3:// 等待上门 //联系管家
			// Status 3 shows the worker panel and the call button. The label, and for subtype
			// "123" the hidden cancel button, depend on subtype, and the call handler below uses
			// the same subtype test to pick which number to dial.
			holder.layout_cleaner.setVisibility(View.VISIBLE);
			holder.orderAgain.setVisibility(View.GONE);
			holder.cancel.setVisibility(View.VISIBLE);
			holder.ll_bot.setVisibility(View.VISIBLE);
			holder.callOrComment.setVisibility(View.VISIBLE);
			holder.share.setVisibility(View.GONE);
			if (bean.getSubtype()!=null
					&&bean.getSubtype().equals("123")) {
				holder.cancel.setVisibility(View.GONE);
				holder.callOrComment.setText("联系督导");
			}else if (bean.getSubtype()!=null
					&&bean.getSubtype().equals("126")) {
				holder.callOrComment.setText("联系取件员");
			}else if (bean.getSubtype()!=null
					&&bean.getSubtype().equals("121")) {
				holder.callOrComment.setText("联系甲醛师");
			}else {
				holder.callOrComment.setText("联系保洁师");
			}
			
			break;
		case 4:// 服务中
			// Same subtype labels as status 3, but cancel is hidden for every subtype once service
			// has started.
			holder.layout_cleaner.setVisibility(View.VISIBLE);
			holder.orderAgain.setVisibility(View.GONE);
			holder.cancel.setVisibility(View.GONE);
			holder.ll_bot.setVisibility(View.VISIBLE);
			holder.callOrComment.setVisibility(View.VISIBLE);
			holder.share.setVisibility(View.GONE);
			if (bean.getSubtype()!=null
					&&bean.getSubtype().equals("123")) {
				holder.cancel.setVisibility(View.GONE);
				holder.callOrComment.setText("联系督导");
			}else if (bean.getSubtype()!=null
					&&bean.getSubtype().equals("126")) {
				holder.callOrComment.setText("联系取件员");
			}else if (bean.getSubtype()!=null
					&&bean.getSubtype().equals("121")) {
				holder.callOrComment.setText("联系甲醛师");
			}else {
				holder.callOrComment.setText("联系保洁师");
			}
			break;
		case 6: //服务完成  待评价
			// In status 6 the right button becomes the review entry; its handler checks num 6 or 7
			// to open ReViewActivity instead of dialing.
			holder.callOrComment.setText("评价");
			holder.layout_cleaner.setVisibility(View.VISIBLE);
			holder.cancel.setVisibility(View.GONE);
			holder.ll_bot.setVisibility(View.VISIBLE);
			holder.callOrComment.setVisibility(View.VISIBLE);
			holder.share.setVisibility(View.GONE);
			holder.orderAgain.setText("再次预约");
			// Rebooking is offered only for subtypes "4" and "150", matching the two screens
			// orderagain can open.
			if (bean.getSubtype().equals("4")
					|| bean.getSubtype().equals("150")) {
				holder.orderAgain.setVisibility(View.VISIBLE);
			} else {
				holder.orderAgain.setVisibility(View.GONE);
			}
			break;
		case 7: // 订单完成 可再次预约
			holder.layout_cleaner.setVisibility(View.VISIBLE);
			holder.cancel.setVisibility(View.GONE);
			holder.ll_bot.setVisibility(View.VISIBLE);
			holder.callOrComment.setVisibility(View.GONE);
			// Status 7 swaps the right button for the share panel, so callOrComment is hidden
			// here.
			holder.share.setVisibility(View.VISIBLE);
			holder.orderAgain.setText("再次预约");
			if (bean.getSubtype().equals("4")||bean.getSubtype().equals("150")) {
				holder.orderAgain.setVisibility(View.VISIBLE);
			} else {
				holder.orderAgain.setVisibility(View.GONE);
			}
			break;
		case 9: //取消订单
			 //不显示点击
			holder.layout_cleaner.setVisibility(View.GONE);
			holder.orderAgain.setVisibility(View.GONE);
			holder.cancel.setVisibility(View.GONE);
			holder.ll_bot.setVisibility(View.GONE);
			holder.callOrComment.setVisibility(View.GONE);
			holder.share.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		// Listeners are set again on every bind so a recycled row never keeps a handler for its
		// previous order; each one captures the final locals of this call.
		holder.share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showShareDialog(order_id);
			}
		});
		holder.cancel.setOnClickListener(new View.OnClickListener() {//点击取消订单
			@Override
			public void onClick(View v) {
				// Cycle orders go through cancelonce and other orders build the intent inline;
				// either way OrderCancelActivity receives the serialized bean under "order".
				if (bean.getCycle_order_id()!=null
						&&!bean.getCycle_order_id().equals("")
						&&!bean.getCycle_order_id().equals("0")) {
					cancelonce(bean);
				}else {
					Intent intent = new Intent(context,
							OrderCancelActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("order", bean);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		holder.callOrComment.setOnClickListener(new View.OnClickListener() { //联系管家或评论
			@Override
			public void onClick(View v) {
				// Reached for statuses 6 and 7; the review screen needs the logged-in user's id,
				// so getUserInfo must return a user here.
				if (num == 6 || num == 7) {
					Intent intent = new Intent(context, ReViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", AppGlobal.getInstance().getUserInfo()
							.getId());
					bundle.putString("buid", bean.getBuid());
					bundle.putString("order_id", bean.getId());
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					// The dialog is created first so the confirm listener can dismiss it after
					// starting the call.
					final AlertDialog dialog = new AlertDialog.Builder(context).create();
					// Subtype "123" dials the monitor mobile and every other subtype dials the
					// order's mobile; when the chosen number is null or empty no dialog appears
					// and the tap does nothing.
					if (bean.getSubtype()!=null
							&&bean.getSubtype().equals("123")) {
						if (bean.getMonitor_mobile()!=null
								&&!bean.getMonitor_mobile().equals("")) {
							AlertDialogUtil.showForTwoButton(dialog, bean.getMonitor_mobile(), 4, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// ACTION_CALL dials directly, so the app needs the CALL_PHONE
									// permission; without it the dialer opens with the number.
									Intent callIntent=new Intent(CommonUtils.callAction(context));
									callIntent.setData(Uri.parse("tel:"+bean.getMonitor_mobile()));
									context.startActivity(callIntent);
									dialog.dismiss();
								}
							});
						}
					}else {
					
						if (bean.getMobile()!=null
								&&!bean.getMobile().equals("")) {
							AlertDialogUtil.showForTwoButton(dialog,bean.getMobile(), 4, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent callIntent=new Intent(CommonUtils.callAction(context));
									callIntent.setData(Uri.parse("tel:"+bean.getMobile()));
									context.startActivity(callIntent);
									dialog.dismiss();
								}
							});
						}
					}
				}
			}
		});
		holder.orderAgain.setOnClickListener(new View.OnClickListener() {//再次预约
			@Override
			public void onClick(View v) {
				orderagain(bean);
			}
		});
		return rowView;
	}

	/**
	 * "再次预约"的接口订单
	 */
	private void orderagain(OrdersBean bean) {
		Bundle bundle = new Bundle();
		Intent intent;
		// Subtype "150" opens WaterHomeActivity and every other subtype, including "4", opens
		// OrderSubmitDailyActivity, with the same extras either way.
		if (bean.getSubtype().equals("150")) {
			intent = new Intent(context, WaterHomeActivity.class);
		} else {
			intent = new Intent(context, OrderSubmitDailyActivity.class);
		}
		//订单的类型id
		bundle.putString("service_id", bean.getSubtype());
		AppGlobal.getInstance();
		// The rebooking flag is a static on AppGlobal rather than a bundle entry, and it is set
		// before startActivity so it is already in place when the next screen starts.
		AppGlobal.iforderagain = true;

		// The fixed type 1 and the copied order fields below travel together in one bundle with
		// service_id.
		bundle.putInt("type", 1);
		bundle.putString("order_id", bean.getId());
		bundle.putString("address", bean.getAddress());
		bundle.putString("detail_address", bean.getDetail_address());
		bundle.putString("lat", bean.getLat());
		bundle.putString("lng", bean.getLng());
		bundle.putString("time", bean.getStime());
		bundle.putString("buid", bean.getBuid());
		bundle.putString("name", bean.getName());
		bundle.putString("avatar", bean.getAvatar());
		bundle.putString("mobile", bean.getMobile());
		// putExtras copies the bundle into the intent's extras, so the putExtra calls after it add
		// to the same extras instead of replacing them; the subtype ends up under both service_id
		// and id.
		intent.putExtras(bundle);
		//订单类型名
		intent.putExtra("cname", bean.getSubtype_name());
		//订单的home类型id
		intent.putExtra("homeid", bean.getType());
		//订单的类型id
		intent.putExtra("id", bean.getSubtype());
		context.startActivity(intent);
	}
	/**
	 * 点击取消订单(取消本次订单)
	 */
	private void cancelonce(OrdersBean bean) {
		Intent intent = new Intent(context,
				OrderCancelActivity.class);
		Bundle bundle = new Bundle();
		// The whole bean is passed as a Serializable extra, so the cancel screen gets every field,
		// not just the id.
		bundle.putSerializable("order", bean);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * 取消本次
	 * order_id 订单的id
	 * uid 用户id
	 */
	protected void cancelonceReq(final OrdersBean ordersBean) {
		RequestParams params = new RequestParams("UTF-8");
		// The request needs a logged-in user with an access token, sent as a Bearer Authorization
		// header; without one the user is sent to BindingMobileActivity and nothing is posted.
		if (AppGlobal.getInstance().userInfo != null
				&& AppGlobal.getInstance().userInfo.getAccess_token() != null) {
			params.addHeader("Authorization",
					"Bearer " + AppGlobal.getInstance().userInfo.getAccess_token());
			params.addBodyParameter("order_id", ordersBean.getId());
			params.addBodyParameter("uid", AppGlobal.getInstance().getUserInfo().getId());
			HttpUtils httpUtils = new HttpUtils();
			// POSTs to the cancel_order path under IP_NEW, with order_id and uid as form fields.
			httpUtils.send(HttpRequest.HttpMethod.POST, URLStrings.IP_NEW+"/api/order/cancel_order", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> info) {
							try {
								String result = info.result;
								JSONObject object = new JSONObject(result);
								// The data field must be a boolean. True opens SuccessOrderAct
								// with the order's time, address, subtype name and voucher amount,
								// and false shows the request-failed toast. A missing or
								// non-boolean data field throws JSONException, which shows the
								// exception toast.
								boolean bl = object.getBoolean("data");
								if (bl) {
				    				Intent intent = new Intent(context, SuccessOrderAct.class);
				    				intent.putExtra("uid", AppGlobal.getInstance().getUserInfo().getId());
				    				intent.putExtra("text", "订单已取消");
				    				intent.putExtra("code", "订单已取消");
				    				intent.putExtra("stime", ordersBean.getStime());
				    				intent.putExtra("address", ordersBean.getAddress());
				    				intent.putExtra("subtype", ordersBean.getSubtype_name());
				    				intent.putExtra("qnum", ordersBean.getVoucher_money());
									context.startActivity(intent);
								} else {
									Toast.makeText(context, "请求失败！", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								Toast.makeText(context, "请求异常！", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException arg0,
								String content) {
							// A failure whose message contains "Not Found" shows no toast and any
							// other failure shows the network toast; content must be non-null for
							// this check.
							if (!content.contains("Not Found")) {
								Toast.makeText(context, "网络不给力！", Toast.LENGTH_SHORT)
									.show();
							}
						}
					});
		}else {
			Intent intent = new Intent(context, BindingMobileActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Caches a row's views once per inflated row and is stored as that row's tag.
	 */
	class ViewHolder {
		TextView type;// 清扫类型
		TextView states;// 订单状态
		TextView time;
		TextView address;
		TextView cancel;
		TextView orderAgain;
		TextView callOrComment;
		TextView cleaner;
		ImageView img_cleaner;
		LinearLayout share;
		LinearLayout layout_cleaner;
		LinearLayout ll_bot;
		TextView textview_order_round;
	}

	// 分享
	private ImageView share_wx;// 微信
	private ImageView share_friend;// 朋友圈
	private ImageView share_qq;// qq
	private ImageView share_weibo;// 微博
	private String share_url;
	private String share_content ;
	/**
	 * Becomes true only after the share-content POST returns the success code; onClick refuses to
	 * share while it is false, and once true it stays true for this adapter.
	 */
	private boolean isShare;
	private String TITLE = "金城管家";
	private final String DESCRIPTOR = "com.umeng.share";
	/**
	 * One social service keyed by DESCRIPTOR; setShareContent registers per-platform content on it
	 * and performShare posts through it.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService(DESCRIPTOR);
	
	/**
	 * The steps run in order: views and listeners first, then share_url, then the async content
	 * request, which reads share_url when it succeeds. The sheet shows at once, before the content
	 * arrives.
	 */
	private void showShareDialog(String order_id) {
		BottomSheetDialog muenDialog = new BottomSheetDialog(context);
		View view = LayoutInflater.from(context).inflate(R.layout.act_share_dialog, null);
		findViewByIdShare(view);
		// For example, order_id "1024" appends "&order_id=1024", so the base constant must already
		// hold a query string for the result to be a valid URL.
		share_url = URLStrings.ORDER_FINISHA_SHARE_URL +"&order_id="+order_id;
		initData();//获取数据并设置ShareContent
		muenDialog.setContentView(view);
		muenDialog.show();
	}
	private void findViewByIdShare(View vv) {
		share_wx = (ImageView) vv.findViewById(R.id.iv_share_weixin);
		share_friend = (ImageView) vv.findViewById(R.id.iv_share_friend);
		share_qq = (ImageView) vv.findViewById(R.id.iv_share_qq);
		share_weibo = (ImageView) vv.findViewById(R.id.iv_share_weibo);
		share_wx.setOnClickListener(this);
		share_friend.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_weibo.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// Each icon maps to one platform; the isShare guard repeats in each case, so a tap before
		// content loads shows the share-error toast and posts nothing.
		switch (v.getId()) {
		case R.id.iv_share_weixin:
			if (!isShare) {
				Toast.makeText(context, "分享出错！", Toast.LENGTH_LONG).show();
				return;
			}
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.iv_share_friend:
			if (!isShare) {
				Toast.makeText(context, "分享出错！", Toast.LENGTH_LONG).show();
				return;
			}
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.iv_share_qq:
			if (!isShare) {
				Toast.makeText(context, "分享出错！", Toast.LENGTH_LONG).show();
				return;
			}
			performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.iv_share_weibo:
			if (!isShare) {
				Toast.makeText(context, "分享出错！", Toast.LENGTH_LONG).show();
				return;
			}
			performShare(SHARE_MEDIA.SINA);
			break;
		}
	}

	/** 获得数据 **/
	private void initData() {
		// Sends no body parameters; the reply is expected to carry code and list.share_content.
		String url = URLStrings.ORDER_FINISHA_SHARE;
		RequestParams params = new RequestParams("utf-8");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(final ResponseInfo<String> arg0) {
						String result = arg0.result;
						JSONObject obj = null;
						try {
							obj = new JSONObject(result);

							int code = 0;

							code = obj.getInt("code");
							// Only the success code updates the flag and content; any other code,
							// a parse error or a network failure leaves the state as it was and
							// shows no message.
							if (CommonConfig.CODE_SUCCESS_NEW == code) {
								isShare = true;
								JSONObject listObj = obj.getJSONObject("list");
								share_content = listObj
										.getString("share_content");
								// Platforms are configured before the content is set, and both run
								// again on each successful response.
								configPlatforms();
								setShareContent();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}

	private void setShareContent() {
		// 初始化分享内容
		UMImage localImage = new UMImage(context, R.drawable.bg_share);
		/* 新浪 */
		SinaShareContent sinaContent = new SinaShareContent();
		// Weibo gets the URL appended to its text because no target URL is set for it; the other
		// platforms take share_url as their target URL.
		sinaContent.setShareContent(share_content + share_url);
		sinaContent.setTitle(TITLE);
		sinaContent.setShareImage(localImage);
		mController.setShareMedia(sinaContent);
		/* QQ空间 */
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(share_content);
		qzone.setTitle(TITLE);
		qzone.setShareImage(localImage);
		qzone.setTargetUrl(share_url);
		mController.setShareMedia(qzone);
		/* QQ */
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(share_content);
		qqShareContent.setTitle(TITLE);
		qqShareContent.setShareImage(localImage);
		qqShareContent.setTargetUrl(share_url);
		mController.setShareMedia(qqShareContent);
		/* 微信的图文分享 */
		WeiXinShareContent weixinC = new WeiXinShareContent();
		weixinC.setShareContent(share_content);
		weixinC.setTitle(TITLE);
		weixinC.setShareImage(localImage);
		weixinC.setTargetUrl(share_url);
		mController.setShareMedia(weixinC);
		/* 微信朋友圈的图文分享 */
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(share_content);
		// 设置朋友圈title
		circleMedia.setTitle(share_content);
		circleMedia.setShareImage(localImage);
		circleMedia.setTargetUrl(share_url);
		mController.setShareMedia(circleMedia);
	}

	private void configPlatforms() {
		// 添加新浪SSO授权
		mController.getConfig()
				.setSsoHandler(new SinaSsoHandler());
		// Registers the QQ and QZone handlers, then both WeChat handlers, then sets the Sina
		// handler.
		addQQQZonePlatform();
		addWXPlatform();
		addSinaPlatform();
	}

	private void addQQQZonePlatform() {
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				(Activity) context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
	}

	private void addWXPlatform() {
		// 注意：在微信授权的时候，必须传递appSecret
		UMWXHandler wxHandler = new UMWXHandler(context,
				"YOUR_WX_APP_ID",
				"YOUR_WX_APP_SECRET");
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context,
				"YOUR_WX_APP_ID",
				"YOUR_WX_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.setShareAfterAuthorize(true);
		wxCircleHandler.addToSocialSDK();
	}

	private void addSinaPlatform() {
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
	}
	private void performShare(SHARE_MEDIA platform) {
		// Posts the content registered for that platform in setShareContent; the completion
		// callback ignores eCode, so the user sees no difference between success and failure.
		mController.postShare(context, platform,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(SHARE_MEDIA platform,
							int eCode, SocializeEntity entity) {
						platform.toString();
					}
				});
	}

}
