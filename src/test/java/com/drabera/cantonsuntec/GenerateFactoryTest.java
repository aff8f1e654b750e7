/*
 * Builds a greenDAO schema through the three GenerateFactory methods, generates its sources into a
 * temporary folder, and checks each emitted DAO by substring: column names, the KEY text primary
 * key, and the schema version.
 */
package com.drabera.cantonsuntec;

import static org.junit.Assert.assertTrue;

import com.drabera.taurusxicommon.keyValueModel.GenerateFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Schema;

public class GenerateFactoryTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void schemaGeneratesTheDaos() throws Exception {
        // Version 2 must match the SCHEMA_VERSION string checked below.
        Schema schema = new Schema(2, "com.drabera.taurusxicommon.keyValueModel");
        GenerateFactory.createKeyValueModel(schema);
        GenerateFactory.createPushModel(schema);
        GenerateFactory.createSearchHistoryModel(schema);
        new DaoGenerator().generateAll(schema, dir.getRoot().getPath());
        // generateAll writes the sources into package folders under the root it was given.
        File pkg = new File(dir.getRoot(), "com/drabera/taurusxicommon/keyValueModel");
        has(pkg, "KeyValueModelDao", "'KEY' TEXT PRIMARY KEY NOT NULL", "\"VALUE\"");
        has(pkg, "PushModelDao", "\"_id\"", "\"USER_ID\"", "\"IS_READ\"", "\"NOTIFICATION_ID\"", "\"DATA_SCHEME\"");
        has(pkg, "SearchHistoryModelDao", "\"ORDER_ID\"", "\"CUSTOMER_ID\"");
        has(pkg, "DaoMaster", "SCHEMA_VERSION = 2");
    }

    private static void has(File pkg, String name, String... parts) throws Exception {
        String src = new String(Files.readAllBytes(new File(pkg, name + ".java").toPath()), "UTF-8");
        // Each fragment is checked with a plain contains, and the failure message names the file
        // and the missing fragment.
        for (String p : parts) assertTrue(name + " lacks " + p, src.contains(p));
    }
}
