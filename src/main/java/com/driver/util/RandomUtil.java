/*
 * Draws random ints from one shared Random.
 */
package com.driver.util;

import java.util.Random;

public class RandomUtil {
    private static final Random random = new Random();

    /**
     * 0 到 max（含）之间的随机数
     */
    public static int getRandom(int max) {
        // The bound is max + 1, so max 3 yields 0 to 3. A max below 0 makes nextInt throw.
        return random.nextInt(max + 1);
    }
}
