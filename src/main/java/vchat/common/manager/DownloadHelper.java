/*
 * Opens one HTTP connection, fails on any answer other than 200, streams the body into the file
 * and always disconnects.
 */
package vchat.common.manager;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an address into a file.
 */
public class DownloadHelper {
    public void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows 10 s to connect and 20 s between reads; a timeout ends as an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                // FileIOUtils reports a failed write by returning false, which is turned here into
                // an IOException.
                if (!FileIOUtils.writeFileFromIS(file, in)) {
                    throw new IOException("could not write " + file);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
