/*
 * Shows one real-voice anchor at a time from the list held by RealAnchorManager: a ViewPager of
 * anchors, plus the selected anchor's description, price and sample list. The shared field
 * position indexes that list. It starts from the anchor whose id came in the "id" extra and
 * changes on each page swipe, after which refreshAnchor redraws the description, samples and
 * price. Tapping a sample's play control plays or stops it through AudioPlayer, and this activity
 * handles the prepared and completion callbacks. Choosing a sample or pressing make builds a
 * RealInfo for the anchor, opens MakeActivity with it and finishes this screen.
 */
package com.telnelia.wzzyy.ui.real;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetails;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.bl.tts.RealAnchorManager;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.core.playback.AudioItemListener;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.AudioPlayer;
import com.telnelia.wzzyy.common.DepthPageTransformer;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.ui.adapter.AnchorPagerAdapter;
import com.telnelia.wzzyy.ui.adapter.AnchorPagerAdapter.OnAnchorPageListener;
import com.telnelia.wzzyy.ui.adapter.AnchorSampleAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.my.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description 真人主播详情
 */
public class RealAnchorDetailActivity extends BaseActivity implements View.OnClickListener, OnAnchorPageListener, ViewPager.OnPageChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    TextView titleTv;

    TextView introTv;

    TextView priceTv;

    ListViewForScrollView sampleList;

    Button makeButton;

    AnchorSampleAdapter sampleAdapter;
    AnchorPagerAdapter anchorPagerAdapter;

    List<AnchorDetails.AnchorsBean> anchors;
    List<AnchorDetails.AnchorsBean.SampleBean> samples;
    String anchorId;
    /**
     * Index of the displayed anchor in both the anchors field and the RealAnchorManager list;
     * every lookup below uses it.
     */
    int position;
    ViewPager pager;

    ImageView backIv;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_anchor_detail;
    }

    List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

    /**
     * 播放试听，音频
     */
    private void playSample(String url) {
        // Passes this activity twice, since it implements both the MediaPlayer prepared and
        // completion listeners; onPrepared then starts playback and onCompletion stops it.
        AudioPlayer.play(url, this, this);
    }

    /**
     * 刷新视图
     */
    private void refreshAnchor() {
        introTv.setText(anchors.get(position).getAnchor().getDesc());
        // Samples and price are read again from RealAnchorManager rather than from the anchors
        // field, indexed by the same position.
        samples = RealAnchorManager.instance().getAnchors().getAnchors().get(position).getSample();
        sampleAdapter.setSamples(samples);
        // -1 clears any playing marker left over from the previous anchor's rows, which are
        // replaced here.
        sampleAdapter.setPlayingPosition(-1);
        sampleAdapter.notifyDataSetChanged();
        String price = RealAnchorManager.instance().getAnchors().getAnchors().get(position).getAnchor().getPrice();
        priceTv.setText(AppUtils.formatPriceText(price));
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        anchorId = intent.getStringExtra("id");
        backIv = (ImageView) findViewById(R.id.m_back_iv);
        titleTv = (TextView) findViewById(R.id.m_title_tv);
        pager = (ViewPager) findViewById(R.id.viewpager);
        introTv = (TextView) findViewById(R.id.m_intro_tv);
        priceTv = (TextView) findViewById(R.id.m_anchor_price_tv);
        sampleList = (ListViewForScrollView) findViewById(R.id.m_sample_lv);
        makeButton = (Button) findViewById(R.id.m_make_btn);
        titleTv.setText("主播详情");
        backIv.setOnClickListener(this);
        makeButton.setOnClickListener(this);
        anchors = RealAnchorManager.instance().getAnchors().getAnchors();
        // Maps the incoming id to a list index; the pager, the description and both paths to
        // MakeActivity depend on this value.
        position = RealAnchorManager.instance().getPositionById(anchorId);
        anchorPagerAdapter = new AnchorPagerAdapter(this, this);
        anchorPagerAdapter.setAnchors(anchors);
        // Keeps up to four pages on each side of the current one alive, so nearby anchor pages are
        // not rebuilt on every swipe.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(anchorPagerAdapter);
        pager.setPageTransformer(false, new DepthPageTransformer());
        // The jump to the start page happens before the listener is added, so onPageSelected is
        // not called for it; refreshAnchor at the end of this method fills in the details instead.
        pager.setCurrentItem(position);
        pager.addOnPageChangeListener(this);
        // A config value of exactly 1 turns on the locked state of the sample list; any other
        // value leaves it unlocked.
        boolean realVoice = ConfigManager.getInstance(this).getRealVoiceEnable() == 1;
        sampleAdapter = new AnchorSampleAdapter(this);
        sampleAdapter.setLocked(realVoice);
        sampleAdapter.setListener(new AudioItemListener() {
            @Override
            public void onItemClick(int index) {
                // -1 is the adapter's signal for the stopped-orders case rather than a row index;
                // any other value indexes the current anchor's samples.
                if (index == -1) {
                    // 停止接单期间，提示日期
                    String date = ConfigManager.getInstance(RealAnchorDetailActivity.this).getRealVoiceDate();
                    DialogUtils.showSimpleTipDialog(RealAnchorDetailActivity.this, date + "期间,真人配音停止接单");
                } else {
                    // 带上所选试听跳转到制作界面
                    Intent intent = new Intent(RealAnchorDetailActivity.this, MakeActivity.class);
                    AnchorDetails.AnchorsBean anchorsBean = RealAnchorManager.instance().getAnchors().getAnchors().get(position);
                    RealInfo realInfo = new RealInfo();
                    realInfo.anchorid = anchorsBean.getAnchor().getId();
                    realInfo.anchorname = anchorsBean.getAnchor().getName();
                    realInfo.anchorprice = anchorsBean.getAnchor().getPrice();
                    realInfo.anchorPic = anchorsBean.getAnchor().getIcon();
                    realInfo.samplename = anchorsBean.getSample().get(index).getName();
                    realInfo.sampleurl = anchorsBean.getSample().get(index).getUrl();
                    intent.putExtra("realInfo", realInfo);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so leaving MakeActivity
                    // does not return here.
                    finish();
                }
            }

            @Override
            public void onPlayClick(String data, boolean selected) {
                // A selected row with a non-empty URL plays that sample; deselecting a row stops
                // whatever is playing.
                if (selected) {
                    if (!StringUtils.isEmpty(data)) {
                        playSample(data);
                    }
                } else {
                    AudioPlayer.stop();
                }
            }
        });
        sampleList.setAdapter(sampleAdapter);
        refreshAnchor();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_make_btn:
                Intent intent = new Intent(this, MakeActivity.class);
                // Builds the same RealInfo as a sample click but without samplename and sampleurl,
                // so MakeActivity receives the anchor only.
                AnchorDetails.AnchorsBean anchorsBean = RealAnchorManager.instance().getAnchors().getAnchors().get(position);
                RealInfo realInfo = new RealInfo();
                realInfo.anchorid = anchorsBean.getAnchor().getId();
                realInfo.anchorname = anchorsBean.getAnchor().getName();
                realInfo.anchorprice = anchorsBean.getAnchor().getPrice();
                realInfo.anchorPic = anchorsBean.getAnchor().getIcon();
                intent.putExtra("realInfo", realInfo);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AudioPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback so audio does not outlive the screen.
        AudioPlayer.stop();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The parameter shadows the field, hence this.position. Audio is stopped before the redraw
        // so a sample from the previous anchor does not keep playing.
        this.position = position;
        AudioPlayer.stop();
        refreshAnchor();
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        AudioPlayer.start();
    }

}
