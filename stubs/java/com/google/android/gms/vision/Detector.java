/*
 * Stand-in for Google Play services vision (com.google.android.gms:play-services-vision, not served by
 * the registry): the base of a detector. A frame handed to receiveFrame is run through detect() and the
 * items found go to the processor set with setProcessor. Subclasses: barcode.BarcodeDetector (zxing) and
 * text.TextRecognizer.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    /** Receives the items found in each frame. */
    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    /** The items found in one frame, keyed by item number. */
    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }

    private Processor<T> processor;

    /** Finds the items in one frame. */
    public abstract SparseArray<T> detect(Frame frame);

    /** True when the detector can work; the base one always can. */
    public boolean isOperational() {
        return true;
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Runs detect() on the frame and hands what it found to the processor. */
    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        Processor<T> p = processor;
        if (p != null) {
            p.receiveDetections(new Detections<>(items));
        }
    }

    public void release() {
        Processor<T> p = processor;
        processor = null;
        if (p != null) {
            p.release();
        }
    }
}
