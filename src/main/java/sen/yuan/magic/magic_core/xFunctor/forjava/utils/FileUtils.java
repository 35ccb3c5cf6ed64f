package sen.yuan.magic.magic_core.xFunctor.forjava.utils;

/**
 * The image file store of com.example.lib_base (same files, same folder) under the name the magic
 * callers import: getFilePath, isFileExits, saveFile and saveImageToAlbum are inherited.
 */
public class FileUtils extends com.example.lib_base.util.FileUtils {

    private static class Holder {
        private static final FileUtils INSTANCE = new FileUtils();
    }

    public static FileUtils getInstance() {
        return Holder.INSTANCE;
    }

    private FileUtils() {
    }
}
