// Stand-in for the liveness algorithm (no face-liveness package is served).
package com.cytalin.face.prestartdetectorsdk.prestartdetector.datatype;

/**
 * The prestart module's name for the liveness module's
 * FrameData (one sImageConfigForVerify for both).
 */
public class FrameData extends com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.FrameData {
}
