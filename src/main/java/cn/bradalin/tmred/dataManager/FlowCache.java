/*
 * Keeps a per-id list of FlowBean objects on disk through Java serialization. saveFlows writes the
 * list under a path built from the app's private flow directory and the id, and loadFlows reads it
 * back through the application context. deleteFlows removes it. All three build the same path, so
 * the same id must be used across calls. Load failures of any kind yield an empty list.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.FlowBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FlowCache {

    public static void saveFlows(Context context, String id, List<? extends FlowBean> flows) {
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            // getDir returns a File whose string has no trailing separator, so the id is appended
            // straight to the directory path. For id "7", the name ends in "flow7_flow.dat".
            String path = context.getDir("flow", 0) + id + "_flow.dat";
            File file = new File(path);
            // Creates a missing parent directory, then the empty file, before it is opened.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file.toString());
            oos = new ObjectOutputStream(fos);
            // The whole list is written as one object, so every element must be Serializable or
            // writeObject throws.
            oos.writeObject(flows);
        } catch (Exception e) {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            return;
        } catch (Throwable error) {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw error;
        }
        // oos is closed before fos, so its buffered bytes are flushed into fos first.
        if (oos != null) {
            try {
                oos.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty list when the file is missing or unreadable, or when it holds an object of
     * another type.
     */
    public static ArrayList<FlowBean<?>> loadFlows(String id) {
        ArrayList<FlowBean<?>> flowList = new ArrayList<>();
        try {
            String path = AppContextLike.getContext().getDir("flow", 0) + id + "_flow.dat";
            // try-with-resources closes ois and then fis, even when readObject throws.
            try (FileInputStream fis = new FileInputStream(path);
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                // The unchecked cast assumes the stored object is an ArrayList, and any other type
                // raises ClassCastException, which is caught below.
                flowList = (ArrayList) ois.readObject();
                return flowList;
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Removes the file that saveFlows writes for this id. A missing file does nothing, and the
     * result of delete is ignored.
     */
    public static void deleteFlows(String id) {
        String path = AppContextLike.getContext().getDir("flow", 0) + id + "_flow.dat";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
