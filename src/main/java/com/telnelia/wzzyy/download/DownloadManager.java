/*
 * Keeps the app's download tasks in two persisted lists held by TaskStore, and runs at most
 * MAX_CONCURRENT of them at a time, each through a Synthesizer created for that task. Callers add,
 * start, pause or delete tasks; each change updates the task's status, may save the store and,
 * where a slot may have freed, posts to a main-thread Handler that starts the first Waiting
 * unfinished task. Synthesizer callbacks find their task by URL in tasksByUrl, update its lengths
 * and status, move finished tasks to the finished list, and pass everything on to the single
 * Listener.
 */
package com.telnelia.wzzyy.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.download.DownloadTask.Status;
import com.telnelia.wzzyy.engine.tts.Synthesizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.telnelia.wzzyy.common.FileUtils;

public class DownloadManager {
    /**
     * With a value of 1, startTask refuses any start while one unfinished task is Downloading, and
     * the dispatcher does nothing until none is.
     */
    public static final int MAX_CONCURRENT = 1;
    /**
     * Single receiver for all callbacks; every notification is skipped while it is null, and
     * assigning a new one replaces the previous one.
     */
    public  Listener listener;

    private TaskStore store;
    private Context context;
    /**
     * Synthesizers keyed by task id. An entry lives from a task's first start until it finishes or
     * is deleted, so a later start of a paused task reuses it.
     */
    private Map<String, Synthesizer> downloaders = new HashMap<String, Synthesizer>();
    /**
     * Tasks keyed by URL, because Synthesizer callbacks carry only the URL; entries are added in
     * startTask.
     */
    private Map<String, DownloadTask> tasksByUrl = new HashMap<String, DownloadTask>();
    private static DownloadManager instance;

    /**
     * Lazy singleton, synchronized so two threads can't each create one. Only the context of the
     * first call is kept; later arguments are ignored.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null)
            instance = new DownloadManager(context);
        return instance;
    }

    /**
     * Outcome codes of the add, delete, pause and start methods; DownloadSuccess is also returned
     * by calls that succeed without downloading anything, such as deletion.
     */
    public enum Result {
        DownloadSuccess ,
        TaskAlreadyExist , //任务已经存在
        TaskAlreadyDownloaded ,//任务已经下载完成
        TaskNotExists ,
        Failure
    }

