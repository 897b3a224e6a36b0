package com.miralio.premiumtaxi.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miralio.premiumtaxi.server.ApiServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the replacement servers, waiting for the app's requests, and fresh members. */
final class TestSupport {
    private static final AtomicInteger sPhone = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private TestSupport() {
    }

    /** Starts both replacement servers once per JVM and returns the API server. */
    static ApiServer server() {
        ApiServer.startAll();
        return ApiServer.getInstance();
    }

    /** Runs the main looper until the condition holds, while the app's background requests complete. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers a new member on the server, with a phone number no other test uses, and returns it. */
    static JSONObject newMember(String password) throws Exception {
        server();
        String phone = String.valueOf(90000000 + sPhone.incrementAndGet() % 10000000);
        JSONObject member = new JSONObject().put("Name", "Test " + phone).put("Country", 852)
                .put("Phone", phone).put("Email", phone + "@example.com").put("Password", password);
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + ApiServer.PORT + "/api/Member/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                "client:premiumtaxi".getBytes(StandardCharsets.UTF_8)));
        try (OutputStream os = c.getOutputStream()) {
            os.write(member.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 201) fail("Member not created: " + c.getResponseCode());
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
