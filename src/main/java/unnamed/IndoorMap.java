package unnamed;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Java class to describe the map data. It is used to read the map JSON file.
 */
public final class IndoorMap {
	private static final UnknownFieldHandler unknownFieldHandler = UnknownFieldHandler.getInstance();
	String                  dataDate;
	String                  name;
	String                  mapVersionId            = null;
	String                  mapId                   = null;
	String                  venueId                 = null;
	String                  customerId              = null;
	TransformationMap 		transformationList      = null;

	GeoLocation 			networkLocation;
	double                  networkOrientation;
	ArrayList 		 nodes;
	ArrayList 		 links;
	ArrayList 		   linkOrder;
	ArrayList         floors;
	ArrayList                   wifiLinks;
	ArrayList 		 listOfAllBssidInMap;
	boolean                 wifiMapAvailable;
	HashMap           wifiLinkIdsByBssid;

	// Baseline map specific - start
	String baseMapVersionId  = null;
	ArrayList           baseLinkSequence;
	FloorGeoLocation startPosition      = null;
	FloorGeoLocation endPosition        = null;
	// Baseline map specific - end

	/**
	 * Constructor: Help to parse JSON file which contains the information of a
	 * building and propagation model through jackson parsing and react on token.
	 * @param jsonContent
	 * @throws MapParseException
	 */
	public IndoorMap(InputStream jsonContent) throws MapParseException {
		// linkOrder holds linkSequence ids in file order, with no placeholder at index 0.
		this.linkOrder = new ArrayList();

		// add the dummy element for Link 0
		this.links = new ArrayList();
		this.nodes = new ArrayList();
		// Index 0 of links and nodes holds a placeholder. Each parsed element's id is therefore
		// its list index, starting at 1, and node ids in link records can be passed straight to
		// get().
		this.links.add(new Link(0, new NodeLocation(0.0D, 0.0D, 0), new NodeLocation(0.0D, 0.0D, 0), 0, 0, 0.0D, ElementTypes.linkType(0)));

		// add the dummy element for Node 0
		this.nodes.add(new Node(0, new ArrayList(), new NodeLocation(0.0D, 0.0D, 0), ElementTypes.nodeType(0)));

		this.floors = new ArrayList();
		this.wifiMapAvailable = false;
		this.listOfAllBssidInMap = new ArrayList();
		this.wifiLinkIdsByBssid = new HashMap();

		// wifiLinks stays null unless the map has an L field, and wifiMapAvailable marks that
		// case.
		this.wifiLinks = null;

		// Baseline map specific - start
		baseMapVersionId = null;
		baseLinkSequence = new ArrayList();
		startPosition = null;
		endPosition = null;
		// Baseline map specific - end

		int controlCount = 0;
		int wifiLinkCount = 0;
		JsonFactory parserFactory = new JsonFactory();
		// The parser, and with it the stream, is closed on the error paths too.
		try (JsonParser parser = parserFactory.createParser(jsonContent)) {
			parser.nextToken();

			// Iterate the fields
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				// This caps the number of top-level fields at 100000 to bound parsing of malformed
				// input. Nested entries are not counted here.
				if (controlCount++ >= 100000) {
					throw new MapParseException("Hit the iteration threshold, parsing failed.");
				}
				String fieldName = parser.currentName();
				parser.nextToken(); // get into the field-val object

				if ("MicelloTransformationList".equals(fieldName)) {
					// Read the transformationList
					this.transformationList = TransformationMap.parse(parser);
				} else if ("dataDate".equals(fieldName)) {
					this.dataDate = parser.getText();
				} else if ("name".equals(fieldName)) {
					this.name = parser.getText();
				} else if ("mapVersionId".equals(fieldName)) {
					this.mapVersionId = parser.getText();
				} else if ("mapId".equals(fieldName)) {
					this.mapId = parser.getText();
				} else if ("venueId".equals(fieldName)) {
					this.venueId = parser.getText();
				} else if ("customerId".equals(fieldName)) {
					this.customerId = parser.getText();
				} else if ("baseMapVersionId".equals(fieldName)) {
					this.baseMapVersionId = parser.getText();
				} else if ("networkOrientation".equals(fieldName)) {
					// Store the network orientation in rad
					// In JSON, the value is in deg
					this.networkOrientation = parser.getDoubleValue() * Math.PI / 180.0D;
				} else if ("networkLocation".equals(fieldName)) {
					Double lat = null;
					Double lng = null;

					// if there are some fields in the location object
					while (parser.nextToken() != JsonToken.END_OBJECT) {
						// Iterate the items and parse it accordingly
						String subFieldName = parser.currentName();
						parser.nextToken(); // get into the field-val object
						if ("latitude".equals(subFieldName)) {
							lat = Double.valueOf(parser.getDoubleValue());
						} else if ("longitude".equals(subFieldName)) {
							lng = Double.valueOf(parser.getDoubleValue());
						}
					}

					// Check if lat and lng are defined
					if (lat == null) {
						// Both coordinates must be present, or parsing fails.
						throw new MissingFieldException("latitude field is missing");
					}
					if (lng == null) {
						throw new MissingFieldException("longitude field is missing");
					}

					// Create a new location for the network location
					this.networkLocation = new GeoLocation(lat.doubleValue(), lng.doubleValue());
				} else if ("nodes".equals(fieldName)) {
					// Loop over the nodes array
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						Double x = null;
						Double y = null;
						Integer floorNr = null;
						Integer type = null;
						// get the properties of the node
						while (parser.nextToken() != JsonToken.END_OBJECT) {
							String subFieldName = parser.currentName();
							parser.nextToken(); // get into the field-val object
							if ("x".equals(subFieldName)) {
								x = Double.valueOf(parser.getDoubleValue());
							} else if ("y".equals(subFieldName)) {
								y = Double.valueOf(parser.getDoubleValue());
							} else if ("floorNr".equals(subFieldName)) {
								floorNr = Integer.valueOf(parser.getIntValue());
							} else if ("type".equals(subFieldName)) {
								type = Integer.valueOf(parser.getIntValue());
							} else if ("id".equals(subFieldName)) {
								parser.getIntValue(); // the node id is read but not used
							}
						}

						// Check if x, y, floor and node type are all defined
						if (x == null) {
							throw new MissingFieldException("x field is missing");
						}
						if (y == null) {
							throw new MissingFieldException("y field is missing");
						}
						if (floorNr == null) {
							throw new MissingFieldException("floorNr field is missing");
						}
						if (type == null) {
							throw new MissingFieldException("node type field is missing");
						}

						// Create a new node with all the information
						int id = this.nodes.size();
						NodeLocation location = new NodeLocation(x.doubleValue(), y.doubleValue(), floorNr);
						this.nodes.add(new Node(id, null, location, ElementTypes.nodeType(type.intValue())));

						// Add the floor number if it is not known yet
						if (!this.floors.contains(floorNr)) {
							this.floors.add(floorNr);
						}
					}
				} else if ("links".equals(fieldName)) {
					// Loop over the links array
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						Integer node1 = null;
						Integer node2 = null;
						Integer type = null;
						Double width = null;

						// get the properties of the link
						while (parser.nextToken() != JsonToken.END_OBJECT) {
							String subFieldName = parser.currentName();
							parser.nextToken(); // get into the field-val object
							if ("node1".equals(subFieldName)) {
								node1 = Integer.valueOf(parser.getIntValue());
							} else if ("node2".equals(subFieldName)) {
								node2 = Integer.valueOf(parser.getIntValue());
							} else if ("width".equals(subFieldName)) {
								width = Double.valueOf(parser.getDoubleValue());
							} else if ("type".equals(subFieldName)) {
								type = Integer.valueOf(parser.getIntValue());
							} else if ("id".equals(subFieldName)) {
								parser.getIntValue(); // the link id is read but not used
							}
						}

						// Check if node1, node2, width and link type are all defined
						if (node1 == null) {
							throw new MissingFieldException("node1 field is missing");
						}
						if (node2 == null) {
							throw new MissingFieldException("node2 field is missing");
						}
						if (width == null) {
							throw new MissingFieldException("width field is missing");
						}
						if (type == null) {
							throw new MissingFieldException("type field is missing");
						}

						// Create a new link with all the information
						int id = this.links.size();
						// Link endpoints stay null here because links may come before nodes in the
						// file. They are filled in after parsing.
						this.links.add(new Link(id, null, null, node1.intValue(), node2.intValue(), width.doubleValue(), ElementTypes.linkType(type.intValue())));
					}
				} else {
					if ("linkSequence".equals(fieldName)) {
						// Loop over the links sequence
						while (parser.nextToken() != JsonToken.END_ARRAY) {
							int linkId = parser.getIntValue();
							this.linkOrder.add(Integer.valueOf(linkId));
						}
					} else if ("L".equals(fieldName)) {
						// Define wifiLinks ArrayList and assign 0 index to dummy value
						this.wifiLinks = new ArrayList();
						// Index 0 is a placeholder. Entries are stored in array order, so a list
						// index matches a link's id only when ids run 1, 2, 3 and so on in order.
						this.wifiLinks.add(0, new WifiLinkInfo(0, 0.0D, new HashMap(), 0));

						// check if it starts with [
						if (parser.currentToken() != JsonToken.START_ARRAY) {
							throw new MapParseException("L is not an array. Parsing failed.");
						}

						// Iterate the array elements, L: Start
						while (parser.nextToken() != JsonToken.END_ARRAY) {
							// This counter runs across all entries of L, separately from the
							// top-level cap.
							if (wifiLinkCount++ >= 100000) {
								throw new MapParseException("Hit the iteration threshold, parsing failed.");
							}

							Integer wifiLinkId = null;
							Integer n = null;
							Double di = null;
							ArrayList linkBssids = new ArrayList();
							HashMap bssidRSSMapForLink = new HashMap();

							// Loop through the properties of each object
							while (parser.nextToken() != JsonToken.END_OBJECT) {
								String propertyName = parser.currentName();
								parser.nextToken(); // get into the field-val object
								if ("id".equals(propertyName)) { // wifi link ID
									wifiLinkId = Integer.valueOf(parser.getIntValue());
								} else if ("n".equals(propertyName)) {
									n = Integer.valueOf(parser.getIntValue());
								} else if ("di".equals(propertyName)) {
									di = Double.valueOf(parser.getDoubleValue());
								} else if ("D".equals(propertyName)) { // D

									// Iterate the list of D, i.e., when json.nextToken is [
									while (parser.nextToken() != JsonToken.END_ARRAY) {
										// Reset the fields of temporary wifiLinkInfo items
										Bssid tempBSSID = null;
										ArrayList tempRSSIList = new ArrayList();

										// Iterate the objects in the "D" array
										while (parser.nextToken() != JsonToken.END_OBJECT) {
											String subFieldName = parser.currentName();
											parser.nextToken(); // get into the field-val object
											if ("b".equals(subFieldName)) { // b = BSSID

												// BSSID in String format
												String bssid = parser.getText().toLowerCase();

												// Construct a new BSSID object
												tempBSSID = new Bssid(bssid);
												linkBssids.add(tempBSSID);

												// Check if listOfAllBssidInMap already contains this BSSID or not, and add if it is not there
												int index = this.listOfAllBssidInMap.indexOf(tempBSSID);
												if (index < 0) {
													this.listOfAllBssidInMap.add(tempBSSID);
												}
											} else if ("r".equals(subFieldName)) { // r = rssi

												// Iterate over each beacon arrays and store them
												while (parser.nextToken() != JsonToken.END_ARRAY) {

													// Convert from double to short
													double tempRSSI = parser.getDoubleValue();
													tempRSSI *= 100.0D;
													// Values are stored as hundredths in a short,
													// truncated toward zero. For example, -67.456
													// becomes -6745. Values beyond ±327.67 do not fit.
													Short tempRSSIToStore = (short) tempRSSI;

													// Add the beacon value to the rssis list
													tempRSSIList.add(tempRSSIToStore);
												}
											}
										}

										// Check if the rssis list is filled up, if so, put them under corresponding BSSID, for this wifi link
										if (!tempRSSIList.isEmpty() && tempBSSID != null) {
											bssidRSSMapForLink.put(tempBSSID, tempRSSIList);
										}
									}
								}
							}

							// Check if n, di and id are all defined
							if (n == null) {
								throw new MissingFieldException("n field is missing");
							}
							if (di == null) {
								throw new MissingFieldException("di field is missing");
							}
							if (wifiLinkId == null) {
								throw new MissingFieldException("id field is missing");
							}

							// Add current Wifi ID to bssidLinks
							for (Object linkBssid : linkBssids) {
								ArrayList wifiLinkIds;
								if (this.wifiLinkIdsByBssid.containsKey(linkBssid)) {
									wifiLinkIds = (ArrayList) this.wifiLinkIdsByBssid.get(linkBssid);
								} else {
									wifiLinkIds = new ArrayList();
								}
								wifiLinkIds.add(wifiLinkId);
								this.wifiLinkIdsByBssid.put(linkBssid, wifiLinkIds);
							}

							// Create a new Wifi object with all the information
							WifiLinkInfo wifiLinkInfo = new WifiLinkInfo(n.intValue(), di.doubleValue(), bssidRSSMapForLink, wifiLinkId.intValue());
							this.wifiLinks.add(wifiLinkInfo);
						}
						// Iterate the array elements, L: End

						this.wifiMapAvailable = true;

						// Baseline map specific - start
					} else if ("startPosition".equals(fieldName)) {
						// Missing latitude, longitude or floorNr default to 0 instead of failing,
						// unlike networkLocation.
						int floorNr = 0;
						double lat = 0.0D;
						double lng = 0.0D;

						// if there are some fields in the location object
						while (parser.nextToken() != JsonToken.END_OBJECT) {
							// Iterate the items and parse it accordingly
							String subFieldName = parser.currentName();
							parser.nextToken(); // get into the field-val object
							if ("latitude".equals(subFieldName)) {
								lat = parser.getDoubleValue();
							} else if ("longitude".equals(subFieldName)) {
								lng = parser.getDoubleValue();
							} else if ("floorNr".equals(subFieldName)) {
								floorNr = parser.getIntValue();
							}
						}

						// Get startPosition
						this.startPosition = new FloorGeoLocation(lat, lng, floorNr);

						// Baseline map specific - end
					} else if ("endPosition".equals(fieldName)) {
						int floorNr = 0;
						double lat = 0.0D;
						double lng = 0.0D;

						// if there are some fields in the location object
						while (parser.nextToken() != JsonToken.END_OBJECT) {
							// Iterate the items and parse it accordingly
							String subFieldName = parser.currentName();
							parser.nextToken(); // get into the field-val object
							if ("latitude".equals(subFieldName)) {
								lat = parser.getDoubleValue();
							} else if ("longitude".equals(subFieldName)) {
								lng = parser.getDoubleValue();
							} else if ("floorNr".equals(subFieldName)) {
								floorNr = parser.getIntValue();
							}
						}

						// Get endPosition
						this.endPosition = new FloorGeoLocation(lat, lng, floorNr);
					} else if ("baseLinkSequence".equals(fieldName)) {
						// Only an array value adds entries; otherwise the sequence stays empty.
						if (parser.currentToken() == JsonToken.START_ARRAY) { // if it starts with [
							while (parser.nextToken() != JsonToken.END_ARRAY) {
								int tempLinkNr = parser.getIntValue();
								this.baseLinkSequence.add(Integer.valueOf(tempLinkNr));
							}
						}
					} else if ("baseMapVersionId".equals(fieldName)) {
						this.baseMapVersionId = parser.getText();
						// Baseline map specific - end
					} else if (!unknownFieldHandler.handleField(parser, fieldName)) {
						// Failed to handle so skip the whole block
						if (parser.currentToken() != null) {
							parser.skipChildren();
						}
					}
				}
			}
		} catch (JsonProcessingException e) {
			// Parser and I/O failures are rethrown as MapParseException with the cause kept.
			throw new MapParseException("jackson parser error", e);
		} catch (IOException io) {
			throw new MapParseException("io error", io);
		}

		// Link information
		int linkCount = this.links.size();
		int nodeCount = this.nodes.size();

		// Copy the coordinates from node to link
		for (int i = 1; i < linkCount; i++) {
			Link tempLink = (Link) this.links.get(i);
			NodeLocation nodeLocA = ((Node) this.nodes.get(tempLink.nodeA)).location;
			NodeLocation nodeLocB = ((Node) this.nodes.get(tempLink.nodeB)).location;
			this.links.set(i, new Link(tempLink.id, nodeLocA, nodeLocB, tempLink.nodeA, tempLink.nodeB, tempLink.width, tempLink.type));
		}

		// Associate linkIds to each node
		for (int i = 0; i < nodeCount; i++) {
			Node tempNodeObj = (Node) this.nodes.get(i);

			ArrayList tempLinkIds = new ArrayList();
			for (int j = 0; j < linkCount; j++) {
				Link tempLinkObj = (Link) this.links.get(j);
				if (tempLinkObj.nodeA == i || tempLinkObj.nodeB == i) {
					tempLinkIds.add(tempLinkObj);
				}
			}
			this.nodes.set(i, new Node(i, tempLinkIds, tempNodeObj.location, tempNodeObj.type));
		}

		// Sort the floor numbers of all nodes
		Collections.sort(this.floors);

		// The handler is held in a static field, so this flag reflects the most recently
		// constructed map.
		unknownFieldHandler.startAndEndAvailable = this.hasStartAndEnd();
	}

	/**
	 * Whether StartPosition and EndPosition are available in this indoormap
	 * @return boolean value
	 */
	boolean hasStartAndEnd() {
		return this.startPosition != null && this.endPosition != null;
	}

	public String toString() {
		String out = "";
		out = out + "dataDate=" + this.dataDate;
		out = out + ", name=" + this.name;
		out = out + ", mapVersionId=" + this.mapVersionId;
		out = out + ", mapId=" + this.mapId;
		out = out + ", venueId=" + this.venueId;
		out = out + ", networkLocation=" + this.networkLocation;
		out = out + ", networkOrientation=" + this.networkOrientation;
		out = out + ", nodes=" + this.nodes.toString();
		out = out + ", links=" + this.links.toString();
		out = out + ", linkOrder=" + this.linkOrder;
		out = out + ", wifiLinks=" + this.wifiLinks;
		out = out + ", listOfAllBssidInMap=" + this.listOfAllBssidInMap;
		out = out + ", wifiMapAvailable=" + this.wifiMapAvailable;
		out = out + ", baseMapVersionId=" + this.baseMapVersionId;
		out = out + ", startPosition=" + this.startPosition;
		out = out + ", endPosition=" + this.endPosition;
		return out;
	}
}
