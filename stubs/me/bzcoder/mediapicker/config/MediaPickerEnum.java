// Stand-in for SmartMediaPicker (me.bzcoder.mediapicker): what the picker offers.
package me.bzcoder.mediapicker.config;

public enum MediaPickerEnum {
    /** Pictures and videos together, each kind up to its own maximum. */
    BOTH
}
