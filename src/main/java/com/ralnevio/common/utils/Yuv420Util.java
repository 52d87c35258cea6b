/*
 * Repacks an NV21 frame (a Y plane, then quarter-size interleaved V,U pairs) into planar I420 or
 * into U,V-interleaved order; the Y plane is copied unchanged.
 */
package com.ralnevio.common.utils;

public class Yuv420Util {

    public static void Nv21ToI420(byte[] src_nv21_data, byte[] dst_i420_data, int width, int height) {
        int i;
        int x_size = width * height;
        System.arraycopy(src_nv21_data, 0, dst_i420_data, 0, x_size);	//赋值y数据
        // For width 4 and height 2, x_size is 8 and two pairs follow Y: U comes from each odd byte
        // and V from each even one, filling a 12-byte destination.
        for (i = 0; i < x_size / 4; i++) {
            dst_i420_data[i + x_size] = src_nv21_data[x_size + 2 * i + 1];			//u
            dst_i420_data[i + x_size + x_size / 4] = src_nv21_data[x_size + 2 * i];	//v
        }
    }

    public static void Nv21ToYuv420SP(byte[] src_nv21_data, byte[] dst_i420_data, int width, int height) {
        int i;
        int x_size = width * height;
        System.arraycopy(src_nv21_data, 0, dst_i420_data, 0, x_size);	//赋值y数据
        for (i = 0; i < x_size / 4; i++) {
            dst_i420_data[x_size + 2 * i] = src_nv21_data[x_size + 2 * i + 1];			//u
            dst_i420_data[x_size + 2 * i + 1] = src_nv21_data[x_size + 2 * i];			//v
        }
    }

}
