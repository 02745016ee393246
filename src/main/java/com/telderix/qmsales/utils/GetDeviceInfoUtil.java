/*
 * Declares a public utility class that has no fields or methods.
 */
package com.telderix.qmsales.utils;

public class GetDeviceInfoUtil{
}
