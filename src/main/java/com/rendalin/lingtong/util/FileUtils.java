package com.rendalin.lingtong.util;

import com.rendalin.lingtong.App;
import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.ui.util.ListUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the service layer. Directories named here lie under the app's private files
 * directory.
 */
public class FileUtils {

    /**
     * The directory is not created here.
     */
    public static File getFilesDirectory(String name) {
        return new File(App.getAppContext().getFilesDir(), name);
    }

    /**
     * Writes the block's payload, creating the parent directories; false on any failure.
     */
    public static boolean saveBinaryBlock(File file, BinaryBlock block) {
        if (block == null || block.getPayload() == null) {
            return false;
        }
        return writeBytesToFile(file, block.getPayload());
    }

    public static boolean writeStringToFile(File file, String content) {
        try {
            return writeBytesToFile(file, content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean writeBytesToFile(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The plain files in the directory and its subdirectories; empty when it does not exist.
     */
    public static List<File> listFilesInDirectory(String path) {
        List<File> result = new ArrayList<File>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    result.add(file);
                } else if (file.isDirectory()) {
                    result.addAll(listFilesInDirectory(file.getPath()));
                }
            }
        }
        return result;
    }

    /**
     * Total length of all files below dir, counted recursively.
     */
    public static long getDirectorySize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getDirectorySize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * Deletes everything below dir but keeps dir itself.
     */
    public static void deleteDirectoryContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectoryContents(file);
                }
                file.delete();
            }
        }
    }

    /**
     * Saves a picture of the user (ListUtil.getUserDir) under the given file name.
     */
    public static boolean saveFile(String user, BinaryBlock block, String fileName) {
        return saveBinaryBlock(new File(ListUtil.getUserDir(user), fileName), block);
    }

    /**
     * The file's whole content as the payload of a block; null when it cannot be read.
     */
    public static BinaryBlock readDataFromFile(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new BinaryBlock(data.length, data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean pathExists(String path) {
        return path != null && new File(path).exists();
    }
}
