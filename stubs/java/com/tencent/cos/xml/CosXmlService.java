// Part of a small local replacement for the Tencent COS cloud store SDK (the store is not reachable
// here): an upload copies the file into a local folder that stands for the bucket.
// The buckets lie in the folder named by the system property cos.local.dir, by default cos/ in the
// app's files folder.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;

public class CosXmlService {
    public final CosXmlServiceConfig config;
    public final QCloudCredentialProvider credentialProvider;
    private final File root;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        // Kept but never read here; the SDK signs every request with these credentials.
        this.credentialProvider = credentialProvider;
        String dir = System.getProperty("cos.local.dir");
        root = dir != null ? new File(dir) : new File(context.getFilesDir(), "cos");
    }

    public File getBucketDir(String bucket) {
        return new File(root, bucket);
    }
}
