/*
 * Immutable thread description plus a Builder whose public fields can be set in any order and are
 * copied into a ThreadInfo by build.
 */
package model;

/**
 * One thread of a report: its name, importance and stack frames.
 */
public final class ThreadInfo {
    public final String name;
    public final int importance;
    public final ReadOnlyList frames;

    public ThreadInfo(String name, int importance, ReadOnlyList frames) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }

    public static final class Builder {
        public String name;
        public int importance;
        public ReadOnlyList frames;

        /**
         * Unset fields pass their defaults: null name and frames, importance 0.
         */
        public ThreadInfo build() {
            return new ThreadInfo(name, importance, frames);
        }
    }
}
