/*
 * Builds and shows icon list dialogs for the map and favourites screens: station actions, route
 * actions, route sharing, search result actions, closed walking transitions and map object links.
 * Each public method collects IconContextMenuItem entries, each with its own click listener. It
 * then stores the dialog from IconContextMenu.createMenu in the screen's alert field, records
 * DLG_SEL_NEAREST_STAT through App and shows it. Selection state (clicked, search, from and to
 * stations, selected route) lives in the shared App, and several listeners read it at click time.
 * Menus that lead to another menu or dialog open it through a 150 ms postDelayed on a screen view,
 * so it is created after the current click handler has returned.
 */
package com.blogspot.dordenix.undergroundfree.commons;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.Gravity;

import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.FavouritesScreen;
import com.blogspot.dordenix.undergroundfree.MainScreen;
import com.blogspot.dordenix.undergroundfree.R;
import com.blogspot.dordenix.undergroundfree.custom.ctxmenu.IconContextMenu;
import com.blogspot.dordenix.undergroundfree.custom.ctxmenu.IconContextMenuItem;
import com.blogspot.dordenix.undergroundfree.enums.AlertedDialog;
import com.blogspot.dordenix.undergroundfree.jaxb.LinkType;
import com.blogspot.dordenix.undergroundfree.jaxb.MapObjects;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;
import com.blogspot.dordenix.undergroundfree.jaxb.Way;

import java.util.ArrayList;
import java.util.List;

public final class ContextMenuBuilder {

    /**
     * Shared application state: the menus read and change the clicked, search, from and to
     * stations, the route data and the alerted-dialog marker through it.
     */
    final App app;

    public ContextMenuBuilder(App app) {
        this.app = app;
    }

    /**
     * Lists stations reachable by transition from the clicked station; picking one stores a closed
     * walk between the two in both directions. It then hides and shows the screen's cw layer.
     * toStations is the list built by showStationCtxMenu.
     */
    public void showClosedToStationCtxMenu(final MainScreen ctx, List<StationType> toStations) {
        final Resources res = ctx.getResources();

        List<IconContextMenuItem> iconicItems = new ArrayList<IconContextMenuItem>();

        for (StationType st : toStations) {
            // getIdentifier returns 0 when the station's icon string names no drawable in this
            // package.
            int drawableId = res.getIdentifier(st.getIcon(), "drawable", ctx.getPackageName());

            OnClickListener clickListener = new OnClickListener() {
                // Relies on itemId carrying the station id the item was built with, since it is
                // looked up as a station id; a null lookup leaves the database untouched.
                public void onClick(DialogInterface dialog, int itemId) {
                    app.setAlertedDialog(AlertedDialog.NONE);
                    StationType innerClickedStation = SubwaySearch.findStationById(Long.valueOf(itemId), app.getStations());
                    if (innerClickedStation != null) {
                        String toStName = innerClickedStation.getName().getName();
                        Long toStId = innerClickedStation.getId().getId();

                        // The from side is the station whose menu led here, read from App at click
                        // time.
                        Long fromStId = app.getClickedStation().getId().getId();
                        String fromStName = app.getClickedStation().getName().getName();

                        // Each direction gets its own name, e.g. from Alpha to Beta stores "Alpha
                        // - Beta" under (Alpha id, Beta id) and "Beta - Alpha" under (Beta id,
                        // Alpha id).
                        String favName = fromStName + " - " + toStName;
                        String favName2 = toStName + " - " + fromStName;

                        app.getS24Database().putClosedWalk(fromStId, toStId, favName);
                        app.getS24Database().putClosedWalk(toStId, fromStId, favName2);

                        // hideCw then showCw run only after both walks have been stored.
                        ctx.hideCw();
                        ctx.showCw();
                    }
                }
            };
            IconContextMenuItem item = new IconContextMenuItem(st.getId().getId(), res, st.getName().getName(), drawableId, clickListener);
            iconicItems.add(item);

        }
        // Stored in ctx.alert, replacing whatever dialog that field held before.
        ctx.alert = IconContextMenu.createMenu(ctx, res.getString(R.string.st_ctx_menu_walk_closed_to_st), iconicItems, R.drawable.ic_list_transition_closed);
        // Recorded before show; this menu's listeners and the station-choice listeners reset it to
        // NONE when an item is picked.
        app.setAlertedDialog(AlertedDialog.DLG_SEL_NEAREST_STAT);
        ctx.alert.show();
    }

