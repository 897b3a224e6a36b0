/*
 * Replacement server, standing in for the vehicle-location server at https://gps.fleet-tracker.example/api/Vehicle_Location
 * (MainFragment), which can't be had here. It listens with TLS on 127.0.0.1:443; the JVM reaches it through
 * -Djdk.net.hosts.file=stubs/server/hosts and trusts its self-signed certificate through
 * -Djavax.net.ssl.trustStore=target/gps.p12 (made here with keytool when missing). Positions come from the
 * ApiServer: the seed vehicles and the driver's side (assign, pickup, complete, move).
 */
package com.miralio.premiumtaxi.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VehicleLocationServer implements HttpHandler {

    public static final String HOST = "gps.fleet-tracker.example";
    public static final String KEYSTORE = "target/gps.p12";
    public static final String PASSWORD = "changeit";

    private final ApiServer mApi;

    public static VehicleLocationServer start(ApiServer api) throws Exception {
        File store = new File(KEYSTORE);
        if (!store.exists()) {
            store.getAbsoluteFile().getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "gps", "-keyalg", "RSA", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                    "-keystore", KEYSTORE, "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD,
                    "-validity", "3650").inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool could not make " + KEYSTORE);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(store);
        keyStore.load(in, PASSWORD.toCharArray());
        in.close();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        return new VehicleLocationServer(api, ssl);
    }

    private VehicleLocationServer(ApiServer api, SSLContext ssl) throws IOException {
        mApi = api;
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this);
        server.start();
        ApiServer.log("vehicle-location server on https://" + HOST + ":443");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        try {
            mApi.checkAuth(ex);
            if (!ex.getRequestURI().getPath().equals("/api/Vehicle_Location")) {
                throw new ApiServer.ApiError(404, "Not found: " + ex.getRequestURI().getPath());
            }
            Map<String, String> q = ApiServer.query(ex.getRequestURI().getRawQuery());
            if ("passenger_query".equals(q.get("cond"))) {
                result = mApi.freeVehicleLocations();
            } else if (q.containsKey("vehicle")) {
                result = mApi.vehicleLocation(ApiServer.num(q, "vehicle"));
            } else {
                throw new ApiServer.ApiError(400, "Give cond=passenger_query or vehicle=");
            }
        } catch (ApiServer.ApiError e) {
            status = e.status;
            result = ApiServer.message(e.getMessage());
        } catch (IllegalArgumentException e) {
            status = 400;
            result = ApiServer.message("Bad request: " + e.getMessage());
        }
        ApiServer.log("GPS " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status
                + (status >= 400 ? " " + ((JSONObject) result).optString("Message") : ""));
        ApiServer.send(ex, status, result);
    }
}
