/*
 * Exercises the cleaner choice screen. It covers the page of cleaners who served the user before,
 * a detail page for a cleaner already booked, and the nearby page's choose-me button. It also
 * checks that the screen survives a request failing after it closed, and a recreation. Orders are
 * placed straight through the order request, so the server holds the history the screen reads. The
 * server clock is then moved to turn one of them into a past service.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calrafen.horseinfo.activity.CleanerDetailActivity;
import com.calrafen.horseinfo.activity.RecommedCleanPeopleAct;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.request.OrdersRequest;
import com.calrafen.horseinfo.view.YhFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class CleanerChoiceTest extends AppTestBase {

	/**
	 * A user whom 李桂英 served before, and who booked her again for a later day: choosing a cleaner
	 * for that same time, the "used before" page lists her but her detail page says she is booked
	 * then; the user takes the nearest cleaner on the nearby page with "choose me".
	 */
	@Test
	public void aCleanerWhoServedBeforeIsOfferedButBookedThenSoANearbyOneIsChosen() {
		UserInfo user = loggedIn("13800001203");
		String past = LocalDate.now().plusDays(1).toString();
		String later = LocalDate.now().plusDays(12).toString();
		// Two orders with the same cleaner (id "2") and the same hours, one tomorrow and one
		// twelve days out.
		order(user, past, "2");
		order(user, later, "2");
		// Moving the server clock three days puts the first order in the past, so it counts as
		// served before. The later one is still a booking at the slot asked below.
		server.advanceClock(Duration.ofDays(3));

		Intent extras = new Intent();
		extras.putExtra("lat", "36.06");
		extras.putExtra("lng", "103.83");
		// The start time joins the day and the hour with a URL-encoded space, as the screen
		// receives it.
		extras.putExtra("starttime", later + "%2008:00");
		extras.putExtra("endtime", "10:00");
		extras.putExtra("timelong", "2.0");
		extras.putExtra("stime", later);
		extras.putExtra("service_id", "4");
		extras.putExtra("service_address", "城关区");
		RecommedCleanPeopleAct choose = open(RecommedCleanPeopleAct.class, extras);
		ListView used = choose.findViewById(R.id.lv_used_cleaner);
		waitUntil("the cleaners served before", () -> used.getAdapter().getCount() > 0);
		assertEquals(1, used.getAdapter().getCount());
		View row = used.getAdapter().getView(0, null, used);
		// Rows on the used-before page hide the choose-me button, so choosing from them goes
		// through the detail page.
		assertEquals(View.GONE, row.findViewById(R.id.recommend_clean_pepoles_choose_me).getVisibility());
		used.performItemClick(row, 0, 0);
		CleanerDetailActivity detail = follow(CleanerDetailActivity.class);
		assertEquals("李桂英", text(detail, R.id.tv_cleaner_name));
		assertEquals("保洁师" + later + " 08:00-10:00已被预约,建议您预约其他保洁师", text(detail, R.id.tv_titleinfo));
		// Because the cleaner is booked for the asked slot, the detail page shows the warning and
		// hides its select button.
		assertEquals(View.GONE, detail.findViewById(R.id.bt_cleaner_select).getVisibility());
		YhFlowLayout tags = detail.findViewById(R.id.act_cleaner_detail_label);
		ListView reviews = detail.findViewById(R.id.lv_review);
		// Waits for the tags and at least four reviews, so the detail page's loads finish before
		// going back.
		waitUntil("tags and reviews", () -> tags.getChildCount() > 0 && reviews.getAdapter() != null
				&& reviews.getAdapter().getCount() >= 4);
		detail.onBackPressed();
		backTo(choose, detail);
		assertTrue(!choose.isFinishing());

		// Switches to the nearby page and lets it run for a second before reading its rows.
		click(choose, R.id.rb_single);
		watch(choose, Duration.ofSeconds(1));
		ListView near = choose.findViewById(R.id.lv_clean_people);
		waitUntil("the nearby cleaners", () -> near.getChildCount() > near.getHeaderViewsCount());
		// The first row after the list headers is the nearest cleaner. Its choose-me button closes
		// the screen at once, with result code 4 and that cleaner's id and name.
		click(near.getChildAt(near.getHeaderViewsCount()).findViewById(R.id.recommend_clean_pepoles_choose_me));
		assertTrue(choose.isFinishing());
		assertEquals(4, shadowOf(choose).getResultCode());
		assertEquals("1", shadowOf(choose).getResultIntent().getStringExtra("id"));
		assertEquals("张秀兰", shadowOf(choose).getResultIntent().getStringExtra("name"));
	}

	/** The user leaves the choice before the nearby page's request fails: nothing breaks. */
	@Test
	public void aFailureAfterTheChoiceClosedIsDropped() throws Exception {
		Intent extras = new Intent().putExtra("lat", "36.06").putExtra("lng", "103.83").putExtra("service_id", "4");
		// The whole lifecycle runs offline, so the nearby request fails only after destroy; the
		// test passes if nothing throws.
		offline(() -> {
			ActivityController<RecommedCleanPeopleAct> c = Robolectric.buildActivity(RecommedCleanPeopleAct.class, extras).setup();
			idle();
			c.pause().stop().destroy();
		});
	}

	/** The system recreates the choice, e.g. on rotation: both pages read the activity's extras again. */
	@Test
	public void theChoiceRecreatedOpensAgain() {
		Intent extras = new Intent().putExtra("lat", "36.06").putExtra("lng", "103.83").putExtra("service_id", "4");
		ActivityController<RecommedCleanPeopleAct> c = Robolectric.buildActivity(RecommedCleanPeopleAct.class, extras).setup();
		idle();
		// recreate builds a new activity from the same intent, so the pages must read their extras
		// again.
		c.recreate();
		idle();
		assertNotNull(c.get().findViewById(R.id.lv_clean_people));
		c.pause().stop().destroy();
	}

	/** An order with the cleaner, sent as the daily form sends it. */
	private void order(UserInfo user, String day, String cleaner) {
		// buid carries the cleaner's id. The day, hours and times match the slot asked later on
		// the choice screen.
		Map<String, String> map = new HashMap<>();
		map.put("type", "4");
		map.put("subtype", "4");
		map.put("uid", user.getId());
		map.put("address", "城关区");
		map.put("detail_address", "3单元501");
		map.put("mobile", user.getMobile());
		map.put("stime", day);
		map.put("starttime", "08:00");
		map.put("endtime", "10:00");
		map.put("hours", "2.0");
		map.put("buid", cleaner);
		map.put("lat", "36.06");
		map.put("lng", "103.83");
		MessageBean[] answer = new MessageBean[1];
		// The answer comes back asynchronously. The one-element array carries it out of the
		// callback, and state "1001" is required before the test goes on.
		OrdersRequest.submitOrder(map, "submit_order", m -> answer[0] = m);
		waitUntil("the order", () -> answer[0] != null);
		assertEquals("1001", answer[0].state);
	}
}
