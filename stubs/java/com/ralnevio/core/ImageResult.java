/*
 * Part of the stand-in for the document reader's recognition engine (see NativeWrapper): the
 * engine's own form of one image of a set, which the library's CoreImageData fills field by field
 * by name.
 */
package com.ralnevio.core;

public class ImageResult {
    public byte[] imgBytes;
    public int pageIndex;
    public int width;
    public int height;
    public int type;
    public int light;
    public int exposure;
}
