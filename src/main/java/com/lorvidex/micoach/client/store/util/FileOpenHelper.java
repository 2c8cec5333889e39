package com.lorvidex.micoach.client.store.util;

import com.lorvidex.micoach.client.service.util.FilePathUtils;

import java.io.File;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class FileOpenHelper {
    private static final String FILE_PATH_PREFIX = "file://";
    private static final int PREFIX_LENGTH = FILE_PATH_PREFIX.length();

    public FileConnection openFile(String storeFilePath) throws IOException {
        File parentDir = getFileDirectory(storeFilePath);
        // The parent folders are created first so that opening a new file can succeed; the result
        // of mkdirs is not checked.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        return (FileConnection) Connector.open(storeFilePath);
    }

    public String toUnixFilePath(String jmeFilePath) {
        String result = jmeFilePath;
        if (result != null && result.startsWith(FILE_PATH_PREFIX)) {
            result = FilePathUtils.convertToRealPath(result);
        }
        return result;
    }

    private File getFileDirectory(String path) {
        return new File(toUnixFilePath(path)).getParentFile();
    }
}
