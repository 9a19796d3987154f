/*
 * Drives a background pre-download through the DolphinManager singleton and mirrors its progress
 * into the shared taskManager as one PreDownloadPkg per update stage. The public calls fetchInfo,
 * start, pause and stop only post runnables to the DelayedHandler, so session control runs in post
 * order on that handler. Results come back through the inner DolphinObserver: onGetNewVersion
 * creates packages and answers whether to download, onProgress updates them, and onError or
 * onSuccess settle every package and end the job with FOLLOW_END. The three volatile flags are the
 * state shared between the runnables and these callbacks.
 */
package com.belmeno.mgpa.bgdownload.core;

import android.app.Service;

import com.belmeno.mgpa.bgdownload.EndReason;
import com.belmeno.mgpa.bgdownload.PreDownloadJobStatus;
import com.belmeno.mgpa.bgdownload.strategy.DownloaderLibType;
import com.belmeno.mgpa.bgdownload.strategy.dolphin.v2.DolphinObserver4TGPA_V2;
import com.belmeno.mgpa.bgdownload.strategy.dolphin.v2.UpdateStage;
import com.belmeno.mgpa.toolkit.util.AppDataUtil;
import com.belmeno.mgpa.toolkit.util.LogUtil;

import java.util.HashSet;
import java.util.Map;

public class DolphinDownloaderV2 extends BaseDownloader implements Downloader {
    /**
     * Ordinals of the four UpdateStage values this class tracks, filled in the constructor;
     * callbacks for any other stage are ignored.
     */
    private final HashSet<Integer> updateStages = new HashSet<>(4);
    /**
     * downloading is true only from startRunner until onError, onSuccess or stopRunner clears it;
     * startPending and infoFetching make DOWNLOAD_START and INFO_FETCH_END be notified once per
     * run. They are volatile because the runnables write them and the observer callbacks read
     * them.
     */
    volatile boolean downloading = false;
    volatile boolean startPending = false;
    volatile boolean infoFetching = false;

