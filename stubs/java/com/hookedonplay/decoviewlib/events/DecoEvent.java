// Stand-in for the DecoView library's DecoEvent: show a series or move it to a value, after a
// delay and over a duration.
package com.hookedonplay.decoviewlib.events;

public class DecoEvent {
    public enum EventType {
        /**
         * Only show and move exist here; the real enum also has hide, effect and colour-change
         * events.
         */
        EVENT_SHOW,
        EVENT_MOVE
    }

    private final EventType eventType;
    private final boolean show;
    private final float moveTo;
    private final int index;
    private final long delay;
    private final long duration;

    private DecoEvent(Builder builder) {
        eventType = builder.eventType;
        show = builder.show;
        moveTo = builder.moveTo;
        index = builder.index;
        delay = builder.delay;
        duration = builder.duration;
    }

    public EventType getEventType() {
        return eventType;
    }

    public boolean getShow() {
        return show;
    }

    public float getMoveTo() {
        return moveTo;
    }

    /** -1 when the event is for every series. */
    public int getIndex() {
        return index;
    }

    public long getDelay() {
        return delay;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Unlike the real builder, this one has no listener, effect type or interpolator setting.
     */
    public static class Builder {
        private final EventType eventType;
        private boolean show;
        private float moveTo;
        private int index = -1;
        private long delay;
        private long duration = 1000;

        public Builder(EventType eventType, boolean show) {
            this.eventType = eventType;
            this.show = show;
        }

        public Builder(float moveTo) {
            this.eventType = EventType.EVENT_MOVE;
            this.moveTo = moveTo;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
