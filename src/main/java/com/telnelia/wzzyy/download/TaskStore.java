/*
 * Holds the unfinished and finished task lists in memory and persists both as one JSON array in a
 * data file in the music directory. save writes every task, finished first, with numeric fields as
 * strings; load reads the file back and sorts each task into a list by its saved status, turning
 * Downloading into Waiting. The add and remove methods change only memory, so callers must call
 * save to keep a change. The lists are public and returned without copying, so callers share them
 * directly.
 */
package com.telnelia.wzzyy.download;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.telnelia.wzzyy.common.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Locale;

public class TaskStore {
    /**
     * Every task whose status is not Finished (Waiting, Downloading, Paused or Failed), in the
     * order it was added.
     */
    public ArrayList<DownloadTask> unfinishedTasks = new ArrayList<>();
    public ArrayList<DownloadTask> finishedTasks = new ArrayList<>();

    /**
     * Always returns true and does no duplicate check.
     */
    public boolean addFinishedTask(DownloadTask task) {
        finishedTasks.add(task);
        return true;
    }

    public boolean addUnfinishedTask(DownloadTask task) {
        unfinishedTasks.add(task);
        return true;
    }

    /**
     * 如果要在管理界面显示则要带分数，为0的分数不显示
     * @return ArrayList<DownloadTask>
     */
    public ArrayList<DownloadTask> getFinishedTasksWithScore(){
        ArrayList<DownloadTask> temp = new ArrayList<>();
        for (int i = 0 ; i < finishedTasks.size(); i++){
            DownloadTask task = finishedTasks.get(i);
            if (task.score != 0){
                temp.add(task);
            }
        }
        return temp;
    }

    /**
     * Counterpart of getFinishedTasksWithScore: together the two split finishedTasks by whether
     * score is 0.
     */
    public ArrayList<DownloadTask> getFinishedTasksWithoutScore(){
        ArrayList<DownloadTask> temp = new ArrayList<>();
        for (int i = 0 ; i < finishedTasks.size(); i++){
            DownloadTask task = finishedTasks.get(i);
            if (task.score == 0){
                temp.add(task);
            }
        }
        return temp;
    }

    public ArrayList<DownloadTask> getFinishedTasks() {
        return finishedTasks;
    }

    public int getFinishedCount() {
        return finishedTasks.size();
    }

    public ArrayList<DownloadTask> getUnfinishedTasks() {
        return unfinishedTasks;
    }

    public int getUnfinishedCount() {
        return unfinishedTasks.size();
    }

    /**
     * Only the unfinished list is scanned, so a Finished task never counts.
     */
    public int getDownloadingCount() {
        int numberOfDownloading = 0;
        for (int i = 0; i < unfinishedTasks.size(); ++i) {
            DownloadTask task = unfinishedTasks.get(i);
            if (DownloadTask.Status.Downloading == task.status) {
                ++numberOfDownloading;
            }
        }
        return numberOfDownloading;
    }

    /**
     * id must be non-null, since equals is called on it; unfinished tasks are searched first.
     */
    public DownloadTask findTaskById(String id){
        for (int i = 0; i < unfinishedTasks.size(); ++i) {
            DownloadTask task = unfinishedTasks.get(i);
            if(id.equals(task.id))
                return task;
        }
        for (int i = 0; i < finishedTasks.size(); ++i) {
            DownloadTask task = finishedTasks.get(i);
            if(id.equals(task.id))
                return task;
        }
        return null;
    }

    /**
     * The file name is appended to musicDirPath as is, with nothing inserted between them.
     */
    private String getDataFilePath() {
        return StoragePaths.musicDirPath() + "BackMusic_DownloadTask.data";
    }

