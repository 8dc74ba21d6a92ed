/*
 * Builds an in-memory tree of countries, cities, subways, lines and stations from an XML resource
 * in one pass of an Android pull parser, all inside the constructor. Each start tag creates the
 * matching object in a local "current" variable and fills it from the tag's attributes. Each end
 * tag attaches that object to the current object one level up. So a parent's start tag must come
 * before its children's end tags, and each local holds only the innermost open element of its
 * kind. The finished root is read back through getCountries.
 */
package com.blogspot.dordenix.undergroundfree.parsers;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.enums.Attr;
import com.blogspot.dordenix.undergroundfree.enums.Tag;
import com.blogspot.dordenix.undergroundfree.exception.VersionTooOldException;
import com.blogspot.dordenix.undergroundfree.jaxb.AreaRadiusType;
import com.blogspot.dordenix.undergroundfree.jaxb.CityType;
import com.blogspot.dordenix.undergroundfree.jaxb.CountriesType;
import com.blogspot.dordenix.undergroundfree.jaxb.CountryType;
import com.blogspot.dordenix.undergroundfree.jaxb.GpsPositionType;
import com.blogspot.dordenix.undergroundfree.jaxb.IdType;
import com.blogspot.dordenix.undergroundfree.jaxb.LatitudeType;
import com.blogspot.dordenix.undergroundfree.jaxb.LineType;
import com.blogspot.dordenix.undergroundfree.jaxb.LinkType;
import com.blogspot.dordenix.undergroundfree.jaxb.LongitudeType;
import com.blogspot.dordenix.undergroundfree.jaxb.MapObjects;
import com.blogspot.dordenix.undergroundfree.jaxb.MapPositionType;
import com.blogspot.dordenix.undergroundfree.jaxb.NameType;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;
import com.blogspot.dordenix.undergroundfree.jaxb.SubwayType;
import com.blogspot.dordenix.undergroundfree.jaxb.TransitType;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class SubwaysXmlParser
{
	/**
	 * Root of the parsed tree; it stays null until a COUNTRIES start tag is seen, so getCountries
	 * returns null for a document without one.
	 */
	private CountriesType countries = null;
	
	/**
	 * When transitionTimeSec is non-null it replaces the transit-time attribute of every
	 * transition-to-station link, while linked-to-station links always keep their own attribute
	 * value.
	 */
	public SubwaysXmlParser(final Resources appResLink, final int xmlResourceId, final Long transitionTimeSec, final App app) throws XmlPullParserException, IOException, VersionTooOldException
	{	
		boolean forceRussian = app.isForceRussian();
				
		// temporarily switch to Russian locale to load the resource, then restore the previous language
		String oldLocale = null;
		// The default locale and the resources' configuration are both switched before getXml, so
		// that the resource lookup resolves the Russian-qualified variant of the XML; both are
		// switched back to the earlier default language right after the parser is obtained.
		if (forceRussian)
		{
			oldLocale = Locale.getDefault().getLanguage();
			Locale ruLocale = new Locale("ru");
			Locale.setDefault(ruLocale);
			Configuration config = new Configuration(appResLink.getConfiguration());
			config.locale = ruLocale;
			appResLink.updateConfiguration(config, appResLink.getDisplayMetrics());
		}
		final XmlResourceParser parser = appResLink.getXml(xmlResourceId);
		if (forceRussian)
		{
			Locale restoredLocale = new Locale(oldLocale);
			Locale.setDefault(restoredLocale);
			Configuration config = new Configuration(appResLink.getConfiguration());
			config.locale = restoredLocale;
			appResLink.updateConfiguration(config, appResLink.getDisplayMetrics());			
		}
		
		// Each of these holds the element of its kind opened most recently and is read by end
		// tags, so a missing enclosing element leaves one null and the matching end tag throws a
		// NullPointerException, e.g. a station closing with no line open.
		boolean done = false;
		CountryType country = null;
		CityType city = null;
		SubwayType subway = null;		
		LineType line = null;
		StationType station = null;
		LinkType link = null;
		GpsPositionType gps = null;
		MapPositionType map = null;
		TransitType exit = null;
		TransitType transit = null;
		MapObjects mapObjs = null;  // not Map, is Objects on Map
		StationType property = null;
		
		int eventType = parser.getEventType();
		// The loop ends at the end of the document or right after the COUNTRIES end tag, so
		// nothing after that closing tag is read.
		while (eventType != XmlPullParser.END_DOCUMENT && !done)
		{
			Tag xml;

			switch (eventType)
			{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					xml = Tag.fromValue(parser.getName());
					switch (xml)
					{
						case COUNTRIES:				
							countries = new CountriesType();
							break;
						case COUNTRY:
							country = new CountryType();
							final IdType did = new IdType();
							// getAttributeValue returns null for a missing attribute, and
							// Long.valueOf then throws NumberFormatException, so the id attribute
							// is required on country, city, line and station.
							did.setId(Long.valueOf(parser.getAttributeValue(null, Attr.ID.getValue())));
							country.setId(did);
							final NameType dname = new NameType();
							dname.setName(parser.getAttributeValue(null, Attr.NAME.getValue()));
							country.setName(dname);
							country.setIcon(parser.getAttributeValue(null, Attr.ICON.getValue()));
							break;
						case CITY:
							city = new CityType();
							final IdType cid = new IdType();
							cid.setId(Long.valueOf(parser.getAttributeValue(null, Attr.ID.getValue())));
							city.setId(cid);
							final NameType cname = new NameType();
							cname.setName(parser.getAttributeValue(null, Attr.NAME.getValue()));
							city.setName(cname);
							break;
						case SUBWAY:
							subway = new SubwayType();
							subway.setExtMapPic(parser.getAttributeValue(null, Attr.EXT_MAP_PIC.getValue()));
							subway.setExtMapPackage(parser.getAttributeValue(null, Attr.EXT_PACKAGE_NAME.getValue()));
							subway.setExtMapData(parser.getAttributeValue(null, Attr.EXT_MAP_DATA.getValue()));
							break;
						case LINE:
							line = new LineType();
							final IdType lid = new IdType();
							lid.setId(Long.valueOf(parser.getAttributeValue(null, Attr.ID.getValue())));
							line.setId(lid);
							final NameType lname = new NameType();
							lname.setName(parser.getAttributeValue(null, Attr.NAME.getValue()));
							line.setName(lname);
							line.setIcon(parser.getAttributeValue(null, Attr.ICON.getValue()));
							break;
						case STATION:
							station = new StationType();
							final IdType sid = new IdType();
							sid.setId(Long.valueOf(parser.getAttributeValue(null, Attr.ID.getValue())));
							station.setId(sid);
							final NameType sname = new NameType();
							sname.setName(parser.getAttributeValue(null, Attr.NAME.getValue()));
							station.setName(sname);
							station.setIcon(parser.getAttributeValue(null, Attr.ICON.getValue()));
							break;
						case LINKED_TO_STATION:
							link = new LinkType(); 
							final IdType lsid = new IdType();
							lsid.setId(Long.valueOf(parser.getAttributeValue(null, Attr.LINKED_TO.getValue())));
							link.setLinkedTo(lsid);
							// Direct links always take their time from the attribute, unlike
							// transitions.
							link.setTransitTimeSeconds(Long.valueOf(parser.getAttributeValue(null, Attr.TRANSIT_TIME_SECONDS.getValue())));
							break;
						case GPS:
							gps = new GpsPositionType();
							final LatitudeType lat = new LatitudeType();
							lat.setLatitude(Float.valueOf(parser.getAttributeValue(null, Attr.LATITUDE.getValue())));
							gps.setLatitude(lat);
							final LongitudeType lon = new LongitudeType();
							lon.setLongitude(Float.valueOf(parser.getAttributeValue(null, Attr.LONGITUDE.getValue())));
							gps.setLongitude(lon);
							final AreaRadiusType rmetres = new AreaRadiusType();
							rmetres.setAreaRadius(Float.valueOf(parser.getAttributeValue(null, Attr.RADIUS_METRES.getValue())));
							gps.setRadiusMetres(rmetres);
							break;
						case MAP:
							map = new MapPositionType();
							map.setX(Long.valueOf(parser.getAttributeValue(null, Attr.X.getValue())));
							map.setY(Long.valueOf(parser.getAttributeValue(null, Attr.Y.getValue())));
							break;
						case TRANSITION_TO_STATION:
							link = new LinkType();
							final IdType tls = new IdType();
							tls.setId(Long.valueOf(parser.getAttributeValue(null, Attr.LINKED_TO.getValue())));
							link.setLinkedTo(tls);
							// A null transitionTimeSec means the per-transition attribute is used;
							// otherwise one fixed time is applied to every transition.
							if (transitionTimeSec==null)
							{
								link.setTransitTimeSeconds(Long.valueOf(parser.getAttributeValue(null, Attr.TRANSIT_TIME_SECONDS.getValue())));	
							}
							else
							{
								link.setTransitTimeSeconds(transitionTimeSec);
							}	
							break;
						case EXIT:
							exit = new TransitType();
							// The position attribute is a list of single digits, turned into a
							// sorted set by strPositionToSet.
							exit.setPositions(strPositionToSet(parser.getAttributeValue(null, Attr.POSITION.getValue())));
							break;
						case TRANSIT:
							transit = new TransitType();
							transit.setPositions(strPositionToSet(parser.getAttributeValue(null, Attr.POSITION.getValue())));
							transit.setToLine(Long.valueOf(parser.getAttributeValue(null, Attr.TO_LINE.getValue())));	
							break;
						case OTHERS:
							// The city's map-object collection is set to null when the OTHERS
							// section starts; the MAP_OBJECT entries inside it are then added one
							// by one at their end tags.
							city.setMapObjects(null);
							break;
						case MAP_OBJECT:
							mapObjs = new MapObjects();
							mapObjs.setX(Long.valueOf(parser.getAttributeValue(null, Attr.X.getValue())));
							mapObjs.setY(Long.valueOf(parser.getAttributeValue(null, Attr.Y.getValue())));
							mapObjs.setIcon(parser.getAttributeValue(null, Attr.ICON.getValue()));
							mapObjs.setName(parser.getAttributeValue(null, Attr.NAME.getValue()));
							break;
						case PROPERTY:
							// A property reuses StationType: icon and name keep their meaning and
							// the URL attribute is stored in the favName field.
							property = new StationType();
							property.setIcon(parser.getAttributeValue(null, Attr.ICON.getValue()));
							NameType pname = new NameType();
							pname.setName(parser.getAttributeValue(null, Attr.NAME.getValue()));
							property.setName(pname);
							property.setFavName(parser.getAttributeValue(null, Attr.URL.getValue()));
							break;
						default:
							break;
					}
					break;						
				case XmlPullParser.END_TAG:
					xml = Tag.fromValue(parser.getName());
					switch (xml)
					{
						case COUNTRIES:
							done = true;
							break;
						case COUNTRY:
							countries.addCountry(country);
							break;
						case CITY:
							country.addCity(city);
							break;
						case SUBWAY:
							city.setSubway(subway);
							break;
						case LINE:
							subway.addLine(line);
							break;
						case STATION:
							// A station joins the current line only at its own end tag, so by then
							// its links, GPS, map position, exit and transits have all been set.
							line.addStation(station);
							break;
						case LINKED_TO_STATION:
							station.addLinkedToStation(link);
							break;
						case GPS:
							station.setGps(gps);
							break;
						case MAP:
							station.setMap(map);
							break;
						case TRANSITION_TO_STATION:
							station.addTransitionToStation(link);
							break;
						case EXIT:
							station.setExit(exit);
							break;
						case TRANSIT:
							station.addTransit(transit);
							break;
						case MAP_OBJECT:
							city.addMapObject(mapObjs);
							break;
						case PROPERTY:
							mapObjs.addProperty(property);
							break;
						default:
							break;
					}
					break;	
				default:
					break;
			}					

			eventType = parser.next();
		}		
	}
	
	public CountriesType getCountries()
	{
		return this.countries;
	}
	
	/**
	 * Reads the digit at every even index and skips the character after it, so "1,3,5" yields {1,
	 * 3, 5} in ascending order and a repeated digit appears once; a non-digit at an even index
	 * throws NumberFormatException and a null string throws NullPointerException.
	 */
	private Set<Integer> strPositionToSet(final String strPos)
	{
		Set<Integer> rv = new TreeSet<Integer>();
		
		int len = strPos.length();
		for (int i=0 ; i < len ; i+=2)
		{
			rv.add(Integer.valueOf(strPos.substring(i,i+1)));
		}
		return rv;
	}
	
}
