// Part of a small local replacement for the Tencent COS cloud store SDK (the store is not reachable
// here): an upload copies the file into a local folder that stands for the bucket.
package com.tencent.qcloud.core.auth;

public class ShortTimeCredentialProvider implements QCloudCredentialProvider {
    public final String secretId;
    public final String secretKey;
    public final long duration;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long duration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.duration = duration;
    }
}
