/*
 * Packages a list of WifiScan readings with a reference position and a map configuration, and
 * writes them as gzip-compressed UTF-8 JSON. The header holds sentTime, user, map and customer
 * identifiers, the map version, the position's latitude, longitude and floor, and the SDK version.
 * A wifiArray follows with one object per scan. sentTime is fixed at construction.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

public final class WifiScanUpload
{

    private IndoorLocation position;
    /**
     * Stored as passed, not copied. Elements must be WifiScan, because writeTo and toString cast
     * them.
     */
    private ArrayList wifiScans;

    long sentTime;
    /**
     * Read at write time for uid, mapId, mapVersion, customerId and sdkVersion, so changes made
     * after construction appear in the output.
     */
    private MapConfig mapConfig;


    public WifiScanUpload(ArrayList wifiScans, IndoorLocation referencePosition, MapConfig mapConfig)
    {

        this.wifiScans = wifiScans;
        this.position = referencePosition;
        sentTime = TimeUtil.nowMillis();

        this.mapConfig = mapConfig;
    }


    /**
     * With Jackson's default auto-close, closing the generator finishes the gzip stream and closes
     * os too. If an earlier write throws, close is never reached.
     */
    public final void writeTo(OutputStream os) throws IOException
    {

        // gzipped UTF-8 JSON generator
        JsonGenerator generator = new JsonFactory().createGenerator(new GZIPOutputStream(os),
                JsonEncoding.UTF8);


        // start the top level object
        generator.writeStartObject();


        generator.writeNumberField("sentTime", sentTime);


        generator.writeStringField("uid", mapConfig.uid);


        generator.writeStringField("mapId", mapConfig.mapId);


        // intValue unboxes mapVersion, so a null mapVersion throws NullPointerException here.
        generator.writeNumberField("mapVersion", mapConfig.mapVersion.intValue());


        generator.writeStringField("custId", mapConfig.customerId);

        generator.writeNumberField("latitude", position.getLatitude());
        generator.writeNumberField("longitude", position.getLongitude());
        generator.writeNumberField("floorNr", position.floorNr);


        // The configured string is parsed into an SdkVersion and written back through its
        // toString, so the output takes SdkVersion's string form.
        SdkVersion version = new SdkVersion(mapConfig.sdkVersion);
        generator.writeStringField("sdkVersion", version.toString());

        // start the wifiArray field

        generator.writeArrayFieldStart("wifiArray");

        int numOfWifi = wifiScans.size();
        for (int i = 0; i < numOfWifi; i++)
        {

            WifiScan wifiScan = (WifiScan) wifiScans.get(i);

            generator.writeStartObject();
            generator.writeNumberField("dataTime", wifiScan.timestamp);
            // The nanosecond time is sent next to the millisecond dataTime.
            generator.writeNumberField("dataTimeNano", wifiScan.timestampNano);
            generator.writeStringField("bssid", wifiScan.bssid.address);
            generator.writeStringField("ssid", wifiScan.ssid);
            generator.writeStringField("capabilities", wifiScan.capabilities);
            generator.writeNumberField("frequency", wifiScan.frequency);
            generator.writeNumberField("level", wifiScan.level);


            // end of the scan object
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

        // Leaves out the position, map version and SDK version; each scan follows on its own line.
        String ss = "sentTime: " + sentTime + ", uid: " + mapConfig.uid + ", mapId: " + mapConfig.mapId + ", customerId: " + mapConfig.customerId + "\n";
        for (int ii = 0; ii < wifiScans.size(); ii++)
        {

            WifiScan sample = (WifiScan) wifiScans.get(ii);
            ss += sample.toString() + "\n";
        }

        return ss;
    }

}
