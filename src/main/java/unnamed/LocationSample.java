/*
 * Holds one position fix taken from an IndoorLocation, along with its time, uncertainty radius,
 * heading and step count; toString renders every field on one line.
 */
package unnamed;

public final class LocationSample
{

    /**
     * Set from the millis argument; toString and TrajectoryUpload write it as dataTime.
     */
    long timestamp; 
    double latitude;
    double longitude;
    int floorNr; 
    double uncertaintyRadius; 

    double heading;
    /**
     * SampleBuffer adds merged samples' steps into this field when it compacts.
     */
    int steps; // foot step count


    /**
     * Copies latitude, longitude and floor out of location once, so later changes to location do
     * not reach this sample; a null location throws NullPointerException.
     */
    public LocationSample(long millis, IndoorLocation location, double radius, double heading, int steps)
    {

        this.timestamp = millis;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.floorNr = location.floorNr;
        this.uncertaintyRadius = radius;
        this.heading = heading;
        this.steps = steps;
    }

    @Override
    public final String toString()
    {

        String ss = "dataTime: " + timestamp + ", lat: " + latitude + ", lon: " + longitude + ", floorNr: " + floorNr +
                ", uncertaintyRadius: " + uncertaintyRadius + ", heading: " + heading + ", steps: " + steps;
        return ss;
    }


}
