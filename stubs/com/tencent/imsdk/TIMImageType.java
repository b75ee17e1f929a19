// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the size variant of a sent image.
package com.tencent.imsdk;

public enum TIMImageType {
    Original, Thumb, Large
}
