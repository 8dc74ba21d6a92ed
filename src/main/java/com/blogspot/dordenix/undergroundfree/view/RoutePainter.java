package com.blogspot.dordenix.undergroundfree.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.MainScreen;
import com.blogspot.dordenix.undergroundfree.R;
import com.blogspot.dordenix.undergroundfree.jaxb.MapPositionType;
import com.blogspot.dordenix.undergroundfree.jaxb.Way;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains method for drawing the shortest route.
 *
 */
public final class RoutePainter {
    private MainScreen mainScr = null;
    private RelativeLayout layer = null;

    /**
     * Holds both the stretched segment arrows and the per-station icons. A non-empty list means
     * the route is drawn, and draw() skips until clear() runs.
     */
    private List<ImageView> routePictures = null;
    private final RoutePainterWorkArounds wa = new RoutePainterWorkArounds();
    private final Bitmap navyArrow;
    private final Bitmap directionPic;

    /**
     * Constructor - stores all parameters received.
     *
     * @param mainScreen
     *            - the main map screen - it provides us with context and param value. Also, we can get layout used here.
     */
    public RoutePainter(MainScreen mainScreen) {
        super();
        mainScr = mainScreen;

        layer = (RelativeLayout) mainScr.findViewById(R.id.map_objects_layer);

        routePictures = new ArrayList<ImageView>();

        navyArrow = BitmapFactory.decodeResource(mainScr.getResources(), R.drawable.navy_arrow);
        directionPic = BitmapFactory.decodeResource(mainScr.getResources(), R.drawable.direction);
    }

    /**
     * Draws the shortest route. Draws nothing, if it's already drawn before.
     */
    public void draw() {
        // If pictures were NOT drawn
        if (routePictures.isEmpty()) {
            // The map's scale turns map distances into screen pixels in paint2D.
            float mapScale = mainScr.fmatrix[Matrix.MSCALE_X];
            Way selectedRoute = ((App) mainScr.getApplication()).getSelectedRoute();

            if (selectedRoute != null) {
                List<MapPositionType> route = new ArrayList<MapPositionType>();
                List<Long> pointsIds = new ArrayList<Long>();
                List<Integer> walkStationsNums = new ArrayList<Integer>();

                Way curWayPoint = selectedRoute;
                // num is the station's index in the route. walkStationsNums records the indexes
                // whose next hop is a walking transfer.
                Integer num = 0;
                while (curWayPoint != null) {
                    pointsIds.add(curWayPoint.getStation().getId().getId());
                    route.add(curWayPoint.getStation().getMap());

                    // The null check comes first because auto-unboxing a null Boolean would throw.
                    if (curWayPoint.getNextWalkTransit() != null && curWayPoint.getNextWalkTransit()) {
                        walkStationsNums.add(num);
                    }

                    curWayPoint = curWayPoint.getNext();
                    num++;
                }

                // A single-station route has no segment to draw and is rejected.
                if (route.size() < 2) {
                    throw new IllegalStateException("Can't draw the route! Route is wrong!");
                }

                MapPositionType fromPoint, toPoint;

                // selected route should ALWAYS contain more or equal 2 points.
                Integer counter = -2;
                for (MapPositionType pnt : route) {
                    counter = counter + 1;
                    if (counter == -1) {
                        continue;
                    }

                    toPoint = pnt;
                    fromPoint = route.get(counter);

                    // check, maybe, we should add some more points here?
                    List<MapPositionType> waPoints = wa.getAdditionalWaPoints(pointsIds.get(counter), pointsIds.get(counter + 1));
                    if (waPoints != null) { // Yes there are some 'work-around' WayPoints
                        MapPositionType prevPoint = fromPoint;

                        for (MapPositionType waPoint : waPoints) {
                            paint2D(prevPoint, waPoint, mapScale);
                            prevPoint = waPoint;
                        }

                        // the last segment is not drawn yet. Let's draw it.
                        paint2D(prevPoint, toPoint, mapScale);
                    } else { // Standard processing: "one AB segment - one picture"
                        paint2D(fromPoint, toPoint, mapScale);
                    }

                    // Add direction arrow on each point. Except the very first one.
                    if (counter > 0) {
                        ImageView wayFollower = new ImageView(mainScr);
                        wayFollower.setAdjustViewBounds(false); // to allow changing
                        wayFollower.setVisibility(View.VISIBLE);

                        // A walking hop gets the walk icon instead of a direction arrow. continue
                        // skips the arrow code below.
                        if (walkStationsNums.contains(counter)) { // Change icon to 'walking' one
                            wayFollower.setImageResource(R.drawable.walk_route);

                            float targetX = mainScr.mapToScreenX(fromPoint.getX());
                            float targetY = mainScr.mapToScreenY(fromPoint.getY());

                            RelativeLayout.LayoutParams rlp =
                                    new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                            // These margins make a 48x48 box centered on the station.
                            rlp.setMargins((int) targetX - 24, (int) targetY - 24, (int) (mainScr.screenWidth - targetX - 24),
                                    (int) (mainScr.screenHeight - targetY - 24));
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            wayFollower.setLayoutParams(rlp);

                            // Store to be able to remove later.
                            routePictures.add(wayFollower);
                            // Inserted before the layer's last six children, so those stay drawn
                            // above the route icons.
                            layer.addView(wayFollower, layer.getChildCount() - 6, rlp);

                            continue;
                        }

                        // Let's rotate a bitmap
                        float angle = calcAngle(fromPoint, toPoint);
                        Matrix mtx2 = new Matrix();
                        mtx2.postRotate(angle);

                        // Rotating the 32x32 source grows the resulting bitmap to the rotated
                        // picture's bounding box.
                        Bitmap rotatedBMP2 = Bitmap.createBitmap(directionPic, 0, 0, 32, 32, mtx2, true);
                        BitmapDrawable bmd2 = new BitmapDrawable(rotatedBMP2);
                        wayFollower.setImageDrawable(bmd2);

                        float targetX = mainScr.mapToScreenX(fromPoint.getX());
                        float targetY = mainScr.mapToScreenY(fromPoint.getY());

                        // half of the rotated picture's bounding box side
                        double uLine = 32 * Math.abs(Math.sin(Math.toRadians(angle)));
                        double wLine = 32 * Math.abs(Math.cos(Math.toRadians(angle)));
                        // Example: at 0° this gives 16. At 45° it gives about 22.6, half of a
                        // roughly 45-pixel box.
                        float curDeltaXY = (float) ((uLine + wLine) / 2);

                        RelativeLayout.LayoutParams rlp =
                                new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                        rlp.setMargins((int) (targetX - curDeltaXY), (int) (targetY - curDeltaXY),
                                (int) (mainScr.screenWidth - targetX - curDeltaXY),
                                (int) (mainScr.screenHeight - targetY - curDeltaXY));
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        wayFollower.setLayoutParams(rlp);

                        // Store to be able to remove later.
                        routePictures.add(wayFollower);
                        layer.addView(wayFollower, layer.getChildCount() - 6, rlp);
                    }
                }

                layer.postInvalidate(); // notify to redraw views
            }
        }
    }

