/*
 * Harness for trying channel calls by hand. main runs the single test through JUnitCore so that
 * Robolectric sets up the Android environment. The test then reads standard input until it ends.
 * Each line is split into a channel, a method and an optional JSON argument object. fromJson turns
 * the object's values into the types the channels expect, and DartSide then sends the call and
 * waits for its reply.
 */
package com.garrafen.billing.garrafen_billing_app;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The console: launches MainActivity under Robolectric and reads lines
 * "channel-name method [JSON object of arguments]" from standard input, printing each reply.
 * Integers arrive as Integer, decimals as Double and arrays of numbers as byte[], as from Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelConsole {
    public static void main(String[] args) {
        // The exit code is 0 only when the test run succeeded.
        System.exit(JUnitCore.runClasses(ChannelConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        DartSide dart = DartSide.launch();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            // A limit of 3 keeps spaces inside the JSON part, so the line a/b m {"k": 1} gives
            // a/b, m and {"k": 1}.
            String[] parts = line.trim().split("\\s+", 3);
            // Blank lines and lines with only a channel are skipped without any output.
            if (parts.length < 2) {
                continue;
            }
            try {
                Map<String, Object> arguments = new HashMap<>();
                if (parts.length == 3) {
                    JSONObject json = new JSONObject(parts[2]);
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        arguments.put(key, fromJson(json.get(key)));
                    }
                }
                System.out.println(dart.send(parts[0], parts[1], arguments).await());
            } catch (Exception e) {
                System.out.println("bad line: " + e.getMessage());
            }
        }
    }

    /**
     * Only arrays are converted, and each element is cast to byte, so 300 becomes 44 and -1 stays
     * -1. JSON null becomes Java null, and other values, nested objects included, pass through
     * unchanged.
     */
    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            byte[] bytes = new byte[array.length()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) array.getInt(i);
            }
            return bytes;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
