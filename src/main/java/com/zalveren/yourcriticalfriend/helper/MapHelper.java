package com.zalveren.yourcriticalfriend.helper;

/**
 * Hit-tests the square envelope maps. The maps are N x N pixels at scale 1 (large 872, small
 * 328, mini 200) and split into four boxes with a gap of N/10 between them: 1 who top-left,
 * 2 why top-right, 3 what bottom-left, 4 where bottom-right. x and y are in the scaled image and
 * scale is the scaled width divided by N. A touch in a gap or outside the map gives -1.
 */
public class MapHelper {

    private static final int MAP_SIZE_LARGE = 872;
    private static final int MAP_SIZE_SMALL = 328;
    private static final int MAP_SIZE_MINI = 200;

    public static int getEnvelopeLargeMapSegment(int x, int y, float scale) {
        return getEnvelopeMapSegment(x, y, scale, MAP_SIZE_LARGE);
    }

    public static int getEnvelopeSmallMapSegment(int x, int y, float scale) {
        return getEnvelopeMapSegment(x, y, scale, MAP_SIZE_SMALL);
    }

    public static int getEnvelopeMiniMapSegment(int x, int y, float scale) {
        return getEnvelopeMapSegment(x, y, scale, MAP_SIZE_MINI);
    }

    /**
     * For example on the large map at scale 0.5, (100, 300) is (200, 600) in map units: column
     * 0, row 1, so segment 3 (what).
     */
    private static int getEnvelopeMapSegment(int x, int y, float scale, int size) {
        float u = x / scale;
        float v = y / scale;

        int column = boxIndex(u, size);
        int row = boxIndex(v, size);
        if (column < 0 || row < 0) {
            return EnvelopeHelper.ENVELOPE_SEGMENT_NOT_FOUND;
        }
        return 1 + column + 2 * row;
    }

    /**
     * 0 for the first box, 1 for the second, -1 for the gap between them or outside [0, size].
     */
    private static int boxIndex(float position, int size) {
        float gap = size / 10f;
        if (position < 0 || position > size) {
            return -1;
        }
        if (position < size / 2f - gap / 2f) {
            return 0;
        }
        if (position > size / 2f + gap / 2f) {
            return 1;
        }
        return -1;
    }
}
