/*
 * Keeps two mutable static lists, shared process-wide, of pay parameters and order id strings.
 */
package com.evviza.superboys.cache;

import com.evviza.superboys.model.Game_PayParams;

import java.util.ArrayList;

public class GameCache {
    public static ArrayList<Game_PayParams> payParamsCache = new ArrayList<>();
    public static ArrayList<String> orderIdCache = new ArrayList<>();
}
