// Stand-in for Qiniu PLDroid ShortVideo's PLUploadSetting: the upload settings (the defaults suffice here).
package com.qiniu.pili.droid.shortvideo;

public class PLUploadSetting {
}