    /**
     * Draws one straight segment of the route.
     *
     * @param fromPoint
     *            - from point
     * @param toPoint
     *            - to point
     * @param mapScale
     *            - coordinates scale
     */
    private void paint2D(MapPositionType fromPoint, MapPositionType toPoint, float mapScale) {
        // Draws the arrow picture stretched to the segment's screen length and rotated along it.
        // Segments go to index 0, under the station icons.
        float angle = calcAngle(fromPoint, toPoint);
        ImageView newArrow = new ImageView(mainScr);
        newArrow.setAdjustViewBounds(false); // to allow changing

        // create a margin: to have the segment between both points
        int mLeft = getMarginLeft(fromPoint, toPoint);
        int mTop = getMarginTop(fromPoint, toPoint);
        int mRight = getMarginRight(fromPoint, toPoint);
        int mBottom = getMarginBottom(fromPoint, toPoint);

        // magic: half of arrow pic side length + 1
        mTop -= (int) Math.round(16 * Math.abs(Math.cos(Math.toRadians(angle)))) + 1;
        mBottom -= (int) Math.round(16 * Math.abs(Math.cos(Math.toRadians(angle)))) + 1;
        mLeft -= (int) Math.round(16 * Math.abs(Math.sin(Math.toRadians(angle)))) + 1;
        mRight -= (int) Math.round(16 * Math.abs(Math.sin(Math.toRadians(angle)))) + 1;

        Matrix mtx = new Matrix();
        // Scaling comes before rotating so the stretch runs along the picture's own length.
        // Example: 100 map units at scale 0.64 is 64 px, a factor of 2.
        mtx.postScale(calcDistance(fromPoint, toPoint) * mapScale / 32f, 1);
        mtx.postRotate(angle);

        Bitmap rotatedBMP = Bitmap.createBitmap(navyArrow, 0, 0, 32, 32, mtx, true);
        BitmapDrawable bmd = new BitmapDrawable(rotatedBMP);
        newArrow.setImageDrawable(bmd);
        newArrow.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams defaultParams =
                new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        defaultParams.setMargins(mLeft, mTop, mRight, mBottom);
        defaultParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        newArrow.setLayoutParams(defaultParams);

        // store the created ImageView to the storage for picture.
        routePictures.add(newArrow);
        layer.addView(newArrow, 0, defaultParams);
    }

