/*
 * Dead-reckons an indoor position. Each predict call advances a map-frame position by one
 * configured step length along the latest heading and grows a 2x2 position covariance, whose
 * widest-axis standard deviation is reported as the uncertainty. Heading arrives through
 * setHeading and floor changes through setFloor. start and stop register and unregister the step
 * listener and compass with SensorRegistry and start or stop the motion sensor. Position is held
 * as a MapPosition and converted through the MapModel on reset, read-back and each notification,
 * and a single listener receives position, heading and accuracy updates.
 */
package unnamed;

public class PositionTracker implements SensorListener, HeadingListener, TimerListener, PositionEstimator
{

    private final MotionSensor motionSensor;
    private final Compass compass;

    private MapPosition position;
    private double heading = 0;

    private MapModel mapModel;
    private StepListener stepListener;

    private PositionListener listener = null;
    private boolean running;

    /**
     * stepVariance is 0.3 squared, a step-length standard deviation of 0.3 in the unit of
     * config.stepLength.
     */
    private double stepVariance = 0.3 * 0.3;
    private double headingVariance = 0.0039478417604357436;

    /**
     * Covariance of the map-frame x/y position. It is zero unless set by the three-argument
     * constructor or resetPosition, and predict adds to it.
     */
    private double covXX = 0;
    private double covXY = 0;
    private double covYY = 0;

    private static final Settings config = Settings.get();

    /**
     * The compass is seeded with the estimate's heading, but the tracker's own heading field is
     * set to 0 here and changes only through setHeading.
     */
    public PositionTracker(MapModel mapModel, IndoorLocation estimate)
    {

        motionSensor = new MotionSensor();
        motionSensor.tracker = this;

        this.mapModel = mapModel;

        this.position = mapModel.toMapPosition(estimate);

        compass = new Compass();
        double initHeading = estimate.getHeading();
        compass.setHeading(initHeading);
        compass.listener = this;
        heading = 0;

        stepListener = new StepListener(this);

        running = false;
    }

    /**
     * Starts with a circular covariance. Uncertainty 2 gives covXX = covYY = 4 and covXY = 0, so
     * getUncertainty returns 2.
     */
    public PositionTracker(MapModel mapModel, IndoorLocation estimate, double uncertainty)
    {

        this(mapModel, estimate);

        covXX = uncertainty * uncertainty;
        covYY = uncertainty * uncertainty;
        covXY = 0;
    }

    public final void setListener(PositionListener listener)
    {

        this.listener = listener;
    }

    public final void clearListener()
    {

        this.listener = null;
    }

    public final void start()
    {

        SensorRegistry.register(stepListener);
        motionSensor.start();

        SensorRegistry.register(compass);

        running = true;
    }

    public final void stop()
    {

        running = false;

        motionSensor.stop();
        SensorRegistry.unregister(compass);
        SensorRegistry.unregister(stepListener);
    }

    /**
     * The compass heading becomes the map angle theta = mapRotation - heading. For example,
     * stepLength 0.7, mapRotation 0 and heading 0 give dx = 0.7 and dy = 0, moving the point 0.7
     * along map x on the same floor.
     */
    public final void predict()
    {

        Motion motion = new Motion(config.stepLength, heading);

        // fuse motion
        double theta = mapModel.mapRotation - motion.heading;
        double dx = motion.distance * Math.cos(theta);
        double dy = motion.distance * Math.sin(theta);
        position = new MapPosition(position.getX() + dx, position.getY() + dy, position.floor);

        // propagate the position covariance through the step
        double cosS = Math.cos(mapModel.mapRotation - motion.heading);
        double sinS = Math.sin(mapModel.mapRotation - motion.heading);
        // lX and lY are the derivatives of dx and dy with respect to theta. Each increment is
        // J*diag(stepVariance, headingVariance)*J^T with J = [[cosS, lX], [sinS, lY]]. With theta
        // = 0 and distance 0.7, dXX = 0.09, dXY = 0 and dYY = 0.49 * headingVariance.
        double lX = -motion.distance * Math.sin(mapModel.mapRotation - motion.heading);
        double lY = motion.distance * Math.cos(mapModel.mapRotation - motion.heading);
        double dXX = cosS * cosS * stepVariance + lX * lX * headingVariance;
        double dXY = cosS * stepVariance * sinS + lX * lY * headingVariance;
        double dYY = sinS * sinS * stepVariance + lY * lY * headingVariance;
        covXX += dXX;
        covXY += dXY;
        covYY += dYY;

        notifyListener();
    }