    /**
     * Shows a choice among clickedStations, whose entries are stations (positive id) or map
     * objects (id 0 or below). Picking a map object opens its link menu, while picking a station
     * leads to the action that fits that station.
     */
    public void showNearestClckStationsCtxMenu(final MainScreen ctx, List<StationType> clickedStations) {
        final Resources res = ctx.getResources();
        List<IconContextMenuItem> iconicItems = new ArrayList<IconContextMenuItem>();

        // st is final so each listener keeps its own entry, used below to match a map object by
        // name and icon.
        for (final StationType st : clickedStations) {
            int drawableId = res.getIdentifier(st.getIcon(), "drawable", ctx.getPackageName());

            OnClickListener clickListener = new OnClickListener() {
                public void onClick(DialogInterface dialog, int itemId) {
                    app.setAlertedDialog(AlertedDialog.NONE);
                    StationType innerClickedStation = null;

                    // station
                    if (itemId > 0) {
                        innerClickedStation = SubwaySearch.findStationById(Long.valueOf(itemId), app.getStations());
                        app.setClickedStation(innerClickedStation);
                    } else {
                        // not station: look up the matching map object
                        List<MapObjects> mojs = app.getCity().getMapObjects();
                        // Other entries are matched against the city's map objects by both name
                        // and icon. The first match opens its link menu and returns, which skips
                        // syncObjectLayerToMain. With no match, only that sync runs.
                        if (mojs != null) {
                            for (MapObjects moj : mojs) {
                                String mojName = moj.getName();
                                String mojIcon = moj.getIcon();
                                if (mojName.equals(st.getName().getName()) && mojIcon.equals(st.getIcon())) {
                                    // create and show dialog
                                    showMoCtxMenu(ctx, moj);
                                    return;
                                }
                            }
                        }
                    }
                    if (innerClickedStation != null) {
                        // Checked in this order: the current search station, then the route start,
                        // then the route finish, each triggering performClick on its view. Any
                        // other station opens the station menu, so a station that is both the
                        // search result and the start gets the search action. Each runs 150 ms
                        // later through the view's queue, after this handler returns.
                        if (innerClickedStation.equals(app.getSearchStation())) {
                            ctx.view.postDelayed(new Runnable() {
                                public void run() {
                                    ctx.searchAnimation.performClick();
                                }
                            }, 150);
                        } else if (innerClickedStation.equals(app.getFromStation())) {
                            ctx.view.postDelayed(new Runnable() {
                                public void run() {
                                    ctx.routeStartPoint.performClick();
                                }
                            }, 150);
                        } else if (innerClickedStation.equals(app.getToStation())) {
                            ctx.view.postDelayed(new Runnable() {
                                public void run() {
                                    ctx.routeFinishPoint.performClick();
                                }
                            }, 150);
                        } else {
                            ctx.view.postDelayed(new Runnable() {
                                public void run() {
                                    showStationCtxMenu(ctx);
                                }
                            }, 150);
                        }
                    }
                    // Runs for station choices and for unmatched map objects, before any posted
                    // runnable fires.
                    ctx.syncObjectLayerToMain();
                }
            };

            IconContextMenuItem item = new IconContextMenuItem(st.getId().getId(), res, st.getName().getName(), drawableId, clickListener);
            iconicItems.add(item);
        }

        ctx.alert = IconContextMenu.createMenu(ctx, res.getString(R.string.refine_your_choice), iconicItems, null);
        app.setAlertedDialog(AlertedDialog.DLG_SEL_NEAREST_STAT);
        ctx.alert.show();
    }

