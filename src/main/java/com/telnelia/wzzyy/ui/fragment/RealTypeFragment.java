/*
 * Shows the real-voice anchor categories as a list and opens the sample screen for a tapped row.
 * When the view is created, the categories come from RealAnchorManager if it already holds them;
 * otherwise they come from a network request whose JSON is parsed with Gson. Both paths end by
 * sending message 1000 to the handler. The handler is the only place that gives the items list to
 * the adapter.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.api.RealTtsTypeApi;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorTypes;
import com.telnelia.wzzyy.bl.tts.RealAnchorManager;
import com.telnelia.wzzyy.ui.adapter.TypeAdapter;
import com.telnelia.wzzyy.ui.real.RealSampleActivity;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class RealTypeFragment extends Fragment {
    @BindView(R.id.m_type_lv)
    ListView mTypeLv;

    TypeAdapter typeAdapter;
    List<AnchorTypes.ItemsBean> items = new ArrayList<>();
    /**
     * Nine drawable ids are handed to the adapter as row icons. TypeAdapter decides how a row
     * picks one.
     */
    int[] icons = {R.mipmap.icon_real_type1,R.mipmap.icon_real_type2,R.mipmap.icon_real_type3,R.mipmap.icon_real_type4,
            R.mipmap.icon_real_type5,R.mipmap.icon_real_type6,R.mipmap.icon_real_type7,R.mipmap.icon_real_type8,R.mipmap.icon_real_type9};


    @OnItemClick(R.id.m_type_lv)
    public void OnItemClick(int position) {
        // The row position goes out as "index", counted in the items list as shown. In the cached
        // path, a leading type "0" entry has already been dropped from that list.
        Intent intent = new Intent(getActivity(), RealSampleActivity.class);
        intent.putExtra("index",position);
        startActivity(intent);
    }

    private void loadTypes() {
        new RealTtsTypeApi(getActivity()).requestRealTtsTypes(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                AnchorTypes anchorTypes = gson.fromJson(result,AnchorTypes.class);
                // Parsed items are appended to whatever the list already holds, not swapped in.
                items.addAll(anchorTypes.getItems());
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String errorInfo) {

            }

            @Override
            public void onFailed(String s, String errMsg) {
                ErrorHandler.handle(this, s, errMsg);

            }
        });

    }

    private void initData() {
        typeAdapter = new TypeAdapter(getActivity());
        typeAdapter.setIcons(icons);
        mTypeLv.setAdapter(typeAdapter);
        AnchorTypes anchorTypes = RealAnchorManager.instance().getAnchorTypes();
        if (anchorTypes==null) {
            loadTypes();
        } else {
            // In the cached path, the list is replaced by the manager's list. Its first entry is
            // removed when its type is "0", so that entry is not shown as a row.
            items = anchorTypes.getItems();
            int size = items.size();
            if (size>0) {
                AnchorTypes.ItemsBean itemsBean = items.get(0);
                String type = itemsBean.getType();
                if (type.equals("0")) {
                    items.remove(0);
                }
            }
            handler.sendEmptyMessage(1000);
        }
    }
    /**
     * The handler is created during field initialization, so it runs messages on the looper of the
     * thread that built the fragment. Returning false lets Handler's own handleMessage run as
     * well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==1000) {
                typeAdapter.setItems(items);
                typeAdapter.notifyDataSetChanged();

            }
            return false;
        }
    });


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_real_type,null);
        // Binding has to come before initData, because initData uses mTypeLv.
        ButterKnife.bind(this, view);
        RxBus.get().register(this);

        initData();

        return view;
    }

}
