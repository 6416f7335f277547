package com.midenia.milktea_android.model;

/**
 * Empty holder class; the enums sit in separate Enums$ files.
 */
public class Enums {

}
