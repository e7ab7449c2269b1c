/*
 * Exercises address picking, with the position fixed through the homeservice.location system
 * property. The map screen lists places near that position, nearest first, and refuses to confirm
 * without a choice. It returns the chosen place to the order form, searches by keyword and stores
 * the found place's coordinates, and then lists both picks as recent places. A second test covers
 * the older search page, which returns a result as soon as a found place is clicked.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.OrderSubmitActivity;
import com.calrafen.horseinfo.activity.RequestLocationActivity;
import com.calrafen.horseinfo.activity.TransparentActivity;
import com.calrafen.horseinfo.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LocationTest extends AppTestBase {

	@After
	public void unsetPosition() {
		// System properties outlive a single test, so clearing it here, after a failed assertion
		// too, keeps the fixed position from leaking into other tests.
		System.clearProperty("homeservice.location");
	}

	@Test
	public void pickPlacesNearbyOrBySearchAndFindThemAmongTheRecentOnes() {
		System.setProperty("homeservice.location", "36.0482,103.8606,兰州市"); // by 兰州大学
		loggedIn("13800001311");
		Intent caller = new Intent(); // as CommonWebActivity opens the 电路维修 form
		caller.putExtra("cname", "电路维修");
		caller.putExtra("subtype", "8");
		caller.putExtra("type", 8);
		OrderSubmitActivity form = open(OrderSubmitActivity.class, caller);

		// nearby: the places around the position, nearest first
		click(form, R.id.act_clean_order_confim_address);
		RequestLocationActivity map = follow(RequestLocationActivity.class);
		ListView places = map.findViewById(R.id.listView);
		waitUntil("places near the position", () -> places.getCount() > 0);
		assertEquals("兰州大学(本部)", name(places, 0));
		click(map, R.id.tv_ok);
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		// performItemClick with a null view selects row 0 through the list's item-click listener,
		// as a tap would.
		places.performItemClick(null, 0, 0);
		click(map, R.id.tv_ok);
		// The map screen answers the form with result code 6 once a place is chosen and confirmed.
		assertEquals(6, shadowOf(map).getResultCode());
		backTo(form, map);
		assertEquals("兰州大学(本部)", text(form, R.id.tv_address));

		// search by keyword
		click(form, R.id.act_clean_order_confim_address);
		map = follow(RequestLocationActivity.class);
		type(map, R.id.editText, "兰州站");
		ListView found = map.findViewById(R.id.lv_sevice);
		waitUntil("the place found", () -> found.getVisibility() == View.VISIBLE && found.getCount() > 0);
		found.performItemClick(null, 0, 0);
		click(map, R.id.tv_ok);
		backTo(form, map);
		assertEquals("兰州站", text(form, R.id.tv_address));
		// The found place's coordinates are saved as strings in shared preferences under
		// receive_Latitude and receive_Longitude.
		assertEquals("36.03418", SharedPreferencesUtils.getString(form, "receive_Latitude", ""));
		assertEquals("103.85052", SharedPreferencesUtils.getString(form, "receive_Longitude", ""));

		// the recent places, picked again
		click(form, R.id.act_clean_order_confim_address);
		map = follow(RequestLocationActivity.class);
		ListView recent = map.findViewById(R.id.listView);
		settle(300);
		assertEquals("历史的地点", text(map, R.id.tv_cache));
		// Exactly the two earlier picks are listed, in the order they were made.
		assertEquals(2, recent.getCount());
		assertEquals("兰州大学(本部)", name(recent, 0));
		assertEquals("兰州站", name(recent, 1));
		recent.performItemClick(null, 0, 0);
		click(map, R.id.tv_ok);
		backTo(form, map);
		assertEquals("兰州大学(本部)", text(form, R.id.tv_address));
	}

	@Test
	public void theOlderSearchPageOpensAndSearches() {
		TransparentActivity page = open(TransparentActivity.class, new Intent().putExtra("city", "兰州").putExtra("editText", ""));
		type(page, R.id.editText, "公园");
		ListView found = page.findViewById(R.id.lv_sevice);
		waitUntil("places found", () -> found.getCount() > 0);
		found.performItemClick(null, 0, 0);
		// Clicking a found place finishes this page at once, without a confirm button, with result
		// code 22222 and the address in receive_address.
		assertEquals(22222, shadowOf(page).getResultCode());
		assertEquals(true, shadowOf(page).getResultIntent().getStringExtra("receive_address").contains("公园"));
	}

	/**
	 * Builds the row view straight from the adapter, so any position can be read whether or not it
	 * is laid out.
	 */
	private static String name(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_map_adapter_name)).getText()
				.toString();
	}
}
