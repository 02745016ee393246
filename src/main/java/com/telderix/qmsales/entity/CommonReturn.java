package com.telderix.qmsales.entity;

/**
 * 只关心 status/message 的通用返回
 */
public class CommonReturn extends BaseReturn {
}
