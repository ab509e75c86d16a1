/*
 * Shows one collection. initData reads the CloudDetails from the intent, fills the header from it,
 * then asks the server for the works and fills the list when the answer arrives. cloudWorks is the
 * shared state: each load replaces it, row positions index it for sharing and playing, and it is
 * read to mark works already in the collection when adding more. A refresh bus event carrying
 * refresh_work reloads the list.
 */
package com.telnelia.wzzyy.ui.works;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.GradientView;
import com.my.widget.ListViewForScrollView;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.api.WorkApiClient;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.bl.bizinterface.model.CloudDetails;
import com.telnelia.wzzyy.bl.bizinterface.model.Data;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.common.WorkDetail;
import com.telnelia.wzzyy.common.data.WorkDao;
import com.telnelia.wzzyy.ui.adapter.WorkListAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.telnelia.wzzyy.ui.play.PlayActivity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.util.text.StringUtils;

/**
 * 作品集详情: one collection of works (the "works" extra, a CloudDetails) with its cover, name,
 * category, review state and the works in it. The plus icon adds a work, the share icon shares
 * the collection, a row plays its work.
 */
public class WorksDetailActivity extends BaseActivity {

    TextView mTitleTv;
    ImageView mRightIv;
    ImageView mShareIv;
    ImageView mPicIv;
    TextView mNameTv;
    GradientView mCateTv;
    TextView mTimeTv;
    TextView mStatusTv;
    TextView mDescTv;
    TextView mDesc2Tv;
    TextView mWorkNumTv;
    ListViewForScrollView mWorkLv;
    LinearLayout mEmptyLl;

