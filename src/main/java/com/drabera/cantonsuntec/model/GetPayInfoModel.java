/*
 * Holds the payment details of a settlement. Each DataEntity carries the payee, bank and amounts,
 * plus two lists of fee lines, income and expenditure, which share one shape through subclassing.
 * Amounts stay as text, as the reply gives them, so any arithmetic has to parse them first. Field
 * names follow the reply's JSON keys exactly because Gson fills them by name.
 */
package com.drabera.cantonsuntec.model;

import java.util.List;

public class GetPayInfoModel {

    private String Status;
    private String Message;
    private List<DataEntity> Data;

    public List<DataEntity> getData() {
        return Data;
    }

    public static class DataEntity {

        private String SettleId;
        private String Payee;
        private String BankName;
        private String BankAccount;
        private String AmountPayable;
        private String AmountPaid;
        /**
         * Either list stays null when the reply has no such key, since Gson leaves absent fields
         * at their default.
         */
        private List<InComeListEntity> InComeList;
        private List<ExpenditureListEntity> ExpenditureList;

        public String getSettleId() {
            return SettleId;
        }

        public String getPayee() {
            return Payee;
        }

        public String getBankName() {
            return BankName;
        }

        public String getBankAccount() {
            return BankAccount;
        }

        public String getAmountPayable() {
            return AmountPayable;
        }

        public String getAmountPaid() {
            return AmountPaid;
        }

        public List<InComeListEntity> getInComeList() {
            return InComeList;
        }

        public List<ExpenditureListEntity> getExpenditureList() {
            return ExpenditureList;
        }

        /**
         * One fee line: its type, amount and order number, all as text.
         */
        public static class InComeListEntity {

            private String FeeType;
            private String Amount;
            private String OrderNo;

            public String getFeeType() {
                return FeeType;
            }

            public String getAmount() {
                return Amount;
            }

            public String getOrderNo() {
                return OrderNo;
            }
        }

        /**
         * Expenditure lines have the income lines' fields.
         */
        public static class ExpenditureListEntity extends InComeListEntity {
        }
    }
}
