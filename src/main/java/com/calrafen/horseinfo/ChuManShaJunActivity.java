/*
 * Shows the mite-removal and sterilization service page and makes its animated booking button open
 * the order form. onCreate binds the header views, starts the button's frame animation, and
 * reveals the button when the launching intent carried a subtype extra. Clicking the button
 * forwards the caller's cname, homeid and id extras, plus the CHUMAN_SHAJUN type and that subtype,
 * to OrderSubmitActivity. The back button closes the page.
 */
package com.calrafen.horseinfo;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.BaseAct;
import com.calrafen.horseinfo.activity.OrderSubmitActivity;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.DonghuaUtils;

/**
 * 除螨杀菌
 */
public class ChuManShaJunActivity extends BaseAct implements
		OnClickListener {


	private ImageButton spBack;
	private Button bt_yuyue;
	private TextView title;
	private AnimationDrawable animationDrawable;
	private String subtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chu_man_sha_jun);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("除螨杀菌");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		bt_yuyue = (Button) findViewById(R.id.bt_yuyue);
		// The background has to be set before dongdongdong runs, because that method reads it back
		// and casts it to AnimationDrawable; a frame_yuyue that did not inflate to an
		// AnimationDrawable would throw ClassCastException there.
		bt_yuyue.setBackgroundResource(R.anim.frame_yuyue);
		bt_yuyue.setEnabled(true);
		dongdongdong();
		spBack.setOnClickListener(this);
		subtype=getIntent().getStringExtra("subtype");
		// Only a non-null subtype makes the button visible; otherwise it keeps whatever visibility
		// the layout gives it.
		if (subtype!=null) {
				bt_yuyue.setVisibility(View.VISIBLE);
			}
		bt_yuyue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent orderIntent = new Intent(getApplicationContext(),OrderSubmitActivity.class);
				// Missing extras on the launching intent are forwarded as null under the same
				// keys.
				orderIntent.putExtra("cname", getIntent().getStringExtra("cname"));
				orderIntent.putExtra("homeid", getIntent().getStringExtra("homeid"));
				orderIntent.putExtra("id", getIntent().getStringExtra("id"));
				Bundle bundle=new Bundle();
				bundle.putInt("type", CommonConfig.CHUMAN_SHAJUN);
				// subtype is read from the field when the click happens; onCreate has already
				// assigned it by then.
				bundle.putString("subtype", subtype);
				orderIntent.putExtras(bundle);
				startActivity(orderIntent);
			}
		});
	}
	
	private void dongdongdong(){
		animationDrawable = (AnimationDrawable) bt_yuyue.getBackground();
		DonghuaUtils.bowen(animationDrawable);
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener, so any click that reaches here closes the page.
		finish();
	}
}
