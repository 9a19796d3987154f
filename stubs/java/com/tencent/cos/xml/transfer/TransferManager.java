// Part of a small local replacement for the Tencent COS cloud store SDK (the store is not reachable
// here): an upload copies the file into a local folder that stands for the bucket.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /** Starts copying the file at srcPath to the object cosPath of the bucket on a thread of its own. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        // uploadId is ignored; in the SDK a non-null one resumes that multipart upload.
        COSXMLUploadTask task = new COSXMLUploadTask(service.getBucketDir(bucket), bucket, cosPath, srcPath);
        task.start();
        return task;
    }
}
