/*
 * Measures round-trip time and packet loss to the API host by running the system ping command on a
 * Timer thread, first after 1 s and then every 10 s. Parsed figures go into volatile fields that
 * other threads read through the getters, where -1 means nothing has been parsed yet. A failed run
 * is logged and leaves the previous figures in place.
 */
package com.sdk.platform.model.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("FieldCanBeLocal")
public class PingPlatform {

    private final Timer timer;
    private final String host;
    private volatile int ping = -1;
    private volatile int packetLoss = -1;

    public PingPlatform(String host) {
        timer = new Timer();
        this.host = host;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    runner();
                } catch (Exception e) {
                    Log.e("Ping Error", e.getLocalizedMessage());
                }
            }
        }, 1000, 10000);
    }

    public int getPing() {
        return ping;
    }

    public int getPacketLoss() {
        return packetLoss;
    }

    public void onDestroy() {
        timer.cancel();
    }

    // Reads the summary lines of the system ping output for packet loss and average round-trip time
    private void runner() throws Exception {
        // Strips the scheme so ping gets a host name rather than a URL.
        String hostName = host.replace("https://", "").replace("http://", "");
        Process process = Runtime.getRuntime().exec("ping -c 10 " + hostName);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Example: "10 packets transmitted, 10 received, 0% packet loss, time 9012ms" is
                // split on commas, and " 0% packet loss" is reduced to "0", so packetLoss becomes
                // 0.
                if (line.contains("packet loss")) {
                    String[] parts = line.split(",");
                    for (String part : parts) {
                        if (part.contains("packet loss")) {
                            String numberStr = part.replace("packet loss", "");
                            numberStr = numberStr.replace("%", "").trim();
                            packetLoss = Integer.parseInt(numberStr);
                            break;
                        }
                    }
                }
                if (line.contains("avg")) {
                    // Searching from index 20 skips the slashes in "rtt min/avg/max/mdev = ". In
                    // "rtt min/avg/max/mdev = 12.345/23.456/34.567/1.234 ms" the slash found is at
                    // 29 and the next dot at 32, so ping becomes 23.
                    int startIndex = line.indexOf("/", 20);
                    int endIndex = line.indexOf(".", startIndex);
                    ping = Integer.parseInt(line.substring(startIndex + 1, endIndex));
                }
            }
        } finally {
            process.destroy();
        }
    }

}
