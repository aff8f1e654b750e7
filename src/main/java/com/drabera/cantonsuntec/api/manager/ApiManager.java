/*
 * Holds the shared base URL that network tasks prefix to their paths.
 */
package com.drabera.cantonsuntec.api.manager;

public class ApiManager {
    public static String sBaseURL = "http://www.api-host.example/API/";


    /**
     * Only tasks built after this call use the new URL, because BtNetworkTask reads sBaseURL in
     * its constructor.
     */
    public static void changeBaseUrl(String newUrl){
        sBaseURL = newUrl;
    }
}
