/*
 * Lets the user pick a non-empty .txt, .doc or .docx file from external storage and sends it out
 * as an RxBus event on the "refresh" tag. setupViews shows a loading dialog and starts a worker
 * thread that walks the storage tree into scannedFiles, then sends message 1000. The main-thread
 * handler then closes the dialog, moves the results into allFiles and filters them. Each edit of
 * the input box filters file names by substring into matchedFiles, and the adapter shows either
 * allFiles or matchedFiles. A tapped row's position is kept in the adapter, and the next button
 * looks that position up in whichever list is shown.
 */
package com.telnelia.wzzyy.ui.tools;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.dialog.MessageDialog;
import com.telnelia.wzzyy.dialog.LoadingDialog;
import com.telnelia.wzzyy.ui.adapter.TextWordAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.hwangjr.rxbus.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.util.text.StringUtils;

public class TextWordActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_txt_lv)
    ListView mTxtLv;
    @BindView(R.id.m_next_tv)
    TextView mNextTv;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    TextWordAdapter adapter;
    LoadingDialog loadingDialog;
    /**
     * Touched only on the main thread; filled once, when message 1000 arrives.
     */
    private List<Mp3Info> allFiles = new ArrayList<>();
    // 仅供扫描线程写入，扫描完成后在主线程并入 allFiles
    private final List<Mp3Info> scannedFiles = new ArrayList<>();
    /**
     * Rebuilt from scratch by filterFiles, so its indices match the adapter rows whenever the
     * keyword is non-empty.
     */
    private List<Mp3Info> matchedFiles = new ArrayList<>();
    // 扫描完成后（消息 1000）关闭加载框并按当前关键字显示文件
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 1000 is the only message the scan thread sends; returning false lets normal handling
            // continue.
            if (msg.what == 1000) {
                loadingDialog.dismissIfShowing();
                allFiles.addAll(scannedFiles);
                filterFiles();
            }
            return false;
        }
    });

    // 递归扫描目录，收集非空的 txt/doc/docx 文件
    private void scanDirectory(File directory) {
        // An exception anywhere in this loop, such as from iterating a listing that is null for an
        // unreadable directory, ends the scan of this directory only. Because each recursive call
        // has its own catch, the parent keeps going with its remaining entries.
        File[] files = directory.listFiles();
        try {
            for (File file : files) {
                if (!file.isDirectory()) {
                    // The suffix test is case-sensitive, so a name ending in ".TXT" is not
                    // collected.
                    if (file.getName().endsWith(".txt") || file.getName().endsWith(".doc") || file.getName().endsWith(".docx")) {
                        long fileSizeInBytes = file.length();
                        if (fileSizeInBytes == 0) continue;
                        // 将文件大小从字节转换为MB、KB或B
                        String fileSizeString;
                        // Integer division truncates: 1024 gives "1024B", 1536 gives 1536/1024 =
                        // 1, "1KB", and 3000000 gives 3000000/1024 = 2929, then 2929/1024 = 2,
                        // "2MB".
                        if (fileSizeInBytes <= 1024) {
                            fileSizeString = fileSizeInBytes + "B";
                        } else if (fileSizeInBytes > 1024 && fileSizeInBytes <= 1024 * 1024) {
                            fileSizeString = (fileSizeInBytes / 1024) + "KB";
                        } else {
                            fileSizeString = (fileSizeInBytes / 1024 / 1024) + "MB";
                        }
                        Mp3Info mp3Info = new Mp3Info();
                        mp3Info.setFileName(file.getName()); // 设置文件名
                        mp3Info.setUrl(file.getAbsolutePath());
                        mp3Info.setFileSize(fileSizeString); // 设置文件大小
                        // Written only from the worker thread; the main thread reads it only after
                        // message 1000.
                        scannedFiles.add(mp3Info);
                    }
                } else if (file.isDirectory()) {
                    scanDirectory(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void filterFiles(){
        matchedFiles.clear();
        // Matching is a plain case-sensitive substring test on the file name, not on the path.
        String keyword =  mInputEt.getText().toString();
        // With an empty keyword the adapter gets allFiles itself and matchedFiles stays empty.
        if (StringUtils.isEmpty(keyword)){
            adapter.setMp3List(allFiles);
            adapter.notifyDataSetChanged();
        }else {
            for (int i = 0; i < allFiles.size(); i++) {
                if (allFiles.get(i).getFileName().contains(keyword)){
                    matchedFiles.add(allFiles.get(i));
                }
            }
            adapter.setMp3List(matchedFiles);
            adapter.notifyDataSetChanged();
        }
    }
    @OnItemClick(R.id.m_txt_lv)
    public void OnItemsClick(int position) {
        // onClick treats -1 in this field as no selection.
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.m_back_iv, R.id.m_next_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_next_tv:
                int selectedPosition = adapter.selectedPosition;
                if (selectedPosition == -1) {
                    MessageDialog dialog = new MessageDialog(this);
                    dialog.setTitleText("出错了");
                    dialog.setMessage("请先选择音频，然后才可以进入下一步！");
                    dialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                } else {
                    Mp3Info audioModel;
                    // This repeats the emptiness test in filterFiles, so the stored position
                    // indexes the same list the adapter is showing.
                    if (StringUtils.isEmpty( mInputEt.getText().toString())) {
                        audioModel = allFiles.get(selectedPosition);
                    } else {
                        audioModel = matchedFiles.get(selectedPosition);
                    }
                    // Receivers on the "refresh" tag get the chosen Mp3Info as the event data,
                    // marked with type "txt".
                    RxEvent rxEvent = new RxEvent("update_audio");
                    rxEvent.setData(audioModel);
                    rxEvent.setType("txt");
                    RxBus.get().post("refresh", rxEvent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupViews() {
        mTitleTv.setText("导入文本");
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "扫描中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // The dialog stays up until message 1000 arrives, that is, until the whole scan is done.
        loadingDialog.showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                File directory = new File(path);
                scanDirectory(directory);
                // Sent only after the full recursion returns, so the handler sees a complete
                // scannedFiles.
                handler.sendEmptyMessage(1000);
            }
        }).start();
        // The adapter is set after the thread starts, but the handler runs on the main looper.
        // That looper cannot process message 1000 until setupViews returns, so filterFiles always
        // finds the adapter in place.
        adapter = new TextWordAdapter(this);
        mTxtLv.setAdapter(adapter);

        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change to the text; before the scan ends allFiles is empty, so the
                // list stays empty.
                filterFiles();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_txt_word;
    }

}
