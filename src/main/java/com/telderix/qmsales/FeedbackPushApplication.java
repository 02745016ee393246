package com.telderix.qmsales;

import android.app.Application;

/**
 * App 的父类
 */
public class FeedbackPushApplication extends Application {
}
