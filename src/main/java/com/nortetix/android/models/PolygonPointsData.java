/*
 * Holds two process-wide lists for map drawing, one of polygons and one of coordinates, which any
 * code can set and read back; both stay null until first set.
 */
package com.nortetix.android.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;

import java.util.ArrayList;

public class PolygonPointsData {
	private static ArrayList<Polygon> mPlogonslis;

	private static ArrayList<LatLng>  mLoctionPoints;

	public static ArrayList<Polygon> getPolygonListByuser(){
		return mPlogonslis;
	}



	public static ArrayList<LatLng> getPolygonPoints(){
		return mLoctionPoints;
	}

	public static void setPolygonListByuser(ArrayList<Polygon> pPlogonslis){
		mPlogonslis = pPlogonslis;
	}




	public static void setPolygonPoints(ArrayList<LatLng> pLoctionPoints){
		mLoctionPoints=pLoctionPoints;
	}


}
