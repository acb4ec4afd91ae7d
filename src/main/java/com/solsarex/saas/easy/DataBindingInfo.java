/*
 * Declares an empty public class that has no members of its own.
 */
package com.solsarex.saas.easy;

public class DataBindingInfo {
}