    /**
     * Clear all elements on map, related to pictures.
     */
    public void clear() {
        // Does nothing when no route is drawn.
        if (!routePictures.isEmpty()) {
            for (ImageView iv : routePictures) {
                layer.removeView(iv);
            }
            routePictures.clear();
            layer.postInvalidate();
        }
    }

    /**
     * Distance between two points.
     *
     * @param aPoint
     *            - one point
     * @param bPoint
     *            - another point
     * @return distance between points
     */
    private float calcDistance(MapPositionType aPoint, MapPositionType bPoint) {
        // Distance in map coordinates.
        float dX = Math.abs(aPoint.getX() - bPoint.getX());
        float dY = Math.abs(aPoint.getY() - bPoint.getY());
        // Returns the length in map units. paint2D multiplies it by the map scale to get pixels.
        return (float) Math.sqrt(dX * dX + dY * dY);
    }

    /**
     * Triangle is formed by points and axis' lines. Triangle is right, angle on middle point is right. Side opposite to
     * right angle is parallel to the line, which arrow should go through - so, we have 2 congruent (possibly - equal)
     * angles.
     *
     * @param aPoint
     *            - one point
     * @param bPoint
     *            - another (long) point
     * @return calculated angle, we need to map the arrow image
     */
    private float calcAngle(MapPositionType aPoint, MapPositionType bPoint) {
        // Example results for 'to' relative to 'from': directly left gives 0, right gives -180,
        // below (larger Y) gives -90, above gives 90.
        float sX = aPoint.getX() - bPoint.getX();
        float sY = aPoint.getY() - bPoint.getY();

        // The division is in float, so sY == 0 yields infinity and alpha becomes 90 without an
        // exception. Identical points give 0/0, so the angle becomes NaN.
        float alpha = (float) (Math.atan(Math.abs(sX) / Math.abs(sY)) / Math.PI) * 180f;
        float result = alpha;

        // calculate the angle from absolute Y axis
        if (sY <= 0) {
            result += 90;
        }
        if (sY > 0) {
            result -= 90 + 2 * alpha;
        }

        // calculate tilt - from right to left and from left to right
        // NOTE: sometimes, we need '+' instead of '-' - that's because we have vertical axis OPPOSITE to standard view
        // of cartesian XY system.
        if (sX >= 0 && sY <= 0) {
            result -= 2 * alpha;
        }
        if (sX >= 0 && sY > 0) {
            result += 2 * alpha;
        }

        // Note, that Y axis is not 'standard' - it's opposite to 'standard' view of cartesian XY plate.
        // We calculated angle for standard XY plate. In our case, opposite angle is needed.
        return -result;
    }

    /**
     * Left margin of the segment inside screen X coordinate system.
     *
     * @param aPoint
     *            - one point
     * @param bPoint
     *            - another point
     * @return calculated X
     */
    private int getMarginLeft(MapPositionType aPoint, MapPositionType bPoint) {
        // min/max frame the same box whichever point comes first.
        return (int) mainScr.mapToScreenX(Math.min(aPoint.getX(), bPoint.getX()));
    }

    /**
     * Top margin of the segment inside screen Y coordinate system.
     *
     * @param aPoint
     *            - one point
     * @param bPoint
     *            - another point
     * @return calculated Y
     */
    private int getMarginTop(MapPositionType aPoint, MapPositionType bPoint) {
        return (int) mainScr.mapToScreenY(Math.min(aPoint.getY(), bPoint.getY()));
    }

    /**
     * Right margin of the segment inside screen X coordinate system.
     *
     * @param aPoint
     *            - one point
     * @param bPoint
     *            - another point
     * @return calculated right margin
     */
    private int getMarginRight(MapPositionType aPoint, MapPositionType bPoint) {
        return (int) (mainScr.screenWidth - mainScr.mapToScreenX(Math.max(aPoint.getX(), bPoint.getX())));
    }

    /**
     * Bottom margin of the segment inside screen Y coordinate system.
     *
     * @param aPoint
     *            - one point
     * @param bPoint
     *            - another point
     * @return calculated bottom margin
     */
    private int getMarginBottom(MapPositionType aPoint, MapPositionType bPoint) {
        return (int) (mainScr.screenHeight - mainScr.mapToScreenY(Math.max(aPoint.getY(), bPoint.getY())));
    }
}
