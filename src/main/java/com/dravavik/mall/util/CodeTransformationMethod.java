package com.dravavik.mall.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows an invite code in capitals; the text typed stays as it is.
 */
public class CodeTransformationMethod extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
