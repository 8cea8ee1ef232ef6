/*
 * Keeps the most recent log lines as timestamped text, up to a fixed capacity, dropping the oldest
 * first.
 */
package app.location.log;

import java.util.Calendar;
import java.util.LinkedList;

public class LogRingBuffer {
	private LinkedList<String> lines = new LinkedList<String>();
	private int capacity;

	public LogRingBuffer(int limit) {
		capacity = limit;
	}

	public synchronized void addEntry(long timeElapse, String format) {
		// A capacity of zero or less records nothing.
		if (capacity <= 0) {
			return;
		}
		Calendar now = Calendar.getInstance();// Format: "MM-DD hh:mm:ss.sss "
		now.setTimeInMillis(timeElapse);
		String timestamp = String.format("%tm-%td %tH:%tM:%tS.%tL", now, now, now, now, now, now);
		lines.add(timestamp + " - " + format);
		// With a capacity of 2, the third entry evicts the first.
		while(lines.size() > capacity) {
			lines.remove();
		}
	}
}
