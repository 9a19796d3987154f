// Part of a small local replacement for the Tencent COS cloud store SDK (the store is not reachable
// here): an upload copies the file into a local folder that stands for the bucket.
// Listeners may be set after the task has started: one set late hears the state, progress and
// result that the task has already reached.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Has no pause, resume or cancel, which the SDK's task offers; a started copy always runs to its
 * end.
 */
public class COSXMLUploadTask {
    private static final int CHUNK = 1024;

    /**
     * Empty, where the SDK's upload result gives the stored object's ETag.
     */
    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    private final File bucketDir;
    private final String srcPath;
    private final CosXmlRequest request;
    private TransferState state = TransferState.WAITING;
    private long complete = -1;
    private long target;
    private COSXMLUploadTaskResult result;
    private CosXmlClientException failure;
    private TransferStateListener stateListener;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;

    COSXMLUploadTask(File bucketDir, String bucket, String cosPath, String srcPath) {
        this.bucketDir = bucketDir;
        this.srcPath = srcPath;
        this.request = new CosXmlRequest(bucket, cosPath);
    }

    void start() {
        new Thread(this::run, "cos-upload").start();
    }

    private void run() {
        setState(TransferState.IN_PROGRESS);
        File src = new File(srcPath);
        File dst = new File(bucketDir, request.cosPath);
        try (InputStream in = new FileInputStream(src)) {
            // Only the bucket folder is made, so a cosPath with folders in it needs them to exist
            // already; COS itself needs no folders for such keys.
            bucketDir.mkdirs();
            long total = src.length();
            long done = 0;
            try (OutputStream out = new FileOutputStream(dst)) {
                byte[] buffer = new byte[CHUNK];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    progress(done, total);
                }
            }
            finish(TransferState.COMPLETED, new COSXMLUploadTaskResult(), null);
        } catch (IOException e) {
            finish(TransferState.FAILED, null, new CosXmlClientException("upload failed: " + srcPath, e));
        }
    }

    // Listeners are called under the task's lock, so a late listener's catch-up call and the upload
    // thread's own calls reach it in the order the task went through them.
    private synchronized void setState(TransferState newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }

    private synchronized void progress(long done, long total) {
        complete = done;
        target = total;
        if (progressListener != null) {
            progressListener.onProgress(done, total);
        }
    }

    private synchronized void finish(TransferState endState, COSXMLUploadTaskResult r, CosXmlClientException e) {
        result = r;
        failure = e;
        setState(endState);
        if (resultListener != null) {
            deliver(resultListener);
        }
    }

    private void deliver(CosXmlResultListener listener) {
        if (result != null) {
            listener.onSuccess(request, result);
        } else {
            // The service exception is always null here, as no server answers; the SDK uses it for
            // errors the store reports.
            listener.onFail(request, failure, null);
        }
    }

    public synchronized TransferState getTaskState() {
        return state;
    }

    public synchronized void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
        listener.onStateChanged(state);
    }

    public synchronized void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
        if (complete >= 0) {
            listener.onProgress(complete, target);
        }
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        if (result != null || failure != null) {
            deliver(listener);
        }
    }
}
