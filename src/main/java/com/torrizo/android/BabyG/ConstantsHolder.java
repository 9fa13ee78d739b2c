/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.torrizo.android.BabyG;

public final class ConstantsHolder {
}