    // Re-schedules itself every second while the Dolphin session is downloading
    private final Runnable progressChecker = new Runnable() {
        @Override
        public void run() {
            if (DolphinManager.getInstance().isDownloading()) {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Fetch-only path: it sets infoFetching but leaves downloading false, so the following
     * onGetNewVersion answers false and no download begins. If the pre-download service is closed,
     * the job ends at once with NO_ALLOW instead.
     */
    private final Runnable fetchRunner = new Runnable() {
        @Override
        public void run() {
            LogUtil.d("TGPA-DolphinDownloaderV2", "[mFetchRunner]");
            if(!PreDownloadService.isOpen()) {
                LogUtil.d("TGPA-DolphinDownloaderV2", "[mFetchRunner]: BgPreDownload Service func is not open.");
                taskManager.setJobStatus(PreDownloadJobStatus.FOLLOW_END);
                taskManager.finish(EndReason.NO_ALLOW);
                notifyStatus(PreDownloadJobStatus.FOLLOW_END, taskManager);
                return;
            }
            infoFetching = true;
            taskManager.setJobStatus(PreDownloadJobStatus.INFO_FETCH_START);
            notifyStatus(PreDownloadJobStatus.INFO_FETCH_START, taskManager);
            DolphinManager.getInstance().startFetch();
        }
    };

    private final Runnable startRunner = new Runnable() {
        @Override
        public void run() {
            LogUtil.d("TGPA-DolphinDownloaderV2", "[mStartRunner]");
            if(!PreDownloadService.isOpen()) {
                LogUtil.d("TGPA-DolphinDownloaderV2", "[mStartRunner]: BgPreDownload Service func is not open.");
                taskManager.setJobStatus(PreDownloadJobStatus.FOLLOW_END);
                taskManager.finish(EndReason.NO_ALLOW);
                notifyStatus(PreDownloadJobStatus.FOLLOW_END, taskManager);
                return;
            }
            // Stopping any running session first lets start be called again after a pause; all
            // three flags are then set before startFetch so onGetNewVersion sees them.
            DolphinManager.getInstance().stopSession();
            downloading = true;
            startPending = true;
            infoFetching = true;
            // Only a freshly created job announces INFO_FETCH_START; a restart after a pause keeps
            // its current status.
            if (taskManager.getJobStatus() == PreDownloadJobStatus.JOB_CREATE) {
                taskManager.setJobStatus(PreDownloadJobStatus.INFO_FETCH_START);
                notifyStatus(PreDownloadJobStatus.INFO_FETCH_START, taskManager);
            }
            DolphinManager.getInstance().startFetch();
        }
    };

    private final Runnable stopRunner = new Runnable() {
        @Override
        public void run() {
            LogUtil.d("TGPA-DolphinDownloaderV2", "[mStopRunner]");
            DolphinManager.getInstance().stopSession();
            downloading = false;
            // pauseAll sets the job status to DOWNLOAD_PAUSE, so the notify below reports that
            // status.
            pauseAll();
            notifyStatus(taskManager.getJobStatus(), taskManager);
        }
    };

    public DolphinDownloaderV2() {
        super(DelayedHandler.getInstance());
        if (AppDataUtil.isDebugMode()) {
            DolphinManager.getInstance().setDebugMode(0);
        }
        DolphinManager.getInstance().setObserver(new DolphinObserver());
        // Stored as ordinals because the observer callbacks receive the stage as an int.
        updateStages.add(UpdateStage.kDownloadPD.ordinal());
        updateStages.add(UpdateStage.kResourceUpdate.ordinal());
        updateStages.add(UpdateStage.kSubpatchUpdate.ordinal());
        updateStages.add(UpdateStage.kPreDownload.ordinal());
    }

    @Override
    public DownloaderLibType getLibType() {
        return DownloaderLibType.KOG;
    }

    @Override
    public boolean isReady() {
        return DolphinManager.getInstance().isReady();
    }

    @Override
    public void onCreate(Service service, String appData) {
        DolphinManager.getInstance().attachService(service);
    }

    @Override
    public void onDestroy(Service service) {
        DolphinManager.getInstance().detachService();
    }

    @Override
    public String queryTask(boolean detail) {
        // detail is ignored; the same task info string is returned either way.
        return taskManager.getTaskInfo();
    }

    @Override
    public void deletePreDownloadFiles(String[] task) {

    }

    @Override
    public void fetchInfo() {
        handler.post(fetchRunner);
        startProgressCheck();
    }

    @Override
    public void start() {
        handler.post(startRunner);
        startProgressCheck();
    }

    @Override
    public long getDownloadedSize() {
        // Sum of downloadedSize over all packages, in bytes.
        return getTotalDownloadedSize();
    }

    @Override
    public void stop() {
        handler.post(stopRunner);
    }

    @Override
    public void pause() {
        handler.post(stopRunner);
        startProgressCheck();
    }

    @Override
    public void destroy() {

    }

    private void startProgressCheck() {
        handler.post(progressChecker);
    }

    /**
     * Returns null and adds nothing when needDownloadSize is 0 or less, so every package in
     * taskManager has a positive need size, which keeps the division in updateProgress from
     * dividing by zero. The job total comes from the first package's remoteSize; later packages
     * leave it unchanged.
     */
    private PreDownloadPkg createPkg(int updateStage, long remoteSize, long needDownloadSize, String versionTag) {
        if (needDownloadSize > 0) {
            String pkgFileName = getPkgFileName(updateStage);
            PreDownloadPkg downloadPkg = new PreDownloadPkg(pkgFileName, "", pkgFileName,
                    needDownloadSize, "", false);
            taskManager.addPkg(downloadPkg);
            if (taskManager.getTotalSize() == 0) {
                taskManager.setTotalSize(remoteSize);
            }
            return downloadPkg;
        } else {
            return null;
        }
    }

    private String getPkgFileName(int updateStage) {
        // One package per stage, e.g. ordinal 2 gives "dolphinFile_2"; the callbacks rebuild the
        // same key to find it.
        return "dolphinFile_" + updateStage;
    }

    private void updateProgress(int updateStage, long needDownloadSize, long downloadedSize) {
        PreDownloadPkg pkg = taskManager.getPkg(getPkgFileName(updateStage));
        if (pkg == null) {
            return;
        }
        // Reports that do not grow downloadedSize are dropped, so progress never goes backwards.
        if (pkg.downloadedSize >= downloadedSize)
            return;
        pkg.downloadedSize = downloadedSize;
        // Example: need 307200 bytes and downloaded 153600 gives progress 50; if
        // lastReportedProgress was 30, the 20-point step is logged.
        pkg.progress = (int) (downloadedSize * 100 / pkg.getNeedDownloadSize());
        // Log a progress step only every 10 percent
        if (pkg.progress - pkg.lastReportedProgress >= 10) {
            pkg.lastReportedProgress = pkg.progress;
            pkg.progressLog.append("_").append(pkg.progress);
            pkg.statusLog.append("_").append("d");
        }
        // Listeners are notified only when setPkgStatus returns true.
        if (taskManager.setPkgStatus(PreDownloadPkg.DownloadStatus.PROGRESS)) {
            notifyStatus(taskManager.getJobStatus(), taskManager);
        }
    }

    private void finishWithError(long errorCode) {
        for (Map.Entry<String, PreDownloadPkg> entry : taskManager.getPkgs().entrySet()) {
            PreDownloadPkg pkg = entry.getValue();
            pkg.setStatus(PreDownloadPkg.DownloadStatus.FAILED);
            pkg.progressLog.append("_").append(pkg.progress);
            pkg.statusLog.append("_").append("f");
            DownloadReporter.report("0", pkg, "", 0, "0",
                 String.valueOf(errorCode), "", pkg.downloadedSize);
        }
        taskManager.setJobStatus(PreDownloadJobStatus.FOLLOW_END);
        // This is the code onError logs as APK too old; it ends the job as APK_TOO_OLD, and any
        // other code ends it as DOWNLOAD_ERROR.
        if (errorCode == 154140722) {
            taskManager.finish(EndReason.APK_TOO_OLD);
        } else {
            taskManager.finish(EndReason.DOWNLOAD_ERROR);
        }
    }

    private long getTotalDownloadedSize() {
        long downloadedSize = 0;
        for (Map.Entry<String, PreDownloadPkg> entry : taskManager.getPkgs().entrySet()) {
            PreDownloadPkg pkg = entry.getValue();
            downloadedSize += pkg.downloadedSize;
        }
        return downloadedSize;
    }

    private void pauseAll() {
        for (Map.Entry<String, PreDownloadPkg> entry : taskManager.getPkgs().entrySet()) {
            PreDownloadPkg pkg = entry.getValue();
            // Only active packages become PAUSE; complete or failed ones keep their status.
            if (pkg.getStatus() == PreDownloadPkg.DownloadStatus.PROGRESS || pkg.getStatus() == PreDownloadPkg.DownloadStatus.START) {
                pkg.setStatus(PreDownloadPkg.DownloadStatus.PAUSE);
            }
        }
        taskManager.setJobStatus(PreDownloadJobStatus.DOWNLOAD_PAUSE);
    }

    private void completeAll() {
        for (Map.Entry<String, PreDownloadPkg> entry : taskManager.getPkgs().entrySet()) {
            PreDownloadPkg pkg = entry.getValue();
            pkg.progress = 100;
            // The kDownloadPD package keeps its reported downloadedSize, while every other package
            // is counted as fully downloaded.
            if (!getPkgFileName(UpdateStage.kDownloadPD.ordinal()).equals(pkg.getFileName())) {
                pkg.downloadedSize = pkg.getNeedDownloadSize();
            }
            pkg.progressLog.append("_").append(pkg.progress);
            pkg.statusLog.append("_").append("c");
            pkg.setStatus(PreDownloadPkg.DownloadStatus.COMPLETE);
            DownloadReporter.report("0", pkg, "", 0, "1", "",
                    "", pkg.downloadedSize);
        }
        // With no tasks the job ends as NO_TASKS rather than DOWNLOAD_COMPLETE.
        if (taskManager.hasTasks()) {
            taskManager.finish(EndReason.DOWNLOAD_COMPLETE);
        } else {
            taskManager.finish(EndReason.NO_TASKS);
        }
        taskManager.setJobStatus(PreDownloadJobStatus.FOLLOW_END);
    }

    public class DolphinObserver implements DolphinObserver4TGPA_V2 {
        private DolphinObserver() {}

        @Override
        public void onError(long error) {
            LogUtil.debug("TGPA-DolphinDownloaderV2[onError]: " + error);
            // This code returns before any state change: flags, packages and the progress checker
            // stay as they are, and no FOLLOW_END is sent.
            if(error == 221249538){
                LogUtil.d("TGPA-DolphinDownloaderV2", " [onError]: just do not continue download");
                return;
            }
            String errorMessage = "";
            if (error == 154140722) {
                LogUtil.d("TGPA-DolphinDownloaderV2", "[onError]: APK too old.");
                errorMessage = "apk too old";
            }
            downloading = false;
            long downloadedSize = getTotalDownloadedSize();
            // One job-wide report tagged totalTAG with a null package; finishWithError then adds
            // one report per package.
            DownloadReporter.report("0", null, "totalTAG", 0, "0",
                    String.valueOf(error), errorMessage, downloadedSize);
            finishWithError(error);
            handler.removeCallbacks(progressChecker);
            notifyStatus(PreDownloadJobStatus.FOLLOW_END, taskManager);
        }

        @Override
        public boolean onGetNewVersion(int updateStage, long remoteSize, long needDownloadSize, String versionTag) {
            LogUtil.debug("[onGetNewVersion]:updateStage:%d remoteSize:%d needDownloadSize:%d versionTag: %s", updateStage, remoteSize, needDownloadSize, versionTag);
            if (!updateStages.contains(updateStage)) {
                LogUtil.debug("[onGetNewVersion]:updateStage is ignore");
                // Returning true for an untracked stage lets Dolphin go on without a package being
                // created.
                return true;
            }
            // Without a requested download, only info was fetched, so the one-second checker is
            // stopped here.
            if (!downloading)
                handler.removeCallbacks(progressChecker);
            // Sizes reported by Dolphin are in KB
            PreDownloadPkg pkg = taskManager.getPkg(getPkgFileName(updateStage));
            // An existing package is replaced only when the new need size is larger; an equal or
            // smaller one keeps the package and its downloaded progress. Example: stored 204800
            // bytes and a new report of 300 KB gives 307200 bytes, so the package is removed and
            // recreated.
            if (pkg == null || pkg.getNeedDownloadSize() < needDownloadSize * 1024L) {
                if (pkg != null) {
                    LogUtil.d("TGPA-DolphinDownloaderV2", "[onGetNewVersion]: Exist Pre Pkg and downloadSize is less. Remove It");
                    taskManager.removePkg(pkg.getFileName());
                }
                pkg = createPkg(updateStage, remoteSize * 1024L, needDownloadSize * 1024L, versionTag);
                if (pkg != null) {
                    DownloadReporter.report("0", pkg, "", 0, "1", "",
                            "", 0);
                }
            }
            // Cleared before notifying, so INFO_FETCH_END goes out once even if several stages
            // report.
            if (infoFetching) {
                infoFetching = false;
                notifyStatus(PreDownloadJobStatus.INFO_FETCH_END, taskManager);
            }
            taskManager.setPkgStatus(PreDownloadPkg.DownloadStatus.START);
            if (startPending) {
                notifyStatus(PreDownloadJobStatus.DOWNLOAD_START, taskManager);
                startPending = false;
            }
            // This returns the downloading flag. Only startRunner sets it to true, and onError,
            // onSuccess or stopRunner clears it, so a fetchInfo-only run returns false here.
            return downloading;
        }

        @Override
        public void onProgress(int updateStage, int versionCurStage, long needDownloadSize, long downloadedSize) {
            LogUtil.debug("TGPA-DolphinDownloaderV2 [onProgress]: updateStage:%d versionCurStage:%d needDownloadSize:%d downloadedSize: %d", updateStage, versionCurStage, needDownloadSize, downloadedSize);
            // Only reports whose versionCurStage is 95 feed progress; all others are only logged.
            if (versionCurStage != 95) {
                return;
            }
            if (!updateStages.contains(updateStage))
                return;
            // KB values are converted to bytes to match the package sizes set in onGetNewVersion.
            updateProgress(updateStage, needDownloadSize * 1024, downloadedSize * 1024);
        }

        @Override
        public void onSuccess(String s) {
            LogUtil.debug("TGPA-DolphinDownloaderV2 [onSuccess]");
            downloading = false;
            DownloadReporter.report("0", null, "totalTAG", 0, "1",
                    "", "", getTotalDownloadedSize());
            // completeAll marks every package COMPLETE and finishes the job before FOLLOW_END is
            // notified below.
            completeAll();

            handler.removeCallbacks(progressChecker);
            notifyStatus(PreDownloadJobStatus.FOLLOW_END, taskManager);
        }
    }
}
