/*
 * Runs one signal command and records a report of it in the result map. The constructor copies the
 * message into data and fills result with every report key, most of them empty. checkParamValid
 * checks the signal's length and fills in a missing sensitiveInfo. executeTask checks feature
 * switches in TransceiverManager's control config, then sends the signal down one of three paths:
 * two fixed values turn the SDK's file logging on or off, and any other value goes to the
 * registered game callback as JSON. Timings, result codes and network fields are written back into
 * result as it goes.
 */
package com.belmeno.tgpatask.transceivertool.command.pipeline;

import android.content.Context;
import android.util.Log;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.command.TNetCommandTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.constant.TaskStatus;
import com.belmeno.tgpatask.transceivertool.util.CosSigUtil;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SignalPipeTask extends TNetCommandTask {

    private static final String TAG = "ENQSDK";

    /**
     * HashMap.putAll throws NullPointerException on a null msg. Every report key starts as an
     * empty string so the report always has the same keys, even when executeTask stops early.
     * event_id gets a new value from CosSigUtil.getUUID for each task.
     */
    public SignalPipeTask(String cmd, long taskid, String type, Map<String, String> msg,String taskScene) {
        this.name = cmd;
        this.taskScene = taskScene;
        this.taskID = taskid;
        this.type = type;
        result = new HashMap<>();
        data = new HashMap<>();
        data.putAll(msg);

        result.put("taskScene", taskScene);
        result.put("taskid", String.valueOf(taskid));
        result.put("event_id", CosSigUtil.getUUID());
        result.put("event_type", cmd);
        result.put("client_addr", "");
        result.put("network_type", "");
        result.put("signal_name", "");
        result.put("signal_time", "");
        result.put("signal_result", "");
        result.put("event_code", "");
        result.put("event_total_time", "");

    }

    //定义信号的内容
    private static final String SDK_CLOSE_SDKLOGMODE = "D99QmaNDQhsfTUJMkWj";  //关闭日志文件模式
    /**
     * executeTask compares the incoming signal with these two values, ignoring case. A match is
     * handled inside the SDK and never reaches the game callback.
     */
    private static final String SDK_OPEN_SDKLOGMODE = "D00QPGxYAdSXy67zRwv";   //开启日志文件模式（将sdk调试日志输出到文件）

    @Override
    public boolean checkParamValid() {
        // The "type" key only has to exist, and its value may be null. The signal must be 1 to
        // 2048 characters long, so a 2049-character signal is rejected. A missing or null
        // sensitiveInfo is replaced with "" only after the signal passes.
        if (data == null) {
            return false;
        }
        if (!data.containsKey("type")) {
            return false;
        }
        if (!data.containsKey("signal") || data.get("signal") == null || data.get("signal").length() < 1 || data.get("signal").length() > 2048) {
            return false;
        } else if (!data.containsKey("sensitiveInfo") || data.get("sensitiveInfo") == null) {
            data.put("sensitiveInfo", "");
        }
        return true;
    }


    @Override
    public void executeTask() {
        // startTime is taken before any check and is used for event_total_time in the finally
        // block.
        long startTime = System.currentTimeMillis();
        LogUtil.i(TAG, String.format(Locale.ENGLISH, "TaskId=%d Begin: msg=%s," +
                "startTimeStamp=%d", this.taskID, this.data.toString(), startTime));

        // This check sits outside the try block, so the finally block does not run. In that case
        // event_code and event_total_time stay as empty strings.
        if (!TransceiverManager.getInstance().getControlConfig().getSignalpipeAvailable()) {
            LogUtil.d(TAG, "[SignalPipeTask.executeTask] failed,callback func is closed");
            this.status = TaskStatus.FAILED.getKey();
            this.errorCode = ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();
            return;
        }

        try {
            // The check uses this.type from the constructor, not the "type" entry in data, and the
            // log prints this.name. A return inside the try block still goes through the finally
            // block, so event_code records the failure code.
            if (!TransceiverManager.getInstance().getControlConfig().getReleaseTaskFuncList().contains(this.type)) {
                LogUtil.e(TAG, String.format("forbidden task type %s", this.name));
                this.status = TaskStatus.FAILED.getKey();
                this.errorCode = ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();
                return;
            }
            if (!checkOSVersion()) {
                LogUtil.e(TAG, String.format(Locale.ENGLISH, "TaskId=%d Failed: CheckOSVerion fail", this.taskID));
                this.status = TaskStatus.FAILED.getKey();
                this.errorCode = ErrorCode.ERROR_OSVERSION_UNSUPPORT.getKey();
                return;
            }
            String signalCtx = this.data.get("signal");
            if (signalCtx == null) {
                LogUtil.e(TAG, String.format(Locale.ENGLISH, "TaskId=%d Failed: CheckContext fail", this.taskID));
                this.status = TaskStatus.FAILED.getKey();
                this.errorCode = ErrorCode.ERROR_AUTH_DECRYPT.getKey();
                return;

            } else if (signalCtx.compareToIgnoreCase(SDK_OPEN_SDKLOGMODE) == 0) {//开启日志模式
                LogUtil.i(TAG, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s" +
                        ":sdk openSDKLogMode execute begin ", this.taskID, signalCtx));
                long signalStart = System.currentTimeMillis();
                int res = openSDKLogMode();
                long signalEnd = System.currentTimeMillis();
                result.put("signal_time", String.valueOf(signalEnd - signalStart));

                LogUtil.i(TAG, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s" +
                        ":sdk openSDKLogMode execute end ", this.taskID, signalCtx));
                result.put("signal_result", String.valueOf(res));

                this.errorCode = ErrorCode.SUCCESS.getKey();
            } else if (signalCtx.compareToIgnoreCase(SDK_CLOSE_SDKLOGMODE) == 0) {//关闭日志模式
                LogUtil.i(TAG, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s" +
                        ":sdk closeSDKLogMode execute begin ", this.taskID, signalCtx));
                long signalStart = System.currentTimeMillis();
                int res = closeSDKLogMode();
                long signalEnd = System.currentTimeMillis();
                result.put("signal_time", String.valueOf(signalEnd - signalStart));

                LogUtil.i(TAG, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s" +
                        ":sdk closeSDKLogMode execute end ", this.taskID, signalCtx));
                result.put("signal_result", String.valueOf(res));

                this.errorCode = ErrorCode.SUCCESS.getKey();
            } else if (TransceiverManager.getInstance().signalPipeCallback == null) {
                LogUtil.i(TAG, String.format(Locale.ENGLISH, "TaskId=%d Fail:game callback unregisted ", this.taskID));
                result.put("signal_time", "0");
                result.put("signal_result", ErrorCode.ERROR_PROCESS_NO_CMD.getKeyStr());

                this.errorCode = ErrorCode.ERROR_PROCESS_NO_CMD.getKey();
            } else {
                LogUtil.i(TAG, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s" +
                        ":game callback execute begin ", this.taskID, signalCtx));
                long signalStart = System.currentTimeMillis();

                // The callback receives the object {"signalpipe": signal}; for example, signal
                // "abc" gives {"signalpipe":"abc"}. Its int return value becomes signal_result. An
                // exception thrown by JSONObject.put or by the callback goes to the catch block
                // below.
                JSONObject message = new JSONObject();
                message.put("signalpipe", signalCtx);
                // 回调游戏接口
                int res = TransceiverManager.getInstance().signalPipeCallback.notifySystemInfo(message.toString());

                this.errorCode = ErrorCode.SUCCESS.getKey();
                long signalEnd = System.currentTimeMillis();
                result.put("signal_time", String.valueOf(signalEnd - signalStart));

                LogUtil.i(TAG, String.format(Locale.ENGLISH, "TaskId=%d signalCtx=%s" +
                        ":game callback execute end ", this.taskID, signalCtx));
                result.put("signal_result", String.valueOf(res));

                this.errorCode = ErrorCode.SUCCESS.getKey();
            }
            // Only the three branches that do not fail reach this point. In the failing cases
            // client_addr, network_type and signal_name keep their empty defaults.
            result.put("client_addr", TransceiverManager.getInstance().localIp4);
            result.put("network_type", TransceiverManager.getInstance().netaccesstype);
            result.put("signal_name", signalCtx);
            this.status = TaskStatus.DONE.getKey();
        } catch (Exception e) {
            this.status = TaskStatus.FAILED.getKey();
            this.errorCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
            LogUtil.i(TAG, String.format(Locale.ENGLISH, "TaskId=%d Fail:%s ", this.taskID, e.toString()));
        } finally {
            // The finally block runs after returns inside the try block and after exceptions, so
            // event_code holds the last errorCode that was set.
            LogUtil.i(TAG, String.format(Locale.ENGLISH, "TaskId=%d End ", this.taskID));
            result.put("event_code", String.valueOf(this.errorCode));

            long endTime = System.currentTimeMillis();
            result.put("event_total_time", String.valueOf(endTime - startTime));
        }
    }

    //检测系统版本
    private boolean checkOSVersion() {
        return true;
    }

    //关闭日志模式接口
    private int closeSDKLogMode() {
        // Without an app context, this returns the init-invalid code and leaves the log file
        // untouched. Otherwise it deletes ENQSDK/enq.log under the external files directory and
        // then calls LogUtil.closeAllLogMode. The result of the delete is logged only at verbose
        // level.
        Context context = TransceiverManager.getInstance().getAppContext();
        if (context == null) {
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
        try {
            String logDebugENQPath = String.format("%s/ENQSDK/%s",
                    FileUtil.getExFileDir(context), "enq.log");

            File logFile = new File(logDebugENQPath);
            if (logFile.exists()) {
                LogUtil.v(TAG, String.valueOf(logFile.delete()));
            }

            LogUtil.closeAllLogMode();

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            // An exception from building the path, deleting the file or closing log modes returns
            // ERROR_SYSTEM_IO. Logging may be left half switched off in that case.
            return ErrorCode.ERROR_SYSTEM_IO.getKey();
        }
        return ErrorCode.SUCCESS.getKey();
    }
    //开启日志模式接口
    private int openSDKLogMode() {
        Context context = TransceiverManager.getInstance().getAppContext();
        if (context == null) {
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
        try {
            // This builds the same enq.log path that closeSDKLogMode deletes. It creates the
            // ENQSDK directory first and then the file inside it, before LogUtil checks the file.
            String exFileDir = FileUtil.getExFileDir(context);
            String logDebugENQPath = String.format("%s/ENQSDK/%s", exFileDir, "enq.log");
            String logDebugENQPathDir = String.format("%s/ENQSDK/", exFileDir);

            FileUtil.createDirs(logDebugENQPathDir);
            FileUtil.createFile(logDebugENQPath);

            // The log level becomes VERBOSE only if LogUtil.checkDebugLogFile accepts the path.
            // Otherwise the file exists but the level stays unchanged.
            if (LogUtil.checkDebugLogFile(logDebugENQPath)) {
                LogUtil.d(TAG, "found log file. logfile path: " + logDebugENQPath);
                LogUtil.setLevel(Log.VERBOSE);
            }

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            return ErrorCode.ERROR_SYSTEM_IO.getKey();
        }
        // Success is logged and returned even when checkDebugLogFile returned false, because only
        // an exception produces an error code here.
        LogUtil.i(TAG, "开启SDK日志模式成功");
        return ErrorCode.SUCCESS.getKey();
    }

}
