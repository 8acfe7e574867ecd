/*
 * Packages a list of LocationSamples with user, map, customer and SDK identifiers and writes them
 * as gzip-compressed UTF-8 JSON. The output is a top-level object with sentTime, uid, mapId,
 * mapVersionId, custId and sdkVersion, followed by a navStateArray with one object per sample in
 * list order. sentTime is taken once at construction, not when writeTo runs. toString gives a
 * plain-text form of the same data.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

public final class TrajectoryUpload
{

    /**
     * Stored as passed, not copied, so later changes by the caller show up in writeTo and
     * toString. Elements must be LocationSample, because both methods cast them.
     */
    private ArrayList samples;

    long sentTime;
    private String mapId, uid, custId, mapVersionId;

    private String sdkVersion;


    /**
     * The SdkVersion is turned into a string once here, and a null version throws
     * NullPointerException.
     */
    public TrajectoryUpload(ArrayList samples, String uid, String mapId, String custId, String mapVersionId, SdkVersion version)
    {

        this.samples = samples;


        sentTime = TimeUtil.nowMillis();

        this.uid = uid;
        this.mapId = mapId;
        this.mapVersionId = mapVersionId;
        this.custId = custId;
        this.sdkVersion = version.toString();
    }

    /**
     * Wraps a single sample in a new list, which yields a navStateArray with one element.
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
     * With Jackson's default auto-close, closing the generator finishes the JSON, closes the gzip
     * stream so its trailer is written, and closes os too. If an earlier write throws, close is
     * never reached.
     */
    public final void writeTo(OutputStream os) throws IOException
    {
        // gzipped UTF-8 JSON generator
        JsonGenerator generator = new JsonFactory().createGenerator(new GZIPOutputStream(os), JsonEncoding.UTF8);
        // start the top level object
        generator.writeStartObject();
        generator.writeNumberField("sentTime", sentTime);
        // writeStringField writes JSON null for a null identifier.
        generator.writeStringField("uid", this.uid);

        generator.writeStringField("mapId", this.mapId);

        generator.writeStringField("mapVersionId", this.mapVersionId);

        generator.writeStringField("custId", this.custId);


        generator.writeStringField("sdkVersion", this.sdkVersion);


        // start the array field
        generator.writeArrayFieldStart("navStateArray");


        int numOfSamples = samples.size();
        for (int i = 0; i < numOfSamples; i++)
        {
            LocationSample locationSample = (LocationSample) samples.get(i);
            generator.writeStartObject();
            // The timestamp field is written under the name dataTime, matching toString.
            generator.writeNumberField("dataTime", locationSample.timestamp);
            generator.writeNumberField("latitude", locationSample.latitude);
            generator.writeNumberField("longitude", locationSample.longitude);
            generator.writeNumberField("floorNr", locationSample.floorNr);
            generator.writeNumberField("uncertaintyRadius", locationSample.uncertaintyRadius);
            generator.writeNumberField("heading", locationSample.heading);
            generator.writeNumberField("steps", locationSample.steps);

            // end of the sample object
            generator.writeEndObject();
        }

        // end of the array and of the top level object
        generator.writeEndArray();
        generator.writeEndObject();
        generator.close();
    }


    @Override
    public final String toString()
    {

        // The header line leaves out mapVersionId and sdkVersion; each sample follows on its own
        // line.
        String ss = "sentTime: " + sentTime + ", uid: " + uid + ", mapId: " + mapId + ", custId: " + custId + "\n";
        for (int ii = 0; ii < samples.size(); ii++)
        {

            LocationSample sample = (LocationSample) samples.get(ii);
            ss += sample.toString() + "\n";
        }

        return ss;
    }

}
