// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the SDK's log level.
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
