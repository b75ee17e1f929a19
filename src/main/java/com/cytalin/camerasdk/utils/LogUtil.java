package com.cytalin.camerasdk.utils;

/**
 * the camera module's name for the SDK logger
 */
public class LogUtil extends com.cytalin.face.livenessdetectorsdk.utilities.utils.LogUtil {
}
