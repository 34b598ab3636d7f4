/*
 * Three fixed gender values, with UNKNOWN first, taken by AdRequestInfo.
 */
package ads;

public enum Gender {
    UNKNOWN,
    MALE,
    FEMALE
}
