/*
 * A TimerTask that moves its PeriodicScanner on by one scan period each time it fires.
 */
package unnamed;

import java.util.TimerTask;

final class PeriodicScanTask extends TimerTask {
	private final PeriodicScanner scanner;

	PeriodicScanTask(PeriodicScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public void run() {
		scanner.nextPeriod();
	}
}
