// Stand-in for the navigation engine's traffic facility type.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
