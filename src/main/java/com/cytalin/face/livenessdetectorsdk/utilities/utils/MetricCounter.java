package com.cytalin.face.livenessdetectorsdk.utilities.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide running totals per category and key, stored as decimal strings.
 */
public class MetricCounter {
  static Map<String, Map<String, String>> counters =
      new ConcurrentHashMap<String, Map<String, String>>();

  /**
   * Adds a value to the counter stored under the given category and key.
   *
   * @param category category name. e.g. camera
   * @param key key name. e.g. smile
   * @param value total increment of this moment.
   */
  public static synchronized void addCounter(String category, String key, double value) {
    // synchronized makes the check-then-create and read-add-write atomic between addCounter calls.
    // Any exception is logged and leaves the previous total in place.
    try {
      if (!counters.containsKey(category)) {
        counters.put(category, new ConcurrentHashMap<String, String>());
      }
      Map<String, String> category_counters = counters.get(category);
      String val = category_counters.get(key);
      double oldVal = 0.0;
      if (val != null) {
        try {
          // An unparsable stored value counts as 0 and is overwritten.
          oldVal = Double.parseDouble(val);
        } catch (Exception e) {
          LogUtil.e("AcmeMetric", "invalid double string", e);
        }
      }
      double newVal = value + oldVal;
      LogUtil.i("AcmeMetric", "update " + key + " from " + oldVal + " to " + newVal);
      category_counters.put(key, Double.toString(newVal));
    } catch (Exception e) {
      LogUtil.e("AcmeMetric", "add counter ", e);
    }
  }
}
