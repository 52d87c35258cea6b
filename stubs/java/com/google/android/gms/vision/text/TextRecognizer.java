/*
 * Stand-in for Google Play services vision (com.google.android.gms:play-services-vision, not served by
 * the registry): a detector of the text in a frame. It hands the work on to Tesseract (Debian's
 * tesseract-ocr, through tess4j): each block of text Tesseract finds becomes a TextBlock. The trained
 * data is read from /usr/share/tesseract-ocr/5/tessdata (the setting torleza.tessdata changes it).
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

public class TextRecognizer extends Detector<TextBlock> {

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }

    private final String datapath = System.getProperty("torleza.tessdata", "/usr/share/tesseract-ocr/5/tessdata");
    private Tesseract tesseract;

    private TextRecognizer() {
    }

    /** True when Tesseract's English data is installed. */
    @Override
    public boolean isOperational() {
        return new File(datapath, "eng.traineddata").isFile();
    }

    @Override
    public synchronized SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        if (bitmap == null || !isOperational()) {
            return blocks;
        }
        if (tesseract == null) {
            tesseract = new Tesseract();
            tesseract.setDatapath(datapath);
            tesseract.setLanguage("eng");
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        List<Word> words = tesseract.getWords(image, ITessAPI.TessPageIteratorLevel.RIL_BLOCK);
        for (Word word : words) {
            String text = word.getText().trim();
            if (!text.isEmpty()) {
                blocks.append(blocks.size(), new TextBlock(text));
            }
        }
        return blocks;
    }
}
