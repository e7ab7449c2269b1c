/*
 * Shows one nanny's profile above a paged list of her reviews. onCreate takes the CleanerBean
 * passed under "cleanerBean" and copies its title's icon, price and name into fields. It then
 * builds a list whose header holds the profile, a photo pager with prev/next buttons and a page
 * counter, and a video cover, and whose footer shows paging status. getReview sends the current
 * page number tagged "get_review", and response appends the result and advances page. The scroll
 * listener asks for the next page only when the footer is reached, paging is still open and no
 * request is pending.
 */
package com.calrafen.horseinfo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.NannyCommentListAdapter;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.CleanerBean;
import com.calrafen.horseinfo.bean.CleanerTitlesBean;
import com.calrafen.horseinfo.bean.ReViewBean;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.pulltorefresh.PullToRefreshBase;
import com.calrafen.horseinfo.request.GetReviewRequest;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.view.CircleImageView;
import com.calrafen.horseinfo.view.LoadingView;
import com.calrafen.horseinfo.util.CommonUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 月嫂详情界面
 */
public class NannyInfoActivity extends BaseAct implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {
    private RelativeLayout re_head;
    private TextView title;
    private ImageButton spBack;
    private Button tel;
    private ListView listview;
    private LinearLayout ll_list;
    private LoadingView loading;
    private NannyCommentListAdapter adapter;
    /**
     * Backing list shared with the review adapter; response appends to it and clearReload empties
     * it, each followed by notifyDataSetChanged.
     */
    private List<ReViewBean> useBeans;
    
    private CircleImageView item_iv;
    private TextView tv_name;
    private ImageView iv_lvl_logo;
    private TextView tv_lvl_text;
    private TextView tv_money1;
    private TextView tv_money2;
    private TextView tv_age1;
    private TextView tv_age2;
    private TextView tv_city1;
    private TextView tv_city2;
    private ViewPager vp_nanny_pics;
    private ImageButton ib_lp;
    private ImageButton ib_np;
    private ImageView iv_movie_cover;
    private TextView page_num;
    private TextView page_count;
    /**
     * Photo URLs from the bean, replaced by an empty list when null; the page buttons and page
     * listener read its size to bound navigation.
     */
    private List<String> picsUrl;
    private PicsAdapter padapter;
    private CleanerBean nanny;

    /**
     * Stays true until a reply returns fewer than 20 reviews; once false the scroll listener stops
     * asking for pages, and nothing in this class sets it back to true.
     */
    private boolean isLoodMore = true;
    /**
     * True from sending a request until its "get_review" reply arrives, so a second scroll to the
     * footer does not send the same page twice.
     */
    private boolean isLoading;
    /**
     * Number of the next review page to request, starting at 1; response increments it after each
     * successful page.
     */
    private int page = 1;

