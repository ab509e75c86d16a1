/*
 * Shows one dubbing order passed in by intent and lets the user pay, edit the note, export or
 * share the result. Its progress steps, price breakdown, note fields and audio players all depend
 * on the order's numeric status. initViews reads the order, fills in anchor price and picture from
 * RealAnchorManager and locally stored fields from RealDao; bindData then fills the views, and
 * updateStatusView picks what to show for the status. User actions go through onClick, and server
 * calls in submitStatus report back by posting codes to messageHandler, which refreshes the screen
 * on the main thread. Both players share the static AudioPlayer, so the tryPlaying and playing
 * flags decide which seek bar the 200 ms progress loop updates.
 */
package com.telnelia.wzzyy.ui.real;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.common.util.text.StringUtils;
import app.util.ToastUtils;
import app.util.DiscountUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetails;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.bl.tts.RealAnchorManager;
import com.telnelia.wzzyy.dialog.AuditionDialog;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.api.ManageRealTtsErpApi;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.common.AudioPlayer;
import com.telnelia.wzzyy.data.RealDao;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.ui.exportshare.ExportActivity;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.share2.ShareHelper;

/**
 * Acts as its own listener for clicks, seek bars, and the shared media player's prepare and
 * completion events, so every callback below reads and writes the same flags and price fields.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {
    RelativeLayout titleLayout;
    ImageView backIv;
    TextView titleTv;
    ImageView waitIv;
    View waitLine;
    ImageView auditingIv;
    View auditingLine;
    ImageView auditedIv;
    View auditedLine;
    ImageView peiyiningIv;
    View peiyiningLine;
    ImageView peiyinedIv;
    View peiyinedLine;
    ImageView overIv;
    TextView waitTv;
    TextView auditingTv;
    TextView auditedTv;
    TextView peiyiningTv;
    TextView peiyinedTv;
    TextView overTv;
    View auditingSpace;
    View auditedSpace;
    TextView peiyinNameTv;
    TextView nameTv;
    ImageView headIv;
    TextView statusTv;
    TextView peiyinTimeTv;
    LinearLayout priceInfoLl;
    TextView totalPriceTv;
    TextView videoPriceTv;
    TextView tryPriceTv;
    TextView couponPriceTv;
    TextView priceTv;
    LinearLayout orderIdLl;
    TextView orderIdTv;
    LinearLayout discountLl;
    TextView discountTv;
    LinearLayout txtLl;
    ImageView txtIv;
    TextView txtTv;
    LinearLayout videoLl;
    LinearLayout showVideoLl;
    ImageView showVideoIv;
    ImageView videoIv;
    TextView musicTv;
    TextView mobileTv;
    TextView changeTv;
    EditText speedEt;
    EditText volumeEt;
    EditText feelEt;
    EditText otherEt;
    LinearLayout needLl;
    EditText needEt;
    LinearLayout tryLl;
    ImageView playTryIv;
    SeekBar tryBar;
    TextView tryPlayDur;
    TextView tryTotalDur;
    LinearLayout playLl;
    ImageView playIv;
    SeekBar playBar;
    TextView playDur;
    TextView totalDur;
    LinearLayout shareLl;
    TextView exportTv;
    TextView shareTv;
    LinearLayout payLl;
    TextView tryTv;
    TextView payTv;
    TextView tipTv;

    /**
     * The order being shown. It comes from the launching intent and is enriched in initViews. Its
     * status and note strings are rewritten in place as the user acts, then it is handed on to the
     * payment, export and share screens.
     */
    RealInfo realInfo;
    /**
     * Toggle state for the collapsible text and video sections, for which player is active, and
     * for whether the note fields are open for editing; all start false.
     */
    boolean txtExpanded;
    boolean showVideoExpanded;
    boolean tryPlaying;
    boolean playing;
    boolean editing;

    /**
     * False when RealAnchorManager no longer finds the order's anchor; payment is then refused
     * with a toast.
     */
    boolean anchorValid;

    /**
     * Price parts filled by updatePriceInfo and reused when paying from the audition-done state.
     * grossTotal is the base price plus the video fee plus a fixed 10, and netTotal is grossTotal
     * minus the gift card amount. orderStatus is the parsed status string that every switch below
     * keys on.
     */
    int totalPrice;
    int videoFee;
    int grossTotal;
    int giftcardDiscount;
    int netTotal;
    int orderStatus;
    /**
     * Created on the main thread, so its messages run there; it dispatches by code. 2
     * (MSG_PROGRESS) advances the seek bars, 2000 re-posts itself every second, 3000 redraws the
     * status view after export confirmation, and 4000 leaves edit mode after the note is saved.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    updatePlayProgress();
                    break;
                case 2000:
                    scheduleStatusCheck();
                    break;
                case 3000:
                    updateStatusView();
                    break;
                case 4000:
                    // Reached only after the server accepted the edited note: the button gets its
                    // edit label back and the four note fields become read-only again.
                    changeTv.setText("修改");
                    speedEt.setEnabled(false);
                    volumeEt.setEnabled(false);
                    feelEt.setEnabled(false);
                    otherEt.setEnabled(false);
                    break;
            }
            return false;
        }
    });

    /**
     * Code for the progress-refresh message; handleMessage matches the literal 2, so the two must
     * stay equal.
     */
    private static final int MSG_PROGRESS = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }

    /**
     * Binds the views, reads the order and enriches it before the first draw. The steps must run
     * in this order because bindData and the price math read anchorprice, anchorPic and the local
     * fields set here.
     */
    @Override
    protected void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        backIv = (ImageView) findViewById(R.id.m_back_iv);
        titleTv = (TextView) findViewById(R.id.m_title_tv);
        waitIv = (ImageView) findViewById(R.id.m_wait_iv);
        waitLine = findViewById(R.id.wait_line);
        auditingIv = (ImageView) findViewById(R.id.m_auditing_iv);
        auditingLine = findViewById(R.id.auditing_line);
        auditedIv = (ImageView) findViewById(R.id.m_audited_iv);
        auditedLine = findViewById(R.id.audited_line);
        peiyiningIv = (ImageView) findViewById(R.id.m_peiyining_iv);
        peiyiningLine = findViewById(R.id.peiyining_line);
        peiyinedIv = (ImageView) findViewById(R.id.m_peiyined_iv);
        peiyinedLine = findViewById(R.id.peiyined_line);
        overIv = (ImageView) findViewById(R.id.m_over_iv);
        waitTv = (TextView) findViewById(R.id.m_wait_tv);
        auditingTv = (TextView) findViewById(R.id.m_auditing_tv);
        auditedTv = (TextView) findViewById(R.id.m_audited_tv);
        peiyiningTv = (TextView) findViewById(R.id.m_peiyining_tv);
        peiyinedTv = (TextView) findViewById(R.id.m_peiyined_tv);
        overTv = (TextView) findViewById(R.id.m_over_tv);
        auditingSpace = findViewById(R.id.auditing_space);
        auditedSpace = findViewById(R.id.audited_space);
        peiyinNameTv = (TextView) findViewById(R.id.m_peiyin_name_tv);
        nameTv = (TextView) findViewById(R.id.m_name_tv);
        headIv = (ImageView) findViewById(R.id.m_head_iv);
        statusTv = (TextView) findViewById(R.id.m_status_tv);
        peiyinTimeTv = (TextView) findViewById(R.id.m_peiyin_time_tv);
        priceInfoLl = (LinearLayout) findViewById(R.id.m_price_info_ll);
        totalPriceTv = (TextView) findViewById(R.id.m_total_price_tv);
        videoPriceTv = (TextView) findViewById(R.id.m_video_price_tv);
        tryPriceTv = (TextView) findViewById(R.id.m_try_price_tv);
        couponPriceTv = (TextView) findViewById(R.id.m_coupon_price_tv);
        priceTv = (TextView) findViewById(R.id.m_price_tv);
        orderIdLl = (LinearLayout) findViewById(R.id.m_order_id_ll);
        orderIdTv = (TextView) findViewById(R.id.m_order_id_tv);
        discountLl = (LinearLayout) findViewById(R.id.m_discount_ll);
        discountTv = (TextView) findViewById(R.id.m_discount_tv);
        txtLl = (LinearLayout) findViewById(R.id.m_txt_ll);
        txtIv = (ImageView) findViewById(R.id.m_txt_iv);
        txtTv = (TextView) findViewById(R.id.m_txt_tv);
        videoLl = (LinearLayout) findViewById(R.id.m_video_ll);
        showVideoLl = (LinearLayout) findViewById(R.id.m_show_video_ll);
        showVideoIv = (ImageView) findViewById(R.id.m_show_video_iv);
        videoIv = (ImageView) findViewById(R.id.m_video_iv);
        musicTv = (TextView) findViewById(R.id.m_music_tv);
        mobileTv = (TextView) findViewById(R.id.m_mobile_tv);
        changeTv = (TextView) findViewById(R.id.m_change_tv);
        speedEt = (EditText) findViewById(R.id.m_speed_et);
        volumeEt = (EditText) findViewById(R.id.m_volume_et);
        feelEt = (EditText) findViewById(R.id.m_feel_et);
        otherEt = (EditText) findViewById(R.id.m_other_et);
        needLl = (LinearLayout) findViewById(R.id.m_need_ll);
        needEt = (EditText) findViewById(R.id.m_need_et);
        tryLl = (LinearLayout) findViewById(R.id.m_try_ll);
        playTryIv = (ImageView) findViewById(R.id.m_play_try_iv);
        tryBar = (SeekBar) findViewById(R.id.m_try_bar);
        tryPlayDur = (TextView) findViewById(R.id.m_try_play_dur);
        tryTotalDur = (TextView) findViewById(R.id.m_try_total_dur);
        playLl = (LinearLayout) findViewById(R.id.m_play_ll);
        playIv = (ImageView) findViewById(R.id.m_play_iv);
        playBar = (SeekBar) findViewById(R.id.m_play_bar);
        playDur = (TextView) findViewById(R.id.m_play_dur);
        totalDur = (TextView) findViewById(R.id.m_total_dur);
        shareLl = (LinearLayout) findViewById(R.id.m_share_ll);
        exportTv = (TextView) findViewById(R.id.m_export_tv);
        shareTv = (TextView) findViewById(R.id.m_share_tv);
        payLl = (LinearLayout) findViewById(R.id.m_pay_ll);
        tryTv = (TextView) findViewById(R.id.m_try_tv);
        payTv = (TextView) findViewById(R.id.m_pay_tv);
        tipTv = (TextView) findViewById(R.id.m_tip_tv);


        // Every clickable view and both seek bars report back to this activity through onClick and
        // the seek bar callbacks.
        titleTv.setText("订单详情");
        backIv.setOnClickListener(this);
        txtLl.setOnClickListener(this);
        videoLl.setOnClickListener(this);
        tryTv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        exportTv.setOnClickListener(this);
        shareTv.setOnClickListener(this);
        playTryIv.setOnClickListener(this);
        playIv.setOnClickListener(this);
        changeTv.setOnClickListener(this);
        tryBar.setOnSeekBarChangeListener(this);
        playBar.setOnSeekBarChangeListener(this);

        // The order arrives as a serialized extra under the key realInfo; if the extra is missing,
        // the next line fails. The original trade number is copied into originTradeNo before
        // anything else touches the order, and bindData shows that copy.
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        realInfo.originTradeNo = realInfo.out_trade_no;
        // If the anchor is gone, a fixed fallback price table keeps AppUtils.calcCost working, and
        // an empty picture makes bindData show the default avatar. Otherwise the anchor's current
        // price table and icon replace whatever the order carried.
        AnchorDetails.AnchorsBean anchor = RealAnchorManager.instance().getAnchorById(realInfo.anchorid);
        if (anchor == null) {
            anchorValid = false;
            realInfo.anchorprice = "100,40|200,80|300,120|400,160|500,200|600,240";
            realInfo.anchorPic = "";
        } else {
            anchorValid = true;
            realInfo.anchorprice = anchor.getAnchor().getPrice();
            realInfo.anchorPic = anchor.getAnchor().getIcon();
        }

        // Copies locally stored fields onto the order when a local row exists; an ID of 0 is
        // treated as no local record. When a row exists, its share URL, title and work name
        // replace the incoming values.
        RealInfo query = RealDao.getInstance(this).queryByRealId(realInfo.id);
        if (query.ID != 0) {
            realInfo.ID = query.ID;
            realInfo.shareUrl = query.shareUrl;
            realInfo.title = query.title;
            realInfo.mp3worksName = query.mp3worksName;
        }
        bindData();
    }

    /**
     * Fills every view that does not depend on status from the order, then hands off to
     * updateStatusView for the status-dependent parts.
     */
    private void bindData() {
        nameTv.setText("配音人：" + realInfo.anchorname);
        // The header shows the order text shortened by AppUtils.truncateTo15, while txtTv carries
        // the full text for the expandable section.
        peiyinNameTv.setText(AppUtils.truncateTo15(realInfo.text));
        if (StringUtils.isEmpty(realInfo.anchorPic)) {
            headIv.setImageResource(R.drawable.avatar_default);
        } else {
            ImageLoader.with(this).request().load(realInfo.anchorPic).into(headIv);
        }
        orderIdTv.setText(realInfo.originTradeNo);
        txtTv.setText(realInfo.text);
        // The video row and its preview appear only when the order has a video URL; the same URL
        // decides the video fee in updatePriceInfo.
        if (StringUtils.isEmpty(realInfo.videourl)) {
            videoLl.setVisibility(View.GONE);
        } else {
            videoLl.setVisibility(View.VISIBLE);
            ImageLoader.with(this).request().load(realInfo.videourl).into(videoIv);
        }
        if (StringUtils.isEmpty(realInfo.bgmname)) {
            musicTv.setText("暂无");
        } else {
            musicTv.setText(realInfo.bgmname);
        }
        mobileTv.setText(realInfo.telephone);

        // An empty note is replaced by the four labels with no values, so parsing yields four
        // parts and every field shows the placeholder.
        if (StringUtils.isEmpty(realInfo.note)) {
            realInfo.note = "语速：|音量：|感情：|其他：";
        }
        // The note holds pipe-separated label and value pairs. Each part drops its three-character
        // label when present, otherwise the raw part is used, and missing parts become empty. For
        // example, a note of "a|b" gives speed a, volume b, and empty feel and other. String.split
        // drops trailing empty parts, so a note ending in pipes yields fewer parts and the later
        // fields come out empty.
        String[] parts = realInfo.note.split("\\|");
        String speed = parts.length > 0 ? parts[0].startsWith("语速：") ? parts[0].substring(3, parts[0].length()) : parts[0] : "";
        String volume = parts.length > 1 ? parts[1].startsWith("音量：") ? parts[1].substring(3, parts[1].length()) : parts[1] : "";
        String feel = parts.length > 2 ? parts[2].startsWith("感情：") ? parts[2].substring(3, parts[2].length()) : parts[2] : "";
        String other = parts.length > 3 ? parts[3].startsWith("其他：") ? parts[3].substring(3, parts[3].length()) : parts[3] : "";
        // A fifth part holds an extra requirement. Only then is its row shown and filled, and the
        // row's visibility later decides whether saving writes five parts or four.
        String need = null;
        if (parts.length > 4) {
            need = parts[4];
            if (need.startsWith("需求：")) {
                need = need.substring(3, need.length());
            }
            needLl.setVisibility(View.VISIBLE);
        } else {
            needLl.setVisibility(View.GONE);
        }
        setTextOrPlaceholder(speedEt, speed);
        setTextOrPlaceholder(volumeEt, volume);
        setTextOrPlaceholder(feelEt, feel);
        setTextOrPlaceholder(otherEt, other);
        if (need != null) {
            setTextOrPlaceholder(needEt, need);
        }

        updateStatusView();
    }

    /**
     * Empty text shows the placeholder; textOrEmpty turns that placeholder back into an empty
     * value when the note is rebuilt.
     */
    private void setTextOrPlaceholder(EditText et, String text) {
        if (StringUtils.isEmpty(text)) {
            et.setText("暂无");
        } else {
            et.setText(text);
        }
    }

    /**
     * Draws the progress track: each reached step gets the filled circle and each passed connector
     * gets the theme colour. Orders without audition first lose both audition steps with their
     * connectors and spacers. Cases 4 to 6 colour the audition steps only when isaudition is 1.
     */
    private void updateStepIcons() {
        // isaudition is not null here, because updateStatusView, the only caller, defaults it
        // before calling in.
        if (realInfo.isaudition.equals("0")) { // 不试音
            auditingIv.setVisibility(View.GONE);
            auditingTv.setVisibility(View.GONE);

            auditedSpace.setVisibility(View.GONE);
            auditingLine.setVisibility(View.GONE);
            auditedIv.setVisibility(View.GONE);
            auditingSpace.setVisibility(View.GONE);
            auditedTv.setVisibility(View.GONE);
            auditedLine.setVisibility(View.GONE);
        }

        // Each case repeats all earlier steps, so the track is right even when first drawn at a
        // later status. Nothing is set back to the unfilled look, so a redraw can only add colour.
        switch (orderStatus) {
            // Statuses 0 and 1 are both unpaid, so only the first step is marked.
            case 0:
            case 1:
                waitIv.setImageResource(R.drawable.circle_red);
                break;
            case 2:
                waitIv.setImageResource(R.drawable.circle_red);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                auditingIv.setImageResource(R.drawable.circle_red);
                break;
            case 3:
                waitIv.setImageResource(R.drawable.circle_red);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                auditingIv.setImageResource(R.drawable.circle_red);
                auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                auditedIv.setImageResource(R.drawable.circle_red);
                break;
            case 4:
                waitIv.setImageResource(R.drawable.circle_red);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                if (realInfo.isaudition.equals("1")) {
                    auditingIv.setImageResource(R.drawable.circle_red);
                    auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                    auditedIv.setImageResource(R.drawable.circle_red);
                    auditedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                }
                peiyiningIv.setImageResource(R.drawable.circle_red);
                break;
            case 5:
                waitIv.setImageResource(R.drawable.circle_red);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                if (realInfo.isaudition.equals("1")) {
                    auditingIv.setImageResource(R.drawable.circle_red);
                    auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                    auditedIv.setImageResource(R.drawable.circle_red);
                    auditedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                }
                peiyiningIv.setImageResource(R.drawable.circle_red);
                peiyiningLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyinedIv.setImageResource(R.drawable.circle_red);
                break;
            case 6:
                waitIv.setImageResource(R.drawable.circle_red);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                if (realInfo.isaudition.equals("1")) {
                    auditingIv.setImageResource(R.drawable.circle_red);
                    auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                    auditedIv.setImageResource(R.drawable.circle_red);
                    auditedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                }
                peiyiningIv.setImageResource(R.drawable.circle_red);
                peiyiningLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyinedIv.setImageResource(R.drawable.circle_red);
                peiyinedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                overIv.setImageResource(R.drawable.circle_red);
                break;
        }
    }

    /**
     * Shows the price block and recomputes every price field from the order. Example: a base cost
     * of 120 from AppUtils.calcCost, a video URL (fee 100) and a gift card of 30 give grossTotal
     * 120 + 100 + 10 = 230 and netTotal 230 - 30 = 200.
     */
    private void updatePriceInfo() {
        priceInfoLl.setVisibility(View.VISIBLE);
        totalPrice = AppUtils.calcCost(realInfo.anchorprice, realInfo.textlength);
        totalPriceTv.setText("￥" + totalPrice);
        if (StringUtils.isEmpty(realInfo.videourl)) {
            videoFee = 0;
            videoPriceTv.setText("￥0");
        } else {
            videoFee = 100;
            videoPriceTv.setText("￥100");
        }
        // A gift card string that is not a number makes Integer.parseInt throw
        // NumberFormatException. A parsed value of zero or less still enters the totals but leaves
        // the discount label unchanged.
        if (StringUtils.isEmpty(realInfo.giftcard)) {
            giftcardDiscount = 0;
            discountTv.setText("￥0");
        } else {
            giftcardDiscount = Integer.parseInt(realInfo.giftcard);
            if (giftcardDiscount > 0) {
                discountTv.setText("-￥" + giftcardDiscount);
            }
        }
        // The fixed 10 is added to the gross total with or without video.
        grossTotal = totalPrice + videoFee + 10;
        netTotal = grossTotal - giftcardDiscount;
        priceTv.setText("￥" + netTotal);
    }

    /**
     * Normalises the order's audition flag and status, redraws the step track, then shows the
     * controls that fit the status. It runs from bindData and again through message 3000 after
     * export confirmation.
     */
    private void updateStatusView() {
        // A missing audition flag is treated as an order with audition.
        if (realInfo.isaudition == null) {
            realInfo.isaudition = "1";
        }

        // Orders without audition have no audition-done stage, so status 3 is shown as unpaid (1).
        // The order object itself is rewritten, so the pay flow later sees status 1 too.
        if (realInfo.isaudition.equals("0")) {
            switch (realInfo.status) {
                case "3":
                    realInfo.status = "1";
                    break;
            }
        }

        // Integer.parseInt throws for a status that is not a number. Values outside 0 to 6 match
        // no case and leave the status-specific views untouched.
        orderStatus = Integer.parseInt(realInfo.status);
        updateStepIcons();
        switch (orderStatus) {
            case 0:
            case 1:
                //订单未支付
                statusTv.setText("待支付");
                // Unpaid orders show the pay bar with only the pay button, plus the tip and the
                // button for editing the note.
                payLl.setVisibility(View.VISIBLE);
                tryTv.setVisibility(View.GONE);
                tipTv.setVisibility(View.VISIBLE);
                changeTv.setVisibility(View.VISIBLE);
                payTv.setText("支付");
                break;
            // Audition in progress: no pay bar or players appear, only the time label.
            case 2:
                //订单支付完成试音中
                statusTv.setText("试音中");
                auditingTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyinTimeTv.setVisibility(View.VISIBLE);
                break;
            case 3:
                //订单试音完成
                statusTv.setText("试音完成");
                auditingTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                auditedTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                changeTv.setVisibility(View.VISIBLE);

                // The price is computed here because paying from this state uses grossTotal,
                // netTotal and giftcardDiscount. The audition player and the button that opens
                // AuditionDialog appear alongside pay.
                updatePriceInfo();
                tryLl.setVisibility(View.VISIBLE);
                // The total-duration label is read from the audio file so it shows before
                // playback; onPrepared later overwrites it with the player's own duration. The
                // long is cast to int for formatting.
                long auditionDur = AudioPlayer.getFileDuration(realInfo.auditionurl);
                tryTotalDur.setText(DiscountUtils.formatDuration((int) auditionDur));

                discountLl.setVisibility(View.GONE);
                payLl.setVisibility(View.VISIBLE);
                tryTv.setVisibility(View.VISIBLE);
                break;
            case 4:
                //订单配音中
                statusTv.setText("配音中");
                auditingTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                auditedTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyiningTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));

                // Orders without audition have no audition clip, so the audition player stays
                // hidden from this status on.
                if (realInfo.isaudition.equals("0")) {
                    tryLl.setVisibility(View.GONE);
                } else {
                    tryLl.setVisibility(View.VISIBLE);
                    long auditionDur2 = AudioPlayer.getFileDuration(realInfo.auditionurl);
                    tryTotalDur.setText(DiscountUtils.formatDuration((int) auditionDur2));
                }

                discountLl.setVisibility(View.GONE);
                updatePriceInfo();
                break;
            case 5:
                //订单配音完成
                statusTv.setText("配音完成");
                playLl.setVisibility(View.VISIBLE);
                auditingTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                auditedTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyiningTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyinedTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                if (realInfo.isaudition.equals("0")) {
                    tryLl.setVisibility(View.GONE);
                } else {
                    tryLl.setVisibility(View.VISIBLE);
                    long auditionDur3 = AudioPlayer.getFileDuration(realInfo.auditionurl);
                    tryTotalDur.setText(DiscountUtils.formatDuration((int) auditionDur3));
                }

                // The finished result gets its own player and duration label, and export and share
                // appear. At this status, pressing export first confirms completion with the
                // server.
                long resultDur = AudioPlayer.getFileDuration(realInfo.resulturl);
                totalDur.setText(DiscountUtils.formatDuration((int) resultDur));

                discountLl.setVisibility(View.GONE);
                shareLl.setVisibility(View.VISIBLE);
                updatePriceInfo();
                break;
            case 6:
                //订单已完成
                statusTv.setText("已完成");
                auditingTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                auditedTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyiningTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyinedTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                overTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                updatePriceInfo();
                playLl.setVisibility(View.VISIBLE);
                if (realInfo.isaudition.equals("0")) {
                    tryLl.setVisibility(View.GONE);
                } else {
                    tryLl.setVisibility(View.VISIBLE);
                    long auditionDur5 = AudioPlayer.getFileDuration(realInfo.auditionurl);
                    tryTotalDur.setText(DiscountUtils.formatDuration((int) auditionDur5));
                }

                long resultDur2 = AudioPlayer.getFileDuration(realInfo.resulturl);
                totalDur.setText(DiscountUtils.formatDuration((int) resultDur2));
                shareLl.setVisibility(View.VISIBLE);
                discountLl.setVisibility(View.GONE);
                // At the final status the export button is relabelled, and pressing it opens
                // ExportActivity directly.
                exportTv.setText("导出配音");
                break;
        }
    }

    /**
     * Mirrors the shared player's position onto whichever seek bar is active, then re-posts
     * MSG_PROGRESS after 200 ms. The loop stops once the player is released; onCompletion and
     * onDestroy also clear pending messages.
     */
    private void updatePlayProgress() {
        if (!AudioPlayer.isReleased()) {
            if (tryPlaying) {
                tryPlayDur.setText(DiscountUtils.formatDuration(AudioPlayer.getPosition()));
                tryBar.setProgress(AudioPlayer.getPosition());
            }
            if (playing) {
                playDur.setText(DiscountUtils.formatDuration(AudioPlayer.getPosition()));
                playBar.setProgress(AudioPlayer.getPosition());
            }
            Message playMsg = messageHandler.obtainMessage(MSG_PROGRESS);
            messageHandler.sendMessageDelayed(playMsg, 200);
        }
    }

    /**
     * Posts message 2000 a second later, and the handler answers 2000 by calling this again. Once
     * onPrepared starts it, the cycle repeats every second until the handler's messages are
     * cleared.
     */
    private void scheduleStatusCheck() {
        messageHandler.sendEmptyMessageDelayed(2000, 1000);
    }

    /**
     * Routes every registered click. The intent is built up front because the pay dialog's confirm
     * callback captures it.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            // The text row toggles the full order text on and off.
            case R.id.m_txt_ll:
                if (txtExpanded) {
                    txtExpanded = false;
                    txtTv.setVisibility(View.GONE);
                } else {
                    txtExpanded = true;
                    txtTv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.m_show_video_ll:
                if (showVideoExpanded) {
                    showVideoExpanded = false;
                    videoIv.setVisibility(View.GONE);
                } else {
                    showVideoExpanded = true;
                    videoIv.setVisibility(View.GONE);
                }
                break;
            // The edit button has two states. The first press unlocks the four note fields and
            // relabels the button. The second press rebuilds the note from the fields and sends it
            // with operation 4; message 4000 relocks the fields once the server reports success.
            case R.id.m_change_tv:
                if (editing) {
                    editing = false;
                    videoIv.setVisibility(View.GONE);
                    // The requirement part is written back only when its row is visible, meaning
                    // the loaded note had a fifth part. The labels and their order match what
                    // bindData parses.
                    if (needLl.getVisibility() == View.VISIBLE) {
                        realInfo.note = "语速：" + textOrEmpty(speedEt)
                                + "|音量：" + textOrEmpty(volumeEt)
                                + "|感情：" + textOrEmpty(feelEt)
                                + "|其他：" + textOrEmpty(otherEt)
                                + "|需求：" + textOrEmpty(needEt);
                    } else {
                        realInfo.note = "语速：" + textOrEmpty(speedEt)
                                + "|音量：" + textOrEmpty(volumeEt)
                                + "|感情：" + textOrEmpty(feelEt)
                                + "|其他：" + textOrEmpty(otherEt);
                    }
                    submitStatus(realInfo, "4");
                } else {
                    editing = true;
                    changeTv.setText("确定");
                    speedEt.setEnabled(true);
                    volumeEt.setEnabled(true);
                    feelEt.setEnabled(true);
                    otherEt.setEnabled(true);
                }
                break;
            // Audition playback. Stopping releases the shared player, so the next start plays from
            // the beginning. Starting also resets the main player's flag and icon, so only one bar
            // follows the shared AudioPlayer.
            case R.id.m_play_try_iv:
                if (tryPlaying) {
                    tryPlaying = false;
                    playTryIv.setImageResource(R.drawable.anchor_play);
                    AudioPlayer.release();
                } else {
                    tryPlaying = true;
                    playing = false;
                    playTryIv.setImageResource(R.drawable.anchor_pause);
                    playIv.setImageResource(R.drawable.anchor_play);
                    // This activity is passed as the listener arguments, and its onPrepared and
                    // onCompletion handle the clip's events.
                    AudioPlayer.play(realInfo.auditionurl.trim(), this, this);
                }
                break;
            // Stopping the main result player pauses it rather than releasing it, unlike the
            // audition player.
            case R.id.m_play_iv:
                if (playing) {
                    playing = false;
                    playIv.setImageResource(R.drawable.anchor_play);
                    AudioPlayer.pause();
                } else {
                    playing = true;
                    tryPlaying = false;
                    playTryIv.setImageResource(R.drawable.anchor_play);
                    playIv.setImageResource(R.drawable.anchor_pause);
                    AudioPlayer.play(realInfo.resulturl.trim(), this, this);
                }
                break;
            case R.id.m_try_tv:
                AuditionDialog auditionDialog = new AuditionDialog(this);
                auditionDialog.setRealInfo(realInfo);
                auditionDialog.show();
                break;
            // Payment is refused while the anchor is missing; otherwise the user must confirm the
            // text first. Confirming closes this screen at every status, including statuses the
            // inner switch does not handle.
            case R.id.m_pay_tv:
                if (!anchorValid) {
                    ToastUtils.show(this, "主播已离职，请重新选择一个主播");
                    return;
                }
                AskDialog dialog = new AskDialog(this, "温馨提示", "请仔细核对您的配音文本！尤其是地址、电话和产品名称，一经确认不予修改", "确定", "取消");
                dialog.setListener(new AskDialog.ClickListener() {
                    @Override
                    public void onConfirm() {
                        // Unpaid orders go to RealPayActivity as a plain payment when there is no
                        // audition, or as an audition payment otherwise. Audition-done orders pay
                        // the balance, using the totals from updatePriceInfo written into the
                        // order as strings.
                        switch (orderStatus) {
                            case 0:
                            case 1:
                                //订单未支付
                                intent.setClass(OrderDetailsActivity.this, RealPayActivity.class);
                                if (realInfo.isaudition.equals("0")) {
                                    intent.putExtra("type", "pay");
                                } else {
                                    intent.putExtra("type", "audition");
                                }
                                intent.putExtra("realInfo", realInfo);
                                startActivity(intent);
                                break;
                            case 3:
                                // With the numbers from the updatePriceInfo example, this writes
                                // fee 230, paid 200 and giftcard 30.
                                realInfo.fee = "" + grossTotal;
                                realInfo.paid = "" + netTotal;
                                realInfo.giftcard = "" + giftcardDiscount;
                                intent.setClass(OrderDetailsActivity.this, RealPayActivity.class);
                                intent.putExtra("type", "pay");
                                intent.putExtra("realInfo", realInfo);
                                startActivity(intent);
                                break;
                        }
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            // At status 5, export first sends a minimal order carrying only the trade number and
            // status 6, with operation 2. On success the local status becomes 6 and message 3000
            // redraws the screen; after that, pressing export opens ExportActivity.
            case R.id.m_export_tv:
                if (orderStatus == 5) {
                    RealInfo newInfo = new RealInfo();
                    newInfo.out_trade_no = realInfo.out_trade_no;
                    newInfo.status = "6";
                    submitStatus(newInfo, "2");
                } else {
                    ExportActivity.startWithRealInfo(OrderDetailsActivity.this, "real", realInfo);
                }
                break;
            // The result's duration is stored on the order as a string before sharing.
            case R.id.m_share_tv:
                realInfo.duration = "" + AudioPlayer.getFileDuration(realInfo.resulturl);
                ShareHelper.getInstance(OrderDetailsActivity.this).shareRealInfo(this, realInfo);
                break;
        }
    }

    /**
     * Returns the field text, or an empty string when the field still holds the placeholder, so
     * the placeholder does not end up in the saved note.
     */
    private String textOrEmpty(EditText et) {
        return et.getText().toString().equals("暂无") ? "" : et.getText().toString();
    }

    /**
     * Runs when a clip ends. It releases the shared player, clears every pending handler message
     * (both the progress loop and the one-second cycle), and resets whichever player was active to
     * zero with a play icon.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        AudioPlayer.release();
        messageHandler.removeCallbacksAndMessages(null);
        if (tryPlaying) {
            tryPlayDur.setText("00:00");
            playTryIv.setImageResource(R.drawable.anchor_play);
            tryBar.setProgress(0);
        }
        if (playing) {
            playDur.setText("00:00");
            playIv.setImageResource(R.drawable.anchor_play);
            playBar.setProgress(0);
        }
        tryPlaying = false;
        playing = false;
    }

    /**
     * Stops the message loops and frees the shared player so nothing keeps running after the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageHandler.removeCallbacksAndMessages(null);
        AudioPlayer.release();
    }

    /**
     * Once the clip is ready, sets the active bar's range to the player's duration so bar progress
     * and player position use the same units. It then starts both message loops and, last,
     * playback.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (tryPlaying) {
            tryPlayDur.setText("00:00");
            tryTotalDur.setText(DiscountUtils.formatDuration(AudioPlayer.getDuration()));
            tryBar.setMax(AudioPlayer.getDuration());
        }
        if (playing) {
            playDur.setText("00:00");
            totalDur.setText(DiscountUtils.formatDuration(AudioPlayer.getDuration()));
            playBar.setMax(AudioPlayer.getDuration());
        }
        Message playMsg = messageHandler.obtainMessage(MSG_PROGRESS);
        messageHandler.sendMessageDelayed(playMsg, 200);
        messageHandler.sendEmptyMessageDelayed(2000, 1000);
        AudioPlayer.start();
    }

    /**
     * Progress changes during a drag are ignored; seeking happens only when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * When a drag ends, seeks the shared player to the bar's position. The player is paused first
     * and is not restarted here. Nothing happens when no player is loaded.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!AudioPlayer.isReleased()) {
            AudioPlayer.pause();
            AudioPlayer.seekTo(seekBar.getProgress());
        }
    }

    /**
     * Shows a blocking progress dialog and sends the order with an operation code through
     * ManageRealTtsErpApi. On success, code 2 marks the local order complete and redraws through
     * message 3000, and any other code ends edit mode through 4000; results go through
     * messageHandler so view changes run on the main thread. Failure only dismisses the dialog and
     * leaves local state as it was.
     */
    private void submitStatus(RealInfo info, String status) {
        ProgressDialog progPeiyin = ProgressDialog.show(OrderDetailsActivity.this, null, "请求确认中...");
        ManageRealTtsErpApi manageRealTtsErpApi = new ManageRealTtsErpApi(OrderDetailsActivity.this);
        manageRealTtsErpApi.requestRealTtsErp(status, info, new ResultCallback() {
            @Override
            public void onSuccess(String msg) {
                if (status.equals("2")) {
                    realInfo.status = "6";
                    messageHandler.sendEmptyMessage(3000);
                } else {
                    messageHandler.sendEmptyMessage(4000);
                }
                progPeiyin.dismiss();
            }

            @Override
            public void onFailed(String message) {
                progPeiyin.dismiss();
            }
        });
    }
}
