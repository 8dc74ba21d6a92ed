/*
 * Scores how closely recognised speech variants match station names, and picks either one station
 * or a from/to pair. Three scorers compare strings after a shared normalisation that strips
 * whitespace and listed punctuation and lowercases: a whole-string positional score, and start and
 * end scores that align a shorter string against the front or back of a longer one.
 * getBestVoiceStation uses the whole-string score, while getBestVoiceRouteStations uses the start
 * score for the origin and the end score for the destination, falling back to favourite stations
 * and then favourite routes. Scores run from 0 to 100, and a match must exceed 70 to be used.
 */
package com.blogspot.dordenix.undergroundfree.commons;

import com.blogspot.dordenix.undergroundfree.jaxb.FavRoute;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;

import java.util.List;
import java.util.regex.Pattern;

public final class Strings {
    /**
     * Characters deleted before fuzzy comparison: whitespace plus tilde, punctuation, brackets,
     * hyphen, underscore, plus, apostrophe, comma, dot and question mark, so "St. Paul's"
     * normalises to "stpauls".
     */
    private static final Pattern REMOVED_CHARS = Pattern.compile("[\\s\\n\\t~!\";:&\\*\\(\\)\\-_\\+',\\.\\?]");

    private Strings() {
    }

    /**
     * Writes the best origin and destination into rvFrom and rvTo rather than returning them. Both
     * targets are left untouched unless each side scores above 70 and the two stations have
     * different ids. Each variant is read as a whole phrase such as "Arsenal to Holborn": a
     * station name matching its start becomes the origin, one matching its end the destination.
     * Ties keep the earlier station because only a strictly higher score replaces the best.
     */
    public static void getBestVoiceRouteStations(final StationType rvFrom, final StationType rvTo, final List<String> vars, final List<StationType> allStations, final List<StationType> favStations, final List<FavRoute> favRoutes) {
        if (vars != null && !vars.isEmpty()) {
            StationType bestMatchesAStation = null;
            double bestMatchedAPercents = 0;
            StationType bestMatchesBStation = null;
            double bestMatchedBPercents = 0;

            if (allStations != null) {
                boolean enought = false;
                for (final String routeStr : vars) {
                    double curMatchedAPercents;
                    double curMatchedBPercents;

                    for (final StationType curStat : allStations) {
                        // The station name is the short string and the spoken phrase the long one,
                        // so normalised "arsenal" against "arsenaltoholborn" scores 7/7 = 100.
                        // Once a side's best reaches 99, its score is forced to 0 so it can no
                        // longer be replaced while the other side keeps searching.
                        curMatchedAPercents = bestMatchedAPercents < 99 ? dirtyEqualsAtStartPercents(curStat.getName().getName(), routeStr) : 0;
                        curMatchedBPercents = bestMatchedBPercents < 99 ? dirtyEqualsAtEndPercents(curStat.getName().getName(), routeStr) : 0;
                        if ((curMatchedAPercents > bestMatchedAPercents)) {
                            bestMatchesAStation = curStat;
                            bestMatchedAPercents = curMatchedAPercents;
                            // Stopping needs both sides above 99; the flag carries the break out
                            // of the variant loop as well.
                            if (bestMatchedAPercents > 99 && bestMatchedBPercents > 99) {
                                enought = true;
                                break;
                            }
                        }
                        if ((curMatchedBPercents > bestMatchedBPercents)) {
                            bestMatchesBStation = curStat;
                            bestMatchedBPercents = curMatchedBPercents;
                            if (bestMatchedAPercents > 99 && bestMatchedBPercents > 99) {
                                enought = true;
                                break;
                            }
                        }
                    }

                    if (enought) {
                        break;
                    }
                }
            }

            // Favourite stations are scored by their favourite name, and only while either side is
            // still below 99. They continue from the scores already found, so a favourite must
            // strictly beat the best plain station to replace it.
            if (favStations != null && !favStations.isEmpty()) {
                if (bestMatchedAPercents < 99 || bestMatchedBPercents < 99) {
                    boolean enought = false;
                    for (final String routeStr : vars) {
                        double curMatchedAPercents;
                        double curMatchedBPercents;

                        for (final StationType curStat : favStations) {
                            curMatchedAPercents = bestMatchedAPercents < 99 ? dirtyEqualsAtStartPercents(curStat.getFavName(), routeStr) : 0;
                            curMatchedBPercents = bestMatchedBPercents < 99 ? dirtyEqualsAtEndPercents(curStat.getFavName(), routeStr) : 0;
                            if ((curMatchedAPercents > bestMatchedAPercents)) {
                                bestMatchesAStation = curStat;
                                bestMatchedAPercents = curMatchedAPercents;
                                if (bestMatchedAPercents > 99 && bestMatchedBPercents > 99) {
                                    enought = true;
                                    break;
                                }
                            }
                            if ((curMatchedBPercents > bestMatchedBPercents)) {
                                bestMatchesBStation = curStat;
                                bestMatchedBPercents = curMatchedBPercents;
                                if (bestMatchedAPercents > 99 && bestMatchedBPercents > 99) {
                                    enought = true;
                                    break;
                                }
                            }
                        }

                        if (enought) {
                            break;
                        }
                    }
                }
            }

            if (favRoutes != null && !favRoutes.isEmpty() && allStations != null) {
                // If either side is 70 or less, the station results are discarded and the whole
                // phrase is compared with favourite route names instead. If no route then scores
                // above 70, both scores stay 0 and the final check leaves rvFrom and rvTo
                // unchanged.
                if (bestMatchedAPercents <= 70 || bestMatchedBPercents <= 70) {
                    bestMatchedAPercents = 0;
                    bestMatchedBPercents = 0;
                    bestMatchesAStation = null;
                    bestMatchesBStation = null;
                    Long bestMatchesAStationId = null;
                    Long bestMatchesBStationId = null;

                    double curMatchedPercents;
                    boolean enought = false;
                    for (final String routeStr : vars) {
                        for (final FavRoute fr : favRoutes) {
                            // Whole-string scoring needs equal normalised lengths, so a route name
                            // only matches a phrase of the same length; one route supplies both
                            // station ids at once.
                            curMatchedPercents = dirtyEqualsPercents(fr.getFavName(), routeStr);
                            if (curMatchedPercents > bestMatchedAPercents) {
                                bestMatchedAPercents = curMatchedPercents;
                                bestMatchesAStationId = fr.getStationAId();
                                bestMatchesBStationId = fr.getStationBId();
                                if (bestMatchedAPercents > 99) {
                                    enought = true;
                                    break;
                                }
                            }
                        }

                        if (enought) {
                            break;
                        }
                    }

                    // Ids are resolved against allStations, and the route's score is copied to the
                    // destination side so the final check sees one score for both.
                    if (bestMatchedAPercents > 70) {
                        bestMatchesAStation = SubwaySearch.findStationById(bestMatchesAStationId, allStations);
                        bestMatchesBStation = SubwaySearch.findStationById(bestMatchesBStationId, allStations);
                        bestMatchedBPercents = bestMatchedAPercents;
                    }
                }
            }

            // Requiring different ids stops one phrase from yielding the same station as both
            // origin and destination.
            if (bestMatchedAPercents > 70 && bestMatchedBPercents > 70 && !bestMatchesAStation.getId().equals(bestMatchesBStation.getId())) {
                rvFrom.setFromOther(bestMatchesAStation);
                rvTo.setFromOther(bestMatchesBStation);
            }
        }
    }