    private View bottomView;
    private TextView tv_bottom;
    /**
     * Copied from the nanny's title bean in onCreate before initView, which reads them to fill the
     * level icon, level text and price.
     */
    private String titleIco;
    private String price;
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nannylist);

        nanny = (CleanerBean) getIntent().getExtras().getSerializable("cleanerBean");

        // Without a bean there is nothing to show, so the screen closes after the toast; the
        // return keeps initView and getReview from running against a null nanny.
        if(nanny==null){
            Toast.makeText(this,"月嫂详情获取失败！",Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        CleanerTitlesBean title = nanny.getTitle();
        titleIco = title.getIcon();
        price = title.getPrice();
        titleName = title.getName();

        // initView creates useBeans and the adapter that response writes into, so it has to run
        // before getReview starts the first request.
        initView();
        getReview();
    }

    private void initView() {
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);
        title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("月嫂详情");
        spBack = (ImageButton) findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);
        tel = (Button) findViewById(R.id.tel);
        tel.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.pulltorefresh_nannylist);
        loading = (LoadingView) findViewById(R.id.orderloading);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);



        // Runs before setAdapter below, which older Android versions require for addHeaderView and
        // addFooterView.
        initHeaderView();
        useBeans = new ArrayList<>();
        adapter = new NannyCommentListAdapter(this,useBeans);
        listview.setAdapter(adapter);

        loading.setStatus(1);
    }


    /**
     * 初始化列表头部视图
     */
    private void initHeaderView() {
        // Inflated with a null parent because the view is handed to the ListView as a header
        // rather than attached here.
        View headerView = LayoutInflater.from(this).inflate(R.layout.nannyinfo_headview,null);
        item_iv = (CircleImageView) headerView.findViewById(R.id.item_iv);
        tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        iv_lvl_logo = (ImageView) headerView.findViewById(R.id.iv_lvl_logo);
        tv_lvl_text = (TextView) headerView.findViewById(R.id.tv_lvl_text);
        tv_money1 = (TextView) headerView.findViewById(R.id.tv_money1);
        tv_money2 = (TextView) headerView.findViewById(R.id.tv_money2);
        tv_age1 = (TextView) headerView.findViewById(R.id.tv_age1);
        tv_age2 = (TextView) headerView.findViewById(R.id.tv_age2);
        tv_city1 = (TextView) headerView.findViewById(R.id.tv_city1);
        tv_city2 = (TextView) headerView.findViewById(R.id.tv_city2);

        BitmapUtils bitmapUtils = new BitmapUtils(this);
        bitmapUtils.display(item_iv,nanny.getAvatar());
        bitmapUtils.display(iv_lvl_logo, titleIco);

        tv_name.setText(nanny.getName());
        tv_lvl_text.setText(titleName);
        tv_money1.setText(price);
        tv_age1.setText(nanny.getAge() + "");
        tv_city1.setText(nanny.getHome_city());


        //月嫂的图片集
        vp_nanny_pics = (ViewPager) headerView.findViewById(R.id.vp_nanny_pics);
        ib_lp = (ImageButton) headerView.findViewById(R.id.ib_lp);
        ib_np = (ImageButton) headerView.findViewById(R.id.ib_np);
        page_num = (TextView) headerView.findViewById(R.id.page_num);
        page_count = (TextView) headerView.findViewById(R.id.page_count);

        picsUrl = nanny.getImages();
        if (picsUrl == null) {
            picsUrl = new ArrayList<>();
        }
        padapter = new PicsAdapter(this, picsUrl);
        vp_nanny_pics.setAdapter(padapter);


        // The counter reads 1 of N when photos exist and 0 of 0 when empty; three URLs give 1 / 3.
        if (picsUrl.size() > 0) {
            page_num.setText("1");
            page_count.setText(picsUrl.size() + "");
        } else {
            page_num.setText("0");
            page_count.setText("0");
        }

        ib_lp.setOnClickListener(this);
        ib_np.setOnClickListener(this);
        vp_nanny_pics.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (picsUrl.size() > 0) {
                    page_num.setText((vp_nanny_pics.getCurrentItem() + 1) + "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
         //视频图片点击
        iv_movie_cover = (ImageView) headerView.findViewById(R.id.iv_movie_cover);
        iv_movie_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first video URL is opened, handed to any app that views video/mp4; the
                // catch turns a failed launch, such as no app handling the intent, into a toast.
                if(nanny.getVideos()!=null && nanny.getVideos().size()>0) {
                    try{
                    Uri uri = Uri.parse(nanny.getVideos().get(0));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/mp4");
                    startActivity(intent);}catch (Exception e){
                        Toast.makeText(NannyInfoActivity.this,"视频资料加载异常!",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(NannyInfoActivity.this,"该月嫂尚无视频资料!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        bottomView = getLayoutInflater().inflate(R.layout.cleaner_details_listview_bottom,null);
        tv_bottom = (TextView) bottomView.findViewById(R.id.cleaner_details_listview_bottom_tv);

        // Header and footer count in the ListView's getCount, which the footer check in the scroll
        // listener relies on.
        listview.addHeaderView(headerView);
        listview.addFooterView(bottomView);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount() includes the header and footer, so this fires once the footer row is
                // on screen and scrolling stops. The flag turns false after a short page, which
                // ends paging. One page at a time; response() raises the page once it has arrived.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()-1 && isLoodMore && !isLoading){
                    getReview();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Pager adapter that creates one ImageView per URL up front, all sharing the pager's layout
     * params, and keeps them in ivs for reuse; pages index ivs and datas by the same position, so
     * both lists have to stay the same length.
     */
    private class PicsAdapter extends PagerAdapter {
        private Context context;
        private List<String> datas;
        private List<ImageView> ivs;
        private BitmapUtils bitmapUtils;

        public PicsAdapter(Context context, List<String> datas) {
            bitmapUtils = new BitmapUtils(context);
            this.datas = datas;
            this.context = context;
            ivs = new ArrayList<>();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vp_nanny_pics.getLayoutParams();
            for (int i = 0; i < datas.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivs.add(imageView);
            }
        }

        public void setDatas(List<String> datas) {
            this.datas = datas;
            if (datas.size() >= ivs.size()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vp_nanny_pics.getLayoutParams();
                for (int i = ivs.size(); i < picsUrl.size(); i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ivs.add(imageView);
                }
            } else {
                // Walks down from the last view so removing by index never shifts views still to
                // be removed; 5 views and 3 URLs remove indices 4 then 3.
                for (int i = ivs.size() - 1; i > datas.size() - 1; i--) {
                    ivs.remove(i);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached; it stays in ivs and instantiateItem reattaches it when
            // the page returns.
            container.removeView(ivs.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = ivs.get(position);
            bitmapUtils.display(iv, datas.get(position));
            // addView throws if the view already has a parent, so it is detached from the
            // container first; removeView does nothing when the view is not a child.
            container.removeView(ivs.get(position));
            container.addView(ivs.get(position));
            return ivs.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            if (datas.size() > 0) {
                page_num.setText((vp_nanny_pics.getCurrentItem() + 1) + "");
                page_count.setText(datas.size() + "");
            } else {
                page_num.setText("0");
                page_count.setText("0");
            }
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_lp:
                if (picsUrl.size() > 0) {
                    // Previous and next stop at the ends rather than wrap: on the first photo i is
                    // -1, and on the last of 3 photos i is 3, so neither moves.
                    int i = vp_nanny_pics.getCurrentItem() - 1;
                    if (i >= 0) {
                        vp_nanny_pics.setCurrentItem(i);
                    }
                }
                break;
            case R.id.ib_np:
                if (picsUrl.size() > 0) {
                    int i = vp_nanny_pics.getCurrentItem() + 1;
                    if (i < picsUrl.size()) {
                        vp_nanny_pics.setCurrentItem(i);
                    }
                }
                break;
            case R.id.tel:
                // The number comes from the "tel" extra, else a fixed default; this local hides
                // the Button field of the same name and is read by the listener below.
                String tel = getIntent().getStringExtra("tel") == null ? "4001234567,4" : getIntent().getStringExtra("tel");
                final AlertDialog d = new AlertDialog.Builder(this).create();
                AlertDialogUtil.showForTwoButton(d, tel, 4, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL dials at once without the dialer, which needs the CALL_PHONE
                        // permission; without it the dialer opens with the number.
                        Intent intent = new Intent(CommonUtils.callAction(mContext));
                        intent.setData(Uri.parse("tel:" + tel));
                        startActivity(intent);
                        d.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Back at page 1, response clears the current reviews before adding the fresh first page.
        page = 1;
        getReview();
    }

    @Override
    public void onLastItemVisible() {
        getReview();
    }


    public void clearReload() {
        useBeans.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取评论列表
     */
    private void getReview() {
        // LinkedHashMap keeps the parameters in insertion order, buid before page.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("buid", nanny.getId() + "");
        params.put("page", page + "");
        isLoading = true;
        // response matches this tag to know the reply belongs to this request.
        GetReviewRequest.getReview(params, "get_review");
    }

    @Override
    public void response(MessageBean message) {
        // 网络请求的回调
        if ("get_review".equals(message.tag)) {
            // Cleared for any reply with this tag, successful or not, so a page that failed can be
            // asked for again by scrolling; page is unchanged then.
            isLoading = false;
            List<ReViewBean> data = (List<ReViewBean>) message.obj;
            // Only state "1001" counts as success; other states leave the list, footer and page as
            // they were.
            if ("1001".equals(message.state)) {

                // 20 is treated as a full page. Pages of 20 then 7 leave page at 2 and paging open
                // after the first, then page 3 and isLoodMore false after the second.
                if (data.size() >= 20) {
                    tv_bottom.setText("加载更多中......");
                } else {
                    tv_bottom.setText("没有更多了......");
                    isLoodMore = false;
                }

                // page still holds the number just loaded, so a page 1 reply replaces old reviews;
                // it advances only after the append.
                if (page == 1) {
                    clearReload();
                }

                useBeans.addAll(data);
                adapter.notifyDataSetChanged();
                page++;
            }
        }
    }
}
