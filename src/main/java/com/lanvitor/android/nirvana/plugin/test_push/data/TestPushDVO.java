/*
 * Response body of the test push call: a success flag, a message and a list of Report entries,
 * each holding one report id string; the getters return the public fields unchanged.
 */
package com.lanvitor.android.nirvana.plugin.test_push.data;

import java.util.List;

/**
 * 测试推送的返回：每个发送任务一个跟踪 id
 */
public class TestPushDVO {
    public boolean success;
    public String msg;
    public List<Report> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<Report> getData() {
        return data;
    }

    public static class Report {
        public String reportId;

        public String getReportId() {
            return reportId;
        }
    }
}
