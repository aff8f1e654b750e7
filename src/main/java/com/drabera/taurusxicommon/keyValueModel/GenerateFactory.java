/*
 * Standalone desktop program that defines the greenDAO schema at version 2 and writes the
 * generated entity and DAO sources. main adds the KeyValueModel, PushModel and SearchHistoryModel
 * entities to one Schema, then runs DaoGenerator on it. The generated KeyValueModelDao and
 * DaoSession follow these definitions, so any change here must be regenerated and the schema
 * version raised.
 */
package com.drabera.taurusxicommon.keyValueModel;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

public class GenerateFactory {

    public static void main(String args[]){
        //创建Schema实例
        //第一个参数是数据库的版本号，第二个参数是你开启gen-file（数据库操作相关文件）的包名
        Schema schema = new Schema(2, "com.drabera.taurusxicommon.keyValueModel");
        createKeyValueModel(schema);
        createPushModel(schema);
        createSearchHistoryModel(schema);
        try {
            //参数1：配置好的schema model。
            //参数2：输出的目录路径（所以输出的文件到时候要在src中导入生成的包名，该包下包含生成的xxDao文件，复制到你的app包中）
            new DaoGenerator().generateAll(schema,"F:\\Example\\Project\\CantonSuntec_Android\\taurusxicommon\\src\\main\\java-db");
        }catch (Exception e){
           // A generation failure is only printed, and main still returns normally.
           e.printStackTrace();
        }
    }

    public static void createKeyValueModel(Schema schema) {
        //创建实体类
        Entity keyValueModel = schema.addEntity("KeyValueModel");
        // A non-null string primary key, which is why KeyValueModelDao is keyed by String rather
        // than a row id.
        keyValueModel.addStringProperty("key").notNull().primaryKey();
        keyValueModel.addStringProperty("value").notNull();
    }

    public static void createPushModel(Schema schema){
        //创建实体类
        Entity pushModel = schema.addEntity("PushModel");
        // Auto-incrementing long id, unlike KeyValueModel which is keyed by its string.
        pushModel.addIdProperty().autoincrement();
        pushModel.addStringProperty("title");
        pushModel.addStringProperty("content");
        pushModel.addStringProperty("version");
        pushModel.addStringProperty("userId");
        pushModel.addStringProperty("type");
        pushModel.addStringProperty("dataScheme");
        // Stored as text, so readers must interpret the string value themselves.
        pushModel.addStringProperty("isRead");
        pushModel.addStringProperty("notificationId");
    }

    public static void createSearchHistoryModel(Schema schema){
        //创建实体类
        Entity searchHistoryModel = schema.addEntity("SearchHistoryModel");
        searchHistoryModel.addIdProperty().autoincrement();
        searchHistoryModel.addStringProperty("orderId");
        searchHistoryModel.addStringProperty("customerId");
    }
}