    /**
     * Action menu for App's clicked station, which must be set: route from here, route to here,
     * favourite, and a closed-walk item when the station has transitions.
     */
    public void showStationCtxMenu(final MainScreen ctx) {
        final Resources res = ctx.getResources();
        final StationType clcStat = app.getClickedStation();
        // Each transition target id is resolved through SubwaySearch now and added as returned,
        // then captured for the closed-walk submenu.
        List<LinkType> links = clcStat.getTransitionToStation();
        final List<StationType> clickedStations = new ArrayList<StationType>();
        
        // collect clicked stations
        if (links != null) {
            for (LinkType link : links) {
                final Long stId = link.getLinkedTo().getId();
                StationType toStation = SubwaySearch.findStationById(stId, app.getStations());
                clickedStations.add(toStation);
            }
        }
        OnClickListener fromLis = new OnClickListener() {
            public void onClick(DialogInterface dialog, int itemId) {
                // Reads the clicked station from App at click time rather than using clcStat, and
                // enables the start marker before buildRouteIfNeeded runs.
                app.setFromStation(app.getClickedStation());
                ctx.enableRouteStartPoint();
                ctx.buildRouteIfNeeded();
            }
        };

        OnClickListener toLis = new OnClickListener() {
            public void onClick(DialogInterface dialog, int itemId) {
                app.setToStation(app.getClickedStation());
                ctx.enableRouteFinishPoint();
                ctx.buildRouteIfNeeded();
            }
        };
        OnClickListener favLis = new OnClickListener() {
            public void onClick(DialogInterface dialog, int itemId) {
                // Opens the favourite-station dialog 150 ms later through the view's queue rather
                // than from inside this click.
                ctx.view.postDelayed(new Runnable() {
                    public void run() {
                        ctx.showIfNeededFavStationDialog(true);
                    }
                }, 150);
            }
        };
        OnClickListener clsdLis = new OnClickListener() {
            public void onClick(DialogInterface dialog, int itemId) {
                ctx.view.postDelayed(new Runnable() {
                    public void run() {
                        showClosedToStationCtxMenu(ctx, clickedStations);
                    }
                }, 150);
            }
        };
        // Ids 1 to 4 are fixed and the listeners ignore itemId. The closed-walk item is added only
        // when the station has at least one transition, so the list it opens is never empty.
        IconContextMenuItem routeFromHere = new IconContextMenuItem(1L, res, R.string.station_menu_route_from, R.drawable.ic_list_route_from_here, fromLis);
        IconContextMenuItem routeToHere = new IconContextMenuItem(2L, res, R.string.station_menu_route_to, R.drawable.ic_list_route_to_here, toLis);
        IconContextMenuItem favStation = new IconContextMenuItem(3L, res, R.string.station_menu_do_favorite, R.drawable.ic_list_favorites, favLis);
        IconContextMenuItem closedTransition = new IconContextMenuItem(4L, res, R.string.st_ctx_menu_walk_closed, R.drawable.ic_list_transition_closed, clsdLis);
        List<IconContextMenuItem> iconicItems = new ArrayList<IconContextMenuItem>();
        iconicItems.add(routeFromHere);
        iconicItems.add(routeToHere);
        iconicItems.add(favStation);
        if (clcStat.getTransitionToStation() != null && !clcStat.getTransitionToStation().isEmpty()) {
            iconicItems.add(closedTransition);
        }

        // The clicked station's own icon heads the menu, resolved by name like the icons in the
        // station lists.
        ctx.alert = IconContextMenu.createMenu(ctx, clcStat.getName().getName(), iconicItems, res.getIdentifier(clcStat.getIcon(), "drawable", ctx.getPackageName()));
        app.setAlertedDialog(AlertedDialog.DLG_SEL_NEAREST_STAT);
        ctx.alert.show();
    }

