/*
 * Static settings filled from the first settings row by NotePadDatabase.loadSettings; passwordOff
 * decides whether locked folders are hidden.
 */
package com.almero.app.widgetnote;

public class NotePadSettings {
    
    
    public static int noteListMode;
    public static int sortMode;
    public static boolean passwordOff;
    public static String password;
    
    
    /**
     * 생성자...
     */
    
    public NotePadSettings() {
        super();
    }

}
