/*
 * Backs the nanny-feature screen: onCreate inflates its layout, runs getBundle, then getData,
 * which sends an asynchronous GET to URLStrings.CLEANER_TITLES through the xUtils HttpUtils
 * client. The only shared state read is the logged-in user held by the AppGlobal singleton, which
 * decides whether the request carries a bearer token.
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 保姆特色页面
 *
 */
public class CharacterActivity extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nanny_character);

        getBundle();
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams();

        UserInfo userInfo = AppGlobal.getInstance().getUserInfo();

        // A token header is added only when a user is stored and has an access token; otherwise
        // the same GET goes out with no Authorization header.
        if (userInfo != null && userInfo.getAccess_token() != null) {
            params.addHeader("Authorization", "Bearer " + AppGlobal.getInstance().userInfo.getAccess_token());
        }

        HttpUtils client = new HttpUtils();
        client.send(HttpRequest.HttpMethod.GET, URLStrings.CLEANER_TITLES,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    private void getBundle() {
    }
}
