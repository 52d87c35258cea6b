package com.ralnevio.documentreader.api.parser;

/**
 * Combines check statuses (0 failed, 1 passed, 2 not done): a failure outweighs everything, a
 * pass outweighs "not done".
 */
public class DocReaderStatusVerifier {

    public static int verifyResultStatus(int accumulated, int next) {
        if (accumulated == 0 || next == 0) return 0;
        if (accumulated == 1 || next == 1) return 1;
        return 2;
    }
}
