/*
 * Queues WifiScanUploads for a consumer thread. addScan accepts only CONFIRMED uploads that arrive
 * at least minIntervalMs after the last accepted one, drops the oldest when 100 are queued, and
 * notifies a waiter. awaitFirstScan blocks until the queue is non-empty, and discardFirst removes
 * the head.
 */
package unnamed;

import java.util.ArrayList;

public final class WifiScanBuffer
{
    
    int minIntervalMs = 2000;
    /**
     * Starts at construction time, so an addScan within minIntervalMs of creation is dropped.
     */
    private long lastScanTime = TimeUtil.nowMillis();
    private ArrayList scans;

    public WifiScanBuffer()
    {

        scans = new ArrayList();
    }

    /**
     * Returns the oldest upload without removing it; waits for addScan while the queue is empty.
     * Returns null, with the thread's interrupt status kept, when interrupted while waiting.
     */
    public final synchronized WifiScanUpload awaitFirstScan()
    {

        while (scans.isEmpty())
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return null;
            }
        }

        return (WifiScanUpload) scans.get(0);
    }

    public final synchronized void discardFirst()
    {

        scans.remove(0);
    }

    public final synchronized void addScan(WifiScanUpload s, IndoorLocationInfo indoorLocationInfo)
    {

        // The interval is measured with the clock at the call, not with any time held by the
        // upload.
        long currentTime = TimeUtil.nowMillis();
        long interval = currentTime - lastScanTime;

        if (!indoorLocationInfo.equals(IndoorLocationInfo.CONFIRMED))
        {
            return;
        }

        if (interval >= minIntervalMs)
        {
            // Holds at most 100 entries by removing the oldest before the new one is added.
            if (scanCount() >= 100)
            {

                discardFirst();
            }

            scans.add(s);
            lastScanTime = currentTime;

            notify();

        }
    }

    public final synchronized int scanCount()
    {

        return scans.size();
    }

    /**
     * Empties the queue; a thread blocked in awaitFirstScan keeps waiting.
     */
    public final synchronized void clearScans()
    {

        scans.clear();
    }
}
