package com.drabera.cantonsuntec.model;

import java.util.List;

public class SearchOrderListModel {

    private String Status;
    private String Message;
    private List<DataEntity> Data;

    public List<DataEntity> getData() {
        return Data;
    }

    public static class DataEntity {

        private int OrderId;
        private String OrderNo;
        private String Status;
        private String PortName;
        private String ExportDestinationCountryName;
        private String PackageCount;
        private String SubmitCheckedDate;

        public int getOrderId() {
            return OrderId;
        }

        public String getOrderNo() {
            return OrderNo;
        }

        public String getStatus() {
            return Status;
        }

        public String getPortName() {
            return PortName;
        }

        public String getExportDestinationCountryName() {
            return ExportDestinationCountryName;
        }

        public String getPackageCount() {
            return PackageCount;
        }

        public String getSubmitCheckedDate() {
            return SubmitCheckedDate;
        }
    }
}
