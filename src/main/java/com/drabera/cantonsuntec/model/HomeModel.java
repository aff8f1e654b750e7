/*
 * Holds a home-screen summary response: a status, a message and a list of entries, each with an
 * export sum, an order count and a waiting-to-sign count, all stored as Strings.
 */
package com.drabera.cantonsuntec.model;

import java.util.List;

public class HomeModel {

    private String Status;
    private String Message;
    private List<DataEntity> Data;

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public void setData(List<DataEntity> Data) {
        this.Data = Data;
    }

    public String getMessage() {
        return Message;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<DataEntity> getData() {
        return Data;
    }

    /**
     * One summary entry; its sum and counts are text and must be parsed before any arithmetic.
     */
    public static class DataEntity {

        private String ExportSumAmount;
        private String OrderCount;
        private String WaitSignCount;

        public void setExportSumAmount(String ExportSumAmount) {
            this.ExportSumAmount = ExportSumAmount;
        }

        public void setOrderCount(String OrderCount) {
            this.OrderCount = OrderCount;
        }

        public void setWaitSignCount(String WaitSignCount) {
            this.WaitSignCount = WaitSignCount;
        }

        public String getExportSumAmount() {
            return ExportSumAmount;
        }

        public String getOrderCount() {
            return OrderCount;
        }

        public String getWaitSignCount() {
            return WaitSignCount;
        }
    }
}
