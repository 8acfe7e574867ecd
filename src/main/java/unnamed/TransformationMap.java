/*
 * Parses a JSON object that names a map and community and carries a transMap array of floor
 * transformations, returning them keyed by slFloorNr. MicelloTransformation.parse reads each array
 * element. mapId and communityId must appear or MissingFieldException is thrown, but their values
 * are not kept. Both the field loop and the array loop throw JsonParseException after 1000
 * iterations.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class TransformationMap
{

    /**
     * An untyped map from an Integer slFloorNr to a MicelloTransformation. A later entry for the
     * same floor replaces the earlier one.
     */
    public final Map transformations;


    private TransformationMap(Map map)
    {

        transformations = map;
    }


    /**
     * Precondition: the parser's current token is the object's START_OBJECT, so the first
     * nextToken reaches a field name.
     */
    public static TransformationMap parse(JsonParser in) throws IOException, JsonProcessingException
    {
        // a "MicelloTransformationList" field restarts parsing with empty state
        parsing:
        while (true)
        {
            // State is declared inside the outer loop, so continuing it discards mapId,
            // communityId, any transformations already read and the iteration count.
            int parseCount = 0;

            String mapID = null, field_name = null;
            Integer communityID = null;
            Map transformations = new HashMap();

            while (in.nextToken() != JsonToken.END_OBJECT)
            {
                if (parseCount++ >= 1000)
                {
                    throw new JsonParseException(in, "Hit the iteration threshold, parsing failed.");
                }
                field_name = in.currentName();

                in.nextToken();

                if (field_name.equals("mapId"))
                {
                    mapID = in.getText();
                }
                else if (field_name.equals("communityId"))
                {
                    communityID = in.getIntValue();
                }
                else if (field_name.equals("transMap"))
                {
                    int parseCount2 = 0;

                    // The parser is on START_ARRAY here. Each nextToken lands on an element's
                    // START_OBJECT, which is where MicelloTransformation.parse expects to begin.
                    while (in.nextToken() != JsonToken.END_ARRAY)
                    {
                        if (parseCount2++ >= 1000)
                        {
                            throw new JsonParseException(in, "Hit the iteration threshold, parsing failed.");
                        }

                        MicelloTransformation trans = MicelloTransformation.parse(in);
                        transformations.put(Integer.valueOf(trans.slFloorNr), trans);
                    }
                }
                else if (field_name.equals("MicelloTransformationList"))
                {
                    // The parser is left on this field's value, so when that value is an object,
                    // the next pass reads the fields inside it.
                    continue parsing;
                }
                else
                {
                    if (field_name != null)
                    {
                        System.out.println("Unrecognized field '" + field_name + "'!");
                    }
                    // skip the value of an unknown field
                    if (in.currentToken() != null)
                    {
                        in.skipChildren();
                    }
                }
            }
            // A missing mapId or communityId fails the whole parse, even after the transformations
            // were read.
            if (mapID == null)
            {
                throw new MissingFieldException("mapId field is missing");
            }
            else if (communityID == null)
            {
                throw new MissingFieldException("communityId field is missing");
            }
            return new TransformationMap(transformations);
        }
    }
}
