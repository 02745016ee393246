package rego.printlib.export;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the rego serial printer library (device). No printer is attached here: connecting
 * answers 0 (failed), the status queries answer 1 (not connected), and page and print calls go
 * nowhere.
 */
public class regoPrinter {

    public regoPrinter(Context context) {
    }

    public int CON_ConnectDevices(String name, String port, int timeout) {
        return 0;
    }

    public void CON_CloseDevices(int handle) {
    }

    public int CON_QueryStatus(int handle) {
        return 1;
    }

    public int CON_QueryPrintStatus(int handle) {
        return 1;
    }

    public void CON_PageStart(int handle, boolean graphicMode, int width, int height) {
    }

    public void CON_PageEnd(int handle, int transferMode) {
    }

    public void ASCII_CtrlReset(int handle) {
    }

    public void ASCII_CtrlAlignType(int handle, int alignType) {
    }

    public void ASCII_PrintString(int handle, int widthTimes, int heightTimes, int bold, int underline,
            int reverse, String text, String encoding) {
    }

    public void ASCII_CtrlPrintCRLF(int handle, int lines) {
    }

    public void DRAW_SetFillMode(boolean fill) {
    }

    public void DRAW_SetLineWidth(int width) {
    }

    public void DRAW_PrintPicture(int handle, Bitmap bitmap, int x, int y, int width, int height) {
    }
}
