/*
 * Collects CONFIRMED location fixes as LocationSamples for a consumer thread, spacing them by a
 * minimum interval and counting steps between them. addSample notifies a waiter after each append,
 * and awaitFirstSample blocks until a sample exists. takeBatch copies the first 25 samples and
 * discardBatch drops them, while discardFirst drops one. When an append finds 4000 samples held,
 * every second sample is merged away and the interval doubles.
 */
package unnamed;

import java.util.ArrayList;

public final class SampleBuffer
{
    
    /**
     * Base spacing between stored samples; the real threshold is this value times
     * intervalMultiplier.
     */
    int minIntervalMs = 2000;

    /**
     * Starts at construction time, so the first sample needs minIntervalMs to pass after the
     * buffer is created.
     */
    private long lastSampleTime = TimeUtil.nowMillis();

    ArrayList samples;

    /**
     * Doubles at each compaction and drops back to 1 once an addSample call finds 25 or fewer
     * samples.
     */
    private int intervalMultiplier = 1;
    /**
     * Counts STEP updates since the last stored sample, including unconfirmed updates and updates
     * rejected by the interval check.
     */
    private int stepsSinceLast = 0;

    public SampleBuffer()
    {

        samples = new ArrayList();
    }


    /**
     * Returns the oldest sample without removing it. While the list is empty it waits for
     * addSample; it returns null, with the thread's interrupt status kept, when interrupted.
     */
    public final synchronized LocationSample awaitFirstSample()
    {

        while (samples.isEmpty())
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
        return (LocationSample) samples.get(0);
    }


    /**
     * Returns a new list holding the first 25 samples, or null below 25. The samples stay in the
     * buffer until discardBatch removes them.
     */
    public final synchronized ArrayList takeBatch()
    {

        if (samples.size() < 25)
        {
            return null;
        }

        ArrayList batch = new ArrayList();
        batch.ensureCapacity(25);
        for (int ii = 0; ii < 25; ii++)
        {

            batch.add(samples.get(ii));
        }

        return batch;
    }

    public final synchronized void discardFirst()
    {

        samples.remove(0);
    }

    // drops every second sample from the end, adding its steps to the sample after it
    private synchronized void compactSamples()
    {
        int i;
        int size = samples.size();
        // The last sample has no successor to absorb its steps, so its count is carried into
        // stepsSinceLast and from there into the next new sample.
        stepsSinceLast += ((LocationSample) samples.get(size - 1)).steps;
        // Walking down from the end keeps lower indices valid. With s0..s4, i = 4 removes s4, i =
        // 2 adds s2's steps to s3 and removes s2, and i = 0 adds s0's steps to s1 and removes s0,
        // leaving s1 and s3.
        for (i = size - 1; i >= 0; i -= 2)
        {
            if (i < size - 1)
            {
                LocationSample sampleB = (LocationSample) samples.get(i + 1);
                sampleB.steps += ((LocationSample) samples.get(i)).steps;
            }
            samples.remove(i);
        }
    }


    public final synchronized void discardBatch()
    {

        if (samples.size() < 25)
        {
            return;
        }

        for (int ii = 0; ii < 25; ii++)
        {

            samples.remove(0);
        }
    }


    public final synchronized void addSample(long millis, IndoorLocation location, double radius, double heading, IndoorLocationInfo info, MotionType motionType)
    {

        if (sampleCount() <= 25)
        {
            intervalMultiplier = 1;
        }

        if (motionType.equals(MotionType.STEP))
        {
            stepsSinceLast++;
        }

        long interval = millis - lastSampleTime;

        // An unconfirmed fix leaves lastSampleTime and the step count untouched.
        if (!info.equals(IndoorLocationInfo.CONFIRMED))
        {
            return;
        }

        // For example, 4000 held samples compact to 2000 and the multiplier goes from 1 to 2, so
        // later samples need 4000 ms spacing.
        if (interval >= (minIntervalMs * intervalMultiplier))
        {
            if (sampleCount() >= 4000)
            {
                compactSamples();
                intervalMultiplier <<= 1;
            }

            LocationSample sample = new LocationSample(millis, location, radius, heading, stepsSinceLast);
            samples.add(sample);
            lastSampleTime = millis;
            stepsSinceLast = 0;

            // Wakes one thread waiting in awaitFirstSample.
            notify();
        }
    }

    public final synchronized int sampleCount()
    {

        return samples.size();
    }
}
