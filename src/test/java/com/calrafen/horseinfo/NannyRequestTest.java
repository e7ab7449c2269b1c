/*
 * Drives the maternity-nurse and babysitter request flows through their screens and checks the
 * lead the backend stores. A flow starts at a show page or a service web page. It answers the
 * question table on NannyCharacterActivity, then fills and submits NannyCollectionActivity.
 * waitForResultPage then expects the result web page, and lastLead reads the newest entry of the
 * server's "leads" store. The two validation tests check the order in which the messages appear,
 * and that a rejected submit neither starts a screen nor stores a lead.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.calrafen.horseinfo.activity.CommonWebActivity;
import com.calrafen.horseinfo.activity.NannyCharacterActivity;
import com.calrafen.horseinfo.activity.NannyCollectionActivity;
import com.calrafen.horseinfo.activity.NannyShowActivity;
import com.calrafen.horseinfo.util.URLStrings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NannyRequestTest extends AppTestBase {

	@Test
	public void requestAMaternityNurseFromTheGradesPage() {
		loggedIn("13800000151");
		Intent i = new Intent();
		// The same service id comes back at the end: the result page's url is SERVICE_URL
		// formatted with this "123".
		i.putExtra("service_id", "123");
		NannyShowActivity show = open(NannyShowActivity.class, i);
		click(show, R.id.act_nanny_show_next);

		NannyCharacterActivity character = follow(NannyCharacterActivity.class);
		GridView work = character.findViewById(R.id.act_nanny_character_work_time);
		// The grid's adapter holds its two work-time options only after the question table has
		// loaded, so the taps below wait for it.
		waitUntil("question table", () -> work.getAdapter().getCount() == 2);
		// Position 1 of the baby-type grid becomes baby_status 双胞胎. Feature positions 0 and 1 both
		// stay selected and become the two skills asserted below.
		choose(character, R.id.act_nanny_character_foetus, 1);
		choose(character, R.id.act_nanny_character_feature, 0);
		choose(character, R.id.act_nanny_character_feature, 1);
		choose(character, R.id.act_nanny_character_work_time, 0);
		click(character, R.id.act_nanny_character_next);

		NannyCollectionActivity form = follow(NannyCollectionActivity.class);
		settle(500);
		// Position 2 of the date grid is what the lead reports as due_date 3个月以上.
		choose(form, R.id.act_nanny_collection_dates, 2);
		click(form, R.id.act_nanny_collection_layout);
		// Tapping the area row opens the province wheel. Confirming it without turning keeps its
		// starting choice, which the form shows as 甘肃省 兰州市 and the lead sends as city_id 6201.
		Dialog picker = ShadowDialog.getLatestDialog();
		click(picker.findViewById(R.id.dialog_provinces_wheel_picker_confirm));
		assertEquals("甘肃省 兰州市", text(form, R.id.act_nanny_collection));
		fill(form, "王女士", "13800000152");
		click(form, R.id.act_nanny_collection_submit);

		CommonWebActivity result = waitForResultPage();
		assertEquals(String.format(URLStrings.SERVICE_URL, "123"), result.getIntent().getStringExtra("url"));
		JsonObject lead = lastLead();
		assertEquals("yuesao", lead.get("form").getAsString());
		assertEquals("双胞胎", lead.get("baby_status").getAsString());
		// A JsonArray's toString gives compact JSON, so the order and quoting of the skills are
		// checked exactly.
		assertEquals("[\"催乳\",\"月子餐\"]", lead.get("yuesao_skills").toString());
		assertEquals("24小时住家", lead.get("work_hours").getAsString());
		assertEquals("3个月以上", lead.get("due_date").getAsString());
		assertEquals("6201", lead.get("city_id").getAsString());
		assertEquals("13800000152", lead.get("mobile").getAsString());
	}

	@Test
	public void requestABabysitterFromItsServicePage() {
		loggedIn("13800000153");
		// CleanActivity's intent for service 124 (保姆)
		Intent i = new Intent();
		i.putExtra("url", URLStrings.SITTER_DOC);
		i.putExtra("title", "保姆");
		i.putExtra("counseling", "立即预约");
		i.putExtra("type", "124");
		i.putExtra("tel", "4000000000,6");
		CommonWebActivity web = open(CommonWebActivity.class, i);
		click(web, R.id.center_bt1);

		// The web page's center button leads to the babysitter question table; babysitterForm
		// answers it and returns the contact form.
		NannyCollectionActivity form = babysitterForm(follow(NannyCharacterActivity.class));
		// For babysitters the area row is hidden, so no city is asked for.
		assertEquals(View.GONE, form.findViewById(R.id.act_nanny_collection_layout).getVisibility());
		// Date position 1 becomes service_month_scope 3-6个月. Type position 0 and need position 1,
		// chosen in babysitterForm, become 住家保姆 and 带孩子.
		choose(form, R.id.act_nanny_collection_dates, 1);
		fill(form, "李先生", "13800000154");
		click(form, R.id.act_nanny_collection_submit);

		waitForResultPage();
		JsonObject lead = lastLead();
		assertEquals("babysitter", lead.get("form").getAsString());
		assertEquals("住家保姆", lead.get("baby_sitter_type").getAsString());
		assertEquals("[\"带孩子\"]", lead.get("baby_sitter_skills").toString());
		assertEquals("3-6个月", lead.get("service_month_scope").getAsString());
		assertEquals("李先生", lead.get("username").getAsString());
	}

	@Test
	public void anEmptyNameOrPhoneGetsTheCodesMessageAndNothingIsSent() {
		Intent i = new Intent();
		i.putExtra("type", "124");
		NannyCollectionActivity form = babysitterForm(open(NannyCharacterActivity.class, i));
		// This count of stored leads must be unchanged after the three rejected submits.
		int before = server.stored("leads").size();
		choose(form, R.id.act_nanny_collection_dates, 0);

		// The name is checked before the phone, so an empty name gets the name message even with a
		// valid phone.
		fill(form, "", "13800000155");
		click(form, R.id.act_nanny_collection_submit);
		assertEquals("请填写正确的称呼", ShadowToast.getTextOfLatestToast());
		fill(form, "赵女士", "");
		click(form, R.id.act_nanny_collection_submit);
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		// A seven-digit phone is rejected with the same message as an empty one.
		fill(form, "赵女士", "1380000");
		click(form, R.id.act_nanny_collection_submit);
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());

		settle(500);
		assertEquals(null, nextStarted());
		assertEquals(before, server.stored("leads").size());
	}

	@Test
	public void theMaternityFormSaysWhichChoiceIsMissing() {
		NannyCharacterActivity character = open(NannyCharacterActivity.class, new Intent().putExtra("type", "123"));
		GridView work = character.findViewById(R.id.act_nanny_character_work_time);
		waitUntil("question table", () -> work.getAdapter().getCount() == 2);
		String[] missing = {"请选择宝宝类型", "请选择月嫂特点", "请选择工作时间"};
		int[] grids = {R.id.act_nanny_character_foetus, R.id.act_nanny_character_feature, R.id.act_nanny_character_work_time};
		// Each round taps Next while grid k is still unanswered, checks that grid's message and
		// that no screen starts, then answers it. The messages therefore come in grid order: baby
		// type, feature, work time.
		for (int k = 0; k < 3; k++) {
			click(character, R.id.act_nanny_character_next);
			assertEquals(missing[k], ShadowToast.getTextOfLatestToast());
			assertEquals(null, nextStarted());
			choose(character, grids[k], 0);
		}
		click(character, R.id.act_nanny_character_next);

		NannyCollectionActivity form = follow(NannyCollectionActivity.class);
		fill(form, "王女士", "13800000158");
		click(form, R.id.act_nanny_collection_submit);
		// Name and phone are valid here, so the messages come from the date check first and then
		// the city check.
		assertEquals("请选择预产期", ShadowToast.getTextOfLatestToast());
		choose(form, R.id.act_nanny_collection_dates, 0);
		click(form, R.id.act_nanny_collection_submit);
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
	}

	/** On the babysitter question table: one type and one need chosen, then the next screen. */
	private NannyCollectionActivity babysitterForm(NannyCharacterActivity character) {
		// The babysitter table uses the same grid ids; its first grid holds the two types.
		GridView types = character.findViewById(R.id.act_nanny_character_foetus);
		waitUntil("question table", () -> types.getAdapter().getCount() == 2);
		choose(character, R.id.act_nanny_character_foetus, 0);
		choose(character, R.id.act_nanny_character_feature, 1);
		click(character, R.id.act_nanny_character_next);
		return follow(NannyCollectionActivity.class);
	}

	private void choose(Activity a, int grid, int position) {
		GridView g = a.findViewById(grid);
		// A cell exists as a child only once the grid is laid out, so the wait ends when the grid
		// has more children than the position.
		waitUntil("the choices", () -> g.getChildCount() > position);
		// The tap goes to the cell's inner item_table_layout rather than through the GridView's
		// item click.
		click(g.getChildAt(position).findViewById(R.id.item_table_layout));
	}

	private void fill(NannyCollectionActivity form, String name, String phone) {
		type(form, R.id.act_nanny_collection_name, name);
		type(form, R.id.act_nanny_collection_phone, phone);
	}

	private CommonWebActivity waitForResultPage() {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the Intent it got; nextStarted is asked on
		// each check until it returns one.
		waitUntil("result page", () -> (next[0] = nextStarted()) != null);
		assertTrue(next[0].getComponent().getClassName().endsWith("CommonWebActivity"));
		assertEquals("订单结果", next[0].getStringExtra("title"));
		return open(CommonWebActivity.class, next[0]);
	}

	private static JsonObject lastLead() {
		JsonArray leads = server.stored("leads");
		// The newest lead is the last element; on an empty store the index is -1 and get throws.
		return leads.get(leads.size() - 1).getAsJsonObject();
	}
}
