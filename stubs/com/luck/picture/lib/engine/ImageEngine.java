// Stand-in for PictureSelector (v2): the image engine type; the device's picker draws its own thumbnails, so it has no members.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
