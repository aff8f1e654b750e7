package com.drabera.cantonsuntec.model;

import java.util.List;

public class SearchOrderListModel {

    private String Status;
    private String Message;
    private List<DataEntity> Data;

    public List<DataEntity> getData() {
        return Data;
    }

    /**
     * The rows of the order-number search have the order list's fields.
     */
    public static class DataEntity extends GetOrderListModel.DataEntity {
    }
}
