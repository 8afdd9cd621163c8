package app.event;

/**
 * The context a pay event is logged under; PayHelper passes it through to the event log with each
 * event it reports.
 */
public interface EventSink {
}
