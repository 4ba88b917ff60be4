/*
 * Stand-in for the host framework's psdi.mbo.MboConstants: access modifiers for setValue and
 * field flags (NOVALIDATION=1, NOACCESSCHECK=2, NOACTION=8 as the project's comments give them;
 * READONLY=7 as the project passes it to setFieldFlag).
 */
package psdi.mbo;

public interface MboConstants {

    long NOVALIDATION = 1L;

    long NOACCESSCHECK = 2L;

    long READONLY = 7L;

    long NOACTION = 8L;
}
