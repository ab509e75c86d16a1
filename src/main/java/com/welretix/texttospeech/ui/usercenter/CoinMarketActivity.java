/*
 * Lets the user pick one of three coin top-up tiers and pay for it through WeChat Pay or Alipay,
 * redeem an activation code, or open the gift-card web page. selectedCoin is the state shared
 * across the screen: selectCoin sets it and swaps each tier between its plain and highlighted
 * layout. getPrice turns selectedCoin into the amount passed to either pay call. The activation
 * path shows a progress dialog and runs ActivationTask, which sends the typed code through a
 * GiftCardRequest kept on the activity.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.net.api.GiftCardRequest;
import com.telnelia.wzzyy.pay.AlipayManager;
import com.telnelia.wzzyy.pay.WeChatPay;
import com.telnelia.wzzyy.ui.usercenter.GiftcardWebActivity;

/**
 * 类名：CoinMarketActivity 类描述：充值页面
 * 
 */
public class CoinMarketActivity extends Activity implements View.OnClickListener {

	/**
	 * Tier index 0, 1 or 2, matching coin1 to coin3. It starts at 0, and onCreate selects 0 again
	 * so the highlight matches.
	 */
	private int selectedCoin = 0;
	EditText coinEditText;
	GiftCardRequest activationRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// Must run after initViews because it looks up views in the inflated layout.
		selectCoin(0);
	}

	void initViews() {
		setContentView(R.layout.activity_coinmarket);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.giftcard_layout).setOnClickListener(this);
		findViewById(R.id.activation_btn).setOnClickListener(this);

		coinEditText = (EditText) findViewById(R.id.coin_edittext);

		findViewById(R.id.coin1_layout).setOnClickListener(this);
		findViewById(R.id.coin2_layout).setOnClickListener(this);
		findViewById(R.id.coin3_layout).setOnClickListener(this);

		findViewById(R.id.wxpay).setOnClickListener(this);
		findViewById(R.id.alipay).setOnClickListener(this);

		// The WeChat pay client is set up before any pay button can be clicked.
		WeChatPay.getInstance(this);
	}

	/**
	 * The chosen tier's plain layout is hidden and its selected twin is shown, while the other two
	 * tiers go back to plain. An index outside 0 to 2 is still stored but changes no view.
	 */
	void selectCoin(int index) {
		selectedCoin = index;

		switch (selectedCoin) {
		case 0: {
			findViewById(R.id.coin1_layout).setVisibility(View.GONE);
			findViewById(R.id.coin1_selected_layout).setVisibility(
					View.VISIBLE);

			findViewById(R.id.coin2_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.coin2_selected_layout).setVisibility(View.GONE);

			findViewById(R.id.coin3_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.coin3_selected_layout).setVisibility(View.GONE);
		}
			break;
		case 1: {
			findViewById(R.id.coin1_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.coin1_selected_layout)
					.setVisibility(View.GONE);
			findViewById(R.id.coin2_layout).setVisibility(View.GONE);
			findViewById(R.id.coin2_selected_layout).setVisibility(
					View.VISIBLE);
			findViewById(R.id.coin3_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.coin3_selected_layout).setVisibility(View.GONE);
		}
			break;
		case 2: {
			findViewById(R.id.coin1_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.coin1_selected_layout)
					.setVisibility(View.GONE);
			findViewById(R.id.coin2_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.coin2_selected_layout).setVisibility(View.GONE);
			findViewById(R.id.coin3_layout).setVisibility(View.GONE);
			findViewById(R.id.coin3_selected_layout).setVisibility(
					View.VISIBLE);
		}
			break;
		}

	}

	/**
	 * Maps the tier to a price: 1 gives 18, 2 gives 50, and 0 or any other value keeps 6.0. For
	 * example, clicking coin3_layout calls selectCoin(2), so the next pay click charges 50.
	 */
	double getPrice() {
		double price = 6.0;
		switch (selectedCoin) {
		case 1:
			price = 18;
			break;
		case 2:
			price = 50;
			break;
		}
		return price;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.coin1_layout:
			selectCoin(0);
			break;
		case R.id.coin2_layout:
			selectCoin(1);
			break;
		case R.id.coin3_layout:
			selectCoin(2);
			break;
		case R.id.wxpay:
			// Both pay calls use the price of whichever tier is selected at the moment of the
			// click.
			WeChatPay.getInstance(this).payCoins("coins", getPrice(), 0, 10, this);
			break;
		case R.id.alipay:
			AlipayManager.getInstance(this).payCoins("金币", getPrice(), 0, 10, this);
			break;
		case R.id.activation_btn:
			// The dialog is passed to the result callback; this click does not dismiss it.
			ProgressDialog progressDialog = ProgressDialog.show(this, null,
					getString(R.string.Activationing));
			ActivationResultCallback delegate = new ActivationResultCallback(this, progressDialog);
			ActivationTask activationTask = new ActivationTask(this, delegate);
			activationTask.execute();
			break;
		case R.id.giftcard_layout:
			Intent intent = new Intent(this, GiftcardWebActivity.class);
			startActivity(intent);
			break;

		}
	}

	/**
	 * Sends the activation (gift card) code typed on the coin market screen to the server; the
	 * answer goes to the result callback.
	 */
	static class ActivationTask {
		/**
		 * Held so execute can store the request on the activity and read the code field when it
		 * runs, not when the task is built.
		 */
		private final CoinMarketActivity activity;
		private final ActivationResultCallback callback;

		ActivationTask(CoinMarketActivity activity, ActivationResultCallback callback) {
			this.activity = activity;
			this.callback = callback;
		}

		void execute() {
			// The request is kept in the activity's activationRequest field, replacing any earlier
			// one.
			activity.activationRequest = new GiftCardRequest(activity);
			// The field's text is sent as typed, with no check here on whether it is empty.
			activity.activationRequest.activateGiftCard(callback, activity.coinEditText.getText().toString());
		}
	}
}
