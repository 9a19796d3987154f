/*
 * Builds CosXmlService objects and caches one per region in serviceCache. getCosXmlService returns
 * the cached service unless force is set. With force, it drops the entry and builds a new service
 * from an HTTPS config and a credential provider made from the given key pair.
 */
package com.sellerex.titan.tencent;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.util.HashMap;
import java.util.Map;

public class CosServiceFactory {
    public static Map<String, CosXmlService> serviceCache = new HashMap<>();

    public static CosXmlServiceConfig createConfig(String region) {
        return new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .setDebuggable(true)
                .isHttps(true)
                .builder();
    }

    public static QCloudCredentialProvider createCredentialProvider(String secretId, String secretKey) {
        // Signs requests from the key pair directly, with 300 passed to the provider as the key
        // duration.
        return new ShortTimeCredentialProvider(secretId, secretKey, 300L);
    }

    public static CosXmlService getCosXmlService(Context context, String region, String secretId, String secretKey, boolean force) {
        if (force) {
            // The cache key is the region alone. Without force, a later call with other keys gets
            // the service that was built with the earlier keys.
            serviceCache.remove(region);
        }
        CosXmlService cosXmlService = serviceCache.get(region);
        if (cosXmlService == null) {
            CosXmlServiceConfig config = createConfig(region);
            QCloudCredentialProvider credentialProvider = createCredentialProvider(secretId, secretKey);
            cosXmlService = new CosXmlService(context, config, credentialProvider);
            serviceCache.put(region, cosXmlService);
        }
        return cosXmlService;
    }

    public static CosXmlService getCosXmlService(Context context, String secretId, String secretKey, boolean force) {
        return getCosXmlService(context, "ap-shanghai", secretId, secretKey, force);
    }
}
