package com.blogspot.dordenix.undergroundfree.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.MainScreen;
import com.blogspot.dordenix.undergroundfree.R;
import com.blogspot.dordenix.undergroundfree.jaxb.MapPositionType;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains map-independent algorithms of drawing the favorite stations.
 *
 */
public final class FavStationsPainter {
    /**
     * Every view this painter adds is kept in favPictures, so clear() removes exactly those views
     * and leaves the layer's other children in place.
     */
    private final MainScreen mainScr;
    private final RelativeLayout layer;

    /**
     * A non-empty list also marks the stars as drawn. draw() does nothing until clear() empties
     * it, so call clear() before redrawing at new map positions.
     */
    private final List<ImageView> favPictures;

    private final Bitmap favPic;

    /**
     * Constructor that stores the parent map screen and specify layer to store drawn objects.
     *
     * @param mainScreen
     *            - the main map screen - it provides us with context and param value. Also, we can get layout used here.
     */
    public FavStationsPainter(MainScreen mainScreen) {
        super();
        mainScr = mainScreen;
        layer = (RelativeLayout) mainScr.findViewById(R.id.map_objects_layer);
        favPictures = new ArrayList<ImageView>();

        // Decoded once and shared by every star view, so drawing many favorites does not decode
        // the resource again.
        favPic = BitmapFactory.decodeResource(mainScr.getResources(), R.drawable.rate_star_small_on);
    }

    /**
     * Draw favorite stations to current map.
     */
    public void draw() {
        // If pictures were NOT drawn
        if (favPictures.isEmpty()) {
            // A null list draws nothing. An empty list adds no views but still requests a redraw.
            List<StationType> allFavs = ((App) mainScr.getApplication()).getFavStations();

            // Nothing to draw without favorites
            if (allFavs != null) {
                List<MapPositionType> favsCoordinates = new ArrayList<MapPositionType>();
                for (StationType station : allFavs) {
                    favsCoordinates.add(station.getMap());
                }

                for (MapPositionType curPoint : favsCoordinates) {
                    ImageView newFavImg = new ImageView(mainScr);
                    newFavImg.setAdjustViewBounds(false); // to allow changing

                    // create a margin for the star: to have it in center of the station
                    int mLeft = getMarginLeft(curPoint) - 9;
                    // Shrinking opposing margins by 9+9 and 10+11 leaves an 18x21 box around the
                    // station. Example: X=100 on a 480-wide screen gives left 91 and right 371, so
                    // the box spans 91..109.
                    int mTop = getMarginTop(curPoint) - 10;
                    int mRight = getMarginRight(curPoint) - 9;
                    int mBottom = getMarginBottom(curPoint) - 11;

                    newFavImg.setImageBitmap(favPic);
                    newFavImg.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams defaultParams =
                            new RelativeLayout.LayoutParams(
                            LayoutParams.FILL_PARENT,
                            LayoutParams.FILL_PARENT);
                    // With FILL_PARENT sizing, the margins alone fix the view's box.
                    defaultParams.setMargins(mLeft, mTop, mRight, mBottom);
                    defaultParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    newFavImg.setLayoutParams(defaultParams);

                    // store the created ImageView to the storage for picture.
                    favPictures.add(newFavImg);
                    // Index 0 puts the star beneath every child already in the layer.
                    layer.addView(newFavImg, 0, defaultParams);
                }
                layer.postInvalidate(); // notify to redraw views
            }
        }
    }

    /**
     * Clear all elements on map, related to pictures.
     */
    public void clear() {
        // Does nothing when no stars are drawn, so repeated calls are harmless.
        if (!favPictures.isEmpty()) {
            for (ImageView iv : favPictures) {
                layer.removeView(iv);
            }
            favPictures.clear();
            layer.postInvalidate();
        }
    }

    /**
     * A point of the station inside screen X coordinate system.
     *
     * @param aPoint
     *            - station point
     * @return calculated X
     */
    private int getMarginLeft(MapPositionType aPoint) {
        return (int) mainScr.mapToScreenX(aPoint.getX());
    }

    /**
     * A point of the station inside screen Y coordinate system.
     *
     * @param aPoint
     *            - station point
     * @return calculated Y
     */
    private int getMarginTop(MapPositionType aPoint) {
        return (int) mainScr.mapToScreenY(aPoint.getY());
    }

    /**
     * Distance from the station to the right screen edge.
     *
     * @param aPoint
     *            - station point
     * @return calculated right margin
     */
    private int getMarginRight(MapPositionType aPoint) {
        // This is the distance from the screen point to the right edge, truncated to int.
        return (int) (mainScr.screenWidth - mainScr.mapToScreenX(aPoint.getX()));
    }

    /**
     * Distance from the station to the bottom screen edge.
     *
     * @param aPoint
     *            - station point
     * @return calculated bottom margin
     */
    private int getMarginBottom(MapPositionType aPoint) {
        return (int) (mainScr.screenHeight - mainScr.mapToScreenY(aPoint.getY()));
    }
}
