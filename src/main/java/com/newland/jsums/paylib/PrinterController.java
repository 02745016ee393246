/*
 * Contract for a printer: connect and init may throw, and print takes plain text, text with a
 * preDefiniation.AlignType alignment, or a Bitmap.
 */
package com.newland.jsums.paylib;

import android.graphics.Bitmap;

import rego.printlib.export.preDefiniation;

/**
 * 打印控制器
 */
public interface PrinterController {

    void connect() throws Exception;

    void destroy();

    void init() throws Exception;

    void print(String text) throws Exception;

    void print(String text, preDefiniation.AlignType align) throws Exception;

    void print(Bitmap bmp) throws Exception;
}
