/*
 * Holds an order-information response: a status, a message and a list of order entries, each with
 * its own list of product lines. All values are Strings, including amounts, weights, counts and
 * dates, so callers must parse them before computing with them. These types only store and return
 * values; none of them check or convert anything.
 */
package com.drabera.cantonsuntec.model;

import java.util.List;

public class GetOrderInfoModel {

    private String Status;
    private String Message;
    /**
     * Order entries; null until set, since nothing initialises the field.
     */
    private List<DataEntity> Data;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this model.
     */
    public List<DataEntity> getData() {
        return Data;
    }

    public void setData(List<DataEntity> Data) {
        this.Data = Data;
    }

    /**
     * One order: its number and status, customs unit names, port and destination, dates, amount,
     * packing and weight figures, and its product lines.
     */
    public static class DataEntity {

        private String OrderNo;
        private String OrderStatus;
        private String CustomsBusinessUnitName;
        private String CustomsDeliveryUnitName;
        private String PortName;
        private String ExportDestinationCountryName;
        /**
         * Dates are plain strings; no format is enforced here.
         */
        private String SubmitCheckedDate;
        /**
         * Amount is kept as text; nothing checks that it is numeric.
         */
        private String ExportAmount;
        private String PackageType;
        /**
         * Gross and net weights and the package count are also text and are never compared or
         * validated here.
         */
        private String AllWeight;
        private String NetWeight;
        private String PackageCount;
        private String ConfirmSignDate;
        /**
         * Products of this order; null until set.
         */
        private List<ProductListEntity> ProductList;

        public String getOrderNo() {
            return OrderNo;
        }

        public String getOrderStatus() {
            return OrderStatus;
        }

        /**
         * These two setters assign without "this." because their parameter names differ in case
         * from the fields.
         */
        public void setOrderNo(String orderNo) {
            OrderNo = orderNo;
        }

        public void setOrderStatus(String orderStatus) {
            OrderStatus = orderStatus;
        }

        public String getCustomsBusinessUnitName() {
            return CustomsBusinessUnitName;
        }

        public void setCustomsBusinessUnitName(String CustomsBusinessUnitName) {
            this.CustomsBusinessUnitName = CustomsBusinessUnitName;
        }

        public String getCustomsDeliveryUnitName() {
            return CustomsDeliveryUnitName;
        }

        public void setCustomsDeliveryUnitName(String CustomsDeliveryUnitName) {
            this.CustomsDeliveryUnitName = CustomsDeliveryUnitName;
        }

        public String getPortName() {
            return PortName;
        }

        public void setPortName(String PortName) {
            this.PortName = PortName;
        }

        public String getExportDestinationCountryName() {
            return ExportDestinationCountryName;
        }

        public void setExportDestinationCountryName(String ExportDestinationCountryName) {
            this.ExportDestinationCountryName = ExportDestinationCountryName;
        }

        public String getSubmitCheckedDate() {
            return SubmitCheckedDate;
        }

        public void setSubmitCheckedDate(String SubmitCheckedDate) {
            this.SubmitCheckedDate = SubmitCheckedDate;
        }

        public String getExportAmount() {
            return ExportAmount;
        }

        public void setExportAmount(String ExportAmount) {
            this.ExportAmount = ExportAmount;
        }

        public String getPackageType() {
            return PackageType;
        }

        public void setPackageType(String PackageType) {
            this.PackageType = PackageType;
        }

        public String getAllWeight() {
            return AllWeight;
        }

        public void setAllWeight(String AllWeight) {
            this.AllWeight = AllWeight;
        }

        public String getNetWeight() {
            return NetWeight;
        }

        public void setNetWeight(String NetWeight) {
            this.NetWeight = NetWeight;
        }

        public String getPackageCount() {
            return PackageCount;
        }

        public void setPackageCount(String PackageCount) {
            this.PackageCount = PackageCount;
        }

        public String getConfirmSignDate() {
            return ConfirmSignDate;
        }

        public void setConfirmSignDate(String ConfirmSignDate) {
            this.ConfirmSignDate = ConfirmSignDate;
        }

        /**
         * Returns the stored product list directly, with no copy.
         */
        public List<ProductListEntity> getProductList() {
            return ProductList;
        }

        public void setProductList(List<ProductListEntity> ProductList) {
            this.ProductList = ProductList;
        }

        /**
         * One product line of an order: HS code, name, tax rate and supervision conditions, all
         * stored as text.
         */
        public static class ProductListEntity {

            private String HsCode;
            private String ProductName;
            /**
             * The tax rate stays a string, so callers must parse it before any calculation.
             */
            private String TaxRate;
            private String SupervisionConditions;

            public String getHsCode() {
                return HsCode;
            }

            public void setHsCode(String HsCode) {
                this.HsCode = HsCode;
            }

            public String getProductName() {
                return ProductName;
            }

            public void setProductName(String ProductName) {
                this.ProductName = ProductName;
            }

            public String getTaxRate() {
                return TaxRate;
            }

            public void setTaxRate(String TaxRate) {
                this.TaxRate = TaxRate;
            }

            public String getSupervisionConditions() {
                return SupervisionConditions;
            }

            public void setSupervisionConditions(String SupervisionConditions) {
                this.SupervisionConditions = SupervisionConditions;
            }
        }
    }
}
