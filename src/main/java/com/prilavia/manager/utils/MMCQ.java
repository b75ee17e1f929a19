/*
 * Picks a palette of at most maxColors representative colours from a bitmap. It samples every
 * fifth pixel, skips mostly transparent ones, and counts the rest in a 32×32×32 histogram after
 * dropping the low three bits of each channel. A box around the sampled range is repeatedly cut at
 * the pixel median of its longest axis, first ranked by count and then by count times volume. Each
 * final box's weighted average becomes one entry. All boxes share one histogram and differ only in
 * their bounds.
 */
package com.prilavia.manager.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 改进的中位切分法（Modified Median Cut Quantization）取图片主色
 */
public class MMCQ {

    /**
     * Bits kept per channel; 5 gives 32 levels on each channel.
     */
    private static final int SIGBITS = 5;
    /**
     * A shift of 3 maps 0–255 onto 0–31. For example, 200 >> 3 = 25.
     */
    private static final int RSHIFT = 8 - SIGBITS;
    /**
     * 32768 cells, one for each quantised (r, g, b).
     */
    private static final int HISTO_SIZE = 1 << (3 * SIGBITS);
    /**
     * Bounds each split pass so it ends even if boxes stop growing.
     */
    private static final int MAX_ITERATIONS = 1000;
    /**
     * The share of maxColors reached in the count-only pass. For example, maxColors 8 stops that
     * pass at 6 boxes.
     */
    private static final double FRACT_BY_POPULATION = 0.75;
    //取样间隔
    private static final int STEP = 5;

    /**
     * @return 每项为 {r, g, b}，像素多的颜色在前
     */
    public static List<int[]> compute(Bitmap bitmap, int maxColors) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The whole bitmap is copied even though only every STEP-th pixel is read. For example,
        // 1000×1000 pixels takes 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] histo = new int[HISTO_SIZE];
        int rmin = Integer.MAX_VALUE, rmax = 0, gmin = Integer.MAX_VALUE, gmax = 0, bmin = Integer.MAX_VALUE, bmax = 0;
        // Stepping through the flat array wraps across rows, so the sampled columns shift from row
        // to row when the width is not a multiple of 5.
        for (int i = 0; i < pixels.length; i += STEP) {
            int p = pixels[i];
            // Pixels with alpha below 125 affect neither the histogram nor the bounds.
            if (Color.alpha(p) < 125) {
                continue;
            }
            int r = Color.red(p) >> RSHIFT, g = Color.green(p) >> RSHIFT, b = Color.blue(p) >> RSHIFT;
            histo[index(r, g, b)]++;
            rmin = Math.min(rmin, r);
            rmax = Math.max(rmax, r);
            gmin = Math.min(gmin, g);
            gmax = Math.max(gmax, g);
            bmin = Math.min(bmin, b);
            bmax = Math.max(bmax, b);
        }
        List<int[]> result = new ArrayList<>();
        // rmin still at MAX_VALUE means no opaque pixel was sampled. In that case, or when no
        // colours are asked for, the result is an empty list.
        if (rmin == Integer.MAX_VALUE || maxColors < 1) {
            return result;
        }

        List<VBox> boxes = new ArrayList<>();
        // The first box is the tightest one around the sampled colours, not the whole cube.
        boxes.add(new VBox(rmin, rmax, gmin, gmax, bmin, bmax, histo));
        // For example, maxColors 5 gives ceil(3.75) = 4 boxes by count, then up to 5 boxes by
        // count × volume.
        split(boxes, (int) Math.ceil(FRACT_BY_POPULATION * maxColors), false);
        split(boxes, maxColors, true);

