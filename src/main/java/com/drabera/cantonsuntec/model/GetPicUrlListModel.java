/*
 * Holds the picture list returned by getPicUrlList: each entry has a Url and a NativeUrl with its
 * NativeTitle, filled by Gson from keys of the same names.
 */
package com.drabera.cantonsuntec.model;

import java.util.List;

public class GetPicUrlListModel {

    private String Status;
    private String Message;
    private List<DataEntity> Data;

    public List<DataEntity> getData() {
        return Data;
    }

    public static class DataEntity {

        private String Url;
        private String NativeUrl;
        private String NativeTitle;

        public String getUrl() {
            return Url;
        }

        public String getNativeUrl() {
            return NativeUrl;
        }

        public String getNativeTitle() {
            return NativeTitle;
        }
    }
}
