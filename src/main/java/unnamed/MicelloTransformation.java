/*
 * Reads one floor-alignment record from a streaming Jackson parser and holds it as a scale, a
 * rotation in radians, an offset, an origin and two floor identifiers. parse walks the fields of
 * the current JSON object up to its END_OBJECT and fills nullable locals. It hands the nested
 * offset and origin values to Offset.parse, then throws MissingFieldException if any of the six
 * fields never appeared. TransformationMap calls parse for each element of its transMap array and
 * keys the result by slFloorNr.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MicelloTransformation
{


    public double scale;
    public double rotationRad;
    public Offset offset;
    public Origin origin;

    public int micelloLevelId;
    /**
     * Package-private; TransformationMap reads it as the key of its map.
     */
    int slFloorNr;

    /**
     * Private, so instances come only from parse, with all six values present.
     */
    private MicelloTransformation(int slFloorNr, int micelloLevelId, double scale, double angle, Offset off, Origin origin)
    {
        this.slFloorNr = slFloorNr;
        this.micelloLevelId = micelloLevelId;
        this.scale = scale;
        this.rotationRad = angle;
        this.offset = off;
        this.origin = origin;
    }


    @Override
    public final String toString()
    {

        return "MicelloTransformation{" +
                "scale=" + scale +
                ", rotationRad=" + rotationRad +
                ", offset=" + offset +
                ", origin=" + origin +
                ", slFloorNr=" + slFloorNr +
                ", micelloLevelId=" + micelloLevelId +
                '}';
    }

    /**
     * Precondition: the parser's current token is the record's START_OBJECT, so each nextToken at
     * the loop head lands on a field name. On return the current token is that object's
     * END_OBJECT.
     */
    public static MicelloTransformation parse(JsonParser in) throws IOException, JsonProcessingException
    {

        String field_name;

        Integer slFloorNr = null;
        Integer micelloLevelId = null;
        Double scale = null;
        Double rotationRad = null;
        Offset offset = null;
        Origin origin = null;


        int parseCount = 0;

        while (in.nextToken() != JsonToken.END_OBJECT)
        {

            // Caps the number of fields at 10000, so malformed input ends in a JsonParseException
            // instead of running on.
            if (parseCount++ >= 10000)
            {
                throw new JsonParseException(in, "Hit the iteration threshold, parsing failed.");
            }

            // currentName() reads the field name, nextToken() then moves on to its value
            field_name = in.currentName();

            // After this call the parser sits on the value, which a scalar getter reads in place
            // or a nested parse consumes.
            in.nextToken();

            if (field_name.equals("slFloorNr"))
            {
                slFloorNr = in.getIntValue();
            }
            else if (field_name.equals("micelloLevelId"))
            {
                micelloLevelId = in.getIntValue();
            }
            else if (field_name.equals("scale"))
            {
                scale = in.getDoubleValue();

            }
            else if (field_name.equals("rotationRad"))
            {
                rotationRad = in.getDoubleValue();
            }
            else if (field_name.equals("offset"))
            {
                // The loop continues from wherever Offset.parse leaves the parser, so it must end
                // on the nested value's last token for the next nextToken to reach the following
                // field name.
                offset = Offset.parse(in);
            }
            else if (field_name.equals("origin"))
            {
                // origin has the same JSON shape as offset and is wrapped in an Origin.
                Offset off = Offset.parse(in);

                origin = new Origin(off);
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
                    // On a START_OBJECT or START_ARRAY, skipChildren jumps to the matching end
                    // token. On a scalar it leaves the parser in place, which already covers the
                    // whole value.
                    in.skipChildren();
                }
            }

        }

        // Checks run in a fixed order, so only the first missing field is reported. A field that
        // appears twice keeps the last value read.
        if (slFloorNr == null)
        {
            throw new MissingFieldException("slFloorNr field is missing");
        }
        else if (micelloLevelId == null)
        {
            throw new MissingFieldException("micelloLevelId field is missing");
        }
        else if (scale == null)
        {
            throw new MissingFieldException("scale field is missing");
        }
        else if (rotationRad == null)
        {
            throw new MissingFieldException("rotationRad field is missing");
        }
        else if (offset == null)
        {
            throw new MissingFieldException("offset field is missing");
        }
        else if (origin == null)
        {
            throw new MissingFieldException("origin field is missing");
        }

        // Every wrapper is non-null by this point, so unboxing for the constructor cannot throw.
        return new MicelloTransformation(slFloorNr, micelloLevelId, scale, rotationRad, offset, origin);
    }


}
