/*
 * Drives the nanny booking flow end to end under Robolectric: the service web page, then login,
 * the question table and the contact form, and finally the result page and the lead the test
 * server stored. A second test opens the contact form on its own and submits it empty. Helpers
 * such as click, follow, waitUntil and server come from AppTestBase. The private choose helper
 * taps a grid cell once the grid has drawn enough children.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.calrafen.horseinfo.activity.BindingMobileActivity;
import com.calrafen.horseinfo.activity.CommonWebActivity;
import com.calrafen.horseinfo.activity.ParentingActivity;
import com.calrafen.horseinfo.activity.ParentingCollectionActivity;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.URLStrings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ParentingTest extends AppTestBase {

	@Test
	public void requestAParentingNannyAfterLoggingIn() {
		// CleanActivity's intent for service 125 (育儿嫂)
		Intent i = new Intent();
		i.putExtra("url", URLStrings.PARENTING_DOC);
		i.putExtra("title", "育儿嫂");
		i.putExtra("counseling", "立即预约");
		i.putExtra("type", "125");
		i.putExtra("tel", "4000000000,6");
		// setup() creates, starts and resumes the page so its buttons can be tapped; the
		// controller is kept so the page can be paused and resumed around the login.
		ActivityController<CommonWebActivity> web = Robolectric.buildActivity(CommonWebActivity.class, i).setup();
		try {
			// While logged out, tapping the booking button must open the login screen first.
			click(web.get(), R.id.center_bt1);
			assertEquals(BindingMobileActivity.class.getName(), nextStarted().getComponent().getClassName());
			// the login screen logs the user in and closes: the page replays the booking
			web.pause();
			UserInfo user = loggedIn("13800000156");
			web.resume();
			idle();

			ParentingActivity parenting = follow(ParentingActivity.class);
			GridView ages = parenting.findViewById(R.id.act_parenting_age);
			// The age grid fills asynchronously from the server's question table, so the test
			// waits for its three entries before choosing.
			waitUntil("question table", () -> ages.getAdapter().getCount() == 3);
			// Age position 1 and type position 0 are the choices checked below as the stored
			// baby_age_scope and yuersao_type.
			choose(parenting, R.id.act_parenting_age, 1);
			choose(parenting, R.id.act_parenting_type, 0);
			click(parenting, R.id.act_parenting_next);

			ParentingCollectionActivity form = follow(ParentingCollectionActivity.class);
			// Date option 2 comes back below as the stored service_month_scope.
			choose(form, R.id.act_parenting_collection_dates, 2);
			type(form, R.id.act_parenting_collection_name, "孙女士");
			type(form, R.id.act_parenting_collection_phone, "13800000157");
			click(form, R.id.act_parenting_collection_submit);

			// A lambda cannot assign a local, so a one-element array holds the intent the poll
			// found.
			Intent[] next = new Intent[1];
			waitUntil("result page", () -> (next[0] = nextStarted()) != null);
			CommonWebActivity result = open(CommonWebActivity.class, next[0]);
			// The result URL is SERVICE_URL filled with the same type, 125, that the page was
			// opened with.
			assertEquals(String.format(URLStrings.SERVICE_URL, "125"), result.getIntent().getStringExtra("url"));
			assertEquals("订单结果", text(result, R.id.tv_head_title));

			JsonArray leads = server.stored("leads");
			// The newest stored lead is the one this submission created.
			JsonObject lead = leads.get(leads.size() - 1).getAsJsonObject();
			assertEquals("yuersao", lead.get("form").getAsString());
			assertEquals(user.getId(), lead.get("user_id").getAsString());
			assertEquals("1-3岁", lead.get("baby_age_scope").getAsString());
			assertEquals("住家", lead.get("yuersao_type").getAsString());
			assertEquals("半年以上", lead.get("service_month_scope").getAsString());
			assertEquals("孙女士", lead.get("username").getAsString());
		} finally {
			// Tearing the controller down in finally keeps a failed assertion from leaving the web
			// activity alive.
			web.pause().stop().destroy();
		}
	}

	@Test
	public void theFormOpenedWithoutItsTableAsksForTheServiceTime() {
		// Opened with only from=web, the form has no date table, so a submit must stop at the
		// missing service time toast.
		ParentingCollectionActivity form = open(ParentingCollectionActivity.class, new Intent().putExtra("from", "web"));
		click(form, R.id.act_parenting_collection_submit);
		assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
	}

	private void choose(Activity a, int grid, int position) {
		GridView g = a.findViewById(grid);
		// getChildAt only returns drawn children, so tapping before the grid lays out that
		// position would find no view.
		waitUntil("the choices", () -> g.getChildCount() > position);
		click(g.getChildAt(position).findViewById(R.id.item_table_layout));
	}
}