    /**
     * Returns the station whose name, or favourite name, best matches one of the spoken variants
     * as a whole string. Returns null when vars is null or empty or when no score exceeds 70. The
     * favourite list is searched only if the plain list reached less than 99, and a favourite must
     * strictly beat that best.
     */
    public static StationType getBestVoiceStation(final List<String> vars, final List<StationType> allStations, final List<StationType> favStations) {
        StationType rv = null;

        if (vars != null && !vars.isEmpty()) {
            StationType bestMatchesStation = null;
            double bestMatchedPercents = 0;

            if (allStations != null) {
                boolean enought = false;
                for (final String stName : vars) {
                    for (final StationType curStat : allStations) {
                        final double curMatchedPercents = dirtyEqualsPercents(stName, curStat.getName().getName());
                        if (curMatchedPercents > bestMatchedPercents) {
                            bestMatchesStation = curStat;
                            bestMatchedPercents = curMatchedPercents;
                            if (bestMatchedPercents > 99) {
                                enought = true;
                                break;
                            }
                        }
                    }

                    if (enought) {
                        break;
                    }
                }
            }

            if (favStations != null && !favStations.isEmpty() && bestMatchedPercents < 99) {
                boolean enought = false;
                for (final String stName : vars) {
                    for (final StationType curStat : favStations) {
                        final double curMatchedPercents = dirtyEqualsPercents(stName, curStat.getFavName());
                        if (curMatchedPercents > bestMatchedPercents) {
                            bestMatchesStation = curStat;
                            bestMatchedPercents = curMatchedPercents;
                            if (bestMatchedPercents > 99) {
                                enought = true;
                                break;
                            }
                        }
                    }

                    if (enought) {
                        break;
                    }
                }
            }

            // Strictly above 70: a 4-character name with 3 matching positions scores 75 and
            // passes, while a 10-character name with 7 scores exactly 70 and fails.
            if (bestMatchedPercents > 70) {
                rv = bestMatchesStation;
            }
        }

        return rv;
    }

