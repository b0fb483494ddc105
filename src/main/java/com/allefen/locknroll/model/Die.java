package com.allefen.locknroll.model;

import android.os.Bundle;

import java.util.Random;

import name.belvilia.andutil.graphics.Range;

/**
 * A die in the game. A die without a color is a joker.
 */
public class Die implements Cloneable {
    /**
     * Shared by all dice. Values come from range.random.
     */
    public static Range range = new Range(1, 5);
    
    public int value;
    public Color color;
    public boolean locked;
    
    // The fixed center die in double lock and blitz modes has both doubleLocked and locked set.
    public boolean doubleLocked;
    /**
     * Saved in the bundle but ignored by equals.
     */
    public boolean justRolled;
    
    public Die replaced;
    
    public Die() {
    }
    
    public Die(Color c, int v, boolean lock) {
        color = c;
        value = v;
        locked = lock;
    }

    /**
     * Keys are root plus the field name. Color is stored as its ordinal, so reordering Color
     * changes what saved state means. No color key means a joker.
     */
    public Bundle toBundle(String root, Bundle outState) {
        outState.putInt(root + "value", value);
        if(color != null) {
            outState.putInt(root + "color", color.ordinal());
        }

        outState.putBoolean(root + "locked", locked);
        outState.putBoolean(root + "doubleLocked", doubleLocked);
        outState.putBoolean(root + "justRolled", justRolled);
        
        // Saved recursively under root + "replaced.", that key itself marking that there is one.
        if(replaced != null) {
            outState.putBoolean(root + "replaced.", true);
            replaced.toBundle(root + "replaced.", outState);
        }
            
        return outState;
    }

    /**
     * A missing color key leaves color unchanged; on a new Die it stays null, a joker. Missing
     * ints and booleans read as 0 and false.
     */
    public void fromBundle(String root, Bundle savedState) {
        value = savedState.getInt(root + "value");
        if(savedState.containsKey(root + "color")) {
            color = Color.values()[savedState.getInt(root + "color")];
        }
        
        locked = savedState.getBoolean(root + "locked");
        doubleLocked = savedState.getBoolean(root + "doubleLocked");
        justRolled = savedState.getBoolean(root + "justRolled");
        
        if(savedState.containsKey(root + "replaced.")) {
            replaced = new Die();
            replaced.fromBundle(root + "replaced.", savedState);
        }
    }

    /**
     * Color is always set, so the result is never a joker. It is unlocked.
     */
    public static Die randomNonJoker(Random r) {
        Die d = new Die();
        d.value = range.random(r);
        d.color = Color.values()[r.nextInt(Color.values().length)];
        return d;
    }
    
    public enum Color {
        RED, GREEN, BLUE, YELLOW
    }
    
    /**
     * A joker shows "null" as its color.
     */
    public String getDisplayString() {
        return value + "\n" + color;
    }
    
    /**
     * Compares value, color, locked and doubleLocked. justRolled and replaced are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Die)) {
            return false;
        }
        Die other = (Die) o;
        if (value == other.value && 
                color == other.color && 
                locked == other.locked && 
                doubleLocked == other.doubleLocked) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Null-safe: two nulls are equal.
     */
    public static boolean equals(Die a, Die b) {
        if (a == null && b == null) {
            return true;
        }
        else if (a == null || b == null) {
            return false;
        }
        else {
            return a.equals(b);
        }
    }
    
    /**
     * Compare only the value and color (ignore lock state) 
     * @param a a Die
     * @param b another Die
     * @return true if the value and color are the same, false otherwise
     */
    public static boolean sameValueAndColor(Die a, Die b) {
        if (a == null && b == null) {
            return true;
        }
        else if (a == null || b == null) {
            return false;
        }

        if (a.value != b.value || a.color != b.color) {
            return false;
        }
        
        return true;
        
    }
    
    public boolean isJoker() {
        return color == null;
    }
    
    /**
     * Object.clone is shallow, so the copy shares the same replaced die.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
