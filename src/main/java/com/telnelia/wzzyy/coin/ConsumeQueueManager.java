/*
 * Replays coin spends saved in a cache file, one at a time. loadPendingConsume parses the file,
 * deletes it, queues each saved entry and starts paying the head of the queue. consumeCoins
 * removes the head when the server answers and then pays the next entry, so entries run in file
 * order.
 */
package com.telnelia.wzzyy.coin;

import android.content.Context;

import com.telnelia.wzzyy.bl.bizinterface.model.ConsumeCoinInfo;
import com.telnelia.wzzyy.bl.tts.ControlQueue;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.google.gson.Gson;

import java.io.File;

public class ConsumeQueueManager {

    private Context context;
    /**
     * Holds the pending entries; the head is the entry currently being paid.
     */
    ControlQueue queue;
    private static ConsumeQueueManager instance;

    public ConsumeQueueManager(Context context) {
        this.context = context;
        queue = new ControlQueue();
    }

    public static ConsumeQueueManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConsumeQueueManager.class) {
                if (instance == null)
                    instance = new ConsumeQueueManager(context);
            }
        }
        return instance;
    }

    /**
     * The listener removes the finished head whether the payment succeeded or failed, then
     * recurses on the new head. A failure does not stop the chain, and each entry is sent once.
     */
    private void consumeCoins(String coins, String descInfo, String consumetype) {
        PayInfoManager.getInstance(context).payWithCoins(new PayInfoManager.PayListener() {
            @Override
            public void onPaySuccess() {
                queue.deQueue();
                if (!queue.QueueEmpty()) {
                    ConsumeCoinInfo info = (ConsumeCoinInfo) queue.QueuePeek();

                    consumeCoins(info.consumecoins, info.descinfo, info.consumetype);
                }

            }

            @Override
            public void onPayFailed() {
                queue.deQueue();
                if (!queue.QueueEmpty()) {
                    ConsumeCoinInfo info = (ConsumeCoinInfo) queue.QueuePeek();

                    consumeCoins(info.consumecoins, info.descinfo, info.consumetype);
                }

            }
        }, coins, descInfo, consumetype);
    }

    /**
     * Does nothing without network. The file is deleted right after parsing, so a later call does
     * not replay the same entries.
     */
    public void loadPendingConsume() {
        if (AppUtils.isNetworkAvailable(context)) {
            String cacheFilePath = StoragePaths.consumeCacheFilePath();
            File cacheFile = new File(cacheFilePath);
            if (cacheFile.exists()) {
                Gson jsonParser = new Gson();
                ConsumeCoinInfo info = jsonParser.fromJson(AppUtils.readFileText(cacheFilePath, "consumeCache"), ConsumeCoinInfo.class);

                // Drops entries left over from any earlier replay before the new ones are queued.
                queue.clear();
                cacheFile.delete();

                if (info == null || info.list == null)
                    return;

                for (int i = 0; i < info.list.size(); i++) {
                    queue.enQueue(info.list.get(i));
                }

                // Starts the chain with the first queued entry.
                ConsumeCoinInfo last = (ConsumeCoinInfo) queue.QueuePeek();

                consumeCoins(last.consumecoins, last.descinfo, last.consumetype);
            }
        }
    }
}
