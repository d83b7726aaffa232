/*
 * Serializable holder for one image's full path, thumbnail path, id and selection flag.
 */
package com.velvoto.mytestpic;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imagePath;
    public String thumbnailPath;
    public String imageId;
    public boolean isSelected = false;
}
