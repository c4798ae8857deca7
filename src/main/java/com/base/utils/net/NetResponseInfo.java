package com.base.utils.net;

import com.melbevio.fawn_health.model.TaskState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * The server's answer as NetRequest reads it: the raw text, the code and message, "data" as an
 * object or an array (whichever it is), "tasks" and, for downloads, the saved file.
 */
public class NetResponseInfo {
    private String result;
    private String code;
    private String message;
    private JSONObject dataObj;
    private JSONArray dataArr;
    private TaskState task;
    private File file;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getDataObj() {
        return dataObj;
    }

    public void setDataObj(JSONObject dataObj) {
        this.dataObj = dataObj;
    }

    public JSONArray getDataArr() {
        return dataArr;
    }

    public void setDataArr(JSONArray dataArr) {
        this.dataArr = dataArr;
    }

    public TaskState getTask() {
        return task;
    }

    public void setTask(TaskState task) {
        this.task = task;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
