/*
 * Drives a printer on a serial line through the regoPrinter library. connect opens the device and
 * keeps the handle that the device calls take; destroy closes it. Each print first runs init,
 * which checks printer status and resets the printer, then sends pages: CON_PageStart opens a
 * page, ASCII_ or DRAW_ calls fill it, and CON_PageEnd sends it. init and print throw unless
 * connect has succeeded.
 */
package com.newland.jsums.paylib;

import android.content.Context;
import android.graphics.Bitmap;

import rego.printlib.export.preDefiniation;
import rego.printlib.export.regoPrinter;

/**
 * 串口打印控制器
 */
public class SerialPrinterController implements PrinterController {
    private static SerialPrinterController instance;
    /**
     * Built once, in the constructor, from the static context.
     */
    private regoPrinter mPrinter = null;//雷格打印机库引用
    /**
     * Handle from CON_ConnectDevices, 0 when not connected; passed to every device call.
     */
    private int mConnectState = 0;//连接状态
    /**
     * Flag checked by init and print before they touch the device.
     */
    private boolean mConnect = false;//连接状态
    /**
     * Set by getInstance just before the constructor reads it; later calls replace it, but the
     * printer built on the first call is kept.
     */
    private static Context context;//上下文引用
    /**
     * Text pages use this width; the bitmap page passes 384 as a literal.
     */
    private static final int WIDTH = 384;// 打印机宽度
    private static final int HEIGHT = 400;// 打印最大高度

    private SerialPrinterController() {
        mPrinter = new regoPrinter(context);
    }

    public static SerialPrinterController getInstance(Context context) {
        SerialPrinterController.context = context;
        if (instance == null) {
            instance = new SerialPrinterController();
        }
        return instance;

    }

    @Override
    public void connect() throws Exception {
        try {
            // A return of 0 means failure; any other value is the handle for later calls.
            int state = mPrinter.CON_ConnectDevices("RG-K532", "/dev/ttyS1:9600", 200);
            if (state == 0) {
                throw new Exception("打印机连接失败");
            } else {
                mConnect = true;
                mConnectState = state;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("打印机连接失败");
        }
    }

    @Override
    public void destroy() {
        // Resetting the handle and the flag makes init and print refuse until connect runs again.
        mPrinter.CON_CloseDevices(mConnectState);
        mConnectState = 0;
        mConnect = false;
    }

    @Override
    public void init() throws Exception {
        if (mConnect == false) {
            throw new Exception("设备未连接");
        }
        // Status 0 means ready; 1, 2 and 3 each throw with their own message, and any other value
        // throws the unknown-error message.
        int status = mPrinter.CON_QueryStatus(mConnectState);
        switch (status) {
            case 0:
                break;
            case 1:
                throw new Exception("网络未连接");
            case 2:
                throw new Exception("打印机不能使用");
            case 3:
                throw new Exception("打印机无纸");
            default:
                throw new Exception("未知错误");

        }

        // A page with no size that carries only the reset command.
        mPrinter.CON_PageStart(mConnectState, false, 0, 0);

		/* 初始化 */
        mPrinter.ASCII_CtrlReset(mConnectState);
		/* 文件结束 */

        mPrinter.CON_PageEnd(mConnectState, preDefiniation.TransferMode.TM_NONE.getValue());
    }

    @Override
    public void print(String text) throws Exception {
        print(text, preDefiniation.AlignType.AT_LEFT);
    }

    @Override
    public void print(String text, preDefiniation.AlignType align) throws Exception {
        if (mConnect == false) {
            throw new Exception("设备未连接");
        }
        // Calling init on every print makes each print re-check status and reset the printer
        // before any text is sent.
        init();
        // Alignment goes in its own page, sent before the text page so that it applies to the
        // text.
        mPrinter.CON_PageStart(mConnectState, false, 0, 0);
		/* 设置对齐方式 */
        mPrinter.ASCII_CtrlAlignType(mConnectState, align.getValue());
        mPrinter.CON_PageEnd(mConnectState, preDefiniation.TransferMode.TM_NONE.getValue());

		/* 文件开始 */
        mPrinter.CON_PageStart(mConnectState, false, WIDTH, HEIGHT);
		/* 文本区域 */
        mPrinter.ASCII_PrintString(mConnectState, 0, 0, 0, 0, 0, text,
                "gb2312");
		/* 换行 */
        mPrinter.ASCII_CtrlPrintCRLF(mConnectState, 1);

		/* 文件结束 */
        mPrinter.CON_PageEnd(mConnectState, preDefiniation.TransferMode.TM_NONE.getValue());
    }

    @Override
    public void print(Bitmap bmp) throws Exception {
        if (mConnect == false) {
            throw new Exception("设备未连接");
        }
        init();
        // A 384 by 200 page; the picture is drawn at x 50, y 0 with size 300 by 150, so its right
        // edge at 350 stays within the 384 width.
        mPrinter.CON_PageStart(mConnectState, true, 384, 200); // 新建页
        mPrinter.ASCII_CtrlReset(mConnectState);// 打印机复位
        mPrinter.DRAW_SetFillMode(false);// 设置填充模式
        mPrinter.DRAW_SetLineWidth(4);

        mPrinter.DRAW_PrintPicture(mConnectState, bmp, (int) 50, (int) 0,
                (int) 300, (int) 150);

        mPrinter.CON_PageEnd(mConnectState, preDefiniation.TransferMode.TM_NONE.getValue()); // 结束页
        mPrinter.CON_QueryPrintStatus(mConnectState);

    }
}
