/*
 * Scans one folder, not its subfolders, and returns a MaterialBean for each image file, sorted by
 * modification time with the newest first.
 */
package company.szkj.pintu.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the images of a folder, newest first.
 */
public class FileBrowerManage {

    public static ArrayList<MaterialBean> getFileList(String folder) {
        ArrayList<MaterialBean> list = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        // listFiles gives null for a missing folder or a plain file, so the caller gets an empty
        // list.
        if (files == null) {
            return list;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            // The name is lowered first so photo.JPG matches; the regex needs the whole name to
            // end in one of the listed extensions.
            if (file.isFile() && name.matches(".*\\.(png|jpg|jpeg|webp|bmp)")) {
                MaterialBean bean = new MaterialBean();
                bean.name = file.getName();
                bean.path = file.getAbsolutePath();
                bean.time = file.lastModified();
                list.add(bean);
            }
        }
        Collections.sort(list, new Comparator<MaterialBean>() {
            @Override
            public int compare(MaterialBean a, MaterialBean b) {
                // Comparing b before a sorts by time in descending order.
                return Long.compare(b.time, a.time);
            }
        });
        return list;
    }
}
