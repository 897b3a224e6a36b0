/*
 * Works out which of a fixed set of polygon districts contains a latitude/longitude point, and
 * picks a display colour from a district's area tag. The first use of any static member
 * initialises the class, and AllDistrict then builds all 85 entries in a fixed order. Each entry
 * gets a fresh closed ring from one of the DistrictNN methods, and the finished list in
 * allDistrictInstance is shared by every lookup. getDistrict walks that list in order and returns
 * the first entry whose ring contains the point, or null, so the order of the add calls decides
 * which entry wins where rings overlap. Containment comes from isPointInPolygon, which adds up
 * LineIntersect's answer for each consecutive pair of ring points. isAirPort and isLantau skip the
 * list and test one ring built anew on every call.
 */
package com.miralio.premiumtaxi.syncabdata;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances have public, non-final fields, and getDistrict hands out the same 85 objects to every
 * caller. A caller that reassigns a field, or edits the list behind LatLngList, therefore changes
 * what every later lookup sees. No code in this class reads Code or NameRes after construction;
 * they are only stored.
 */
public class HKDistrict {

    /**
     * Read only by getColorCode, which compares it with four HKLocation constants. AllDistrict
     * always passes one of those four, but the constructor accepts any int.
     */
    public int Area;
    /**
     * A group code shared by every entry of a block in AllDistrict: eight entries carry 10 and
     * seven carry 30, so it does not single out one district. Only 21 and 22 belong to one entry
     * each. It is a boxed Integer, so compare it with equals. Autoboxing is only guaranteed to
     * reuse objects up to 127, so for codes such as 130 or 180 two equal values may be different
     * objects and == can be false.
     */
    public Integer Code;
    /**
     * A closed ring whose first point is repeated as its last. isPointInPolygon only pairs each
     * point with the next one and never joins the last point back to the first, so an open list
     * would lose its closing edge. The constructor keeps the caller's list object as given.
     */
    public List<LatLng> LatLngList;
    /**
     * An Android string resource id taken from R.string. Each of the 85 entries built in
     * AllDistrict passes a different lib_district resource.
     */
    public int NameRes;
    /**
     * Filled once, during class initialisation, which the JVM runs on first access to any static
     * member. Even a first call to isAirPort therefore builds all 85 rings. The reference is
     * final, but the ArrayList behind it can still be changed, and adding, removing or reordering
     * entries changes getDistrict for every caller, because list order is lookup priority.
     */
    public static final List<HKDistrict> allDistrictInstance = AllDistrict();

    /**
     * Stores each argument without checks or copies. A null latlngList is accepted here and only
     * fails later, when isPointInPolygon calls size() on it. code may be null because it is an
     * Integer.
     */
    public HKDistrict(Integer code, int nameStrId, List<LatLng> latlngList, int area) {
        this.Code = code;
        this.NameRes = nameStrId;
        this.LatLngList = latlngList;
        this.Area = area;
    }

    /**
     * The branches are tried in the order HONGKONG, KOWLOON, NT, LANTAU, and the first constant
     * equal to Area decides. Because HONGKONG is tested first, every entry AllDistrict tags
     * HONGKONG, for example the District151 one, gets MyApplication.COLOR_PURPLE. An Area equal to
     * none of the four keeps the default.
     */
    public String getColorCode() {
        // Fallback for an Area matching none of the constants. Nothing in the constructor prevents
        // such values.
        String colorCode = "#000000";
        if (Area == HKLocation.HONGKONG) {
            colorCode = MyApplication.COLOR_PURPLE;
        } else if (Area == HKLocation.KOWLOON) {
            colorCode = MyApplication.COLOR_RED;
        } else if (Area == HKLocation.NT) {
            colorCode = MyApplication.COLOR_GREEN;
        } else if (Area == HKLocation.LANTAU) {
            colorCode = MyApplication.COLOR_BLUE;
        }
        return colorCode;
    }

    /**
     * Overload for boxed coordinates. Both Doubles are unboxed to build the LatLng, so a null
     * latitude or longitude throws NullPointerException here instead of producing a null result.
     */
    public static HKDistrict getDistrict(Double lat, Double lng) {
        // The Maps LatLng constructor clamps latitude to the range -90 to 90 and wraps longitude
        // into -180 to 180, so out-of-range input is tested as the adjusted point.
        return getDistrict(new LatLng(lat, lng));
    }

    /**
     * A linear scan of allDistrictInstance in list order. The first ring containing the point
     * wins, and entries after it are never examined. null means no ring matched. Every ring lies
     * between latitudes 22.189819 and 22.562263 and west of longitude 114.410248. For (22.0,
     * 114.0), LineIntersect's latitude filter rejects each edge of each of the 85 rings, so the
     * loop runs to the end and null comes back.
     */
    public static HKDistrict getDistrict(LatLng latlng) {
        HKDistrict retHKDistrict = null;
        // Reads the shared list by index without changing it. The cost grows with the total edge
        // count of all rings tested before a match, up to every edge in the file when nothing
        // matches.
        for (int i = 0; i < allDistrictInstance.size(); i++) {
            HKDistrict district = allDistrictInstance.get(i);
            // Each ring is tested whole, with no bounding-box shortcut, so every edge of every
            // earlier ring goes through LineIntersect before this entry is considered.
            if (isPointInPolygon(latlng, district.LatLngList)) {
                retHKDistrict = district;
                // Stopping at the first hit makes list order the tie-break. In each block of
                // AllDistrict the ring whose resource ends in 0 is added after the others, so a
                // point inside both that ring and one of its block's other rings gets the other
                // entry.
                break;
            }
        }
        // Callers must check for null before reading a field such as Area or calling getColorCode.
        return retHKDistrict;
    }

    /**
     * Tests the District11 ring directly instead of going through allDistrictInstance, so list
     * order plays no part, and the 8-point list is rebuilt on each call. For (22.30, 113.92) only
     * the edge from the fifth to the sixth point both spans latitude 22.30 and has an end east of
     * the point. It meets that latitude near longitude 113.9449, so the count is 1 and the answer
     * is true.
     */
    public static boolean isAirPort(LatLng latlng) {
        return isPointInPolygon(latlng, District11());
    }

    /**
     * Boxed overload. As with getDistrict, a null Double fails during unboxing.
     */
    public static boolean isAirPort(Double lat, Double lng) {
        return isAirPort(new LatLng(lat, lng));
    }

    /**
     * Tests the 13-point District10 ring on its own, rebuilt on each call. Any latitude outside
     * 22.189819 to 22.353122 gives false without an intersection being computed. Because the list
     * is not consulted, this can be true for a point that getDistrict attributes to one of the
     * seven entries added before District10.
     */
    public static boolean isLantau(LatLng latlng) {
        return isPointInPolygon(latlng, District10());
    }

    /**
     * Boxed overload; a null Double throws during unboxing.
     */
    public static boolean isLantau(Double lat, Double lng) {
        return isLantau(new LatLng(lat, lng));
    }

    // Ray casting: an odd number of edge crossings means the point lies inside the polygon.
    private static boolean isPointInPolygon(LatLng p, List<LatLng> polygon) {
        // The ray runs from p toward increasing longitude. An empty or one-point list makes the
        // loop run zero times and returns false; a null list throws on size(). A point west of a
        // ring is not ruled out early: each of its edges still goes to LineIntersect.
        int intCross = 0;
        LatLng p1, p2;
        // The bound is size() - 1 so that i + 1 stays in range. For the 8-point District11 ring, i
        // runs from 0 to 6, giving 7 edges; the repeated last point supplies the closing edge.
        for (int i = 0; i < polygon.size() - 1; i++) {
            p1 = polygon.get(i);
            p2 = polygon.get(i + 1);
            // An edge walked twice, once in each direction, gives the same answer both times
            // (apart from rounding when p is on it). It adds 0 or 2 to the count, so the parity is
            // unchanged.
            if (LineIntersect(p, p1, p2))
                intCross++;
        }
        // Counts of 1 or 3 mean inside, 0 or 2 mean outside. A point strictly north or south of
        // every vertex, or strictly east of every vertex, gets 0, because the first test in
        // LineIntersect rejects every edge.
        return (intCross % 2 == 1);
    }

    /**
     * Treats latitude as the vertical axis and longitude as the horizontal one, on a flat plane
     * with no correction for curvature. It reports whether the ray going east from p crosses the
     * segment from p1 to p2. Swapping p1 and p2 gives the same slope, and only the intercept's
     * rounding differs.
     */
    private static boolean LineIntersect(LatLng p, LatLng p1, LatLng p2) {
        // Rejects edges lying entirely above, entirely below or entirely west of p. The
        // comparisons are strict, so an endpoint exactly on p's latitude or longitude is not
        // rejected here. Both edges meeting at a vertex on p's latitude go on to the crossing
        // test. Example: for p = (22.30, 113.92), the edge from (22.311332, 113.889771) to
        // (22.292591, 113.894749) spans 22.30, but both longitudes are below 113.92, so it is
        // rejected.
        if (((p1.latitude > p.latitude) && (p2.latitude > p.latitude)) ||
                ((p1.latitude < p.latitude) && (p2.latitude < p.latitude)) ||
                ((p1.longitude < p.longitude) && (p2.longitude < p.longitude))) {
            return false;
        } else {       //其他情况
            // Slope, as change in latitude per unit of longitude. For the edge from (22.299103,
            // 113.944702) to (22.328482, 113.950024), k = -0.029379 / -0.005322 ≈ 5.5203. Equal
            // longitudes make the divisor 0, and in double arithmetic that gives an infinity, not
            // an exception. Equal latitudes give k = 0.
            double k = (p1.latitude - p2.latitude) / (p1.longitude - p2.longitude);
            // The latitude at which the edge's line would reach longitude 0. With longitudes near
            // 114 it is a large number: for the same edge, b ≈ 22.299103 - 5.5203 × 113.944702 ≈
            // -606.71. It goes unused when the edge is vertical.
            double b = p1.latitude - k * (p1.longitude);

            // For p = (22.30, 114.00), x = (22.30 + 206.00) / 2 = 114.15, the longitude where the
            // edge reaches p's latitude. A vertical edge (both ends on one longitude) has an
            // infinite slope, so it is met at that longitude itself. For an edge lying along p's
            // latitude, k is 0 and x becomes 0/0, which in double arithmetic is NaN rather than an
            // exception. NaN fails the comparison below, so such an edge is never counted.
            double x = p1.longitude == p2.longitude ? p1.longitude : (p.latitude - b) / k;          //求交点X坐标
            // The crossing must lie strictly east of p. Continuing with p = (22.30, 113.92): x =
            // (22.30 + 606.71) / 5.5203 ≈ 113.9449, which is greater than 113.92, so this edge
            // counts. A crossing exactly at p's longitude does not count.
            if (x > p.longitude)
                return true;
            else
                return false;
        }
    }

