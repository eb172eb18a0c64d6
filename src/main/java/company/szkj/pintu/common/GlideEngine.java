package company.szkj.pintu.common;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * The picker's image engine. The picker stand-in hands the pick to the device's own picker, which draws its own
 * thumbnails, so the engine has nothing to load.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