        Collections.sort(boxes, new Comparator<VBox>() {
            @Override
            public int compare(VBox a, VBox b) {
                // Puts the largest pixel count first. Counts are non-negative and at most the
                // sample size, so the subtraction cannot overflow.
                return b.count() - a.count();
            }
        });
        for (VBox box : boxes) {
            result.add(box.avg());
        }
        return result;
    }

    private static int index(int r, int g, int b) {
        // Packs r into bits 10–14, g into bits 5–9 and b into bits 0–4. For example, (1, 2, 3)
        // gives 1024 + 64 + 3 = 1091.
        return (r << (2 * SIGBITS)) + (g << SIGBITS) + b;
    }

    /**
     * 反复切分最大的盒子，直到盒子数达到 target
     */
    private static void split(List<VBox> boxes, int target, final boolean byVolume) {
        Comparator<VBox> order = new Comparator<VBox>() {
            @Override
            public int compare(VBox a, VBox b) {
                // Keys are long because count × volume can exceed int range, and the comparator
                // ranks larger keys first.
                long ka = byVolume ? (long) a.count() * a.volume() : a.count();
                long kb = byVolume ? (long) b.count() * b.volume() : b.count();
                return ka < kb ? 1 : (ka > kb ? -1 : 0);
            }
        };
        int iterations = 0;
        while (boxes.size() < target && iterations++ < MAX_ITERATIONS) {
            Collections.sort(boxes, order);
            int index = -1;
            // Takes the highest-ranked box that still spans more than one cell, since a
            // single-cell box cannot be cut.
            for (int i = 0; i < boxes.size() && index < 0; i++) {
                if (!boxes.get(i).isSingle()) {
                    index = i;
                }
            }
            if (index < 0) {
                //都只剩一种颜色，无法再切分
                break;
            }
            VBox[] parts = boxes.get(index).cut();
            // A cut with an empty half only shrinks the box. It uses up an iteration without
            // adding a box, so MAX_ITERATIONS also bounds these rounds.
            if (parts[0].count() == 0 || parts[1].count() == 0) {
                //一边没有像素：缩小盒子再切
                boxes.set(index, parts[0].count() == 0 ? parts[1] : parts[0]);
            } else {
                boxes.set(index, parts[0]);
                boxes.add(parts[1]);
            }
        }
    }

    /**
     * Axis-aligned box of quantised colours with inclusive bounds on each channel. Every box
     * references the same histogram array.
     */
    private static class VBox {
        int r1, r2, g1, g2, b1, b2;
        final int[] histo;

        VBox(int r1, int r2, int g1, int g2, int b1, int b2, int[] histo) {
            this.r1 = r1;
            this.r2 = r2;
            this.g1 = g1;
            this.g2 = g2;
            this.b1 = b1;
            this.b2 = b2;
            this.histo = histo;
        }

        int volume() {
            // Counts cells, not pixels. For example, bounds 0–3 on every axis give 64.
            return (r2 - r1 + 1) * (g2 - g1 + 1) * (b2 - b1 + 1);
        }

        int count() {
            // Each call rescans every cell in the box, so each sort in split recounts all the
            // boxes.
            int n = 0;
            for (int r = r1; r <= r2; r++) {
                for (int g = g1; g <= g2; g++) {
                    for (int b = b1; b <= b2; b++) {
                        n += histo[index(r, g, b)];
                    }
                }
            }
            return n;
        }

        int[] avg() {
            // Each quantised level covers 8 original values, and the +0.5 takes the centre of that
            // range. For example, level 25 maps to 25.5 × 8 = 204.
            int mult = 1 << RSHIFT;
            long n = 0, rsum = 0, gsum = 0, bsum = 0;
            for (int r = r1; r <= r2; r++) {
                for (int g = g1; g <= g2; g++) {
                    for (int b = b1; b <= b2; b++) {
                        int h = histo[index(r, g, b)];
                        n += h;
                        rsum += h * (r + 0.5) * mult;
                        gsum += h * (g + 0.5) * mult;
                        bsum += h * (b + 0.5) * mult;
                    }
                }
            }
            if (n == 0) {
                // An empty box falls back to its geometric centre. For example, r from 4 to 5
                // gives 8 × 10 / 2 = 40.
                return new int[]{mult * (r1 + r2 + 1) / 2, mult * (g1 + g2 + 1) / 2, mult * (b1 + b2 + 1) / 2};
            }
            // Pixel-weighted mean over the box, truncated to int.
            return new int[]{(int) (rsum / n), (int) (gsum / n), (int) (bsum / n)};
        }

        /**
         * 沿最长的颜色轴在像素数的中位处切成两个盒子
         */
        boolean isSingle() {
            // True when the box is one histogram cell; split uses this to skip boxes that cannot
            // be divided.
            return r1 == r2 && g1 == g2 && b1 == b2;
        }

        VBox[] cut() {
            int rw = r2 - r1, gw = g2 - g1, bw = b2 - b1;
            // The widest axis is chosen; ties go to red, then to green.
            int axis = rw >= gw && rw >= bw ? 0 : (gw >= bw ? 1 : 2);
            int lo = axis == 0 ? r1 : axis == 1 ? g1 : b1;
            int hi = axis == 0 ? r2 : axis == 1 ? g2 : b2;

            // partial[k] holds the running pixel count up to and including slice lo + k.
            int[] partial = new int[hi - lo + 1];
            int total = 0;
            for (int i = lo; i <= hi; i++) {
                total += slice(axis, i);
                partial[i - lo] = total;
            }
            int median = lo;
            // Advances to the first slice where the running count reaches half the total (rounded
            // down), and stops at hi if it never does.
            while (median < hi && partial[median - lo] < total / 2) {
                median++;
            }
            //切在中位与较远一端之间，让两边都不为空
            int left = median - lo, right = hi - median;
            // For example, lo 0, hi 10 and median 2 give left 2 and right 8, so cut = min(9, 2 +
            // 4) = 6 and the halves are 0–6 and 7–10. The clamps keep the cut within lo..hi−1.
            int cut = left <= right ? Math.min(hi - 1, median + right / 2) : Math.max(lo, median - 1 - left / 2);
            // The halves are fresh copies, so the original box's bounds are left unchanged.
            VBox a = copy(), b = copy();
            if (axis == 0) {
                a.r2 = cut;
                b.r1 = cut + 1;
            } else if (axis == 1) {
                a.g2 = cut;
                b.g1 = cut + 1;
            } else {
                a.b2 = cut;
                b.b1 = cut + 1;
            }
            return new VBox[]{a, b};
        }

        private int slice(int axis, int v) {
            int n = 0;
            // Sums the plane where the chosen axis equals v, spanning the box on the other two
            // axes.
            for (int r = axis == 0 ? v : r1; r <= (axis == 0 ? v : r2); r++) {
                for (int g = axis == 1 ? v : g1; g <= (axis == 1 ? v : g2); g++) {
                    for (int b = axis == 2 ? v : b1; b <= (axis == 2 ? v : b2); b++) {
                        n += histo[index(r, g, b)];
                    }
                }
            }
            return n;
        }

        private VBox copy() {
            return new VBox(r1, r2, g1, g2, b1, b2, histo);
        }
    }
}
