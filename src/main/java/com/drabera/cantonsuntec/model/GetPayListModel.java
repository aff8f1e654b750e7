/*
 * Holds one page of payment records: the record count and, per record, the settlement id, status,
 * pay date and amount as text. The settlement id is the value ApiImpl.getPayInfo takes to fetch
 * one record's details.
 */
package com.drabera.cantonsuntec.model;

import java.util.List;

public class GetPayListModel {

    private String Status;
    private String Message;
    private int RecordCount;
    private List<DataEntity> Data;

    public int getRecordCount() {
        return RecordCount;
    }

    public List<DataEntity> getData() {
        return Data;
    }

    public static class DataEntity {

        private String SettleId;
        private String Status;
        private String PayDate;
        private String Amount;

        public String getSettleId() {
            return SettleId;
        }

        public String getStatus() {
            return Status;
        }

        public String getPayDate() {
            return PayDate;
        }

        public String getAmount() {
            return Amount;
        }
    }
}