    /**
     * Appends to the current lists rather than replacing them. If the file is absent, or cannot be
     * read or parsed, the lists stay as they were.
     */
    public void load() {
        if(new File(getDataFilePath()).exists()){
            JSONArray jsonArray = null;
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(getDataFilePath());

                // The buffer is sized by available(), and the bytes are decoded with the platform
                // default charset, the same one getBytes() uses in save.
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                String jsonString = new String(buffer);
                jsonArray = JSON.parseArray(jsonString);
                stream.close();
            } catch (IOException e) {
                try {
                    if (stream != null) {
                        stream.close();
                        ObjectInputStream objectInputStream = null;
                        if (objectInputStream != null) {
                            objectInputStream.close();
                        }
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            } catch (JSONException e) {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

            if (jsonArray == null) {
                return;
            }
            for (int k = 0; k < jsonArray.size(); ++k) {
                JSONObject object = jsonArray.getJSONObject(k);
                DownloadTask task = new DownloadTask();
                task.id = (String)object.get("id");
                task.name = (String)object.get("name");
                // valueOf throws for a name that is not an enum constant, so saved status names
                // must match the constants exactly.
                task.status = DownloadTask.Status.valueOf((String)object.get("status"));
                task.extension = (String)object.get("extension");
                // save wrote lengths and score as strings, so they are parsed back here; for
                // example "12.500000" becomes 12.5.
                task.downloadedLength = Float.parseFloat((String) object.get("downloadedLength"));
                task.totalLength = Float.parseFloat((String)object.get("totalLength"));
                task.localPath = (String)object.get("localPath");
                task.url = (String)object.get("url");
                task.score = Integer.parseInt((String)object.get("score"));
                task.size = (String)object.get("size");
                task.md5 = (String)object.get("md5");
                // Files with no taskFrom field load as Store, the same default DownloadTask uses.
                if(((String)object.get("taskFrom")) != null){
                    task.taskFrom = DownloadTask.SourceType.valueOf((String)object.get("taskFrom"));
                }else {
                    task.taskFrom = DownloadTask.SourceType.Store;
                }
                // No Synthesizer exists for a freshly loaded task, so one saved mid-download is
                // set back to Waiting; left as Downloading it would count toward MAX_CONCURRENT
                // and block the dispatcher.
                if(task.status == DownloadTask.Status.Downloading)
                    task.status = DownloadTask.Status.Waiting;
                if (DownloadTask.Status.Finished == task.status) {
                    finishedTasks.add(task);
                }
                else {
                    unfinishedTasks.add(task);
                }
            }
        }

    }

    public boolean removeFinishedTask(DownloadTask task) {
        return removeTaskFromList(finishedTasks, task);
    }

    public boolean removeUnfinishedTask(DownloadTask task) {
        return removeTaskFromList(unfinishedTasks, task);
    }

    /**
     * Removes only the first task with the same id, which need not be the same object. With no
     * match the loop ends with foundIndex equal to size, the range check fails and false is
     * returned; for example three tasks and no match give foundIndex 3, which is not below 3.
     */
    public boolean removeTaskFromList(ArrayList<DownloadTask> tasks, DownloadTask task) {
        int foundIndex;
        for (foundIndex = 0; foundIndex < tasks.size(); ++foundIndex) {
            DownloadTask t = tasks.get(foundIndex);
            if (task.id.equals(t.id)) {
                break;
            }
        }

        if (foundIndex >= 0 && foundIndex < tasks.size()) {
            tasks.remove(foundIndex);
            return true;
        }

        return false;
    }

    /**
     * Rewrites the whole state each time: the old file is deleted and the full JSON text written
     * anew. Errors are printed and swallowed, so the caller is not told when a save fails.
     */
    public void save() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < finishedTasks.size(); ++i) {
            DownloadTask task = finishedTasks.get(i);
            JSONObject object = new JSONObject();
            object.put("id", task.id);
            object.put("name",task.name);
            object.put("status",task.status.toString());
            object.put("extension",task.extension);
            // Locale.US keeps the decimal separator a '.', which Float.parseFloat in load needs;
            // 12.5 is written as "12.500000".
            object.put("downloadedLength",String.format(Locale.US, "%f", task.downloadedLength));
            object.put("totalLength",String.format(Locale.US, "%f", task.totalLength));
            object.put("localPath",task.localPath);
            object.put("url",task.url);
            object.put("score",String.format("%d", task.score));
            // A null size is written as the text "null", since %s formats null that way, and load
            // reads it back as that text.
            object.put("size",String.format("%s", task.size));
            object.put("md5",task.md5);
            object.put("taskFrom",task.taskFrom.toString());
            array.add(object);
        }
        // Unfinished tasks follow the finished ones; the order between the lists does not matter,
        // since load splits tasks by status.
        for (int i = 0; i < unfinishedTasks.size(); ++i) {
            DownloadTask task = unfinishedTasks.get(i);
            JSONObject object = new JSONObject();
            object.put("id", task.id);
            object.put("name",task.name);
            object.put("status",task.status.toString());
            object.put("extension",task.extension);
            object.put("downloadedLength",String.format(Locale.US, "%f", task.downloadedLength));
            object.put("totalLength",String.format(Locale.US, "%f", task.totalLength));
            object.put("localPath",task.localPath);
            object.put("url",task.url);
            object.put("score",String.format("%d", task.score));
            object.put("size",String.format("%s", task.size));
            object.put("md5",task.md5);
            object.put("taskFrom",task.taskFrom.toString());
            array.add(object);
        }
        try {
            String jsonString = array.toString();
            File file = new File(getDataFilePath());
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream stream = new FileOutputStream(getDataFilePath());
            stream.write(jsonString.getBytes());
            stream.close();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
