/*
 * Declares the payload types of the Alerts namespace and the enums they use. The two annotated
 * classes, DeliverAlertIntention and SetAlert, are instruction payloads read through getters.
 * AlertTimeInfo and AlertDateTime describe the times these payloads carry. Optional fields start
 * as Optional.empty(), so an unset field is not null.
 */
package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

/**
 * Alarms, timers and reminders: the instructions that set and manage them.
 */
public class Alerts {

    /**
     * Each constant carries a fixed numeric id from 0 to 8, returned by getId; the id stays with
     * its constant even if the constants are reordered, unlike ordinal().
     */
    public enum AlertCircleType {
        ONCE(0),
        EVERYDAY(1),
        WORKDAY(2),
        MONDAY_TO_FRIDAY(3),
        HOLIDAY(4),
        WEEKEND(5),
        WEEKLY(6),
        MONTHLY(7),
        YEARLY(8);

        private final int id;

        AlertCircleType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Like AlertCircleType, each kind has a fixed id: ALARM 0, TIMER 1 and REMINDER 2.
     */
    public enum AlertType {
        ALARM(0),
        TIMER(1),
        REMINDER(2);

        private final int id;

        AlertType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Operations of DeliverAlertIntention; unlike the two id-bearing enums above, these constants
     * carry no numeric id.
     */
    public enum AlertOperation {
        QUERY, DELETE, CLOSE, OPEN, PAUSE, PROCEED
    }

    public enum AlertStatus {
    }

    public enum ExamItemType {
    }

    public enum AlertTimeType {
        DATETIME, DURATION
    }

    public static class Ringtone {
    }

    /**
     * The time is kept as an unparsed string; nothing here checks its format.
     */
    public static class AlertDateTime {
        private String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * type is a plain field, while datetime and the start and end pair are all optional, so a
     * reader checks each one before use.
     */
    public static class AlertTimeInfo {
        private AlertTimeType type;
        private Optional<AlertDateTime> datetime = Optional.empty();
        private Optional<AlertDateTime> start_datetime = Optional.empty();
        private Optional<AlertDateTime> end_datetime = Optional.empty();

        public AlertTimeType getType() {
            return type;
        }

        public Optional<AlertDateTime> getDatetime() {
            return datetime;
        }

        public Optional<AlertDateTime> getStartDatetime() {
            return start_datetime;
        }

        public Optional<AlertDateTime> getEndDatetime() {
            return end_datetime;
        }
    }

    /**
     * operation and type are plain fields, while the time, the repeat circle with its extra text,
     * and the event are optional.
     */
    @NamespaceName(namespace = "Alerts", name = "DeliverAlertIntention")
    public static class DeliverAlertIntention implements InstructionPayload {
        private AlertOperation operation;
        private AlertType type;
        private Optional<AlertTimeInfo> time = Optional.empty();
        private Optional<AlertCircleType> circle = Optional.empty();
        private Optional<String> circle_extra = Optional.empty();
        private Optional<String> event = Optional.empty();

        public AlertOperation getOperation() {
            return operation;
        }

        public AlertType getType() {
            return type;
        }

        public Optional<AlertTimeInfo> getTime() {
            return time;
        }

        public Optional<AlertCircleType> getCircle() {
            return circle;
        }

        public Optional<String> getCircleExtra() {
            return circle_extra;
        }

        public Optional<String> getEvent() {
            return event;
        }
    }

    /**
     * Unlike DeliverAlertIntention, the time here is a plain datetime string rather than an
     * AlertTimeInfo; the repeat circle, circle_extra, offset, event and reminder text are
     * optional.
     */
    @NamespaceName(namespace = "Alerts", name = "SetAlert")
    public static class SetAlert implements InstructionPayload {
        private AlertType type;
        private String datetime;
        private Optional<AlertCircleType> circle = Optional.empty();
        private Optional<String> circle_extra = Optional.empty();
        private Optional<String> offset = Optional.empty();
        private Optional<String> event = Optional.empty();
        private Optional<String> reminder = Optional.empty();

        public AlertType getType() {
            return type;
        }

        public String getDatetime() {
            return datetime;
        }

        public Optional<AlertCircleType> getCircle() {
            return circle;
        }

        public Optional<String> getCircleExtra() {
            return circle_extra;
        }

        public Optional<String> getOffset() {
            return offset;
        }

        public Optional<String> getEvent() {
            return event;
        }

        public Optional<String> getReminder() {
            return reminder;
        }
    }
}
