package com.ixrarix.mir;

/**
 * These folder names are joined under external storage, for example InstaSaver/Videos.
 */
public class Constants {


    //preference file name and storage folder names
    public static String prefsName = "PREFS";
    public static String appFolderName="InstaSaver";
    public static String imagesFolderName="Images";
    public static String videosFolderName="Videos";


}