    /**
     * Private so getInstance is the only way in; both task lists are loaded from disk before any
     * method can read them.
     */
    private DownloadManager(Context context) {
        this.context = context;
        store = new TaskStore();
        store.load();
    }
    /**
     * onProgress is sent with 0 after status changes (add, start, pause, delete, and the paused
     * and failed callbacks) as well as with real received amounts, so 0 does not mean nothing was
     * received.
     */
    public interface Listener{
        void onInfoChanged(DownloadTask task,int totalLength, String url, String extension);
        void onProgress(DownloadTask task,float progress);
        void onFinished(DownloadTask task);
        void onPaused(DownloadTask task);
        void onFailed2(DownloadTask task);
        void onQueueFull();
    }
    /**
     * Two tasks match when both id and taskFrom are equal, so the same id from another source is
     * accepted. The new task keeps its own status (Waiting by default) and is saved; the
     * dispatcher then starts it only if nothing is downloading and it is the first Waiting task in
     * the list.
     */
    public Result addTask(DownloadTask newTask){
        //避免重复添加
        for(int i = 0; i < this.getUnfinishedCount(); i++) {
            DownloadTask task = this.getUnfinishedTasks().get(i);
            //如果id一样并且taskFrom相同则是等于添加同一个
            if(task.id.equals(newTask.id) && task.taskFrom == newTask.taskFrom)
                return Result.TaskAlreadyExist;
        }
        for(int i = 0; i < this.getFinishedCount(); i++) {
            DownloadTask task = this.getFinishedTasks().get(i);
            if(task.id.equals(newTask.id) && task.taskFrom == newTask.taskFrom)
                return Result.TaskAlreadyDownloaded;
        }
        store.unfinishedTasks.add(newTask);
        store.save();
        // Posted rather than run now, so any start happens on the main thread after this method
        // returns.
        this.dispatchNext();
        if (listener != null) {
            listener.onProgress(newTask, 0);
        }
        return Result.DownloadSuccess;
    }
    /**
     * Same duplicate rules as addTask, but the task is stored directly as Finished and no dispatch
     * is posted, since there is nothing to download.
     */
    public Result addFinishedTask(DownloadTask newTask){
        //避免重复添加
        for(int i = 0; i < this.getUnfinishedCount(); i++) {
            DownloadTask task = this.getUnfinishedTasks().get(i);
            //如果id一样并且taskFrom相同则是等于添加同一个
            if(task.id.equals(newTask.id) && task.taskFrom == newTask.taskFrom)
                return Result.TaskAlreadyExist;
        }
        for(int i = 0; i < this.getFinishedCount(); i++) {
            DownloadTask task = this.getFinishedTasks().get(i);
            if(task.id.equals(newTask.id) && task.taskFrom == newTask.taskFrom)
                return Result.TaskAlreadyDownloaded;
        }
        newTask.status = Status.Finished;
        store.finishedTasks.add(newTask);
        store.save();
        return Result.DownloadSuccess;
    }
    /**
     * Stored as Paused so the dispatcher, which starts only Waiting tasks, leaves it alone until
     * startTask is called for it.
     */
    public Result addPausedTask(DownloadTask newTask){
        //避免重复添加
        for(int i = 0; i < this.getUnfinishedCount(); i++) {
            DownloadTask task = this.getUnfinishedTasks().get(i);
            //如果id一样并且taskFrom相同则是等于添加同一个
            if(task.id.equals(newTask.id) && task.taskFrom == newTask.taskFrom)
                return Result.TaskAlreadyExist;
        }
        for(int i = 0; i < this.getFinishedCount(); i++) {
            DownloadTask task = this.getFinishedTasks().get(i);
            if(task.id.equals(newTask.id) && task.taskFrom == newTask.taskFrom)
                return Result.TaskAlreadyDownloaded;
        }
        newTask.status = Status.Paused;
        store.unfinishedTasks.add(newTask);
        store.save();
        return Result.DownloadSuccess;
    }

    /**
     * Appends without a duplicate check or a save; onFinished calls store.save right after using
     * it.
     */
    public void addFinished(DownloadTask task) {
        store.addFinishedTask(task);
    }

    /**
     * Appends without a duplicate check or a save.
     */
    public void addUnfinished(DownloadTask task) {
        store.addUnfinishedTask(task);
    }

    /**
     * Drops only the map entry and does not stop the Synthesizer, so callers stop it first, as
     * deleteTask does.
     */
    public void removeTaskDownloader(String taskId) {
        if (downloaders == null) {
            return;
        }
        downloaders.remove(taskId);
    }
    /**
     * A Finished task loses only its list entry and file. Any other task has its downloader
     * stopped and told to delete the URL before the entry and file are removed, and a dispatch
     * follows because a download slot may have freed.
     */
    public Result deleteTask(DownloadTask deleteTask){
        if(deleteTask.status == Status.Finished){
            this.removeFinishedTask(deleteTask);
            FileUtils.delete(deleteTask.localPath);
            store.save();
            if (listener != null) {
                listener.onProgress(deleteTask, 0);
            }
            return Result.DownloadSuccess;
        }
        if (downloaders != null) {
            Synthesizer downloader = downloaders.get(deleteTask.id);
            if (downloader != null) {
                downloader.stop();  //删除之前先停止下载
                downloader.delete(deleteTask.url);
            }
        }
        this.removeTaskDownloader(deleteTask.id);
        this.removeUnfinishedTask(deleteTask);
        FileUtils.delete(deleteTask.localPath);
        if (listener != null) {
            listener.onProgress(deleteTask, 0);
        }
        store.save();
        this.dispatchNext();
        return Result.DownloadSuccess;
    }

    /**
     * Finished tasks with a non-zero score; onFinished sets score 0 for ids in the user's
     * musicIds, which puts those in getHiddenFinishedTasks instead.
     */
    public ArrayList<DownloadTask> getShownFinishedTasks() {
        return store.getFinishedTasksWithScore();
    }
    public ArrayList<DownloadTask> getHiddenFinishedTasks(){
        return store.getFinishedTasksWithoutScore();
    }
    /**
     * Returns the store's own list, not a copy, so changing it changes the stored tasks; the same
     * holds for getUnfinishedTasks.
     */
    public ArrayList<DownloadTask> getFinishedTasks() {
        return store.getFinishedTasks();
    }

