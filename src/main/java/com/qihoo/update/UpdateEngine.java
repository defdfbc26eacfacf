/*
 * Manages update requests by numeric id. addTask registers a request, and startTask looks it up
 * and submits an UpdateJob to the scheduler's executor. When the job runs, handleQueryResult acts
 * on the value the request's callback returns. removeTask clears a request's callback and drops it
 * from the list, so a job already queued for it is skipped. As a download listener, the engine
 * passes finished downloads that meet its conditions to InstallManager.
 */
package com.qihoo.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.InstallManager;
import com.qihoo.download.DownloadListener;
import com.qihoo.download.model.DownloadTask;
import com.qihoo.info.UpdateInfo;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.StorageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateEngine implements DownloadListener {
    /**
     * The instance is created eagerly, but the constructor is public, so other instances get their
     * own task lists and ids.
     */
    private static UpdateEngine instance = new UpdateEngine();
    private String tag = "UpdateEngine";
    UpdateChecker checker = null;
    Handler mainHandler = null;
    private UpdateScheduler scheduler = null;
    private List tasks = null;
    /**
     * Ids start at 0 and go up by one with each addTask call.
     */
    private int nextId = 0;

    public static UpdateEngine getInstance() {
        return instance;
    }

    public UpdateEngine() {
        this.checker = new UpdateChecker();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.scheduler = new UpdateScheduler();
        this.tasks = new ArrayList();
    }

    private void enqueueTask(final UpdateRequest request) {
        LogUtils.assertTrue(request != null);
        if (request != null) {
            // The one-element array lets the callback return a second result alongside its int; it
            // starts as false.
            Boolean[] results = new Boolean[1];
            results[0] = Boolean.valueOf(false);

            UpdateJob job = new UpdateJob(this, request, results);
            scheduler.getExecutor().submit(job);
        }
    }

    void handleQueryResult(UpdateRequest req, Boolean[] results) {
        LogUtils.log("UpdateEngine", req.installPath + ": onQueryUpdateInfoSucess");
        // Only a return of 2 makes the code read results[0], and true then finishes the update
        // with code 2. Any other return sends the first entry of updateInfos to the checker, so
        // that list must not be empty in that case.
        if (2 == req.callback.onQueryUpdateInfoSuccess(req, results)) {
            if (results[0].booleanValue()) {
                req.callback.onUpdateFinished(false, 2, req, null);
            }
        } else {
            UpdateInfo info = (UpdateInfo) req.updateInfos.get(0);
            checker.check(info);
        }
    }

    final boolean isValidTask(UpdateRequest request) {
        if ((request != null) && (request.callback != null)) {
            return true;
        }
        return false;
    }

    public int addTask(String installPath, UpdateCallback cb) {
        final UpdateRequest request = new UpdateRequest();
        request.installPath = installPath;
        request.id = nextId++;
        request.callback = cb;
        this.tasks.add(request);
        return request.id;
    }

    public void removeTask(int id) {
        UpdateRequest existRequest;
        // A match leaves the loop through break l1 and keeps existRequest. An empty list or an
        // exhausted iterator leaves through l2 and sets it to null; for example, with ids 0, 1 and
        // 2, removeTask(5) removes nothing.
        l1:
        {
            l2:
            {
                if ((this.tasks != null) && (this.tasks.size() > 0)) {
                    Iterator iterator = this.tasks.iterator();
                    do {
                        if (!iterator.hasNext()) {
                            break l2;
                        }
                        existRequest = (UpdateRequest) iterator.next();
                    } while (existRequest.id != id);
                    break l1;
                }
            }
            existRequest = null;
        }
        if (existRequest != null) {
            // Clearing the callback makes isValidTask false for this request, so JobRunner skips
            // it.
            existRequest.callback = null;
            this.tasks.remove(existRequest);
        }
    }

    public void init(Context context) {

    }

    public void startTask(Context containerContext, int taskId) {
        // An unknown id returns without queuing anything; only the first request with a matching
        // id is enqueued.
        if ((this.tasks == null) || (this.tasks.size() <= 0)) {
            return;
        }

        Iterator iterator = this.tasks.iterator();
        UpdateRequest request;
        do {
            if (!iterator.hasNext()) {
                return;
            }
            request = (UpdateRequest) iterator.next();
        } while (request.id != taskId);
        enqueueTask(request);
    }

    @Override
    public void onDownloadStart(DownloadTask downloadTask) {
    }

    @Override
    public void onDownloadChange(DownloadTask downloadTask, boolean flag) {
        LogUtils.log(tag, "onDownloadChange " + downloadTask.status + " " + downloadTask.downloadUrl + " " + downloadTask.totalBytes + " " + downloadTask.downloadedBytes);
        // A task must meet all four conditions before the download directory and task are passed
        // to InstallManager.
        if ((downloadTask != null) && (downloadTask.status == 200) && (downloadTask.finished) && (1 == downloadTask.type)) {
            String path = StorageUtils.getDownloadDir();
            InstallManager.getInstance().install(path, downloadTask);
        }
    }

    public boolean checkUpdate(UpdateInfo info)
    {
        // Checks the info directly, without creating or queuing a request.
        return checker.check(info);
    }
}
