/*
 * Follows the maternity-nurse browsing path: from the service web page to the grade page, then the
 * list of one grade, then a nurse's page with her reviews. Along the way it checks prices, paging
 * and the call flow. The call dialog is used twice: before CALL_PHONE is granted, confirming leads
 * to the dialer; after the grant, it places the call directly. The second test opens the older
 * nanny screens with the extras they read and checks they stay open with a title and a hint.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.CharacterActivity;
import com.calrafen.horseinfo.activity.CommonWebActivity;
import com.calrafen.horseinfo.activity.NannyInfoActivity;
import com.calrafen.horseinfo.activity.NannyListActivity;
import com.calrafen.horseinfo.activity.NannyOrderActivity;
import com.calrafen.horseinfo.activity.NannyShowActivity;
import com.calrafen.horseinfo.activity.SitterCharacterActivity;
import com.calrafen.horseinfo.bean.ReViewBean;
import com.calrafen.horseinfo.util.URLStrings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class NannyTest extends AppTestBase {

	@Test
	public void findAMaternityNurseByGradeReadHerReviewsAndCall() {
		loggedIn("13800000015");
		// CleanActivity's intent for service 123 (月嫂)
		Intent i = new Intent();
		i.putExtra("url", URLStrings.NANNY_NEW_DOC);
		i.putExtra("title", "月嫂");
		i.putExtra("rbt", "去找月嫂");
		i.putExtra("lbt", "活动讲座");
		i.putExtra("service_id", "123");
		i.putExtra("tel", "4000000000,4");
		CommonWebActivity web = open(CommonWebActivity.class, i);
		// The right button, labelled by the rbt extra, leads to the grade page.
		click(web, R.id.right_bt);

		NannyShowActivity show = follow(NannyShowActivity.class);
		LinearLayout gold = show.findViewById(R.id.gold_medal_nanny_list);
		waitUntil("grades", () -> gold.getChildCount() > 0);
		assertEquals("金牌月嫂", text(show, R.id.gold_medal_nanny_title));
		assertEquals("五星月嫂", text(show, R.id.five_stars_nanny_title));
		// The gold grade shows two nurses here, and its full list below also has two rows.
		assertEquals(2, gold.getChildCount());

		click(show, R.id.gold_medal_nanny_more);
		NannyListActivity list = follow(NannyListActivity.class);
		ListView rows = list.findViewById(R.id.pulltorefresh_nannylist);
		waitUntil("nurses of the grade", () -> rows.getAdapter().getCount() == 2);
		View row = rows.getAdapter().getView(0, null, rows);
		// The price is split over two views; joined, they give the full text, for example 16800元
		// plus /26天.
		assertEquals("16800元/26天", ((TextView) row.findViewById(R.id.tv_money1)).getText() + ""
				+ ((TextView) row.findViewById(R.id.tv_money2)).getText());
		click(list, R.id.tel);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_double_ok));
		assertEquals(Intent.ACTION_DIAL, nextStarted().getAction()); // no call permission: the dialer
		// Granting the permission before the nurse's page opens lets its call button call directly
		// instead of opening the dialer.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		rows.performItemClick(row, 0, 0);

		NannyInfoActivity info = follow(NannyInfoActivity.class);
		assertEquals("陈玉梅", text(info, R.id.tv_name));
		assertEquals("金牌月嫂", text(info, R.id.tv_lvl_text));
		assertEquals("16800元/26天", text(info, R.id.tv_money1) + text(info, R.id.tv_money2));
		// The reviews span two pages; the next-page button moves page_num to 2, and that page
		// holds one review.
		assertEquals("2", text(info, R.id.page_count));
		click(info, R.id.ib_np);
		assertEquals("2", text(info, R.id.page_num));
		ListView reviews = info.findViewById(R.id.pulltorefresh_nannylist);
		// header + one review + footer
		waitUntil("reviews", () -> reviews.getAdapter().getCount() == 3);
		// Position 1 skips the header row.
		assertEquals("月嫂经验丰富，宝宝照顾得很好", ((ReViewBean) reviews.getAdapter().getItem(1)).getContent());
		assertEquals("没有更多了......", text(info, R.id.cleaner_details_listview_bottom_tv));

		click(info, R.id.tel);
		Dialog call = ShadowDialog.getLatestDialog();
		click(call.findViewById(R.id.ll_dialog_double_ok));
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4001234567,4", dial.getDataString());
		// Confirming the call also closes the dialog.
		assertFalse(call.isShowing());
	}

	@Test
	public void theOlderNannyScreensOpen() {
		CharacterActivity character = open(CharacterActivity.class, null);
		settle(300);
		assertFalse(character.isFinishing());
		// Each pair is a type extra and the title its order screen shows, the non-numeric Nanny
		// included.
		String[][] orders = {{"124", "保姆"}, {"Nanny", "示例家政·月嫂"}, {"125", "育儿嫂"}};
		for (String[] o : orders) {
			NannyOrderActivity order = open(NannyOrderActivity.class, new Intent().putExtra("type", o[0]));
			assertEquals(o[1], text(order, R.id.tv_head_title));
			assertTrue(text(order, R.id.act_nanny_order_hint).length() > 0);
		}
		assertFalse(open(SitterCharacterActivity.class, null).isFinishing());
	}
}