    /**
     * Offers SMS and email sharing of App's selected route; with none selected it shows an error
     * toast at the top left and builds no menu.
     */
    public void showSendRouteCtxMenu(final MainScreen ctx) {
        final Resources res = ctx.getResources();
        // Captured here, so a later change of selection in App does not alter what this menu
        // sends.
        final Way selRoute = app.getSelectedRoute();
        if (selRoute == null) {
            UICommons.showErrToast(ctx, res.getString(R.string.route_info_route_not_selected_msg), Gravity.TOP | Gravity.LEFT, 15, 40);
            return;
        }

        OnClickListener smsSendLis = new OnClickListener() {
            public void onClick(DialogInterface dialog, int itemId) {
                String sms = selRoute.buildSms(res);
                // ACTION_VIEW with the mms-sms type and an sms_body extra opens a messaging draft;
                // when no activity handles it, ActivityNotFoundException becomes an error toast.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.putExtra("sms_body", sms);
                sendIntent.setType("vnd.android-dir/mms-sms");
                try {
                    ctx.startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {
                    UICommons.showErrToast(ctx, res.getString(R.string.ctx_menu_send_sms_failure), Gravity.TOP | Gravity.LEFT, 15, 40);
                }
            }
        };
        OnClickListener emailSendLis = new OnClickListener() {
            public void onClick(DialogInterface dialog, int itemId) {
                // The email body is the same text that buildSms produces for the SMS item.
                String email = selRoute.buildSms(res);
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, res.getString(R.string.send_route_email_subj));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, email);
                try {
                    // Wrapped in a chooser titled send_route_email_send_with; a failed start shows
                    // the email error toast.
                    ctx.startActivity(Intent.createChooser(emailIntent, res.getString(R.string.send_route_email_send_with)));
                } catch (ActivityNotFoundException ex) {
                    UICommons.showErrToast(ctx, res.getString(R.string.ctx_menu_send_email_failure), Gravity.TOP | Gravity.LEFT, 15, 40);
                }
            }
        };
        IconContextMenuItem smsSend = new IconContextMenuItem(1L, res, R.string.ctx_menu_send_via_sms, R.drawable.ic_list_sms, smsSendLis);
        IconContextMenuItem emailSend = new IconContextMenuItem(2L, res, R.string.ctx_menu_send_via_email, R.drawable.ic_list_email, emailSendLis);
        List<IconContextMenuItem> iconicItems = new ArrayList<IconContextMenuItem>();
        iconicItems.add(smsSend);
        iconicItems.add(emailSend);

