package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

/**
 * Request body with a batch of wifi scans that share one reference position and the map
 * identifiers from MapConfig.
 */
public final class WifiScanUpload
{

    private IndoorLocation position;
    private ArrayList wifiScans;

    long sentTime;
    private MapConfig mapConfig;


    public WifiScanUpload(ArrayList wifiScans, IndoorLocation referencePosition, MapConfig mapConfig)
    {

        this.wifiScans = wifiScans;
        this.position = referencePosition;
        // sentTime is fixed at construction, not when writeTo runs.
        sentTime = TimeUtil.nowMillis();

        this.mapConfig = mapConfig;
    }


    public final void writeTo(OutputStream os) throws IOException
    {

        // gzipped UTF-8 JSON generator
        cB generator = new cz().a(new GZIPOutputStream(os),
                cy.UTF8);


        // start the top level object
        generator.c();


        generator.a("sentTime", sentTime);


        generator.a("uid", mapConfig.uid);


        generator.a("mapId", mapConfig.mapId);


        generator.a("mapVersion", mapConfig.mapVersion.intValue());


        generator.a("custId", mapConfig.customerId);

        // The position appears once at the top level, not inside each scan.
        generator.a("latitude", position.getLatitude());
        generator.a("longitude", position.getLongitude());
        generator.a("floorNr", position.floorNr);


        // The version string is passed through SdkVersion, so the toString form of SdkVersion is
        // what gets sent.
        SdkVersion version = new SdkVersion(mapConfig.sdkVersion);
        generator.a("sdkVersion", version.toString());

        // start the wifiArray field

        generator.d("wifiArray");

        int numOfWifi = wifiScans.size();
        for (int i = 0; i < numOfWifi; i++)
        {

            WifiScan wifiScan = (WifiScan) wifiScans.get(i);

            generator.c();
            generator.a("dataTime", wifiScan.timestamp);
            // The nanosecond time is sent next to the millisecond dataTime. Boxing and then
            // unboxing leaves the value unchanged.
            generator.a("dataTimeNano", Long.valueOf(wifiScan.timestampNano).longValue());
            generator.a("bssid", wifiScan.bssid.address);
            generator.a("ssid", wifiScan.ssid);
            generator.a("capabilities", wifiScan.capabilities);
            generator.a("frequency", Integer.valueOf(wifiScan.frequency).intValue());
            generator.a("level", wifiScan.level);


            // end of the scan object
            generator.d();

        }


        // end of the array and of the top level object
        generator.b();
        generator.d();

        generator.close();
    }


    @Override
    public final String toString()
    {

        // Lists only the identifiers and the scans; the position and the map version are left out.
        String ss = "sentTime: " + sentTime + ", uid: " + mapConfig.uid + ", mapId: " + mapConfig.mapId + ", customerId: " + mapConfig.customerId + "\n";
        for (int ii = 0; ii < wifiScans.size(); ii++)
        {

            WifiScan sample = (WifiScan) wifiScans.get(ii);
            ss += sample.toString() + "\n";
        }

        return ss;
    }

}
