package unnamed;

import retrofit.http.POST;

/**
 * MARS registration. The payload is put on the request by the rest adapter that
 * {@link com.dorvofen.core.internal.ServerUtilities#getRestService} builds.
 */
public interface MarsRestService {

    @POST("/registration")
    MarsResponse send();
}
