package unnamed;

import com.dorvofen.location.bluedot.PwBlueDot;

import retrofit.http.GET;

/**
 * Blue dot of a device at a venue. The query (MAC hash and venue guid) is put on the request by
 * the rest adapter that {@link com.dorvofen.core.internal.ServerUtilities#getRestService} builds.
 */
public interface BlueDotService {

    @GET("/bluedot")
    PwBlueDot fetchLocation();
}
