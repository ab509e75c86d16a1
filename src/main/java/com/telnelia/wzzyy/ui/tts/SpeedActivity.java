/*
 * Lets the user pick a speech speed on a seek bar and saves it. initData reads the stored speed
 * from AppSettings into the bar and a ratio label, and the bar listener keeps speed and the label
 * in step. The OK button writes speed back, posts a "refresh" message on RxBus and returns
 * REQUEST_CODE as the result. startForResult opens the page with that same code.
 */
package com.telnelia.wzzyy.ui.tts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.hwangjr.rxbus.RxBus;

public class SpeedActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	TextView speedTv;

	private SeekBar seekBar;
	private int speed = 50;
	/**
	 * Used as the request code when the page is opened and as the result code set on OK.
	 */
	public static final int REQUEST_CODE = 1045;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_speed;
	}
	
	public static void startForResult(Activity activity){
		try {
			activity.startActivityForResult(new Intent(activity, SpeedActivity.class), REQUEST_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {
		seekBar = (SeekBar) findViewById(R.id.m_speed_bar);
        speedTv = (TextView) findViewById(R.id.m_speed_tv);

		findViewById(R.id.ok).setOnClickListener(this);

		// The stored speed is a string, and Integer.parseInt throws NumberFormatException if it is
		// not a decimal integer.
		speed = Integer.parseInt(AppSettings.getInstance(SpeedActivity.this).getSpeed());
		seekBar.setProgress(speed);
        // The second argument "125" is passed to formatRatio together with the progress value. The
        // same value is used on each update.
        speedTv.setText(AppUtils.formatRatio(speed + "",
                "125"));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar bar, int progress,
							boolean fromUser) {
						speedTv.setText( AppUtils.formatRatio(progress + "",
								"125"));
						// speed changes only here, so OK saves the last bar position, or the
						// stored value if the bar was never moved.
						speed = progress;
					}

					@Override
					public void onStartTrackingTouch(SeekBar bar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar bar) {
						
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// Saved before the post, so the new speed is already stored when "refresh" goes out.
			AppSettings.getInstance(SpeedActivity.this).setSpeed(speed);
			//发送刷新消息
			RxBus.get().post("refresh", new BusMessage("speed"));
			setResult(REQUEST_CODE);
			finish();
			break;
		}
	}

}
