/*
 * Keeps a 5 by 5 grid of dice and a matching grid of coin flags, both indexed [x][y] with x as
 * column and y as row. Column 0, rows 0 to 3, is the roll tray; row 4, columns 0 and 1, is the
 * joker tray; columns 1 to 4, rows 0 to 3, are the playing area. In double lock and blitz modes
 * four playing spots are removed, a colorless double-locked die is fixed at (2,2) and coins cover
 * the remaining playing spots. Callers place, clear, unlock and query dice by Point, and toBundle
 * and fromBundle save and restore both grids under keys built from a caller-given root.
 */
package com.allefen.locknroll.model;

import android.graphics.Point;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class Board {
    public static final int NORMAL_ROWS = 4;
    public static final int COLS = 5;
    /**
     * Equals NORMAL_ROWS, the first row past the playing area.
     */
    public static final int JOKER_TRAY_ROW_INDEX = 4;
    /**
     * Column 0 is the roll tray, so playing columns start at 1.
     */
    public static final int NORMAL_COLS_START_INDEX = 1;
    
    /**
     * The four playing rows plus the joker tray row.
     */
    private static final int ALL_ROWS = 5;
    
    /**
     * The joker tray has two slots, (0,4) and (1,4).
     */
    private static final int MAX_JOKERS = 2;
    private static final int ROLL_TRAY_COL_INDEX = 0;
    
    /**
     * Indexed [x][y]; null means the spot is empty.
     */
    private final Die[][] mDiceBoard = new Die[ALL_ROWS][COLS];
    
    /**
     * Only set to true by resetCoins or restored by fromBundle, so it stays all false in other
     * modes unless a saved state says otherwise.
     */
    private final boolean[][] mCoinBoard = new boolean[ALL_ROWS][COLS];
    
    private final Game mGame;
    
    /**
     * Stays null outside double lock and blitz modes, which makes isDoubleLockOrBlitzCenter return
     * false there.
     */
    private Point doubleLockAndBlitzCenter;
    
    // Spots that are not playable in double lock and blitz modes
    private final Point DOUBLE_LOCK_INVALID[] = 
        {new Point(1, 0), new Point(3, 0), new Point(4, 1), new Point(4, 3)};

    public Board(Game game) {
        this.mGame = game;
        if(mGame.mGameType.isDoubleLockMode() || mGame.mGameType.isBlitzMode()) {
            // double-locked die
            doubleLockAndBlitzCenter = new Point(2, 2);
            Die doubleLockedJoker = new Die();
            doubleLockedJoker.doubleLocked = true;
            doubleLockedJoker.locked = true;
            putDieClobber(doubleLockAndBlitzCenter, doubleLockedJoker);
            // Coins go on after the center die is placed, covering every playable spot except
            // (2,2).
            resetCoins();
        }
    }

    public void resetCoins() {
        // Has no effect in other modes.
        if(mGame.mGameType.isDoubleLockMode() || mGame.mGameType.isBlitzMode()) {
            for(final Point p : getPlayingAreaPoints()) {
                if(p.x != doubleLockAndBlitzCenter.x || p.y != doubleLockAndBlitzCenter.y) {
                    setCoin(p, true);
                }
            }

            return;
        }
    }

    /**
     * Spots in DOUBLE_LOCK_INVALID are excluded only in double lock or blitz mode; (4,1), for
     * example, is playable in other modes.
     */
    private boolean isPlayableThisVersion(final Point test) {
        if(mGame.mGameType.isDoubleLockOrBlitzMode()) {
            for(final Point p : DOUBLE_LOCK_INVALID) {
                if(test.x == p.x && test.y == p.y) {
                    return false;
                }
            }
        }
        return true;
    }

    private String getDieStateKey(String root, int x, int y) {
        // With root "b." and spot (2,3) the key is "b.x2y3."; Die.toBundle appends its field names
        // to it, as in "b.x2y3.value".
        return root + "x" + x + "y" + y + ".";
    }
    
    private String getCoinStateKey(String root, int x, int y) {
        // With root "b." and spot (2,3) this gives "b.coin.x2y3.", a prefix that die keys never
        // start with.
        return root + "coin.x" + x + "y" + y + ".";
    }

    
    public Bundle toBundle(String root, Bundle outState) {
        for (Point p : getAllPoints()) {
            Die d = getDie(p);
            if (d != null) {
                // The bare prefix key marks that a die exists at this spot, and fromBundle tests
                // for it.
                outState.putBoolean(getDieStateKey(root, p.x, p.y), true);
                d.toBundle(getDieStateKey(root, p.x, p.y), outState);
            }
            
            // Only coins that are present are written.
            if(hasCoin(p)) {
                outState.putBoolean(getCoinStateKey(root, p.x, p.y), true);
            }
        }
        
        return outState;
    }

    /**
     * Only adds dice: spots missing from the bundle keep whatever die this board already holds.
     */
    public void fromBundle(String root, Bundle savedState) {
        for (Point p : getAllPoints()) {
            if (savedState.containsKey(getDieStateKey(root, p.x, p.y))) {
                Die d = new Die();
                d.fromBundle(getDieStateKey(root, p.x, p.y), savedState);
                // Replaces whatever die was here; spots with no marker keep their current die.
                putDieClobber(p, d);
            }
            
            // Only set coins are written, so a missing key means the coin was cleared.
            setCoin(p, savedState.getBoolean(getCoinStateKey(root, p.x, p.y)));
        }
    }
    
    /**
     * Puts a new colorless die into the first empty slot, (0,4) then (1,4); when both are taken it
     * adds nothing and returns false.
     */
    public boolean addJoker() {
        Die newjoker = new Die();
        for(int i=0; i < MAX_JOKERS; ++i) {
            Point jokerPosition = new Point(i, JOKER_TRAY_ROW_INDEX);
            if(putDieNoClobber(jokerPosition, newjoker)) {
                return true;
            }
        }
        return false;
    }

    private boolean putDieNoClobber(Point point, Die die) {
        if(!hasDie(point)) {
            putDieClobber(point, die);
            return true;
        } else {
            return false;
        }
    }

    /**
     * No bounds or playability check is made: x and y must both be 0 to 4, and passing null
     * empties the spot.
     */
    public void putDieClobber(Point point, Die die) {
        mDiceBoard[point.x][point.y] = die;
    }
    
    public Die getDie(Point point) {
        return mDiceBoard[point.x][point.y];
    }
    
    public boolean hasCoin(Point point) {
        return mCoinBoard[point.x][point.y];
    }
    
    public boolean setCoin(Point point, boolean b) {
        mCoinBoard[point.x][point.y] = b;
        // Returns the value just set, not the previous one.
        return b;
    }

    public boolean hasDie(Point point) {
        return getDie(point) != null;
    }
    
    /**
     * Checks the roll tray from row 3 down to row 0, then the joker tray, and returns the first
     * occupied spot, or null if both trays are empty.
     */
    public Point getUnusedDieLocation() {
        for (Point p : getRollPoints()) {
            if (hasDie(p)) {
                return p;
            }
        }
        for (Point p : getJokerTrayPoints()) {
            if (hasDie(p)) {
                return p;
            }
        }
        return null;
    }
    
    public List<Point> getRollPoints() {
        List<Point> rolls = new ArrayList<Point>();
        for (int i=NORMAL_ROWS-1; i >= 0; i--) {
            Point p = new Point(ROLL_TRAY_COL_INDEX, i);
            rolls.add(p);
        }
        return rolls;
    }
    
    public List<Point> getJokerTrayPoints() {
        List<Point> jokerPoints = new ArrayList<Point>();
        
        for(int i=0; i < MAX_JOKERS; ++i) {
            Point jokerPosition = new Point(i, JOKER_TRAY_ROW_INDEX);
            jokerPoints.add(jokerPosition);
        }
        
        return jokerPoints;
    }

    public boolean isJokerTray(final Point p) {
        // Only the row is tested, so (2,4) to (4,4) also count, although getJokerTrayPoints lists
        // just two of row 4's spots.
        return p.y == JOKER_TRAY_ROW_INDEX;
    }
    
    public boolean isJokerInTray() {
        for(Point jokerPosition : getJokerTrayPoints()) {
            if(hasDie(jokerPosition)) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * True when a joker waits in the tray or a colorless die sits in the roll tray.
     */
    public boolean isJokerAvailableToPlace() {
        if(isJokerInTray()) {
            return true;
        }
        
        for(Point rollPoint : getRollPoints()) {
            Die dieAt = getDie(rollPoint);
            if(dieAt != null) {
                if(dieAt.isJoker()) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Collected column by column: 16 spots in other modes, 12 in double lock or blitz, (2,2)
     * included.
     */
    public List<Point> getPlayingAreaPoints() {
        List<Point> points = new ArrayList<Point>();
        for(int i = NORMAL_COLS_START_INDEX; i < COLS; ++i) {
            for (int j=0; j<NORMAL_ROWS; j++) {
                Point p = new Point(i, j);
                if(isPlayableThisVersion(p)) {
                    points.add(p);
                }
            }
        }
        return points;
    }

    public List<Point> getAllPoints() {
        List<Point> points = new ArrayList<Point>();
        
        // In every mode the scan starts at column 0, so the roll tray and joker slot (0,4) are
        // saved and restored too.
        final int startingColumn = ROLL_TRAY_COL_INDEX;
                
        // Covers all 25 cells, even (2,4) to (4,4), which belong to no tray or playing area.
        for(int col=startingColumn; col < COLS; ++col) {
            for (int row=0; row < ALL_ROWS; ++row) {
                Point p = new Point(col, row);
                points.add(p);
            }
        }
        return points;
    }
    
    public boolean isPlayingAreaFull() {
        for (Point p : getPlayingAreaPoints()) {
            if (!hasDie(p)) {
                return false;
            }
        }
        return true;
    }
    
    public boolean clearPoint(Point clearedPoint) {
        Die die = getDie(clearedPoint);
        // Empty spots and double-locked dice are refused with false; dice that are locked but not
        // double-locked are removed.
        if (die != null && !die.doubleLocked) {
            putDieClobber(clearedPoint, null);
            return true;
        } else {
            return false;
        }
    }
    
    public int countClearSpots() {
        int count = 0;
        for (Point p : getPlayingAreaPoints()) {
            if (!hasDie(p)) {
                count++;
            }
        }
        return count;
    }
    
    public void unlock() {
        // The (2,2) center keeps its locks; every other playing die loses both locks, and tray
        // dice are left alone.
        for (Point p : getPlayingAreaPoints()) {
            if(!isDoubleLockOrBlitzCenter(p)) {
                Die d = getDie(p);
                if (d != null) {
                    d.locked = false;
                    d.doubleLocked = false;
                }
            }
        }

    }

    public boolean isDoubleLockOrBlitzCenter(final Point p) {
        return doubleLockAndBlitzCenter != null && p != null && 
                p.x == doubleLockAndBlitzCenter.x && p.y == doubleLockAndBlitzCenter.y;
    }

    /**
     * Empty spots are skipped, so an empty playing area counts as locked.
     */
    public boolean isPlayingAreaLocked() {
        for (Point p : getPlayingAreaPoints()) {
            Die d = getDie(p);
            if (d != null) {
                if (!d.locked) {
                    return false;
                }
            }
        }
        return true;
        
    }

    
    public void bombRandom() {
        // Candidates are occupied playing spots other than the center; with none, the board is
        // unchanged.
        List<Point> ps = new LinkedList<Point>();
        for (Point p : getPlayingAreaPoints()) {
            if(isDoubleLockOrBlitzCenter(p)) {
                continue;
            }
            if (hasDie(p)) {
                ps.add(p);
            }
        }
        
        if (!ps.isEmpty()) {
            Random r = new Random();
            int i = r.nextInt(ps.size());
            Point p = ps.get(i);
            // clearPoint can still refuse a double-locked die here, leaving the board unchanged.
            clearPoint(p);
        }
    }
    
    public boolean allCoinsCleared() {
        // Only playing spots are checked, so coins elsewhere in the grid do not count.
        for (Point p : getPlayingAreaPoints()) {
            if(hasCoin(p)) {
                return false;
            }
            
        }
        return true;
    }
    
    /** If any die in the playing area is locked */
    public boolean isAnyLocked() {
        // True as soon as one playing die is locked; empty spots are ignored.
        for (Point p : getPlayingAreaPoints()) {
            Die d = getDie(p);
            if (d != null) {
                if (d.locked) {
                    return true;
                }
            }
        }
        
        return false;
    }
}
