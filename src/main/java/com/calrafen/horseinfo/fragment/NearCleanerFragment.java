/*
 * Shows nearby cleaners for one service and returns the one the user picks to the host activity.
 * onCreateView reads the location, time and service extras from the host intent, then initView
 * binds the adapter and starts a GET whose reply fills the shared list. Tapping a row or the
 * adapter's detail callback opens CleanerDetailActivity for result. When the adapter reports a
 * choice, or the detail screen returns REQUEST_CLEANER_OK, the chosen data is merged into the same
 * intent, set as the host's result, and the host finishes.
 */
package com.calrafen.horseinfo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.CleanerDetailActivity;
import com.calrafen.horseinfo.adapter.CleanPeopleAdapter;
import com.calrafen.horseinfo.base.IHttpCall;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.CleanPeopleBean;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 选择保洁师
 */
public class NearCleanerFragment extends Fragment implements IHttpCall,CleanPeopleAdapter.OnCleanPepolesChooseMeListener {

	/**
	 * Rows shown in the list. The request callback refills it only on a non-empty reply, and the
	 * row click handler looks up the tapped cleaner in it by position.
	 */
	List<CleanPeopleBean> list = new ArrayList<CleanPeopleBean>();
	private View view;
	private ListView listView;
	protected BaseAdapter baseAdapter;
	private ImageButton spBack;
	private TextView title;
	private String lat;
	private String lng;
	private String starttime;
	private String timelong;
	private String endtime;
	private String stime;
	private String service_id;
	/**
	 * Supplies the query extras and is reused as the result intent, so a returned result carries
	 * the original extras plus the chosen cleaner's.
	 */
	private Intent intent;
	public Intent getIntent() {
		return intent;
	}
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_near_cleaner, container, false);
		StatusBarUtil.immersive(getActivity());
		// getIntent() here returns this fragment's own field, set by the host to its own intent.
		// A fragment the system recreated has none set, so it takes the host's intent itself.
		intent = getIntent() != null ? getIntent() : getActivity().getIntent();
		// The extras are read before initView because the request it starts builds its URL from
		// service_id, lat, lng and the optional times.
		Bundle bundle = intent.getExtras();
		lat = bundle.getString("lat");
		lng = bundle.getString("lng");
		starttime = bundle.getString("starttime");
		timelong = bundle.getString("timelong");
		endtime = bundle.getString("endtime");
		stime = bundle.getString("stime");
		service_id = bundle.getString("service_id");
		initView(view);
		return view;
	}
	
	private void initView(View view1) {
		baseAdapter = new CleanPeopleAdapter(getActivity(), this,false);
		listView = (ListView) view1.findViewById(R.id.lv_clean_people);
		listView.setAdapter(baseAdapter);			
		listView.setOnItemClickListener(onItemClickListener);
		// The fetch runs every time the view is created, so a rebuilt view reloads the list.
		getCleanPeopleList();			
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code is ignored and this screen stays open. On success the detail
		// screen's extras are added onto the host intent, overwriting keys with the same name.
		if (resultCode==CommonConfig.REQUEST_CLEANER_OK) {
			Bundle bundle2 =data.getExtras();
			intent.putExtras(bundle2);
			getActivity().setResult(CommonConfig.REQUEST_CLEANER_OK, intent);
			getActivity().finish();
		}
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's tag is forwarded unchanged as the detail screen's "ym" flag.
			boolean ym =(Boolean)view.getTag(R.id.tag_first);
			CleanPeopleBean cleanPeopleBean = (CleanPeopleBean) parent.getAdapter().getItem(position);
			Intent intent = new Intent(getActivity(),CleanerDetailActivity.class);
			String starttime1=null ;
			// The query string may hold "%20" for spaces. The detail screen gets the decoded form,
			// so "a%20b" becomes "a b".
			starttime1= starttime == null ? null : starttime.replace("%20"," ");
			Bundle bundle = new Bundle();
			bundle.putSerializable("cleaner", list.get(position));
			bundle.putString("starttime", starttime1);
			bundle.putString("endtime", endtime);
			bundle.putString("stime", stime);
			bundle.putBoolean("ym", ym);
			intent.putExtras(bundle);
			startActivityForResult(intent, CommonConfig.REQUEST_CLEANER);
		}
	};
	/**
	 * 获取周边保洁师列表
	 */
	private void getCleanPeopleList() {
		// The template is filled in the order service_id, lat, lng. Start time and hours are
		// appended only when non-empty, so an empty starttime with timelong "2" adds just the
		// hours parameter.
		String url = String.format(URLStrings.CLEANERS,service_id,lat,lng);
		if (!TextUtils.isEmpty(starttime)) {
			url+="&&start_time="+starttime;
		}
		if (!TextUtils.isEmpty(timelong)) {
			url+="&&hours="+timelong;
		}
		HttpUtils httpUtils = new HttpUtils();	
		// A zero cache expiry stops an earlier cached reply from being reused, so each load asks
		// the server again.
		httpUtils.configCurrentHttpCacheExpiry(0L);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only the reply's "data" field is parsed into cleaner beans.
				String string = JsonUtils.getJsonStr(responseInfo.result,
						"data");
				ArrayList<CleanPeopleBean> _list = new Gson().fromJson(
						string,
						new TypeToken<ArrayList<CleanPeopleBean>>() {
						}.getType());
				// The list is replaced only on a non-empty reply. An empty or null reply keeps the
				// old rows and shows a toast while the screen is still open.
				if (_list != null && _list.size() > 0) {
					list.clear();
					list.addAll(_list);
					((CleanPeopleAdapter)baseAdapter).bindData(list);
					baseAdapter.notifyDataSetChanged();
				} else if (isAdded()) {
					Toast.makeText(getActivity(), "暂无可推荐保洁师",	Toast.LENGTH_SHORT)
					.show();
				}
			}			
			@Override
			public void onFailure(HttpException error, String msg) {
				// The callback can arrive after the fragment is detached, when getActivity() would
				// give no context for the toast.
				if (!isAdded()) {
					return;
				}
				Toast.makeText(getActivity(), "请求失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void response(MessageBean responseObject) {
		
	}
	@Override
	public void onCleanPepolesChooseMe(CleanPeopleBean data) {
			// The chosen cleaner's avatar, id and name go back to the caller under the keys icon,
			// id and name.
			Bundle bundle2 = new Bundle();
			bundle2.putString("icon", data.getAvatar());
			bundle2.putString("id", data.getId());
			bundle2.putString("name", data.getName());
			intent.putExtras(bundle2);
			getActivity().setResult(CommonConfig.REQUEST_CLEANER_OK, intent);
			getActivity().finish();
		
	}
	@Override
	public void onCleanPeopleVideo(String data) {
		// The video link opens in whatever app the system resolves for an mp4 view intent.
		Uri uri=Uri.parse(data);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/mp4");
		startActivity(intent);
	}
	@Override
	public void onCleanPepolesClick(CleanPeopleBean data) {
		// Opens the same detail screen as a row tap, but the cleaner comes straight from the
		// adapter and "ym" is the inverse of is_available, so an available cleaner sends false.
		Intent intent = new Intent(getActivity(),CleanerDetailActivity.class);
		String starttime1=null ;
		starttime1= starttime == null ? null : starttime.replace("%20"," ");
		Bundle bundle = new Bundle();
		bundle.putSerializable("cleaner", data);
		bundle.putString("starttime", starttime1);
		bundle.putString("endtime", endtime);
		bundle.putString("stime", stime);
		bundle.putBoolean("ym", !data.isIs_available());
		intent.putExtras(bundle);
		startActivityForResult(intent, CommonConfig.REQUEST_CLEANER);
	}
	

}
