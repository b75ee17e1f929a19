// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the kind of a message element.
package com.tencent.imsdk;

public enum TIMElemType {
    /**
     * Fewer kinds than the SDK, which also has File and Video.
     */
    Invalid, Text, Image, Sound, Location, Custom
}
