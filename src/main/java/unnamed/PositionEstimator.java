/*
 * Defines start/stop, listener hookup, reset and read-back for a position source that
 * PositionTracker implements.
 */
package unnamed;

public interface PositionEstimator 
{
	void start();
	void stop();
	void setListener(PositionListener l);
	void clearListener();
	void resetPosition(IndoorLocation p, double uncertainty) throws SdkException;
	MapModel getMapModel();
    IndoorLocation getPosition();
    double getUncertainty();
    boolean isRunning();


}