    /**
     * Builds the 85 entries in the order getDistrict depends on. Blocks are grouped by code, and
     * in each block the ring whose name ends in 0 comes last. Each DistrictNN call returns a new
     * list, so no two entries share a ring object, even where coordinates repeat.
     */
    private static List<HKDistrict> AllDistrict() {
        List<HKDistrict> alldistrict = new ArrayList<HKDistrict>();
        // Group 10 holds eight entries that all carry code 10. District11 to District13 and the
        // closing District10 are tagged KOWLOON, and District14 to District17 LANTAU, so entries
        // with the same code can get different colours. District11 is index 0, so it wins any
        // overlap with any other ring.
        alldistrict.add(new HKDistrict(10, R.string.lib_district_11, District11(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(10, R.string.lib_district_12, District12(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(10, R.string.lib_district_13, District13(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(10, R.string.lib_district_14, District14(), HKLocation.LANTAU));
        alldistrict.add(new HKDistrict(10, R.string.lib_district_15, District15(), HKLocation.LANTAU));
        alldistrict.add(new HKDistrict(10, R.string.lib_district_16, District16(), HKLocation.LANTAU));
        alldistrict.add(new HKDistrict(10, R.string.lib_district_17, District17(), HKLocation.LANTAU));
        // Index 7. Its ring spans latitudes 22.189819 to 22.353122, and any point that is also
        // inside one of the seven rings above is returned as that entry instead.
        alldistrict.add(new HKDistrict(10, R.string.lib_district_10, District10(), HKLocation.KOWLOON));

        // The only two codes that each belong to a single entry; every other block groups several
        // entries under one code.
        alldistrict.add(new HKDistrict(21, R.string.lib_district_21, District21(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(22, R.string.lib_district_22, District22(), HKLocation.KOWLOON));

        // Group 30, indices 10 to 16, all NT; District30, with the longest ring in the file, comes
        // after its six siblings.
        alldistrict.add(new HKDistrict(30, R.string.lib_district_31, District31(), HKLocation.NT));
        alldistrict.add(new HKDistrict(30, R.string.lib_district_32, District32(), HKLocation.NT));
        alldistrict.add(new HKDistrict(30, R.string.lib_district_33, District33(), HKLocation.NT));
        alldistrict.add(new HKDistrict(30, R.string.lib_district_34, District34(), HKLocation.NT));
        alldistrict.add(new HKDistrict(30, R.string.lib_district_35, District35(), HKLocation.NT));
        alldistrict.add(new HKDistrict(30, R.string.lib_district_36, District36(), HKLocation.NT));
        alldistrict.add(new HKDistrict(30, R.string.lib_district_30, District30(), HKLocation.NT));

        // Group 40, indices 17 to 19, all NT.
        alldistrict.add(new HKDistrict(40, R.string.lib_district_41, District41(), HKLocation.NT));
        alldistrict.add(new HKDistrict(40, R.string.lib_district_42, District42(), HKLocation.NT));
        alldistrict.add(new HKDistrict(40, R.string.lib_district_40, District40(), HKLocation.NT));

        // Group 50, indices 20 to 25. Every entry is KOWLOON except District55, which is added as
        // NT.
        alldistrict.add(new HKDistrict(50, R.string.lib_district_51, District51(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(50, R.string.lib_district_52, District52(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(50, R.string.lib_district_53, District53(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(50, R.string.lib_district_54, District54(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(50, R.string.lib_district_55, District55(), HKLocation.NT));
        alldistrict.add(new HKDistrict(50, R.string.lib_district_50, District50(), HKLocation.KOWLOON));

        // Group 60, indices 26 and 27, both NT.
        alldistrict.add(new HKDistrict(60, R.string.lib_district_61, District61(), HKLocation.NT));
        alldistrict.add(new HKDistrict(60, R.string.lib_district_60, District60(), HKLocation.NT));

        // Group 70, indices 28 to 34. District72 is the only NT entry; the rest, including the
        // closing District70, are KOWLOON.
        alldistrict.add(new HKDistrict(70, R.string.lib_district_71, District71(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(70, R.string.lib_district_72, District72(), HKLocation.NT));
        alldistrict.add(new HKDistrict(70, R.string.lib_district_73, District73(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(70, R.string.lib_district_74, District74(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(70, R.string.lib_district_75, District75(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(70, R.string.lib_district_76, District76(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(70, R.string.lib_district_70, District70(), HKLocation.KOWLOON));

        // Group 80, indices 35 and 36, both NT.
        alldistrict.add(new HKDistrict(80, R.string.lib_district_81, District81(), HKLocation.NT));
        alldistrict.add(new HKDistrict(80, R.string.lib_district_80, District80(), HKLocation.NT));

        // Group 90, indices 37 to 43, all NT.
        alldistrict.add(new HKDistrict(90, R.string.lib_district_91, District91(), HKLocation.NT));
        alldistrict.add(new HKDistrict(90, R.string.lib_district_92, District92(), HKLocation.NT));
        alldistrict.add(new HKDistrict(90, R.string.lib_district_93, District93(), HKLocation.NT));
        alldistrict.add(new HKDistrict(90, R.string.lib_district_94, District94(), HKLocation.NT));
        alldistrict.add(new HKDistrict(90, R.string.lib_district_95, District95(), HKLocation.NT));
        alldistrict.add(new HKDistrict(90, R.string.lib_district_96, District96(), HKLocation.NT));
        alldistrict.add(new HKDistrict(90, R.string.lib_district_90, District90(), HKLocation.NT));

        // From here each block uses a single area: groups 100 to 140 are KOWLOON and 150 to 180
        // HONGKONG.
        alldistrict.add(new HKDistrict(100, R.string.lib_district_101, District101(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(100, R.string.lib_district_102, District102(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(100, R.string.lib_district_100, District100(), HKLocation.KOWLOON));

        // Group 110, indices 47 to 50.
        alldistrict.add(new HKDistrict(110, R.string.lib_district_111, District111(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(110, R.string.lib_district_112, District112(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(110, R.string.lib_district_113, District113(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(110, R.string.lib_district_110, District110(), HKLocation.KOWLOON));

        // Group 120, indices 51 to 53.
        alldistrict.add(new HKDistrict(120, R.string.lib_district_121, District121(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(120, R.string.lib_district_122, District122(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(120, R.string.lib_district_120, District120(), HKLocation.KOWLOON));

        // Group 130, indices 54 to 57.
        alldistrict.add(new HKDistrict(130, R.string.lib_district_131, District131(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(130, R.string.lib_district_132, District132(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(130, R.string.lib_district_133, District133(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(130, R.string.lib_district_130, District130(), HKLocation.KOWLOON));

        // Group 140, indices 58 to 63, the largest KOWLOON-only block.
        alldistrict.add(new HKDistrict(140, R.string.lib_district_141, District141(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(140, R.string.lib_district_142, District142(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(140, R.string.lib_district_143, District143(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(140, R.string.lib_district_144, District144(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(140, R.string.lib_district_145, District145(), HKLocation.KOWLOON));
        alldistrict.add(new HKDistrict(140, R.string.lib_district_140, District140(), HKLocation.KOWLOON));

        // Groups 150 to 180 cover 21 entries, indices 64 to 84, all HONGKONG, so getColorCode
        // returns COLOR_PURPLE for each.
        alldistrict.add(new HKDistrict(150, R.string.lib_district_151, District151(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(150, R.string.lib_district_152, District152(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(150, R.string.lib_district_153, District153(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(150, R.string.lib_district_154, District154(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(150, R.string.lib_district_150, District150(), HKLocation.HONGKONG));

        alldistrict.add(new HKDistrict(160, R.string.lib_district_161, District161(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(160, R.string.lib_district_162, District162(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(160, R.string.lib_district_163, District163(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(160, R.string.lib_district_160, District160(), HKLocation.HONGKONG));

        // Group 170 is the largest block, with eight entries at indices 73 to 80.
        alldistrict.add(new HKDistrict(170, R.string.lib_district_171, District171(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(170, R.string.lib_district_172, District172(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(170, R.string.lib_district_173, District173(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(170, R.string.lib_district_174, District174(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(170, R.string.lib_district_175, District175(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(170, R.string.lib_district_176, District176(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(170, R.string.lib_district_177, District177(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(170, R.string.lib_district_170, District170(), HKLocation.HONGKONG));

        alldistrict.add(new HKDistrict(180, R.string.lib_district_181, District181(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(180, R.string.lib_district_182, District182(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(180, R.string.lib_district_183, District183(), HKLocation.HONGKONG));
        alldistrict.add(new HKDistrict(180, R.string.lib_district_180, District180(), HKLocation.HONGKONG));
        // Handed straight to the allDistrictInstance initialiser, which keeps this list object
        // itself.
        return alldistrict;
    }

    /**
     * 8 points, 7 edges; latitudes 22.289414 to 22.328482, longitudes 113.889771 to 113.950024.
     * Two callers read it: AllDistrict, for index 0, and isAirPort, on every call. A point east of
     * 113.950024, such as (22.30, 113.96), has every edge rejected as lying west of it, so it is
     * outside.
     */
    private static List<LatLng> District11() {
        List<LatLng> district11 = new ArrayList<LatLng>();
        district11.add(new LatLng(22.292591, 113.894749));
        district11.add(new LatLng(22.294020, 113.904190));
        district11.add(new LatLng(22.293861, 113.918266));
        district11.add(new LatLng(22.289414, 113.933201));
        district11.add(new LatLng(22.299103, 113.944702));
        district11.add(new LatLng(22.328482, 113.950024));
        district11.add(new LatLng(22.311332, 113.889771));
        district11.add(new LatLng(22.292591, 113.894749));
        return district11;
    }

    /**
     * 12 points, 11 edges; latitudes 22.272100 to 22.300611, longitudes 113.927064 to 113.969893;
     * index 1. Its band overlaps District11's from 22.289414 up, and wherever both rings contain a
     * point, District11 is checked first and returned.
     */
    private static List<LatLng> District12() {
        List<LatLng> district12 = new ArrayList<LatLng>();
        district12.add(new LatLng(22.280400, 113.927064));
        district12.add(new LatLng(22.282505, 113.927836));
        district12.add(new LatLng(22.292591, 113.938394));
        district12.add(new LatLng(22.294695, 113.940196));
        district12.add(new LatLng(22.297475, 113.947105));
        district12.add(new LatLng(22.297514, 113.955002));
        district12.add(new LatLng(22.296323, 113.955517));
        district12.add(new LatLng(22.300611, 113.969293));
        district12.add(new LatLng(22.297157, 113.969893));
        district12.add(new LatLng(22.279963, 113.948307));
        district12.add(new LatLng(22.272100, 113.929424));
        district12.add(new LatLng(22.280400, 113.927064));
        return district12;
    }

    /**
     * 15 points, 14 edges; index 2. Apart from its opening and closing point, its vertices lie
     * between latitudes 22.276508 and 22.313237 and longitudes 113.991137 and 114.029245.
     */
    private static List<LatLng> District13() {
        List<LatLng> district13 = new ArrayList<LatLng>();
        // This point, repeated at the end, lies well north-east of the rest and is the coordinate
        // that also opens District22 and District60. The edge from here to the next point is
        // walked again in reverse by the final edge, so a ray crosses it either twice or not at
        // all. Membership is therefore decided by the loop from the next point back to its copy on
        // the second-to-last line. This point also stretches the latitude band up to 22.375476, so
        // points between 22.3132 and 22.3755 are not rejected early.
        district13.add(new LatLng(22.375476, 114.120483));
        district13.add(new LatLng(22.283775, 113.991652));
        district13.add(new LatLng(22.282306, 114.001865));
        district13.add(new LatLng(22.277422, 114.009032));
        district13.add(new LatLng(22.276508, 114.029245));
        district13.add(new LatLng(22.300135, 114.027529));
        district13.add(new LatLng(22.301644, 114.021091));
        district13.add(new LatLng(22.309982, 114.019804));
        district13.add(new LatLng(22.313237, 114.019375));
        district13.add(new LatLng(22.310935, 114.007788));
        district13.add(new LatLng(22.301088, 114.006758));
        district13.add(new LatLng(22.293067, 114.004354));
        district13.add(new LatLng(22.287826, 113.991137));
        district13.add(new LatLng(22.283775, 113.991652));
        district13.add(new LatLng(22.375476, 114.120483));
        return district13;
    }

    /**
     * 7 points, 6 edges; index 3, tagged LANTAU. Latitudes 22.252535 to 22.258572, longitudes
     * 113.899812 to 113.910906. For p = (22.256, 113.905) only the closing edge, from (22.258533,
     * 113.907237) back to the first point, spans that latitude with an end east of p. It meets
     * 22.256 near 113.9097, so the count is 1 and p is inside.
     */
    private static List<LatLng> District14() {
        List<LatLng> district14 = new ArrayList<LatLng>();
        district14.add(new LatLng(22.254819, 113.910906));
        district14.add(new LatLng(22.253886, 113.909919));
        district14.add(new LatLng(22.252535, 113.904125));
        district14.add(new LatLng(22.254918, 113.899812));
        district14.add(new LatLng(22.258572, 113.900070));
        district14.add(new LatLng(22.258533, 113.907237));
        district14.add(new LatLng(22.254819, 113.910906));
        return district14;
    }

    /**
     * 8 points, 7 edges; index 4, tagged LANTAU. Latitudes 22.245632 to 22.262123, longitudes
     * 113.851060 to 113.876209, the westernmost of the seven rings added before District10.
     */
    private static List<LatLng> District15() {
        List<LatLng> district15 = new ArrayList<LatLng>();
        district15.add(new LatLng(22.246553, 113.861188));
        district15.add(new LatLng(22.252352, 113.852434));
        district15.add(new LatLng(22.256761, 113.851060));
        district15.add(new LatLng(22.262123, 113.860116));
        district15.add(new LatLng(22.261885, 113.866939));
        district15.add(new LatLng(22.252432, 113.876209));
        district15.add(new LatLng(22.245632, 113.867797));
        district15.add(new LatLng(22.246553, 113.861188));
        return district15;
    }

    /**
     * 10 points, 9 edges; index 5, tagged LANTAU. Latitudes 22.248968 to 22.280661, longitudes
     * 113.978261 to 114.024009. Its vertices (22.276770, 114.008302) and (22.276372, 114.024009)
     * lie close to District13's (22.277422, 114.009032) and (22.276508, 114.029245), and
     * District13 comes first wherever the two overlap.
     */
    private static List<LatLng> District16() {
        List<LatLng> district16 = new ArrayList<LatLng>();
        district16.add(new LatLng(22.248968, 114.006071));
        district16.add(new LatLng(22.255244, 113.988304));
        district16.add(new LatLng(22.268668, 113.978261));
        district16.add(new LatLng(22.278040, 113.990020));
        district16.add(new LatLng(22.280661, 114.000062));
        district16.add(new LatLng(22.276770, 114.008302));
        district16.add(new LatLng(22.276372, 114.024009));
        district16.add(new LatLng(22.264935, 114.023752));
        district16.add(new LatLng(22.251907, 114.012079));
        district16.add(new LatLng(22.248968, 114.006071));
        return district16;
    }

    /**
     * 8 points, 7 edges; index 6, tagged LANTAU. Latitudes 22.221447 to 22.236106, longitudes
     * 113.920669 to 113.940324, the southernmost of the group's first seven rings.
     */
    private static List<LatLng> District17() {
        List<LatLng> district17 = new ArrayList<LatLng>();
        district17.add(new LatLng(22.228861, 113.939466));
        district17.add(new LatLng(22.224904, 113.933243));
        district17.add(new LatLng(22.221447, 113.921828));
        district17.add(new LatLng(22.230426, 113.920669));
        district17.add(new LatLng(22.236106, 113.924832));
        district17.add(new LatLng(22.235312, 113.929595));
        district17.add(new LatLng(22.233365, 113.940324));
        district17.add(new LatLng(22.228861, 113.939466));
        return district17;
    }

    /**
     * 13 points, 12 edges, written with full double precision instead of six decimals. Latitudes
     * 22.189819 to 22.353122, longitudes 113.832092 to 114.060230. It is used as index 7 and,
     * rebuilt on each call, by isLantau. Its fourth and sixth points share latitude
     * 22.315649149952055, so a point at exactly that latitude sends all four edges touching them
     * on to the crossing test.
     */
    private static List<LatLng> District10() {
        List<LatLng> district10 = new ArrayList<LatLng>();
        district10.add(new LatLng(22.19617679676518, 113.84101867675781));
        district10.add(new LatLng(22.21779104706213, 113.83209228515625));
        district10.add(new LatLng(22.26482231293215, 113.85269165039062));
        district10.add(new LatLng(22.315649149952055, 113.89183044433594));
        district10.add(new LatLng(22.32962328831261, 113.93989562988281));
        district10.add(new LatLng(22.315649149952055, 113.98246765136719));
        district10.add(new LatLng(22.353122091303675, 114.0435791015625));
        district10.add(new LatLng(22.33908828467311, 114.06023025512695));
        district10.add(new LatLng(22.309075957950725, 114.05782699584961));
        district10.add(new LatLng(22.226690064756472, 114.02778625488281));
        district10.add(new LatLng(22.206348623307505, 113.99757385253906));
        district10.add(new LatLng(22.189819030974775, 113.84925842285156));
        district10.add(new LatLng(22.19617679676518, 113.84101867675781));
        return district10;
    }

    /**
     * 11 points, 10 edges; latitudes 22.325624 to 22.364364, longitudes 114.077568 to 114.119110.
     * It is index 8 and the only entry with code 21, tagged KOWLOON.
     */
    private static List<LatLng> District21() {
        List<LatLng> district21 = new ArrayList<LatLng>();
        district21.add(new LatLng(22.358649, 114.077568));
        district21.add(new LatLng(22.361189, 114.080315));
        district21.add(new LatLng(22.364205, 114.088211));
        district21.add(new LatLng(22.362776, 114.095078));
        district21.add(new LatLng(22.364364, 114.099712));
        district21.add(new LatLng(22.363729, 114.108295));
        district21.add(new LatLng(22.333246, 114.119110));
        district21.add(new LatLng(22.326735, 114.113789));
        district21.add(new LatLng(22.325624, 114.106579));
        district21.add(new LatLng(22.325941, 114.091129));
        district21.add(new LatLng(22.358649, 114.077568));
        return district21;
    }

    /**
     * 28 points, 27 edges; latitudes 22.338406 to 22.381667, longitudes 114.113102 to 114.148035.
     * It is index 9, the only entry with code 22, and opens at (22.375476, 114.120483), the
     * outlying point of District13.
     */
    private static List<LatLng> District22() {
        List<LatLng> district22 = new ArrayList<LatLng>();
        district22.add(new LatLng(22.375476, 114.120483));
        district22.add(new LatLng(22.370714, 114.123402));
        district22.add(new LatLng(22.367460, 114.121599));
        district22.add(new LatLng(22.364999, 114.120569));
        district22.add(new LatLng(22.363173, 114.117994));
        district22.add(new LatLng(22.360633, 114.113102));
        district22.add(new LatLng(22.354918, 114.116020));
        district22.add(new LatLng(22.352457, 114.116106));
        district22.add(new LatLng(22.351505, 114.114733));
        district22.add(new LatLng(22.353330, 114.113531));
        district22.add(new LatLng(22.352537, 114.113445));
        district22.add(new LatLng(22.347297, 114.115591));
        district22.add(new LatLng(22.348647, 114.119282));
        district22.add(new LatLng(22.338406, 114.123402));
        district22.add(new LatLng(22.339597, 114.128551));
        district22.add(new LatLng(22.338724, 114.129066));
        district22.add(new LatLng(22.339676, 114.133959));
        district22.add(new LatLng(22.339597, 114.134731));
        district22.add(new LatLng(22.340153, 114.135847));
        // This point and the next share longitude 114.135761, forming a vertical edge. For p at
        // latitude 22.343 and west of it, x is taken as 114.135761 directly and the edge counts.
        district22.add(new LatLng(22.342852, 114.135761));
        district22.add(new LatLng(22.343407, 114.135761));
        district22.add(new LatLng(22.346424, 114.143572));
        district22.add(new LatLng(22.359125, 114.141855));
        district22.add(new LatLng(22.376270, 114.148035));
        district22.add(new LatLng(22.379682, 114.139967));
        district22.add(new LatLng(22.381667, 114.137993));
        district22.add(new LatLng(22.381349, 114.134216));
        district22.add(new LatLng(22.375476, 114.120483));
        return district22;
    }

    /**
     * 18 points, 17 edges; latitudes 22.478299 to 22.536421, longitudes 114.101343 to 114.156017.
     * It is index 10, the first of the six NT rings that precede District30.
     */
    private static List<LatLng> District31() {
        List<LatLng> district31 = new ArrayList<LatLng>();
        district31.add(new LatLng(22.478299, 114.111814));
        district31.add(new LatLng(22.484406, 114.101343));
        district31.add(new LatLng(22.493209, 114.107094));
        district31.add(new LatLng(22.494081, 114.112501));
        district31.add(new LatLng(22.498205, 114.115248));
        district31.add(new LatLng(22.509068, 114.111471));
        district31.add(new LatLng(22.518583, 114.117050));
        district31.add(new LatLng(22.536421, 114.150009));
        district31.add(new LatLng(22.533250, 114.151382));
        district31.add(new LatLng(22.529920, 114.156017));
        district31.add(new LatLng(22.524926, 114.155331));
        district31.add(new LatLng(22.525243, 114.149752));
        district31.add(new LatLng(22.515808, 114.148207));
        district31.add(new LatLng(22.504707, 114.138851));
        district31.add(new LatLng(22.495905, 114.129753));
        district31.add(new LatLng(22.490116, 114.122629));
        district31.add(new LatLng(22.480917, 114.123745));
        district31.add(new LatLng(22.478299, 114.111814));
        return district31;
    }

    /**
     * 11 points, 10 edges in a small ring, about 0.010 by 0.012 degrees: latitudes 22.530475 to
     * 22.540880, longitudes 114.121041 to 114.133079; index 11.
     */
    private static List<LatLng> District32() {
        List<LatLng> district32 = new ArrayList<LatLng>();
        district32.add(new LatLng(22.535747, 114.122479));
        district32.add(new LatLng(22.535291, 114.122393));
        district32.add(new LatLng(22.532675, 114.124496));
        district32.add(new LatLng(22.530475, 114.130676));
        district32.add(new LatLng(22.536877, 114.133079));
        district32.add(new LatLng(22.540880, 114.129024));
        district32.add(new LatLng(22.539533, 114.126985));
        district32.add(new LatLng(22.539909, 114.125977));
        district32.add(new LatLng(22.540484, 114.125805));
        district32.add(new LatLng(22.537610, 114.121041));
        district32.add(new LatLng(22.535747, 114.122479));
        return district32;
    }

    /**
     * 14 points, 13 edges; latitudes 22.531823 to 22.562263, longitudes 114.147177 to 114.180994;
     * index 12. Its top, 22.562263, is the highest latitude of any ring, so getDistrict returns
     * null for any point further north.
     */
    private static List<LatLng> District33() {
        List<LatLng> district33 = new ArrayList<LatLng>();
        district33.add(new LatLng(22.541416, 114.147177));
        district33.add(new LatLng(22.533409, 114.150953));
        district33.add(new LatLng(22.531823, 114.153442));
        district33.add(new LatLng(22.531982, 114.170351));
        district33.add(new LatLng(22.538958, 114.174128));
        // This point and the next share longitude 114.180994, forming a vertical edge. A point at
        // latitude 22.545 with a smaller longitude gets x = 114.180994 and a crossing.
        district33.add(new LatLng(22.537927, 114.180994));
        district33.add(new LatLng(22.554336, 114.180994));
        district33.add(new LatLng(22.555922, 114.177647));
        district33.add(new LatLng(22.560440, 114.177303));
        district33.add(new LatLng(22.559964, 114.171295));
        district33.add(new LatLng(22.561708, 114.168806));
        district33.add(new LatLng(22.562263, 114.161167));
        district33.add(new LatLng(22.555050, 114.152327));
        district33.add(new LatLng(22.541416, 114.147177));
        return district33;
    }

    /**
     * 13 points, 12 edges; latitudes 22.497967 to 22.558538, longitudes 114.170952 to 114.229145;
     * index 13. Its first point, (22.554416, 114.181080), is also a vertex of District30.
     */
    private static List<LatLng> District34() {
        List<LatLng> district34 = new ArrayList<LatLng>();
        district34.add(new LatLng(22.554416, 114.181080));
        district34.add(new LatLng(22.538879, 114.180565));
        district34.add(new LatLng(22.539196, 114.175587));
        district34.add(new LatLng(22.530317, 114.170952));
        district34.add(new LatLng(22.527780, 114.182453));
        district34.add(new LatLng(22.497967, 114.185715));
        district34.add(new LatLng(22.517473, 114.205799));
        district34.add(new LatLng(22.526194, 114.208889));
        district34.add(new LatLng(22.532854, 114.210434));
        district34.add(new LatLng(22.543160, 114.229145));
        district34.add(new LatLng(22.556794, 114.219875));
        district34.add(new LatLng(22.558538, 114.198761));
        district34.add(new LatLng(22.554416, 114.181080));
        return district34;
    }

    /**
     * 11 points, 10 edges; latitudes 22.508434 to 22.532418, longitudes 114.147735 to 114.186015;
     * index 14.
     */
    private static List<LatLng> District35() {
        List<LatLng> district35 = new ArrayList<LatLng>();
        district35.add(new LatLng(22.528890, 114.151297));
        district35.add(new LatLng(22.527621, 114.147735));
        district35.add(new LatLng(22.516997, 114.148507));
        district35.add(new LatLng(22.516323, 114.160480));
        district35.add(new LatLng(22.508434, 114.176016));
        district35.add(new LatLng(22.510892, 114.183912));
        district35.add(new LatLng(22.523062, 114.186015));
        district35.add(new LatLng(22.529841, 114.184256));
        district35.add(new LatLng(22.532338, 114.170523));
        district35.add(new LatLng(22.532418, 114.153786));
        district35.add(new LatLng(22.528890, 114.151297));
        return district35;
    }

    /**
     * 9 points, 8 edges; latitudes 22.492416 to 22.517552, longitudes 114.141855 to 114.186144;
     * index 15. Its band overlaps District35's, and District35, added first, is returned for any
     * point inside both.
     */
    private static List<LatLng> District36() {
        List<LatLng> district36 = new ArrayList<LatLng>();
        district36.add(new LatLng(22.508910, 114.141855));
        district36.add(new LatLng(22.511526, 114.145117));
        district36.add(new LatLng(22.517552, 114.150095));
        district36.add(new LatLng(22.516997, 114.159279));
        district36.add(new LatLng(22.508592, 114.174986));
        district36.add(new LatLng(22.510495, 114.185543));
        district36.add(new LatLng(22.496460, 114.186144));
        district36.add(new LatLng(22.492416, 114.157219));
        district36.add(new LatLng(22.508910, 114.141855));
        return district36;
    }

    /**
     * 113 points, 112 edges, the longest ring here, so any lookup that reaches index 16 runs
     * LineIntersect 112 times for it alone. Latitudes 22.463547 to 22.562184, longitudes
     * 114.079027 to 114.226849. It is returned only for points that no earlier entry claims.
     */
    private static List<LatLng> District30() {
        List<LatLng> district30 = new ArrayList<LatLng>();
        district30.add(new LatLng(22.546053, 114.225862));
        district30.add(new LatLng(22.546885, 114.226570));
        district30.add(new LatLng(22.547896, 114.226849));
        district30.add(new LatLng(22.548154, 114.226656));
        district30.add(new LatLng(22.548887, 114.225905));
        district30.add(new LatLng(22.550135, 114.224703));
        district30.add(new LatLng(22.550928, 114.224124));
        district30.add(new LatLng(22.551047, 114.223309));
        district30.add(new LatLng(22.551641, 114.221785));
        district30.add(new LatLng(22.551939, 114.221141));
        district30.add(new LatLng(22.553187, 114.220841));
        district30.add(new LatLng(22.553762, 114.220412));
        district30.add(new LatLng(22.554852, 114.219060));
        district30.add(new LatLng(22.556239, 114.217644));
        district30.add(new LatLng(22.555565, 114.217043));
        district30.add(new LatLng(22.554971, 114.216399));
        district30.add(new LatLng(22.555248, 114.215713));
        district30.add(new LatLng(22.554812, 114.214296));
        district30.add(new LatLng(22.554931, 114.212666));
        district30.add(new LatLng(22.555486, 114.212494));
        district30.add(new LatLng(22.555684, 114.211764));
        district30.add(new LatLng(22.556437, 114.211206));
        district30.add(new LatLng(22.555763, 114.210563));
        district30.add(new LatLng(22.556794, 114.208717));
        district30.add(new LatLng(22.556596, 114.205928));
        // This point and the next share latitude 22.556160, forming a horizontal edge. For p at
        // exactly that latitude, k is 0 and x is NaN, so the edge never counts; at any other
        // latitude the first test rejects it.
        district30.add(new LatLng(22.556160, 114.201808));
        district30.add(new LatLng(22.556160, 114.201078));
        district30.add(new LatLng(22.557190, 114.201207));
        district30.add(new LatLng(22.557547, 114.200563));
        district30.add(new LatLng(22.556675, 114.199061));
        district30.add(new LatLng(22.556516, 114.197817));
        district30.add(new LatLng(22.557111, 114.196186));
        district30.add(new LatLng(22.555961, 114.195843));
        district30.add(new LatLng(22.555327, 114.194427));
        district30.add(new LatLng(22.555486, 114.193139));
        district30.add(new LatLng(22.556318, 114.191895));
        district30.add(new LatLng(22.554733, 114.190350));
        district30.add(new LatLng(22.554257, 114.189148));
        district30.add(new LatLng(22.555684, 114.187431));
        district30.add(new LatLng(22.555050, 114.187088));
        district30.add(new LatLng(22.555208, 114.183483));
        // This point and the next share longitude 114.181080: a vertical edge, met at that
        // longitude.
        district30.add(new LatLng(22.555525, 114.181080));
        district30.add(new LatLng(22.554416, 114.181080));
        district30.add(new LatLng(22.555525, 114.177647));
        district30.add(new LatLng(22.558855, 114.176960));
        district30.add(new LatLng(22.560281, 114.175758));
        district30.add(new LatLng(22.560123, 114.174042));
        district30.add(new LatLng(22.559647, 114.170265));
        district30.add(new LatLng(22.561391, 114.168034));
        district30.add(new LatLng(22.560123, 114.166317));
        district30.add(new LatLng(22.559172, 114.164257));
        district30.add(new LatLng(22.560440, 114.162712));
        district30.add(new LatLng(22.562184, 114.161682));
        district30.add(new LatLng(22.558062, 114.157906));
        district30.add(new LatLng(22.554416, 114.155846));
        district30.add(new LatLng(22.555208, 114.152069));
        // This point and the next share latitude 22.551245: another horizontal edge that never
        // counts.
        district30.add(new LatLng(22.551245, 114.151211));
        district30.add(new LatLng(22.551245, 114.149666));
        district30.add(new LatLng(22.547916, 114.150352));
        district30.add(new LatLng(22.546647, 114.151726));
        district30.add(new LatLng(22.546013, 114.151039));
        district30.add(new LatLng(22.543952, 114.148293));
        district30.add(new LatLng(22.541891, 114.148808));
        district30.add(new LatLng(22.541416, 114.144516));
        district30.add(new LatLng(22.541891, 114.142971));
        district30.add(new LatLng(22.542208, 114.141426));
        district30.add(new LatLng(22.543952, 114.138508));
        district30.add(new LatLng(22.541891, 114.131470));
        district30.add(new LatLng(22.542208, 114.129581));
        district30.add(new LatLng(22.539671, 114.127865));
        district30.add(new LatLng(22.539354, 114.125462));
        district30.add(new LatLng(22.536976, 114.121685));
        district30.add(new LatLng(22.534439, 114.119110));
        district30.add(new LatLng(22.533805, 114.116020));
        district30.add(new LatLng(22.531268, 114.118080));
        district30.add(new LatLng(22.529207, 114.113274));
        district30.add(new LatLng(22.530000, 114.109840));
        district30.add(new LatLng(22.532774, 114.109325));
        district30.add(new LatLng(22.535628, 114.108467));
        district30.add(new LatLng(22.534122, 114.104776));
        district30.add(new LatLng(22.531030, 114.103575));
        district30.add(new LatLng(22.531665, 114.102201));
        district30.add(new LatLng(22.534677, 114.103060));
        district30.add(new LatLng(22.533567, 114.096622));
        district30.add(new LatLng(22.535391, 114.093962));
        district30.add(new LatLng(22.536976, 114.091129));
        district30.add(new LatLng(22.535073, 114.088125));
        district30.add(new LatLng(22.532299, 114.085808));
        district30.add(new LatLng(22.530555, 114.081860));
        district30.add(new LatLng(22.529683, 114.079027));
        district30.add(new LatLng(22.526828, 114.081259));
        district30.add(new LatLng(22.524846, 114.084778));
        district30.add(new LatLng(22.523657, 114.085379));
        district30.add(new LatLng(22.521358, 114.084864));
        district30.add(new LatLng(22.510971, 114.090700));
        district30.add(new LatLng(22.509306, 114.090014));
        district30.add(new LatLng(22.506214, 114.090958));
        district30.add(new LatLng(22.504231, 114.089155));
        district30.add(new LatLng(22.489085, 114.092417));
        district30.add(new LatLng(22.481789, 114.098082));
        district30.add(new LatLng(22.484803, 114.104433));
        district30.add(new LatLng(22.475127, 114.110699));
        district30.add(new LatLng(22.467989, 114.134560));
        district30.add(new LatLng(22.474334, 114.148464));
        district30.add(new LatLng(22.478299, 114.153442));
        district30.add(new LatLng(22.467196, 114.152241));
        district30.add(new LatLng(22.468306, 114.156876));
        district30.add(new LatLng(22.463547, 114.165287));
        district30.add(new LatLng(22.467037, 114.179535));
        district30.add(new LatLng(22.464816, 114.189320));
        district30.add(new LatLng(22.475761, 114.194641));
        district30.add(new LatLng(22.484327, 114.214211));
        district30.add(new LatLng(22.546053, 114.225862));
        return district30;
    }

    /**
     * 16 points, 15 edges; latitudes 22.284967 to 22.332293, longitudes 114.236612 to 114.277296;
     * index 17.
     */
    private static List<LatLng> District41() {
        List<LatLng> district41 = new ArrayList<LatLng>();
        district41.add(new LatLng(22.318557, 114.236612));
        district41.add(new LatLng(22.332293, 114.246225));
        district41.add(new LatLng(22.328244, 114.263391));
        district41.add(new LatLng(22.323798, 114.265966));
        district41.add(new LatLng(22.320939, 114.268713));
        district41.add(new LatLng(22.320780, 114.270000));
        district41.add(new LatLng(22.315064, 114.272661));
        district41.add(new LatLng(22.312523, 114.270773));
        district41.add(new LatLng(22.309267, 114.277296));
        district41.add(new LatLng(22.291797, 114.276867));
        district41.add(new LatLng(22.289732, 114.269829));
        district41.add(new LatLng(22.284967, 114.240904));
        district41.add(new LatLng(22.294814, 114.242535));
        district41.add(new LatLng(22.308632, 114.240818));
        district41.add(new LatLng(22.313793, 114.244165));
        district41.add(new LatLng(22.318557, 114.236612));
        return district41;
    }

    /**
     * 19 points, 18 edges; latitudes 22.259232 to 22.352457, longitudes 114.227943 to 114.316177;
     * index 18. Its bounding box contains District41's, which is added first and so wins any point
     * inside both rings.
     */
    private static List<LatLng> District42() {
        List<LatLng> district42 = new ArrayList<LatLng>();
        district42.add(new LatLng(22.344201, 114.255581));
        district42.add(new LatLng(22.348806, 114.252148));
        district42.add(new LatLng(22.334992, 114.227943));
        district42.add(new LatLng(22.329117, 114.232235));
        district42.add(new LatLng(22.334516, 114.258156));
        district42.add(new LatLng(22.324830, 114.265537));
        district42.add(new LatLng(22.316890, 114.272060));
        district42.add(new LatLng(22.312761, 114.270515));
        district42.add(new LatLng(22.307838, 114.276009));
        district42.add(new LatLng(22.278295, 114.277210));
        district42.add(new LatLng(22.272100, 114.266396));
        district42.add(new LatLng(22.261139, 114.273949));
        district42.add(new LatLng(22.259232, 114.299698));
        district42.add(new LatLng(22.267811, 114.312572));
        district42.add(new LatLng(22.285602, 114.303646));
        district42.add(new LatLng(22.297991, 114.316177));
        district42.add(new LatLng(22.313078, 114.304161));
        district42.add(new LatLng(22.352457, 114.268970));
        district42.add(new LatLng(22.344201, 114.255581));
        return district42;
    }

    /**
     * 37 points, 36 edges; latitudes 22.259550 to 22.484010, longitudes 114.212494 to 114.410248;
     * index 19. Its east limit, 114.410248, is the largest longitude in the file, so any point
     * east of it gets null from getDistrict.
     */
    private static List<LatLng> District40() {
        List<LatLng> district40 = new ArrayList<LatLng>();
        district40.add(new LatLng(22.285364, 114.242020));
        district40.add(new LatLng(22.295211, 114.242792));
        district40.add(new LatLng(22.307044, 114.241676));
        district40.add(new LatLng(22.312920, 114.242964));
        district40.add(new LatLng(22.315222, 114.240217));
        district40.add(new LatLng(22.321019, 114.242020));
        district40.add(new LatLng(22.322448, 114.237385));
        district40.add(new LatLng(22.334040, 114.230175));
        district40.add(new LatLng(22.334516, 114.222450));
        district40.add(new LatLng(22.341343, 114.216957));
        // This point and the next share longitude 114.212494, a vertical edge between latitudes
        // 22.350552 and 22.359284.
        district40.add(new LatLng(22.350552, 114.212494));
        district40.add(new LatLng(22.359284, 114.212494));
        district40.add(new LatLng(22.360395, 114.221935));
        district40.add(new LatLng(22.359284, 114.233608));
        district40.add(new LatLng(22.377063, 114.255409));
        district40.add(new LatLng(22.402617, 114.258156));
        district40.add(new LatLng(22.406426, 114.275322));
        district40.add(new LatLng(22.419439, 114.274120));
        district40.add(new LatLng(22.427373, 114.280300));
        district40.add(new LatLng(22.443716, 114.274979));
        district40.add(new LatLng(22.459581, 114.289398));
        district40.add(new LatLng(22.483058, 114.321671));
        district40.add(new LatLng(22.484010, 114.343987));
        district40.add(new LatLng(22.465292, 114.349823));
        district40.add(new LatLng(22.460533, 114.370079));
        district40.add(new LatLng(22.440543, 114.378662));
        district40.add(new LatLng(22.437687, 114.404411));
        district40.add(new LatLng(22.413885, 114.410248));
        district40.add(new LatLng(22.361506, 114.395142));
        district40.add(new LatLng(22.334198, 114.356346));
        district40.add(new LatLng(22.311332, 114.307938));
        district40.add(new LatLng(22.298944, 114.313774));
        district40.add(new LatLng(22.285920, 114.303818));
        district40.add(new LatLng(22.267175, 114.309311));
        district40.add(new LatLng(22.259550, 114.301071));
        district40.add(new LatLng(22.261456, 114.273605));
        district40.add(new LatLng(22.285364, 114.242020));
        return district40;
    }

    /**
     * 19 points, 18 edges; latitudes 22.356029 to 22.388293, longitudes 114.164858 to 114.190350;
     * index 20. Its first point, (22.363570, 114.164858), is also District130's second point.
     */
    private static List<LatLng> District51() {
        List<LatLng> district51 = new ArrayList<LatLng>();
        district51.add(new LatLng(22.363570, 114.164858));
        district51.add(new LatLng(22.357260, 114.166231));
        district51.add(new LatLng(22.356029, 114.176788));
        district51.add(new LatLng(22.367579, 114.190350));
        district51.add(new LatLng(22.371428, 114.188890));
        district51.add(new LatLng(22.373135, 114.190135));
        district51.add(new LatLng(22.374325, 114.189663));
        district51.add(new LatLng(22.376309, 114.187346));
        district51.add(new LatLng(22.375357, 114.185114));
        district51.add(new LatLng(22.377897, 114.184513));
        district51.add(new LatLng(22.380397, 114.184556));
        district51.add(new LatLng(22.380754, 114.183998));
        district51.add(new LatLng(22.381270, 114.184427));
        district51.add(new LatLng(22.382897, 114.183826));
        district51.add(new LatLng(22.383690, 114.183912));
        district51.add(new LatLng(22.388293, 114.178119));
        district51.add(new LatLng(22.377381, 114.164901));
        district51.add(new LatLng(22.367341, 114.166574));
        district51.add(new LatLng(22.363570, 114.164858));
        return district51;
    }

    /**
     * 10 points, 9 edges; latitudes 22.371984 to 22.396071, longitudes 114.210563 to 114.225454;
     * index 21.
     */
    private static List<LatLng> District52() {
        List<LatLng> district52 = new ArrayList<LatLng>();
        district52.add(new LatLng(22.383254, 114.211893));
        district52.add(new LatLng(22.385436, 114.215155));
        district52.add(new LatLng(22.392182, 114.210777));
        district52.add(new LatLng(22.396071, 114.211936));
        district52.add(new LatLng(22.394483, 114.220691));
        district52.add(new LatLng(22.380794, 114.225454));
        district52.add(new LatLng(22.371984, 114.215455));
        district52.add(new LatLng(22.373571, 114.211249));
        district52.add(new LatLng(22.381151, 114.210563));
        district52.add(new LatLng(22.383254, 114.211893));
        return district52;
    }

    /**
     * 10 points, 9 edges; latitudes 22.389166 to 22.409759, longitudes 114.175072 to 114.204769;
     * index 22.
     */
    private static List<LatLng> District53() {
        List<LatLng> district53 = new ArrayList<LatLng>();
        district53.add(new LatLng(22.389603, 114.193826));
        district53.add(new LatLng(22.389166, 114.185457));
        district53.add(new LatLng(22.397102, 114.175072));
        district53.add(new LatLng(22.404641, 114.183655));
        district53.add(new LatLng(22.409759, 114.193182));
        district53.add(new LatLng(22.403133, 114.204769));
        district53.add(new LatLng(22.393452, 114.198804));
        district53.add(new LatLng(22.393968, 114.197602));
        district53.add(new LatLng(22.391746, 114.196529));
        district53.add(new LatLng(22.389603, 114.193826));
        return district53;
    }

    /**
     * 13 points, 12 edges; latitudes 22.409362 to 22.429238, longitudes 114.194255 to 114.215369;
     * index 23.
     */
    private static List<LatLng> District54() {
        List<LatLng> district54 = new ArrayList<LatLng>();
        district54.add(new LatLng(22.410433, 114.212751));
        district54.add(new LatLng(22.409362, 114.213953));
        district54.add(new LatLng(22.410037, 114.214854));
        district54.add(new LatLng(22.418487, 114.215369));
        district54.add(new LatLng(22.418844, 114.213953));
        district54.add(new LatLng(22.422295, 114.213181));
        district54.add(new LatLng(22.423922, 114.211850));
        district54.add(new LatLng(22.429238, 114.203868));
        district54.add(new LatLng(22.427889, 114.197860));
        district54.add(new LatLng(22.427651, 114.194255));
        district54.add(new LatLng(22.419558, 114.195929));
        district54.add(new LatLng(22.411822, 114.209061));
        district54.add(new LatLng(22.410433, 114.212751));
        return district54;
    }

    /**
     * 15 points, 14 edges; latitudes 22.353754 to 22.438031, longitudes 114.212631 to 114.276317;
     * index 24. It is the one group-50 entry added as NT, so its colour can differ from the other
     * five.
     */
    private static List<LatLng> District55() {
        List<LatLng> district55 = new ArrayList<LatLng>();
        district55.add(new LatLng(22.353754, 114.227908));
        district55.add(new LatLng(22.357882, 114.212631));
        district55.add(new LatLng(22.370899, 114.215549));
        district55.add(new LatLng(22.379471, 114.226020));
        district55.add(new LatLng(22.405818, 114.220012));
        district55.add(new LatLng(22.407564, 114.218639));
        district55.add(new LatLng(22.422798, 114.223617));
        district55.add(new LatLng(22.428670, 114.227908));
        district55.add(new LatLng(22.437872, 114.236320));
        district55.add(new LatLng(22.438031, 114.271682));
        district55.add(new LatLng(22.406771, 114.276317));
        district55.add(new LatLng(22.403358, 114.260610));
        district55.add(new LatLng(22.372646, 114.247821));
        district55.add(new LatLng(22.360779, 114.232200));
        district55.add(new LatLng(22.353754, 114.227908));
        return district55;
    }

    /**
     * 28 points, 27 edges; latitudes 22.344598 to 22.438004, longitudes 114.140911 to 114.276180;
     * index 25, after the five other rings of its block.
     */
    private static List<LatLng> District50() {
        List<LatLng> district50 = new ArrayList<LatLng>();
        district50.add(new LatLng(22.344598, 114.153357));
        district50.add(new LatLng(22.345472, 114.148121));
        district50.add(new LatLng(22.348250, 114.141512));
        district50.add(new LatLng(22.358887, 114.140911));
        district50.add(new LatLng(22.377619, 114.147863));
        district50.add(new LatLng(22.385238, 114.155416));
        district50.add(new LatLng(22.389206, 114.170780));
        district50.add(new LatLng(22.387539, 114.175243));
        district50.add(new LatLng(22.392063, 114.181509));
        district50.add(new LatLng(22.397142, 114.175673));
        district50.add(new LatLng(22.405395, 114.180393));
        district50.add(new LatLng(22.417297, 114.198847));
        district50.add(new LatLng(22.419519, 114.196186));
        district50.add(new LatLng(22.429277, 114.194384));
        district50.add(new LatLng(22.429515, 114.199533));
        district50.add(new LatLng(22.430150, 114.202881));
        district50.add(new LatLng(22.422216, 114.215069));
        district50.add(new LatLng(22.422375, 114.223909));
        district50.add(new LatLng(22.428246, 114.228373));
        district50.add(new LatLng(22.438004, 114.237728));
        district50.add(new LatLng(22.436180, 114.268627));
        district50.add(new LatLng(22.423882, 114.272661));
        district50.add(new LatLng(22.416741, 114.271202));
        district50.add(new LatLng(22.413647, 114.274893));
        district50.add(new LatLng(22.409600, 114.276180));
        district50.add(new LatLng(22.406902, 114.275923));
        district50.add(new LatLng(22.359760, 114.233265));
        district50.add(new LatLng(22.344598, 114.153357));
        return district50;
    }

    /**
     * 14 points, 13 edges; latitudes 22.426263 to 22.467592, longitudes 114.151812 to 114.181681;
     * index 26. The point just before the closing one, (22.453870, 114.151812), lies right beside
     * the first, so the final edge is very short.
     */
    private static List<LatLng> District61() {
        List<LatLng> district61 = new ArrayList<LatLng>();
        district61.add(new LatLng(22.454108, 114.151897));
        district61.add(new LatLng(22.457201, 114.154215));
        district61.add(new LatLng(22.463864, 114.166574));
        district61.add(new LatLng(22.467592, 114.179707));
        district61.add(new LatLng(22.452918, 114.179535));
        district61.add(new LatLng(22.451490, 114.181681));
        district61.add(new LatLng(22.444985, 114.179707));
        district61.add(new LatLng(22.443716, 114.177217));
        district61.add(new LatLng(22.444589, 114.174643));
        district61.add(new LatLng(22.438163, 114.173269));
        district61.add(new LatLng(22.426263, 114.162369));
        district61.add(new LatLng(22.437766, 114.155159));
        district61.add(new LatLng(22.453870, 114.151812));
        district61.add(new LatLng(22.454108, 114.151897));
        return district61;
    }

    /**
     * 28 points, 27 edges; latitudes 22.338406 to 22.381667, longitudes 114.113102 to 114.148035;
     * index 27, added as NT with code 60. It opens at (22.375476, 114.120483), as District22 does.
     */
    private static List<LatLng> District60() {
        List<LatLng> district60 = new ArrayList<LatLng>();
        district60.add(new LatLng(22.375476, 114.120483));
        district60.add(new LatLng(22.370714, 114.123402));
        district60.add(new LatLng(22.367460, 114.121599));
        district60.add(new LatLng(22.364999, 114.120569));
        district60.add(new LatLng(22.363173, 114.117994));
        district60.add(new LatLng(22.360633, 114.113102));
        district60.add(new LatLng(22.354918, 114.116020));
        district60.add(new LatLng(22.352457, 114.116106));
        district60.add(new LatLng(22.351505, 114.114733));
        district60.add(new LatLng(22.353330, 114.113531));
        district60.add(new LatLng(22.352537, 114.113445));
        district60.add(new LatLng(22.347297, 114.115591));
        district60.add(new LatLng(22.348647, 114.119282));
        district60.add(new LatLng(22.338406, 114.123402));
        district60.add(new LatLng(22.339597, 114.128551));
        district60.add(new LatLng(22.338724, 114.129066));
        district60.add(new LatLng(22.339676, 114.133959));
        district60.add(new LatLng(22.339597, 114.134731));
        district60.add(new LatLng(22.340153, 114.135847));
        district60.add(new LatLng(22.342852, 114.135761));
        district60.add(new LatLng(22.343407, 114.135761));
        district60.add(new LatLng(22.346424, 114.143572));
        district60.add(new LatLng(22.359125, 114.141855));
        district60.add(new LatLng(22.376270, 114.148035));
        district60.add(new LatLng(22.379682, 114.139967));
        district60.add(new LatLng(22.381667, 114.137993));
        district60.add(new LatLng(22.381349, 114.134216));
        district60.add(new LatLng(22.375476, 114.120483));
        return district60;
    }

    /**
     * 6 points, 5 edges; latitudes 22.362896 to 22.386309, longitudes 114.062891 to 114.087138;
     * index 28. It and District73 have the fewest points of any ring.
     */
    private static List<LatLng> District71() {
        List<LatLng> district71 = new ArrayList<LatLng>();
        district71.add(new LatLng(22.364007, 114.069457));
        district71.add(new LatLng(22.386309, 114.062891));
        district71.add(new LatLng(22.378770, 114.087138));
        district71.add(new LatLng(22.367380, 114.085765));
        district71.add(new LatLng(22.362896, 114.070745));
        district71.add(new LatLng(22.364007, 114.069457));
        return district71;
    }

    /**
     * Ring for lib_district_72 (code 70, NT): 13 points, closed, so 12 edges.
     */
    private static List<LatLng> District72() {
        // Traced for p = (22.315, 114.045) on this ring alone: the second edge spans that latitude
        // but lies wholly west, and only the eighth, from (22.318716, 114.053965) to (22.311014,
        // 114.056797), spans it with both ends east. It meets 22.315 near 114.0553, so the count
        // is 1 and p is inside. Latitudes run 22.305138 to 22.328958, longitudes 114.032249 to
        // 114.056797. It is index 29.
        List<LatLng> district72 = new ArrayList<LatLng>();
        district72.add(new LatLng(22.309426, 114.032507));
        district72.add(new LatLng(22.311332, 114.036798));
        district72.add(new LatLng(22.326815, 114.032249));
        district72.add(new LatLng(22.328958, 114.034138));
        district72.add(new LatLng(22.325703, 114.041004));
        district72.add(new LatLng(22.322607, 114.042978));
        district72.add(new LatLng(22.319351, 114.046669));
        district72.add(new LatLng(22.318716, 114.053965));
        district72.add(new LatLng(22.311014, 114.056797));
        district72.add(new LatLng(22.305455, 114.046497));
        district72.add(new LatLng(22.305138, 114.039030));
        district72.add(new LatLng(22.307758, 114.033966));
        district72.add(new LatLng(22.309426, 114.032507));
        return district72;
    }

    /**
     * 6 points, 5 edges; latitudes 22.359562 to 22.369444, longitudes 114.036498 to 114.057913;
     * index 30.
     */
    private static List<LatLng> District73() {
        List<LatLng> district73 = new ArrayList<LatLng>();
        district73.add(new LatLng(22.359562, 114.040790));
        district73.add(new LatLng(22.363372, 114.036498));
        district73.add(new LatLng(22.369444, 114.057033));
        district73.add(new LatLng(22.364959, 114.057913));
        district73.add(new LatLng(22.359582, 114.047506));
        district73.add(new LatLng(22.359562, 114.040790));
        return district73;
    }

    /**
     * 19 points, 18 edges packed into a small area: latitudes 22.342217 to 22.356506, longitudes
     * 114.053664 to 114.066539; index 31.
     */
    private static List<LatLng> District74() {
        List<LatLng> district74 = new ArrayList<LatLng>();
        district74.add(new LatLng(22.342217, 114.058814));
        district74.add(new LatLng(22.345273, 114.055982));
        district74.add(new LatLng(22.347496, 114.055724));
        district74.add(new LatLng(22.348488, 114.053664));
        district74.add(new LatLng(22.350195, 114.054351));
        district74.add(new LatLng(22.351505, 114.056797));
        district74.add(new LatLng(22.354839, 114.055338));
        district74.add(new LatLng(22.356506, 114.060445));
        district74.add(new LatLng(22.355553, 114.062204));
        district74.add(new LatLng(22.356347, 114.064608));
        district74.add(new LatLng(22.355077, 114.065595));
        district74.add(new LatLng(22.352814, 114.065080));
        district74.add(new LatLng(22.349004, 114.063020));
        district74.add(new LatLng(22.349480, 114.064565));
        district74.add(new LatLng(22.346900, 114.066410));
        district74.add(new LatLng(22.345472, 114.066539));
        district74.add(new LatLng(22.344360, 114.065938));
        district74.add(new LatLng(22.342336, 114.061089));
        district74.add(new LatLng(22.342217, 114.058814));
        return district74;
    }

    /**
     * 8 points, 7 edges; latitudes 22.363054 to 22.372936, longitudes 114.049459 to 114.070272;
     * index 32.
     */
    private static List<LatLng> District75() {
        List<LatLng> district75 = new ArrayList<LatLng>();
        district75.add(new LatLng(22.365694, 114.058256));
        district75.add(new LatLng(22.367221, 114.057634));
        district75.add(new LatLng(22.365614, 114.049459));
        district75.add(new LatLng(22.372043, 114.050574));
        district75.add(new LatLng(22.372936, 114.065788));
        district75.add(new LatLng(22.363292, 114.070272));
        district75.add(new LatLng(22.363054, 114.064822));
        district75.add(new LatLng(22.365694, 114.058256));
        return district75;
    }

    /**
     * 26 points, 25 edges; latitudes 22.354680 to 22.385516, longitudes 114.083533 to 114.123402;
     * index 33, the last ring its block tests before District70.
     */
    private static List<LatLng> District76() {
        List<LatLng> district76 = new ArrayList<LatLng>();
        district76.add(new LatLng(22.358847, 114.111986));
        district76.add(new LatLng(22.359800, 114.113059));
        district76.add(new LatLng(22.355236, 114.115248));
        district76.add(new LatLng(22.354680, 114.116192));
        district76.add(new LatLng(22.360038, 114.117951));
        district76.add(new LatLng(22.360117, 114.118853));
        district76.add(new LatLng(22.361070, 114.118724));
        district76.add(new LatLng(22.361784, 114.119883));
        district76.add(new LatLng(22.363094, 114.122071));
        district76.add(new LatLng(22.366190, 114.120955));
        district76.add(new LatLng(22.370119, 114.123402));
        district76.add(new LatLng(22.372420, 114.123316));
        district76.add(new LatLng(22.373690, 114.122500));
        district76.add(new LatLng(22.375357, 114.121213));
        district76.add(new LatLng(22.375278, 114.120011));
        district76.add(new LatLng(22.375833, 114.116578));
        district76.add(new LatLng(22.377540, 114.113660));
        district76.add(new LatLng(22.378928, 114.113617));
        district76.add(new LatLng(22.385516, 114.116235));
        district76.add(new LatLng(22.383373, 114.102931));
        district76.add(new LatLng(22.382341, 114.091215));
        district76.add(new LatLng(22.367817, 114.083533));
        district76.add(new LatLng(22.366825, 114.091430));
        district76.add(new LatLng(22.371706, 114.104218));
        district76.add(new LatLng(22.359205, 114.111600));
        district76.add(new LatLng(22.358847, 114.111986));
        return district76;
    }

    /**
     * 37 points, 36 edges; latitudes 22.354680 to 22.442685, longitudes 114.029074 to 114.181724;
     * index 34. It is returned only for points that no earlier entry in the list claims.
     */
    private static List<LatLng> District70() {
        List<LatLng> district70 = new ArrayList<LatLng>();
        district70.add(new LatLng(22.378571, 114.031563));
        district70.add(new LatLng(22.355394, 114.029074));
        district70.add(new LatLng(22.363411, 114.071045));
        district70.add(new LatLng(22.366666, 114.109240));
        district70.add(new LatLng(22.358966, 114.111128));
        district70.add(new LatLng(22.359125, 114.112759));
        district70.add(new LatLng(22.355315, 114.115076));
        district70.add(new LatLng(22.354680, 114.116106));
        district70.add(new LatLng(22.360951, 114.117994));
        district70.add(new LatLng(22.361983, 114.119539));
        district70.add(new LatLng(22.363411, 114.121599));
        district70.add(new LatLng(22.364840, 114.122028));
        district70.add(new LatLng(22.365555, 114.121428));
        district70.add(new LatLng(22.369682, 114.123445));
        district70.add(new LatLng(22.371706, 114.123960));
        district70.add(new LatLng(22.373849, 114.123015));
        district70.add(new LatLng(22.375357, 114.121513));
        district70.add(new LatLng(22.380675, 114.133744));
        district70.add(new LatLng(22.381349, 114.137135));
        district70.add(new LatLng(22.378889, 114.141083));
        district70.add(new LatLng(22.376230, 114.147863));
        district70.add(new LatLng(22.385159, 114.154987));
        district70.add(new LatLng(22.386627, 114.168677));
        district70.add(new LatLng(22.385198, 114.171510));
        district70.add(new LatLng(22.390674, 114.181724));
        district70.add(new LatLng(22.397261, 114.175072));
        district70.add(new LatLng(22.404839, 114.180479));
        district70.add(new LatLng(22.426421, 114.161596));
        district70.add(new LatLng(22.442685, 114.147263));
        district70.add(new LatLng(22.428881, 114.129496));
        district70.add(new LatLng(22.422137, 114.127522));
        district70.add(new LatLng(22.417535, 114.110184));
        district70.add(new LatLng(22.404363, 114.102116));
        district70.add(new LatLng(22.397618, 114.107609));
        district70.add(new LatLng(22.394602, 114.099627));
        district70.add(new LatLng(22.378730, 114.031906));
        district70.add(new LatLng(22.378571, 114.031563));
        return district70;
    }

    /**
     * 22 points, 21 edges; latitudes 22.410156 to 22.436814, longitudes 113.965816 to 114.004483;
     * index 35. As in District61, the point before the closing one, (22.413409, 113.979592), lies
     * right beside the first.
     */
    private static List<LatLng> District81() {
        List<LatLng> district81 = new ArrayList<LatLng>();
        district81.add(new LatLng(22.413250, 113.979464));
        district81.add(new LatLng(22.415075, 113.979635));
        district81.add(new LatLng(22.415670, 113.977404));
        district81.add(new LatLng(22.416583, 113.976717));
        district81.add(new LatLng(22.415274, 113.973799));
        district81.add(new LatLng(22.417059, 113.971953));
        district81.add(new LatLng(22.416503, 113.967962));
        district81.add(new LatLng(22.418011, 113.965816));
        district81.add(new LatLng(22.436814, 113.978219));
        district81.add(new LatLng(22.430547, 113.990664));
        district81.add(new LatLng(22.430110, 113.992467));
        district81.add(new LatLng(22.429753, 113.993196));
        district81.add(new LatLng(22.428246, 113.993969));
        district81.add(new LatLng(22.426025, 113.994913));
        district81.add(new LatLng(22.420431, 114.004483));
        district81.add(new LatLng(22.410156, 113.998003));
        district81.add(new LatLng(22.413488, 113.992038));
        district81.add(new LatLng(22.416503, 113.991008));
        district81.add(new LatLng(22.415512, 113.987789));
        district81.add(new LatLng(22.414996, 113.982167));
        district81.add(new LatLng(22.413409, 113.979592));
        district81.add(new LatLng(22.413250, 113.979464));
        return district81;
    }

    /**
     * 34 points, 33 edges; latitudes 22.355077 to 22.435466, longitudes 113.899727 to 114.124947;
     * index 36.
     */
    private static List<LatLng> District80() {
        List<LatLng> district80 = new ArrayList<LatLng>();
        district80.add(new LatLng(22.355077, 114.028387));
        district80.add(new LatLng(22.378175, 114.031734));
        district80.add(new LatLng(22.385635, 114.048042));
        district80.add(new LatLng(22.389603, 114.069672));
        district80.add(new LatLng(22.384048, 114.091644));
        district80.add(new LatLng(22.398015, 114.101944));
        district80.add(new LatLng(22.399602, 114.105377));
        district80.add(new LatLng(22.404363, 114.100914));
        district80.add(new LatLng(22.412933, 114.103317));
        district80.add(new LatLng(22.418011, 114.108810));
        district80.add(new LatLng(22.423724, 114.124947));
        district80.add(new LatLng(22.432927, 114.103661));
        district80.add(new LatLng(22.418328, 114.073792));
        district80.add(new LatLng(22.419280, 114.065895));
        district80.add(new LatLng(22.429753, 114.066925));
        district80.add(new LatLng(22.431340, 114.053535));
        district80.add(new LatLng(22.412298, 114.045296));
        district80.add(new LatLng(22.410711, 114.027100));
        district80.add(new LatLng(22.416424, 114.020233));
        district80.add(new LatLng(22.429119, 114.019890));
        district80.add(new LatLng(22.431340, 114.021263));
        district80.add(new LatLng(22.430705, 114.008217));
        district80.add(new LatLng(22.425310, 114.003067));
        district80.add(new LatLng(22.429119, 113.989334));
        district80.add(new LatLng(22.435466, 113.980751));
        district80.add(new LatLng(22.415789, 113.945732));
        district80.add(new LatLng(22.416741, 113.936119));
        district80.add(new LatLng(22.427532, 113.933372));
        district80.add(new LatLng(22.423406, 113.912430));
        district80.add(new LatLng(22.409124, 113.900070));
        district80.add(new LatLng(22.405950, 113.899727));
        district80.add(new LatLng(22.376746, 113.912086));
        district80.add(new LatLng(22.357696, 113.931313));
        district80.add(new LatLng(22.355077, 114.028387));
        return district80;
    }

    /**
     * 20 points, 19 edges; latitudes 22.414917 to 22.454742, longitudes 114.020233 to 114.044352;
     * index 37.
     */
    private static List<LatLng> District91() {
        List<LatLng> district91 = new ArrayList<LatLng>();
        district91.add(new LatLng(22.414917, 114.022465));
        district91.add(new LatLng(22.415750, 114.024653));
        district91.add(new LatLng(22.422415, 114.044352));
        district91.add(new LatLng(22.428881, 114.040489));
        district91.add(new LatLng(22.442804, 114.043579));
        district91.add(new LatLng(22.449348, 114.042850));
        district91.add(new LatLng(22.454742, 114.040189));
        district91.add(new LatLng(22.454068, 114.034610));
        district91.add(new LatLng(22.451252, 114.033451));
        district91.add(new LatLng(22.448396, 114.032936));
        district91.add(new LatLng(22.446453, 114.031563));
        district91.add(new LatLng(22.444708, 114.033837));
        district91.add(new LatLng(22.441812, 114.035940));
        district91.add(new LatLng(22.440900, 114.033537));
        district91.add(new LatLng(22.441019, 114.024653));
        district91.add(new LatLng(22.440384, 114.021735));
        district91.add(new LatLng(22.438361, 114.021907));
        district91.add(new LatLng(22.437290, 114.025383));
        district91.add(new LatLng(22.419915, 114.020233));
        district91.add(new LatLng(22.414917, 114.022465));
        return district91;
    }

    /**
     * 24 points, 23 edges; latitudes 22.413885 to 22.478855, longitudes 114.008303 to 114.052505;
     * index 38. Its box contains District91's, and District91, added first, wins any point inside
     * both.
     */
    private static List<LatLng> District92() {
        List<LatLng> district92 = new ArrayList<LatLng>();
        district92.add(new LatLng(22.437846, 114.015341));
        district92.add(new LatLng(22.429357, 114.018517));
        district92.add(new LatLng(22.421502, 114.013367));
        district92.add(new LatLng(22.413885, 114.015856));
        district92.add(new LatLng(22.415234, 114.038343));
        district92.add(new LatLng(22.416186, 114.045467));
        district92.add(new LatLng(22.427373, 114.052505));
        district92.add(new LatLng(22.434593, 114.045210));
        district92.add(new LatLng(22.444985, 114.039459));
        district92.add(new LatLng(22.447524, 114.040060));
        district92.add(new LatLng(22.449348, 114.042892));
        district92.add(new LatLng(22.449586, 114.046755));
        district92.add(new LatLng(22.454504, 114.047956));
        district92.add(new LatLng(22.464420, 114.043407));
        district92.add(new LatLng(22.478855, 114.022121));
        district92.add(new LatLng(22.477665, 114.017744));
        district92.add(new LatLng(22.473303, 114.014225));
        district92.add(new LatLng(22.467196, 114.013281));
        district92.add(new LatLng(22.463944, 114.008303));
        district92.add(new LatLng(22.451094, 114.009161));
        district92.add(new LatLng(22.447445, 114.012423));
        district92.add(new LatLng(22.446731, 114.015169));
        district92.add(new LatLng(22.444271, 114.016285));
        district92.add(new LatLng(22.437846, 114.015341));
        return district92;
    }

    /**
     * 14 points, 13 edges; latitudes 22.443518 to 22.473699, longitudes 113.993368 to 114.013495;
     * index 39.
     */
    private static List<LatLng> District93() {
        List<LatLng> district93 = new ArrayList<LatLng>();
        district93.add(new LatLng(22.443518, 113.999290));
        district93.add(new LatLng(22.447524, 113.999462));
        district93.add(new LatLng(22.456963, 113.993840));
        district93.add(new LatLng(22.462397, 113.993368));
        district93.add(new LatLng(22.464657, 113.995085));
        district93.add(new LatLng(22.471558, 113.998518));
        district93.add(new LatLng(22.473461, 114.001780));
        district93.add(new LatLng(22.472946, 114.006629));
        district93.add(new LatLng(22.473699, 114.008174));
        district93.add(new LatLng(22.466283, 114.013495));
        district93.add(new LatLng(22.464182, 114.008474));
        district93.add(new LatLng(22.451609, 114.009333));
        district93.add(new LatLng(22.448396, 114.005084));
        district93.add(new LatLng(22.443518, 113.999290));
        return district93;
    }

    /**
     * 19 points, 18 edges; latitudes 22.415194 to 22.443914, longitudes 114.064221 to 114.106750;
     * index 40.
     */
    private static List<LatLng> District94() {
        List<LatLng> district94 = new ArrayList<LatLng>();
        district94.add(new LatLng(22.418130, 114.064221));
        district94.add(new LatLng(22.415194, 114.076023));
        district94.add(new LatLng(22.424438, 114.088812));
        district94.add(new LatLng(22.428920, 114.100914));
        district94.add(new LatLng(22.432848, 114.106750));
        district94.add(new LatLng(22.441535, 114.104562));
        district94.add(new LatLng(22.443557, 114.097137));
        district94.add(new LatLng(22.442645, 114.094863));
        district94.add(new LatLng(22.443240, 114.092588));
        district94.add(new LatLng(22.441455, 114.088597));
        district94.add(new LatLng(22.442169, 114.086366));
        district94.add(new LatLng(22.441257, 114.084263));
        district94.add(new LatLng(22.441892, 114.082417));
        district94.add(new LatLng(22.441733, 114.080701));
        district94.add(new LatLng(22.443914, 114.078255));
        district94.add(new LatLng(22.440503, 114.070272));
        district94.add(new LatLng(22.435466, 114.069843));
        district94.add(new LatLng(22.427294, 114.064779));
        district94.add(new LatLng(22.418130, 114.064221));
        return district94;
    }

    /**
     * 13 points, 12 edges; latitudes 22.437608 to 22.458312, longitudes 113.975344 to 113.999376;
     * index 41.
     */
    private static List<LatLng> District95() {
        List<LatLng> district95 = new ArrayList<LatLng>();
        district95.add(new LatLng(22.450618, 113.975344));
        district95.add(new LatLng(22.453077, 113.977790));
        district95.add(new LatLng(22.458312, 113.990793));
        district95.add(new LatLng(22.458153, 113.993540));
        district95.add(new LatLng(22.449150, 113.998947));
        district95.add(new LatLng(22.447603, 113.999376));
        district95.add(new LatLng(22.442883, 113.998861));
        district95.add(new LatLng(22.442605, 113.994999));
        district95.add(new LatLng(22.441217, 113.992467));
        district95.add(new LatLng(22.437608, 113.992124));
        district95.add(new LatLng(22.437806, 113.982382));
        district95.add(new LatLng(22.440305, 113.979034));
        district95.add(new LatLng(22.450618, 113.975344));
        return district95;
    }

    /**
     * 17 points, 16 edges; latitudes 22.426778 to 22.471518, longitudes 114.039588 to 114.080658;
     * index 42.
     */
    private static List<LatLng> District96() {
        List<LatLng> district96 = new ArrayList<LatLng>();
        district96.add(new LatLng(22.444470, 114.039588));
        district96.add(new LatLng(22.447008, 114.040232));
        district96.add(new LatLng(22.448039, 114.041305));
        district96.add(new LatLng(22.449031, 114.043064));
        district96.add(new LatLng(22.449110, 114.047313));
        district96.add(new LatLng(22.455655, 114.051604));
        district96.add(new LatLng(22.471518, 114.055724));
        district96.add(new LatLng(22.469060, 114.059801));
        district96.add(new LatLng(22.467949, 114.077053));
        district96.add(new LatLng(22.448833, 114.080658));
        district96.add(new LatLng(22.444073, 114.078383));
        district96.add(new LatLng(22.439988, 114.070745));
        district96.add(new LatLng(22.435426, 114.070058));
        district96.add(new LatLng(22.426778, 114.064693));
        district96.add(new LatLng(22.427334, 114.054093));
        district96.add(new LatLng(22.434117, 114.045897));
        district96.add(new LatLng(22.444470, 114.039588));
        return district96;
    }

    /**
     * 37 points, 36 edges; latitudes 22.405712 to 22.522309, longitudes 113.935432 to 114.129238;
     * index 43, after its six siblings.
     */
    private static List<LatLng> District90() {
        List<LatLng> district90 = new ArrayList<LatLng>();
        district90.add(new LatLng(22.426104, 113.935432));
        district90.add(new LatLng(22.417852, 113.937407));
        district90.add(new LatLng(22.417932, 113.945217));
        district90.add(new LatLng(22.427929, 113.958349));
        district90.add(new LatLng(22.435148, 113.981695));
        district90.add(new LatLng(22.429119, 113.993711));
        district90.add(new LatLng(22.425628, 113.995428));
        district90.add(new LatLng(22.421581, 114.005642));
        district90.add(new LatLng(22.428008, 114.010620));
        district90.add(new LatLng(22.428405, 114.018688));
        district90.add(new LatLng(22.422930, 114.013882));
        district90.add(new LatLng(22.412139, 114.015856));
        district90.add(new LatLng(22.405712, 114.027615));
        district90.add(new LatLng(22.431023, 114.049330));
        district90.add(new LatLng(22.430626, 114.064522));
        district90.add(new LatLng(22.419757, 114.064865));
        district90.add(new LatLng(22.416741, 114.076109));
        district90.add(new LatLng(22.426501, 114.090614));
        district90.add(new LatLng(22.433244, 114.107351));
        district90.add(new LatLng(22.440940, 114.105291));
        district90.add(new LatLng(22.458550, 114.109926));
        district90.add(new LatLng(22.472906, 114.129238));
        district90.add(new LatLng(22.479648, 114.114904));
        district90.add(new LatLng(22.488689, 114.103146));
        district90.add(new LatLng(22.487023, 114.095078));
        district90.add(new LatLng(22.504707, 114.089670));
        district90.add(new LatLng(22.511288, 114.091558));
        district90.add(new LatLng(22.522309, 114.085636));
        district90.add(new LatLng(22.517552, 114.073448));
        district90.add(new LatLng(22.516997, 114.065638));
        district90.add(new LatLng(22.512874, 114.058943));
        district90.add(new LatLng(22.503676, 114.044867));
        district90.add(new LatLng(22.506214, 114.032764));
        district90.add(new LatLng(22.489720, 114.008389));
        district90.add(new LatLng(22.490354, 113.999205));
        district90.add(new LatLng(22.450459, 113.955345));
        district90.add(new LatLng(22.426104, 113.935432));
        return district90;
    }

    /**
     * 23 points, 22 edges in a ring about 0.011 degrees tall: latitudes 22.309565 to 22.320244,
     * longitudes 114.185028 to 114.194427; index 44.
     */
    private static List<LatLng> District101() {
        List<LatLng> district101 = new ArrayList<LatLng>();
        district101.add(new LatLng(22.309565, 114.191272));
        district101.add(new LatLng(22.310696, 114.191186));
        district101.add(new LatLng(22.312007, 114.191251));
        district101.add(new LatLng(22.312284, 114.189599));
        district101.add(new LatLng(22.312245, 114.187603));
        district101.add(new LatLng(22.314011, 114.187496));
        district101.add(new LatLng(22.314468, 114.186788));
        district101.add(new LatLng(22.314349, 114.186037));
        district101.add(new LatLng(22.315083, 114.185865));
        district101.add(new LatLng(22.315242, 114.185028));
        district101.add(new LatLng(22.318359, 114.185350));
        district101.add(new LatLng(22.318498, 114.186337));
        district101.add(new LatLng(22.320046, 114.186358));
        district101.add(new LatLng(22.320125, 114.187732));
        district101.add(new LatLng(22.320244, 114.187925));
        district101.add(new LatLng(22.319292, 114.190156));
        district101.add(new LatLng(22.318795, 114.191830));
        district101.add(new LatLng(22.318875, 114.192088));
        district101.add(new LatLng(22.317188, 114.194427));
        district101.add(new LatLng(22.314607, 114.192624));
        district101.add(new LatLng(22.314528, 114.192109));
        district101.add(new LatLng(22.310160, 114.192410));
        district101.add(new LatLng(22.309565, 114.191272));
        return district101;
    }

    /**
     * 13 points, 12 edges; latitudes 22.301703 to 22.308989, longitudes 114.181209 to 114.194255;
     * index 45. Five consecutive vertices lie within 0.0005 of latitude 22.3087, so several edges
     * are nearly horizontal and steep slopes k are close to zero.
     */
    private static List<LatLng> District102() {
        List<LatLng> district102 = new ArrayList<LatLng>();
        district102.add(new LatLng(22.301703, 114.191594));
        district102.add(new LatLng(22.306111, 114.183569));
        district102.add(new LatLng(22.308155, 114.181209));
        district102.add(new LatLng(22.308691, 114.182003));
        district102.add(new LatLng(22.308989, 114.183054));
        district102.add(new LatLng(22.308810, 114.183891));
        district102.add(new LatLng(22.308830, 114.184341));
        district102.add(new LatLng(22.308493, 114.185243));
        district102.add(new LatLng(22.307063, 114.187410));
        district102.add(new LatLng(22.307163, 114.187603));
        district102.add(new LatLng(22.306289, 114.194255));
        district102.add(new LatLng(22.302537, 114.193397));
        district102.add(new LatLng(22.301703, 114.191594));
        return district102;
    }

    /**
     * 61 points, 60 edges, second only to District30 in length; latitudes 22.297117 to 22.346543,
     * longitudes 114.161768 to 114.220219; index 46.
     */
    private static List<LatLng> District100() {
        List<LatLng> district100 = new ArrayList<LatLng>();
        district100.add(new LatLng(22.297117, 114.182367));
        district100.add(new LatLng(22.297673, 114.182024));
        district100.add(new LatLng(22.299023, 114.180994));
        district100.add(new LatLng(22.301564, 114.180737));
        district100.add(new LatLng(22.302994, 114.177046));
        district100.add(new LatLng(22.303788, 114.177647));
        district100.add(new LatLng(22.306011, 114.178333));
        district100.add(new LatLng(22.306250, 114.179277));
        district100.add(new LatLng(22.306805, 114.179878));
        district100.add(new LatLng(22.308155, 114.178934));
        district100.add(new LatLng(22.308949, 114.178762));
        district100.add(new LatLng(22.311729, 114.176531));
        district100.add(new LatLng(22.311967, 114.176102));
        district100.add(new LatLng(22.316016, 114.173784));
        district100.add(new LatLng(22.321654, 114.177647));
        district100.add(new LatLng(22.327132, 114.178076));
        district100.add(new LatLng(22.326973, 114.172068));
        district100.add(new LatLng(22.330626, 114.171810));
        district100.add(new LatLng(22.331261, 114.171124));
        district100.add(new LatLng(22.334357, 114.172239));
        // This point and the next share longitude 114.172583, forming a vertical edge.
        district100.add(new LatLng(22.334873, 114.172583));
        district100.add(new LatLng(22.335588, 114.172583));
        district100.add(new LatLng(22.335627, 114.170995));
        district100.add(new LatLng(22.334595, 114.170351));
        district100.add(new LatLng(22.334714, 114.170051));
        district100.add(new LatLng(22.335469, 114.170179));
        district100.add(new LatLng(22.336977, 114.170308));
        district100.add(new LatLng(22.337652, 114.171166));
        district100.add(new LatLng(22.339279, 114.171424));
        district100.add(new LatLng(22.340946, 114.170780));
        district100.add(new LatLng(22.341026, 114.168591));
        district100.add(new LatLng(22.341859, 114.166532));
        district100.add(new LatLng(22.342098, 114.164214));
        district100.add(new LatLng(22.341304, 114.161768));
        district100.add(new LatLng(22.346543, 114.162712));
        district100.add(new LatLng(22.344281, 114.172325));
        district100.add(new LatLng(22.346543, 114.181123));
        district100.add(new LatLng(22.343011, 114.184470));
        district100.add(new LatLng(22.340153, 114.183569));
        district100.add(new LatLng(22.339597, 114.183054));
        // This point and the next share latitude 22.339637, forming a horizontal edge that never
        // counts.
        district100.add(new LatLng(22.339637, 114.183698));
        district100.add(new LatLng(22.339637, 114.184256));
        district100.add(new LatLng(22.338882, 114.185114));
        district100.add(new LatLng(22.337969, 114.184170));
        district100.add(new LatLng(22.335389, 114.184299));
        district100.add(new LatLng(22.335072, 114.187346));
        district100.add(new LatLng(22.335905, 114.187560));
        district100.add(new LatLng(22.337334, 114.190264));
        district100.add(new LatLng(22.336779, 114.192152));
        district100.add(new LatLng(22.336342, 114.194512));
        district100.add(new LatLng(22.334992, 114.194083));
        district100.add(new LatLng(22.332610, 114.196057));
        district100.add(new LatLng(22.333881, 114.198546));
        district100.add(new LatLng(22.335350, 114.203310));
        district100.add(new LatLng(22.334833, 114.204597));
        district100.add(new LatLng(22.328085, 114.205070));
        district100.add(new LatLng(22.324592, 114.201808));
        district100.add(new LatLng(22.305733, 114.220219));
        district100.add(new LatLng(22.302994, 114.215970));
        district100.add(new LatLng(22.298507, 114.184170));
        district100.add(new LatLng(22.297117, 114.182367));
        return district100;
    }

    /**
     * 9 points, 8 edges; latitudes 22.319014 to 22.335072, longitudes 114.201679 to 114.214940;
     * index 47.
     */
    private static List<LatLng> District111() {
        List<LatLng> district111 = new ArrayList<LatLng>();
        district111.add(new LatLng(22.319014, 114.207151));
        district111.add(new LatLng(22.323222, 114.201679));
        district111.add(new LatLng(22.324413, 114.201894));
        district111.add(new LatLng(22.327787, 114.205027));
        district111.add(new LatLng(22.335072, 114.204748));
        district111.add(new LatLng(22.326239, 114.214318));
        district111.add(new LatLng(22.319709, 114.214940));
        // Same latitude as the first point, so the edge from here to the closing copy is
        // horizontal. For p at exactly 22.319014 that edge gives x = NaN and is not counted.
        district111.add(new LatLng(22.319014, 114.207237));
        district111.add(new LatLng(22.319014, 114.207151));
        return district111;
    }

    /**
     * 20 points, 19 edges; latitudes 22.313475 to 22.324294, longitudes 114.225712 to 114.240882;
     * index 48. The point before the closing one, (22.324274, 114.226205), lies right beside the
     * first, so the final edge is very short.
     */
    private static List<LatLng> District112() {
        List<LatLng> district112 = new ArrayList<LatLng>();
        district112.add(new LatLng(22.324294, 114.226162));
        district112.add(new LatLng(22.322646, 114.225712));
        district112.add(new LatLng(22.320205, 114.227149));
        district112.add(new LatLng(22.320463, 114.227836));
        district112.add(new LatLng(22.319153, 114.228866));
        district112.add(new LatLng(22.317783, 114.231162));
        district112.add(new LatLng(22.316592, 114.231591));
        district112.add(new LatLng(22.315520, 114.232814));
        district112.add(new LatLng(22.314528, 114.232342));
        district112.add(new LatLng(22.313475, 114.233973));
        district112.add(new LatLng(22.315262, 114.237106));
        district112.add(new LatLng(22.315699, 114.236999));
        district112.add(new LatLng(22.317267, 114.240882));
        district112.add(new LatLng(22.318398, 114.239616));
        district112.add(new LatLng(22.318359, 114.238071));
        district112.add(new LatLng(22.318438, 114.235947));
        district112.add(new LatLng(22.318676, 114.234917));
        district112.add(new LatLng(22.324175, 114.229660));
        district112.add(new LatLng(22.324274, 114.226205));
        district112.add(new LatLng(22.324294, 114.226162));
        return district112;
    }

    /**
     * 15 points, 14 edges; latitudes 22.290665 to 22.304264, longitudes 114.229445 to 114.244187;
     * index 49.
     */
    private static List<LatLng> District113() {
        List<LatLng> district113 = new ArrayList<LatLng>();
        district113.add(new LatLng(22.298507, 114.229445));
        district113.add(new LatLng(22.302061, 114.235239));
        district113.add(new LatLng(22.304205, 114.235432));
        district113.add(new LatLng(22.304264, 114.235733));
        district113.add(new LatLng(22.301425, 114.238093));
        district113.add(new LatLng(22.300175, 114.242663));
        district113.add(new LatLng(22.297058, 114.244187));
        district113.add(new LatLng(22.294854, 114.241140));
        district113.add(new LatLng(22.295211, 114.239488));
        district113.add(new LatLng(22.293961, 114.239144));
        district113.add(new LatLng(22.293722, 114.238415));
        district113.add(new LatLng(22.292869, 114.238651));
        district113.add(new LatLng(22.290665, 114.236183));
        district113.add(new LatLng(22.294973, 114.231720));
        district113.add(new LatLng(22.298507, 114.229445));
        return district113;
    }

    /**
     * 34 points, 33 edges; latitudes 22.285681 to 22.335389, longitudes 114.201422 to 114.245539;
     * index 50, after District111 to District113.
     */
    private static List<LatLng> District110() {
        List<LatLng> district110 = new ArrayList<LatLng>();
        district110.add(new LatLng(22.313237, 114.210520));
        district110.add(new LatLng(22.314825, 114.209318));
        district110.add(new LatLng(22.323639, 114.201422));
        district110.add(new LatLng(22.324989, 114.201851));
        district110.add(new LatLng(22.327847, 114.204683));
        district110.add(new LatLng(22.335389, 114.204597));
        district110.add(new LatLng(22.333722, 114.207172));
        district110.add(new LatLng(22.334833, 114.209490));
        district110.add(new LatLng(22.334436, 114.211721));
        district110.add(new LatLng(22.332769, 114.213610));
        district110.add(new LatLng(22.333722, 114.221249));
        district110.add(new LatLng(22.334595, 114.223824));
        district110.add(new LatLng(22.334436, 114.226742));
        district110.add(new LatLng(22.332690, 114.228544));
        district110.add(new LatLng(22.330467, 114.229832));
        district110.add(new LatLng(22.322527, 114.234209));
        district110.add(new LatLng(22.323004, 114.237385));
        district110.add(new LatLng(22.320383, 114.239788));
        district110.add(new LatLng(22.322289, 114.242878));
        district110.add(new LatLng(22.321257, 114.243908));
        district110.add(new LatLng(22.317922, 114.242277));
        district110.add(new LatLng(22.316652, 114.243307));
        district110.add(new LatLng(22.315619, 114.244938));
        district110.add(new LatLng(22.313952, 114.245539));
        district110.add(new LatLng(22.309505, 114.243822));
        district110.add(new LatLng(22.295211, 114.243050));
        district110.add(new LatLng(22.285681, 114.242020));
        district110.add(new LatLng(22.286237, 114.239359));
        district110.add(new LatLng(22.287826, 114.235926));
        district110.add(new LatLng(22.290129, 114.236097));
        district110.add(new LatLng(22.293464, 114.232836));
        district110.add(new LatLng(22.298229, 114.229059));
        district110.add(new LatLng(22.314667, 114.213352));
        district110.add(new LatLng(22.313237, 114.210520));
        return district110;
    }

    /**
     * 10 points, 9 edges in the narrowest latitude band of any ring, 22.330516 to 22.335578 (about
     * 0.005 degrees); longitudes 114.163871 to 114.169493; index 51. For p = (22.333, 114.166) two
     * edges pass the filters. The fifth meets that latitude near 114.1692, east of p, and counts.
     * The closing edge meets it near 114.1643, west of p, and is rejected by the final test. The
     * count is 1, so p is inside.
     */
    private static List<LatLng> District121() {
        List<LatLng> district121 = new ArrayList<LatLng>();
        district121.add(new LatLng(22.333345, 114.163871));
        district121.add(new LatLng(22.334982, 114.165394));
        district121.add(new LatLng(22.335230, 114.166274));
        district121.add(new LatLng(22.335578, 114.166628));
        district121.add(new LatLng(22.333315, 114.169493));
        district121.add(new LatLng(22.332859, 114.169128));
        district121.add(new LatLng(22.332779, 114.168828));
        district121.add(new LatLng(22.331539, 114.168806));
        district121.add(new LatLng(22.330516, 114.167047));
        district121.add(new LatLng(22.333345, 114.163871));
        return district121;
    }

    /**
     * 12 points, 11 edges; latitudes 22.323083 to 22.345749, longitudes 114.134388 to 114.163785;
     * index 52.
     */
    private static List<LatLng> District122() {
        List<LatLng> district122 = new ArrayList<LatLng>();
        district122.add(new LatLng(22.333603, 114.163184));
        district122.add(new LatLng(22.323083, 114.152756));
        district122.add(new LatLng(22.326894, 114.140911));
        district122.add(new LatLng(22.327966, 114.135032));
        district122.add(new LatLng(22.329435, 114.134388));
        district122.add(new LatLng(22.332372, 114.144602));
        district122.add(new LatLng(22.340470, 114.142327));
        district122.add(new LatLng(22.341701, 114.142842));
        district122.add(new LatLng(22.345749, 114.148121));
        district122.add(new LatLng(22.344717, 114.158206));
        district122.add(new LatLng(22.339160, 114.163785));
        district122.add(new LatLng(22.333603, 114.163184));
        return district122;
    }

    /**
     * 33 points, 32 edges; latitudes 22.311649 to 22.348329, longitudes 114.118938 to 114.177132;
     * index 53, last of group 120.
     */
    private static List<LatLng> District120() {
        List<LatLng> district120 = new ArrayList<LatLng>();
        district120.add(new LatLng(22.320939, 114.154215));
        district120.add(new LatLng(22.320542, 114.156361));
        district120.add(new LatLng(22.321416, 114.157562));
        district120.add(new LatLng(22.323480, 114.158850));
        district120.add(new LatLng(22.324671, 114.157906));
        district120.add(new LatLng(22.325068, 114.158506));
        district120.add(new LatLng(22.325147, 114.162283));
        district120.add(new LatLng(22.326021, 114.161339));
        district120.add(new LatLng(22.326815, 114.174643));
        district120.add(new LatLng(22.331975, 114.177046));
        district120.add(new LatLng(22.335310, 114.177132));
        district120.add(new LatLng(22.335707, 114.175415));
        district120.add(new LatLng(22.335627, 114.173527));
        district120.add(new LatLng(22.336183, 114.170780));
        district120.add(new LatLng(22.338644, 114.171295));
        district120.add(new LatLng(22.341582, 114.170866));
        district120.add(new LatLng(22.341264, 114.168377));
        district120.add(new LatLng(22.342534, 114.165373));
        district120.add(new LatLng(22.341740, 114.161339));
        district120.add(new LatLng(22.343328, 114.158077));
        district120.add(new LatLng(22.344440, 114.154987));
        district120.add(new LatLng(22.345154, 114.147692));
        district120.add(new LatLng(22.348329, 114.142456));
        district120.add(new LatLng(22.344519, 114.134903));
        district120.add(new LatLng(22.341264, 114.135675));
        district120.add(new LatLng(22.339121, 114.128466));
        district120.add(new LatLng(22.337453, 114.128895));
        district120.add(new LatLng(22.335786, 114.123402));
        district120.add(new LatLng(22.325783, 114.125547));
        district120.add(new LatLng(22.323718, 114.118938));
        district120.add(new LatLng(22.311649, 114.122887));
        district120.add(new LatLng(22.316810, 114.153442));
        district120.add(new LatLng(22.320939, 114.154215));
        return district120;
    }

    /**
     * 10 points, 9 edges; latitudes 22.335449 to 22.345094, longitudes 114.207537 to 114.217451;
     * index 54.
     */
    private static List<LatLng> District131() {
        List<LatLng> district131 = new ArrayList<LatLng>();
        district131.add(new LatLng(22.337414, 114.208481));
        district131.add(new LatLng(22.340153, 114.207709));
        district131.add(new LatLng(22.341085, 114.208481));
        district131.add(new LatLng(22.344122, 114.207537));
        district131.add(new LatLng(22.345094, 114.209576));
        district131.add(new LatLng(22.341601, 114.215906));
        district131.add(new LatLng(22.337056, 114.217451));
        district131.add(new LatLng(22.335568, 114.214253));
        district131.add(new LatLng(22.335449, 114.211507));
        district131.add(new LatLng(22.337414, 114.208481));
        return district131;
    }

    /**
     * 11 points, 10 edges; latitudes 22.332581 to 22.339339, longitudes 114.194137 to 114.203793;
     * index 55.
     */
    private static List<LatLng> District132() {
        List<LatLng> district132 = new ArrayList<LatLng>();
        district132.add(new LatLng(22.332581, 114.196100));
        district132.add(new LatLng(22.334863, 114.194137));
        district132.add(new LatLng(22.336431, 114.194684));
        district132.add(new LatLng(22.338614, 114.196454));
        district132.add(new LatLng(22.339299, 114.197720));
        district132.add(new LatLng(22.339339, 114.198772));
        district132.add(new LatLng(22.337404, 114.203128));
        district132.add(new LatLng(22.335558, 114.203793));
        district132.add(new LatLng(22.335399, 114.202613));
        district132.add(new LatLng(22.334496, 114.199930));
        district132.add(new LatLng(22.332581, 114.196100));
        return district132;
    }

    /**
     * 13 points, 12 edges; latitudes 22.339398 to 22.346593, longitudes 114.198396 to 114.206829;
     * index 56.
     */
    private static List<LatLng> District133() {
        List<LatLng> district133 = new ArrayList<LatLng>();
        // Same latitude, 22.340738, as the next point, so the first edge is horizontal. For p at
        // exactly that latitude and not east of both ends, k is 0.0 / -0.002049 = -0.0, b equals
        // that latitude, and x = 0.0 / -0.0 = NaN, so the edge is skipped.
        district133.add(new LatLng(22.340738, 114.198396));
        district133.add(new LatLng(22.340738, 114.200445));
        district133.add(new LatLng(22.339398, 114.202956));
        district133.add(new LatLng(22.342733, 114.204898));
        district133.add(new LatLng(22.341949, 114.206046));
        district133.add(new LatLng(22.342822, 114.206829));
        district133.add(new LatLng(22.344211, 114.206314));
        district133.add(new LatLng(22.345164, 114.206754));
        district133.add(new LatLng(22.346404, 114.205252));
        district133.add(new LatLng(22.346593, 114.204265));
        district133.add(new LatLng(22.346077, 114.200338));
        district133.add(new LatLng(22.345233, 114.198997));
        district133.add(new LatLng(22.340738, 114.198396));
        return district133;
    }

    /**
     * 38 points, 37 edges; latitudes 22.331420 to 22.369603, longitudes 114.153271 to 114.220734;
     * index 57. Its second point is District51's first.
     */
    private static List<LatLng> District130() {
        List<LatLng> district130 = new ArrayList<LatLng>();
        district130.add(new LatLng(22.344757, 114.153271));
        district130.add(new LatLng(22.363570, 114.164858));
        district130.add(new LatLng(22.356744, 114.166660));
        district130.add(new LatLng(22.355712, 114.176445));
        district130.add(new LatLng(22.358570, 114.180050));
        district130.add(new LatLng(22.365634, 114.191208));
        district130.add(new LatLng(22.365316, 114.204340));
        district130.add(new LatLng(22.369603, 114.210949));
        district130.add(new LatLng(22.367301, 114.216013));
        district130.add(new LatLng(22.344519, 114.211550));
        district130.add(new LatLng(22.341264, 114.213181));
        district130.add(new LatLng(22.338803, 114.218502));
        district130.add(new LatLng(22.333722, 114.220734));
        district130.add(new LatLng(22.331420, 114.213438));
        district130.add(new LatLng(22.333801, 114.211121));
        district130.add(new LatLng(22.333722, 114.208460));
        district130.add(new LatLng(22.332769, 114.207945));
        district130.add(new LatLng(22.334040, 114.205799));
        district130.add(new LatLng(22.335389, 114.203739));
        district130.add(new LatLng(22.332769, 114.196529));
        district130.add(new LatLng(22.335230, 114.193783));
        district130.add(new LatLng(22.336421, 114.194469));
        district130.add(new LatLng(22.337453, 114.192753));
        district130.add(new LatLng(22.337533, 114.190693));
        district130.add(new LatLng(22.336262, 114.189148));
        // This point and the next share latitude 22.335866, forming a horizontal edge.
        district130.add(new LatLng(22.335866, 114.187946));
        district130.add(new LatLng(22.335866, 114.185371));
        district130.add(new LatLng(22.337295, 114.184856));
        district130.add(new LatLng(22.338724, 114.185200));
        district130.add(new LatLng(22.339438, 114.184170));
        district130.add(new LatLng(22.339359, 114.183140));
        district130.add(new LatLng(22.343407, 114.184256));
        district130.add(new LatLng(22.345789, 114.181509));
        district130.add(new LatLng(22.344043, 114.171638));
        district130.add(new LatLng(22.346821, 114.162455));
        district130.add(new LatLng(22.341661, 114.160910));
        district130.add(new LatLng(22.343646, 114.159107));
        district130.add(new LatLng(22.344757, 114.153271));
        return district130;
    }

    /**
     * 7 points, 6 edges; latitudes 22.317644 to 22.324869, longitudes 114.159365 to 114.165866;
     * index 58.
     */
    private static List<LatLng> District141() {
        List<LatLng> district141 = new ArrayList<LatLng>();
        district141.add(new LatLng(22.317644, 114.160588));
        district141.add(new LatLng(22.318696, 114.163291));
        district141.add(new LatLng(22.318795, 114.165866));
        district141.add(new LatLng(22.322527, 114.165158));
        district141.add(new LatLng(22.324869, 114.162090));
        district141.add(new LatLng(22.324850, 114.159365));
        district141.add(new LatLng(22.317644, 114.160588));
        return district141;
    }

    /**
     * 12 points, 11 edges; latitudes 22.290740 to 22.303510, longitudes 114.163630 to 114.177750;
     * index 59. Every coordinate here has a zero as its sixth decimal.
     */
    private static List<LatLng> District142() {
        List<LatLng> district142 = new ArrayList<LatLng>();
        district142.add(new LatLng(22.294100, 114.164510));
        district142.add(new LatLng(22.290740, 114.169080));
        district142.add(new LatLng(22.291320, 114.176440));
        district142.add(new LatLng(22.293380, 114.177750));
        district142.add(new LatLng(22.295620, 114.175540));
        district142.add(new LatLng(22.300530, 114.176400));
        district142.add(new LatLng(22.303010, 114.177300));
        district142.add(new LatLng(22.303510, 114.175990));
        district142.add(new LatLng(22.303090, 114.166780));
        district142.add(new LatLng(22.299500, 114.166440));
        district142.add(new LatLng(22.298860, 114.163630));
        district142.add(new LatLng(22.294100, 114.164510));
        return district142;
    }

    /**
     * 14 points, 13 edges; latitudes 22.311709 to 22.324234, longitudes 114.172819 to 114.185178;
     * index 60.
     */
    private static List<LatLng> District143() {
        List<LatLng> district143 = new ArrayList<LatLng>();
        district143.add(new LatLng(22.324234, 114.183676));
        district143.add(new LatLng(22.320522, 114.175243));
        district143.add(new LatLng(22.320205, 114.172819));
        district143.add(new LatLng(22.317287, 114.174256));
        district143.add(new LatLng(22.316751, 114.173934));
        district143.add(new LatLng(22.312126, 114.176295));
        district143.add(new LatLng(22.311709, 114.177346));
        district143.add(new LatLng(22.312503, 114.177024));
        district143.add(new LatLng(22.315361, 114.177496));
        district143.add(new LatLng(22.316572, 114.178054));
        district143.add(new LatLng(22.318061, 114.178569));
        district143.add(new LatLng(22.319550, 114.179771));
        district143.add(new LatLng(22.320959, 114.185178));
        district143.add(new LatLng(22.324234, 114.183676));
        return district143;
    }

    /**
     * 12 points, 11 edges; latitudes 22.311748 to 22.326815, longitudes 114.160545 to 114.174685;
     * index 61. Its box contains District141's, which is added earlier and wins any point inside
     * both.
     */
    private static List<LatLng> District144() {
        List<LatLng> district144 = new ArrayList<LatLng>();
        district144.add(new LatLng(22.311748, 114.163270));
        district144.add(new LatLng(22.317545, 114.160545));
        district144.add(new LatLng(22.318795, 114.164085));
        district144.add(new LatLng(22.318895, 114.166124));
        district144.add(new LatLng(22.325167, 114.164643));
        district144.add(new LatLng(22.326438, 114.163163));
        district144.add(new LatLng(22.326815, 114.174149));
        district144.add(new LatLng(22.326576, 114.174685));
        district144.add(new LatLng(22.321753, 114.172733));
        district144.add(new LatLng(22.317009, 114.174428));
        district144.add(new LatLng(22.313039, 114.171596));
        district144.add(new LatLng(22.311748, 114.163270));
        return district144;
    }

    /**
     * 20 points, 19 edges; latitudes 22.298388 to 22.316334, longitudes 114.153528 to 114.180565;
     * index 62.
     */
    private static List<LatLng> District145() {
        List<LatLng> district145 = new ArrayList<LatLng>();
        // This point and the next share longitude 114.166832, so the first edge is vertical. For p
        // = (22.302, 114.16) it spans p's latitude and lies east, so x = 114.166832 and it counts.
        // Through the general formula, k would be -0.001826 / 0 = -Infinity, b would be +Infinity
        // and x would be -Infinity / -Infinity = NaN, so the crossing would be lost.
        district145.add(new LatLng(22.301088, 114.166832));
        district145.add(new LatLng(22.302914, 114.166832));
        district145.add(new LatLng(22.303431, 114.175973));
        district145.add(new LatLng(22.303153, 114.177046));
        district145.add(new LatLng(22.303947, 114.178033));
        district145.add(new LatLng(22.305416, 114.178548));
        district145.add(new LatLng(22.306925, 114.180565));
        district145.add(new LatLng(22.312245, 114.176230));
        district145.add(new LatLng(22.316334, 114.174042));
        district145.add(new LatLng(22.315858, 114.173098));
        district145.add(new LatLng(22.314825, 114.166746));
        district145.add(new LatLng(22.312681, 114.166875));
        district145.add(new LatLng(22.312046, 114.163871));
        district145.add(new LatLng(22.312761, 114.162240));
        district145.add(new LatLng(22.312086, 114.159794));
        district145.add(new LatLng(22.307202, 114.159665));
        district145.add(new LatLng(22.304939, 114.153528));
        district145.add(new LatLng(22.298388, 114.153872));
        district145.add(new LatLng(22.298586, 114.158721));
        district145.add(new LatLng(22.301088, 114.166832));
        return district145;
    }

    /**
     * 32 points, 31 edges; latitudes 22.292233 to 22.327172, longitudes 114.152756 to 114.180994;
     * index 63, after its five siblings.
     */
    private static List<LatLng> District140() {
        List<LatLng> district140 = new ArrayList<LatLng>();
        district140.add(new LatLng(22.298864, 114.180994));
        district140.add(new LatLng(22.302081, 114.180865));
        district140.add(new LatLng(22.302279, 114.178891));
        district140.add(new LatLng(22.303192, 114.177217));
        district140.add(new LatLng(22.304304, 114.178162));
        // This point and the next share latitude 22.305813, forming a horizontal edge.
        district140.add(new LatLng(22.305813, 114.178762));
        district140.add(new LatLng(22.305813, 114.179707));
        district140.add(new LatLng(22.306805, 114.180436));
        district140.add(new LatLng(22.307560, 114.179449));
        district140.add(new LatLng(22.309466, 114.178505));
        district140.add(new LatLng(22.311649, 114.177003));
        district140.add(new LatLng(22.312165, 114.176402));
        district140.add(new LatLng(22.316334, 114.174299));
        district140.add(new LatLng(22.321376, 114.177561));
        district140.add(new LatLng(22.323361, 114.178505));
        district140.add(new LatLng(22.327172, 114.178720));
        district140.add(new LatLng(22.326259, 114.160523));
        // This point and the next share latitude 22.325187, forming a horizontal edge.
        district140.add(new LatLng(22.325187, 114.161124));
        district140.add(new LatLng(22.325187, 114.158421));
        district140.add(new LatLng(22.324631, 114.157948));
        district140.add(new LatLng(22.323678, 114.159150));
        district140.add(new LatLng(22.322845, 114.159021));
        district140.add(new LatLng(22.322170, 114.158378));
        district140.add(new LatLng(22.321416, 114.157476));
        district140.add(new LatLng(22.320661, 114.156833));
        district140.add(new LatLng(22.320582, 114.152756));
        district140.add(new LatLng(22.298428, 114.153743));
        district140.add(new LatLng(22.298309, 114.158549));
        district140.add(new LatLng(22.293901, 114.164643));
        district140.add(new LatLng(22.292233, 114.169493));
        district140.add(new LatLng(22.292472, 114.176359));
        district140.add(new LatLng(22.298864, 114.180994));
        return district140;
    }

    /**
     * 20 points, 19 edges; latitudes 22.275277 to 22.289156, longitudes 114.150481 to 114.169149;
     * index 64, the first HONGKONG entry.
     */
    private static List<LatLng> District151() {
        List<LatLng> district151 = new ArrayList<LatLng>();
        district151.add(new LatLng(22.282604, 114.150481));
        district151.add(new LatLng(22.285046, 114.151361));
        district151.add(new LatLng(22.287885, 114.153721));
        district151.add(new LatLng(22.289156, 114.155910));
        district151.add(new LatLng(22.287111, 114.162519));
        district151.add(new LatLng(22.284887, 114.163527));
        district151.add(new LatLng(22.283041, 114.169149));
        district151.add(new LatLng(22.279626, 114.168119));
        district151.add(new LatLng(22.278454, 114.167089));
        district151.add(new LatLng(22.278136, 114.167175));
        district151.add(new LatLng(22.277283, 114.166939));
        district151.add(new LatLng(22.275277, 114.164772));
        district151.add(new LatLng(22.275932, 114.163291));
        district151.add(new LatLng(22.275714, 114.161017));
        district151.add(new LatLng(22.276210, 114.158378));
        district151.add(new LatLng(22.276925, 114.157176));
        district151.add(new LatLng(22.277700, 114.157305));
        district151.add(new LatLng(22.279189, 114.156017));
        district151.add(new LatLng(22.278911, 114.154408));
        district151.add(new LatLng(22.282604, 114.150481));
        return district151;
    }

    /**
     * 27 points, 26 edges; latitudes 22.270472 to 22.284967, longitudes 114.137821 to 114.177217;
     * index 65.
     */
    private static List<LatLng> District152() {
        List<LatLng> district152 = new ArrayList<LatLng>();
        district152.add(new LatLng(22.280598, 114.138036));
        district152.add(new LatLng(22.278097, 114.137821));
        district152.add(new LatLng(22.280201, 114.146833));
        district152.add(new LatLng(22.276746, 114.151511));
        district152.add(new LatLng(22.272696, 114.151554));
        district152.add(new LatLng(22.272021, 114.154644));
        district152.add(new LatLng(22.273212, 114.157391));
        district152.add(new LatLng(22.270909, 114.164729));
        district152.add(new LatLng(22.273569, 114.167433));
        district152.add(new LatLng(22.272259, 114.171252));
        district152.add(new LatLng(22.270511, 114.172025));
        district152.add(new LatLng(22.270472, 114.177089));
        district152.add(new LatLng(22.271107, 114.177217));
        district152.add(new LatLng(22.272219, 114.175415));
        district152.add(new LatLng(22.273371, 114.174685));
        district152.add(new LatLng(22.272914, 114.174299));
        district152.add(new LatLng(22.274880, 114.170759));
        district152.add(new LatLng(22.276528, 114.166725));
        district152.add(new LatLng(22.278970, 114.154859));
        district152.add(new LatLng(22.280241, 114.154344));
        district152.add(new LatLng(22.283299, 114.149451));
        district152.add(new LatLng(22.283815, 114.146833));
        // This point and the next share latitude 22.284967, forming a horizontal edge.
        district152.add(new LatLng(22.284967, 114.145889));
        district152.add(new LatLng(22.284967, 114.144988));
        district152.add(new LatLng(22.283855, 114.140739));
        district152.add(new LatLng(22.282624, 114.140611));
        district152.add(new LatLng(22.280598, 114.138036));
        return district152;
    }

    /**
     * 20 points, 19 edges; latitudes 22.283339 to 22.291082, longitudes 114.128423 to 114.146962;
     * index 66.
     */
    private static List<LatLng> District153() {
        List<LatLng> district153 = new ArrayList<LatLng>();
        district153.add(new LatLng(22.287945, 114.128423));
        district153.add(new LatLng(22.283537, 114.133143));
        district153.add(new LatLng(22.284212, 114.134002));
        district153.add(new LatLng(22.284093, 114.135160));
        district153.add(new LatLng(22.283339, 114.136147));
        district153.add(new LatLng(22.284689, 114.137435));
        district153.add(new LatLng(22.284649, 114.138379));
        district153.add(new LatLng(22.284133, 114.138851));
        district153.add(new LatLng(22.284292, 114.140439));
        district153.add(new LatLng(22.284887, 114.141297));
        district153.add(new LatLng(22.284411, 114.143744));
        district153.add(new LatLng(22.285165, 114.144945));
        district153.add(new LatLng(22.284967, 114.146147));
        district153.add(new LatLng(22.285562, 114.146962));
        // This point and the next share longitude 114.146318, forming a vertical edge.
        district153.add(new LatLng(22.285920, 114.146318));
        district153.add(new LatLng(22.286237, 114.146318));
        district153.add(new LatLng(22.287151, 114.144988));
        district153.add(new LatLng(22.290923, 114.144688));
        district153.add(new LatLng(22.291082, 114.138980));
        district153.add(new LatLng(22.287945, 114.128423));
        return district153;
    }

    /**
     * 15 points, 14 edges; latitudes 22.278375 to 22.287071, longitudes 114.119303 to 114.132822;
     * index 67.
     */
    private static List<LatLng> District154() {
        List<LatLng> district154 = new ArrayList<LatLng>();
        district154.add(new LatLng(22.281671, 114.119303));
        district154.add(new LatLng(22.280857, 114.119818));
        district154.add(new LatLng(22.280638, 114.123788));
        district154.add(new LatLng(22.281174, 114.126320));
        district154.add(new LatLng(22.278375, 114.127586));
        district154.add(new LatLng(22.278950, 114.130096));
        district154.add(new LatLng(22.281571, 114.130440));
        district154.add(new LatLng(22.281373, 114.130998));
        district154.add(new LatLng(22.281631, 114.131985));
        district154.add(new LatLng(22.283319, 114.132822));
        // This point and the next share longitude 114.132006, forming a vertical edge.
        district154.add(new LatLng(22.283736, 114.132006));
        district154.add(new LatLng(22.284728, 114.132006));
        district154.add(new LatLng(22.287071, 114.129324));
        district154.add(new LatLng(22.284252, 114.122715));
        district154.add(new LatLng(22.281671, 114.119303));
        return district154;
    }

    /**
     * 32 points, 31 edges; latitudes 22.254546 to 22.291400, longitudes 114.116621 to 114.188547;
     * index 68, after its four siblings.
     */
    private static List<LatLng> District150() {
        List<LatLng> district150 = new ArrayList<LatLng>();
        district150.add(new LatLng(22.279487, 114.116621));
        district150.add(new LatLng(22.281790, 114.118423));
        district150.add(new LatLng(22.289732, 114.130955));
        district150.add(new LatLng(22.291400, 114.140568));
        district150.add(new LatLng(22.289573, 114.162970));
        district150.add(new LatLng(22.285046, 114.165030));
        district150.add(new LatLng(22.283378, 114.169493));
        district150.add(new LatLng(22.281631, 114.168634));
        district150.add(new LatLng(22.281710, 114.167690));
        district150.add(new LatLng(22.279566, 114.166403));
        district150.add(new LatLng(22.277978, 114.167519));
        district150.add(new LatLng(22.275833, 114.167690));
        district150.add(new LatLng(22.273450, 114.174557));
        district150.add(new LatLng(22.267414, 114.177904));
        district150.add(new LatLng(22.265507, 114.179535));
        district150.add(new LatLng(22.261218, 114.188547));
        district150.add(new LatLng(22.254546, 114.186230));
        district150.add(new LatLng(22.255816, 114.179621));
        district150.add(new LatLng(22.258914, 114.162798));
        district150.add(new LatLng(22.258120, 114.150438));
        district150.add(new LatLng(22.264395, 114.139709));
        district150.add(new LatLng(22.266858, 114.139624));
        district150.add(new LatLng(22.266381, 114.136448));
        district150.add(new LatLng(22.280281, 114.137907));
        district150.add(new LatLng(22.281313, 114.139194));
        district150.add(new LatLng(22.283775, 114.139624));
        district150.add(new LatLng(22.283061, 114.136448));
        district150.add(new LatLng(22.284331, 114.134130));
        district150.add(new LatLng(22.280440, 114.131384));
        district150.add(new LatLng(22.279248, 114.130955));
        district150.add(new LatLng(22.278613, 114.124517));
        district150.add(new LatLng(22.279487, 114.116621));
        return district150;
    }

    /**
     * 9 points, 8 edges; latitudes 22.258140 to 22.269380, longitudes 114.245453 to 114.253070;
     * index 69.
     */
    private static List<LatLng> District161() {
        List<LatLng> district161 = new ArrayList<LatLng>();
        district161.add(new LatLng(22.268109, 114.247448));
        district161.add(new LatLng(22.264932, 114.247513));
        district161.add(new LatLng(22.262171, 114.245453));
        district161.add(new LatLng(22.259768, 114.246268));
        district161.add(new LatLng(22.258140, 114.249444));
        district161.add(new LatLng(22.261417, 114.253049));
        district161.add(new LatLng(22.265686, 114.253070));
        district161.add(new LatLng(22.269380, 114.248886));
        district161.add(new LatLng(22.268109, 114.247448));
        return district161;
    }

    /**
     * 23 points, 22 edges; latitudes 22.259451 to 22.275178, longitudes 114.231570 to 114.247942;
     * index 70.
     */
    private static List<LatLng> District162() {
        List<LatLng> district162 = new ArrayList<LatLng>();
        district162.add(new LatLng(22.268943, 114.233608));
        district162.add(new LatLng(22.265408, 114.233801));
        district162.add(new LatLng(22.263680, 114.231977));
        district162.add(new LatLng(22.262727, 114.232364));
        district162.add(new LatLng(22.262231, 114.232557));
        district162.add(new LatLng(22.261496, 114.231570));
        district162.add(new LatLng(22.260821, 114.232106));
        district162.add(new LatLng(22.261754, 114.235475));
        district162.add(new LatLng(22.260722, 114.235990));
        district162.add(new LatLng(22.260880, 114.236569));
        district162.add(new LatLng(22.259451, 114.238522));
        district162.add(new LatLng(22.263065, 114.244359));
        district162.add(new LatLng(22.262012, 114.245732));
        district162.add(new LatLng(22.265011, 114.247942));
        district162.add(new LatLng(22.265269, 114.247749));
        district162.add(new LatLng(22.268208, 114.247642));
        district162.add(new LatLng(22.273907, 114.245303));
        district162.add(new LatLng(22.275178, 114.243522));
        district162.add(new LatLng(22.273967, 114.241483));
        district162.add(new LatLng(22.273470, 114.239702));
        district162.add(new LatLng(22.268446, 114.237771));
        district162.add(new LatLng(22.268784, 114.236205));
        district162.add(new LatLng(22.268943, 114.233608));
        return district162;
    }

    /**
     * 22 points, 21 edges; latitudes 22.279606 to 22.292829, longitudes 114.208395 to 114.222858;
     * index 71.
     */
    private static List<LatLng> District163() {
        List<LatLng> district163 = new ArrayList<LatLng>();
        district163.add(new LatLng(22.291697, 114.209168));
        district163.add(new LatLng(22.290347, 114.209104));
        district163.add(new LatLng(22.289930, 114.208395));
        district163.add(new LatLng(22.284947, 114.211142));
        district163.add(new LatLng(22.279606, 114.212987));
        district163.add(new LatLng(22.280737, 114.213867));
        district163.add(new LatLng(22.284848, 114.213889));
        district163.add(new LatLng(22.285046, 114.214747));
        // This point and the next share latitude 22.286019, forming a horizontal edge.
        district163.add(new LatLng(22.286019, 114.215391));
        district163.add(new LatLng(22.286019, 114.216506));
        district163.add(new LatLng(22.285125, 114.218459));
        district163.add(new LatLng(22.284848, 114.219961));
        district163.add(new LatLng(22.283954, 114.220691));
        district163.add(new LatLng(22.284411, 114.221356));
        district163.add(new LatLng(22.285165, 114.221098));
        district163.add(new LatLng(22.285920, 114.221871));
        district163.add(new LatLng(22.287131, 114.221935));
        district163.add(new LatLng(22.287865, 114.222858));
        district163.add(new LatLng(22.288461, 114.222107));
        district163.add(new LatLng(22.289494, 114.219704));
        district163.add(new LatLng(22.292829, 114.210198));
        district163.add(new LatLng(22.291697, 114.209168));
        return district163;
    }

    /**
     * 26 points, 25 edges; latitudes 22.256055 to 22.295847, longitudes 114.187860 to 114.258242;
     * index 72.
     */
    private static List<LatLng> District160() {
        List<LatLng> district160 = new ArrayList<LatLng>();
        district160.add(new LatLng(22.289414, 114.187860));
        district160.add(new LatLng(22.295053, 114.196529));
        district160.add(new LatLng(22.295847, 114.205027));
        district160.add(new LatLng(22.287667, 114.228630));
        district160.add(new LatLng(22.280678, 114.242363));
        district160.add(new LatLng(22.261218, 114.258242));
        district160.add(new LatLng(22.256373, 114.257984));
        district160.add(new LatLng(22.256690, 114.249229));
        district160.add(new LatLng(22.261695, 114.243994));
        district160.add(new LatLng(22.257644, 114.240131));
        district160.add(new LatLng(22.256055, 114.230690));
        district160.add(new LatLng(22.257882, 114.228458));
        district160.add(new LatLng(22.258438, 114.225283));
        district160.add(new LatLng(22.263442, 114.225197));
        district160.add(new LatLng(22.271385, 114.231720));
        district160.add(new LatLng(22.276548, 114.222193));
        district160.add(new LatLng(22.280757, 114.219017));
        district160.add(new LatLng(22.280201, 114.212751));
        district160.add(new LatLng(22.282981, 114.206829));
        district160.add(new LatLng(22.284570, 114.195757));
        district160.add(new LatLng(22.285840, 114.195499));
        district160.add(new LatLng(22.286237, 114.193697));
        district160.add(new LatLng(22.287985, 114.194555));
        district160.add(new LatLng(22.288382, 114.192924));
        district160.add(new LatLng(22.287508, 114.191895));
        district160.add(new LatLng(22.289414, 114.187860));
        return district160;
    }

    /**
     * 19 points, 18 edges; latitudes 22.202822 to 22.260602, longitudes 114.223995 to 114.264851;
     * index 73.
     */
    private static List<LatLng> District171() {
        List<LatLng> district171 = new ArrayList<LatLng>();
        district171.add(new LatLng(22.260602, 114.244745));
        district171.add(new LatLng(22.256829, 114.240904));
        district171.add(new LatLng(22.258001, 114.236612));
        district171.add(new LatLng(22.255578, 114.230433));
        district171.add(new LatLng(22.246165, 114.223995));
        district171.add(new LatLng(22.240604, 114.225841));
        district171.add(new LatLng(22.238419, 114.230947));
        district171.add(new LatLng(22.221893, 114.233093));
        district171.add(new LatLng(22.205524, 114.241333));
        district171.add(new LatLng(22.202822, 114.260731));
        district171.add(new LatLng(22.208067, 114.264851));
        district171.add(new LatLng(22.214901, 114.256611));
        district171.add(new LatLng(22.230951, 114.262447));
        district171.add(new LatLng(22.244933, 114.249229));
        district171.add(new LatLng(22.249303, 114.255152));
        district171.add(new LatLng(22.256412, 114.256740));
        district171.add(new LatLng(22.256889, 114.256353));
        district171.add(new LatLng(22.256531, 114.249959));
        district171.add(new LatLng(22.260602, 114.244745));
        return district171;
    }

    /**
     * 18 points, 17 edges; latitudes 22.211365 to 22.230395, longitudes 114.206228 to 114.221120;
     * index 74.
     */
    private static List<LatLng> District172() {
        List<LatLng> district172 = new ArrayList<LatLng>();
        district172.add(new LatLng(22.217006, 114.210219));
        district172.add(new LatLng(22.218139, 114.209404));
        district172.add(new LatLng(22.219291, 114.209983));
        district172.add(new LatLng(22.224058, 114.206228));
        district172.add(new LatLng(22.225766, 114.209876));
        district172.add(new LatLng(22.224297, 114.211421));
        district172.add(new LatLng(22.225051, 114.212301));
        district172.add(new LatLng(22.226720, 114.216206));
        district172.add(new LatLng(22.230355, 114.217751));
        district172.add(new LatLng(22.230395, 114.219296));
        district172.add(new LatLng(22.228865, 114.220455));
        district172.add(new LatLng(22.223681, 114.215755));
        district172.add(new LatLng(22.219827, 114.214897));
        district172.add(new LatLng(22.216609, 114.220991));
        district172.add(new LatLng(22.211365, 114.221120));
        district172.add(new LatLng(22.212000, 114.214211));
        district172.add(new LatLng(22.213470, 114.213910));
        district172.add(new LatLng(22.217006, 114.210219));
        return district172;
    }

    /**
     * 15 points, 14 edges; latitudes 22.246284 to 22.255558, longitudes 114.147992 to 114.163163;
     * index 75.
     */
    private static List<LatLng> District173() {
        List<LatLng> district173 = new ArrayList<LatLng>();
        district173.add(new LatLng(22.247614, 114.147992));
        district173.add(new LatLng(22.246522, 114.154923));
        district173.add(new LatLng(22.246284, 114.159901));
        district173.add(new LatLng(22.247317, 114.161017));
        district173.add(new LatLng(22.249303, 114.160287));
        district173.add(new LatLng(22.252381, 114.163163));
        district173.add(new LatLng(22.255558, 114.159107));
        district173.add(new LatLng(22.255519, 114.153507));
        district173.add(new LatLng(22.254506, 114.152949));
        district173.add(new LatLng(22.250891, 114.151618));
        district173.add(new LatLng(22.249263, 114.149580));
        district173.add(new LatLng(22.248746, 114.149365));
        district173.add(new LatLng(22.248290, 114.149344));
        district173.add(new LatLng(22.248449, 114.148421));
        district173.add(new LatLng(22.247614, 114.147992));
        return district173;
    }

    /**
     * 13 points, 12 edges; latitudes 22.236234 to 22.256055, longitudes 114.176273 to 114.190564;
     * index 76.
     */
    private static List<LatLng> District174() {
        List<LatLng> district174 = new ArrayList<LatLng>();
        district174.add(new LatLng(22.244457, 114.179578));
        district174.add(new LatLng(22.247237, 114.176702));
        district174.add(new LatLng(22.248468, 114.176273));
        district174.add(new LatLng(22.256055, 114.179749));
        district174.add(new LatLng(22.253950, 114.187946));
        district174.add(new LatLng(22.249422, 114.189534));
        district174.add(new LatLng(22.240564, 114.188676));
        district174.add(new LatLng(22.237307, 114.190564));
        district174.add(new LatLng(22.236234, 114.189191));
        district174.add(new LatLng(22.240484, 114.185843));
        district174.add(new LatLng(22.243424, 114.187217));
        district174.add(new LatLng(22.244933, 114.185886));
        district174.add(new LatLng(22.244457, 114.179578));
        return district174;
    }

    /**
     * 14 points, 13 edges; latitudes 22.229401 to 22.249263, longitudes 114.160051 to 114.179835;
     * index 77.
     */
    private static List<LatLng> District175() {
        List<LatLng> district175 = new ArrayList<LatLng>();
        district175.add(new LatLng(22.245767, 114.160051));
        district175.add(new LatLng(22.247396, 114.161081));
        district175.add(new LatLng(22.248667, 114.169407));
        district175.add(new LatLng(22.248548, 114.173398));
        district175.add(new LatLng(22.249263, 114.174900));
        district175.add(new LatLng(22.248627, 114.176059));
        district175.add(new LatLng(22.244655, 114.179835));
        district175.add(new LatLng(22.230275, 114.173956));
        district175.add(new LatLng(22.229401, 114.171510));
        district175.add(new LatLng(22.232977, 114.165802));
        // This point and the next share latitude 22.237227, forming a horizontal edge.
        district175.add(new LatLng(22.237227, 114.164085));
        district175.add(new LatLng(22.237227, 114.162025));
        district175.add(new LatLng(22.242034, 114.162626));
        district175.add(new LatLng(22.245767, 114.160051));
        return district175;
    }

    /**
     * 17 points, 16 edges; latitudes 22.228190 to 22.246264, longitudes 114.143593 to 114.163635;
     * index 78.
     */
    private static List<LatLng> District176() {
        List<LatLng> district176 = new ArrayList<LatLng>();
        district176.add(new LatLng(22.244000, 114.143593));
        district176.add(new LatLng(22.239253, 114.148593));
        district176.add(new LatLng(22.234725, 114.155610));
        district176.add(new LatLng(22.228190, 114.161124));
        district176.add(new LatLng(22.229163, 114.163635));
        district176.add(new LatLng(22.234725, 114.160588));
        district176.add(new LatLng(22.236155, 114.163592));
        district176.add(new LatLng(22.236929, 114.163506));
        district176.add(new LatLng(22.237227, 114.161446));
        district176.add(new LatLng(22.239452, 114.161532));
        district176.add(new LatLng(22.245132, 114.159837));
        district176.add(new LatLng(22.246264, 114.158871));
        district176.add(new LatLng(22.246184, 114.157412));
        district176.add(new LatLng(22.244973, 114.154065));
        district176.add(new LatLng(22.246125, 114.150696));
        district176.add(new LatLng(22.245370, 114.145010));
        district176.add(new LatLng(22.244000, 114.143593));
        return district176;
    }

    /**
     * 30 points, 29 edges; latitudes 22.251964 to 22.284887, longitudes 114.115891 to 114.146662;
     * index 79.
     */
    private static List<LatLng> District177() {
        List<LatLng> district177 = new ArrayList<LatLng>();
        district177.add(new LatLng(22.278454, 114.128466));
        district177.add(new LatLng(22.279685, 114.116535));
        district177.add(new LatLng(22.277461, 114.115934));
        district177.add(new LatLng(22.274721, 114.115891));
        district177.add(new LatLng(22.264276, 114.124603));
        district177.add(new LatLng(22.266262, 114.128981));
        district177.add(new LatLng(22.256690, 114.133916));
        district177.add(new LatLng(22.253076, 114.138379));
        district177.add(new LatLng(22.253275, 114.139152));
        district177.add(new LatLng(22.251964, 114.140525));
        district177.add(new LatLng(22.255936, 114.146662));
        district177.add(new LatLng(22.259907, 114.145074));
        district177.add(new LatLng(22.264912, 114.136491));
        district177.add(new LatLng(22.268486, 114.133487));
        district177.add(new LatLng(22.278851, 114.139109));
        district177.add(new LatLng(22.280559, 114.137950));
        district177.add(new LatLng(22.281393, 114.139409));
        district177.add(new LatLng(22.281552, 114.140482));
        district177.add(new LatLng(22.284212, 114.140697));
        district177.add(new LatLng(22.284331, 114.139795));
        district177.add(new LatLng(22.284093, 114.138980));
        district177.add(new LatLng(22.284768, 114.138465));
        district177.add(new LatLng(22.284887, 114.137092));
        district177.add(new LatLng(22.283855, 114.136190));
        district177.add(new LatLng(22.284252, 114.135160));
        district177.add(new LatLng(22.284490, 114.133873));
        district177.add(new LatLng(22.283418, 114.132371));
        district177.add(new LatLng(22.280916, 114.131212));
        district177.add(new LatLng(22.279129, 114.130869));
        district177.add(new LatLng(22.278454, 114.128466));
        return district177;
    }

    /**
     * 36 points, 35 edges; latitudes 22.191538 to 22.284331, longitudes 114.113789 to 114.262791;
     * index 80, last of the eight group-170 entries.
     */
    private static List<LatLng> District170() {
        List<LatLng> district170 = new ArrayList<LatLng>();
        district170.add(new LatLng(22.279248, 114.116707));
        district170.add(new LatLng(22.278772, 114.130440));
        district170.add(new LatLng(22.281790, 114.131470));
        district170.add(new LatLng(22.284172, 114.133873));
        district170.add(new LatLng(22.283378, 114.135761));
        district170.add(new LatLng(22.284331, 114.140053));
        district170.add(new LatLng(22.280201, 114.139709));
        district170.add(new LatLng(22.280678, 114.138508));
        district170.add(new LatLng(22.272100, 114.136963));
        // This point and the next share latitude 22.262092, forming a horizontal edge.
        district170.add(new LatLng(22.262092, 114.140739));
        district170.add(new LatLng(22.262092, 114.147091));
        district170.add(new LatLng(22.258279, 114.158764));
        district170.add(new LatLng(22.255102, 114.187088));
        district170.add(new LatLng(22.261933, 114.187260));
        // This point and the next share latitude 22.261456, forming a horizontal edge.
        district170.add(new LatLng(22.261456, 114.189663));
        district170.add(new LatLng(22.261456, 114.190521));
        district170.add(new LatLng(22.269876, 114.198589));
        district170.add(new LatLng(22.277342, 114.197044));
        district170.add(new LatLng(22.281949, 114.208031));
        district170.add(new LatLng(22.274483, 114.221592));
        district170.add(new LatLng(22.269082, 114.230175));
        district170.add(new LatLng(22.263522, 114.225025));
        district170.add(new LatLng(22.257008, 114.224854));
        district170.add(new LatLng(22.256690, 114.229832));
        district170.add(new LatLng(22.257961, 114.236183));
        district170.add(new LatLng(22.257485, 114.240131));
        district170.add(new LatLng(22.260662, 114.243221));
        district170.add(new LatLng(22.255419, 114.253349));
        district170.add(new LatLng(22.254625, 114.260559));
        district170.add(new LatLng(22.191538, 114.262791));
        district170.add(new LatLng(22.195034, 114.179192));
        district170.add(new LatLng(22.225548, 114.168892));
        district170.add(new LatLng(22.226660, 114.158421));
        district170.add(new LatLng(22.242232, 114.134731));
        district170.add(new LatLng(22.275754, 114.113789));
        district170.add(new LatLng(22.279248, 114.116707));
        return district170;
    }

    /**
     * 10 points, 9 edges; latitudes 22.271663 to 22.281869, longitudes 114.188354 to 114.198503;
     * index 81.
     */
    private static List<LatLng> District181() {
        List<LatLng> district181 = new ArrayList<LatLng>();
        district181.add(new LatLng(22.273152, 114.191895));
        district181.add(new LatLng(22.271663, 114.198503));
        district181.add(new LatLng(22.281869, 114.193997));
        district181.add(new LatLng(22.280062, 114.192388));
        district181.add(new LatLng(22.279626, 114.192216));
        district181.add(new LatLng(22.278633, 114.190693));
        district181.add(new LatLng(22.278970, 114.189577));
        district181.add(new LatLng(22.278633, 114.188354));
        district181.add(new LatLng(22.276488, 114.190242));
        district181.add(new LatLng(22.273152, 114.191895));
        return district181;
    }

    /**
     * 20 points, 19 edges; latitudes 22.262588 to 22.277243, longitudes 114.176273 to 114.191144;
     * index 82.
     */
    private static List<LatLng> District182() {
        List<LatLng> district182 = new ArrayList<LatLng>();
        district182.add(new LatLng(22.277243, 114.182518));
        district182.add(new LatLng(22.276310, 114.180608));
        district182.add(new LatLng(22.274840, 114.179277));
        district182.add(new LatLng(22.275059, 114.177732));
        district182.add(new LatLng(22.273867, 114.176273));
        district182.add(new LatLng(22.272338, 114.177153));
        district182.add(new LatLng(22.271961, 114.178033));
        district182.add(new LatLng(22.268685, 114.178698));
        district182.add(new LatLng(22.268645, 114.181724));
        district182.add(new LatLng(22.266560, 114.181874));
        district182.add(new LatLng(22.266143, 114.184299));
        district182.add(new LatLng(22.262588, 114.185307));
        district182.add(new LatLng(22.262747, 114.191144));
        district182.add(new LatLng(22.265170, 114.190285));
        district182.add(new LatLng(22.266719, 114.190607));
        district182.add(new LatLng(22.268645, 114.189620));
        district182.add(new LatLng(22.270094, 114.187217));
        district182.add(new LatLng(22.273649, 114.185672));
        district182.add(new LatLng(22.274781, 114.185092));
        district182.add(new LatLng(22.277243, 114.182518));
        return district182;
    }

    /**
     * 18 points, 17 edges; latitudes 22.278176 to 22.289871, longitudes 114.183719 to 114.193933;
     * index 83.
     */
    private static List<LatLng> District183() {
        List<LatLng> district183 = new ArrayList<LatLng>();
        district183.add(new LatLng(22.282981, 114.183719));
        district183.add(new LatLng(22.282207, 114.184084));
        district183.add(new LatLng(22.282802, 114.186165));
        district183.add(new LatLng(22.279308, 114.187474));
        district183.add(new LatLng(22.278176, 114.188633));
        district183.add(new LatLng(22.278573, 114.190006));
        district183.add(new LatLng(22.278494, 114.190886));
        district183.add(new LatLng(22.279427, 114.192281));
        district183.add(new LatLng(22.279943, 114.192452));
        district183.add(new LatLng(22.280976, 114.193332));
        district183.add(new LatLng(22.281790, 114.193783));
        district183.add(new LatLng(22.284927, 114.193933));
        district183.add(new LatLng(22.284907, 114.192946));
        district183.add(new LatLng(22.286992, 114.193032));
        district183.add(new LatLng(22.288223, 114.193418));
        district183.add(new LatLng(22.289871, 114.191186));
        district183.add(new LatLng(22.288104, 114.187303));
        district183.add(new LatLng(22.282981, 114.183719));
        return district183;
    }

    /**
     * 24 points, 23 edges; latitudes 22.259907 to 22.288382, longitudes 114.166317 to 114.197774.
     * It is index 84, the last entry AllDistrict adds and so the final ring getDistrict tries
     * before returning null.
     */
    private static List<LatLng> District180() {
        List<LatLng> district180 = new ArrayList<LatLng>();
        district180.add(new LatLng(22.279526, 114.166317));
        district180.add(new LatLng(22.281750, 114.168162));
        district180.add(new LatLng(22.282147, 114.171295));
        district180.add(new LatLng(22.285483, 114.171166));
        district180.add(new LatLng(22.285721, 114.183869));
        district180.add(new LatLng(22.288302, 114.187346));
        district180.add(new LatLng(22.287707, 114.188805));
        district180.add(new LatLng(22.288382, 114.190006));
        district180.add(new LatLng(22.286912, 114.191422));
        district180.add(new LatLng(22.287190, 114.193439));
        district180.add(new LatLng(22.284887, 114.193053));
        district180.add(new LatLng(22.285046, 114.194469));
        district180.add(new LatLng(22.280916, 114.193225));
        district180.add(new LatLng(22.279923, 114.193740));
        district180.add(new LatLng(22.280043, 114.195285));
        district180.add(new LatLng(22.269995, 114.197774));
        district180.add(new LatLng(22.260662, 114.194727));
        district180.add(new LatLng(22.259907, 114.191079));
        district180.add(new LatLng(22.266619, 114.177690));
        district180.add(new LatLng(22.271385, 114.175844));
        district180.add(new LatLng(22.272855, 114.174900));
        district180.add(new LatLng(22.274999, 114.166574));
        district180.add(new LatLng(22.278216, 114.167261));
        district180.add(new LatLng(22.279526, 114.166317));
        return district180;
    }

}
