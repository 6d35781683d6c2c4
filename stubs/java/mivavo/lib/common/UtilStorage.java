// Replacement for the maker's shared library: folders and files on the app's storage (external
// files dir when it has room, else the internal files dir).
package mivavo.lib.common;

import android.content.Context;

import java.io.File;

public class UtilStorage {

    /**
     * The storage base with at least minBytes usable: the external files dir first, then the
     * internal files dir; null when neither has room.
     */
    private static File getBase(Context context, long minBytes) {
        File external = context.getExternalFilesDir(null);
        if (external != null && external.isDirectory() && external.getUsableSpace() >= minBytes) {
            return external;
        }
        File internal = context.getFilesDir();
        if (internal != null && internal.getUsableSpace() >= minBytes) {
            return internal;
        }
        return null;
    }

    /**
     * Get the folder under the storage base that has minBytes free.
     *
     * @param context  any context
     * @param folder   relative folder
     * @param minBytes usable space needed
     * @param create   make the folder when true
     * @return the folder, or null when no storage has room
     */
    public static File getStorageDirByMinFreeSpace(Context context, String folder, long minBytes, boolean create) {
        File base = getBase(context, minBytes);
        if (base == null) {
            return null;
        }
        File dir = new File(base, folder);
        if (create && !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Get an existing file folder/fileName, looking on external storage first.
     *
     * @return the file, or null when it is in neither storage
     */
    public static File getCacheFile(Context context, String folder, String fileName) {
        File[] bases = {context.getExternalFilesDir(null), context.getFilesDir()};
        for (File base : bases) {
            if (base != null) {
                File file = new File(new File(base, folder), fileName);
                if (file.exists()) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Make the folder rootFolder/subFolder on a storage with minBytes free and return the file
     * fileName in it (deleted first when deleteIfExists).
     *
     * @return the file, or null when there is no room or the folder cannot be made
     */
    public static File createCacheFile(Context context, long minBytes, String rootFolder, String subFolder,
                                       String fileName, boolean deleteIfExists) {
        File dir = getStorageDirByMinFreeSpace(context, rootFolder + File.separator + subFolder, minBytes, true);
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        File file = new File(dir, fileName);
        if (deleteIfExists && file.exists()) {
            file.delete();
        }
        return file;
    }
}
