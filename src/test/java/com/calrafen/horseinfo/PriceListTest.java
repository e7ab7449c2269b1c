/*
 * Checks that the Me tab's price list loads all 21 rows and that its rows open service pages. One
 * row starts a web page with the daily-cleaning doc URL. Another opens a page that loads a service
 * doc URL and hides both bottom menus.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.calrafen.horseinfo.activity.CommonWebActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.PriceFormulaActivity;
import com.calrafen.horseinfo.util.URLStrings;

import org.junit.Test;

/** The price list (PriceFormulaActivity from the Me tab) and the service pages it opens. */
public class PriceListTest extends AppTestBase {

	@Test
	public void thePriceListFromTheMeTabOpensEachServicesPage() {
		HorseActivity home = HomeTabTest.openHome(this);
		click(home, R.id.my_pager_layout);
		click(home, R.id.formula_layout);
		PriceFormulaActivity prices = follow(PriceFormulaActivity.class);
		assertEquals("价格表", text(prices, R.id.tv_head_title));
		ListView list = prices.findViewById(R.id.act_price_formula_lv);
		// The list fills from the server asynchronously, so the test waits for the full count
		// before clicking rows.
		waitUntil("price list", () -> list.getAdapter().getCount() == 21);

		HomeTabTest.clickRow(this, list, "日常保洁");
		// Only the started intent is inspected here; the activity itself is not opened.
		Intent daily = nextStarted();
		assertEquals(CommonWebActivity.class.getName(), daily.getComponent().getClassName());
		assertEquals(URLStrings.DAYCLEANING_B_DOC, daily.getStringExtra("url"));

		HomeTabTest.clickRow(this, list, "擦玻璃");
		CommonWebActivity page = follow(CommonWebActivity.class);
		assertEquals("擦玻璃", text(page, R.id.tv_head_title));
		// The page loads SERVICE_DOC_F with 7 and a from parameter appended.
		assertEquals(URLStrings.SERVICE_DOC_F + "7&from=jinchengguanjiaapp",
				shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
		// This page offers no booking buttons: both bottom menus are hidden.
		assertEquals(View.GONE, page.findViewById(R.id.bottom_menu_ll).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.bottom_menu_ll1).getVisibility());
	}
}