    /**
     * Set once from the works extra; the header and every click read it.
     */
    CloudDetails works;
    /** The collection's works as the server lists them, in the order the list shows them. */
    List<CloudDetails> cloudWorks = new ArrayList<>();
    WorkListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_works_detail;
    }

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy, so bus events stop once the screen is
        // destroyed.
        RxBus.get().register(this);
        // The extra is required, since showWorks reads works straight away.
        works = (CloudDetails) getIntent().getSerializableExtra("works");
        mTitleTv.setText("作品集详情");
        showWorks();
        adapter = new WorkListAdapter(this);
        // position indexes cloudWorks, so the adapter's rows must keep that list's order, which
        // showList keeps.
        adapter.setListener(new WorkListAdapter.OnSetClickListener() {
            @Override
            public void onSetClick(int position, View view) {
                // The row's set button shares that row's work.
                shareWork(cloudWorks.get(position));
            }
        });
        mWorkLv.setAdapter(adapter);
        loadWorks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /** Fills the header from the collection. */
    private void showWorks() {
        mNameTv.setText(works.title);
        mCateTv.setText(works.typename);
        mTimeTv.setText(works.time);
        mDescTv.setText(works.descinfo);
        mDesc2Tv.setText(works.description);
        // checkstatus 1 shows approved, 2 rejected and 3 withdrawn; any other value, null
        // included, shows in review.
        if ("1".equals(works.checkstatus)) {
            mStatusTv.setText("已审核");
        } else if ("2".equals(works.checkstatus)) {
            mStatusTv.setText("未通过>>");
        } else if ("3".equals(works.checkstatus)) {
            mStatusTv.setText("撤销审核");
        } else {
            mStatusTv.setText("审核中>>");
        }
        // The share icon is only offered once the collection passed review.
        mShareIv.setVisibility("1".equals(works.checkstatus) ? View.VISIBLE : View.GONE);
        // If the cover fails to load, default_pic is shown instead.
        ImageLoader.with(this).error(R.mipmap.default_pic).load(works.iconurl).into(mPicIv);
    }

    /** Loads the collection's works from the server. */
    private void loadWorks() {
        // Parsing happens on the callback's thread; only the view update is posted to the main
        // thread.
        new WorkApiClient(this).fetchWorks(works.id, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                final Data data = new Gson().fromJson(result, Data.class);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null data list counts as an empty collection, so the count reads 0 and
                        // the empty view shows.
                        showList(data.data == null ? new ArrayList<CloudDetails>() : data.data);
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String code, String msg) {
                ErrorHandler.handle(this, code, msg);
            }
        });
    }

    private void showList(List<CloudDetails> list) {
        // Each load replaces the list instead of appending to it, so positions stay aligned with
        // the adapter's items.
        cloudWorks = list;
        List<WorkDetail.AudioBean> items = new ArrayList<>();
        for (CloudDetails work : list) {
            WorkDetail.AudioBean item = new WorkDetail.AudioBean();
            // id must be numeric text; Integer.parseInt throws on anything else.
            item.id = Integer.parseInt(work.id);
            item.title = work.title;
            item.type = work.typename;
            item.name = work.musicname;
            item.icon = work.iconurl;
            // An empty time is replaced by an all-zero timestamp.
            item.createTime = StringUtils.isEmpty(work.time) ? "0000-00-00 00:00:00" : work.time;
            // ischeck "1" gives a reviewFlag of 1; any other value gives 0.
            item.reviewFlag = "1".equals(work.ischeck) ? 1 : 0;
            // An empty checkstatus counts as 0; any other value must parse as an int.
            item.status = StringUtils.isEmpty(work.checkstatus) ? 0 : Integer.parseInt(work.checkstatus);
            items.add(item);
        }
        adapter.setWorks(items);
        adapter.notifyDataSetChanged();
        // For example, three works show 共3个作品.
        mWorkNumTv.setText(String.format("共%d个作品", list.size()));
        mEmptyLl.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Shares one work of the collection by its page link. */
    private void shareWork(CloudDetails work) {
        // The link puts the work and its author as query parameters on the base URL, e.g.
        // base?workid=12&authorid=34.
        LoginHelper.openUrl(this, com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig.getInstance().getBaseUrl()
                + "?workid=" + work.id + "&authorid=" + work.userid, work.title, work.iconurl);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RxEvent rxEvent) {
        // ChoiceWorkActivity posts "refresh_work" once a work joined this collection.
        if ("refresh_work".equals(rxEvent.tag)) {
            loadWorks();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_iv:
                // Works already in the collection are left out of the choice.
                HashMap<Integer, Boolean> map = new HashMap<>();
                // Only works that also have a copy on this device are marked, keyed by their local
                // workId rather than the cloud id.
                for (CloudDetails work : cloudWorks) {
                    AudioBean audio = WorkDao.getInstance(this).findByCloudId(work.id);
                    if (audio != null) {
                        map.put(audio.workId, true);
                    }
                }
                Intent intent = new Intent(this, ChoiceWorkActivity.class);
                intent.putExtra("type", "details");
                intent.putExtra("worksId", works.id);
                intent.putExtra("ischeck", works.ischeck);
                intent.putExtra("checkstatus", works.checkstatus);
                // HashMap is Serializable, which is what lets it travel as an intent extra.
                intent.putExtra("map", map);
                startActivity(intent);
                break;
            case R.id.m_share_iv:
                // The collection's own shareurl is used when present; otherwise a link is built
                // from the base URL and the collection id.
                LoginHelper.openUrl(this, StringUtils.isEmpty(works.shareurl)
                        ? com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig.getInstance().getBaseUrl() + "?worksid=" + works.id
                        : works.shareurl, works.title, works.iconurl);
                break;
            case R.id.m_status_tv:
                // Approved collections open nothing; the others show their review state.
                if (!"1".equals(works.checkstatus)) {
                    Intent verify = new Intent(this, VerifyStatusActivity.class);
                    verify.putExtra("type", "作品集");
                    // The status uses the same numbers as the header, with an empty value sent as
                    // 0; the collection id must be numeric.
                    verify.putExtra("status", StringUtils.isEmpty(works.checkstatus) ? 0 : Integer.parseInt(works.checkstatus));
                    verify.putExtra("title", works.title);
                    verify.putExtra("id", Integer.parseInt(works.id));
                    startActivity(verify);
                }
                break;
        }
    }

    /** Plays the work of the row, from the copy kept on this device. */
    public void OnItemClick(int position) {
        // The work is looked up by its cloud id; a work with no local copy does nothing when
        // tapped.
        AudioBean audio = WorkDao.getInstance(this).findByCloudId(cloudWorks.get(position).id);
        if (audio == null) {
            return;
        }
        ArrayList<AudioBean> list = new ArrayList<>();
        list.add(audio);
        Intent intent = new Intent(this, PlayActivity2.class);
        // PlayActivity2 gets a one-item playlist that starts at index 0.
        intent.putExtra("data", list);
        intent.putExtra("pos", 0);
        startActivity(intent);
    }
}
