package norterex;

/**
 * The phases a blame generation reports to its listener.
 */
public enum BlamePhase {
    mainBuilding, mainFinished, mergesBuilding, mergesFinished
}
