/*
 * Shows a screen listing what personal data the app collects for one category, chosen by the
 * integer "type" intent extra. initData sets the fixed title, reads the type and calls
 * loadInfoByType. That method fills both itemNames and infoList for the category, and initData
 * then hands both to a PersonalAdapter bound to the ListView. Collection counts are read once
 * while the list is built: from SharedDataPrefs for type 0, fixed at zero for type 1, and from
 * CollectRecordStore record lists for types 2 and 3.
 */
package com.telnelia.wzzyy.ui.personal;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.PersonalInfo;
import com.telnelia.wzzyy.ui.adapter.PersonalAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.SharedDataPrefs;

public class Personal2Activity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_personal_lv)
    ListView mPersonalLv;

    /**
     * Category index taken from the intent; 0 to 3 each select a branch in loadInfoByType, and any
     * other value builds nothing.
     */
    int type;
    /**
     * Row labels; position i names the same item as position i of infoList, so both must be
     * extended together and in the same order.
     */
    String[] itemNames;
    PersonalAdapter adapter;
    /**
     * Created once with the activity; loadInfoByType only appends to it and never clears it.
     */
    List<PersonalInfo> infoList = new ArrayList<>();

    /**
     * Sets the category heading and fills itemNames and infoList for the current type. For an
     * unmatched type, such as 4, itemNames stays null and infoList stays empty.
     */
    private void loadInfoByType(){
        if(type == 0){
            mNameTv.setText("用户基本信息");
            itemNames = new String[] {"手机号","第三方登录账号"};
            //手机号
            int collectNum = (Integer) SharedDataPrefs.get(this, CollectRecordStore.KEY_PHONE,0);
            // The count above is cast to Integer, so the value stored under the key must be an
            // Integer, or the cast throws ClassCastException. The default 0 is used when nothing
            // is stored.
            PersonalInfo info = new PersonalInfo();
            info.objective = "使用目的：注册创建或绑定账号,完善网络身份标识";
            info.scene = "使用场景：创建账号,客服服务";
            info.collectNum = "收集情况："+collectNum+"次";
            info.look = "userinfo_phone";
            infoList.add(info);
            //第三方登录账号
            collectNum = (Integer) SharedDataPrefs.get(this, CollectRecordStore.KEY_THIRD_PARTY_LOGIN, 0);
            info = new PersonalInfo();
            info.objective = "使用目的：利用第三方账号信息注册创建账号,完善网络身份标识";
            info.scene = "使用场景：第三方账号注册/登录";
            info.collectNum = "收集情况："+collectNum+"次";
            info.look = "userinfo_third";
            infoList.add(info);
        } else if(type == 1){
            mNameTv.setText("使用记录");
            itemNames = new String[] {"配音作品","订单信息"};
            //配音作品
            PersonalInfo info = new PersonalInfo();
            info.objective = "使用目的：语音合成服务，售后服务";
            info.scene = "使用场景：制作作品时收集使用的发音人、参数信息、文本内容、背景音乐以进行准确的语音合成；若用户制作有问题，可根据制作信息联系客服对接优化。";
            // This category reads no store, so both rows always show zero and carry no key.
            info.collectNum = "收集情况：0次";
            info.look = "peiyin";
            infoList.add(info);
            //订单信息
            info = new PersonalInfo();
            info.objective = "使用目的：每次提交支付时生成订单供用户查看；若订单有疑问可根据订单信息联系客服咨询确认。";
            info.scene = "使用场景：历史订单保存和展示，售后服务";
            info.collectNum = "收集情况：0次";
            info.look = "consume";
            infoList.add(info);
        } else if(type == 2){
            mNameTv.setText("设备内容读取");
            itemNames = new String[] {"设备剪切板内容读取"};
            //设备剪切板内容读取
            PersonalInfo info = new PersonalInfo();
            info.objective = "使用目的：配音时粘贴内容进行制作";
            info.scene = "使用场景：语音合成制作";
            // The count is the size of the clipboard record list at the moment the list is built.
            // Setting key on the entry, unlike types 0 and 1, links the row to that same record
            // list.
            info.collectNum = "收集情况："+CollectRecordStore.getStore().getRecords(CollectRecordStore.KEY_CLIPBOARD).size()+"次";
            info.look = "history";
            info.key = CollectRecordStore.KEY_CLIPBOARD;
            infoList.add(info);
        } else if(type == 3){
            mNameTv.setText("设备属性信息");
            // Ten labels that match, in order, the ten entries appended below. Each entry uses
            // look "history" and a key whose record count it shows.
            itemNames = new String[] {"硬件型号(Model)","操作系统版本","SN","OAID","AndroidID","App安装信息","分辨率","登录IP信息","运营商","系统日志"};
            //硬件型号(Model)
            PersonalInfo info = new PersonalInfo();
            info.objective = "使用目的：适配不同机型，提高软件兼容性，保障功能稳定。";
            info.scene = "使用场景：APP稳定运行";
            info.collectNum = "收集情况："+CollectRecordStore.getStore().getRecords(CollectRecordStore.KEY_MODEL).size()+"次";
            info.look = "history";
            info.key = CollectRecordStore.KEY_MODEL;
            infoList.add(info);
            //操作系统版本
            info = new PersonalInfo();
            info.objective = "使用目的：适配不同机型，提高软件兼容性，保障功能稳定。";
            info.scene = "使用场景：APP稳定运行";
            info.collectNum = "收集情况："+CollectRecordStore.getStore().getRecords(CollectRecordStore.KEY_OS_VERSION).size()+"次";
            info.look = "history";
            info.key = CollectRecordStore.KEY_OS_VERSION;
            infoList.add(info);
            //SN
            info = new PersonalInfo();
            info.objective = "使用目的：进行安全校验，保障服务安全稳定。";
            info.scene = "使用场景：APP安全运行";
            info.collectNum = "收集情况："+CollectRecordStore.getStore().getRecords(CollectRecordStore.KEY_SN).size()+"次";
            info.look = "history";
            info.key = CollectRecordStore.KEY_SN;
            infoList.add(info);
            //OAID
            info = new PersonalInfo();
            info.objective = "使用目的：进行安全校验，保障服务安全稳定。";
            info.scene = "使用场景：APP安全运行";
            info.collectNum = "收集情况："+CollectRecordStore.getStore().getRecords(CollectRecordStore.KEY_OAID).size()+"次";
            info.look = "history";
            info.key = CollectRecordStore.KEY_OAID;
            infoList.add(info);
            //AndroidID
            info = new PersonalInfo();
            info.objective = "使用目的：进行安全校验，保障服务安全稳定。";
            info.scene = "使用场景：APP安全运行";
            info.collectNum = "收集情况："+CollectRecordStore.getStore().getRecords(CollectRecordStore.KEY_ANDROID_ID).size()+"次";
            info.look = "history";
            info.key = CollectRecordStore.KEY_ANDROID_ID;
            infoList.add(info);
            //App安装信息
            info = new PersonalInfo();
            info.objective = "使用目的：第三方应用安装信息判断。";
            info.scene = "使用场景：联系客服、导出作品时";
            info.collectNum = "收集情况："+CollectRecordStore.getStore().getRecords(CollectRecordStore.KEY_APP_INSTALL).size()+"次";
            info.look = "history";
            info.key = CollectRecordStore.KEY_APP_INSTALL;
            infoList.add(info);
            //分辨率
            info = new PersonalInfo();
            info.objective = "使用目的：界面布局适配，提升视觉体验。";
            info.scene = "使用场景：APP稳定运行";
            info.collectNum = "收集情况："+CollectRecordStore.getStore().getRecords(CollectRecordStore.KEY_RESOLUTION).size()+"次";
            info.look = "history";
            info.key = CollectRecordStore.KEY_RESOLUTION;
            infoList.add(info);
            //登录IP信息
            info = new PersonalInfo();
            info.objective = "使用目的：判断账号状态，进行安全校验，数据分析。";
            info.scene = "使用场景：APP安全运行";
            info.collectNum = "收集情况："+CollectRecordStore.getStore().getRecords(CollectRecordStore.KEY_LOGIN_IP).size()+"次";
            info.look = "history";
            info.key = CollectRecordStore.KEY_LOGIN_IP;
            infoList.add(info);
            //运营商
            info = new PersonalInfo();
            info.objective = "使用目的：判断网络状态，统计运营商分布以做产品适配，提升用户体验。";
            info.scene = "使用场景：APP稳定运行";
            info.collectNum = "收集情况："+ CollectRecordStore.getStore().getRecords(CollectRecordStore.KEY_CARRIER).size()+"次";
            info.look = "history";
            info.key = CollectRecordStore.KEY_CARRIER;
            infoList.add(info);
            //系统日志
            info = new PersonalInfo();
            info.objective = "使用目的：分析应用运行情况，提升服务稳定性。";
            info.scene = "使用场景：应用崩溃时";
            info.collectNum = "收集情况："+CollectRecordStore.getStore().getRecords(CollectRecordStore.KEY_SYSTEM_LOG).size()+"次";
            info.look = "history";
            info.key = CollectRecordStore.KEY_SYSTEM_LOG;
            infoList.add(info);
        }
    }

    /**
     * Only the back icon is bound, and it closes the screen; the default case ignores any other
     * view.
     */
    @OnClick({R.id.m_back_iv})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.m_back_iv:
                finish();
                break;
                default:
                    break;
        }
    }

    @Override
    protected void initData() {
        mTitleTv.setText("个人信息收集清单");
        // If the extra is missing, the screen falls back to type 0, the basic user information
        // category.
        type = getIntent().getIntExtra("type",0);
        // Must run before the adapter is set up, because itemNames and infoList are empty until it
        // returns.
        loadInfoByType();
        adapter = new PersonalAdapter(this);
        // Names and infos are passed as two parallel collections, so their order from
        // loadInfoByType decides which label goes with which entry.
        adapter.setNames(itemNames);
        adapter.setMode(2);
        adapter.setInfos(infoList);
        // The adapter is attached only after names, mode and infos are set, so the list is built
        // from the complete data.
        mPersonalLv.setAdapter(adapter);
    }


    @Override
    protected int getLayoutId() {
        // Layout inflated for this screen; it must contain the views bound above (title, name,
        // list and back icon).
        return R.layout.activity_personal2;
    }

}
