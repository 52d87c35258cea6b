/*
 * Holds shared string keys for scan values. Matching relies on the string values, not field names,
 * so changing a value breaks any data passed or stored under the old key.
 */
package com.torleza.mg.torleza.util;

public class Constant {

    public static final String SCAN_MODULE = "scan_module";

    public static final String SCAN_RESULT_DATA = "scan_result_data";

    public static final String SCAN_FULL_PICTURE_PATH = "scan_full_picture_path";

    public static final String SCAN_FULL_PICTURE_PATH2 = "scan_full_picture_path2";

    public static final String SCAN_FULL_PICTURE_PATH3 = "scan_full_picture_path3";


    public static final String SCAN_FACE_PICTURE_PATH = "scan_face_picture_path";

}
