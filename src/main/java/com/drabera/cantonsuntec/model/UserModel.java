/*
 * Holds the login reply: a list of entries with the token, customer id and customer name. Both
 * classes are Serializable, so the whole model can be stored through SettingHelper.saveObj or put
 * into an Intent.
 */
package com.drabera.cantonsuntec.model;

import java.io.Serializable;
import java.util.List;

public class UserModel implements Serializable {

    private String Status;
    private String Message;
    private List<DataEntity> Data;

    public List<DataEntity> getData() {
        return Data;
    }

    public static class DataEntity implements Serializable {

        private String Token;
        private String CustomerId;
        private String CustomerName;

        public String getToken() {
            return Token;
        }

        public String getCustomerId() {
            return CustomerId;
        }

        public String getCustomerName() {
            return CustomerName;
        }
    }
}