    private static String removeAnyDotsSpacesAndLowerCase(final String str) {
        // Spaces are stripped by replace before the regex runs; toLowerCase uses the default
        // locale.
        return REMOVED_CHARS.matcher(str.replace(" ", "")).replaceAll("").toLowerCase();
    }

    /**
     * Scores two strings from 0 to 100. A case-insensitive match of the trimmed originals is 100.
     * Otherwise both are normalised: if their lengths differ the score is 0, else it is the share
     * of positions holding the same character, so "kiev" against "kiew" gives 3/4 = 75. A null
     * argument throws NullPointerException from trim.
     */
    public static double dirtyEqualsPercents(String s1, String s2) {
        double rv;

        if (s1.trim().equalsIgnoreCase(s2.trim())) {
            rv = 100;
        } else {
            s1 = removeAnyDotsSpacesAndLowerCase(s1);
            s2 = removeAnyDotsSpacesAndLowerCase(s2);

            final int s1Len = s1.length();
            final int s2Len = s2.length();

            if (s1Len != s2Len) {
                rv = 0;
            } else {
                // The same length, so let's find % of the same chars
                int matchCount = 0;

                for (int i = 0; i < s1Len; i++) {
                    final char c1 = s1.charAt(i);
                    final char c2 = s2.charAt(i);

                    if (c1 == c2) {
                        matchCount++;
                    }
                }
                rv = (((double) matchCount) / s1Len) * 100;
            }
        }

        return rv;
    }

    /**
     * Works like dirtyEqualsPercents but aligns smallStr with the start of bigStr and divides by
     * smallStr's length, so extra trailing characters in bigStr cost nothing. A smallStr longer
     * than bigStr after normalisation scores 0. "park" against "parkroad" gives 4/4 = 100, "pork"
     * against it 3/4 = 75.
     */
    public static double dirtyEqualsAtStartPercents(String smallStr, String bigStr) {
        double rv;

        if (smallStr.trim().equalsIgnoreCase(bigStr.trim())) {
            rv = 100;
        } else {
            smallStr = removeAnyDotsSpacesAndLowerCase(smallStr);
            bigStr = removeAnyDotsSpacesAndLowerCase(bigStr);

            final int smallLen = smallStr.length();
            final int bigLen = bigStr.length();

            if (smallLen > bigLen) {
                rv = 0;
            } else {
                // The small string fits, so let's find % of the same chars at the start
                int matchCount = 0;

                for (int i = 0; i < smallLen; i++) {
                    final char c1 = smallStr.charAt(i);
                    final char c2 = bigStr.charAt(i);

                    if (c1 == c2) {
                        matchCount++;
                    }
                }
                rv = (((double) matchCount) / smallLen) * 100;
            }
        }

        return rv;
    }

    /**
     * Mirror of the start score: smallStr is compared with the last characters of bigStr, so only
     * the ending matters.
     */
    public static double dirtyEqualsAtEndPercents(String smallStr, String bigStr) {
        double rv;

        if (smallStr.trim().equalsIgnoreCase(bigStr.trim())) {
            rv = 100;
        } else {
            smallStr = removeAnyDotsSpacesAndLowerCase(smallStr);
            bigStr = removeAnyDotsSpacesAndLowerCase(bigStr);

            final int smallLen = smallStr.length();
            final int bigLen = bigStr.length();

            if (smallLen > bigLen) {
                rv = 0;
            } else {
                // The small string fits, so let's find % of the same chars at the end
                int matchCount = 0;

                for (int i = smallLen - 1; i >= 0; i--) {
                    final char c1 = smallStr.charAt(i);
                    // The offset bigLen - smallLen lines up the two ends; for "holborn" in
                    // "arsenaltoholborn" it is 16 - 7 = 9, so smallStr index 0 pairs with bigStr
                    // index 9.
                    final char c2 = bigStr.charAt(i + bigLen - smallLen);

                    if (c1 == c2) {
                        matchCount++;
                    }
                }
                rv = (((double) matchCount) / smallLen) * 100;
            }
        }

        return rv;
    }
}