    /**
     * Stores the heading that the next predict uses and forwards it with its accuracy; it neither
     * moves the position nor sends a position update.
     */
    public final void setHeading(double heading, int accuracy)
    {

        this.heading = heading;

        if (listener != null)
        {
            listener.onHeadingChanged(heading, accuracy);
        }
    }

    /**
     * Sends the local position with the covariance uncertainty, always marked CONFIRMED and STEP.
     * It then sends an accuracy radius computed from the accelerometer and step count, not from
     * the covariance.
     */
    private void notifyListener()
    {

        if (listener != null)
        {
            listener.onPositionUpdate(mapModel.toLocal(position), getUncertainty(), IndoorLocationInfo.CONFIRMED, MotionType.STEP);
            listener.onAccuracyChanged(computeRadius());
        }
    }

    public final double getSpeed()
    {

        return 0.0;
    }

    /**
     * Replaces the position and restarts the covariance as a circle of the given radius, dropping
     * all growth from earlier steps. It then notifies, so the listener sees the jump at once.
     */
    public final void resetPosition(IndoorLocation estimate, double uncertainty)
    {

        position = mapModel.toMapPosition(estimate);
        covXX = uncertainty * uncertainty;
        covXY = 0;
        covYY = uncertainty * uncertainty;

        notifyListener();
    }

    public final MapModel getMapModel()
    {

        return mapModel;
    }

    public final IndoorLocation getPosition()
    {

        return new IndoorLocation(mapModel.toLocal(position));
    }

    /**
     * Does nothing while floor changes are disabled in Settings. Otherwise the requested index
     * goes through resolveFloor with the current floor, and the position keeps its planar point
     * and takes the result only if isValidFloor accepts it; no listener is notified.
     */
    public final void setFloor(int floorIndex)
    {

        if (!config.floorChangesEnabled)
        {
            return;
        }

        floorIndex = mapModel.resolveFloor(position.floor.intValue(), floorIndex);

        if (mapModel.isValidFloor(floorIndex))
        {
            position = new MapPosition(position.getPlanarPoint(), floorIndex);
        }
    }

    private int computeRadius()
    {

        return MathUtil.computeAccuracy(motionSensor.accelerometer.read(), stepListener.stepCount);

    }

    /**
     * Sends only the accuracy radius, with no position update, and does nothing when no listener
     * is set.
     */
    public final void publishAccuracy()
    {

        if (listener != null)
        {
            listener.onAccuracyChanged(computeRadius());
        }
    }

    public final void publishAccuracyNow()
    {

        if (listener != null)
        {
            listener.onAccuracyChanged(computeRadius());
        }
    }

    /**
     * Returns the square root of the covariance's larger eigenvalue. For example, covXX = 4, covYY
     * = 1 and covXY = 0 give e = 2.5 and f = sqrt(6.25 - 4) = 1.5, so the result is sqrt(4) = 2.
     */
    public final double getUncertainty()
    {

        double e = (covXX + covYY) / 2;
        double f = Math.sqrt((covXX + covYY) * (covXX + covYY) / 4 - covXX * covYY + covXY * covXY);
        return Math.sqrt(e + f);
    }

    public final boolean isRunning()
    {

        return running;
    }

}
