/*
 * Reads a whole file into memory, sends its name and Base64 text to the server's upload endpoint,
 * and returns the server's string answer; uploadLog does the same for LogUtil's log file. Both
 * wait for the reply, so they belong off the main thread.
 */
package vchat.common.manager;

import android.util.Base64;

import com.blankj.utilcode.util.FileIOUtils;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Uploads files to the app's server, which answers each with the address it serves it at.
 */
public final class UploadManager {
    public static final UploadManager instance = new UploadManager();

    private UploadManager() {
    }

    public String uploadFile(File file) throws IOException {
        byte[] bytes = FileIOUtils.readFile2BytesByStream(file);
        // A null read means the file could not be read, and it is reported as
        // FileNotFoundException with the file's path.
        if (bytes == null) {
            throw new FileNotFoundException(file.getPath());
        }
        return RestClient.builder().url("/xchat/common/commonApi/UploadFile")
                .params("name", file.getName())
                .params("file", Base64.encodeToString(bytes, Base64.NO_WRAP))
                .build(String.class).execute();
    }

    /**
     * Uploads the app's log file, as LogUtil keeps it.
     */
    public String uploadLog() throws IOException {
        return uploadFile(LogUtil.getLogFile());
    }
}
