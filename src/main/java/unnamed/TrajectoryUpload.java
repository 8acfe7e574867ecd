package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

/**
 * Request body with trajectory samples and identifiers, written as gzip-compressed UTF-8 JSON.
 */
public final class TrajectoryUpload
{

    private ArrayList samples;

    long sentTime;
    private String mapId, uid, custId, mapVersionId;

    private String sdkVersion;


    public TrajectoryUpload(ArrayList samples, String uid, String mapId, String custId, String mapVersionId, SdkVersion version)
    {

        // The list is stored as given, not copied, so later changes to it appear in writeTo.
        this.samples = samples;


        // sentTime is fixed when the object is constructed, not when it is written.
        sentTime = TimeUtil.nowMillis();

        this.uid = uid;
        this.mapId = mapId;
        this.mapVersionId = mapVersionId;
        this.custId = custId;
        this.sdkVersion = version.toString();
    }

    /**
     * Single-sample form; it writes the same JSON with a one-element navStateArray.
     */
    public TrajectoryUpload(LocationSample sample, String uid, String mapId, String custId, String mapVersionId, SdkVersion version)
    {

        samples = new ArrayList();
        samples.add(sample);


        sentTime = TimeUtil.nowMillis();

        this.uid = uid;
        this.mapId = mapId;
        this.mapVersionId = mapVersionId;
        this.custId = custId;
        this.sdkVersion = version.toString();
    }


    /**
     * Writes the top-level identifiers first, then one object per sample in list order. The
     * samples' timestamp is written under the key dataTime.
     */
    public final void writeTo(OutputStream os) throws IOException
    {
        // gzipped UTF-8 JSON generator
        cB generator = new cz().a(new GZIPOutputStream(os), cy.UTF8);
        // start the top level object
        generator.c();
        generator.a("sentTime", sentTime);
        generator.a("uid", this.uid);

        generator.a("mapId", this.mapId);

        generator.a("mapVersionId", this.mapVersionId);

        generator.a("custId", this.custId);


        generator.a("sdkVersion", this.sdkVersion);


        // start the array field
        generator.d("navStateArray");


        int numOfSamples = samples.size();
        for (int i = 0; i < numOfSamples; i++)
        {
            LocationSample locationSample = (LocationSample) samples.get(i);
            generator.c();
            generator.a("dataTime", locationSample.timestamp);
            generator.a("latitude", locationSample.latitude);
            generator.a("longitude", locationSample.longitude);
            generator.a("floorNr", locationSample.floorNr);
            generator.a("uncertaintyRadius", locationSample.uncertaintyRadius);
            generator.a("heading", locationSample.heading);
            // steps is the count since the previous sample, not a running total.
            generator.a("steps", locationSample.steps);

            // end of the sample object
            generator.d();
        }

        // end of the array and of the top level object
        generator.b();
        // The array and the top-level object must both be ended before close so the document is
        // complete.
        generator.d();
        generator.close();
    }


    @Override
    public final String toString()
    {

        // Lists only some identifiers; mapVersionId and sdkVersion are left out.
        String ss = "sentTime: " + sentTime + ", uid: " + uid + ", mapId: " + mapId + ", custId: " + custId + "\n";
        for (int ii = 0; ii < samples.size(); ii++)
        {

            LocationSample sample = (LocationSample) samples.get(ii);
            ss += sample.toString() + "\n";
        }

        return ss;
    }

}
