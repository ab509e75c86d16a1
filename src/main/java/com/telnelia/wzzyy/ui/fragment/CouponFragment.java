/*
 * Redeems a typed coupon code for coins. A click on the exchange view needs non-empty text and a
 * logged-in user; otherwise it shows a toast or a login prompt. When both hold, exchangeCoupon
 * shows a progress dialog and runs the gift-card request in an AsyncTask. The request's callbacks
 * reach the UI only by posting a Message to resultHandler, which closes that dialog and shows a
 * result alert. A success also resyncs pay state and posts a "coin" refresh on the RxBus.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.ToastUtils;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.net.api.GiftCardRequest;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.hwangjr.rxbus.RxBus;
import com.my.widget.GradientView;

public class CouponFragment extends Fragment implements View.OnClickListener {
	EditText codeInput;
	ImageView clearButton;
	GradientView changeButton;

	/**
	 * Created by exchangeCoupon before the request starts, so it is set by the time resultHandler
	 * dismisses it; each exchange replaces it with a new dialog.
	 */
	ProgressDialog progressDialog;
	@SuppressLint("HandlerLeak")
	final Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					CouponFragment.this.progressDialog.dismiss();
					new AlertDialog.Builder(CouponFragment.this.getActivity(), R.style.DialogStyle).setTitle(R.string.Success).setMessage((String)msg.obj).setPositiveButton(CouponFragment.this.getActivity().getString(R.string.OK), null).show();
					break;
				case 1:
					CouponFragment.this.progressDialog.dismiss();
					new AlertDialog.Builder(CouponFragment.this.getActivity(), R.style.DialogStyle).setTitle(null).setMessage((String)msg.obj).setPositiveButton(CouponFragment.this.getActivity().getString(R.string.OK), null).show();
					break;
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_coupon, null);
		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any result message still queued, so no alert is built for a fragment that is being
		// destroyed.
		resultHandler.removeCallbacksAndMessages(null);
	}

	private void bindViews(View rootView) {
		codeInput = rootView.findViewById(R.id.m_input_et);
		clearButton = rootView.findViewById(R.id.m_clear_iv);
		changeButton = rootView.findViewById(R.id.m_change_tv);

		clearButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);

		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field rather than s; an empty field, e.g. after the clear icon sets
				// "", hides the icon again.
				if(codeInput.getText().toString().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else{
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.m_clear_iv: {
				codeInput.setText("");
				clearButton.setVisibility(View.GONE);
				break;
			}
			case R.id.m_change_tv: {
				String code = codeInput.getText().toString();
				if(StringUtils.isEmpty(code)) {
					ToastUtils.show(getActivity(), "请输入代金券号");
				} else {
					if (UserProfile.getInstance(getActivity()).isLoggedIn()) {
						exchangeCoupon();
					} else {
						// A logged-out user gets a two-button prompt instead; confirming opens
						// PreLoginActivity when its isWeixinInstalled check returns true, else
						// LoginActivity.
						final AskDialog dialog = new AskDialog(getActivity(), "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
						dialog.setListener(new AskDialog.ClickListener() {
							@Override
							public void onCancel() {
								dialog.dismiss();
							}

							@Override
							public void onConfirm() {
								if (PreLoginActivity.isWeixinInstalled(getActivity())) {
									PreLoginActivity.launch(getActivity());
								} else {
									LoginActivity.start(getActivity());
								}
							}
						});
						dialog.show();
					}
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	private void exchangeCoupon() {
		progressDialog = ProgressDialog.show(getActivity(), null, "兑换中，请稍候...");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// The code is read from the field when the task runs, not at the moment the button
				// was clicked.
				new GiftCardRequest(getActivity()).activateGiftCard(new GiftCardRequest.GiftCardCallback() {

					@Override
					public void onFailed(String errorMessage) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = errorMessage;
						resultHandler.sendMessage(msg);
					}

					@Override
					public void onActivated(int coinAmount) {
						Message msg = new Message();
						msg.what = 0;
						// The coin count is formatted into the alert text, e.g. 50 becomes
						// "金币：50".
						msg.obj = String.format("金币：%d", coinAmount);
						resultHandler.sendMessage(msg);
						// After the success alert is queued, pay state is resynced and subscribers
						// of the "refresh" tag get a BusMessage with action "coin".
						PayInfoManager.getInstance(getActivity()).syncPayState("", null);
						BusMessage message = new BusMessage("coin");
						RxBus.get().post("refresh", message);
					}

				} ,codeInput.getText().toString());

				// The task's result is unused; outcomes reach the UI only through resultHandler.
				return null;
			}
		}.execute();
	}
}
