/*
 * Presents the inclusive integer range from start to end as a Sequence, from 0 through 9 by
 * default.
 */
package com.dravavik.mall.adapter.sequence;

public class RangeSequence implements Sequence {

    private static final int DEFAULT_MIN = 0;
    public static final int DEFAULT_MAX = 9;


    private int start;
    private int end;

    public RangeSequence(){
        this(DEFAULT_MIN, DEFAULT_MAX);
    }

    public RangeSequence(int min, int max) {
        start = min;
        end = max;
    }

    @Override
    public int size() {
        // Both ends count, so 0 to 9 gives 10.
        return end - start + 1;
    }

    @Override
    public Object getItem(int index) {
        // getItem and indexOf mirror each other: with start 5, index 2 gives 7 and 7 gives back 2.
        // An index outside the range gives 0.
        if(index >= 0 && index < this.size()){
            return start + index;
        }
        return 0;
    }


    @Override
    public int indexOf(Object item) {
        return (Integer) item - start;
    }

}
