package com.ralnevio.documentreader.api;

import com.ralnevio.common.utils.RegulaLog;

import java.lang.reflect.Field;

/**
 * One image of a set handed to the engine (several pages, or frames under different lights):
 * pixels, page, size, type (254 = ARGB), light and exposure. The engine takes it as its own
 * image class, which has fields of the same names.
 */
class CoreImageData {
    private static final String CORE_IMAGE_CLASS = "com.ralnevio.core.ImageResult";

    byte[] imgBytes;
    int pageIndex;
    int width;
    int height;
    int type;
    int light;
    int exposure;

    static Class<?> getImageResultClass() {
        try {
            return Class.forName(CORE_IMAGE_CLASS);
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("Core API is absent. You should include Core API to your project.");
        }
    }

    /**
     * A copy as the engine's image class, field by field by name.
     */
    Object getImageResult() {
        try {
            Class<?> coreClass = getImageResultClass();
            Object image = coreClass.newInstance();
            for (Field field : CoreImageData.class.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                try {
                    coreClass.getField(field.getName()).set(image, field.get(this));
                } catch (NoSuchFieldException e) {
                    RegulaLog.d(e);
                }
            }
            return image;
        } catch (InstantiationException | IllegalAccessException e) {
            RegulaLog.d(e);
            return null;
        }
    }
}
