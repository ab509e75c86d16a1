/*
 * Shows the user's coin balance, display name and avatar, and routes taps to profile, login,
 * referral, coin purchase, help and about screens. The whole view is built once in onCreate, and
 * refreshViews redraws it on create, on each resume and on each "UserInfoUpdate" broadcast.
 * sendUserInfoUpdate sends that broadcast from anywhere in the app, and the receiver registered in
 * onCreate picks it up until onDestroy. When a logged-in user has an avatar URL, refreshViews
 * starts a UserInfoLoadTask. That task downloads the picture through loadBitmap on a background
 * thread and passes it to UserInfoCallback on the main thread.
 */
package com.welretix.texttospeech.ui.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telnelia.wzzyy.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import app.common.util.text.StringUtils;
import com.telnelia.wzzyy.MyApplication;
import com.my.widget.RoundImageView;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.dialog.ConfirmDialog3;
import com.telnelia.wzzyy.ui.usercenter.AboutActivity;
import com.welretix.texttospeech.ui.usercenter.CoinMarketActivity;
import com.telnelia.wzzyy.ui.usercenter.HelpActivity;
import com.welretix.texttospeech.ui.usercenter.InputRecommendActivity;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.welretix.texttospeech.ui.usercenter.MyRecommendActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.telnelia.wzzyy.ui.usercenter.UserInfoActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UserCenterFragment extends Fragment implements View.OnClickListener{

    View rootView;
    TextView coinCountView;
    TextView shareView;
    RoundImageView userIconView;
    TextView usernameView;
    UserInfoReceiver userInfoReceiver;
    /**
     * refreshViews returns early while this is false; it turns true only after every view field
     * has been looked up.
     */
    boolean initialized=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the image loader singleton with default settings for this activity, on each
        // creation of the fragment.
        ImageLoaderConfiguration loaderConfig = ImageLoaderConfiguration.createDefault(getActivity());
        ImageLoader.getInstance().init(loaderConfig);
        // The layout is inflated here rather than in onCreateView, using the activity's view pager
        // only for layout parameters (not attached), so onCreateView returns this one instance for
        // the fragment's whole life.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.user_center_old,
                (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        rootView.findViewById(R.id.recommend_get_coin).setOnClickListener(this);
        rootView.findViewById(R.id.inputrecommend).setOnClickListener(this);
        rootView.findViewById(R.id.buy_coin).setOnClickListener(this);
        rootView.findViewById(R.id.help).setOnClickListener(this);
        rootView.findViewById(R.id.about).setOnClickListener(this);
        shareView = (TextView) rootView.findViewById(R.id.coin_share);
        coinCountView=(TextView)rootView.findViewById(R.id.coin_count);
        userIconView = (RoundImageView) rootView.findViewById(R.id.usericon);
        userIconView.setOnClickListener(this);
        usernameView=(TextView)rootView.findViewById(R.id.username);
        // Set before the first refresh so refreshViews runs and finds all view fields assigned.
        initialized = true;
        refreshViews();

        // Registered on the activity, so onDestroy must unregister it from the same activity.
        userInfoReceiver=new UserInfoReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("UserInfoUpdate");
        // From Android 13 on the receiver says it is the app's own (Android 14 refuses one that
        // does not); the app's broadcasts still reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(userInfoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(userInfoReceiver, intentFilter);
        }
    }

    /**
     * Blocking download that must run off the main thread; here it is called only from
     * UserInfoLoadTask.doInBackground. Returns null for a malformed URL, on any IOException, or
     * when the bytes do not decode as an image.
     */
    public Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        URL aURL = null;
        try {
            aURL = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A malformed URL leaves aURL null after the caught exception, so no connection is
        // attempted.
        if (aURL == null) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection)aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Each call starts a new download, so every refresh of a logged-in user with an avatar fetches
     * the picture again.
     */
    public void loadUserInfo(){
        UserInfoCallback callback=new UserInfoCallback(this);
        UserInfoLoadTask task=new UserInfoLoadTask(this,callback);
        task.execute();
    }

    /**
     * Static and sent through the application context, so any screen can ask every live
     * UserCenterFragment to redraw.
     */
    public static void sendUserInfoUpdate(){

        Intent intent=new Intent();
        intent.setAction("UserInfoUpdate");
        MyApplication.getInstance().sendBroadcast(intent);
    }

    // Refreshes the views whenever a "UserInfoUpdate" broadcast arrives
    private class UserInfoReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context,Intent intent){

            // Registered without a handler, so this runs on the main thread and may touch the
            // views directly.
            refreshViews();
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate and ignores the inflater and container passed in.
        return rootView;
    }

    @Override
    public void onResume(){

        super.onResume();
        refreshViews();
    }

    @Override
    public void onDestroy(){
        // Pairs with the registration in onCreate. The receiver is unregistered before the
        // superclass teardown, while getActivity() is still available.
        getActivity().unregisterReceiver(userInfoReceiver);
        super.onDestroy();
    }

    /**
     * The coin label is set on every path. A logged-in user's name is the nickname, or the account
     * when the nickname is empty or the text "null"; if both are empty the label keeps its
     * previous text. A logged-out user sees the login prompt and the default avatar.
     */
    public void refreshViews(){
        if(!initialized)
            return;
        if(null!=coinCountView) {
            // The balance fills the %d in the label, for example a balance of 120 shows the label
            // followed by 120.
            coinCountView.setText(String.format("我的金币：%d", CoinConsumer.getInstance(getActivity()).getCoinBalance()));
        }
        if(null!=shareView) {
            shareView.setText(R.string.share_get_coin);
        }
        if(UserManager.getInstance().isLoggedIn()) {
            if(StringUtils.isNotEmpty(UserManager.getInstance().nickName)&&!UserManager.getInstance().nickName.equals("null"))
                usernameView.setText(UserManager.getInstance().nickName);
            else if(StringUtils.isNotEmpty(UserManager.getInstance().account))
                usernameView.setText(UserManager.getInstance().account);
            coinCountView.setText(String.format("我的金币：%d", CoinConsumer.getInstance(getActivity()).getCoinBalance()));

            String avatarUrl=UserManager.getInstance().avatarUrl;
            // The stored URL can be the literal text "null", which is treated like a missing URL;
            // without a URL the icon keeps whatever image it has.
            if(avatarUrl != null && !avatarUrl.isEmpty() && !avatarUrl.equals("null")) {
                loadUserInfo();
            }
        } else {

            usernameView.setText("点击登录，领取金币");
            coinCountView.setText(String.format("我的金币：%d", CoinConsumer.getInstance(getActivity()).getCoinBalance()));
            userIconView.setImageResource(R.drawable.avatar_default);
        }

    }
    @Override
    public void onClick(View v) {
        // One listener serves every view wired in onCreate and tells them apart by id.
        switch (v.getId()) {
            case R.id.usericon:
                if(UserManager.getInstance().isLoggedIn()){
                    Intent intent=new Intent(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    // A logged-out tap on the avatar opens PreLoginActivity when isWeChatInstalled
                    // reports true, and LoginActivity otherwise.
                    if(PreLoginActivity.isWeChatInstalled(getActivity()))
                        PreLoginActivity.start(getActivity());
                    else
                        LoginActivity.start(getActivity());
                }
                break;
            // Referral, referral-code entry and coin purchase share one pattern: open the screen
            // when logged in, otherwise show a confirm dialog whose listener gets this fragment.
            case R.id.recommend_get_coin:
                if(UserManager.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), MyRecommendActivity.class);
                    startActivity(intent);
                } else {
                    ConfirmDialog3 dialog = new ConfirmDialog3(getActivity(), "", "请登陆后推荐别人使用", "登陆", "取消");
                    dialog.setListener(new RecommendDialogListener(this));
                    dialog.show();
                }
                break;
            case R.id.inputrecommend:
                if(UserManager.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), InputRecommendActivity.class);
                    startActivity(intent);
                } else {
                    ConfirmDialog3 dialog = new ConfirmDialog3(getActivity(), "", "请登陆后输入推荐码", "登陆", "取消");
                    dialog.setListener(new InputRecommendDialogListener(this));
                    dialog.show();
                }
                break;
            case R.id.buy_coin:
                if(UserManager.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), CoinMarketActivity.class);
                    startActivity(intent);
                } else {
                    ConfirmDialog3 dialog = new ConfirmDialog3(getActivity(), "", "请登陆后购买金币", "登陆", "取消");
                    dialog.setListener(new BuyCoinDialogListener(this));
                    dialog.show();
                }
                break;
            case R.id.help:
                // Help and about are not gated by login; the help page address comes from the
                // config manager.
                HelpActivity.start(getActivity(),ConfigManager.getInstance(getActivity()).getHelpUrl());
                break;
            case R.id.about:
                Intent intent=new Intent(getActivity(),AboutActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Downloads the logged-in user's avatar off the main thread and hands the picture (null when it
     * could not be read) to the callback on the main thread.
     */
    static class UserInfoLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final UserCenterFragment fragment;
        private final UserInfoCallback callback;

        UserInfoLoadTask(UserCenterFragment fragment, UserInfoCallback callback) {
            this.fragment = fragment;
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Reads the avatar URL when the task runs, not the value refreshViews checked, so a
            // change in between is what gets downloaded.
            return fragment.loadBitmap(UserManager.getInstance().avatarUrl);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the main thread, so the callback can set the image view.
            callback.onLoaded(bitmap);
        }
    }

    /**
     * Shows the avatar a UserInfoLoadTask downloaded; a failed download leaves the icon as it is.
     */
    static class UserInfoCallback {
        private final UserCenterFragment fragment;

        UserInfoCallback(UserCenterFragment fragment) {
            this.fragment = fragment;
        }

        void onLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                fragment.userIconView.setImageBitmap(bitmap);
            }
        }
    }
}