    public int getFinishedCount() {
        return store.getFinishedCount();
    }

    /** The user's own music, finished or not. */
    public ArrayList<DownloadTask> getLocalTasks() {
        return getTasksFrom(DownloadTask.SourceType.Local);
    }

    /** Music of the store, finished or not. */
    public ArrayList<DownloadTask> getStoreTasks() {
        return getTasksFrom(DownloadTask.SourceType.Store);
    }

    /** The built-in music, finished or not. */
    public ArrayList<DownloadTask> getRawTasks() {
        return getTasksFrom(DownloadTask.SourceType.Raw);
    }

    /** Unfinished then finished tasks that came from the given source, in a new list. */
    private ArrayList<DownloadTask> getTasksFrom(DownloadTask.SourceType source) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        for (DownloadTask task : store.getUnfinishedTasks()) {
            if (task.taskFrom == source) {
                tasks.add(task);
            }
        }
        for (DownloadTask task : store.getFinishedTasks()) {
            if (task.taskFrom == source) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public ArrayList<DownloadTask> getUnfinishedTasks() {
        return store.getUnfinishedTasks();
    }

    public int getUnfinishedCount() {
        return store.getUnfinishedCount();
    }

    /**
     * Counts Downloading tasks in the unfinished list only; this is the number compared with
     * MAX_CONCURRENT.
     */
    public int getDownloadingCount() {
        return store.getDownloadingCount();
    }

    /**
     * Status is set before stopping, so the task stops counting as Downloading at once. The
     * Synthesizer stays in downloaders, so a later startTask resumes it with start(); a task never
     * started has no downloader and is only marked Paused.
     */
    public Result pauseTask(DownloadTask task) {
        task.status = Status.Paused;

        if (listener != null) {
            listener.onProgress(task, 0);
        }

        Synthesizer downloader = downloaders.get(task.id);
        if (downloader != null) {
            downloader.stop();
        }
        return Result.DownloadSuccess;
    }

    public void removeFinishedTask(DownloadTask task) {
        store.removeFinishedTask(task);
    }

    public void removeUnfinishedTask(DownloadTask task) {
        store.removeUnfinishedTask(task);
    }

    public void saveTasks() {
        store.save();
    }

    /**
     * Example: with MAX_CONCURRENT 1 and one task already Downloading, the count 1 is >= 1, so
     * onQueueFull fires and Failure is returned without touching the task. Otherwise the task is
     * marked Downloading and its existing Synthesizer is restarted, or a new one is created and
     * registered under the task's URL and id.
     */
    public Result startTask(DownloadTask task) {
        if (this.getDownloadingCount() >= MAX_CONCURRENT) {
            if (listener != null) {
                listener.onQueueFull();
            }
            return Result.Failure;
        }

        // Set before the downloader starts, so a dispatch handled meanwhile sees the slot as
        // taken.
        task.status = DownloadTask.Status.Downloading;

        if (listener != null)
            listener.onProgress(task, 0);

        Synthesizer downloader = downloaders.get(task.id);
        if (downloader != null) {
            downloader.start();
            return  Result.DownloadSuccess;
        }

        // Each callback below looks its task up by URL and returns early for a URL with no entry.
        downloader = new Synthesizer(task.url, task.localPath, context, new Synthesizer.SynthesisCallback() {
            @Override
            public void onInfo(String url, int len, String extension) {
                DownloadTask task = tasksByUrl.get(url);
                if (task == null) return;
                // update download task info
                task.totalLength = len;
                task.url = url;
                task.extension = extension;

                if (listener != null) {
                    listener.onProgress(task, 0);
                    listener.onInfoChanged(task, len, url, extension);
                }
            }

            @Override
            public void onProgress(String url, float received) {
                DownloadTask task = tasksByUrl.get(url);
                if (task == null) return;

                // update download task info
                task.downloadedLength = received;

                if (listener != null) {
                    listener.onProgress(task, received);
                }
            }

            @Override
            public void onPaused(String url) {
                DownloadTask task = tasksByUrl.get(url);
                if (task == null) return;

                // Paused tasks are not restarted by the dispatcher, so the next Waiting task gets
                // the freed slot.
                task.status = Status.Paused;
                dispatchNext();

                if (listener != null) {
                    listener.onProgress(task, 0);
                    listener.onPaused(task);
                }
            }

            @Override
            public void onFinished(String url) {
                DownloadTask task = tasksByUrl.get(url);
                if (task == null) return;

                // Example: a URL ending in "mp3" gives extension "mp3", overriding whatever onInfo
                // reported; other URLs keep the extension set by onInfo.
                if (url.endsWith("mp3")) {
                    task.extension = "mp3";
                }
                task.status = DownloadTask.Status.Finished;
                //把任务从未完成里面移出来
                removeUnfinishedTask(task);
                // A task whose id is among the profile's musicIds gets score 0, which lists it as
                // hidden rather than shown.
                for(int i = 0;i < UserProfile.getInstance(context).musicIds.size();i++){
                    if(UserProfile.getInstance(context).musicIds.get(i).equals(task.id)){
                        task.score = 0;
                    }
                }
                // Removed from the unfinished list before being added to the finished one, so the
                // task is in only one list when the store is saved.
                addFinished(task);
                // The downloader is dropped because a finished task is not started again;
                // deleteTask's finished branch does not look for one.
                removeTaskDownloader(task.id);

                store.save();
                dispatchNext();

                if (listener != null) {
                    listener.onFinished(task);
                }
            }

            @Override
            public void onFailed(String url) {
                DownloadTask task = tasksByUrl.get(url);
                if (task == null) return;

                // A failed task goes back to Waiting rather than Failed, so the dispatch posted
                // next can pick it up again as the first Waiting task.
                task.status = DownloadTask.Status.Waiting;
                dispatchNext();

                if (listener != null) {
                    listener.onProgress(task, 0);
                    listener.onFailed2(task);
                }
            }
        });
        tasksByUrl.put(task.url, task);
        downloaders.put(task.id, downloader);
        downloader.start();

        return Result.DownloadSuccess;
    }

    /**
     * Handler.sendEmptyMessage may be called from any thread; the start itself runs later on the
     * main thread.
     */
    public void dispatchNext() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Starts at most one task per message: the first Waiting task in unfinished-list order, and
     * only while the download slot is free. Paused and Failed tasks are skipped.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (getDownloadingCount() >= MAX_CONCURRENT)
                return;

            ArrayList<DownloadTask> tasks = getUnfinishedTasks();
            for(int i = 0; i < tasks.size(); i++) {
                DownloadTask task = tasks.get(i);
                if (task.status == Status.Waiting) {
                    startTask(task);
                    break;
                }
            }
        }
    };

    /**
     * Searches unfinished tasks, then finished ones, and returns the first whose md5 equals the
     * argument; tasks without an md5 never match, and null is returned when nothing matches.
     */
    public DownloadTask findTaskByMd5(String md5){
        for(int i = 0; i < this.getUnfinishedCount(); i++) {
            DownloadTask task = this.getUnfinishedTasks().get(i);
            if(task.md5 != null && task.md5.equals(md5))
                return task;
        }
        for(int i = 0; i < this.getFinishedCount(); i++) {
            DownloadTask task = this.getFinishedTasks().get(i);
            if(task.md5 != null && md5.equals(task.md5))
                return task;
        }
        return null;
    }

    /**
     * Returns the first task, unfinished before finished, whose url equals the argument, or null;
     * equals is called on each task's url, so every url must be non-null here.
     */
    public DownloadTask findTaskByUrl(String url){
        for(int i = 0; i < this.getUnfinishedCount(); i++) {
            DownloadTask task = this.getUnfinishedTasks().get(i);
            if(task.url.equals(url))
                return task;
        }
        for(int i = 0; i < this.getFinishedCount(); i++) {
            DownloadTask task = this.getFinishedTasks().get(i);
            if(task.url.equals(url))
                return task;
        }
        return null;
    }
}