        ctx.alert = IconContextMenu.createMenu(ctx, res.getString(R.string.ctx_menu_send_title), iconicItems, R.drawable.expander_ic_maximized);
        app.setAlertedDialog(AlertedDialog.DLG_SEL_NEAREST_STAT);
        ctx.alert.show();
    }

    /**
     * Main map menu with two items: one calls gpsOnOff(false), the other startSettings; ids 4 and
     * 5 are not read by either listener.
     */
    public void showMapMainCtxMenu(final MainScreen ctx) {
        final Resources res = ctx.getResources();
        OnClickListener gpsLis = new OnClickListener() {
            public void onClick(DialogInterface dialog, int itemId) {
                ctx.gpsOnOff(false);
            }
        };
        OnClickListener settingsLis = new OnClickListener() {
            public void onClick(DialogInterface dialog, int itemId) {
                ctx.startSettings();
            }
        };
        IconContextMenuItem gps = new IconContextMenuItem(4L, res, R.string.main_ctx_menu_on_off_gps, R.drawable.ic_list_gps, gpsLis);
        IconContextMenuItem settings = new IconContextMenuItem(5L, res, R.string.cm_main_select_subway, R.drawable.ic_select_subway, settingsLis);
        List<IconContextMenuItem> iconicItems = new ArrayList<IconContextMenuItem>();

        iconicItems.add(gps);
        iconicItems.add(settings);

        ctx.alert = IconContextMenu.createMenu(ctx, res.getString(R.string.cm_main_title), iconicItems, R.drawable.ic_dialog_map);
        app.setAlertedDialog(AlertedDialog.DLG_SEL_NEAREST_STAT);
        ctx.alert.show();
    }

    /**
     * Actions for the current search result: clear it, start a new search or open its station
     * menu; nothing is shown when App has no search station.
     */
    public void showFoundStationCtxMenu(final MainScreen ctx) {
        if (app.getSearchStation() != null) {
            final Resources res = ctx.getResources();
            OnClickListener clearSearchLis = new OnClickListener() {
                public void onClick(DialogInterface dialog, int itemId) {
                    ctx.disableSearchAnimation();
                }
            };
            OnClickListener newSearchLis = new OnClickListener() {
                public void onClick(DialogInterface dialog, int itemId) {
                    ctx.startStationSearch(false);
                }
            };
            OnClickListener stationMenuLis = new OnClickListener() {
                public void onClick(DialogInterface dialog, int itemId) {
                    // Making the search station the clicked one first lets showStationCtxMenu,
                    // which reads getClickedStation, act on it.
                    app.setClickedStation(app.getSearchStation());
                    ctx.view.postDelayed(new Runnable() {
                        public void run() {
                            showStationCtxMenu(ctx);
                        }
                    }, 150);
                }
            };
            IconContextMenuItem clearSearch = new IconContextMenuItem(1L, res, R.string.animated_search_clear, R.drawable.ic_list_clear_search, clearSearchLis);
            IconContextMenuItem newSearch = new IconContextMenuItem(2L, res, R.string.animated_search_new, R.drawable.ic_dialog_search, newSearchLis);
            IconContextMenuItem stationMenu = new IconContextMenuItem(3L, res, R.string.animated_search_station_menu, R.drawable.ic_tab_on_subway_station, stationMenuLis);
            List<IconContextMenuItem> iconicItems = new ArrayList<IconContextMenuItem>();
            iconicItems.add(clearSearch);
            iconicItems.add(newSearch);
            iconicItems.add(stationMenu);
            ctx.alert = IconContextMenu.createMenu(ctx, res.getString(R.string.animated_search_title) + ": " + app.getSearchStation().getName().getName(), iconicItems,
                    R.drawable.ic_btn_search);
            app.setAlertedDialog(AlertedDialog.DLG_SEL_NEAREST_STAT);
            ctx.alert.show();
        }
    }

    /**
     * Actions on the current route: reverse, info, clear and favourite. Nothing is shown unless
     * App's clicked station is set.
     */
    public void showRoutePointCtxMenu(final MainScreen ctx) {
        if (app.getClickedStation() != null) {
            final Resources res = ctx.getResources();
            OnClickListener clearRouteLis = new OnClickListener() {
                public void onClick(DialogInterface dialog, int itemId) {
                    // Drops the computed routes, the selection and both endpoints in App, then
                    // hides both markers and the route, calls enableNavyRouteButtons and turns
                    // progress off.
                    app.setRoutes(null);
                    app.setSelectedRoute(null);
                    app.setFromStation(null);
                    app.setToStation(null);
                    ctx.hideRouteStartPoint();
                    ctx.hideRouteFinishPoint();
                    ctx.hideRoute();
                    ctx.zoomButtonsHide.enableNavyRouteButtons();
                    ctx.zoomButtonsHide.setInProgress(false);
                }
            };
            OnClickListener backRouteLis = new OnClickListener() {
                public void onClick(DialogInterface dialog, int itemId) {
                    // Swaps the endpoints, e.g. from A to B becomes from B to A. A missing
                    // endpoint moves to the other side, so only markers for non-null endpoints are
                    // re-enabled before buildRouteIfNeeded.
                    StationType fromSt = app.getFromStation();
                    StationType toSt = app.getToStation();
                    app.setFromStation(null);
                    app.setToStation(null);
                    app.setFromStation(toSt);
                    app.setToStation(fromSt);
                    ctx.hideRouteStartPoint();
                    ctx.hideRouteFinishPoint();
                    if (app.getFromStation() != null) {
                        ctx.enableRouteStartPoint();
                    }
                    if (app.getToStation() != null) {
                        ctx.enableRouteFinishPoint();
                    }
                    ctx.buildRouteIfNeeded();
                }
            };
            OnClickListener routeInfoLis = new OnClickListener() {
                public void onClick(DialogInterface dialog, int itemId) {
                    ctx.view.postDelayed(new Runnable() {
                        public void run() {
                            ctx.showIfNeededRouteInfoDialog(true);
                        }
                    }, 150);
                }
            };
            OnClickListener favRouteLis = new OnClickListener() {
                public void onClick(DialogInterface dialog, int itemId) {
                    ctx.view.postDelayed(new Runnable() {
                        public void run() {
                            ctx.showIfNeededFavRouteDialog(true);
                        }
                    }, 150);
                }
            };
            // Ids run 2 to 5 and are not read by these listeners; the items go into the list in an
            // order different from their ids.
            IconContextMenuItem clearRoute = new IconContextMenuItem(2L, res, R.string.route_point_clear_route, R.drawable.ic_delete, clearRouteLis);
            IconContextMenuItem backRoute = new IconContextMenuItem(3L, res, R.string.route_point_back_route, R.drawable.ic_button_exchange, backRouteLis);
            IconContextMenuItem routeInfo = new IconContextMenuItem(4L, res, R.string.route_point_info, R.drawable.ic_list_route, routeInfoLis);
            IconContextMenuItem favRoute = new IconContextMenuItem(5L, res, R.string.route_point_fav_route, R.drawable.ic_list_favorites, favRouteLis);
            List<IconContextMenuItem> iconicItems = new ArrayList<IconContextMenuItem>();
            iconicItems.add(backRoute);
            iconicItems.add(routeInfo);
            iconicItems.add(clearRoute);
            iconicItems.add(favRoute);
			// The header shows the route-from icon when the clicked station is the route start,
			// otherwise the route-to icon.
			int iconRes = app.getClickedStation().equals(app.getFromStation()) ? R.drawable.ic_list_route_from_here : R.drawable.ic_list_route_to_here;
            ctx.alert = IconContextMenu.createMenu(ctx, res.getString(R.string.route_point_ctx_menu_title) + ": " + app.getClickedStation().getName().getName(), iconicItems,
                    iconRes);

            app.setAlertedDialog(AlertedDialog.DLG_SEL_NEAREST_STAT);
            ctx.alert.show();
        }
    }

    /**
     * Menu for the favourites screen's selected item: show it on the map, or call
     * showIfNeededDelFavDlg(true) 150 ms later through the tab host.
     */
    public void showFavItemCtxMenu(final FavouritesScreen ctx) {
        final Resources res = ctx.getResources();
        OnClickListener showOnMapLis = new OnClickListener() {
            public void onClick(DialogInterface dialog, int itemId) {
                ctx.showOnMap();
            }
        };
        OnClickListener deleteLis = new OnClickListener() {
            public void onClick(DialogInterface dialog, int itemId) {
                ctx.tabHost.postDelayed(new Runnable() {
                    public void run() {
                        ctx.showIfNeededDelFavDlg(true);
                    }
                }, 150);
            }
        };
        IconContextMenuItem showOnMap = new IconContextMenuItem(1L, res, R.string.fav_scr_menu_show_on_map, R.drawable.ic_dialog_search, showOnMapLis);
        IconContextMenuItem delete = new IconContextMenuItem(2L, res, R.string.fav_scr_menu_del, R.drawable.ic_delete, deleteLis);

        List<IconContextMenuItem> iconicItems = new ArrayList<IconContextMenuItem>();
        iconicItems.add(showOnMap);
        iconicItems.add(delete);
        ctx.alert = IconContextMenu.createMenu(ctx, res.getString(R.string.selected_item), iconicItems, null);

        app.setAlertedDialog(AlertedDialog.DLG_SEL_NEAREST_STAT);
        ctx.alert.show();
    }

    /**
     * Lists each property of a map object as a link item, where the property's name and icon label
     * the item and its favName is the URL opened with ACTION_VIEW. Item ids count up from 1 in
     * property order.
     */
    public void showMoCtxMenu(final MainScreen ctx, final MapObjects mo) {
        final Resources res = ctx.getResources();

        Long itemId = 1l;
        List<IconContextMenuItem> iconicItems = new ArrayList<IconContextMenuItem>();
        for (StationType st : mo.getProperties()) {
            String name = st.getName().getName();
            String icon = st.getIcon();
            // Captured per property so each listener opens its own URL.
            final String url = st.getFavName();

            DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int itemId) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ctx.startActivity(browserIntent);
                }
            };
            IconContextMenuItem item = new IconContextMenuItem(itemId, res, name, res.getIdentifier(icon, "drawable", ctx.getPackageName()), lis);
            iconicItems.add(item);
            itemId++;
        }

        // The map object's own name and icon head the menu.
        ctx.alert = IconContextMenu.createMenu(ctx, mo.getName(), iconicItems, res.getIdentifier(mo.getIcon(), "drawable", ctx.getPackageName()));

        app.setAlertedDialog(AlertedDialog.DLG_SEL_NEAREST_STAT);
        ctx.alert.show();
    }
}
