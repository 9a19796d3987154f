/*
 * Uploads a local file to a COS bucket for one of two uses, report and share, each with its own
 * COSManager in the static instances map. constructInstance fills the map, setTencentCosxml
 * configures an instance once and builds its service and TransferManager, and startUploadFile then
 * starts a single upload task. Listeners on that task update uploadPercentage, errorCode and
 * uploading. Callers poll these through the static getters by type before reading
 * getUploadedFileUrl, and cleanCurrentUpload resets the instance for the next file. Every static
 * entry point returns a default or does nothing for a type not in the map.
 */
package com.sellerex.titan.tencent;

import android.text.TextUtils;

import com.sellerex.titan.GameApp;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class COSManager {
  /**
   * This field is static, so every constructor call overwrites it and all instances share the last
   * app passed in.
   */
  public static GameApp gameApp;

  public String region = "";
  public String bucket = "";
  public String uploadPath = "";
  public String urlPrefix = "";

  public String secretId = "";
  public String secretKey = "";

  public boolean uploading = false;
  public int uploadPercentage = 0;
  /**
   * Holds RESULT_NONE until an upload ends, then RESULT_OK or RESULT_FAIL; cleanCurrentUpload sets
   * it back to 0.
   */
  public int errorCode = 0;
  public boolean configured = false;

  public COSXMLUploadTask uploadTask;
  public CosXmlService cosXmlService;
  public TransferManager transferManager;
  public static Map<Integer, COSManager> instances = new HashMap<>();
  public static final int COS_REPORT = 0;
  public static final int COS_SHARE = 1;
  public static final int RESULT_NONE = 0;
  public static final int RESULT_OK = -1;
  public static final int RESULT_FAIL = -2;

  /**
   * Calling this again replaces both entries with fresh, unconfigured instances, so any earlier
   * configuration and upload state are dropped from the map.
   */
  public static void constructInstance(GameApp app) {
    COSManager report = new COSManager(app);
    COSManager share = new COSManager(app);
    instances.put(COS_REPORT, report);
    instances.put(COS_SHARE, share);
  }

  public COSManager(GameApp app) {
    gameApp = app;
  }

  public static COSManager getInstance(int type) {
    if (instances.containsKey(type)) {
      return instances.get(type);
    }
    return null;
  }

  public static void setTencentCosxml(int type, String region, String secretId, String secretKey, String bucket, String urlPrefix) {
    COSManager instance = instances.get(type);
    if (null == instance) {
      return;
    }

    // Only the first call per instance takes effect, and later calls with other keys or buckets
    // are ignored. The flag is set before initCosService, so it stays set even if building the
    // service throws.
    if (instance.configured) {
      return;
    }
    instance.configured = true;
    instance.secretId = secretId;
    instance.secretKey = secretKey;
    instance.region = region;
    instance.bucket = bucket;
    instance.urlPrefix = urlPrefix;
    instance.initCosService();
  }

  /**
   * setTencentCosxml must have run for this type first. Otherwise transferManager is null and
   * startUpload throws NullPointerException when it creates the task.
   */
  public static void startUploadFile(int type, String path) {
    COSManager instance = instances.get(type);
    if (null == instance) {
      return;
    }
    // uploading is set even when startUpload starts no task, which happens with an empty path or a
    // task still held. A held task keeps its path.
    if (instance.uploadTask == null) {
      instance.uploadPath = path;
    }
    instance.uploading = true;
    instance.startUpload();
  }

  public static int getCurrentUploadPercentage(int type) {
    COSManager instance = instances.get(type);
    if (null == instance) {
      return 0;
    }
    return instance.uploadPercentage;
  }

  public static String getUploadedFileUrl(int type) {
    COSManager instance = instances.get(type);
    if (null == instance) {
      return "";
    }
    // Example: uploadPath a/b/shot.png gives shot.png, which is the name startUpload used as the
    // object key, so the result is urlPrefix followed by shot.png. A path without a slash is used
    // whole.
    String fileName = instance.uploadPath.substring(instance.uploadPath.lastIndexOf("/") + 1);
    return instance.urlPrefix + fileName;
  }

  public static boolean getIsUploading(int type) {
    COSManager instance = instances.get(type);
    if (null == instance) {
      return false;
    }

    return instance.uploading;
  }

  public static int getUploadErrorCode(int type) {
    COSManager instance = instances.get(type);
    if (null == instance) {
      return RESULT_OK;
    }

    return instance.errorCode;
  }

  /**
   * Dropping uploadTask here is what lets the next startUploadFile take a new path.
   */
  public static void cleanCurrentUpload(int type) {
    COSManager instance = instances.get(type);
    if (null == instance) {
      return;
    }

    instance.uploadPath = "";
    instance.uploading = false;
    instance.uploadPercentage = 0;
    instance.errorCode = 0;
    instance.uploadTask = null;
  }

  public final void initCosService() {
    // force is true, so the service for this region is always rebuilt with this instance's keys
    // rather than taken from CosServiceFactory's cache.
    cosXmlService = CosServiceFactory.getCosXmlService(gameApp.getApplicationContext(), region, secretId, secretKey, true);
    TransferConfig transferConfig =
            new TransferConfig.Builder()
                    .build();
    // init TransferManager
    transferManager = new TransferManager(cosXmlService, transferConfig);
  }

  public final void startUpload() {
    if (!TextUtils.isEmpty(uploadPath)) {
      if (uploadTask == null) {
        File file = new File(uploadPath);
        uploading = true;
        String filename = file.getName();
        // The object key is the file name alone, so files with the same name from different
        // directories are stored under the same key.
        uploadTask = transferManager.upload(bucket, filename, uploadPath, null);
        // Captured so that onFail reads the state of this particular task even after uploadTask
        // has been cleared or replaced.
        final COSXMLUploadTask task = uploadTask;
        uploadTask.setTransferStateListener(new TransferStateListener() {
          @Override
          public void onStateChanged(TransferState state) {
          }
        });

        uploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
          @Override
          public void onProgress(long complete, long target) {
            updateProgress(COSManager.this, complete, target);
          }
        });

        uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
          @Override
          public void onSuccess(CosXmlRequest request, CosXmlResult result) {
            // On success the task is released and uploading is cleared; uploadPercentage keeps its
            // last value.
            setUploadTask(COSManager.this, null);
            setErrorCode(COSManager.this, RESULT_OK);
            setUploading(COSManager.this, false);
          }

          @Override
          public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
            // A paused task also reports a failure. Skipping the reset in that case keeps the
            // task, error code and uploading flag as they were.
            if (task.getTaskState() != TransferState.PAUSED) {
              setUploadTask(COSManager.this, null);
              setErrorCode(COSManager.this, RESULT_FAIL);
              setUploading(COSManager.this, false);
            }

            if (clientException != null) {
              clientException.printStackTrace();
            }
            if (serviceException != null) {
              serviceException.printStackTrace();
            }
          }
        });
      }
    }
  }

  /**
   * The listener callbacks use these static setters to write back to the instance; each returns
   * the value it stored.
   */
  public static int setErrorCode(COSManager ins, int errorCode) {
    return ins.errorCode = errorCode;
  }

  public static boolean setUploading(COSManager ins, boolean uploading) {
    return ins.uploading = uploading;
  }

  public static COSXMLUploadTask getUploadTask(COSManager ins) {
    return ins.uploadTask;
  }

  public static COSXMLUploadTask setUploadTask(COSManager ins, COSXMLUploadTask uploadTask) {
    return ins.uploadTask = uploadTask;
  }

  public static void updateProgress(COSManager ins, long handled, long total) {
    ins.updatePercentage(handled, total);
  }

  public final void updatePercentage(long handled, long total) {
    // The percentage is rounded down, e.g. 512 of 2048 bytes gives 25. A zero total leaves it.
    if (total > 0) {
      this.uploadPercentage = (int) (handled * 100L / total);
    }
  }
}
