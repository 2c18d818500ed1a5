/*
 * Lazily loads three growth-curve tables from comma-separated text files in the Android assets and
 * keeps them in one shared GrowCache instance, so they are parsed only once. Each file row holds
 * an x value in column 0, a sex code "1" or "2" in column 1, and seven curve values in columns 2
 * to 8. Each init method fills one pair of maps, one per sex, with seven chart Entry lists keyed
 * "SD3neg" through "SD3", plus parallel lists of the column-0 strings. Every getter calls its init
 * method before returning a field, so callers never need to call init themselves.
 */
package com.dallavan.hcn.pub.cache;

import com.app.tanklib.AppContext;
import com.github.mikephil.charting.data.Entry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class GrowCache {
    /**
     * Curves for sex code "1" rows of who_wfa.txt, keyed "SD3neg".."SD3"; wfa2 holds the sex code
     * "2" rows the same way.
     */
    public HashMap<String, ArrayList<Entry>> wfa1;//体重/年龄
    public HashMap<String, ArrayList<Entry>> wfa2;
    /**
     * Column-0 strings of sex code "1" rows in file order, so position k lines up with the k-th
     * Entry of each wfa1 list; wfaX2 is the same for sex code "2".
     */
    public ArrayList<String> wfaX1;
    public ArrayList<String> wfaX2;

    public HashMap<String, ArrayList<Entry>> hfa1;//身高/年龄
    public HashMap<String, ArrayList<Entry>> hfa2;
    public ArrayList<String> hfaX1;
    public ArrayList<String> hfaX2;

    public HashMap<String, ArrayList<Entry>> wfh1;//体重/身高
    public HashMap<String, ArrayList<Entry>> wfh2;
    public ArrayList<String> wfhX1;
    public ArrayList<String> wfhX2;

    /**
     * Shared instance, created on the first getInstanse call and kept for the life of the process.
     */
    public static GrowCache instanse;

    /**
     * Creates the instance on first use and returns the same object on every later call.
     */
    public static GrowCache getInstanse() {
        if (instanse == null)
            instanse = new GrowCache();
        return instanse;
    }


    /**
     * 体重/年龄
     */
    public void initWfa() {
        // Loads only on the first call: once the map holds its seven keys, later calls skip the
        // file, even if reading it failed and the lists stayed empty.
        if (wfa1 == null || wfa1.size() == 0) {
            wfa1 = new HashMap<String, ArrayList<Entry>>();
            wfa2 = new HashMap<String, ArrayList<Entry>>();

            // All seven keys must exist before any row is read, because setWFAYValue calls
            // get(...).add(...) on them directly.
            wfa1.put("SD3neg", new ArrayList<Entry>());
            wfa1.put("SD2neg", new ArrayList<Entry>());
            wfa1.put("SD1neg", new ArrayList<Entry>());
            wfa1.put("SD0", new ArrayList<Entry>());
            wfa1.put("SD1", new ArrayList<Entry>());
            wfa1.put("SD2", new ArrayList<Entry>());
            wfa1.put("SD3", new ArrayList<Entry>());

            wfa2.put("SD3neg", new ArrayList<Entry>());
            wfa2.put("SD2neg", new ArrayList<Entry>());
            wfa2.put("SD1neg", new ArrayList<Entry>());
            wfa2.put("SD0", new ArrayList<Entry>());
            wfa2.put("SD1", new ArrayList<Entry>());
            wfa2.put("SD2", new ArrayList<Entry>());
            wfa2.put("SD3", new ArrayList<Entry>());

            // The label lists are replaced together with the maps, so labels and entries always
            // come from the same read.
            wfaX1 = new ArrayList<String>();
            wfaX2 = new ArrayList<String>();

            InputStreamReader read = null;
            BufferedReader bufferedReader = null;
            try {
                // The name is resolved inside the app's assets folder through the context held by
                // AppContext.
                read = new InputStreamReader(AppContext.getContext().getAssets().open("who_wfa.txt"));
                bufferedReader = new BufferedReader(read);
                String lineTxt;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    // Expects at least nine columns on a row whose sex code is "1" or "2"; a
                    // shorter matching row makes setWFAYValue index past the array.
                    String[] s = lineTxt.split(",");
                    // Rows whose second column is neither "1" nor "2" are skipped and add nothing
                    // to either sex.
                    if ("1".equals(s[1])) {
                        wfaX1.add(s[0]);
                        // Column 0 is parsed as a whole number and used as the Entry index, so a
                        // decimal or blank value throws NumberFormatException, which the
                        // IOException catch below does not handle.
                        setWFAYValue(1, Integer.valueOf(s[0]), s);
                    } else if ("2".equals(s[1])) {
                        wfaX2.add(s[0]);
                        setWFAYValue(2, Integer.valueOf(s[0]), s);
                    }
                }
            } catch (IOException e) {
                // A read error only prints the trace; rows read before it stay in the maps.
                e.printStackTrace();
            } finally {
                // The buffered reader is closed first and then the underlying reader; if opening
                // the asset failed, read is still null and nothing is closed.
                if (read != null) {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        read.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Adds one point to each of the seven curves of the chosen sex, reading the values from
     * columns 2 to 8 in order from -3 SD to +3 SD. For the row "5,2,1,2,3,4,5,6,7", type 2 gives
     * wfa2 "SD3neg" an Entry with value 1 at index 5 and "SD3" one with value 7 at index 5. Any
     * type other than 1 writes to wfa2.
     */
    public void setWFAYValue(int type, int i, String[] s) {
        if (1 == type) {
            wfa1.get("SD3neg").add(new Entry(Float.valueOf(s[2]), i));//-3
            wfa1.get("SD2neg").add(new Entry(Float.valueOf(s[3]), i));//-2
            wfa1.get("SD1neg").add(new Entry(Float.valueOf(s[4]), i));//-1
            wfa1.get("SD0").add(new Entry(Float.valueOf(s[5]), i));//0
            wfa1.get("SD1").add(new Entry(Float.valueOf(s[6]), i));//1
            wfa1.get("SD2").add(new Entry(Float.valueOf(s[7]), i));//2
            wfa1.get("SD3").add(new Entry(Float.valueOf(s[8]), i));//3
        } else {
            wfa2.get("SD3neg").add(new Entry(Float.valueOf(s[2]), i));//-3
            wfa2.get("SD2neg").add(new Entry(Float.valueOf(s[3]), i));//-2
            wfa2.get("SD1neg").add(new Entry(Float.valueOf(s[4]), i));//-1
            wfa2.get("SD0").add(new Entry(Float.valueOf(s[5]), i));//0
            wfa2.get("SD1").add(new Entry(Float.valueOf(s[6]), i));//1
            wfa2.get("SD2").add(new Entry(Float.valueOf(s[7]), i));//2
            wfa2.get("SD3").add(new Entry(Float.valueOf(s[8]), i));//3
        }
    }

    /**
     * 身高/年龄
     */
    public void initHfa() {
        // Same load-once rule as initWfa, applied to the hfa maps and who_hfa.txt.
        if (hfa1 == null || hfa1.size() == 0) {
            hfa1 = new HashMap<String, ArrayList<Entry>>();
            hfa2 = new HashMap<String, ArrayList<Entry>>();

            hfa1.put("SD3neg", new ArrayList<Entry>());
            hfa1.put("SD2neg", new ArrayList<Entry>());
            hfa1.put("SD1neg", new ArrayList<Entry>());
            hfa1.put("SD0", new ArrayList<Entry>());
            hfa1.put("SD1", new ArrayList<Entry>());
            hfa1.put("SD2", new ArrayList<Entry>());
            hfa1.put("SD3", new ArrayList<Entry>());

            hfa2.put("SD3neg", new ArrayList<Entry>());
            hfa2.put("SD2neg", new ArrayList<Entry>());
            hfa2.put("SD1neg", new ArrayList<Entry>());
            hfa2.put("SD0", new ArrayList<Entry>());
            hfa2.put("SD1", new ArrayList<Entry>());
            hfa2.put("SD2", new ArrayList<Entry>());
            hfa2.put("SD3", new ArrayList<Entry>());

            hfaX1 = new ArrayList<String>();
            hfaX2 = new ArrayList<String>();

            InputStreamReader read = null;
            BufferedReader bufferedReader = null;
            try {
                // Rows use the same layout as who_wfa.txt, with column 0 again parsed as an
                // integer index.
                read = new InputStreamReader(AppContext.getContext().getAssets().open("who_hfa.txt"));
                bufferedReader = new BufferedReader(read);
                String lineTxt;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    String[] s = lineTxt.split(",");
                    if ("1".equals(s[1])) {
                        hfaX1.add(s[0]);
                        // Column 0 is both the stored label and the Entry index, so rows with the
                        // same x share one index in every curve.
                        setHFAYValue(1, Integer.valueOf(s[0]), s);
                    } else if ("2".equals(s[1])) {
                        hfaX2.add(s[0]);
                        setHFAYValue(2, Integer.valueOf(s[0]), s);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (read != null) {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        read.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Same column-to-curve mapping as setWFAYValue, writing to hfa1 for type 1 and to hfa2 for any
     * other type.
     */
    public void setHFAYValue(int type, int i, String[] s) {
        if (1 == type) {
            hfa1.get("SD3neg").add(new Entry(Float.valueOf(s[2]), i));//-3
            hfa1.get("SD2neg").add(new Entry(Float.valueOf(s[3]), i));//-2
            hfa1.get("SD1neg").add(new Entry(Float.valueOf(s[4]), i));//-1
            hfa1.get("SD0").add(new Entry(Float.valueOf(s[5]), i));//0
            hfa1.get("SD1").add(new Entry(Float.valueOf(s[6]), i));//1
            hfa1.get("SD2").add(new Entry(Float.valueOf(s[7]), i));//2
            hfa1.get("SD3").add(new Entry(Float.valueOf(s[8]), i));//3
        } else {
            hfa2.get("SD3neg").add(new Entry(Float.valueOf(s[2]), i));//-3
            hfa2.get("SD2neg").add(new Entry(Float.valueOf(s[3]), i));//-2
            hfa2.get("SD1neg").add(new Entry(Float.valueOf(s[4]), i));//-1
            hfa2.get("SD0").add(new Entry(Float.valueOf(s[5]), i));//0
            hfa2.get("SD1").add(new Entry(Float.valueOf(s[6]), i));//1
            hfa2.get("SD2").add(new Entry(Float.valueOf(s[7]), i));//2
            hfa2.get("SD3").add(new Entry(Float.valueOf(s[8]), i));//3
        }
    }


    /**
     * x轴是长度,y轴是体重
     */
    public void initWfh() {
        // Same load-once rule, for who_wfh.txt, where column 0 is a length rather than an integer
        // age.
        if (wfh1 == null || wfh1.size() == 0) {
            wfh1 = new HashMap<String, ArrayList<Entry>>();
            wfh2 = new HashMap<String, ArrayList<Entry>>();

            wfh1.put("SD3neg", new ArrayList<Entry>());
            wfh1.put("SD2neg", new ArrayList<Entry>());
            wfh1.put("SD1neg", new ArrayList<Entry>());
            wfh1.put("SD0", new ArrayList<Entry>());
            wfh1.put("SD1", new ArrayList<Entry>());
            wfh1.put("SD2", new ArrayList<Entry>());
            wfh1.put("SD3", new ArrayList<Entry>());

            wfh2.put("SD3neg", new ArrayList<Entry>());
            wfh2.put("SD2neg", new ArrayList<Entry>());
            wfh2.put("SD1neg", new ArrayList<Entry>());
            wfh2.put("SD0", new ArrayList<Entry>());
            wfh2.put("SD1", new ArrayList<Entry>());
            wfh2.put("SD2", new ArrayList<Entry>());
            wfh2.put("SD3", new ArrayList<Entry>());

            wfhX1 = new ArrayList<String>();
            wfhX2 = new ArrayList<String>();

            InputStreamReader read = null;
            BufferedReader bufferedReader = null;
            try {
                read = new InputStreamReader(AppContext.getContext().getAssets().open("who_wfh.txt"));
                bufferedReader = new BufferedReader(read);
                String lineTxt;
                // Column 0 here is kept only as a label string and never parsed, so the Entry
                // index is the row's position within its own sex, starting at 0.
                int rowIndex1 = 0, rowIndex2 = 0;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    String[] s = lineTxt.split(",");
                    if ("1".equals(s[1])) {
                        wfhX1.add(s[0]);
                        // The counters rowIndex1 and rowIndex2 advance separately, so the first sex
                        // "2" row gets x 0 even if many sex "1" rows come before it.
                        setWFHYValue(1, rowIndex1, s);
                        rowIndex1++;
                    } else if ("2".equals(s[1])) {
                        wfhX2.add(s[0]);
                        // For example, the third sex "2" row gets index 2 in every wfh2 curve, and
                        // its column-0 length is at position 2 of wfhX2.
                        setWFHYValue(2, rowIndex2, s);
                        rowIndex2++;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (read != null) {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        read.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Same column-to-curve mapping as setWFAYValue, but i is the running row position passed in by
     * initWfh, not a value read from the file.
     */
    public void setWFHYValue(int type, int i, String[] s) {
        if (1 == type) {
            wfh1.get("SD3neg").add(new Entry(Float.valueOf(s[2]), i));//-3
            wfh1.get("SD2neg").add(new Entry(Float.valueOf(s[3]), i));//-2
            wfh1.get("SD1neg").add(new Entry(Float.valueOf(s[4]), i));//-1
            wfh1.get("SD0").add(new Entry(Float.valueOf(s[5]), i));//0
            wfh1.get("SD1").add(new Entry(Float.valueOf(s[6]), i));//1
            wfh1.get("SD2").add(new Entry(Float.valueOf(s[7]), i));//2
            wfh1.get("SD3").add(new Entry(Float.valueOf(s[8]), i));//3
        } else {
            wfh2.get("SD3neg").add(new Entry(Float.valueOf(s[2]), i));//-3
            wfh2.get("SD2neg").add(new Entry(Float.valueOf(s[3]), i));//-2
            wfh2.get("SD1neg").add(new Entry(Float.valueOf(s[4]), i));//-1
            wfh2.get("SD0").add(new Entry(Float.valueOf(s[5]), i));//0
            wfh2.get("SD1").add(new Entry(Float.valueOf(s[6]), i));//1
            wfh2.get("SD2").add(new Entry(Float.valueOf(s[7]), i));//2
            wfh2.get("SD3").add(new Entry(Float.valueOf(s[8]), i));//3
        }
    }

    /**
     * Each getter triggers the matching init, so the first call of any getter in a group pays for
     * reading the file and the rest return the cached fields.
     */
    public HashMap<String, ArrayList<Entry>> getWfa1() {
        initWfa();
        return wfa1;
    }

    public HashMap<String, ArrayList<Entry>> getWfa2() {
        initWfa();
        return wfa2;
    }

    public ArrayList<String> getWfaX1() {
        initWfa();
        return wfaX1;
    }

    public ArrayList<String> getWfaX2() {
        initWfa();
        return wfaX2;
    }

    /**
     * Both sexes come from one file read, so getHfa1 and getHfa2 see data loaded by the same
     * initHfa call.
     */
    public HashMap<String, ArrayList<Entry>> getHfa1() {
        initHfa();
        return hfa1;
    }

    public HashMap<String, ArrayList<Entry>> getHfa2() {
        initHfa();
        return hfa2;
    }

    public ArrayList<String> getHfaX1() {
        initHfa();
        return hfaX1;
    }

    public ArrayList<String> getHfaX2() {
        initHfa();
        return hfaX2;
    }

    /**
     * Triggers initWfh; the returned lists use row-position indices, so they match wfhX1 label
     * positions, not numeric lengths.
     */
    public HashMap<String, ArrayList<Entry>> getWfh1() {
        initWfh();
        return wfh1;
    }

    public HashMap<String, ArrayList<Entry>> getWfh2() {
        initWfh();
        return wfh2;
    }

    public ArrayList<String> getWfhX1() {
        initWfh();
        return wfhX1;
    }

    /**
     * Returns the live list, so changes made by a caller are seen by every later caller of the
     * shared instance.
     */
    public ArrayList<String> getWfhX2() {
        initWfh();
        return wfhX2;
    }


}
