package com.blogspot.dordenix.undergroundfree.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.MainScreen;
import com.blogspot.dordenix.undergroundfree.R;
import com.blogspot.dordenix.undergroundfree.jaxb.MapPositionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The Class ClosedWalksPainter.
 */
public final class ClosedWalksPainter {

	/** The layer. */
	private final RelativeLayout layer;
	
	/** The closed walk pictures. */
	private final List<ImageView> clsdPictures;

	/** The main scr. */
	private final MainScreen mainScr;
	
	/** The closed walk picture. */
	private final Bitmap clsdPic;
	
	/**
	 * Instantiates a new closed walks painter.
	 *
	 * @param mainScreen the main screen
	 */
	public ClosedWalksPainter(final MainScreen mainScreen) {
		this.mainScr = mainScreen;
		this.layer = (RelativeLayout) mainScreen.findViewById(R.id.map_objects_layer);
		this.clsdPictures = new ArrayList<ImageView>();
		this.clsdPic = BitmapFactory.decodeResource(mainScr.getResources(), R.drawable.stop);
	}
	
	/**
	 * Draw.
	 */
	public void draw() {
		// Pictures are built only while none are shown, so repeated draw calls add nothing. Call
		// clear first to place them again from the current coordinates.
		if (this.clsdPictures.isEmpty()) {
				
			final App app = (App) this.mainScr.getApplication();
			// A null or empty set of cached coordinates draws nothing and leaves the list empty.
			final Set<MapPositionType> allCwCoords = app.getCachedClosedWalksCoords();
			
			if (allCwCoords != null && ! allCwCoords.isEmpty()) {
				
				for (final MapPositionType curPoint : allCwCoords) {
					
					final ImageView newClsdImg = new ImageView(this.mainScr);
					newClsdImg.setAdjustViewBounds(false);
					// Each margin is pulled in by 12, giving a 24-wide box centred on the point.
					// With x = 100 on a 480-wide screen, left is 88 and right is 368, so the box
					// spans 88 to 112.
					int mLeft = this.getMarginLeft(curPoint) - 12;
					int mTop = this.getMarginTop(curPoint) - 12;
					int mRight = this.getMarginRight(curPoint) - 12;
					int mBottom = this.getMarginBottom(curPoint) - 12;
				
					newClsdImg.setImageBitmap(this.clsdPic);
						
					newClsdImg.setVisibility(View.VISIBLE);
				
					final RelativeLayout.LayoutParams defaultParams
					= new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
					defaultParams.setMargins(mLeft, mTop, mRight, mBottom);
					defaultParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

					newClsdImg.setLayoutParams(defaultParams);
				
					this.clsdPictures.add(newClsdImg);
					
					// Index 0 places each picture beneath the children already in the layer.
					this.layer.addView(newClsdImg, 0, defaultParams);
					
				}
				
				this.layer.postInvalidate();
            }
		}
					
	}

	/**
	 * Clear.
	 */
	public void clear() {
		// Only views this painter added are removed; other children of the layer stay.
		if (! this.clsdPictures.isEmpty()) {
			
			for (final ImageView iv : this.clsdPictures) {
				this.layer.removeView(iv);
			}
			
			this.clsdPictures.clear();
			this.layer.postInvalidate();
		}
	}
	
	/**
	 * Gets the margin left.
	 *
	 * @param aPoint the a point
	 * @return the margin left
	 */
	private int getMarginLeft(final MapPositionType aPoint) {
		return (int) this.mainScr.mapToScreenX(
				aPoint.getX());
	}

	/**
	 * Gets the margin top.
	 *
	 * @param aPoint the a point
	 * @return the margin top
	 */
	private int getMarginTop(final MapPositionType aPoint) {
		return (int) this.mainScr.mapToScreenY(
				aPoint.getY());
	}

	/**
	 * Gets the margin right.
	 *
	 * @param aPoint the a point
	 * @return the margin right
	 */
	private int getMarginRight(final MapPositionType aPoint) {
		// This is the distance from the point to the right screen edge. With the left margin, it
		// pins a FILL_PARENT box to the point.
		return (int) (this.mainScr.screenWidth - this.mainScr.mapToScreenX(
				aPoint.getX()));
	}

	/**
	 * Gets the margin bottom.
	 *
	 * @param aPoint the a point
	 * @return the margin bottom
	 */
	private int getMarginBottom(final MapPositionType aPoint) {
		// This is the distance from the point to the bottom screen edge, the vertical counterpart
		// of the right margin.
		return (int) (this.mainScr.screenHeight - this.mainScr.mapToScreenY(
				aPoint.getY()));
	}

}
