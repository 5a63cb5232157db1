package events;

/**
 * Asks the shown screens to show their help tooltips again.
 */
public class MessageEvent {
}
